/*
 * Wraps one line of a CICSTrace with its owning record, its level (ABBREV, SHORT or FULL) and
 * whether it opens that level's block, as built by CICSTrace.getLines. These values are fixed at
 * construction; only the memory manager can be set later.
 */
package com.ca.symdump;

import com.ca.testingtools.core.IMemoryManager;

import java.util.logging.Logger;

public class CICSTraceLine {
  static final String cacopyright = "Copyright \u00a9 2016 Example Corp"; // 'copyright' in a circle

	Logger log  = Logger.getLogger(this.getClass().getName());

	private final CICSTrace traceRecord;
	private final String line;
	private final int type;
	private final boolean firstline;
	public CICSTraceLine(CICSTrace traceRecord, String line, int type, boolean firstline) {
		this.traceRecord = traceRecord;
		this.line = line;
		this.type = type;
		this.firstline = firstline;
	}
	public CICSTrace getTraceRecord() {
		return traceRecord;
	}
	public String getLine() {
		return line;
	}
	public int getType() {
		return type;
	}
	public boolean isFirstline() {
		return firstline;
	}
  public void setMemoryManager(IMemoryManager manager)
  {
    this.manager = manager;
  }
  public IMemoryManager getMemoryManager()
  {
    return manager;
  }

  public IMemoryManager manager;
}
