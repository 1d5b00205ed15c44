/*
 * Message holder for the cmbundle properties. When the class is first initialized,
 * NLS.initializeMessages assigns each public static String field the value of the key with the
 * same name, preferring locale variants where present.
 */
package com.ca.db2.editor.ui.i18n;

import org.eclipse.osgi.util.NLS;

public class CMBundle extends NLS {
	static final String cacopyright = "Copyright \u00a9 2016 Example Vendor";
	private static final String BUNDLE_NAME = "com.ca.db2.editor.ui.i18n.cmbundle"; //$NON-NLS-1$

	/**
	 * Renaming a field means renaming its key, because a field with no matching key gets NLS's
	 * missing-message placeholder text.
	 */
	public static String COMMIT;
	public static String ROLLBACK;
	public static String CHANGE_TYPE;
	public static String CHANGE_STATUS;
	public static String ROW_INDEX;
	public static String OBJECT_NAME;
	public static String COLUMN;
	public static String ORIGINAL_VALUE;
	public static String MODIFIED_VALUE;
	
	public static String TOOLTIP_CHANGE_TYPE;
	public static String TOOLTIP_ROW_INDEX;
	public static String TOOLTIP_OBJECT_NAME;
	public static String TOOLTIP_COLUMN;
	public static String TOOLTIP_ORIGINAL_VALUE;
	public static String TOOLTIP_MODIFIED_VALUE;
	
	public static String INSERT;
	public static String UPDATE;
	public static String PENDING;
	public static String FAILED;
	public static String ROWKEY;
	
	public static String COMMIT_FAILED_TITLE;
	public static String COMMIT_FAILED_MSG;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, CMBundle.class);
	}
}
