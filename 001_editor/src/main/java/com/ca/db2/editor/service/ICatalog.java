/*
 * Names DB2 catalog tables under the SYSIBM schema and catalog column names as shared constants,
 * so query strings such as those in IQueries are built from one spelling.
 */
package com.ca.db2.editor.service;

public interface ICatalog {
	
	public static final String cacopyright = "Copyright © 2016 Acme Vendor"; 
	public static final String T_SYSTABLES = "SYSIBM.SYSTABLES";
	public static final String T_SYSSYNONYMS = "SYSIBM.SYSSYNONYMS";
	public static final String T_SYSVIEWS = "SYSIBM.SYSVIEWS";
	public static final String T_SYSCOLUMNS = "SYSIBM.SYSCOLUMNS";
	public static final String C_CREATOR = "CREATOR";
	public static final String C_NAME = "NAME";
	public static final String C_TYPE = "TYPE";
	public static final String C_TBNAME = "TBNAME";
	public static final String C_TBCREATOR = "TBCREATOR";
	

}
