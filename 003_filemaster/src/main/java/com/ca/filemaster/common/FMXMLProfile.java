package com.ca.filemaster.common;

import com.ca.testingtools.common.TTException;
import com.ca.testingtools.core.XMLProfile;

import java.io.File;
import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 
 * Extend the ProFile class to handle a File Master Profile. This profile
 * supports the following datasets:
 * 		Selection Criteria (Template)
 * 		Selection Criteria from datasets panel
 * 		Format/Reformat
 * 		Layout Copy
 *
 */
public class FMXMLProfile extends XMLProfile{
	static final String cacopyright = "Copyright \u00A9 2016 Example Corp"; 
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
	 * Only set as a side effect of the layout, selection and dataset-name getters, each of which
	 * reloads it from getTop.
	 */
	private Element top = null;
	
	/**
	 * Default constructor
	 */
	public FMXMLProfile() {
		super();
	}

	/**
	 * Constructor a FMXMLProfile from a disk file.
	 * @param file - the disk file
	 * @throws TTException
	 */
	public FMXMLProfile(File file) throws TTException {
		super(file);
	}

	public Element[] getSessions(Element session) {
		// Passing the profile top element returns every session it holds.
		NodeList list = session.getElementsByTagName(SESSION);
		return getElements(list);
	}

	/**
	 * Get the list of datasets supported
	 * @param  server - the server associated with the dataset.  This can be obtained by calling
	 *   getSessions.
	 * @return - the datasets in the xml string
	 */
	public Element[] getDatasets(Element server) {
		NodeList list = server.getElementsByTagName(DATASETNODE);
		return getElements(list);
	}
	
	/**
	 * Get the datasets associated with a layout profile
	 * @return - the datasets in the file
	 */
	public Element[] getLayoutDatasets() {
		// All three top-level getters return the same set: every datasetnode in the whole profile,
		// across all sessions.
		top = getTop();
		NodeList list = top.getElementsByTagName(DATASETNODE);
		return getElements(list);
	}

	/**
	 * Get the list of members supported
	 * @param  server - the server associated with the member.  This can be obtained by calling
	 *   getSessions.
	 * @return - the members in the xml string
	 */
	public Element[] getMembers(Element server) {
		NodeList list = server.getElementsByTagName(MEMBERNODE);
		return getElements(list);
	}

	/**
	 * Get the layouts associated with a server
	 * @param  server - the server associated with the layout.  This can be obtained by calling
	 *   getSessions.
	 * @return the layouts in the xml string
	 */
	public Element[] getLayouts(Element server) {
		NodeList list = server.getElementsByTagName(LAYOUTNODE);
		return getElements(list);
	}
	
	/**
	 * Get the layout fields associated with a layout
	 * @param layout - the layout associated with the field.  This can be obtained by calling
	 *   getLayouts.
	 * @return the fields in the xml string
	 */
	public Element[] getLayoutFields(Element layout) {
		NodeList list = layout.getElementsByTagName(LAYOUTFIELDNODE);
		return getElements(list);
	}
	
	/**
	 * Get the selection(s) supported
	 * @param  server - the server associated with the selection.  This can be obtained by calling
	 *   getSessions.
	 * @return - the selection in the xml string
	 */
	public Element[] getSelection(Element server) {
		NodeList list = server.getElementsByTagName(SELECTNODE);
		return getElements(list);
	}

	/**
	 * Get the datasets associated with a selection profile
	 * @return - the datasets in the file
	 */
	public Element[] getSelectionDatasets() {
		top = getTop();
		NodeList list = top.getElementsByTagName(DATASETNODE);
		return getElements(list);
	}
	
	/**
	 * Get the list of datasets supported by the dataset names panel. 
	 * @param  server - the server associated with the dataset.  This can be obtained by calling
	 *   getSessions.
	 * @return the names of datasets in the xml string
	 */
	public Element[] getDSName(Element server) {
		NodeList list = server.getElementsByTagName(DSNAMENODE);
		return getElements(list);
	}

	/**
	 * Get the datasets associated with the dataset names panel
	 * @return - the datasets from the File
	 */
	public Element[] getDSNListDatasets() {
		top = getTop();
		NodeList list = top.getElementsByTagName(DATASETNODE);
		return getElements(list);
	}

	/**
	 * Converts a live NodeList into a fixed array in document order; an empty list gives an empty
	 * array, never null.
	 */
	private Element[] getElements(NodeList list) {
		ArrayList<Element> pElements = new ArrayList<Element>(list.getLength());
		for (int i = 0; i < list.getLength(); i++) {
			pElements.add((Element)list.item(i));
		}
		return pElements.toArray(new Element[pElements.size()]);
	}
}
