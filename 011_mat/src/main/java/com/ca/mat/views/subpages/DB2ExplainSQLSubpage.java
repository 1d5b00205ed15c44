/*
 * Shows one DB2 explain PLAN_TABLE row at a time in a five-column table. The header holds previous
 * and next buttons, a "row N of M" label, and the DB2 subsystem ID and release. The buttons move
 * planTableRowSelected by one, filter the viewer's first column to that row number and refresh the
 * header. refreshHeader enables the buttons from the current position. Callers set the SSID,
 * release and row count before a refresh, and createHeaderPart must have run first.
 */
package com.ca.mat.views.subpages;

import com.ca.mat.common.table.IMATTableViewer;
import com.ca.mat.views.pages.AnalysisPageBasic;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Displays DB2 explain PLAN_TABLE data one row at a time.
 */
public class DB2ExplainSQLSubpage extends AnalysisPageBasic {
	
	static final String cacopyright = "Copyright \u00a9 2015 Acme";
	private static final String VIEWER_MEMENTO_TYPE = "pages.db2explainsql.viewer";
	public static final String CONTEXT_HELP_ID = "com.ca.mat.help.explainsql";
	public static final String ID = "com.ca.mat.subpages.db2explainsql";
	static final String AUTONAV_COMMAND_ID = "com.ca.mat.commands.analysis.dataview.datasetdetails";

	private Composite wrapper;
	private Label db2SsidLabel;
	private Label db2ReleaseLabel;
	private Label planPageLabel;
	private Button prevPageButton;
	private Button nextPageButton;
	private String db2Ssid;
	private String db2Release;
	/**
	 * Row positions count from 1. Both fields start at 1, which gives "row 1 of 1" with both
	 * buttons disabled until setPlanTableRowCount raises the count.
	 */
	private int planTableRowSelected = 1;
	private int planTableRowCount = 1;
	
	
	@Override
	protected void setUpViewer(IMATTableViewer viewer) {
		viewer.addColumn("Row", 			2, 	"Row", 	1, true, true, true, true);
		viewer.addColumn("PLAN_TABLE Column",	7,	"Plan Table Column", 	1,true, true, true, false);
		viewer.addColumn("QMF Heading",		5,	"QMF Heading", 		1,true, true, true, false);
		viewer.addColumn("Explain Data",		8,	"Explain Data", 		1,true, false, true, false);
		viewer.addColumn("Description",		9,	"Description",	1,true, true, true, false);
	}
	
	@Override
	public void createHeaderPart(Composite parent) {
		wrapper = new Composite(parent, SWT.NONE);
		wrapper.setLayout(new RowLayout());
		GridData gridData = new GridData();
		gridData.horizontalAlignment = SWT.FILL;
		gridData.grabExcessHorizontalSpace = true;
		wrapper.setLayoutData(gridData);
		prevPageButton =  new Button(wrapper, SWT.PUSH);
		prevPageButton.setText("<<");
		// A click steps back one row; default selection does nothing.
		prevPageButton.addSelectionListener(new SelectionListener(){
			@Override
			public void widgetSelected(SelectionEvent e) {
				setSelectedPlanTableRow(planTableRowSelected-1);
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			};
		}); 
			
		planPageLabel = new Label(wrapper, 4);
		
		nextPageButton =  new Button(wrapper, SWT.PUSH);
		nextPageButton.setText(">>");
		// A click steps forward one row; default selection does nothing.
		nextPageButton.addSelectionListener(new SelectionListener(){
			@Override
			public void widgetSelected(SelectionEvent e) {
				setSelectedPlanTableRow(planTableRowSelected+1);
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			};
		}); 
		
		// Fixed caption labels sit before the value labels that refreshHeader updates.
		new Label(wrapper, 4).setText("DB2 SSID: ");
		db2SsidLabel = new Label(wrapper, 4);
		new Label(wrapper, 4).setText("      DB2 Release: ");
		db2ReleaseLabel = new Label(wrapper, 4);
		}


	public void refreshHeader() {
		// SWT's Label.setText rejects null, so setDb2Ssid and setDb2Release must have been called
		// before this runs.
		db2SsidLabel.setText(db2Ssid);
		db2ReleaseLabel.setText(db2Release);
		planPageLabel.setText("PLAN_TABLE row " + planTableRowSelected + " of " + planTableRowCount);
		// Buttons are disabled at the ends: on row 1 of 3 only ">>" is enabled, on row 2 both are,
		// and on row 3 only "<<" is.
		prevPageButton.setEnabled(planTableRowSelected != 1);
		nextPageButton.setEnabled(planTableRowSelected != planTableRowCount);
		// Lays out the parent again so the changed label text fits.
		wrapper.getParent().layout(true, true);
 	};
 	
 	
 	/**
 	 * Filters the viewer down to the given PLAN_TABLE row.
 	 */
 	private void setSelectedPlanTableRow(Integer page) {
 		// Column 0 is the Row column added first in setUpViewer. The row number is applied as a
 		// text filter on it; for example, ">>" pressed on row 2 sets the filter "3", and the
 		// header then reads "row 3 of" the count.
 		planTableRowSelected = page;
		ArrayList<Integer> filteredColumns = new ArrayList<Integer>();
		filteredColumns.add(0);
		this.getViewer().addColumnFilter(filteredColumns, page.toString(), true, false);
		refreshHeader();
	}

	public void setDb2Ssid(String db2Ssid) {
		this.db2Ssid = db2Ssid;
	}

	public void setDb2Release(String db2Release) {
		this.db2Release = db2Release;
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
	
	/**
	 * Only stores the count. It reaches the label and the button states at the next refreshHeader.
	 */
	public void setPlanTableRowCount(int planTableRowCount) {
		this.planTableRowCount = planTableRowCount;
	}
}
