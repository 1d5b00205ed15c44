package com.ca.db2.editor.ui.i18n;

import org.eclipse.osgi.util.NLS;

/**
 * Implements an internationalization i.e I18n for the strings in the
 * configbundle.properties.
 * 
 *
 */
public class ConfigBundle extends NLS {
	static final String cacopyright = "Copyright \u00a9 2016 Example Vendor";
	/**
	 * Base name of the properties file; each public static field is filled from the key of the
	 * same name.
	 */
	private static final String BUNDLE_NAME = "com.ca.db2.editor.ui.i18n.configbundle";
	
	/**
	 * Field names double as bundle keys, so renaming a field requires the same change in the
	 * properties file.
	 */
	public static String TREE_PARAMETER_NAME;
	public static String TREE_PARAMETER_VALUE;
	public static String TREE_QUERY_TYPE;

	public static String DEFAULT_PROFILE_NAME;
	public static String DEFAULT_PROFILE_DESCRIPTION;
	public static String PROFILE_ADMIN_ID;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, ConfigBundle.class);
	}

}
