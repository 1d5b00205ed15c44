/*
 * Holds four parameter-file strings, for DSN lists, selection criteria, reformat control and
 * customer record layout, as plain get/set pairs with no checks.
 */
package com.ca.filemaster.preferences;

public class FMParmFilePrefs {

	protected String DSNLists = "";
    protected String SelectionCriteria = ""; 
    protected String ReformatControl = "";
    protected String CustomerRecordLayout = "";
    
	/**
	 * Arguments map in declaration order, and each replaces its empty-string default, null
	 * included.
	 */
	public FMParmFilePrefs(String dSNLists, String selectionCriteria, String reformatControl, String customerRecordLayout) {
		super();
		DSNLists = dSNLists;
		SelectionCriteria = selectionCriteria;
		ReformatControl = reformatControl;
		CustomerRecordLayout = customerRecordLayout;
	}

	public String getDSNLists() {
		return DSNLists;
	}
	public void setDSNLists(String dSNLists) {
		DSNLists = dSNLists;
	}
	public String getSelectionCriteria() {
		return SelectionCriteria;
	}
	public void setSelectionCriteria(String selectionCriteria) {
		SelectionCriteria = selectionCriteria;
	}
	public String getReformatControl() {
		return ReformatControl;
	}
	public void setReformatControl(String reformatControl) {
		ReformatControl = reformatControl;
	}
	public String getCustomerRecordLayout() {
		return CustomerRecordLayout;
	}
	public void setCustomerRecordLayout(String customerRecordLayout) {
		CustomerRecordLayout = customerRecordLayout;
	}
    

	
}
