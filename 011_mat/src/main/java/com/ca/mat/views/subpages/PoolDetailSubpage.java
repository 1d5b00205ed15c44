/*
 * Defines a table subpage of buffer pool statistics, with columns for buffers, requests, writes,
 * retrieves, inserts and error buffers, plus a header label that summarises the pool.
 * createHeaderPart builds the label with placeholder text. setHeaderText then replaces that text
 * with the pool type, total size and overall hit ratio from a PoolViewRowModel row. setHeaderText
 * dereferences titleLabel, so createHeaderPart must have run before it.
 */
package com.ca.mat.views.subpages;

import com.ca.mat.common.table.IMATTableViewer;
import com.ca.mat.common.table.MATTableRow;
import com.ca.mat.rowmodels.PoolViewRowModel;
import com.ca.mat.views.pages.AnalysisPageBasic;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class PoolDetailSubpage extends AnalysisPageBasic {

	static final String cacopyright = "Copyright \u00a9 2015 Example Software";

	private static final String VIEWER_MEMENTO_TYPE = "pages.pooldetail.viewer";
	public static final String CONTEXT_HELP_ID = "com.ca.mat.help.pooldetail";
	public static final String ID = "com.ca.mat.subpages.pooldetail";
	

	@Override
	protected void setUpViewer(IMATTableViewer viewer) {
		viewer.addColumn("Type", 5, "Type", 1, true, false);
		viewer.addColumn("Group", 5, "Group", 1, true, true);
		viewer.addColumn("SP", 5, "SP", 2, true, true);

		viewer.addColumn("Pool Type", 5, "Pool Type", 1, true, true);
		viewer.addColumn("No. of Buffers", 5, "No. of Buffers", 2, true, true);

		viewer.addColumn("Buffer size", 5, "Buffer size", 2, true, true);
		viewer.addColumn("Buffer fixed", 5, "Buffer fixed", 1, true, true);
		viewer.addColumn("No. Str", 5, "No. Str", 2, true, true);

		viewer.addColumn("Requests w/read", 5, "Requests w/read", 2, true, true);
		viewer.addColumn("Requests wo/read", 5, "Requests wo/read", 2, true, true);

		viewer.addColumn("Hit Ratio", 5, "Hit Ratio", 1, true, true);
		viewer.addColumn("Non-user writes", 5, "Non-user writes", 2, true, true);

		viewer.addColumn("User init. writes", 5, "User init. writes", 2, true, true);

		viewer.addColumn("Retrieves by RBA", 5, "Retrieves by RBA", 2, true, true);
		viewer.addColumn("ESDS inserts", 5, "ESDS inserts", 2, true, true);

		viewer.addColumn("Retrieves by key", 5, "Retrieves by key", 2, true, true);
		viewer.addColumn("KSDS inserts", 5, "KSDS inserts", 2, true, true);

		viewer.addColumn("Buffer alters", 5, "Buffer alters", 2, true, true);
		viewer.addColumn("VSAM Gets", 5, "VSAM Gets", 2, true, true);

		viewer.addColumn("Buffer searches", 5, "Buffer searches", 2, true, true);
		viewer.addColumn("No. PLH in chain", 5, "No. PLH in chain", 2, true, true);
		
		viewer.addColumn("Error buffs in pool", 5, "Error buffs in pool", 2, true, true);
		viewer.addColumn("Max error buffs", 5, "Max error buffs", 2, true, true);

		// Counting from zero in the order the columns are added, index 5 is Buffer size, so the
		// largest buffer sizes are listed first.
		viewer.setDefaultSortColumn(5);
		viewer.setDefaultSortDirection(SWT.DOWN);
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
	
	private Label titleLabel;
	
	/**
	 * Creates the header holding the pool type, size and hit ratio label.
	 */
	@Override
	public void createHeaderPart(final Composite parent) {
		// The GridData set on the wrapper below makes it fill the parent's width, but only when
		// the parent uses a GridLayout. The inner RowLayout sizes the label.
		final Composite wrapper = new Composite(parent, SWT.NONE);
		wrapper.setLayout(new RowLayout());
		GridData boldGridData = new GridData();
		boldGridData.horizontalAlignment = GridData.FILL;
		boldGridData.grabExcessHorizontalSpace = true;
		wrapper.setLayoutData(boldGridData);
		
		
		titleLabel = new Label(wrapper, SWT.LEFT);
		// The trailing spaces reserve label width. setHeaderText calls only setText and never lays
		// the label out again, so the real text has to fit in the width computed from this string.
		titleLabel.setText("Pool type: N/A    Total pool size: N/A       Hit ratio for all subpools: N/A               ");

	}

	public void setHeaderText(MATTableRow row) {
		// A null row or a row of another type leaves the previous header shown. For example, pool
		// type V, size 100 and ratio 85 give "Pool type: V Total pool size: 100   Hit ratio for
		// all subpools: 85".
		if (row != null && row instanceof PoolViewRowModel) {
			PoolViewRowModel rowmodel = (PoolViewRowModel) row;
			titleLabel.setText(
					"Pool type: " + rowmodel.getPoolType()
					+ " Total pool size: " + rowmodel.getPoolSize()
					+ "   Hit ratio for all subpools: " + rowmodel.getHitRatio());
		}
	}
}
