/*
 * Holds the shuttle widget's group labels, button labels, arrow texts and input error text. NLS
 * fills each public static field from the shuttlewidgetbundle properties entry with the matching
 * key once the class loads.
 */
package com.ca.db2.editor.ui.i18n;

import org.eclipse.osgi.util.NLS;

/**
 * NLS class for externalized strings.
 * 
 */
public class ShuttleWidgetBundle extends NLS {

	static final String cacopyright = "Copyright \u00a9 2016 Example Corp"; //$NON-NLS-1$

	/**
	 * Public, so other code can name the same bundle. NLS resolves it as a classpath base name
	 * with locale variants.
	 */
	public static final String BUNDLE_NAME = "com.ca.db2.editor.ui.i18n.shuttlewidgetbundle"; //$NON-NLS-1$

	/**
	 * NLS assigns these fields by reflection, so they stay public, static and non-final and must
	 * match their properties keys exactly.
	 */
	public static String SHUTTLE_GROUP_LABEL;
	public static String SELECTED_GROUP_LABEL;
	public static String AVAILABLE_GROUP_LABEL;

	public static String ADD_TO_LEFT_LABEL;
	public static String ADD_ALL_TO_LEFT_LABEL;
	public static String REMOVE_TO_LEFT_LABEL;
	public static String REMOVE_ALL_TO_LEFT_LABEL;

	public static String ADD_TO_RIGHT_LABEL;
	public static String ADD_ALL_TO_RIGHT_LABEL;
	public static String REMOVE_TO_RIGHT_LABEL;
	public static String REMOVE_ALL_TO_RIGHT_LABEL;

	public static String MOVE_UP_LABEL;
	public static String MOVE_DOWN_LABEL;

	public static String MOVE_LEFT_ARROW;
	public static String MOVE_ALL_LEFT_ARROW;
	public static String MOVE_RIGHT_ARROW;
	public static String MOVE_ALL_RIGHT_ARROW;

	public static String MOVE_UP_ARROW;
	public static String MOVE_DOWN_ARROW;

	public static String ERROR_INVALID_INPUT;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, ShuttleWidgetBundle.class);
	}

}
