package com.ca.symdump;

import com.ca.testingtools.common.XMLRequest;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The Class RunGetOptions.
 */
public class RunGetOptions implements Runnable {
	static final String cacopyright = "Copyright © 2016 Example Vendor";
	private final SymDumpProfileNode node;
	private XMLRequest xml = null;
	private static final String sourceClass = RunGetOptions.class.getName();
	/** The logger. */
	Logger log = Logger.getLogger(sourceClass);
	Level baseLevel = log.getLevel();

	/**
	 * Instantiates a new run get options.
	 *
	 * @param node the node
	 */
	public RunGetOptions(SymDumpProfileNode node) {
		this.node = node;
	}

	/**
	 * Gets the options XML object
	 *
	 * @return the options XML object
	 */
	public XMLRequest getXml() {
		return xml;
	}

	@Override
	public void run() {
		xml = node.getOptions(node);
		// A null reply stays null for the caller. A successful reply with no Line element is
		// turned into status 4, so an empty report reads as non-zero.
		if (xml != null) {
			if (0 == xml.getErrorLevel()) {
				Element root = xml.getCommand();
				NodeList list = root.getElementsByTagName("Line");
				if (0 == list.getLength()) {
					xml.setStatus(4, "The requested report is empty");
				}
			}
		}
	}
}
