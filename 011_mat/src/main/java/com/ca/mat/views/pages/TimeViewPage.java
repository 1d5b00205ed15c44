/*
 * Shows the time view section as a table of observations. setUpViewer looks up the model for the
 * page's dsn and type under "TimeView", declares twelve columns in display order and installs the
 * model. setType reloads the model whenever the type changes. The remaining overrides return fixed
 * identifiers for context help, saved viewer state and autonavigation.
 */
package com.ca.mat.views.pages;

import com.ca.mat.common.table.IMATTableViewer;
import com.ca.mat.common.table.MATTableModel;
import com.ca.mat.managers.AnalysisManager;
import com.ca.mat.managers.Singletons;

import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.swt.SWT;

/**
 * Represents the "Time View" sub page of analysis view
 *
 */
public class TimeViewPage extends AnalysisPageBasic implements IDoubleClickListener {

	/** Represents the page's identifier */
	public static final String ID = "com.ca.mat.pages.timeview";
	/**
	 * Section key given to getModel; setUpViewer and setType must pass the same key so both load
	 * the same data.
	 */
	public static final String SECTION_NAME = "TimeView";
	private static final String VIEWER_MEMENTO_TYPE = "pages.timeview.viewer";
	public static final String CONTEXT_HELP_ID = "com.ca.mat.help.timeview";
	static final String AUTONAV_COMMAND_ID = "com.ca.mat.commands.analysis.timeview.details";

	@Override
	protected void setUpViewer(IMATTableViewer viewer) {
		/* populate the columns of interest */
		AnalysisManager mgr = Singletons.getAnalysisManager();
		MATTableModel model = null; // resolved below

		model = //
		mgr.getModel(dsn, /* page name */SECTION_NAME, type);

		viewer.addColumn("Sequence Number", 3, "Sequence Number", //
				2, true, false);
		viewer.addColumn("Observation Number", 3, "Observation Number", //
				2, true, false);
		viewer.addColumn("Module", 5, "Module", //
				1, true, false);
		viewer.addColumn("CSECT", 5, "CSECT", //
				1, true, false);
		viewer.addColumn("Offset", 5, "Offset", //
				10, true, false);

		viewer.addColumn("S", 1, "S", 1, true, true);
		viewer.addColumn("Det", 3, "Det", 1, true, true);

		viewer.addColumn("Calling Module", 5, "Calling Module",
				1, true, true);
		viewer.addColumn("Calling CSECT", 5, "Calling CSECT", 1,
				true, true);
		viewer.addColumn("Caller Offset", 5, "Caller Offset", 10,
				true, true);

		viewer.addColumn("Task Id", 7, "Task Id", 1, true, true);
		viewer.addColumn("Transact Code", 5, "Transact Code", 1,
				true, true);

		// Index 0 is the first column added, "Sequence Number", so by default the rows appear in
		// ascending sequence order.
		viewer.setDefaultSortColumn(0);
		viewer.setDefaultSortDirection(SWT.UP);

		setModel(model);
	}

	@Override
	public void setType(int type) {
		// The base class takes the new type before the model for that type is fetched and set.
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
