package com.ca.symdump;

import com.ca.testingtools.core.Data;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The Class RunGetData.
 */
public class RunGetData implements Runnable {
	static final String cacopyright = "Copyright © 2016 Example Vendor";
	private final DumpTreeNode node;
	private static final String sourceClass = RunGetData.class.getName();
	/** The logger. */
	Logger log = Logger.getLogger(sourceClass);
	Level baseLevel = log.getLevel();

	/**
	 * Instantiates a new run get data.
	 *
	 * @param node the node
	 */
	public RunGetData(DumpTreeNode node) {
		this.node = node;
	}

	/**
	 * Gets the data
	 *
	 * @return the data image
	 */
	public Data getData() {
		return node.getData();
	}

	@Override
	public void run() {
		// Only do this once
		Data data = node.getData();
		// A fetch happens only when no data is stored yet and the node has not failed. A null
		// result leaves nothing stored, so a later run tries again.
		if ((data == null) && !node.hasFailed()) {
			data = node.getAbend().getData(node);

			node.setData(data);
		}
	}
}
