package com.ca.mat.views.pages;

import com.ca.mat.common.table.IMATTableViewer;
import com.ca.mat.common.table.MATTableModel;
import com.ca.mat.managers.AnalysisManager;
import com.ca.mat.managers.Singletons;

/**
 * This class represents the pool view page, which is a sub-page of the Main analysis view,
 * the pool view displays the buffer pool totals
 */
public class PoolViewPage extends AnalysisPageBasic {

	/** Represents the page's identifier */
	public static final String ID = "com.ca.mat.pages.poolview";
	
	/**
	 * This is the lookup key passed to the analysis manager, so it must match the section name the
	 * manager knows for this data.
	 */
	public static final String SECTION_NAME = "BufferPoolTotals";
	/**
	 * Key under which the viewer's state is persisted; changing it abandons any state saved under
	 * the old key.
	 */
	private static final String VIEWER_MEMENTO_TYPE = "pages.poolview.viewer";
	public static final String CONTEXT_HELP_ID = "com.ca.mat.help.poolview";
	private static final String AUTONAV_COMMAND_ID = "com.ca.mat.commands.analysis.poolview.pooldetails";

	/**
	 * The model is fetched by SECTION_NAME for the current dsn and type; a change of type goes
	 * through setType, which fetches it again with the same key.
	 */
	@Override
	protected void setUpViewer(IMATTableViewer viewer) {
		/* populate the columns of interest */
		AnalysisManager mgr = Singletons.getAnalysisManager();
		MATTableModel model = null; // resolved below

		model = //
		mgr.getModel(dsn, /* page name */SECTION_NAME, type);

		viewer.addColumn("Type", 5, "Type", 1);
		viewer.addColumn("Group", 5, "Group", 1);
		viewer.addColumn("Category", 8, "Category", 1);

		setModel(model);
	}

	@Override
	public void setType(int type) {
		// The super call runs first so that the page's stored type matches the type used for the
		// new model lookup below.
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
