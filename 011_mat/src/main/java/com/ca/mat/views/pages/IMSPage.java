/*
 * Shows IMS transactions in an eight-column table, loaded from the transaction section for the
 * page's dsn and type and sorted descending. setType reloads that section when the type changes.
 * createHeaderPart builds two grids of caption and value labels, each starting at "N/A". It then
 * fills them once from the first row of a separate region report section through setHeaderModel.
 */
package com.ca.mat.views.pages;

import com.ca.mat.common.table.IMATTableViewer;
import com.ca.mat.common.table.MATTableModel;
import com.ca.mat.managers.AnalysisManager;
import com.ca.mat.managers.Singletons;
import com.ca.mat.rowmodels.IMSReportRowModel;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class IMSPage extends AnalysisPageBasic {
	
	static final String cacopyright = "Copyright \u00a9 2015 Example Vendor";
	
	public static final String ID = "com.ca.mat.pages.ims"; //$NON-NLS-1$
	
	public static final String SECTION_NAME = "IMS TranNameView"; //$NON-NLS-1$
	private static final String HEADER_SECTION_NAME = "IMS Region Information Report";
	private static final String VIEWER_MEMENTO_TYPE = "pages.ims.viewer";
	
	public static final String CONTEXT_HELP_ID = "com.ca.mat.help.imsview";
	public static final String AUTONAV_COMMAND_ID = "com.ca.mat.commands.analysis.imsview.imsstatementdetailsline";
	
	/**
	 * These value labels are created by createHeaderPart. setHeaderModel writes to them, so it
	 * fails with a valid model if called before that.
	 */
	private Label regActive;
	private Label regActivePercent;
	private Label regIdle;
	private Label regIdlePercent;
	private Label regTotal;
	private Label regTotalPercent;
	private Label avgElapsed;
	private Label ctlReg;
	/**
	 * Kept as a field because setHeaderModel rewrites the caption itself, not only the value
	 * beside it.
	 */
	private Label msgRegLabel;
	private Label msgReg;
	private Label imsId;

	/**
	 * Get the columns for the table.
	 * 
	 * @param viewer
	 *            - the MATTableViewer
	 */
	@Override
	protected void setUpViewer(IMATTableViewer viewer) {
		
		AnalysisManager manager = Singletons.getAnalysisManager();
		MATTableModel model = null;

		// The model is fetched before the columns are defined but applied only after the sort is
		// set.
		model = manager.getModel(dsn, IMSPage.SECTION_NAME, type);

		viewer.addColumn("TranCode", //$NON-NLS-1$
				5,
				"TranCode", //$NON-NLS-1$
				1,
				true,
				false);
		viewer.addColumn("PSB Name", //$NON-NLS-1$
				5,
				"PSB Name", //$NON-NLS-1$
				1,
				false,
				true);
		viewer.addColumn("Tran Count", //$NON-NLS-1$
				5,
				"Tran Count", //$NON-NLS-1$
				2,
				true,
				true);
		viewer.addColumn("Total Elapsed Time (sec)", //$NON-NLS-1$
				5,
				"Total Elapsed Time (sec)", //$NON-NLS-1$
				11,
				true,
				true);
		viewer.addColumn("Avg Elapsed Time (sec)", //$NON-NLS-1$
				5,
				"Avg Elapsed Time (sec)", //$NON-NLS-1$
				11,
				true,
				true);
		viewer.addColumn("DL/I Call Interface", //$NON-NLS-1$
				5,
				"DL/I Call Interface", //$NON-NLS-1$
				1,
				true,
				true);
		viewer.addColumn("CPU Time (cpu sec)", //$NON-NLS-1$
				5,
				"CPU Time (cpu sec)", //$NON-NLS-1$
				11,
				true,
				true);
		viewer.addColumn("CPU Avg. (cpu sec)", //$NON-NLS-1$
				5,
				"CPU Avg. (cpu sec)", //$NON-NLS-1$
				11,
				true,
				true);
		
		viewer.setSortColumn(3);
		viewer.setSortDirection(SWT.DOWN);
		
		this.setModel(model);

	}

	/**
	 * Get the section model and set it to the MATTableModel.
	 * 
	 * @param type
	 */
	@Override
	public void setType(int type) {
		super.setType(type);
		AnalysisManager manager = Singletons.getAnalysisManager();
		MATTableModel model = manager.getModel(dsn, SECTION_NAME, type);
		this.setModel(model);
	}
	
	/**
	 * Creates HeaderPart
	 * 
	 * @param parent
	 */
	@Override
	public void createHeaderPart(Composite parent) {
		Composite currentDataArea = new Composite(parent, SWT.NONE);

		RowLayout currentLayout = new RowLayout();

		currentDataArea.setLayout(currentLayout);
		GridData currentDataGrid = new GridData();

		currentDataGrid.horizontalAlignment = SWT.FILL;
		currentDataGrid.grabExcessHorizontalSpace = true;
		currentDataArea.setLayoutData(currentDataGrid);

		Composite imsLeft = new Composite(currentDataArea, SWT.NONE);
		// Three columns hold caption, value and parenthesised percent, so every row must add
		// exactly three labels.
		imsLeft.setLayout(new GridLayout(3, false));


		this.addNewLabel(imsLeft, "Region Active:"); //$NON-NLS-1$
		regActive = this.addNewField(imsLeft, "N/A"); //$NON-NLS-1$
		regActivePercent = this.addNewField(imsLeft, ""); //$NON-NLS-1$
		
		this.addNewLabel(imsLeft, "Region Idle:"); //$NON-NLS-1$
		regIdle = this.addNewField(imsLeft, "N/A"); //$NON-NLS-1$
		regIdlePercent = this.addNewField(imsLeft, ""); //$NON-NLS-1$
		
		this.addNewLabel(imsLeft, "Region Total:"); //$NON-NLS-1$
		regTotal = this.addNewField(imsLeft, "N/A"); //$NON-NLS-1$
		regTotalPercent = this.addNewField(imsLeft, ""); //$NON-NLS-1$
		
		this.addNewLabel(imsLeft, "Average elapsed:"); //$NON-NLS-1$
		avgElapsed = this.addNewField(imsLeft, "N/A"); //$NON-NLS-1$
		// The third cell of the average row holds fixed text, which keeps the three-column grid
		// aligned.
		this.addNewField(imsLeft, "(all transactions)"); //$NON-NLS-1$
		
		Composite imsCenter = new Composite(currentDataArea, SWT.NONE);
		// Two columns pair each caption with its value.
		imsCenter.setLayout(new GridLayout(2, false));
		
		this.addNewLabel(imsCenter, "CTL Region:"); //$NON-NLS-1$
		ctlReg = this.addNewField(imsCenter, "N/A"); //$NON-NLS-1$
		// The caption "Region:" is a placeholder that setHeaderModel replaces with the region type
		// followed by " Region:".
		msgRegLabel = this.addNewLabel(imsCenter, "Region:"); //$NON-NLS-1$
		msgReg = this.addNewField(imsCenter, "N/A"); //$NON-NLS-1$
		this.addNewLabel(imsCenter, "IMS ID:"); //$NON-NLS-1$
		imsId = this.addNewField(imsCenter, "N/A"); //$NON-NLS-1$


		AnalysisManager manager = Singletons.getAnalysisManager();
		// The header is filled only here, once, when the header part is built.
		MATTableModel headerModel = manager.getModel(dsn, HEADER_SECTION_NAME, type);

		this.setHeaderModel(headerModel);

	}
	
	/**
	 * Add a new label to the composite
	 * @param currentDataArea
	 * @param currentTitle
	 */
	private Label addNewLabel(Composite currentDataArea, String currentTitle) {
		Label header = new Label(currentDataArea, SWT.LEFT);
		// Captions use the dialog font while values use the text font, which keeps the two
		// visually distinct.
		header.setFont(JFaceResources.getDialogFont());
		header.setText(currentTitle);
		return header;
	}
	
	/**
	 * Add a new field to the Composite
	 * @param currentDataArea
	 * @param currentTitle
	 */
	private Label addNewField(Composite currentDataArea, String currentTitle) {
		Label header = new Label(currentDataArea, SWT.LEFT);
		header.setFont(JFaceResources.getTextFont());
		header.setText(currentTitle);
		return header;
	}
	
	/*
	 * Update labels with information that is parsed from the report log 
	 */
	public void setHeaderModel(MATTableModel model) {
		 // Labels keep their "N/A" defaults when the model is null or empty or its first row is
		 // not an IMS report row.
		 if (model == null || model.isEmpty()
					|| !(model.getRows()[0] instanceof IMSReportRowModel)) {
					 return;
				 }
	
			 IMSReportRowModel row = (IMSReportRowModel) model.getRows()[0];
			 
			 // Label LEFT
			 regActive.setText(row.getRegionActive(false));
			 // The true argument asks for the percent form, wrapped in brackets; a value v is
			 // shown as "(v)".
			 regActivePercent.setText("(" + row.getRegionActive(true) + ")");
			 regIdle.setText(row.getRegionIdle(false));
			 regIdlePercent.setText("(" + row.getRegionIdle(true) + ")");
			 regTotal.setText(row.getRegionTotal(false));
			 regTotalPercent.setText("(" + row.getRegionTotal(true) + ")");
			 avgElapsed.setText(row.getAvgElapsed());
			 
			 // Label RIGHT
			 ctlReg.setText(row.getCTLRegion());
			 // Both the caption and the value come from the same row, so they always describe the
			 // same region.
			 msgRegLabel.setText(row.getMsgRegionType() + " Region:");
			 msgReg.setText(row.getMsgRegion());
			 imsId.setText(row.getIMSId());
	 }
	
	/**
	 * @return VIEWER_MEMENTO_TYPE
	 */
	@Override
	protected String getViewerMementoType() {
		return VIEWER_MEMENTO_TYPE; // $NON-NLS-$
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
	protected String getAutonavigationCommandId() {
		return AUTONAV_COMMAND_ID;
	}
	
}
