package com.ca.symdump.batch;

import com.ca.symdump.Abend;
import com.ca.symdump.DumpTreeNode;
import com.ca.symdump.GetDisplay;
import com.ca.testingtools.common.HexUtil;
import com.ca.testingtools.common.TTException;
import com.ca.testingtools.common.XMLRequest;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.w3c.dom.Element;

public class BuildReport {
	static final String cacopyright = "Copyright \u00a9 2016 Acme";
	private static final String sourceClass = BuildReport.class.getName();
	Logger log = Logger.getLogger(sourceClass);

	/**
	 * Replace the report in the current text, with a new copy based upon the tree
	 * node.
	 */
	public XMLRequest buildReport(Abend abend, DumpTreeNode node, XMLRequest xml) {
		// call the server
		if (xml == null) {
			try {
				xml = GetDisplay.getDisplay(abend, node);
				Element command = xml.getCommand();
				command.setAttribute("title", node.getRoot().getText());
			} catch (TTException e) {
				log.log(Level.INFO, e.getClass().getSimpleName(), e);
				XMLRequest xmlnew = new XMLRequest();
				xmlnew.setCommand("disp");
				xmlnew.setStatus(16, HexUtil.getErrorText(e));
				return xmlnew;
			}
		} else
			xml.getCommand().removeAttribute("title");

		DumpTreeNode root = node.getRoot();

		// Start line comes from the node's object address decoded as an integer; decode accepts
		// decimal, 0x/# hex and leading-zero octal. A missing or malformed address leaves it at 0.
		int position = 0;
		try {
			position = Integer.decode(node.getObjectAddr()).intValue();
		} catch (NumberFormatException e) {
			// ${ignore-exception}
		}
		int nextLine = 0;
		// A node with children ends just before the smallest address anywhere under the root that
		// is above this node's start. If none is found, nextLine is Integer.MAX_VALUE.
		if (node.hasChildren())
			nextLine = checkNext(root, Integer.MAX_VALUE, position);
		else
			// getEndLine gives the document line (the stored line + 2); the stored line is kept.
			nextLine = ((SymBatDumpTreeNode) node).getEndLine() - 2;

		// The root always spans the whole report, from 0 to Integer.MAX_VALUE, whatever the
		// address search found.
		if (node.getParent() == null) {
			position = 0;
			nextLine = Integer.MAX_VALUE;
		}

		// set the lines to load for this node
		node.setStartLine(position);
		((SymBatDumpTreeNode) node).setEndLine(nextLine);

		return xml;
	}

	/**
	 * Walks the whole subtree and returns the smallest decoded address greater than position,
	 * seeded with nextLine.
	 */
	private int checkNext(DumpTreeNode node, int nextLine, int position) {
		int current = Integer.MAX_VALUE;
		int result = nextLine;
		try {
			// An address that does not decode stays at Integer.MAX_VALUE, so it cannot become the
			// minimum.
			current = Integer.decode(node.getObjectAddr()).intValue();
		} catch (NumberFormatException e) {
			// ${ignore-exception}
		}

		// Addresses at or below position are skipped, but their children are still searched.
		if (current <= position) {
			// invalid lower entry,
		} else {
			if (current < result)
				result = current;
		}
		for (DumpTreeNode item : node.getChildren())
			result = checkNext(item, result, position);

		return result;
	}
}
