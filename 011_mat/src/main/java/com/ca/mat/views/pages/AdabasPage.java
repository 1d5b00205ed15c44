/*
 * Sets up the ADABAS statements table of an analysis page: eight columns, a default sort on the
 * Total % column, and a model fetched from the analysis manager by the page's DSN, section name
 * and type. setType fetches the model again whenever the report type changes.
 */
package com.ca.mat.views.pages;

import com.ca.mat.common.table.IMATTableViewer;
import com.ca.mat.common.table.MATTableModel;
import com.ca.mat.managers.AnalysisManager;
import com.ca.mat.managers.Singletons;

import org.eclipse.swt.SWT;

/**
 * The ADABAS statements page in Analysis view. 
 * 
 * This page can display the Total %, the Active % and the Wait %.
 * 
 * The following columns :	DB ID, File, CMD, CMD-IDX, CMD-ID
 * 
 *
 */
public class AdabasPage extends AnalysisPageBasic {
	static final String cacopyright = "Copyright © 2015 Example Vendor";
	
	public static final String ID = "com.ca.mat.pages.adabas";
	public static final String SECTION_NAME = "ADABAS Statements";
	private static final String VIEWER_MEMENTO_TYPE = "pages.adabas.viewer";
	public static final String CONTEXT_HELP_ID = "com.ca.mat.help.adabas";
	
	protected void setUpViewer(IMATTableViewer viewer) {
		AnalysisManager manager = Singletons.getAnalysisManager();
		viewer.addColumn("DB ID", 5, " DB ID", 1, true, false);
		viewer.addColumn("File #", 3, " File #", 1, true, true);
		viewer.addColumn("CMD", 3, " CMD", 1, true, true);
		viewer.addColumn("CMD-IDX", 5, " CMD-IDX", 1, true, true);
		viewer.addColumn("CMD-ID", 5, " CMD-ID", 1, true, true);
		viewer.addColumn("Active %", 4, " Active%", 9, true, true);
		viewer.addColumn("Wait %", 4, " Wait%", 9, true, true);
		viewer.addColumn("Total %", 4, " Total%", 9, true, true);

		// Default Sort column and direction
		viewer.setSortColumn(7);
		// Index 7 is the eighth column added above, Total %, so the table starts sorted on it with
		// SWT.DOWN.
		viewer.setSortDirection(SWT.DOWN);

		
		// The DSN and type must already be set when createControl calls this, because they select
		// the model here.
		MATTableModel model = manager.getModel(dsn, SECTION_NAME, type);
		viewer.setCATableModel(model);
	}

	public void setType(int type) {
		super.setType(type);
		// setModel ignores a model equal to the current one, and does nothing before the viewer
		// exists or once it is disposed.
		MATTableModel model = Singletons.getAnalysisManager().getModel(dsn, SECTION_NAME, type);
		setModel(model);
	}

	public String getId() {
		return ID;
	}

	public String getContextHelpId() {
		return CONTEXT_HELP_ID;
	}

	protected String getViewerMementoType() {
		return VIEWER_MEMENTO_TYPE;
	}

	
}
