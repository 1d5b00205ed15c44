/*
 * Sets up a basic analysis page showing SSA rows in eight columns: SSA#, segment, command, field,
 * operator, value, hex value and LogiOp. setUpViewer keeps a reference to the viewer it is given
 * and sets a default sort on the first column. The other overrides supply the help id, page id and
 * memento type.
 */
package com.ca.mat.views.subpages;

import com.ca.mat.common.table.IMATTableViewer;
import com.ca.mat.views.pages.AnalysisPageBasic;

import org.eclipse.swt.SWT;

public class SSASubpage extends AnalysisPageBasic {

	final static String cacopyright = "Copyright \u00A9 2015 Sample Vendor";


	public static final String CONTEXT_HELP_ID = "com.ca.mat.help.ssa";

	/**
	 * Assigned in setUpViewer, so it stays null until the viewer has been set up.
	 */
	private IMATTableViewer viewer;

	private static final String ID = "com.ca.mat.subpages.ssa";

	@Override
	protected void setUpViewer(IMATTableViewer viewer) {

		this.viewer = viewer;
		viewer.addColumn("SSA#",5,"SSA#",2,true,false); 
		viewer.addColumn("Segment",5,"Segment",1);
		viewer.addColumn("Cmd",5,"Cmd",1);           
		viewer.addColumn("Field",5,"Field",1);      
		viewer.addColumn("Operator",5,"Operator",1);      
		viewer.addColumn("Value",5,"Value",1,true,false);      
		viewer.addColumn("Hex Value",5,"Hex Value",1,true,false);      
		viewer.addColumn("LogiOp",5,"LogiOp",1);      

		// Column 0 is SSA#; SWT.UP is ascending, and this sets the default sort rather than the
		// current sort that sibling pages set.
		viewer.setDefaultSortColumn(0);
		viewer.setDefaultSortDirection(SWT.UP);

	} // setUpViewer

	@Override
	public String getContextHelpId() {
		return CONTEXT_HELP_ID;
	}

	@Override
	public String getId() {
		return ID;
	}

	public void hideValueColumns() {
		// intentionally does nothing
	}

	@Override
	protected String getViewerMementoType() {
		return VIEWER_MEMENTO_TYPE;
	}

	/**
	 * Declared after the getter that returns it, which is harmless because static finals are
	 * initialised before any instance method runs.
	 */
	private static final String VIEWER_MEMENTO_TYPE = "pages.ssa.viewer";

}
