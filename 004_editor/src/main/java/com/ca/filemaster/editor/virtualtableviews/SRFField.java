/*
 * Holds one field of the single-record format view: name, position, format, value and hex value as
 * strings, flags for protection, error colouring and cursor, and a list of child SRFFields. The
 * label providers draw name, position and format, and paint them red when isColorFieldName is set.
 * The long constructor chains to the shorter one and then fills value, hexValue, level,
 * cursorEnabled and formatLength, while the one-argument constructor sets only the name.
 */
package com.ca.filemaster.editor.virtualtableviews;

import java.util.ArrayList;
import java.util.List;

public class SRFField {
	/**
	 * String fields start as "", so the short constructors leave value, hexValue and level empty
	 * rather than null; id, name, position and format take whatever the constructor passes,
	 * including null.
	 */
	private String id		= "";
	private String name		= ""; 
	private String position	= "";
	private String format	= "";
	private String value	= "";
	private String hexValue	= "";
	private String level    = "";
	private boolean protectedField = false;
	private boolean colorData = false;
	private boolean colorFieldName = false;
	private boolean dataInputError = false;
	private boolean cursorEnabled = false;
	/**
	 * Child fields, empty by default; the label providers check its size before painting.
	 */
	private List<SRFField> fields = new ArrayList<SRFField>();
	private String formatType;
	private int formatLength;
	private int recordNumber;
	private int maxLengthP;
	private int maxLengthD;
	private boolean groupField;
	private String charDataHex;

	
	public int getMaxLengthP()
	{
		return maxLengthP;
	}
	
	public int getMaxLengthD()
	{
		return maxLengthD;
	}
	
	/**
	 * Leaves value, hexValue and level as "", cursorEnabled false and formatLength 0.
	 */
	public SRFField(int recordNumber, String id, String name, String position, String format,
			boolean protectedField, boolean colorData, boolean colorFieldName, boolean dataInputError,
			int maxLengthP, int maxLengthD, boolean groupField, String charDataHex) {
		super();
		this.id  = id;
		this.name = name;
		this.position = position;
		this.format = format;
		this.protectedField = protectedField;
		this.colorData = colorData;
		this.colorFieldName = colorFieldName;
		this.dataInputError = dataInputError;
		this.recordNumber = recordNumber;
		this.maxLengthP = maxLengthP;
		this.maxLengthD = maxLengthD;
		this.groupField = groupField;
		this.charDataHex = charDataHex;
	}
	
	public SRFField(int recordNumber, String id, String name, String position, String format, String value,
			String hexValue, String level, int formatLength, boolean protectedField, boolean colorData, boolean colorFieldName, boolean dataInputError, boolean cursorEnabled,
			int maxLengthP, int maxLengthD, boolean groupField, String charDataHex) {
		// Chaining here means the shared fields are set in one place, and only the five extra
		// values are added afterwards.
		this (recordNumber, id, name, position, format, protectedField, colorData, colorFieldName, dataInputError, maxLengthP, maxLengthD, groupField, charDataHex);
		this.value = value;
		this.hexValue = hexValue;
		this.level = level;
		this.cursorEnabled = cursorEnabled;
		this.formatLength = formatLength;
	}
	
	public String getName() {
		return name;
	}	
	public String getId(){
		return id;
	}
	public void setId(String id){
		this.id=id;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	public String getPosition() {
		return position;
	}
	public void setPosition(String position) {
		this.position = position;
	}
	public String getFormat() {
		return format;
	}
	public void setFormat(String format) {
		this.format = format;
	}
	
	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getHexValue() {
		return hexValue;
	}

	public void setHexValue(String hexValue) {
		this.hexValue = hexValue;
	}

	/**
	 * Returns the live list, so a caller that adds to it changes this field's children; setFields
	 * replaces the reference without copying.
	 */
	public List<SRFField> getFields() {
		return fields;
	}
	public void setFields(List<SRFField> fields) {
		this.fields = fields;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public boolean isProtected() {
		return protectedField;
	}

	public void setProtected(boolean protectedField) {
		this.protectedField = protectedField;
	}

	public boolean isColorData() {
		return colorData;
	}

	public void setColorData(boolean colorData) {
		this.colorData = colorData;
	}

	public boolean isDataInputError() {
		return dataInputError;
	}

	public void setDataInputError(boolean dataInputError) {
		this.dataInputError = dataInputError;
	}

	public boolean isColorFieldName() {
		return colorFieldName;
	}

	public void setColorFieldName(boolean colorFieldName) {
		this.colorFieldName = colorFieldName;
	}

	public boolean isCursorEnabled() {
		return cursorEnabled;
	}

	public void setCursorEnabled(boolean cursorEnabled) {
		this.cursorEnabled = cursorEnabled;
	}

	public String getFormatType() {
		return formatType;
	}

	public int getFormatLentgh() {
		return formatLength;
	}

	/**
	 * Sets only the name: the numbers stay 0, the flags stay false, and charDataHex and formatType
	 * stay null.
	 */
	public SRFField(String field) {
		this.name = field;
	}

	public int getRecordNumber() {
		return recordNumber;
	}

	public boolean isGroupField() {
		return groupField;
	}

	public void setGroupField(boolean groupField) {
		this.groupField = groupField;
	}

	public String getCharDataHex() {
		return charDataHex;
	}
	
}
