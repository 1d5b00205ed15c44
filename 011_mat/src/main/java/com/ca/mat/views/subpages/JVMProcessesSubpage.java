/*
 * Defines a table subpage listing JVM processes with release, percentage and information columns,
 * extending AbstractJVMSubpage. setUpViewer builds the columns and sort and registers the page for
 * double-clicks. Those clicks go to the inherited doubleClick, because this class declares none.
 * The auto-navigation override returns the same command string as the threads subpage.
 */
package com.ca.mat.views.subpages;

import com.ca.mat.common.table.IMATTableViewer;

import java.util.logging.Logger;

import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.swt.SWT;

/**
 * Shows JVM processes
 *
 */
public class JVMProcessesSubpage extends AbstractJVMSubpage implements IDoubleClickListener {

	static final String cacopyright = "Copyright \u00a9 2015 Example Software";


	Logger log = Logger.getLogger(this.getClass().getName());

	private static final String VIEWER_MEMENTO_TYPE = "pages.jvmview.processes.viewer";
	public static final String CONTEXT_HELP_ID = "com.ca.mat.help.jvmprocesses";
	public static final String ID = "com.ca.mat.subpages.jvmview.processes";
	private static final String AUTONAV_COMMAND_ID = "com.ca.mat.commands.analysis.jvmview.applicationmethods";
	
	@Override
	protected void setUpViewer(IMATTableViewer viewer) {

		viewer.addColumn("Process ID", 7, " Process ID", 1);
		viewer.addColumn("JVM Release", 5, "JVM Release", 1);
		viewer.addColumn("Pct %", 4, " Pct %", 9);
		viewer.addColumn("JVM Information", 10, "JVM Information", 1);

		// Counting from zero, index 2 is Pct %, which sits before the wider information column,
		// and it is sorted largest first.
		viewer.setDefaultSortColumn(2);
		viewer.setDefaultSortDirection(SWT.DOWN);
		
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
	 * The constant is private here, and the threads page keeps its own copy of the same string.
	 */
	@Override
	protected String getAutonavigationCommandId() {
		return AUTONAV_COMMAND_ID;
	}
}
