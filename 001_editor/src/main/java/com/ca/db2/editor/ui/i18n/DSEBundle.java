/*
 * Message holder for the dsebundle properties. When the class is first initialized,
 * NLS.initializeMessages copies each key's text into the public static String field with the same
 * name, preferring locale variants where present. A field with no key gets a placeholder text
 * rather than null.
 */
package com.ca.db2.editor.ui.i18n;

import org.eclipse.osgi.util.NLS;

/**
 * Implements an internationalisation i.e I18n for the strings in the
 * dsebundle.properties.
 * 
 */
public class DSEBundle extends NLS {
	static final String cacopyright = "Copyright \u00a9 2016 Example Vendor";
	/**
	 * The base name resolves to dsebundle.properties in this package, with locale-suffixed
	 * variants taking precedence for matching locales.
	 */
	private static final String BUNDLE_NAME = "com.ca.db2.editor.ui.i18n.dsebundle"; //$NON-NLS-1$

	public static String TODO;
	public static String TO_BE_IMPLEMENTED;
	public static String NO_RECORDS_FOUND;
	
	public static String BROWSE; 
	public static String FILTER_BROWSE;
	public static String REMOVE;
	public static String PROPERTIES;
	public static String PREFERENCES;
	public static String SORT_BY_NAME;
	public static String SORT_BY_TYPE;
	public static String LOAD_OBJECTS;
	
	public static String ADD_SUBSYSTEMS;
	public static String SORT;
	public static String INITIAL_TEXT_IN_FILTER;

	public static String LOADOBJECTS_DIALOG_SHELL_TITLE;
	public static String LOADOBJECTS_DIALOG_TITLE;
	public static String LOADOBJECTS_DIALOG_MSG;
	public static String LOADOBJECTS_DIALOG_ERRORMSG;
	public static String LOADOBJECTS_DIALOG_OBJTYPES_ERRORMSG;
	
	public static String LOADOBJECTS_DIALOG_NAME;
	public static String LOADOBJECTS_DIALOG_CREATOR;
	/**
	 * Keys must carry exactly this spelling, LOADOBJECT_DIAGLOG_OBJECT_TYPES, since lookup is by
	 * field name.
	 */
	public static String LOADOBJECT_DIAGLOG_OBJECT_TYPES;

	public static String TOOLTIP_TABLE;
	public static String TOOLTIP_VIEW;
	public static String TOOLTIP_ALIAS;
	public static String TOOLTIP_SYNONYM;
	public static String TOOLTIP_LPAR;
	public static String TOOLTIP_SSID;
	public static String TOOLTIP_CREATOR;
	
	public static String LABEL_ALL;
	public static String LABEL_TABLE;
	public static String LABEL_VIEW;
	public static String LABEL_ALIAS;
	public static String LABEL_SYNONYM;
	
	public static String CONFIRM_DIALOG_TITLE;
	public static String CONFIRM_DIALOG_MSG;
	/**
	 * As above, the key must be spelled INFORMATION_DIALOG_TTILE for this field to be filled.
	 */
	public static String INFORMATION_DIALOG_TTILE;
	public static String NO_ACTIVE_SSIDS_FOUND;
	public static String ADD_SSIDS_DIALOG_TITLE;
	public static String ADD_SSIDS_DIALOG_MSG;
	
	public static String ADD_SSIDS;
	public static String TABLES;
	public static String VIEWS;
	public static String ALIASES;
	public static String SYNONYMS;
	
	/**
	 * These three fields supply the labels of the ascending, descending and no-sort radio actions
	 * in the actions package.
	 */
	public static String ASCENDING;
	public static String DESCENDING;
	public static String NONE;
	
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, DSEBundle.class);
	}
}
