/*
 * Defines a table subpage of IMS database calls keyed by PSB, PCB number, DBD, segment, call and
 * processing options, each with active, wait and total percentages. Besides setUpViewer and the
 * id, help and memento overrides, it returns an auto-navigation command id through
 * getAutonavigationCommandId.
 */
package com.ca.mat.views.subpages;

import com.ca.mat.common.table.IMATTableViewer;
import com.ca.mat.views.pages.AnalysisPageBasic;

import java.util.logging.Logger;

import org.eclipse.swt.SWT;

/**
 * Database access by IMS statements
 *
 */

public class IMSStatementSubpage extends AnalysisPageBasic {

	static final String cacopyright = "Copyright \u00a9 2015 Example Software";

	Logger log = Logger.getLogger(this.getClass().getName());

	public static final String CONTEXT_HELP_ID = "com.ca.mat.help.imsstatement";
	private static final String ID = "com.ca.mat.subpages.imsstatement";
	private static final String VIEWER_MEMENTO_TYPE = "pages.imsstatements.viewer";
	public static final String AUTONAV_COMMAND_ID = "com.ca.mat.commands.analysis.imsview.ssa";
	
	@Override
	protected void setUpViewer(IMATTableViewer viewer) {
		viewer.addColumn("PSB Name", 5, "PSB Name", 1);
		viewer.addColumn("PCB#", 3, "PCB#", 2);
		viewer.addColumn("DBD Name", 5, "DBD Name", 1);
		viewer.addColumn("Segment", 5, "Segment", 1);
		viewer.addColumn("Call", 5, "Call", 1);
		viewer.addColumn("P-Opts", 5, "P-Opts", 1);
		viewer.addColumn("Active %", 4, "Active %", 9);
		viewer.addColumn("Wait %", 4, "Wait %", 9);
		viewer.addColumn("Total %", 4, "Total %", 9);

		// Of the nine columns, index 8 counting from zero is Total %, the last one, sorted largest
		// first.
		viewer.setSortColumn(8);
		viewer.setSortDirection(SWT.DOWN);
	}

	@Override
	protected String getViewerMementoType() {
		return VIEWER_MEMENTO_TYPE;
	}

	/**
	 * Return the help ID
	 */
	@Override
	public String getContextHelpId() {
		return CONTEXT_HELP_ID;
	}

	/**
	 * Return the subpage ID
	 */
	@Override
	public String getId() {
		return ID;
	}
	
	/**
	 * This returns the public AUTONAV_COMMAND_ID constant, so other code can name the same command
	 * string without an instance of this page.
	 */
	@Override
	protected String getAutonavigationCommandId() {
		return AUTONAV_COMMAND_ID;
	}

}
