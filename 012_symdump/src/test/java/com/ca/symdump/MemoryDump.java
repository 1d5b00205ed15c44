/*
 * Stands in for a dump in tests, with no server behind it: every request for a report, tree,
 * trace, data or lock change returns null, and the name, system and key are fixed strings. Only
 * its memory manager yields data, so report and watch code can read memory by address without a
 * host.
 */
package com.ca.symdump;

import com.ca.testingtools.common.MFAddress;
import com.ca.testingtools.common.XMLRequest;
import com.ca.testingtools.core.Data;
import com.ca.testingtools.core.IMemoryManager;
import com.ca.testingtools.core.IWatchData;

import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.IWorkbenchPart;
import org.w3c.dom.Element;

/** A dump of the tests, with no server behind it: its memory manager has 16 bytes at each address. */
public class MemoryDump extends Abend {

	public MemoryDump(Element element) {
		super(element);
	}

	public XMLRequest deleteDump() { return null; }
	public XMLRequest lockDump() { return null; }
	public XMLRequest unlockDump() { return null; }
	public DumpTreeNode getDumpTree(boolean download) { return null; }
	public String getSysd() { return "SYS"; }
	public String getSymDumpName() { return "dump"; }
	public String getColumn(int colument) { return ""; }
	public Image getColumnImage(Object item, int colument) { return null; }
	public XMLRequest getReport(DumpTreeNode node) { return null; }
	public Data getData(DumpTreeNode node) { return null; }
	public Data getData(MFAddress mfAddress) { return null; }
	public IWatchData getMapData(DumpTreeNode node, IWorkbenchPart part) { return null; }
	public String getKey() { return ""; }
	protected void doClose() { }
	public RunGetTrace getGetTrace(DumpTreeNode node) { return null; }
	/**
	 * A new manager is built on each call, so it keeps no state; reads by watch node give null,
	 * and only reads by address return data.
	 */
	public IMemoryManager getMemoryManager() {
		return new IMemoryManager() {
			public Data getMemory(IWatchData node) { return null; }
			// The length asked for is ignored: each read gives a new 16-byte array tagged with the
			// requested address.
			public Data getMemory(MFAddress address, int length) { return new Data(new byte[16], address, "memory"); }
			public void init() { }
		};
	}
}
