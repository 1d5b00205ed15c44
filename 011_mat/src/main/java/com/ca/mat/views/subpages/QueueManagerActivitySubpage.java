/*
 * Sets up a calculated analysis page listing activity per queue manager. setUpViewer adds five
 * columns, a queue manager name and description followed by active, wait and total percentages,
 * and orders rows on the total column. The other overrides return fixed ids for help, the page,
 * saved viewer state and navigation.
 */
package com.ca.mat.views.subpages;

import com.ca.mat.common.table.IMATTableViewer;
import com.ca.mat.views.pages.AnalysisPageCalculated;

import org.eclipse.swt.SWT;

public class QueueManagerActivitySubpage extends AnalysisPageCalculated {

	final static String cacopyright = "Copyright \u00A9 2015 Sample Vendor";

	private static final String VIEWER_MEMENTO_TYPE = "pages.mqmanagetactivityview.viewer";

	public static final String CONTEXT_HELP_ID = "com.ca.mat.help.mqmanageractivityview";

	public static final String ID = "com.ca.mat.subpages.mq.queuemanageractivity";
	/**
	 * A constant section title; nothing inside this class reads it.
	 */
	public static final String SECTION_NAME = "MQ Series" + " Activity";
	public static final String AUTONAV_COMMAND_ID = "com.ca.mat.commands.analysis.mqview.queueactivity";

	@Override
	protected void setUpViewer(IMATTableViewer viewer) {

		// Unlike the queue page, every column here passes null as the third argument.
		viewer.addColumn("Queue Manager",5,null,1); 
		viewer.addColumn("Queue Description",7,null,1);
		viewer.addColumn("Active %",4,null,9);
		viewer.addColumn("Wait %",4,null,9);           
		viewer.addColumn("Total %",4,null,9);      

		// Index 4 is Total %, the last of the five columns counted from zero.
		viewer.setSortColumn(4);
		viewer.setSortDirection(SWT.DOWN);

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
