/*
 * Defines a table subpage of link suggestions per csect, with offset, length and percentage
 * columns, driven by the inherited page through setUpViewer and the id, help and memento
 * overrides.
 */
package com.ca.mat.views.subpages;

import com.ca.mat.common.table.IMATTableViewer;
import com.ca.mat.views.pages.AnalysisPageBasic;

import org.eclipse.swt.SWT;

/**
 * Viewer for Link Suggestions
 *
 */

public class LinkSuggestionsSubpage extends AnalysisPageBasic {

	static final String cacopyright = "Copyright \u00a9 2015 Example Software";

	public static final String CONTEXT_HELP_ID = "com.ca.mat.help.linksuggestions";
	private static final String ID = "com.ca.mat.subpages.linksuggestions";
	private static final String VIEWER_MEMENTO_TYPE = "pages.linksuggestions.viewer";
	
	@Override
	protected String getViewerMementoType() {
		return VIEWER_MEMENTO_TYPE;
	}
	
	@Override
	protected void setUpViewer(IMATTableViewer viewer) {
		viewer.addColumn("Csect", 5, "Csect", 1, true, false);
		viewer.addColumn("Offset", 5, "Offset", 1, true, true);
		viewer.addColumn("Length", 5, "Length", 1, true, true);
		viewer.addColumn("Pct %", 4, "Pct %", 9, true, true);


		// The page sorts ascending on index 1 counting from zero, which is Offset, rather than on
		// the percentage column.
		viewer.setDefaultSortColumn(1);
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

}
