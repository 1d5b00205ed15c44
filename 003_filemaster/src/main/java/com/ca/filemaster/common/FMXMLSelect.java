package com.ca.filemaster.common;

import com.ca.testingtools.common.TTException;
import com.ca.testingtools.core.XMLProfile;

import java.io.File;
import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 
 * Extend the ProFile class to handle a File Master Select Profile.
 *
 */
public class FMXMLSelect extends XMLProfile{
	private static final long serialVersionUID = 6115316759823514924L;

	public static final String DATASETNODE = "datasetnode";
	public static final String MEMBERNODE = "membernode";
	public static final String SELECTNODE = "selectnode";	

	private Element top = null;
	
	/**
	 * Default constructor
	 */
	public FMXMLSelect() {
		super();
	}

	/**
	 * Construct a FMXMLSelect from a disk file.
	 * @param file - the disk file
	 * @throws TTException
	 */
	public FMXMLSelect(File file) throws TTException {
		super(file);
	}

	/**
	 * Get the list of datasets supported
	 * @param  datasets - the datasets associated with the profile.  This can be obtained by calling
	 *   getSessions.
	 * @return the datasets in the xml string
	 */
	public Element[] getDatasets(Element datasets) {
		NodeList list = datasets.getElementsByTagName(DATASETNODE);
		return getElements(list);
	}

	/**
	 * Get the datasets associated with a selection profile
	 * @return the datasets in the file
	 */
	public Element[] getSelectionDatasets() {
		// Returns every datasetnode in the document, at any depth.
		top = getTop();
		NodeList list = top.getElementsByTagName(DATASETNODE);
		return getElements(list);
	}
	
	/**
	 * Get the list of members supported
	 * @param  member - the members associated with the profile.  This can be obtained by calling
	 *   getSessions.
	 * @return the members in the xml string
	 */
	public Element[] getMembers(Element member) {
		NodeList list = member.getElementsByTagName(MEMBERNODE);
		return getElements(list);
	}

	/**
	 * Get the selection(s) supported
	 * @param  s - the selection associated with the profile.  This can be obtained by calling
	 *   getSessions.
	 * @return the selection in the xml string
	 */
	public Element[] getSelection(Element s) {
		NodeList list = s.getElementsByTagName(SELECTNODE);
		return getElements(list);
	}

	/**
	 * Same conversion as in FMXMLProfile: document order, and an empty array when nothing matches.
	 */
	private Element[] getElements(NodeList list) {
		ArrayList<Element> pElements = new ArrayList<Element>(list.getLength());
		for (int i = 0; i < list.getLength(); i++) {
			pElements.add((Element)list.item(i));
		}
		return pElements.toArray(new Element[pElements.size()]);
	}

}
