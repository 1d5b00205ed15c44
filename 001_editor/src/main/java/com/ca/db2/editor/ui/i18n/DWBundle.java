/*
 * Message holder for the dwbundle properties. When the class is first initialized,
 * NLS.initializeMessages runs once and assigns every public static String field the text of the
 * key named identically, with locale-specific files preferred. A field added without a key
 * receives NLS's missing-message placeholder instead of null.
 */
package com.ca.db2.editor.ui.i18n;

import org.eclipse.osgi.util.NLS;

/**
 * Implements Data Window internationalisation.
 * This class contains all the I18n resources for data window.
 * 
 */
public class DWBundle extends NLS
{
	static final String cacopyright = "Copyright \u00a9 2016 Example Vendor";
	/**
	 * Unlike the other bundles in this package, the base name is public, so code outside the class
	 * can refer to it.
	 */
	public static final String BUNDLE_NAME = "com.ca.db2.editor.ui.i18n.dwbundle"; //$NON-NLS-1$

	/**
	 * Each field is filled once at class initialization; assigning to one at runtime changes the
	 * text for every later reader.
	 */
	public static String INFORMATION;
	public static String QUESTION;
	public static String WARNING;
	public static String ERROR;
	/**
	 * The space before the semicolon is irrelevant; the key is the identifier CATALOGTABLE.
	 */
	public static String CATALOGTABLE ;
	public static String NOEVENT;
	public static String ROLLBACKCHANGES;
	public static String LABEL_ADDROW;
	public static String LABEL_ADDROW_INPUT_TITLE;
	public static String LABEL_ADDROW_INPUT;
	public static String MSG_ROWS_ADDED_TO_DW;
	public static String LABEL_COPYROW;
	public static String LABEL_COPYROW_INPUT_TITLE;
	public static String LABEL_COPYROW_INPUT;
	public static String LABEL_COMMIT_CHANGES;
	public static String LABEL_ROLLBACK_CHANGES;
	public static String LABEL_REFRESH;
	public static String LABEL_MODIFY_FILTER;
	public static String NULL_VALUE_TEXT;
	public static String ADD_ROW_TEXT;
	public static String MESSAGE_NO_UNIQUE_CONSTRAINTS;
	public static String MESSAGE_HAS_ONLY_UNSUPPORTED_DATATYPES;
	public static String MESSAGE_UNSUPPORTED_DATATYPES_DISCARDED;
	public static String MESSAGE_PROBLEM_FINDING_COLUMNS;
	public static String COLUMN_PROPERTIES;
	public static String INVALID_VALUE;
	public static String ERR_MSG_NOTNULL;
	public static String ERR_MSG_OUT_OF_RANGE;
	public static String ERR_MSG_INVALID_DATA_FOR_NUMERIC;
	public static String ERR_MSG_INVALID_DATA_FOR_DATE;
	public static String ERR_MSG_INVALID_DATA_FOR_CHARSTRING;
	public static String ERR_MSG_INVALID_SCALE;
	public static String ERR_MSG_INVALID_DATA_FOR_FLOAT;
	public static String EDIT_MODE;
	public static String READONLY_MODE;	
	public static String COMMIT;	
	public static String ROLLBACK;
	public static String NO_RECORDS_EXISTS;
	public static String VIEW_CREATED_FROM_MULTIPLE_SOURCES;
	public static String FILTER_INITIAL_TEXT;
	public static String ERR_INVALID_YEAR;
	public static String ERR_INVALID_MONTH;
	public static String ERR_INVALID_DAY;
	public static String ERR_INVALID_DATE;
	public static String ERR_INVALID_HOUR;
	public static String ERR_INVALID_MINUTE;
	public static String ERR_INVALID_SECOND;
	public static String ERR_INVALID_TIME;
	public static String ERR_INVALID_TIME_FORMAT;
	public static String ERR_INVALID_MINS_SECS;
	public static String ERR_INVALID_TIMESTAMP;
	/**
	 * Keys must match these spellings exactly, for instance ERR_INVALID_TIMESTMP_FORMAT and
	 * ERR_INVALID_TIMESTMPTZ_MINS, or the placeholder text appears.
	 */
	public static String ERR_INVALID_TIMESTMP_FORMAT;
	public static String ERR_INVALID_TIMESTMPTZ_MINS;
	public static String ERR_INVALID_TZHOUR;
	public static String ERR_INVALID_TIMESTAMP_NANOSECONDS;
	public static String ERR_MAXDATE_TIMESTAMP;
	public static String ERR_MAXDATE_TIMESTZ;
	public static String ERR_INVALID_TIME_00_PM;
	public static String SET_NULL;
	public static String START_BRACKET;
	public static String COLUMN_NAME;
	public static String OPERATOR;
	public static String VALUE;
	public static String END_BRACKET;
	public static String CONJUNCTION;
	public static String WHERE_CLAUSE;
	public static String ORDER_BY;
	public static String QUERY_EDITOR;
	public static String EXPAND_ALL;
	public static String COLLAPSE_ALL;
	public static String COPY_SQL; 
	public static String RESET_BTN;
	public static String FILTER_DIALOG_TITLE;
	public static String FILTER_DIALOG_MSG;
	public static String ERR_TITLE_PROBLEM_WHILE_REMOVING;
	public static String ERR_MSG_PROBLEM_WHILE_REMOVING;
	public static String INFO_MSG_COLUMNS_MISSING;
	public static String WRN_MSG_WHERE_CLAUSE;
	/**
	 * A field added here needs a matching key in dwbundle.properties; otherwise NLS fills it with
	 * the missing-message placeholder.
	 */
	public static String ERR_MSG_LAYOUT_NOT_SAVED;
	

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, DWBundle.class);
	}
}
