package com.ca.testingtools.core;

import java.util.Calendar;

/**
 * A dataset mainframe file node; an empty name denotes the Default Dataset.
 * 
 */
public abstract class Dataset extends NodeChild {

	static String cacopyright = "Copyright (c) 2016 CA"; //$NON-NLS-1$

	private boolean fileNotfound = false;

	private Calendar timeStamp;

	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public Object getAdapter(Class adapter) {
		// The dataset itself is returned when the requested type is one of its own supertypes;
		// otherwise the result is null.
		if (adapter.isAssignableFrom(this.getClass())) {
			return this;
		}

		return null;
	}

	public Calendar getTimeStamp() {

		return timeStamp;
	}

	public Dataset(TT_TreeItem parent) {
	}

	/**
	 * This method generates the desired data for the Watch Tool.
	 *
	 * @param setContent the interface to populate the set.
	 */
	public abstract void requestContents(IProfileSetContent setContent);
				

	@Override
	public String toString() {
		return super.toString();
	}

	public boolean isFileNotfound() {
		return fileNotfound;
	}

	public void setFileNotfound(boolean fileNotfound) {
		this.fileNotfound = fileNotfound;
	}

	@Override
	public String getText() {
		String text = getName();
		// An empty name is the default dataset and is shown without the not-found decoration.
		if (text.isEmpty()) {
			return "Default Dataset"; //$NON-NLS-1$
		} else {
			// add any additional decoration
			if (isFileNotfound()) {
				text += " Not found"; //$NON-NLS-1$
			}
		}
		return text;
	}

	/**
	 * Datasets are equal by name; unnamed default datasets also need the same parent.
	 * 
	 */
	@Override
	public boolean equals(Object obj) {

		// A null name on either side makes the datasets unequal.
		if (!(obj instanceof Dataset)) {
			return false;
		}

		if (obj == this) {
			return true;
		}
		Dataset other = (Dataset) obj;
		String dsn = this.getName();
		String dsnother = other.getName();
		if (dsn == null || dsnother == null) {
			return false;
		}
		boolean result = dsn.equals(dsnother);
		// Unnamed datasets match only when they share the same parent object.
		if (result && dsn.isEmpty()) {
			// defaultdataset - only one per target
			if (this.getParent() == other.getParent()) {
				return true;
			}
			return false;
		}
		return result;
	}

	public void setTimeStamp(Calendar timeStamp) {
		this.timeStamp = timeStamp;
	}
}
