/*
 * Lists DB2 explain messages in a four-column table of code, message, explanation and tip. It
 * supplies the help, page and viewer-state identifiers that the framework asks for.
 */
package com.ca.mat.views.subpages;

import com.ca.mat.common.table.IMATTableViewer;
import com.ca.mat.views.pages.AnalysisPageBasic;

/**
 * Lists DB2 explain messages with their explanations and tips.
 */

public class DB2ExplainInformationSubpage  extends AnalysisPageBasic {
	
	static final String cacopyright = "Copyright \u00a9 2015 Acme";
	private static final String VIEWER_MEMENTO_TYPE = "pages.db2explaininformation.viewer";
	public static final String CONTEXT_HELP_ID = "com.ca.mat.help.explaininformation";
	public static final String ID = "com.ca.mat.subpages.db2explaininformation";

	@Override
	protected void setUpViewer(IMATTableViewer viewer) {
		// For Code, Message and the tip column, the third argument differs from the displayed
		// first argument; the remaining arguments go to addColumn as given.
		viewer.addColumn("Code",	5,						"Row",	1,	true, true, true, true);
		viewer.addColumn("Message",			9,		"Plan Table Column",	1, true, true, true, false);
		viewer.addColumn("Explanation",	9,		"Explanation",	1, true, true, true, true);
		viewer.addColumn("Acme MAT Tip",			9,		"CA MAT Tip",	1, true, true, true, true);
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
