/*
 * Defines a table subpage of the data sets in a buffer pool, with a header label above the table.
 * createHeaderPart builds the label with placeholder text, and setHeaderText later fills in the
 * subpool id and buffer size from a PoolDetailRowModel row. setHeaderText uses titleLabel, so
 * createHeaderPart must run first.
 */
package com.ca.mat.views.subpages;

import com.ca.mat.common.table.IMATTableViewer;
import com.ca.mat.common.table.MATTableRow;
import com.ca.mat.rowmodels.PoolDetailRowModel;
import com.ca.mat.views.pages.AnalysisPageBasic;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class PoolDatasetSubpage extends AnalysisPageBasic {

	static final String cacopyright = "Copyright \u00a9 2015 Example Software";

	private static final String VIEWER_MEMENTO_TYPE = "pages.pooldataset.viewer";
	public static final String CONTEXT_HELP_ID = "com.ca.mat.help.pooldataset";
	public static final String ID = "com.ca.mat.subpages.pooldataset";
	
	@Override
	protected void setUpViewer(IMATTableViewer viewer) {
		
		viewer.addColumn("DDname", 5, "DDname", 1, true, true);
		viewer.addColumn("Data Set Name", 8, "Data Set Name", 1, true, true);
		viewer.addColumn("Type", 5, "Type", 1, true, true);
		viewer.addColumn("Comp", 5, "Comp", 1, true, true);
		viewer.addColumn("CISize", 5, "CISize", 2, true, true);

		// Counting from zero, index 4 is CISize, sorted largest first.
		viewer.setDefaultSortColumn(4);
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
	 * Creates the header holding the subpool and buffer size label.
	 */
	@Override
	public void createHeaderPart(final Composite parent) {
		// The GridData set on the wrapper below takes effect only when the parent uses a
		// GridLayout. The inner RowLayout sizes the label.
		final Composite wrapper = new Composite(parent, SWT.NONE);
		wrapper.setLayout(new RowLayout());
		GridData boldGridData = new GridData();
		boldGridData.horizontalAlignment = GridData.FILL;
		boldGridData.grabExcessHorizontalSpace = true;
		wrapper.setLayoutData(boldGridData);
		
		
		titleLabel = new Label(wrapper, SWT.LEFT);
		// The trailing spaces widen the label as it is first laid out. setHeaderText only calls
		// setText, so longer text set later is shown within this width.
		titleLabel.setText("Subpool: N/A    Buffer size: N/A                                ");

	}

	public void setHeaderText(MATTableRow row) {
		// A null row or any other row type leaves the current text in place. For example, pool id
		// 3 and buffer size 4096 give "Subpool: 3  Buffer size: 4096".
		if (row != null && row instanceof PoolDetailRowModel) {
			PoolDetailRowModel rowmodel = (PoolDetailRowModel) row;
			titleLabel.setText(
					"Subpool: " + rowmodel.getPoolIdString()
					+ "  Buffer size: " + rowmodel.getPoolBufSizeString());
		}
	}
}
