package com.ca.filemaster.common;

import com.ca.testingtools.core.TT_TreeItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A field of a record layout (below its 01 level).
 * The values are kept as the text the ViewLayout reply gives (Level, Position, Length, FormatChar,
 * Signed, IntegerLength, FractionLength, RedefineInfo).
 */
public class FileMasterLayoutField extends FMNodeChild {

	private String level = "";
	private String position = "";
	private String length = "";
	private String formatChar = "";
	private String signed = "";
	private String integerLength = "";
	private String fractionLength = "";
	private String redefineInfo = "";
	private String occurs = "";
	private List<Object> childFields;
	/**
	 * Stays "" until setId is called. GenericUpdatePage.buildTree never sets it.
	 */
	private String id = "";

	public FileMasterLayoutField(TT_TreeItem parent) {
		setParent(parent);
	}

	/**
	 * @return the field id of a record field (RecordField@id)
	 */
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getLength() {
		return length;
	}

	public void setLength(String length) {
		this.length = length;
	}

	public String getFormatChar() {
		return formatChar;
	}

	public void setFormatChar(String formatChar) {
		this.formatChar = formatChar;
	}

	public String getSigned() {
		return signed;
	}

	public void setSigned(String signed) {
		this.signed = signed;
	}

	public String getIntegerLength() {
		return integerLength;
	}

	public void setIntegerLength(String integerLength) {
		this.integerLength = integerLength;
	}

	public String getFractionLength() {
		return fractionLength;
	}

	public void setFractionLength(String fractionLength) {
		this.fractionLength = fractionLength;
	}

	public String getRedefineInfo() {
		return redefineInfo;
	}

	public void setRedefineInfo(String redefineInfo) {
		this.redefineInfo = redefineInfo;
	}

	public String getOccurs() {
		return occurs;
	}

	/**
	 * @return the fields below this one, null when none were added
	 */
	public List<Object> getChildFields() {
		// The list itself, not a copy. It is null until addChildField is first called.
		return childFields;
	}

	/**
	 * Adds a field below this one (GenericUpdatePage builds the field tree by level).
	 */
	public void addChildField(Object field) {
		// Created lazily, so a leaf field holds no list at all.
		if (childFields == null)
			childFields = new ArrayList<Object>();
		childFields.add(field);
	}

	/**
	 * @param occurs the OCCURS count of the field ("" when it has none)
	 */
	public void setOccurs(String occurs) {
		this.occurs = occurs;
	}

	public boolean hasChildFields() {
		// False both for a null list and for an empty one.
		return childFields != null && !childFields.isEmpty();
	}
}
