package com.ca.filemaster.common;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * This is a utility to define the start and end of each column present in
 * the header.
 * 
 */
public class FileMasterHeaderMap {
	static final String cacopyright = "Copyright \u00a9 2016 Vendor";

	private static final String COLUMN_FMT = "%s(%d - %d)";

	public String columnName = "";
	public int beginIndex;
	public int endIndex;

	/**
	 * @return the columnName
	 */
	public String getColumnName() {
		return columnName;
	}

	/**
	 * @param columnName
	 *          the columnName to set
	 */
	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	/**
	 * @return the beginIndex
	 */
	public int getBeginIndex() {
		return beginIndex;
	}

	/**
	 * @param beginIndex
	 *          the beginIndex to set
	 */
	public void setBeginIndex(int beginIndex) {
		this.beginIndex = beginIndex;
	}

	/**
	 * @return the endIndex
	 */
	public int getEndIndex() {
		return endIndex;
	}

	/**
	 * @param endIndex
	 *          the endIndex to set
	 */
	public void setEndIndex(int endIndex) {
		this.endIndex = endIndex;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Example: a column NAME from 2 to 9 is printed as "NAME(2 - 9)".
		return String.format(COLUMN_FMT, columnName, beginIndex, endIndex);
	}

	/**
	 * Return the substrings associated with the columns based upon the provided
	 * header map
	 * 
	 * @return HashMap<String,String> Key Column Name which is associated with the
	 *         string value in the column
	 * 
	 * @param headerMap, the header map information
	 * @param lineRecord,
	 *          the line record
	 */
	public static HashMap<String, String> getColumnsMap(ArrayList<FileMasterHeaderMap> headerMap, String lineRecord) {
		// Columns that share a name overwrite each other, and the last one wins.
		HashMap<String, String> columns = new HashMap<String, String>(headerMap.size());
		String[] columnStrings = FileMasterHeaderMap.getColumns(headerMap, lineRecord);
		for (int index = 0; index < headerMap.size(); index++) {
			FileMasterHeaderMap header = headerMap.get(index);
			columns.put(header.columnName, columnStrings[index]);
		}
		return columns;
	}

	/**
	 * Return the substrings associated with the columns based upon the provided
	 * header map
	 * 
	 * @return String[] an array of the strings in the columns of the record
	 * 
	 * @param headerMap, the header map information
	 * @param lineRecord,
	 *          the line record
	 */
	public static String[] getColumns(ArrayList<FileMasterHeaderMap> headerMap, String lineRecord) {
		String[] columns = new String[headerMap.size()];
		for (int index = 0; index < headerMap.size(); index++) {
			FileMasterHeaderMap header = headerMap.get(index);
			int beginIndex = header.getBeginIndex();
			int endIndex = header.getEndIndex();
			String value;
			int count = lineRecord.length();

			// A column that starts beyond the record gives "". An end beyond the record, such as
			// the last column's MAX_VALUE, is clipped to the record's length. Values are trimmed.
			if (beginIndex < 0) {
				value = "";
			} else if (beginIndex > count) {
				value = "";
			} else if (endIndex > count) {
				value = lineRecord.substring(beginIndex).trim();
			} else {
				value = lineRecord.substring(beginIndex, endIndex).trim();
			}

			columns[index] = value;
		}
		return columns;
	}

	/**
	 * Set the header map for each column in the list of datasets or members
	 * 
	 * @param header
	 *          String the header line record
	 * @param overides
	 *          String[] an array of the headers that need to be adjusted
	 */
	public static ArrayList<FileMasterHeaderMap> buildHeaderMap(String header, String[] overides) {
		ArrayList<FileMasterHeaderMap> headerMap = new ArrayList<FileMasterHeaderMap>();

		// Same scan as FileMasterDataset.setHeaderMap, but this one returns a new list each call
		// instead of appending to an existing one.
		int index = 2; // skip the record selection field
		int length = header.length();

		// set overrides
		if (overides != null && overides.length > 0) {
			overides = overides.clone();
			for (int ix = 0; ix < overides.length; ix++) {
				String override = overides[ix].replace(' ', '\u00ff');
				header = header.replaceAll(overides[ix], override);
				overides[ix] = override;
			}
		}

		FileMasterHeaderMap prior = null;
		while (index < length) {
			while (index < length && header.charAt(index) == ' ')
				index++;
			FileMasterHeaderMap current = new FileMasterHeaderMap();
			current.setBeginIndex(index);
			if (prior != null) {
				prior.setEndIndex(index);
				prior.setColumnName(header.substring(prior.getBeginIndex(), prior.getEndIndex()).trim());
			}
			headerMap.add(current);
			prior = current;
			while (index < length && header.charAt(index) != ' ')
				index++;
		}
		// complete the last record
		if (prior != null) {
			prior.setEndIndex(Integer.MAX_VALUE);
			prior.setColumnName(header.substring(prior.getBeginIndex()).trim());
		}

		if (overides != null && overides.length > 0) {
			for (FileMasterHeaderMap item : headerMap) {
				item.setColumnName(item.getColumnName().replace('\u00ff', ' '));
			}
		}

		return headerMap;

	}
}
