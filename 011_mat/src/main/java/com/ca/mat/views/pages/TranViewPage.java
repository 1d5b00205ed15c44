/*
 * Shows the transaction view section as a table. setUpViewer loads the "TranView" model for the
 * page's dsn and type, then declares twelve columns and sorts by "Total %" descending. It blanks
 * each column whose backing data the model lacks, installs the model and registers the page as the
 * viewer's double-click listener. setType reloads the model when the type changes. The remaining
 * overrides return fixed identifiers.
 */
package com.ca.mat.views.pages;

import com.ca.mat.common.table.IMATTableViewer;
import com.ca.mat.common.table.MATTableModel;
import com.ca.mat.managers.AnalysisManager;
import com.ca.mat.managers.Singletons;

import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.swt.SWT;

/**
 * Represents the "Tran View" sub page of analysis view
 *
 */
public class TranViewPage extends AnalysisPageBasic implements IDoubleClickListener {

	/** Represents the page's identifier */
	public static final String ID = "com.ca.mat.pages.tranview";
	private static final String VIEWER_MEMENTO_TYPE = "pages.tranview.viewer";
	public static final String CONTEXT_HELP_ID = "com.ca.mat.help.tranview";
	public static final String AUTONAV_COMMAND_ID = "com.ca.mat.commands.analysis.tranview.delaydetails";
	public static final String SECTION_NAME = "TranView";

	@Override
	protected void setUpViewer(IMATTableViewer viewer) {
		/* populate the columns of interest */

		AnalysisManager mgr = Singletons.getAnalysisManager();
		MATTableModel model = null; // resolved below

		model = //
		mgr.getModel(dsn, /* page name */SECTION_NAME, type);

		viewer.addColumn("TRAN", 5, "TRAN ", 1, true, false);
		viewer.addColumn("D", 1, "D ", 1, true, true);
		viewer.addColumn("#Trans", 3, "#Trans ", 2, true, true);
		viewer.addColumn("Avg RESP", 5, "Avg RESP ", 2, true,
				true);
		viewer.addColumn("Tot CPU", 5, "Tot CPU ", 2, true, true);
		viewer.addColumn("Avg CPU", 5, "Avg CPU ", 2, true, true);

		viewer.addColumn("Active %", 4, "Actv% ", 9, true, true);
		viewer.addColumn("Data %", 4, "Data% ", 9, true, true);
		viewer.addColumn("Other %", 4, "Other% ", 9, true, true);
		viewer.addColumn("Total %", 4, "Total% ", 9, true, true);
		viewer.addColumn("Average SUs", 5, "Average SUs ", 2,
				true, true);
		viewer.addColumn("Total SUs", 5, "Total SUs ", 2, true,
				true);

		// Index 9, counted from zero, is "Total %", the tenth column added.
		viewer.setSortColumn(9);
		viewer.setSortDirection(SWT.DOWN);
		// set empty columns based on model if data not available
		if (model != null) {
			if (!model.containsColumn("TRNUM")) {
				viewer.setColumnEmpty(2);
			}
			if (!model.containsColumn("RESPSEC")) {
				viewer.setColumnEmpty(3);
			}
			if (!model.containsColumn("CPUSEC")) {
				viewer.setColumnEmpty(4);
			}
			if (!model.containsColumn("CPUTRN")) {
				viewer.setColumnEmpty(5);
			}
			if (!model.containsColumn("AVGSUS")) {
				viewer.setColumnEmpty(10);
			}
			if (!model.containsColumn("TOTSUS")) {
				viewer.setColumnEmpty(11);
			}
		}
		setModel(model);
		viewer.addDoubleClickListener(this);
	}

	@Override
	public void setType(int type) {
		// Only the model is replaced here. The column blanking in setUpViewer is not run again for
		// the newly loaded model.
		super.setType(type);

		// Reload model when the type changes
		MATTableModel model = Singletons.getAnalysisManager().getModel(dsn, SECTION_NAME, type);
		setModel(model);
	}

	/**
	 *  {@inheritDoc}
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
