package com.ca.symdump;

import com.ca.testingtools.common.XMLRequest;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The Class RunGetReport.
 */
public class RunGetReport implements Runnable {
	static final String cacopyright = "Copyright © 2016 Example Vendor";
	private final DumpTreeNode node;
	private XMLRequest xml = null;
	private static final String sourceClass = RunGetReport.class.getName();
	/** The logger. */
	Logger log = Logger.getLogger(sourceClass);
	Level baseLevel = log.getLevel();

	/**
	 * Instantiates a new run get report.
	 *
	 * @param node the node
	 */
	public RunGetReport(DumpTreeNode node) {
		this.node = node;
	}

	/**
	 * Gets the report XML object
	 *
	 * @return the report XML object
	 */
	public XMLRequest getXml() {
		return xml;
	}

	@Override
	public void run() {
		xml = node.getAbend().getReport(node);
		// Only a successful reply is checked. One with no Line element is turned into status 4
		// with an "empty" message.
		if ((0 == xml.getErrorLevel())) {
			Element root = xml.getCommand();
			NodeList list = root.getElementsByTagName("Line");
			if (0 == list.getLength()) {
				xml.setStatus(4, "The requested report is empty");
			}
		}
	}
}
