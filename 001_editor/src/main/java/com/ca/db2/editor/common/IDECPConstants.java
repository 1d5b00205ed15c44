/*
 * Holds the DECP property key strings as constants; the interface has no methods. Each value is
 * the property name followed by trailing spaces. Any code that compares these keys, or uses them
 * as map keys, must use the exact padded text.
 */
package com.ca.db2.editor.common;

/**
 * DECP property keys. 
 */
public interface IDECPConstants {
    /**
     * The trailing spaces are part of the key, so a trimmed "DECP_ID" is a different string and
     * would not equal this constant.
     */
    String ID = "DECP_ID                       ";
    String LEN = "DECP_LEN                      ";
    String EYE = "DECP_EYE                      ";
    String REL = "DECP_REL                      ";
    String LVL = "DECP_LVL                      ";
    String DE = "DECP_DE                       ";
    String GRA = "DECP_GRA                      ";
    String CHAR = "DECP_CHAR                     ";
    String DL = "DECP_DL                       ";
    String SDL = "DECP_SDL                      ";
    String SSID = "DECP_SSID                     ";
    String LANG = "DECP_LANG                     ";
    String RIB = "DECP_RIB                      ";
    String DATE = "DECP_DATE                     ";
    String DATL = "DECP_DATL                     ";
    String TIME = "DECP_TIME                     ";
    String TIML = "DECP_TIML                     ";
    String ARTH = "DECP_ARTH                     ";
    String DRUL = "DECP_DRUL                     ";
    String SID = "DECP_SID                      ";
    String MID = "DECP_MID                      ";
    String GID = "DECP_GID                      ";
    String SQL = "DECP_SQL                      ";
    String DSD = "DECP_DSD                      ";
    String ASID = "DECP_ASID                     ";
    String AMID = "DECP_AMID                     ";
    String AGID = "DECP_AGID                     ";
    String ENSC = "DECP_ENSC                     ";
    String CMPT = "DECP_CMPT                     ";
    String LCTP = "DECP_LCTP                     ";
    String USID = "DECP_USID                     ";
    String UMID = "DECP_UMID                     ";
    String UGID = "DECP_UGID                     ";
    String APSC = "DECP_APSC                     ";
    String NUFN = "DECP_NUFN                     ";
    String PADN = "DECP_PADN                     ";
    String DB2S = "DECP_DB2S                     ";
    String DDRM = "DECP_DDRM                     ";
    String LNM = "DECP_LNM                      ";
    String IMTZ = "DECP_IMTZ                     ";
    String RESV = "DECP_RESV                     ";
    /**
     * Unlike the upper-case keys above, this one and the two after it use mixed case, and string
     * comparison is case-sensitive.
     */
    String SSID_PARAMETER = "DECP_SSID_parameter           ";
    String RETCODE = "DECP_RetCode                  ";
    String RETCODETEXT = "DECP_RetCodeText              ";
}
