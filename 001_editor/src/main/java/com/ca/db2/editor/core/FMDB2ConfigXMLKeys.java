package com.ca.db2.editor.core;

/**
 * FMDB2 XML Config Keys.
 */
public interface FMDB2ConfigXMLKeys {
    final static String cacopyright = "Copyright \u00a9 2016 Example Corp";
    /**
     * Max rows fetch Limit.
     */
    String PAGINATION_COUNT = "PAGINATION_COUNT";
    /**
     * The text is identical to XnetConstants.DSE_PERGROUP_FETCH_LIMIT, so both constants name the
     * same key.
     */
    String DSE_PERGROUP_FETCH_LIMIT = "DSE_PERGROUP_FETCH_LIMIT";
}
