package com.ca.mat.xml;

import com.ca.mat.MATException;
import com.ca.testingtools.common.XMLDocument;

import java.io.File;
import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Parse the profile XML file
 * 
 * <p>
 * Once instantiated, the procedures in this protocol hide any details
 * regarding the underlying format of the file
 * 
 */
public class XMLProfile extends XMLDocument {

    /** The copyright message */
    static String cacopyright = "Copyright (c) 2011 CA";

    /** The serialVersionUID */
    private static final long serialVersionUID = 7812049040127162339L;

    /**
     * Server entries are tagged with PREFIX plus "server", so they are found by the full name
     * "com.ca.mat.server", not by "server".
     */
    public static final String PREFIX = "com.ca.mat."; //$NON-NLS-1$
    public static final String TOPENTRY = "TestingTools"; //$NON-NLS-1$
    public static final String SERVERENTRY = PREFIX + "server"; //$NON-NLS-1$
    public static final String PROFILE = "profile"; //$NON-NLS-1$
    public static final String PROFILENODE = "profilenode"; //$NON-NLS-1$
    public static final String NODECHILD = "nodechild"; //$NON-NLS-1$

    /** <code>top</code> the element below root that contains the data */
    private Element top = null;

    /**
     * Normal Constructor
     * 
     *@param aFile
     *            Name of the XML profile file
     */
    public XMLProfile(File aFile) throws MATException {
        super(aFile);
    }

    /**
     * Create an empty XMLProfile. This initializes the document but does not
     * create the top directory entry.
     * 
     */
    public XMLProfile() {
        super();
    }

    /**
     * getServers(): Return an array of Servers
     * 
     *@return Array of serverDocuments represent servers
     */
    public Element[] getServers() {
        getTop();
        // getTop() runs first because top starts null and is filled in lazily from the root;
        // reading the field directly would throw on the first call.
        NodeList nodeList = top.getElementsByTagName(SERVERENTRY);
        return getElements(nodeList);
    }

    /**
     * getElements(): Convert the results of a nodelist search into an array of
     * elements usually only used by one of the get* methods but may be used
     * elsewhere.
     * 
     *@param aNodeList
     *            return resultList (NodeList) The NodeList object resulting
     *            from an get*. The Elements in the list are tagged with the
     *            specified aTag
     *@return Array of elements
     */
    private Element[] getElements(NodeList aNodeList) {
        // The list is pre-sized to the node count. Every node is cast to Element, which holds
        // because getElementsByTagName only returns elements.
        ArrayList<Element> items = new ArrayList<Element>(aNodeList.getLength());
        for (int index = 0; index < aNodeList.getLength(); index++) {
            Element serverElement = (Element) aNodeList.item(index);
            items.add(serverElement);
        }
        return items.toArray(new Element[items.size()]);
    }

    /**
     * getProfiles(): Return a list (array) of profiles in the specified server
     * aElement<br>
     * Generally used after getServers
     * 
     *@param aElement
     *            server element. Any element with a profile child
     *            will work
     *@return Array of profile elements
     */
    public Element[] getProfiles(Element aElement) {
        // getElementsByTagName searches all descendants, not just direct children, so nested
        // profile elements are included too.
        NodeList aNodeList = aElement.getElementsByTagName(PROFILE);
        return getElements(aNodeList);
    }

    /**
     * getProfile(): Returns the profile for the specified profile node or null
     * if not found
     * 
     *@param aElement
     *            com.ca.mat.server element
     *@param aProfile
     *            Name of the profile
     *@return Element Profile
     */
    public Element getProfile(Element aElement, String aProfile) {
        // Matching compares against the "id" attribute. A missing id reads as an empty string, so
        // it never matches a non-empty name, and a null aProfile throws. The first match in
        // document order wins when ids repeat.
        NodeList profileNodeList = aElement.getElementsByTagName(PROFILE);
        for (int index = 0; index < profileNodeList.getLength(); index++) {
            Element profileElement = (Element) profileNodeList.item(index);
            String profileName = profileElement.getAttribute("id");
            if (aProfile.equals(profileName)) {
                return profileElement;
            }
        }
        return null;
    }

    /**
     * getProfileNode(): Returns a profileNode for the specified profileNode or
     * null if not found
     * 
     *@param aElement
     *            Profile element
     *@param aGroup
     *            Id of the profile node
     *@return Element profileNode
     */
    public Element getProfileNode(Element aElement, String aGroup) {
        // The search covers all descendants of aElement in document order, and the first node
        // whose "id" equals aGroup is returned.
        NodeList groupNodeList = aElement.getElementsByTagName(PROFILENODE);
        for (int index = 0; index < groupNodeList.getLength(); index++) {
            Element groupElement = (Element) groupNodeList.item(index);
            String name = groupElement.getAttribute("id");
            if (aGroup.equals(name)) {
                return groupElement;
            }
        }
        return null;
    }

    /**
     * getProfileNodes(): Return a list (array) of profileNodes in the specified
     * profile
     * 
     *@param aElement
     *            profile element
     *@return Array of profilenode elements
     */
    public Element[] getProfileNodes(Element aElement) {
        NodeList aNodeList = aElement.getElementsByTagName(PROFILENODE);
        return getElements(aNodeList);
    }

    /**
     * getTop(): Return the current top directory in Document
     * 
     *@return Element for top of profile
     */
    public Element getTop() {
        // Lazily cached on first use; once set, later changes to the root are not seen here.
        if (top == null) {
            top = getRoot();
        }
        return top;
    }

    /**
     * setRoot(): Retrieves the current root node in the XML document object If
     * not found, the root is created TESTINGTOOLS is below root
     */
    @Override
    protected void setRoot() {
        // The TestingTools element is looked up anywhere in the document, and the first match
        // becomes the root. It is appended only when none exists, which keeps repeated setRoot
        // calls idempotent.
        NodeList nodeList = document.getElementsByTagName(TOPENTRY);
        if (nodeList.getLength() < 1) {
            // Appending is possible only when the document has no element child yet, since a DOM
            // document allows a single document element.
            root = (Element) document.appendChild(document.createElement(TOPENTRY));
        } else {
            root = (Element) nodeList.item(0);
        }
    }

    @Override
    protected void newDocument() {
        // setRoot must come after super.newDocument(), because it needs the fresh document, and
        // before normalize(), which requires a document element to exist.
        super.newDocument();
        setRoot();
        document.getDocumentElement().normalize();
    }
}
