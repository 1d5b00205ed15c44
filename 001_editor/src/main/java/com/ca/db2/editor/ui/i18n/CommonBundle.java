/*
 * Message holder for the commonbundle properties. When the class is first initialized,
 * NLS.initializeMessages fills each public static String field from the key bearing the same name,
 * preferring a locale-specific properties file where one exists.
 */
package com.ca.db2.editor.ui.i18n;

import org.eclipse.osgi.util.NLS;

public class CommonBundle extends NLS {
	static final String cacopyright = "Copyright \u00a9 2016 Example Vendor";
	/**
	 * The base name resolves to commonbundle.properties in this package, plus locale variants such
	 * as commonbundle_de.properties.
	 */
	private static final String BUNDLE_NAME = "com.ca.db2.editor.ui.i18n.commonbundle"; //$NON-NLS-1$

	public static String TODO;
	public static String TO_BE_IMPLEMENTED;
	
	/**
	 * SqlIdAction uses these four: the action label and tooltip, the input dialog title and
	 * message, and the text returned for blank input.
	 */
	public static String SQLID;
	public static String SQLID_INPUT_DIALOG_TITLE;
	public static String SQLID_INPUT_DIALOG_MSG;
	public static String SQLID_ERROR_MSG;
	public static String LOGIN_INVALID_USERID;
	public static String LOGOUT_TITLE;
	public static String LOGOUT_MSG;
	public static String COLLAPSEALL;
	public static String SUBSYSTEMS_IN_DSE;
	public static String SQL_PAGINATION_COUNT;
	public static String DSE_PER_GRP_FETCH_LIMIT;
	
	//preferences messages
	public static String ERR_PREF_SELECT_ONE_SSID;
	public static String ERR_PREF_SQLID_MISSING;
	public static String ERR_PREF_PAGINATION_COUNT_MISSING;
	public static String ERR_PREF_DSE_PER_GRP_FETCH_LIMIT_MISSING;
	
	public static String ERR_PREF_DSE_PER_GRP_FETCH_LIMIT_RANGE;
	public static String ERR_PREF_PAGINATION_COUNT_RANGE;

	public static String ERR_PREF_HOST_MISSING;
	public static String ERR_PREF_PORT_MISSING;
	public static String ERR_PREF_XNET_AGENT_MISSING;
	public static String ERR_PREF_OFA_AGENT_MISSING;

	public static String PORT;
	public static String XNET_AGENT;
	public static String OFA_AGENT;
	public static String ADD;
	public static String REMOVE;
	public static String ERR_HOST_NAME_ALREADY_EXISTS;
	public static String HOST;
	public static String ERR_MSG_PLEASE_ENTER_VALID_DATA;
	public static String INVALID_VALUE;
	public static String VALUE_CANT_BE_LESS_THAN;
	public static String VALUE_CANT_BE_GREATER_THAN;
	
	public static String CASE_INSENSITIVE;
	public static String PAGINATION_COUNT;
	/**
	 * The key must match this spelling exactly, INVALID_SEESION, or the field receives the
	 * missing-message placeholder.
	 */
	public static String INVALID_SEESION;
	

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, CommonBundle.class);
	}
}
