/*
 * Holds localized status and error texts for authentication, session setup, rowset fetching and
 * record changes. When the class loads, NLS copies each entry of the webserverbundle properties
 * file into the public static field named by its key.
 */
package com.ca.db2.editor.ui.i18n;

import org.eclipse.osgi.util.NLS;

/**
 * NLS class for externalized strings.
 * 
 */
public class WebServerBundle extends NLS {

	static final String cacopyright = "Copyright \u00a9 2016 Example Corp"; //$NON-NLS-1$
	
	/**
	 * Classpath base name. NLS adds the locale suffix and the .properties extension when it looks
	 * for the file.
	 */
	public static final String BUNDLE_NAME = "com.ca.db2.editor.ui.i18n.webserverbundle"; //$NON-NLS-1$

	/**
	 * Renaming any field here also means renaming its key in the properties file, because NLS
	 * matches them by name.
	 */
	public static String ERROR_AUTHENTICATION_FAILED;
	public static String ERROR_SESSION_INIT_FAILED;
	public static String INFO_AUTHENTICATION_SUCCESSFUL;
	public static String INFO_SESSION_INITIALIZED;
	public static String INFO_NOMORE_FETCHDATA;
	public static String ERROR_CLOSE_ROWSET_FAILED;
	public static String ERROR_FETCH_ROWSET_FAILED;
	public static String ERROR_UPDATE_RECORD_FAILED;
	public static String ERROR_INSERT_RECORD_FAILED;
	public static String ERROR_DELETE_RECORD_FAILED;
	public static String ERROR_OBJECT_PROPERTIES_FAILED;
	public static String ERROR_DDFREPORT_FAILED;
	public static String ERROR_SUBSYSTEM_DECP_FAILED;
	public static String ERROR_LOADING_DECP_FAILED;
	public static String ERROR_COLUMN_PROPERTIES_FAILED;
	public static String ERROR_QUERY_OBJECT_FAILED;
	public static String ERROR_QUERY_DEPENDENT_ON_SINGLETABLE_FAILED;
	public static String ERROR_QUERY_UNIQUE_CONSTRAINTS_FAILED;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, WebServerBundle.class);
	}

	/**
	 * Private constructor.
	 */
	private WebServerBundle() {
		// The class only carries static strings, so its private constructor keeps other code from
		// creating instances.
		super();
	}
}
