package com.ca.db2.editor.ui.i18n;

import org.eclipse.osgi.util.NLS;

/**
 * NLS class for externalized strings.
 * 
 */
public class ValidatorBundle extends NLS {

    static final String cacopyright = "Copyright \u00a9 2016 Example Corp"; //$NON-NLS-1$

    /**
     * Base name of the properties file; NLS looks up the localized variants from it.
     */
    public static final String BUNDLE_NAME = "com.ca.db2.editor.ui.i18n.validatorbundle"; //$NON-NLS-1$

    /**
     * Bound by name to the key ERROR_INVALID_NUMBER in the bundle file.
     */
    public static String ERROR_INVALID_NUMBER;

    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, ValidatorBundle.class);
    }

    /**
     * Private constructor.
     */
    private ValidatorBundle() {
        // The private constructor keeps this holder of static messages from being instantiated.
        super();
    }

}
