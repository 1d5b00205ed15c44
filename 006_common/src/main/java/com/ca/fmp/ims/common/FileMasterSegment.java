/*
 * Holds a segment type's name, its selection conditions (an empty string until set) and its child
 * segments. getChildSegments returns the live list itself, so callers build the hierarchy by
 * adding to it.
 */
package com.ca.fmp.ims.common;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A segment type of a database hierarchy with the selection conditions given for it.
 */
public class FileMasterSegment {

	private final String name;
	private String selectionConditions = "";
	private final ArrayList<FileMasterSegment> childSegments = new ArrayList<FileMasterSegment>();

	public FileMasterSegment(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public String getSelectionConditions() {
		return selectionConditions;
	}

	public void setSelectionConditions(String selectionConditions) {
		this.selectionConditions = selectionConditions;
	}

	public Collection<FileMasterSegment> getChildSegments() {
		return childSegments;
	}

	public boolean hasChildSegments() {
		return !childSegments.isEmpty();
	}
}
