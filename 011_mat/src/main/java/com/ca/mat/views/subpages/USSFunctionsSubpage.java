/*
 * Sets up a USS page listing functions with their MVS program and active, wait and total
 * percentages. setUpViewer adds the five columns, orders rows on the total column and registers
 * the page as a double-click listener on the viewer. The other overrides return fixed ids for
 * help, the page, saved viewer state and navigation.
 */
package com.ca.mat.views.subpages;

import com.ca.mat.common.table.IMATTableViewer;

import java.util.logging.Logger;

import org.eclipse.swt.SWT;

public class USSFunctionsSubpage extends AbstractUSSSubpage {

	final static String cacopyright = "Copyright \u00A9 2015 Sample Vendor";

	Logger log  = Logger.getLogger(this.getClass().getName());

	public static final String ID = "com.ca.mat.subpages.uss.functions";
	private static final String VIEWER_MEMENTO_TYPE = "pages.ussview.functions.viewer";
	public static final String CONTEXT_HELP_ID = "com.ca.mat.help.ussfunctions";
	private static final String AUTONAV_COMMAND_ID = "com.ca.mat.commands.analysis.ussview.codedetails";

	@Override
	protected void setUpViewer(IMATTableViewer viewer) {

		viewer.addColumn("Function",7,"Function",1,true,false); 
		viewer.addColumn("MVS Program",5,"MVS Program",1);
		viewer.addColumn("Active %",4,"Active %",9);
		viewer.addColumn("Wait %",4,"Wait %",9);           
		viewer.addColumn("Total %",4,"Total %",9);      

		// Index 4 is Total %, the last column counted from zero; SWT.DOWN is descending.
		viewer.setSortColumn(4);
		viewer.setSortDirection(SWT.DOWN);

		// The page itself is the listener; no doubleClick is declared here, so the handling comes
		// from the superclass.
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
