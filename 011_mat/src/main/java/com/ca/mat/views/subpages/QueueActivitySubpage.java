/*
 * Defines a calculated analysis page that shows per-queue activity in a table. setUpViewer adds
 * twelve columns to the viewer it is given: queue identity, request counts, activity percentages,
 * message lengths, description and API details. It then orders rows on a total-percentage column.
 * The other overrides return fixed ids for context help, the page, saved viewer state and
 * automatic navigation, and a queue manager name can be stored and read back.
 */
package com.ca.mat.views.subpages;

import com.ca.mat.common.table.IMATTableViewer;
import com.ca.mat.views.pages.AnalysisPageCalculated;

import java.util.logging.Logger;

import org.eclipse.swt.SWT;

public class QueueActivitySubpage extends AnalysisPageCalculated {

	final static String cacopyright = "Copyright \u00A9 2015 Sample Vendor";
	
	Logger log  = Logger.getLogger(this.getClass().getName());

	/**
	 * Held only for callers through the getter and setter below; nothing in this class reads it.
	 */
	private String queueManager;  // requested queue manager

	private static final String VIEWER_MEMENTO_TYPE = "pages.mqqueueactivityview.viewer";

	public static final String CONTEXT_HELP_ID = "com.ca.mat.help.mqqueueactivityview";

	public static final String ID = "com.ca.mat.subpages.mq.queueactivity";
	/**
	 * Returned by getAutonavigationCommandId as this page's navigation command id.
	 */
	public static final String AUTONAV_COMMAND_ID = "com.ca.mat.commands.analysis.mqview.codedetails";

	@Override
	protected void setUpViewer(IMATTableViewer viewer) {

		// The sort index below assumes columns are numbered in the order they are added here, so
		// reordering these calls changes which column index 5 names.
		viewer.addColumn("Queue Name",7,"Queue Name",1);
		viewer.addColumn("Queue Request",5,"Queue Request",1);
		viewer.addColumn("Number of Requests",7,"Number of Requests",2);
		viewer.addColumn("Active %",4,"Active %",9);
		viewer.addColumn("Wait %",4,"Wait %",9);           
		viewer.addColumn("Totl %",4,"Total %",9);
		viewer.addColumn("Min Msg Length",3,"Min Msg Length",2);
		viewer.addColumn("Max Msg Length",3,"Max Msg Length",2);
		viewer.addColumn("Avg Msg Length",3,"Avg Msg Length",2);
		viewer.addColumn("Queue Description",8,"Queue Description",1);
		viewer.addColumn("API Type",3,"API Type",1);
		viewer.addColumn("AMI Function",7,"AMI Function",1);

		// Index 5 is the sixth column added, Total %, when columns count from zero; SWT.DOWN is
		// SWT's descending sort direction.
		viewer.setSortColumn(5);
		viewer.setSortDirection(SWT.DOWN);
		viewer.setSortColumn(5);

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

	public String getQueueManager() {
		return queueManager;
	}

	public void setQueueManager(String queueManager) {
		this.queueManager = queueManager;
	}

}
