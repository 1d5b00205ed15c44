/*
 * Defines a table subpage of database access per IMS DBD, with a name column and active, wait and
 * total percentages, driven by the inherited page through setUpViewer and the id, help and memento
 * overrides.
 */
package com.ca.mat.views.subpages;

import com.ca.mat.common.table.IMATTableViewer;
import com.ca.mat.views.pages.AnalysisPageBasic;

import org.eclipse.swt.SWT;

/**
 * Database access by IMS DBD
 *
 */

public class IMSDBDDetailSubpage extends AnalysisPageBasic {

	static final String cacopyright = "Copyright \u00a9 2015 Example Software";

	private static final String VIEWER_MEMENTO_TYPE = "pages.imsdbd.viewer";
	public static final String CONTEXT_HELP_ID = "com.ca.mat.help.imsdbd";
	private static final String ID = "com.ca.mat.subpages.imsdbd";
	
	@Override
	protected void setUpViewer(IMATTableViewer viewer) {

		viewer.addColumn("DBD Name", 5, "DBD Name", 1, true, false);
		viewer.addColumn("Active %", 4, "Active %", 9);
		viewer.addColumn("Wait %", 4, "Wait %", 9);
		viewer.addColumn("Total %", 4, "Total %", 9);

		// This page calls setSortColumn and setSortDirection instead of the default-sort setters
		// that the sibling pages use. Counting from zero, index 3 is Total %.
		viewer.setSortColumn(3);
		viewer.setSortDirection(SWT.DOWN);
	}

	@Override
	protected String getViewerMementoType() {
		return VIEWER_MEMENTO_TYPE;
	}

	/**
	 * Return the help ID
	 */
	@Override
	public String getContextHelpId() {
		return CONTEXT_HELP_ID;
	}

	/**
	 * Return the subpage ID
	 */
	@Override
	public String getId() {
		return ID;
	}
	

}
