package com.ca.symdump;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Class responsible for maintaining information regarding a column of a
 * fixed-width record.
 */
public class SymdumpHeaderMap {
    static String cacopyright = "Copyright (c) 2016 CA";

    private static final String COLUMN_FMT = "%s(%d - %d)";

    /**
     * Column name
     */
    public String columnName = "";
    
    /**
     * Spot in record which indicates the start of the column data.
     */
    public int beginIndex;
    
    /**
     * Spot in the record which indicates the end of the column data.
     */
    public int endIndex;

    /**
     * Returns column name
     * @return Name of column
     */
    public String getColumnName() {
        return columnName;
    }

    /**
     * Sets the column name
     * @param columnName Column name
     */
    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    /**
     * Returns start index
     * @return Start index in the record where this column starts.
     */
    public int getBeginIndex() {
        return beginIndex;
    }

    /**
     * @param beginIndex Set Start index in the record where this column starts.
     */
    public void setBeginIndex(int beginIndex) {
        this.beginIndex = beginIndex;
    }

    /**
     * @return End index where this column ends in record.
     */
    public int getEndIndex() {
        return endIndex;
    }

    /**
     * @param endIndex Set the End index where this column ends in record.
     */
    public void setEndIndex(int endIndex) {
        this.endIndex = endIndex;
    }

    @Override
    public String toString() {
        return String.format(COLUMN_FMT,  columnName, beginIndex, endIndex);
    }

    /**
     * This static method will return a map of the column names in a header map list.
     * The resulting map is keyed by column names.
     * @param headerMap List of header map objects
     * @param lineRecord Record data associated with the list of header objects.
     * @return Map of column keys with the data in the the record for that column.
     */
    public static HashMap<String, String> getColumnsMap(ArrayList<SymdumpHeaderMap> headerMap, String lineRecord) {
		HashMap<String, String> columns = new HashMap<String, String>(headerMap.size());
		
		String[] columnStrings = SymdumpHeaderMap.getColumns(headerMap, lineRecord);
		
		for (int index = 0; index < headerMap.size(); index++) {
			SymdumpHeaderMap header = headerMap.get(index);
			// Relies on getColumns returning one entry per header, in the same order.
			columns.put(header.columnName, columnStrings[index]);
		}
		
		return columns;
	}
    
    
    /**
     * Get substrings for each of the columns associated with the given table.
     * @param headerMap Table header map for column information
     * @param lineRecord record to retrieve column substrings from
     * @return Array of strings, one for each column. Keys associated with the table are the index values of those substrings
     */
    public static String[] getColumns(ArrayList<SymdumpHeaderMap> headerMap, String lineRecord) {
        String[] columns = new String[headerMap.size()];
        String column;
        for (int index = 0; index < headerMap.size(); index++) {
            SymdumpHeaderMap header = headerMap.get(index);
            
            // Indices come from buildHeaderMap; the last column's end is Integer.MAX_VALUE, which
            // the length check below turns into the rest of the line.
            int beginIndex = header.beginIndex;
            int endIndex = header.endIndex;
            int count = lineRecord.length();

            if (beginIndex < 0) {
                column = "";
            }
            else if (beginIndex > count) {
                column = "";
            }
            else {
                // For "ab  cd" with columns 0-4 and 4-MAX the result is "ab" and "cd".
                if (endIndex > count) {
                    column = lineRecord.substring(beginIndex).trim();
                }
                else {
                    column = lineRecord.substring(beginIndex, endIndex).trim();
                }
            }
            
            columns[index] = column;
        }
        
        return columns;
    }

    
    /**
     * Given a line containing header information, this will return a list of
     * {@link SymdumpHeaderMap} objects. Each item in the list is metadata for
     * one column of the records that follow the header.
     * @param headerLine Header line.
     * @param override Column names containing spaces; these names are kept whole when the header line is split.
     * @return List of Columns with their start/end index as indicated by {@link SymdumpHeaderMap} objects.
     */
    public static ArrayList<SymdumpHeaderMap> buildHeaderMap(String headerLine, String[] override) {
        ArrayList<SymdumpHeaderMap> headerMap = new ArrayList<SymdumpHeaderMap>();

        // the first two characters precede the column names; skip them.
        int index = 2;
        int length = headerLine.length();

        if (override != null && override.length > 0) {
            for (int ix = 0; ix < override.length; ix++) {
                // Spaces of the override names in the header line are swapped for char 255, and the
                // same swap back is run on every column name at the end.
                headerLine = headerLine.replace(override[ix], override[ix].replace(' ', (char) 255));
            }
        }

        
        SymdumpHeaderMap current;
        SymdumpHeaderMap prior = null;
        
        // Each pass skips blanks, starts a column at the next word and closes the prior one there,
        // so a column runs from its word to the start of the next.
        while(index < length) {
            
            while (index < length &&
                   headerLine.charAt(index) == ' ') {
                index++;
            }
            
            current = new SymdumpHeaderMap();
            current.beginIndex = index;
            
            if (prior != null) {
                // The prior column's end is this column's start; the name is the text between,
                // trimmed.
                prior.endIndex = index;
                prior.columnName = headerLine.substring(prior.beginIndex, 
                                                        prior.endIndex).trim();
            }
            
            headerMap.add(current);
            
            prior = current;
            
            while (index < length && 
                   headerLine.charAt(index) != ' ') {
                index++;
            }
        }
        
        // Will fall out here with the last index position at the end
        // of the line. Fix the last column.
        if (prior != null) {
            // The last column has no following word, so its end is set to Integer.MAX_VALUE to
            // take the rest of any longer record.
            prior.endIndex = Integer.MAX_VALUE;
            prior.columnName = headerLine.substring(prior.beginIndex).trim();
        }
        
        if (override != null && override.length > 0) {
            for (SymdumpHeaderMap item : headerMap) {
                item.columnName = item.columnName.replace((char)255, ' ');
            }

            return headerMap;
        } else {
            return headerMap;
        }
    }
}
