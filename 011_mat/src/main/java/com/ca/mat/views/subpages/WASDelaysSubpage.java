/*
 * Sets up a WAS page listing delays with active, InvWait, VolWait and total percentages.
 * setUpViewer adds five columns, orders rows on the total and registers this page, through its own
 * doubleClick, as the viewer's double-click listener. The other overrides return fixed ids for
 * help, the page and saved viewer state.
 */
package com.ca.mat.views.subpages;

import com.ca.mat.common.table.IMATTableViewer;

import java.util.logging.Logger;

import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.swt.SWT;

public class WASDelaysSubpage extends AbstractWASSubpage implements
IDoubleClickListener 
{

	final static String cacopyright = "Copyright \u00A9 2015 Sample Vendor";

	Logger log  = Logger.getLogger(this.getClass().getName());

	private static final String VIEWER_MEMENTO_TYPE = "pages.wasdelays";

	public static final String CONTEXT_HELP_ID = "com.ca.mat.help.wasdelays";

	public static final String ID = "com.ca.mat.pages.wasdelays";

	@Override
	protected void setUpViewer(IMATTableViewer viewer) {

		viewer.addColumn("Delay",7,"Delay",1);
		viewer.addColumn("Active %",4,"Active %",3);
		viewer.addColumn("InvWait %",4,"InvWait %",3);           
		viewer.addColumn("VolWait %",4,"VolWait %",3);
		viewer.addColumn("Total %",4,"Total %",3);      

		// Index 4 is Total %, the last column counted from zero; SWT.DOWN is descending.
		viewer.setSortColumn(4);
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
	public void doubleClick(DoubleClickEvent event) {
		
	}

}
