/*
 * Shows the task view section of an analysis as a table. setUpViewer fetches the model for the
 * page's dsn and type from the analysis manager under the "TaskView" section name, declares eight
 * columns, sorts them and installs the model. setType repeats the same lookup after the base class
 * takes the new type, so the table follows type changes. The remaining overrides return the fixed
 * identifiers the base page uses for context help, saved viewer state and autonavigation.
 */
package com.ca.mat.views.pages;

import com.ca.mat.common.table.IMATTableViewer;
import com.ca.mat.common.table.MATTableModel;
import com.ca.mat.managers.AnalysisManager;
import com.ca.mat.managers.Singletons;

import org.eclipse.swt.SWT;

/**
 * Represents the "Task View" sub page of analysis view
 *
 */
public class TaskViewPage extends AnalysisPageBasic {

	/** Represents the page's identifier */
	public static final String ID = "com.ca.mat.pages.taskview";
	public static final String SECTION_NAME = "TaskView";
	private static final String VIEWER_MEMENTO_TYPE = "pages.taskview.viewer";
	static final String AUTONAV_COMMAND_ID = "com.ca.mat.commands.analysis.taskview.delaydetails";
	public static final String CONTEXT_HELP_ID = "com.ca.mat.help.taskview";

	@Override
	protected void setUpViewer(IMATTableViewer viewer) {
		/* populate the columns of interest */

		MATTableModel model = null;
		AnalysisManager mgr = Singletons.getAnalysisManager();
		model = //
		mgr.getModel(dsn, /* page name */SECTION_NAME, type);

		viewer.addColumn("Program ", 5, "Program ", //
				1, true, true);
		viewer.addColumn("Active %", 4, "Actv %", //
				9, true, true);
		viewer.addColumn("Data %", 4, "Data %", //
				9, true, true);
		viewer.addColumn("System %", 4, "System %", //
				9, true, true);
		viewer.addColumn("VolWait %", 4, "VolWait %", //
				9, true, true);
		viewer.addColumn("InvWait %", 4, "InvWait %", //
				9, true, true);
		viewer.addColumn("Other %", 4, "Other %", //
				9, true, true);
		viewer.addColumn("Total %", 4, "Total %", //
				9, true, true);

		// Sort indexes count from zero in the order of the addColumn calls above, so 7 is the
		// eighth column, "Total %"; SWT.DOWN puts the largest totals first.
		viewer.setSortColumn(7);
		viewer.setSortDirection(SWT.DOWN);

		setModel(model);
	}

	@Override
	public void setType(int type) {
		// The base class takes the new type first, then the table is re-pointed at the model
		// stored for that type under the same section name.
		super.setType(type);

		// Reload model when the type changes
		MATTableModel model = Singletons.getAnalysisManager().getModel(dsn, SECTION_NAME, type);
		setModel(model);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getId() {
		return ID;
	}

	@Override
	public String getContextHelpId() {
		return CONTEXT_HELP_ID;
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
