/*
 * Defines a calculated analysis report of caller ID rows. It declares the table's six columns and
 * its default sort, and returns fixed identifiers when the framework asks for context help, page
 * identity, viewer state and autonavigation.
 */
package com.ca.mat.views.subpages;

import com.ca.mat.common.table.IMATTableViewer;
import com.ca.mat.views.pages.AnalysisPageCalculated;

import java.util.logging.Logger;

/**
 * Report page listing caller ID information.
 */
public class CallerIdSubpage extends AnalysisPageCalculated {
	
	static final String cacopyright = "Copyright \u00a9 2015 Acme";
	Logger log  = Logger.getLogger(this.getClass().getName()); 
	/**
	 * Returned by getViewerMementoType.
	 */
	private static final String VIEWER_MEMENTO_TYPE = "pages.callerid.viewer";
	public static final String CONTEXT_HELP_ID = "com.ca.mat.help.callerid";
	/**
	 * Returned by getId to identify this page.
	 */
	public static final String ID = "com.ca.mat.subpages.callerid";
	
	/**
	 * Returned by getAutonavigationCommandId.
	 */
	static final String AUTONAV_COMMAND_ID = "com.ca.mat.commands.analysis.callerid.listing";
	
	@Override
	protected void setUpViewer(IMATTableViewer viewer) {
		// The numeric and boolean arguments are passed to IMATTableViewer.addColumn as given.
		viewer.addColumn("Module",
				5,
				"Module",
				1,
				true,
				false);

		viewer.addColumn("Csect",
				5,
				"Csect",
				1,
				true,
				false);

		viewer.addColumn("Offset",
				5,
				"Offset",
				1,
				true,
				true);

		viewer.addColumn("Stmt",
				5,
				"Stmt",
				2,
				true,
				true);
		
		viewer.addColumn("Csect Description",
				7,
				"Csect Description",
				1,
				true,
				true);	


        viewer.addColumn("Pct %",
        		4,
        		"Pct",
        		9,
        		true,
        		true);
        


		// The default sort column and direction are set after all six columns have been added.
		viewer.setDefaultSortColumn(5);
		viewer.setDefaultSortDirection(1024);
	}

	@Override
	public String getContextHelpId() {
		return CONTEXT_HELP_ID;
	}

	@Override
	public String getId() {
		return ID;
	}

	@Override
	public String getViewerMementoType() {
		return VIEWER_MEMENTO_TYPE;
	}
	
	@Override
	protected String getAutonavigationCommandId() {
		return AUTONAV_COMMAND_ID;
	}
}
