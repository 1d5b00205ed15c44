/*
 * Holds one field of a record layout, with its level, name, position and length as strings and the
 * list of fields it groups beneath it in the field tree.
 */
package com.ca.fmp.ims.view.wizardpages;

import java.util.ArrayList;
import java.util.Collection;

/** A field of a record layout, with the fields it groups. */
public class FileMasterLayoutField {

	/**
	 * These four values are final and set only by the constructor; the integer, fraction, occurs
	 * and redefine values below have no setters, so they keep their defaults.
	 */
	private final String level;
	private final String name;
	private final String position;
	private final String length;
	private String integerLength = "0";
	private String fractionLength = "0";
	private String occurs = "";
	private String redefineInfo = "";
	private final ArrayList<FileMasterLayoutField> childFields = new ArrayList<FileMasterLayoutField>();

	public FileMasterLayoutField(String level, String name, String position, String length) {
		this.level = level;
		this.name = name;
		this.position = position;
		this.length = length;
	}

	public String getLevel() {
		return level;
	}

	public String getName() {
		return name;
	}

	public String getPosition() {
		return position;
	}

	public String getLength() {
		return length;
	}

	public String getIntegerLength() {
		return integerLength;
	}

	public String getFractionLength() {
		return fractionLength;
	}

	public String getOccurs() {
		return occurs;
	}

	public String getRedefineInfo() {
		return redefineInfo;
	}

	/**
	 * Hands out the live list, so a caller builds the field tree below this field by adding
	 * children to the returned collection.
	 */
	public Collection<FileMasterLayoutField> getChildFields() {
		return childFields;
	}

	public boolean hasChildFields() {
		return !childFields.isEmpty();
	}
}
