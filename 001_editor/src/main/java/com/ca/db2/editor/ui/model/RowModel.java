package com.ca.db2.editor.ui.model;

import java.io.Serializable;

/**
 * One row of a data window: its key and its column values. The values array is the live row
 * data, changed in place by edits and rollbacks. The addable row is the blank placeholder row
 * shown at the end of the grid in edit mode.
 */
public class RowModel implements Serializable {

	private static final long serialVersionUID = -2784630211648270035L;

	private Integer rowKey;
	/**
	 * The array is kept as given and getData returns that same array, so edits through it change
	 * this row.
	 */
	private Object[] data;
	/**
	 * False by default: a new row is a data row, not the placeholder.
	 */
	private boolean addableRow;

	public RowModel(Integer rowKey, Object[] data) {
		this.rowKey = rowKey;
		this.data = data;
	}

	public Integer getRowKey() {
		return rowKey;
	}

	public void setRowKey(Integer rowKey) {
		this.rowKey = rowKey;
	}

	public Object[] getData() {
		return data;
	}

	public boolean isAddableRow() {
		return addableRow;
	}

	public void setAddableRow(boolean addableRow) {
		this.addableRow = addableRow;
	}

	@Override
	public String toString() {
		// e.g. key 3 gives "Row 3".
		return "Row " + rowKey;
	}
}
