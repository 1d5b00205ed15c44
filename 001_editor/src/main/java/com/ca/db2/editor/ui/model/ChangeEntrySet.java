package com.ca.db2.editor.ui.model;

import com.ca.db2.editor.ui.i18n.CMBundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Change manager node for one changed row of an object: an inserted row, or an updated row with
 * one ChangeEntry per changed column. The row key is read from the row itself, so it follows the
 * row when the grid renumbers its rows.
 */
public class ChangeEntrySet extends BaseModel {

	private static final long serialVersionUID = -6035291746405863521L;

	public enum ChangeType {
		/**
		 * toString gives the bundle label, so the enum prints as its shown text.
		 */
		INSERT(CMBundle.INSERT), UPDATE(CMBundle.UPDATE);

		private final String label;

		ChangeType(String label) {
			this.label = label;
		}

		@Override
		public String toString() {
			return label;
		}
	}

	public enum Status {
		PENDING(CMBundle.PENDING), FAILED(CMBundle.FAILED);

		private final String label;

		Status(String label) {
			this.label = label;
		}

		@Override
		public String toString() {
			return label;
		}
	}

	private final ObjectIdentity identity;
	private final RowModel rowModel;
	private final List<ChangeEntry> entries = new ArrayList<ChangeEntry>();
	/**
	 * A new set is a pending update until told otherwise.
	 */
	private ChangeType changeType = ChangeType.UPDATE;
	private Status status = Status.PENDING;

	/**
	 * rowModel must not be null: getRowKey and getName read it on every call.
	 */
	public ChangeEntrySet(ObjectIdentity identity, RowModel rowModel) {
		this.identity = identity;
		this.rowModel = rowModel;
		setTooltip(CMBundle.TOOLTIP_ROW_INDEX);
	}

	public ObjectIdentity getIdentity() {
		return identity;
	}

	public Integer getRowKey() {
		return rowModel.getRowKey();
	}

	public List<ChangeEntry> getEntries() {
		return entries;
	}

	public ChangeType getChangeType() {
		return changeType;
	}

	public void setChangeType(ChangeType changeType) {
		this.changeType = changeType;
	}

	public Status getStatus() {
		return status;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	@Override
	public String getName() {
		// Built on each call from the current row key, so the name follows renumbering; a name set
		// through setName is not used.
		return CMBundle.ROWKEY + getRowKey();
	}

	/**
	 * Identity equality: the name changes with the row key, and two sets with the same key must
	 * stay distinct in lists and hash sets.
	 */
	@Override
	public int hashCode() {
		return System.identityHashCode(this);
	}

	@Override
	public boolean equals(Object obj) {
		return this == obj;
	}
}
