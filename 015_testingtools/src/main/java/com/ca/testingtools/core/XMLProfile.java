/*
 * Reads a profile XML document that holds server entries, profile elements and profilenode
 * elements under a TestingTools top element. Lookups search every descendant of a given element by
 * tag name and match on the id attribute, returning the first match or null. getTop caches the
 * root element from the superclass on first use, and setRoot finds or creates the top element when
 * a new document is built.
 */
package com.ca.testingtools.core;

import com.ca.testingtools.common.TTException;
import com.ca.testingtools.common.XMLDocument;

import java.io.File;
import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class XMLProfile extends XMLDocument {

	static String cacopyright = "Copyright (c) 2016 Example Corp";

	private static final long serialVersionUID = 7812049040127162339L;

	public static final String PREFIX = "com.ca.testingtools.";

	public static final String TOPENTRY = "TestingTools";
	public static final String SERVERENTRY = "com.ca.testingtools.server";
	public static final String PROFILE = "profile";
	public static final String PROFILENODE = "profilenode";
	public static final String NODECHILD = "nodechild";

	/**
	 * Filled on the first getTop call.
	 */
	private Element top = null;

	public XMLProfile() {
	}

	public XMLProfile(File file) throws TTException {
		super(file);
	}

	public Element[] getServers() {
		// Called for its side effect of filling top before it is searched.
		getTop();
		NodeList eResults = top.getElementsByTagName(SERVERENTRY);
		return getElements(eResults);
	}

	/**
	 * Copies a NodeList into an array in document order; an empty list gives an empty array.
	 */
	private Element[] getElements(NodeList eResults) {
		ArrayList<Element> elements = new ArrayList<Element>(eResults.getLength());
		for (int i = 0; i < eResults.getLength(); i++) {
			elements.add((Element) eResults.item(i));
		}
		return elements.toArray(new Element[elements.size()]);
	}

	public Element[] getProfiles(Element parent) {
		NodeList eResults = parent.getElementsByTagName(PROFILE);
		return getElements(eResults);
	}

	/**
	 * Elements with no id attribute give an empty string from getAttribute, so they only match an
	 * empty name.
	 */
	public Element getProfile(Element parent, String name) {
		NodeList eResults = parent.getElementsByTagName(PROFILE);
		for (int i = 0; i < eResults.getLength(); i++) {
			Element eResult = (Element) eResults.item(i);
			String id = eResult.getAttribute("id");
			if (name.equals(id))
				return eResult;
		}
		return null;
	}

	public Element getProfileNode(Element profile, String nodeName) {
		NodeList eResults = profile.getElementsByTagName(PROFILENODE);
		for (int i = 0; i < eResults.getLength(); i++) {
			Element eResult = (Element) eResults.item(i);
			String id = eResult.getAttribute("id");
			if (nodeName.equals(id))
				return eResult;
		}
		return null;
	}

	public Element[] getProfileNodes(Element profile) {
		NodeList eResults = profile.getElementsByTagName(PROFILENODE);
		return getElements(eResults);
	}

	/**
	 * @see com.ca.testingtools.common.XMLDocument#getRoot()
	 */
	public Element getTop() {
		// Once top is set it is not reread, so it keeps the first element getRoot returned.
		if (top == null)
			top = getRoot();
		return top;
	}

	/**
	 * Locate the top entry element, creating it when the document has none.
	 */
	protected void setRoot() {
		// The first TestingTools element anywhere in the document is used; with none, a new one is
		// appended as a child of the document.
		NodeList rootNodes = document.getElementsByTagName(TOPENTRY);
		if (rootNodes.getLength() < 1) {
			root = (Element) document.appendChild(document.createElement(TOPENTRY));
		} else
			root = (Element) rootNodes.item(0);
	}

	/**
	 * @see com.ca.testingtools.common.XMLDocument#newDocument()
	 */
	@Override
	protected void newDocument() {
		super.newDocument();
		// setRoot runs after the superclass call so it reads the document that call leaves in
		// place.
		setRoot();
		document.getDocumentElement().normalize();
	}

}
