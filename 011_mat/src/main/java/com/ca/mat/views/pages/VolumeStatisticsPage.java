/*
 * Shows per-volume statistics as a table. setUpViewer loads the "Volume Statistics" model for the
 * page's dsn and type, declares fifteen columns, sets an ascending default sort and installs the
 * model. setType reloads the model when the type changes. The remaining overrides return fixed
 * identifiers for context help and saved viewer state.
 */
package com.ca.mat.views.pages;

import com.ca.mat.common.table.IMATTableViewer;
import com.ca.mat.common.table.MATTableModel;
import com.ca.mat.managers.AnalysisManager;
import com.ca.mat.managers.Singletons;

import org.eclipse.swt.SWT;

/**
 * Volume Statistics sub-page of analysisView
 */

public class VolumeStatisticsPage extends AnalysisPageBasic {

	/** This is the page identifier */
	public static final String ID = "com.ca.mat.pages.volumestatistics";

	/**
	 * Unlike the other pages, these are instance fields rather than static constants, but they are
	 * only read. setUpViewer and setType must use the same section key so both fetch the same
	 * data.
	 */
	private final String SECTION_NAME = "Volume Statistics";

	private String VIEWER_MEMENTO_TYPE = "pages.volumestatistics.viewer";
	
	public static final String CONTEXT_HELP_ID = "com.ca.mat.help.volumestatistics";

	@Override
	protected void setUpViewer(IMATTableViewer viewer) {
		/* populate the columns of interest */
		AnalysisManager mgr = Singletons.getAnalysisManager();
		MATTableModel model;

		model = mgr.getModel(dsn,/* page name */SECTION_NAME, type);

		viewer.addColumn("Volume Serial", 5, "Volume Serial", 1);
		viewer.addColumn("Unit Number", 5, "Unit Number", 1);
		viewer.addColumn("Device Type", 5, "Device Type", 1);
		viewer.addColumn("Alloc Count", 3, "Alloc Count", 2);
		viewer.addColumn("Open Count", 3, "Open Count", 2);
		viewer.addColumn("Mounted for", 5, "Mounted for", 1);
		viewer.addColumn("Cache Options", 5, "Cache Options", 1);
		viewer.addColumn("Avg Resp Time", 5, "Avg Resp Time", 3);
		viewer.addColumn("Active Rate", 5, "Active Rate", 3);
		viewer.addColumn("Device Res", 5, "Device Res", 3);
		viewer.addColumn("Device Util", 5, "Device Util", 3);
		viewer.addColumn("Avg IOSQ Time", 5, "Avg IOSQ Time", 3);
		viewer.addColumn("Avg Pend Time", 5, "Avg Pend Time", 3);
		viewer.addColumn("Avg Conn Time", 5, "Avg Conn Time", 3);
		viewer.addColumn("Avg Disc Time", 5, "Avg Disc Time", 3);

		
		// Index 0 is "Volume Serial", so by default rows are listed by volume serial in ascending
		// order.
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

}
