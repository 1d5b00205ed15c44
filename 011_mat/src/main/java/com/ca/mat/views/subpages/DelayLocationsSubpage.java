/*
 * Defines a table of delay locations for each module, with columns for Csect, offset, description,
 * statement, the single-letter columns D, C and X, and the active, wait and total percentages.
 * setUpViewer registers the eleven columns and sorts by total percentage, largest first. The
 * getters give the base class its help context, page ID and key for saved viewer settings.
 */
package com.ca.mat.views.subpages;

import com.ca.mat.common.table.IMATTableViewer;
import com.ca.mat.views.pages.AnalysisPageCalculated;

import java.util.logging.Logger;

import org.eclipse.swt.SWT;

/**
 * For each module (i.e. program) this page displays where the delay
 * occurs, along with mincat.
 */
public class DelayLocationsSubpage extends AnalysisPageCalculated {
	static final String cacopyright = "Copyright \u00A9 2015 CA";
	Logger log = Logger.getLogger(getClass().getName());	
	
	private final static String VIEWER_MEMENTO_TYPE = "pages.delaylocations.viewer";
	
	/**
	 * Context help ID.
	 */
	public final static String CONTEXT_HELP_ID = "com.ca.mat.help.delaylocations";
	/**
	 * ID by which this page can be invoked.
	 */
	public final static String ID = "com.ca.mat.subpages.delaylocations";
	
	@Override
	protected void setUpViewer(IMATTableViewer viewer) {
		// None of these columns passes a header text. Sort indexes follow the order of these
		// calls, so index 10 is Total %.
		viewer.addColumn("Module", 5, null, 1, true, false);
		viewer.addColumn("Csect", 5, null, 1, true, false);
		viewer.addColumn("Offset", 5, null, 10, true, true);
		viewer.addColumn("Csect Description", 7, null, 1, true, true);
		viewer.addColumn("Stmt", 5, null, 1, true, true);
		viewer.addColumn("D", 1, null, 1, true, true);
		viewer.addColumn("C", 1, null, 1, true, true);
		viewer.addColumn("X", 1, null, 1, true, true);
		viewer.addColumn("Active %", 4, null, 9, true, true);
		viewer.addColumn("Wait %", 4, null, 9, true, true);		
		viewer.addColumn("Total %", 4, null, 9, true, true);
		viewer.setSortColumn(10);
		// SWT.DOWN puts the largest total percentage at the top.
		viewer.setSortDirection(SWT.DOWN);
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
	protected String getViewerMementoType() {
		return VIEWER_MEMENTO_TYPE;
	}
}
