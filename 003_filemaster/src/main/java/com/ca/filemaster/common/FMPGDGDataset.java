/*
 * Extends FileMasterDataset with GDG attributes, each held as plain text. The tree parent is
 * passed straight to the superclass. Every attribute has a getter and setter that neither parse
 * nor check values, so counts and dates are kept exactly as supplied.
 */
package com.ca.filemaster.common;

import com.ca.testingtools.core.TT_TreeItem;

public class FMPGDGDataset extends FileMasterDataset {
	
	/**
	 * All eight fields start as empty strings. A getter returns null only after its setter was
	 * given null.
	 */
	private String gdgMaxGens="";
	private String  gdgExpirationDate="";	
	private String gdgUnctlg="";
	private String gdgScratch="";
	private String gdgOwnerid="";
	private String  gdgDateLastAltered="";
	private String gdgAssocStart="";
	private String gdgAssocEnd="";
	
	/**
	 * Only the superclass is initialized here. The GDG fields keep their empty defaults until set.
	 */
	public FMPGDGDataset(TT_TreeItem parent) {
		super(parent);
	}

	public String getGdgMaxGens() {
		return gdgMaxGens;
	}

	public void setGdgMaxGens(String gdgMaxGens) {
		this.gdgMaxGens = gdgMaxGens;
	}

	public String getGdgExpirationDate() {
		return gdgExpirationDate;
	}

	public void setGdgExpirationDate(String gdgExpirationDate) {
		this.gdgExpirationDate = gdgExpirationDate;
	}

	public String getGdgUnctlg() {
		return gdgUnctlg;
	}

	public void setGdgUnctlg(String gdgUnctlg) {
		this.gdgUnctlg = gdgUnctlg;
	}

	public String getGdgScratch() {
		return gdgScratch;
	}

	public void setGdgScratch(String gdgScratch) {
		this.gdgScratch = gdgScratch;
	}

	public String getGdgOwnerid() {
		return gdgOwnerid;
	}

	public void setGdgOwnerid(String gdgOwnerid) {
		this.gdgOwnerid = gdgOwnerid;
	}

	public String getGdgDateLastAltered() {
		return gdgDateLastAltered;
	}

	public void setGdgDateLastAltered(String gdgDateLastAltered) {
		this.gdgDateLastAltered = gdgDateLastAltered;
	}

	public String getGdgAssocStart() {
		return gdgAssocStart;
	}

	public void setGdgAssocStart(String gdgAssocStart) {
		this.gdgAssocStart = gdgAssocStart;
	}

	public String getGdgAssocEnd() {
		return gdgAssocEnd;
	}

	public void setGdgAssocEnd(String gdgAssocEnd) {
		this.gdgAssocEnd = gdgAssocEnd;
	}

	
}
