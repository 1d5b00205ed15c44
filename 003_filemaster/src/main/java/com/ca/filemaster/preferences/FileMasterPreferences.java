/*
 * Bundles the four preference sections, default, parameter-file, change-log and print, into one
 * object. It stores references, so a section read through a getter and then changed is changed for
 * everyone who holds this instance.
 */
package com.ca.filemaster.preferences;

public class FileMasterPreferences {

	private FMDefaultPrefs fmDefaultPrefs;
	private FMParmFilePrefs fmParmFilePrefs;
	private FMChangeLogPrefs fmChangeLogPrefs;
	private FMPrintPrefs fmPrintPrefs; 
	
	/**
	 * Any section may be null; nothing here checks it, so getters can return null.
	 */
	public FileMasterPreferences(FMDefaultPrefs fmDefaultPrefs,
			FMParmFilePrefs fmParmFilePrefs, FMChangeLogPrefs fmChangeLogPrefs, FMPrintPrefs fmPrintPrefs) {
		super();
		this.fmDefaultPrefs = fmDefaultPrefs;
		this.fmParmFilePrefs = fmParmFilePrefs;
		this.fmChangeLogPrefs = fmChangeLogPrefs;
		this.fmPrintPrefs = fmPrintPrefs;
	}

	public FMDefaultPrefs getFmDefaultPrefs() {
		return fmDefaultPrefs;
	}

	/**
	 * Replaces the whole section object rather than copying values into the one already held.
	 */
	public void setFmDefaultPrefs(FMDefaultPrefs fmDefaultPrefs) {
		this.fmDefaultPrefs = fmDefaultPrefs;
	}

	public FMParmFilePrefs getFmParmFilePrefs() {
		return fmParmFilePrefs;
	}

	public void setFmParmFilePrefs(FMParmFilePrefs fmParmFilePrefs) {
		this.fmParmFilePrefs = fmParmFilePrefs;
	}

	public FMChangeLogPrefs getFmChangeLogPrefs() {
		return fmChangeLogPrefs;
	}

	public void setFmChangeLogPrefs(FMChangeLogPrefs fmChangeLogPrefs) {
		this.fmChangeLogPrefs = fmChangeLogPrefs;
	}

	public FMPrintPrefs getFmPrintPrefs() {
		return fmPrintPrefs;
	}

	public void setFmPrintPrefs(FMPrintPrefs fmPrintPrefs) {
		this.fmPrintPrefs = fmPrintPrefs;
	}
	
	
}
