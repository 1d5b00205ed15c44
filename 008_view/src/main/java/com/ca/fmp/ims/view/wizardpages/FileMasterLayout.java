/*
 * Holds a record layout's top-level values, all kept as strings, and the list of its top-level
 * fields. Only the name comes from outside; every other value keeps its default, since the class
 * has no setters.
 */
package com.ca.fmp.ims.view.wizardpages;

import java.util.ArrayList;
import java.util.Collection;

/** A record layout (a copybook) as the field tree of the layout pages shows it. */
public class FileMasterLayout {

	/**
	 * The defaults shown here are what the field tree gets: level "1", empty position, length,
	 * occurs and redefine text, and "0" integer and fraction lengths.
	 */
	private String level = "1";
	private String name = "";
	private String position = "";
	private String length = "";
	private String integerLength = "0";
	private String fractionLength = "0";
	private String occurs = "";
	private String redefineInfo = "";
	private final ArrayList<FileMasterLayoutField> childFields = new ArrayList<FileMasterLayoutField>();

	public FileMasterLayout(String name) {
		this.name = name;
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
	 * Returns the list itself rather than a copy, so fields added through the returned collection
	 * become this layout's children and make hasChildFields() true.
	 */
	public Collection<FileMasterLayoutField> getChildFields() {
		return childFields;
	}

	public boolean hasChildFields() {
		return !childFields.isEmpty();
	}
}
