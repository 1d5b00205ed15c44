package com.ca.fmp.ims.common;

/**
 * The parameter data sets a server keeps for its users (fetched once with a ManagePrefs request and
 * stored with the server definition); Environs is the library of IMS environments.
 */
public class FileMasterPreferences {

	/**
	 * Each field holds a data set name as it was passed in; the object never changes, so new
	 * preferences mean a new instance.
	 */
	private final String dsnLists;
	private final String selCriteria;
	private final String custRecLay;
	private final String segmentXref;
	private final String environs;

	public FileMasterPreferences(String dsnLists, String selCriteria, String custRecLay, String segmentXref,
			String environs) {
		this.dsnLists = dsnLists;
		this.selCriteria = selCriteria;
		this.custRecLay = custRecLay;
		this.segmentXref = segmentXref;
		this.environs = environs;
	}

	public String getDsnLists() {
		return dsnLists;
	}

	public String getSelCriteria() {
		return selCriteria;
	}

	public String getCustRecLay() {
		return custRecLay;
	}

	public String getSegmentXref() {
		return segmentXref;
	}

	public String getEnvirons() {
		return environs;
	}
}
