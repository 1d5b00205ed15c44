/*
 * Supplies the login texts from a properties file. The first time this class is used, its static
 * block has Eclipse NLS load the loginbundle file for the current locale. NLS then copies each
 * value into the public static String field that has the same name as its key.
 */
package com.ca.db2.editor.ui.i18n;

import org.eclipse.osgi.util.NLS;

/**
 * NLS class for externalized strings.
 * 
 */
public class LoginBundle extends NLS {

	static final String cacopyright = "Copyright \u00a9 2016 Example Corp"; //$NON-NLS-1$
	
    /**
     * Classpath base name that NLS resolves to loginbundle.properties and its locale variants in
     * this package. Moving or renaming that file means changing this constant.
     */
    private static final String BUNDLE_NAME = 
    		"com.ca.db2.editor.ui.i18n.loginbundle"; //$NON-NLS-1$

    /**
     * NLS fills these fields by reflection, so they must stay public, static and non-final, and
     * each name must match a key in the properties file.
     */
    public static String ERROR;
    public static String INFORMATION;
   
    public static String COULDNOTLOGIN;
    public static String MESSAGE_DIALOG_INVALID_LICENSE;

    public static String MESSAGE_INVALID_LICENSE;
    public static String USER_NAME;
    public static String PASSWORD;
    public static String HOSTNAME;
    public static String PORT;
    public static String ERR_MSG_USER_ID;
    public static String ERR_MSG_PASSWORD;
    public static String ERR_MSG_HOSTNAME;
    public static String ERR_MSG_PORT;

    public static String BTN_LOGIN;
    public static String BTN_RESET; 
    public static String LINK_DB2PREFERENCES;
    public static String ERR_INVALID_HOSTNAME_OR_PORT; 
    public static String ERR_INVALID_CREDENTIALS;
    public static String DIALOG_TITLE;
    public static String CREDENTIAL_DETAILS;
    
    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, LoginBundle.class);
    }

}
