/*
 * Defines a table subpage of JVM execution per class and method, extending AbstractJVMSubpage.
 * setUpViewer builds three columns, sorts by percentage and registers the page as double-click
 * listener. The doubleClick handler is inherited, since this class declares none.
 * getAutonavigationCommandId returns the method-details command id.
 */
package com.ca.mat.views.subpages;

import com.ca.mat.common.table.IMATTableViewer;

import java.util.logging.Logger;

import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.swt.SWT;

/**
 * Shows JVM execution by method
 *
 */
public class JVMMethodsSubpage extends AbstractJVMSubpage implements IDoubleClickListener {

	static final String cacopyright = "Copyright \u00a9 2015 Example Software";


	Logger log = Logger.getLogger(this.getClass().getName());

	private static final String VIEWER_MEMENTO_TYPE = "pages.jvmview.methods.viewer";
	public static final String CONTEXT_HELP_ID = "com.ca.mat.help.jvmmethods";
	public static final String ID = "com.ca.mat.subpages.jvmview.methods";
	
	private static final String AUTONAV_COMMAND_ID = "com.ca.mat.commands.analysis.jvmview.methoddetails";

	
	@Override
	protected void setUpViewer(IMATTableViewer viewer) {

		viewer.addColumn("Class.Method", 8, "Class.Method", 1);
		viewer.addColumn("Class Source", 7, "Class Source", 1);
		viewer.addColumn("Pct %", 4, "Pct %", 9);

		viewer.setDefaultSortDirection(SWT.DOWN);
		// Counting from zero, index 2 is Pct %, sorted largest first.
		viewer.setDefaultSortColumn(2);
		
		viewer.addDoubleClickListener(this);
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
	
	/**
	 * This id differs from the processes and threads pages, which both return the
	 * application-methods command id.
	 */
	@Override
	protected String getAutonavigationCommandId() {
		return AUTONAV_COMMAND_ID;
	}
}
