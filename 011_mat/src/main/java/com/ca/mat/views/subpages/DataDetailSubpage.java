/*
 * Defines a sortable table of details for each dataset, such as DD and dataset name, delay
 * percentage, block size, EXCP count, extents and volume serials. The base class calls setUpViewer
 * to register the nineteen columns and the default sorting. It uses the overridden getters to find
 * the help context, the page ID, the key for saved viewer settings and the autonavigation command.
 */
package com.ca.mat.views.subpages;

import com.ca.mat.common.table.IMATTableViewer;
import com.ca.mat.views.pages.AnalysisPageBasic;

import org.eclipse.swt.SWT;

/**
 * Expanded dataset details (EXCP, Delay %, etc).
 */
public class DataDetailSubpage extends AnalysisPageBasic {
	static final String cacopyright = "Copyright \u00A9 2015 CA";
	
	/**
	 * Key returned by getViewerMementoType for this page's saved viewer settings.
	 */
	private static final String VIEWER_MEMENTO_TYPE = "pages.datadetail.viewer";
	
	/**
	 * Context help ID.
	 */
	public static final String CONTEXT_HELP_ID = "com.ca.mat.help.dataview";
	/**
	 * ID by which this page can be invoked.
	 */
	public static final String ID = "com.ca.mat.subpages.datadetail";
	
	/**
	 * ID of the command by which this page can be autonavigated to. 
	 */
	final static String AUTONAV_COMMAND_ID = "com.ca.mat.commands.analysis.dataview.datasetdetails";
	
	public DataDetailSubpage() {
	}
	
	protected void setUpViewer(IMATTableViewer viewer) {
		viewer.addColumn("DD name", 5, "DD name", 1, true, false);
		viewer.addColumn("Dataset name", 6, "Dataset name", 1);
		viewer.addColumn("Delay %", 4, "Delay %", 9);
		viewer.addColumn("Block Size", 5, "Block Size", 2);
		viewer.addColumn("Record Length", 5, "Record Length", 2);		
		viewer.addColumn("RECFM", 5, "RECFM", 1);
		viewer.addColumn("EXCPs", 5, "EXCPs", 2);
		viewer.addColumn("Connect Time", 5, "Connect Time", 2);
		viewer.addColumn("R/W", 5, "R/W", 1);
		viewer.addColumn("DSORG", 5, "DSORG", 1);
		viewer.addColumn("Access Method", 5, "Access Method", 1);
		viewer.addColumn("Buffer Number", 5, "Buffer Number", 2);
		viewer.addColumn("Number Extents", 5, "Number Extents", 2);
		viewer.addColumn("Alloc Unit", 5, "Alloc Unit", 1);
		viewer.addColumn("PRI Size", 5, "PRI Size", 2);
		viewer.addColumn("SEC Size", 5, "SEC Size", 2);
		viewer.addColumn("Seq Nr.", 5, "Seq Nr.", 2);
		viewer.addColumn("UCB Addr", 5, "UCB Addr", 1);
		viewer.addColumn("VOLSER(s)", 5, "VOLSER(s)", 1);
				
		// Column indexes count from 0 in the order the columns are added above, so 0 is DD name
		// and 16 is Seq Nr. Reordering the addColumn calls would change which columns these
		// indexes point to.
		viewer.setSecondarySortColumn(0, 16);
		viewer.setDefaultSortColumn(0);
		// By default the table is ordered by DD name, ascending.
		viewer.setDefaultSortDirection(SWT.UP);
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
	
	@Override
	protected String getAutonavigationCommandId() {
		return AUTONAV_COMMAND_ID;
	}
}
