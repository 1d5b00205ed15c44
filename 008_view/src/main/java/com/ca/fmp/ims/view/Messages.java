/*
 * Holds the localized user-interface strings for this view package, loaded by Eclipse NLS from the
 * resource bundle named below when the class is initialized. Each public static String field is
 * filled from the bundle key with exactly the same name. Renaming a field therefore needs the
 * matching key renamed too.
 */
package com.ca.fmp.ims.view;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	
	/**
	 * Base name of the properties bundle, resolved as messages.properties in this package plus any
	 * locale-specific variants.
	 */
	private static final String BUNDLE_NAME = "com.ca.fmp.ims.view.messages"; //$NON-NLS-1$
	
	public static String OpenDatabaseServer_1;
	public static String OpenDatabaseServer_2;
	public static String OpenDatabaseServer_3;
       
    public static String OpenDatabaseWizard_Page_Server;
    public static String OpenDatabaseWizard_Page_DBD;
    public static String OpenDatabaseWizard_Page_DBDDSN;
    public static String OpenDatabaseWizard_Page_PCB;
    public static String OpenDatabaseWizard_Page_SIX;
    public static String OpenDatabaseWizard_Page_Options;
    public static String OpenDatabaseWizard_0;

    public static String OpenDatabaseWizardPageServer_lblNewLabel_1_text;
    public static String OpenDatabaseWizardPageServer_lblNewLabel_1_text_1;
    public static String OpenDatabaseWizardPageServer_lblNewLabel_2_text;
    public static String OpenDatabaseWizardPageServer_text_1_text;
    public static String OpenDatabaseWizardPageDBD_DBDLabel_text;
    public static String OpenDatabaseWizardPageDBD_PSBLabel_text;
    public static String OpenDatabaseWizardPageDBD_Warning_Change_Log_text;
    public static String OpenDatabaseWizardPageDBD_Warning_PSBorACB_text;
    
    public static String OpenWizardHistoryEditMode;
    public static String OpenWizardHistoryDisplayMode;
    public static String OpenWizardHistorySelectionCriteria;
    public static String OpenWizardHistoryLayoutUsed;
    public static String OpenWizardHistoryCustomLayoutUsed;
	
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}
	
	/**
	 * Private so the class is only used through its static fields.
	 */
	private Messages() {}
}
