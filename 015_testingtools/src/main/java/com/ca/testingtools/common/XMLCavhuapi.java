package com.ca.testingtools.common;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Builds the CAVHUAPI request that asks the host for the product intent (PINT) settings of
 * CAVHCONF, and reads the reply of the utility service "conf" command.
 * <p>
 * Request: {@code <cavhuapi function="PINT"/>}. The reply carries, anywhere below its root, a
 * {@code <cavhconf>} element with one {@code <pint name="SYMBT" value="Y|N"/>} per product.
 */
public class XMLCavhuapi {

	public static final String ROOT = "cavhuapi";
	public static final String FUNCTION = "function";
	public static final String PINT = "PINT";
	public static final String CAVHCONF = "cavhconf";
	public static final String PINT_ELEMENT = "pint";
	public static final String SYMBT = "SYMBT";

	/**
	 * @return the request document for the product intent settings
	 * @throws TTException if the document cannot be built
	 */
	public static XMLDocument generatePintRequest() throws TTException {
		XMLDocument request = new XMLDocument();
		Element root = request.createElement(ROOT);
		// createElement returns null instead of throwing, and document is null when no builder
		// could be made. Both are checked before use.
		if (root == null || request.document == null) {
			throw new TTException("The CAVHUAPI request could not be built");
		}
		root.setAttribute(FUNCTION, PINT);
		request.document.appendChild(root);
		return request;
	}

	/**
	 * @param document the reply of the utility service
	 * @return the CAVHCONF settings, or null if the reply holds none
	 */
	public static Cavhconf parseCavhuapiResponse(Document document) {
		if (document == null) {
			return null;
		}
		// The search covers all descendants, wherever the element sits. Only the first cavhconf
		// element is read.
		NodeList confs = document.getElementsByTagName(CAVHCONF);
		if (confs.getLength() == 0) {
			return null;
		}
		boolean symbt = false;
		NodeList pints = ((Element) confs.item(0)).getElementsByTagName(PINT_ELEMENT);
		for (int i = 0; i < pints.getLength(); i++) {
			Element pint = (Element) pints.item(i);
			// If several pint entries name SYMBT, the last one wins. A missing entry, or any value
			// other than Y or y, leaves false.
			if (SYMBT.equalsIgnoreCase(pint.getAttribute("name"))) {
				symbt = "Y".equalsIgnoreCase(pint.getAttribute("value"));
			}
		}
		return new Cavhconf(symbt);
	}
}
