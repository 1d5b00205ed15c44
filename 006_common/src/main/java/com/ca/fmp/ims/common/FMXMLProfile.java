/*
 * Reads groups of elements out of a loaded XML profile document by tag name. Each getter runs
 * getElementsByTagName on the node it is given, or on the document's top element from getTop(),
 * and hands the live NodeList to getElements, which copies it into a fixed Element array.
 * getLayoutDatasets, getSelectionDatasets and getDSNListDatasets all run the same "datasetnode"
 * query from the top and differ only in name. Queries match descendants at any depth, so nested
 * nodes with the same tag are returned too, in document order.
 */
package com.ca.fmp.ims.common;

import com.ca.testingtools.common.TTException;
import com.ca.testingtools.core.XMLProfile;

import java.io.File;
import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class FMXMLProfile extends XMLProfile
{
	static final String cacopyright = "Copyright © 2016 Example Corp";
	private static final long serialVersionUID = 1L;
	public static final String DATASETNODE = "datasetnode";
	public static final String MEMBERNODE = "membernode";
	public static final String FIELD = "Field";
	public static final String LAYOUTNODE = "layoutnode";
	public static final String LAYOUTFIELDNODE = "layoutfieldnode";
	public static final String SELECTNODE = "selectnode";
	public static final String DSNAMENODE = "dsnamenode";
	public static final String SESSION = "session";
	/**
	 * Top element of the document, fetched again from getTop() by each of the three top-level
	 * dataset getters before it is searched.
	 */
	private Element top = null;

	public FMXMLProfile()
	{
	}

	/**
	 * Loads the profile from the given file through the superclass; a load failure surfaces as
	 * TTException.
	 */
	public FMXMLProfile(final File file) throws TTException
	{
		super(file);
	}

	public Element[] getSessions(Element servernode)
	{
		// The tag match is exact and case-sensitive, and the given node itself is never included,
		// only its descendants.
		NodeList sessions = servernode.getElementsByTagName(SESSION);
		return getElements(sessions);
	}

	public Element[] getDatasets(Element serverNode)
	{
		NodeList datasets = serverNode.getElementsByTagName(DATASETNODE);
		return getElements(datasets);
	}

	public Element[] getLayoutDatasets()
	{
		top = getTop();
		NodeList directivesNodes = top.getElementsByTagName(DATASETNODE);
		return getElements(directivesNodes);
	}

	public Element[] getMembers(Element datasetNode)
	{
		NodeList members = datasetNode.getElementsByTagName(MEMBERNODE);
		return getElements(members);
	}

	public Element[] getLayouts(Element memberNode)
	{
		NodeList members = memberNode.getElementsByTagName(LAYOUTNODE);
		return getElements(members);
	}

	public Element[] getLayoutFields(Element flayoutNode)
	{
		NodeList members = flayoutNode.getElementsByTagName(LAYOUTFIELDNODE);
		return getElements(members);
	}

	public Element[] getSelection(Element fSelectionnode)
	{
		NodeList members = fSelectionnode.getElementsByTagName(SELECTNODE);
		return getElements(members);
	}

	public Element[] getSelectionDatasets()
	{
		top = getTop();
		NodeList directivesNodes = top.getElementsByTagName(DATASETNODE);
		return getElements(directivesNodes);
	}

	public Element[] getDSName(Element dsNameNode)
	{
		NodeList members = dsNameNode.getElementsByTagName(DSNAMENODE);
		return getElements(members);
	}

	public Element[] getDSNListDatasets()
	{
		top = getTop();
		NodeList directivesNodes = top.getElementsByTagName(DATASETNODE);
		return getElements(directivesNodes);
	}
	

	/**
	 * The cast holds because getElementsByTagName yields only elements; an empty list gives a
	 * zero-length array, never null.
	 */
	private Element[] getElements(NodeList nList)
	{
		ArrayList<Element> dsets = new ArrayList<Element>(nList.getLength());

		for (int i = 0; i < nList.getLength(); i++)
			dsets.add((Element) nList.item(i));

		return dsets.toArray(new Element[dsets.size()]);
	}
}
