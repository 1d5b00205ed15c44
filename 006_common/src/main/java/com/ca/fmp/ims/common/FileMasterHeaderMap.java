/*
 * Describes one column of a fixed-width listing: its header text and the character span from
 * beginIndex up to endIndex on each line. buildHeaderMap scans a header line into a list of these
 * spans, and getColumns and getColumnsMap use such a list to slice a data line into trimmed
 * values, by position or keyed by header text. The fields are public and are written directly by
 * the scanners here and in FileMasterDataset.
 */
package com.ca.fmp.ims.common;

import java.util.ArrayList;
import java.util.HashMap;

public class FileMasterHeaderMap {
	static final String cacopyright = "Copyright © 2016 Example Corp";
	/**
	 * Renders as name(begin - end); the last column of a scanned header shows its end as
	 * 2147483647.
	 */
	private static final String COLUMN_FMT = "%s(%d - %d)";
	public String columnName = "";
	public int beginIndex;
	public int endIndex;

	public String getColumnName() {
		return columnName;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	public int getBeginIndex() {
		return beginIndex;
	}

	public void setBeginIndex(int beginIndex) {
		this.beginIndex = beginIndex;
	}

	public int getEndIndex() {
		return endIndex;
	}

	public void setEndIndex(int endIndex) {
		this.endIndex = endIndex;
	}

	@Override
	public String toString() {
		return String.format(COLUMN_FMT, columnName, beginIndex, endIndex);
	}

	/**
	 * Keys are header texts, so two columns with the same text leave only the later value, and the
	 * HashMap keeps no column order.
	 */
	public static HashMap<String, String> getColumnsMap(ArrayList<FileMasterHeaderMap> headerMap, String lineRecord) {

		HashMap<String, String> Columns = new HashMap<String, String>(headerMap.size());

		String[] columns = getColumns(headerMap, lineRecord);

		for (int ix = 0; ix < headerMap.size(); ++ix) {
			FileMasterHeaderMap item = headerMap.get(ix);
			Columns.put(item.columnName, columns[ix]);
		}

		return Columns;
	}

	/**
	 * With NAME at 2–9 and SIZE from 9 on, "  A.B.C   12" gives NAME "A.B.C" and SIZE "12"; a line
	 * only 5 characters long gives "" for SIZE because its begin lies past the end.
	 */
	public static String[] getColumns(ArrayList<FileMasterHeaderMap> headerMap, String lineRecord) {

		String[] Columns = new String[headerMap.size()];

		for (int ix = 0; ix < headerMap.size(); ++ix) {

			String value;
			FileMasterHeaderMap item = headerMap.get(ix);
			int beg = item.beginIndex;
			int end = item.endIndex;
			int length = lineRecord.length();
			// A begin below zero or past the line yields an empty value, and an end past the line
			// takes the rest of it, so a scanned open-ended last column reads to the end of every
			// line.
			if (beg < 0)
				value = "";
			else if (beg > length)
				value = "";
			else if (end > length)
				value = lineRecord.substring(beg).trim();
			else
				value = lineRecord.substring(beg, end).trim();
			Columns[ix] = value;
		}
		return Columns;
	}

	
	/**
	 * Same scan as FileMasterDataset.setHeaderMap, but it returns a new list, accepts a null skip
	 * array, matches skip entries as literal text, and writes the substituted form back into
	 * skipSpacesInHeader, so the caller's array is changed.
	 */
	public static ArrayList<FileMasterHeaderMap> buildHeaderMap(String HeaderLine,
					String[] skipSpacesInHeader) {
		ArrayList<FileMasterHeaderMap>headerMap = new  ArrayList<FileMasterHeaderMap>();
		
		final char SPACE = ' ';
		final char EXCLAIM = (char) 255;

		// As in FileMasterDataset, the first two characters never start a column.
		int itbgn = 2;
		int len = HeaderLine.length();
		
		//	Create a fake Header line to make the parsing easier
		if (skipSpacesInHeader != null && skipSpacesInHeader.length > 0) {
			for (int i=0; i<skipSpacesInHeader.length; i++) {
				String skip = skipSpacesInHeader[i].replace(SPACE, EXCLAIM);
				HeaderLine = HeaderLine.replace(skipSpacesInHeader[i], skip);
				skipSpacesInHeader[i] = skip;
			}
		}
		
		/**
		 * Locate the column headers, identifying each column's header text and position.
		 * 
		 * Each column begins at the first non-space character of its header text
		 * and ends where the next column begins; the last column runs to the end of the line.
		 */

		FileMasterHeaderMap prev  = null; 
        while(itbgn < len) {
            // Skip spaces until the first non-space character
            while( itbgn<len && HeaderLine.charAt(itbgn) == SPACE)
                ++itbgn;
            if (itbgn >= len)
                break;
            
            // It's now the beginning of the Header Text 
            FileMasterHeaderMap curr = new FileMasterHeaderMap();
            curr.beginIndex = itbgn;
            
            if (prev != null) {
            	prev.endIndex = itbgn;
            	prev.columnName = HeaderLine.substring(prev.beginIndex, prev.endIndex).trim();
            }
            headerMap.add(curr);
            prev = curr;
            
            while( itbgn<len && HeaderLine.charAt(itbgn) != SPACE)
                ++itbgn;
        }
        
        if (prev != null) {
        	// The open end lets getColumns read the last column to the end of each data line.
        	prev.endIndex = Integer.MAX_VALUE;
        	prev.columnName = HeaderLine.substring(prev.beginIndex).trim();
        }
        		
		// Both branches return the same list; names are restored only when skip entries were
		// given.
		if (skipSpacesInHeader != null && skipSpacesInHeader.length > 0) {
			for (FileMasterHeaderMap map : headerMap) {
				map.columnName = map.columnName.replace(EXCLAIM, SPACE);
			}
		} else
			return headerMap;
		
		return headerMap;
	}
}
