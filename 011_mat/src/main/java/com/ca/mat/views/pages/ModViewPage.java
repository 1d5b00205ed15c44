/*
 * Lists modules and their csects for a dataset in a sortable table fed by the ModView section of
 * the analysis. setUpViewer defines the columns and loads the model for the current dataset and
 * type, and setType reloads it for a new type. Double-clicks come back to this page. The memento
 * key and the autonavigation command are fixed constants.
 */
package com.ca.mat.views.pages;

import com.ca.mat.common.table.IMATTableViewer;
import com.ca.mat.common.table.MATTableModel;
import com.ca.mat.managers.AnalysisManager;
import com.ca.mat.managers.Singletons;

import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.swt.SWT;

public class ModViewPage extends AnalysisPageBasic implements IDoubleClickListener {
	static final String cacopyright = "Copyright \u00a9 2015 Example Corp";

	public static final String ID = "com.ca.mat.pages.modview";
	public static final String SECTION_NAME = "ModView";
	private static final String VIEWER_MEMENTO_TYPE = "pages.modview.viewer";
	static final String AUTONAV_COMMAND_ID = "com.ca.mat.commands.analysis.modview.suggest";
	public static final String CONTEXT_HELP_ID = "com.ca.mat.help.modview";


	@Override
	protected void setUpViewer(IMATTableViewer viewer) {
		AnalysisManager manager = Singletons.getAnalysisManager();
		MATTableModel model = null;

		// Fetched before the columns are defined but set only after them, so the model is shown
		// against the full column set. Unlike the log page, there is no fallback to another type.
		model = manager.getModel(this.dsn, SECTION_NAME, this.type);

		// Nineteen columns in fixed order. The sort index used below counts from Module as 0.
		viewer.addColumn("Module", 5, "Module", 1, true, false);
		viewer.addColumn("Csect", 5, "Csect", 1, true, false);
		viewer.addColumn("Offset", 5, "Offset", 10, true, true);
		viewer.addColumn("Length", 5, "Length", 10, true, true);
		viewer.addColumn("Csect Description", 7, "Csect Description", 1, true, true);
		viewer.addColumn("L", 1, "L", 1, true, true);
		viewer.addColumn("Pct", 4, "Pct", 9, true, true);
		viewer.addColumn("Entry Type", 3, "Entry Type", 1, true, true);
		viewer.addColumn("Date Stamp", 5, "Date Stamp", 4, true, true);
		viewer.addColumn("Processor ID", 5, "Processor ID", 1, true, true);
		viewer.addColumn("Processor Version", 5, "Processor Version", 1, true, true);
		viewer.addColumn("AMODE", 3, "AMODE", 1, true, true);
		viewer.addColumn("RMODE", 3, "RMODE", 1, true, true);
		viewer.addColumn("R N", 2, "R N", 1, true, true);
		viewer.addColumn("R U", 2, "R U", 1, true, true);
		viewer.addColumn("O V", 2, "O V", 1, true, true);
		viewer.addColumn("L D", 2, "L D", 1, true, true);
		viewer.addColumn("E X", 2, "E X", 1, true, true);
		viewer.addColumn("Data Set", 6, "Data Set", 1, true, true);

		// The default order is by Module, ascending.
		viewer.setDefaultSortColumn(0);
		viewer.setDefaultSortDirection(SWT.UP);

		this.setModel(model);
		viewer.addDoubleClickListener(this);
	}

	@Override
	public void setType(int type) {
		// The base handling runs first, then the model for the new type replaces the current one.
		// Whatever getModel returns, null included, goes straight to setModel.
		super.setType(type);
		MATTableModel model = Singletons.getAnalysisManager().getModel(dsn, SECTION_NAME, type);
		this.setModel(model);
	}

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
