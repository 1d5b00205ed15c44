/*
 * Gathers configuration keys, node names, request field names, a resource path and two int limits
 * under one class with no behaviour.
 */
package com.ca.db2.editor.constants;

/**
 * Xnet Constants. 
 */
public class XnetConstants {
    final static String cacopyright = "Copyright \u00a9 2016 Example Corp";
    
    public static final String DIR_ID = "DIR_ID";
    public static final String PORT = "PORT";
    public static final String IP = "IP";
    public static final String CONFIG_FILE_PATH = "/input.xml";
    public static final String XNET_NODE = "XNET";
    public static final String USE_COMMON_DIR_ID = "USE_COMMON_DIR_ID";
    /**
     * Same text as FMDB2ConfigXMLKeys.DSE_PERGROUP_FETCH_LIMIT, so both constants name one key;
     * changing only one would split them.
     */
    public static final String DSE_PERGROUP_FETCH_LIMIT = "DSE_PERGROUP_FETCH_LIMIT" ;
    public static final String TABLE_LPAR_NODE = "TABLE_LPAR";
    public static final String TABLE_SSID_NODE = "TABLE_SSID";
    public static final String TABLE_QUALIFIER_NODE = "TABLE_QUALIFIER";
    /**
     * These request field names are mixed case and must keep that case exactly.
     */
    public static final String DSSSID = "dsSSID";
    public static final String DSSYSTEM = "dsSystem";
    public static final String BPABPUSERID = "bpaBPUserId";
    public static final String BPASQL = "bpaSQL";
    public static final String DSFUNCTION = "dsFunction";
    public static final String BPAEXECSQL = "BPA:EXECSQL";
    public static final String DSSQLID = "dsSQLID";
    public static final int  BPAEXECSQL_PARM_COUNT = 6;
    public static final String COMMON_DIRECTOR_ID = "COMMDIR";
    public static final String DW_DIR_ID = "DW-DIR-1";
    public static final int NON_DATA_FETCH_LIMIT = 1000 ;
}
