package com.ca.filemaster.common;

/**
 * A start/end pair as the server sends it (Range@start,end,hex) or as the user types it
 * (columns, labels). The values are kept as text.
 */
public class FMPRange {

	private String start;
	private String end;
	private String hex;

	public FMPRange(String start, String end) {
		// Two-argument ranges (columns, labels typed by the user) always get the hex flag "N".
		this(start, end, "N");
	}

	public FMPRange(String start, String end, String hex) {
		this.start = start;
		this.end = end;
		this.hex = hex;
	}

	public String getStart() {
		return start;
	}

	public String getEnd() {
		return end;
	}

	public String getHex() {
		return hex;
	}
}
