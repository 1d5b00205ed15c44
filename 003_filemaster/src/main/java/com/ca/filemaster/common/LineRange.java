package com.ca.filemaster.common;

/**
 * A range of record lines (1-based record numbers) that a line command works on.
 */
public class LineRange {

	/**
	 * Both ends are 0 until set. Nothing here keeps start at or below end.
	 */
	private int start;
	private int end;

	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public int getEnd() {
		return end;
	}

	public void setEnd(int end) {
		this.end = end;
	}
}
