/*
 * Holds where the cursor sits in a record view: the record number, field name and position on the
 * page, offset inside a text field and selection end, plus flags for field, hex field, find/change
 * and manual change. Both constructors and setCursorOffset turn a negative offset into 0 and log
 * it at INFO, so the offset is never negative. Every other setter stores its value unchecked.
 */
package com.ca.filemaster.common;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * FMPCursor holds information on where FMP cursor should be placed: record
 * number, field name and cursor position if it's in edit mode
 */
public class FMPCursor {

	/**
	 * Record the cursor belongs to; no range check is applied.
	 */
	int recordNumber;

	String fieldName = "";

	// position of field on the page
	int fieldPosition;

	// cursor position if it's in text field
	int cursorOffset;

	// selection range end if selection is set
	int selectionEnd;

	/**
	 * False until setField is called.
	 */
	boolean isField = false;

	private boolean findChange = false;

	/**
	 * Stays 0 unless the five-argument constructor or setFieldId sets it.
	 */
	private int fieldId;

	private boolean isCursorInHexField = false;

	private boolean isManuallyChanged = false;


	public boolean isField() {
		return isField;
	}

	public void setField(boolean isField) {
		this.isField = isField;
	}

	/**
	 * Instance initializers run before any constructor body, so the constructors can already log
	 * through this field even though it is declared after them.
	 */
	Logger log = Logger.getLogger(FMPCursor.class.getName());

	public FMPCursor(int recordNumber, String fieldName, int fieldPosition,
			int cursorOffset) {

		this.recordNumber = recordNumber;
		this.fieldName = fieldName;
		this.fieldPosition = fieldPosition;
		// The parameter is reassigned before the field is set, so an offset of -3 is stored as 0
		// and an INFO message is logged.
		if (cursorOffset < 0) {
			log.log(Level.INFO, "incorrect value for cursorOffset, setting to 0");
			cursorOffset = 0;
		}
		this.cursorOffset = cursorOffset;

	}

	/**
	 * Same as the four-argument constructor, except that it also sets fieldId.
	 */
	public FMPCursor(int recordNumber, String fieldName, int fieldPosition,
			int cursorOffset, int fieldId) {

		this.recordNumber = recordNumber;
		this.fieldName = fieldName;
		this.fieldPosition = fieldPosition;
		this.fieldId = fieldId;
		if (cursorOffset < 0) {
			log.log(Level.INFO, "incorrect value for cursorOffset, setting to 0");
			cursorOffset = 0;
		}
		this.cursorOffset = cursorOffset;

	}

	public int getRecordNumber() {
		return recordNumber;
	}

	public void setRecordNumber(int recordNumber) {
		this.recordNumber = recordNumber;
	}

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public int getFieldPosition() {
		return fieldPosition;
	}

	public void setFieldPosition(int fieldPosition) {
		this.fieldPosition = fieldPosition;
	}

	public int getCursorOffset() {
		return cursorOffset;
	}

	public void setCursorOffset(int cursorOffset) {
		if (cursorOffset < 0) {
			log.log(Level.INFO, "incorrect value for cursorOffset, setting to 0");
			cursorOffset = 0;

		}
		this.cursorOffset = cursorOffset;
	}

	public int getSelectionEnd() {
		return selectionEnd;
	}

	/**
	 * Unlike setCursorOffset, a negative value is stored as given. The field is 0 until set.
	 */
	public void setSelectionEnd(int selectionEnd) {
		this.selectionEnd = selectionEnd;
	}

	public boolean isFindChange() {
		return findChange;
	}

	public void setFindChange(boolean findChange) {
		this.findChange = findChange;
	}

	/**
	 * Leaves out the field name, field id and all the flags.
	 */
	public String toString() {
		String result = "recordNumber: " + recordNumber + " fieldPosition: "
				+ fieldPosition + " cursorOffset: " + cursorOffset
				+ " selectionEnd: " + selectionEnd;

		return result;

	}

	public int getFieldId() {
		return fieldId;
	}

	public void setFieldId(int fieldId) {
		this.fieldId = fieldId;
	}

	public boolean isCursorInHexField() {
		return isCursorInHexField;
	}

	public void setCursorInHexField(boolean isCursorInHexField) {
		this.isCursorInHexField = isCursorInHexField;
	}

	public boolean isManuallyChanged() {
		return isManuallyChanged;
	}

	public void setManuallyChanged(boolean isManuallyChanged) {
		this.isManuallyChanged = isManuallyChanged;
	}

}
