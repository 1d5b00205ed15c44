/*
 * Holds the data behind a table view: column and row models plus four display flags that are false
 * until set. The lists passed in are stored by reference, so changes made to them elsewhere show
 * through this model.
 */
package com.ca.db2.editor.ui.model;

import java.io.Serializable;
import java.util.List;

public class TableModel implements Serializable{
	static final String cacopyright = "Copyright \u00a9 2016 Example Vendor";
	
	private static final long serialVersionUID = -9193848165804833465L;

	private boolean editable;
	private boolean alternateRows;
	private boolean numbering;
	private boolean filtering;
	private List<ColumnModel> columnModels;
	private List<RowModel> rowModels;

	
	public TableModel (List<ColumnModel> columnModels, List<RowModel> rowModels) {
		this.columnModels = columnModels;
		this.rowModels = rowModels;		
	}

	public boolean isEditable() {
		return editable;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	public boolean isAlternateRows() {
		return alternateRows;
	}

	public void setAlternateRows(boolean alternateRows) {
		this.alternateRows = alternateRows;
	}

	public boolean isNumbering() {
		return numbering;
	}

	public void setNumbering(boolean numbering) {
		this.numbering = numbering;
	}

	public boolean isFiltering() {
		return filtering;
	}

	public void setFiltering(boolean filtering) {
		this.filtering = filtering;
	}

	public List<ColumnModel> getColumnModels() {
		return columnModels;
	}

	public void setColumnModels(List<ColumnModel> columnModels) {
		this.columnModels = columnModels;
	}

	public void setRowModels(List<RowModel> rowModels) {
		this.rowModels = rowModels;
	}
	
	public List<RowModel> getRowModels() {
		return rowModels;
	}
}
