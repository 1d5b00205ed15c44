/*
 * Sets up a WAS page listing class name, method name and line number with active, InvWait, VolWait
 * and total percentages. setUpViewer adds seven columns, orders rows on the total and registers
 * the page for double-clicks. The help id is an instance field that callers can replace through
 * setContextHelpId.
 */
package com.ca.mat.views.subpages;

import com.ca.mat.common.table.IMATTableViewer;

import java.util.logging.Logger;

import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.swt.SWT;

public class WASClassSubpage extends AbstractWASSubpage implements
IDoubleClickListener 
{

	final static String cacopyright = "Copyright \u00A9 2015 Sample Vendor";

	Logger log  = Logger.getLogger(this.getClass().getName());

	private static final String VIEWER_MEMENTO_TYPE = "pages.wasclass";
	/**
	 * Public and mutable with a default value; getContextHelpId returns whatever was last set,
	 * including null.
	 */
	public String contextHelpId = "com.ca.mat.help.wasdummy";
	public static final String ID = "com.ca.mat.pages.wasclass"; 
	static final String AUTONAV_COMMAND_ID = "com.ca.mat.commands.analysis.wasdelays";

	@Override
	protected void setUpViewer(IMATTableViewer viewer) {
		viewer.addColumn("Class Name",5,"Class Name",1);
		viewer.addColumn("Method Name",5,"Method Name",1); 
		viewer.addColumn("Line #",5,"Line #",1); 
		viewer.addColumn("Active %",4,"Active %",3);
		viewer.addColumn("InvWait %",4,"InvWait %",3);           
		viewer.addColumn("VolWait %",4,"VolWait %",3);
		viewer.addColumn("Total %",4,"Total %",3);      

		// Index 6 is Total %, the seventh column counted from zero.
		viewer.setSortColumn(6);
		viewer.setSortDirection(SWT.DOWN);

		viewer.addDoubleClickListener(this);
	}

	@Override
	public String getContextHelpId() {
		return contextHelpId;
	}

	@Override
	public void setContextHelpId(String contextHelpId) {
		this.contextHelpId = contextHelpId;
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
