/*
 * Keeps two parallel lists so that a column name and its column index share one position.
 * getColumnName and getIndex read them back by that position.
 */
package com.ca.db2.editor.ui.model;

import java.util.ArrayList;
import java.util.List;

// Holds column names paired with their column indexes.

public class NewColumnList {
	static final String cacopyright = "Copyright \u00a9 2016 Example Vendor";
	
	List<String> columnName;
	List<Integer> columnIndex;

	public NewColumnList() {

		columnName = new ArrayList<>();
		columnIndex = new ArrayList<>();
	}

	public boolean add(String colName, int colIndex) {
		boolean returnValue = false;
		// A name already present is not added again, so the index stored first for it is kept and
		// both lists stay the same length.
		if (columnName.contains(colName)) {
			Integer presentIndex = columnIndex.get(columnName.indexOf(colName));
			Integer indexToBeCompared = Integer.valueOf(colIndex);

		} else {
			columnName.add(colName);
			columnIndex.add(new Integer(colIndex));
		}
		return returnValue;
	}

	public int getSize() {
		return columnIndex.size();
	}

	public String getColumnName(int index) {
		return columnName.get(index);
	}

	public int getIndex(int index) {
		return columnIndex.get(index);
	}
}
