/*
 * Defines a table subpage listing JVM threads by TCB and UNIX thread id with a percentage column,
 * extending AbstractJVMSubpage. setUpViewer builds the columns and sort and registers the page for
 * double-clicks, which go to the inherited doubleClick since none is declared here. The
 * auto-navigation override shares its command string with the processes subpage.
 */
package com.ca.mat.views.subpages;

import com.ca.mat.common.table.IMATTableViewer;

import java.util.logging.Logger;

import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.swt.SWT;

/**
 * Shows JVM threads
 *
 */
public class JVMThreadsSubpage extends AbstractJVMSubpage implements IDoubleClickListener {

	static final String cacopyright = "Copyright \u00a9 2015 Example Software";


	Logger log = Logger.getLogger(this.getClass().getName());

	
	private static final String VIEWER_MEMENTO_TYPE = "pages.jvmview.threads.viewer";
	public static final String CONTEXT_HELP_ID = "com.ca.mat.help.jvmthreads";
	public static final String ID = "com.ca.mat.subpages.jvmview.threads";
	private static final String AUTONAV_COMMAND_ID = "com.ca.mat.commands.analysis.jvmview.applicationmethods";
	
	@Override
	protected void setUpViewer(IMATTableViewer viewer) {

		viewer.addColumn("Thread TCB", 7, "Thread TCB", 1);
		viewer.addColumn("UNIX Thread ID", 8, "UNIX Thread ID", 1);
		viewer.addColumn("Pct %", 4, "Pct %", 9);

		viewer.setDefaultSortDirection(SWT.DOWN);
		// Counting from zero, index 2 is Pct %, so the busiest threads are listed first.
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
	
	@Override
	protected String getAutonavigationCommandId() {
		return AUTONAV_COMMAND_ID;
	}
}
