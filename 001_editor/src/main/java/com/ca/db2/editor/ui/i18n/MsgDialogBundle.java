/*
 * Supplies default dialog titles and dialog messages. Its static block has NLS fill each public
 * String field from the msgdialogbundle properties entry whose key matches the field's name.
 */
package com.ca.db2.editor.ui.i18n;

import org.eclipse.osgi.util.NLS;

/**
 * NLS class for externalized strings.
 */
public class MsgDialogBundle extends NLS {

    static final String cacopyright = "Copyright \u00a9 2016 Example Corp"; //$NON-NLS-1$

    private static final String BUNDLE_NAME = 
            "com.ca.db2.editor.ui.i18n.msgdialogbundle"; //$NON-NLS-1$

    /**
     * Renaming any field below also means renaming its key in msgdialogbundle.properties.
     */
    public static String CONFIRM_DIALOG_DEFAULT_TITLE;
    public static String ERROR_DIALOG_DEFAULT_TITLE;
    public static String WARNING_DIALOG_DEFAULT_TITLE;

    public static String ERROR_ADDROW_COLUMNS_HIDDEN;
    public static String ERROR_ADDROW_MULTISOURCE_VIEW;
    public static String CONFIRM_CLOSING_TABLE_PENDING_CHANGES;

    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, MsgDialogBundle.class);
    }

}
