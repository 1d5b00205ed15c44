package com.ca.symdump;

import com.ca.testingtools.core.IWatchData;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.ui.IWorkbenchPart;

/**
 * The Class RunGetMap.
 */
public class RunGetMap implements Runnable {
	static final String cacopyright = "Copyright © 2016 Example Vendor";
	private final DumpTreeNode node;
	private final IWorkbenchPart part;
	/** The logger. */
	Logger log;
	Level baseLevel;

	/**
	 * Instantiates a new run get map.
	 *
	 * @param node the node
	 * @param part the part
	 */
	public RunGetMap(DumpTreeNode node, IWorkbenchPart part) {
		log = Logger.getLogger(this.getClass().getName());
		baseLevel = log.getLevel();
		this.node = node;
		this.part = part;
	}

	/**
	 * Gets the map image
	 *
	 * @return the map data
	 */
	public IWatchData getMapData() {
		return node.getMappedData();
	}

	@Override
	public void run() {
		// This always refetches. A null result clears any previously mapped data.
		IWatchData data = node.getAbend().getMapData(node, part);
		node.setMappedData(data);
	}
}
