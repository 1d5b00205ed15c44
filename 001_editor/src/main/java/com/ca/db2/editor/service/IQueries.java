/*
 * Holds SQL templates for reading the DB2 catalog. The ##CONDITION## and ##N## markers are not
 * valid SQL, so they must be replaced with a predicate and a list of type codes before a query
 * runs. Each object fetch is wrapped in parentheses and returns the same six columns, so several
 * can be joined with KEYWORD_UNION into one statement.
 */
package com.ca.db2.editor.service;

public interface IQueries {
	
	public static final String cacopyright = "Copyright © 2016 Acme Vendor";	
	public static final String PARAM_CONDITION = "##CONDITION##";
	public static final String PARAM_N = "##N##";	
	public static final String KEYWORD_UNION  = " UNION ";
	
	public static final String FETCH_DBOBJECTS_QUERY = "(SELECT  NAME, CREATOR, TYPE, TBCREATOR, TBNAME, LOCATION FROM "+ICatalog.T_SYSTABLES+" "+ 
											"WHERE TYPE IN ("+PARAM_N+") AND "+PARAM_CONDITION+")";
	
	public static final String FETCH_TABLES_QUERY = "(SELECT  NAME, CREATOR, TYPE, TBCREATOR, TBNAME, LOCATION FROM "+ICatalog.T_SYSTABLES+" "+ 
											"WHERE TYPE = 'T' AND "+PARAM_CONDITION+")";

	public static final String FETCH_VIEWS_QUERY = "(SELECT  NAME, CREATOR, TYPE, TBCREATOR, TBNAME, LOCATION FROM "+ICatalog.T_SYSTABLES+" "+ 
											"WHERE TYPE = 'V' AND "+PARAM_CONDITION+")";

	public static final String FETCH_ALIASES_QUERY = "(SELECT  NAME, CREATOR, TYPE, TBCREATOR, TBNAME, LOCATION FROM "+ICatalog.T_SYSTABLES+" "+ 
											"WHERE TYPE = 'A' AND "+PARAM_CONDITION+")";
	
	 /**
	  * Selects the literal 'S' as the type and a blank as the location so its columns line up with
	  * the SYSTABLES queries under UNION.
	  */
	 public static final String FETCH_SYNONYMS_QUERY = "(SELECT  NAME, CREATOR, 'S', TBCREATOR, TBNAME, ' ' FROM "+ICatalog.T_SYSSYNONYMS+" "+
	 									"WHERE "+PARAM_CONDITION+")";
	
	public static final String GET_COLUMNS_QUERY = "SELECT  NAME, COLNO, COLTYPE, LENGTH, SCALE, NULLS, DEFAULTVALUE, FOREIGNKEY, DATATYPEID, TYPENAME, DEFAULT, UPDATES " +" FROM  "+ICatalog.T_SYSCOLUMNS ;
	
	/**
	 * Ends with FROM, so a table name must be appended before execution.
	 */
	public static final String GET_VIEW_PROPERTIES = "SELECT NAME,CREATOR,SEQNO,CHECK,IBMREQD,TEXT,PATHSCHEMAS,RELCREATED,TYPE,REFRESH,ENABLE,MAINTENANCE,REFRESH_TIME,ISOLATION," +
			"SIGNATURE,APP_ENCODING_CCSID,OWNER,OWNERTYPE,ENVID FROM ";
	

}
