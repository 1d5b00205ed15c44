package com.ca.db2.editor.ui.i18n;

import org.eclipse.osgi.util.NLS;

/**
 * This is the implementation of I18n for the strings 
 * in the datawindowbundle.properties.
 * 
 */
public class DataWindowBundle extends NLS {
	static final String cacopyright = "Copyright \u00a9 2016 Example Vendor";
	/**
	 * Base name of the properties file; each public static field is filled from the key of the
	 * same name.
	 */
	private static final String BUNDLE_NAME = "com.ca.db2.editor.ui.i18n.datawindowbundle"; //$NON-NLS-1$

	/**
	 * Separate remove and remove-all labels, tooltips and confirmation texts; field names must
	 * match the bundle keys.
	 */
	public static String REMOVE;
	public static String REMOVEALL;
	public static String REMOVE_TOOLTIP;
	public static String REMOVEALL_TOOLTIP;
	public static String REMOVE_CONFIRM_MSG;
	public static String REMOVEALL_CONFIRM_MSG;
	public static String REMOVE_CONFIRM_TITLE;
	public static String REMOVEALL_CONFIRM_TITLE;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, DataWindowBundle.class);
	}
}
