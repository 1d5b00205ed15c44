/*
 * Shared UI constants: a menu identifier, a default column width of 150, and the QUERY and FILTER
 * keys.
 */
package com.ca.db2.editor.ui.utils;

public class WidgetConstants {
    static final String cacopyright = "Copyright © 2016 Example Corp";

    public static final String FMDB2_MENU_ID = "com.ca.db2.editor.fmdb2";
    
    public final static int DEFAULT_COL_WIDTH = 150;
    
    public final static String DW_QUERY = "QUERY";
    public final static String DW_FILTER = "FILTER";
}
