/*
 * Sets up a USS page listing threads by Thread ID with active, wait and total percentages.
 * setUpViewer adds the four columns, orders rows on the total column and registers the page for
 * double-clicks. The other overrides return fixed ids for help, the page, saved viewer state and
 * navigation.
 */
package com.ca.mat.views.subpages;

import com.ca.mat.common.table.IMATTableViewer;

import java.util.logging.Logger;

import org.eclipse.swt.SWT;

public class USSThreadsSubpage extends AbstractUSSSubpage {

	final static String cacopyright = "Copyright \u00A9 2015 Sample Vendor";

	public static final String ID = "com.ca.mat.subpages.uss.threads";
	private static final String VIEWER_MEMENTO_TYPE = "pages.ussview.threads.viewer";
	public static final String CONTEXT_HELP_ID = "com.ca.mat.help.ussthreads";
	private static final String AUTONAV_COMMAND_ID = "com.ca.mat.commands.analysis.ussview.ussfunctions";


	Logger log  = Logger.getLogger(this.getClass().getName());

	@Override
	protected void setUpViewer(IMATTableViewer viewer) {

		viewer.addColumn("Thread ID",7,"Thread ID",1); 
		// The third argument, Actv %, differs from the Active % header used as the first.
		viewer.addColumn("Active %",4,"Actv %",9);
		viewer.addColumn("Wait %",4,"Wait %",9);           
		viewer.addColumn("Total %",4,"Total %",9);      

		// Index 3 is Total %, the last of the four columns counted from zero.
		viewer.setSortColumn(3);
		viewer.setSortDirection(SWT.DOWN);

		viewer.addDoubleClickListener(this);

	} // setUpViewer

	@Override
	public String getContextHelpId() {
		return CONTEXT_HELP_ID;
	}

	@Override
	public String getId() {
		return ID;
	}

	@Override
	protected String getViewerMementoType() {
		return VIEWER_MEMENTO_TYPE;
	}

	@Override
	protected String getAutonavigationCommandId() {
		return AUTONAV_COMMAND_ID;
	}

}
