/*
 * Holds one edited cell of a change manager row: its column position and name, its value before
 * and after, and the object it belongs to. Setting the column name also sets the inherited name
 * and tooltip, and equality is redefined to match cells rather than names.
 */
package com.ca.db2.editor.ui.model;

import java.util.Objects;

/**
 * Change manager leaf: one changed cell, with its value before and after the edit. Two entries
 * are equal when they name the same cell (object, column index and column name).
 */
public class ChangeEntry extends BaseModel {

	private static final long serialVersionUID = 1960281537462849170L;

	private int columnIndex;
	private String columnName;
	private Object originalValue;
	private Object modifiedValue;
	private ObjectIdentity identity;

	public int getColumnIndex() {
		return columnIndex;
	}

	public void setColumnIndex(int columnIndex) {
		this.columnIndex = columnIndex;
	}

	public String getColumnName() {
		return columnName;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
		// Feeds BaseModel's name and tooltip from the column, so labels that read getName show the
		// column.
		setName(columnName);
		setTooltip(columnName);
	}

	public Object getOriginalValue() {
		return originalValue;
	}

	public void setOriginalValue(Object originalValue) {
		this.originalValue = originalValue;
	}

	public Object getModifiedValue() {
		return modifiedValue;
	}

	public void setModifiedValue(Object modifiedValue) {
		this.modifiedValue = modifiedValue;
	}

	public ObjectIdentity getIdentity() {
		return identity;
	}

	public void setIdentity(ObjectIdentity identity) {
		this.identity = identity;
	}

	@Override
	public int hashCode() {
		// Hashes exactly the fields equals compares, which keeps the hashCode contract; the index
		// is boxed for Objects.hash.
		return Objects.hash(identity, Integer.valueOf(columnIndex), columnName);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		ChangeEntry other = (ChangeEntry) obj;
		// The values before and after are left out, so a second edit of the same cell still equals
		// the first entry; null names or identities compare null-safely.
		return columnIndex == other.columnIndex && Objects.equals(columnName, other.columnName)
				&& Objects.equals(identity, other.identity);
	}
}
