/*
 * Pairs a column name with its begin and end indexes, printed as name(begin - end).
 */
package com.ca.symdump.batch;

public class SymBatHeaderMap {
	static String cacopyright = "Copyright (c) 2016 Acme";

	public String columnName = "";
	public int beginIndex, endIndex;

	@Override
	public String toString() {
		return String.format("%s(%d - %d)", columnName, beginIndex, endIndex);
	}
}
