/*
 * Lists delayed resources with their component and percentage, largest percentage first, under a
 * header that shows the module, delay type, Csect and offset the list belongs to. The header
 * labels start as N/A and are replaced by setHeaderContent, which needs createHeaderPart to have
 * run first. The getters give the base class its help context, page ID and key for saved viewer
 * settings.
 */
package com.ca.mat.views.subpages;

import com.ca.mat.common.table.IMATTableViewer;
import com.ca.mat.views.pages.AnalysisPageBasic;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * A more detailed version of the delayed resource page. Displays detailed MINCAT questions and the 
 * associated percentage amount.
 */
public class DelayedResourceSubpage extends AnalysisPageBasic {
	static final String cacopyright = "Copyright \u00A9 2015 CA";
	
	private final static String VIEWER_MEMENTO_TYPE = "pages.delayedresource.viewer";
	
	/**
	 * Context help ID.
	 */
	public final static String CONTEXT_HELP_ID = "com.ca.mat.help.delayedresources";
	/**
	 * ID by which this page can be invoked.
	 */
	public final static String ID = "com.ca.mat.subpages.delayedresources";

	private Label delayType;
	private Label module;
	private Label csect;
	private Label offset;
	
	private Composite wrapper;
	
	protected void setUpViewer(IMATTableViewer viewer) {
		viewer.addColumn("Resource", 7, null, 1, true, false);
		viewer.addColumn("Component", 9, null, 1);
		viewer.addColumn("Pct %", 4, null, 3);
		
		// Index 2 is Pct %, the third column added, and SWT.DOWN puts the highest percentage
		// first.
		viewer.setSortColumn(2);
		viewer.setSortDirection(SWT.DOWN);
	}
	
	public void createHeaderPart(Composite parent) {
		wrapper = new Composite(parent, SWT.NONE);
		wrapper.setLayout(new RowLayout());
		{
			GridData gridData = new GridData();
			gridData.horizontalAlignment = SWT.FILL;
			gridData.grabExcessHorizontalSpace = true;
			wrapper.setLayoutData(gridData);
		}
		
		// Each label gets its own RowLayout composite inside the wrapper row. On screen they
		// appear in the order module, delay type, Csect, offset.
		Composite group1 = new Composite(wrapper, SWT.NONE);
		group1.setLayout(new RowLayout());
		module = addNewLabel(group1, "Module: N/A       ");

		Composite group2 = new Composite(wrapper, SWT.NONE);
		group2.setLayout(new RowLayout());
		delayType = addNewLabel(group2, "Delay type: N/A   ");

		Composite group3 = new Composite(wrapper, SWT.NONE);
		group3.setLayout(new RowLayout());
		csect = addNewLabel(group3, "Csect: N/A       ");
		
		Composite group4 = new Composite(wrapper, SWT.NONE);
		group4.setLayout(new RowLayout());
		offset = addNewLabel(group4, "Offset: N/A        ");
	}
	
	private Label addNewLabel(Composite parent, String text) {
		Label label = new Label(parent, 4);
		label.setText(text);
		return label;
	}
	
	/**
	 * The arguments come in the order delay type, module, Csect, offset, which is not the
	 * on-screen order. Each value gets its caption in front, and a null argument shows as the text
	 * null.
	 */
	public void setHeaderContent(String mincat, String mod, String csct, String offs) {
		delayType.setText(new StringBuilder("Delay type: ").append(mincat).toString());
		module.setText(new StringBuilder("Module: ").append(mod).toString());
		csect.setText(new StringBuilder("Csect: ").append(csct).toString());
		offset.setText(new StringBuilder("Offset: ").append(offs).toString());
		// Only the wrapper is laid out again, so the new label widths apply inside it while the
		// wrapper keeps its current size.
		wrapper.layout();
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
