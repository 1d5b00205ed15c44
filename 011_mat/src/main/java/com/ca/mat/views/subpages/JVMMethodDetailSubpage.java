/*
 * Defines a two-column table subpage of JVM execution per source line within one method, extending
 * AbstractJVMSubpage. setUpViewer builds the columns and sort, and the id, help and memento
 * overrides identify the page.
 */
package com.ca.mat.views.subpages;

import com.ca.mat.common.table.IMATTableViewer;

import java.util.logging.Logger;

import org.eclipse.swt.SWT;

/**
 * Shows JVM execution by line in the detail of one method
 *
 */
public class JVMMethodDetailSubpage extends AbstractJVMSubpage {

	static final String cacopyright = "Copyright \u00a9 2015 Example Software";


	Logger log = Logger.getLogger(this.getClass().getName());

	private static final String VIEWER_MEMENTO_TYPE = "pages.jvmview.method.detail.viewer";
	public static final String CONTEXT_HELP_ID = "com.ca.mat.help.jvmmethdet";
	public static final String ID = "com.ca.mat.subpages.jvmview.methoddetail";
	
	@Override
	protected void setUpViewer(IMATTableViewer viewer) {

		viewer.addColumn("Line Number", 7, "Line Number", 1);
		viewer.addColumn("Pct %", 4, "Pct %", 9);


		// Counting from zero, index 1 is Pct %, so the lines with the largest percentage come
		// first.
		viewer.setDefaultSortDirection(SWT.DOWN);
		viewer.setDefaultSortColumn(1);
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
