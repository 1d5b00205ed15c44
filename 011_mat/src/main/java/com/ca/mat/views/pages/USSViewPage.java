/*
 * Shows USS processes as a table on top of AbstractUSSSubpage. setUpViewer declares five columns,
 * sorts by "Total %" descending and registers the page for double clicks. It sets no model itself.
 * The nested USSContextRestrictions holds a process id, two thread id halves and a wait type, and
 * clone copies each of these into a new instance. The remaining overrides return fixed identifiers
 * for context help, saved viewer state and autonavigation.
 */
package com.ca.mat.views.pages;

import com.ca.mat.common.table.IMATTableViewer;
import com.ca.mat.views.subpages.AbstractUSSSubpage;

import org.eclipse.swt.SWT;

/**
 * Represents the "USS View" sub page of analysis view
 *
 */
public class USSViewPage extends AbstractUSSSubpage {

	public static final String ID = "com.ca.mat.pages.ussview";
	public static final String SECTION_NAME = "USSView Functions Calculated";
	private static final String VIEWER_MEMENTO_TYPE = "pages.ussview.viewer";
	public static final String CONTEXT_HELP_ID = "com.ca.mat.help.ussview";
	static final String AUTONAV_COMMAND_ID = "com.ca.mat.commands.analysis.ussview.threads";

	@Override
	protected void setUpViewer(IMATTableViewer viewer) {
		viewer.addColumn("Process ID", 7, "Process ID", 1);
		viewer.addColumn("Initial Command", 7, "Initial Command",
				1);

		viewer.addColumn("Active %", 4, "Active %", 9);
		viewer.addColumn("Wait %", 4, "Wait %", 9);
		viewer.addColumn("Total %", 4, "Total %", 9);

		// Index 4, counted from zero, is the fifth column added, "Total %".
		viewer.setSortColumn(4);
		viewer.setSortDirection(SWT.DOWN);

		viewer.addDoubleClickListener(this);
	}

	@Override
	public String getContextHelpId() {
		return CONTEXT_HELP_ID;
	}

	/**
	 * This is an inner, non-static class, so each instance belongs to an enclosing USSViewPage.
	 * All four fields start null until a setter assigns them.
	 */
	public class USSContextRestrictions implements Cloneable {

		private String processId;
		private String threadIdHalf1;
		private String threadIdHalf2;
		private Integer waitType2;

		public USSContextRestrictions() {
		}

		@Override
		public USSContextRestrictions clone() {
			// The copy is built field by field rather than through super.clone(). The fields hold
			// Strings and an Integer, which are immutable, so the clone can share those objects
			// with the original. The new instance binds to the same enclosing page as the
			// original.
			USSContextRestrictions result = new USSContextRestrictions();
			result.processId = this.processId;
			result.threadIdHalf1 = this.threadIdHalf1;
			result.threadIdHalf2 = this.threadIdHalf2;
			result.waitType2 = this.waitType2;
			return result;
		}

		public String getProcessId() {
			return processId;
		}

		public void setProcessId(String processId) {
			this.processId = processId;
		}

		public String getThreadIdHalf1() {
			return threadIdHalf1;
		}

		public void setThreadIdHalf1(String threadIdHalf1) {
			this.threadIdHalf1 = threadIdHalf1;
		}

		public String getThreadIdHalf2() {
			return threadIdHalf2;
		}

		public void setThreadIdHalf2(String threadIdHalf2) {
			this.threadIdHalf2 = threadIdHalf2;
		}

		public Integer getWaitType2() {
			return waitType2;
		}

		public void setWaitType2(Integer waitType2) {
			this.waitType2 = waitType2;
		}

	}
	/**
	 * {@inheritDoc}
	 */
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
