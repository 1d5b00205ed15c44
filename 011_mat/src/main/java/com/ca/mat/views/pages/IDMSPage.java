/*
 * Shows IDMS delays in one of two modes held in modeType. Module mode uses six columns and the raw
 * section model; task mode uses two columns and a model converted by
 * AnalysisUtils.changeIDMSModel. The mode also selects the page ID and memento key. changeMode
 * does not alter this page: it builds a new IDMSPage, fetches the section fresh, re-applies a copy
 * of the filter expressions, converts for task mode, and returns both in a container. The header
 * shows CV number, release and local mode from the first row of a separate section.
 */
package com.ca.mat.views.pages;

import com.ca.mat.common.table.IMATTableViewer;
import com.ca.mat.common.table.MATTableModel;
import com.ca.mat.managers.AnalysisManager;
import com.ca.mat.managers.AnalysisUtils;
import com.ca.mat.managers.Singletons;
import com.ca.mat.rowmodels.IDMSReportRowModel;
import com.ca.mat.rowmodels.IDMSViewRowModel;

import java.util.HashMap;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class IDMSPage extends AnalysisPageBasic implements IPageWithModes {
	static final String cacopyright = "Copyright \u00a9 2015 Example Vendor";

	public static final String ID_MODULE = "com.ca.mat.pages.idms.modulemode"; //$NON-NLS-1$
	public static final String ID_TASK = "com.ca.mat.pages.idms.taskmode"; //$NON-NLS-1$
	public static final String SECTION_NAME = "IDMS Delays"; //$NON-NLS-1$
	private static final String VIEWER_MEMENTO_TYPE_MODULE = "pages.idms.viewer.module"; //$NON-NLS-1$
	private static final String VIEWER_MEMENTO_TYPE_TASK = "pages.idms.viewer.task"; //$NON-NLS-1$
	public static final String CONTEXT_HELP_ID = "com.ca.mat.help.idmsview"; //$NON-NLS-1$
	private static final String HEADER_SECTION_NAME = "IDMS Global Information";
	/** Root ID shared by the mode pages. */
	private static final String ID_ROOT = "com.ca.mat.pages.idms";
	static final String AUTONAV_COMMAND_ID = "com.ca.mat.commands.analysis.idmsview.idmsdmldelays";
	
	/**
	 * Drives column layout, memento key, page ID and task-mode conversion. It is read at call
	 * time, so changing it after setUpViewer does not rebuild the columns.
	 */
	private String modeType = IDMSViewRowModel.TYPE_MODULE;
	/**
	 * Each entry is passed to filterBy as key and expression when changeMode rebuilds the model
	 * for another mode.
	 */
	private HashMap<String, String> filterExpressions = new HashMap<String, String>();
	/**
	 * Only changeMode sets this, on the page it creates; a page built directly reports the module
	 * default.
	 */
	private String currentMode = IDMSViewRowModel.TYPE_MODULE;

	/**
	 * Created in createHeaderPart before setHeaderModel writes into it, so that order must be
	 * kept.
	 */
	private Label titleLabel;
	/**
	 * Get the columns for the table.
	 * 
	 * @param viewer
	 *            - the MATTableViewer
	 */
	@Override
	protected void setUpViewer(IMATTableViewer viewer) {
		// If modeType matches neither constant, no columns are added.
		if (modeType.equals(IDMSViewRowModel.TYPE_MODULE)) {
			viewer.addColumn("TaskCode",
					5,
					"TaskCode",
					1);
			viewer.addColumn("Module",
					5,
					"Module",
					1);
			viewer.addColumn("Offset",
					5,
					"Offset",
					1);
			viewer.addColumn("Status",
					7,
					"Status",
					1);
			viewer.addColumn("Total %",
					5,
					"Total %",
					3);
			viewer.addColumn("Wait",
					7,
					"Wait",
					1);
			// Module mode sets a secondary sort for column 4 first, then the primary sort on the
			// same column, descending.
			viewer.setSecondarySortColumn(4,2);
			viewer.setSecondarySortDirection(4, SWT.UP);

			viewer.setSortColumn(4);
			viewer.setSortDirection(SWT.DOWN);
		}
		else if (modeType.equals(IDMSViewRowModel.TYPE_TASK)) {
			viewer.addColumn("TaskCode",
					5,
					"TaskCode",
					1);
			viewer.addColumn("Total %",
					5,
					"Total %",
					3);

			// Task mode sets only a default sort column and leaves the direction to the viewer.
			viewer.setDefaultSortColumn(1);
		}
	}

	/**
	 * Get the section model and set it to the MATTableModel.
	 * 
	 * @param type
	 */
	@Override
	public void setType(int type) {
		super.setType(type);
		// The task conversion below runs only on the freshly fetched model, which module mode
		// shows unchanged.
		MATTableModel model = Singletons.getAnalysisManager().getModel(dsn, SECTION_NAME, type);
		
		if (modeType.equals(IDMSViewRowModel.TYPE_TASK)) {
			model = AnalysisUtils.changeIDMSModel(model, modeType, getDSN());
		}
		
		setModel(model);
	}

	/**
	 * @return VIEWER_MEMENTO_TYPE
	 */
	@Override
	protected String getViewerMementoType() {
		if (modeType.equals(IDMSViewRowModel.TYPE_MODULE)) {
			return VIEWER_MEMENTO_TYPE_MODULE; // $NON-NLS-$
		}
		else if (modeType.equals(IDMSViewRowModel.TYPE_TASK)) {
			return VIEWER_MEMENTO_TYPE_TASK; // $NON-NLS-$
		}
		// Null is returned for any mode other than module or task; getId does the same.
		return null;
	}

	@Override
	public String getContextHelpId() {
		return CONTEXT_HELP_ID;
	}

	@Override
	public String getId() {
		if (modeType.equals(IDMSViewRowModel.TYPE_MODULE)) {
			return ID_MODULE; 
		}
		else if (modeType.equals(IDMSViewRowModel.TYPE_TASK)) {
			return ID_TASK; 
		}
		return null;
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

		Composite idmsLeft = new Composite(currentDataArea, SWT.NONE);
		idmsLeft.setLayout(new GridLayout(6, false));
		
		titleLabel = new Label(currentDataArea, SWT.LEFT);
		// The placeholder stays until the header model supplies a matching first row.
		titleLabel.setText("CV Number: N/A   IDMS Release: N/A    Local Mode: N/A                      ");
		
		AnalysisManager manager = Singletons.getAnalysisManager();
		// The header comes from a different section than the table but uses the same dsn and type.
		MATTableModel headerModel = manager.getModel(dsn, HEADER_SECTION_NAME,
				type);

		setHeaderModel(headerModel);
	}


	/**
	 * Set ModeType
	 * @param modeType
	 */
	public void setModeType(String modeType) {
		this.modeType = modeType;
	}

	/**
	 * Get Mode Type
	 * @return modeType
	 */
	public String getModeType() {
		return this.modeType;
	}

	/**
	 * Get Model Location
	 * @return SECTION_NAME
	 */
	public String getModelLocation() {
		return SECTION_NAME;
	}

	/**
	 * Set Filter Value
	 * @param key
	 * @param expression
	 */
	private void setFilterValue(String key, String expression) {
		filterExpressions.put(key, expression);
		return;
	}

	public HashMap<String, String> getFilterExpressions() {
		// Returns the live map rather than a copy, so a caller's changes affect this page and any
		// later changeMode.
		return filterExpressions;
	}

	/**
	 * Set Filter Expressions
	 * @param newFilters
	 */
	public void setFilterExpressions(HashMap<String, String> newFilters) {
		// Stores the caller's map itself; changeMode passes in its own clone so the two pages do
		// not share filters.
		filterExpressions = newFilters;
	}

	/**
	 * Get Additional Title Text
	 * @return text
	 */
	@Override
	public String getAdditionalTitleText() {
		// For example, mode value m gives the title text "Mode: m".
		return "Mode: " + modeType;
	}

	/**
	 * Set HeaderModel
	 * @param model
	 */
	private void setHeaderModel(MATTableModel model) {

		// Any null, empty or unexpected model leaves the header text unchanged. Only the first row
		// is read.
		if (model == null || model.isEmpty()
				|| !(model.getRows()[0] instanceof IDMSReportRowModel)) {
			return;
		}

		IDMSReportRowModel row = (IDMSReportRowModel) model.getRows()[0];

		titleLabel.setText( "CV Number: " + row.getCVNumber() + " IDMS Release: " + row.getIDMSLevel() + " Local Mode: " + row.getLocalMode());
	}

	/**
	 * Get Root ID
	 * @return ID_ROOT
	 */
	@Override
	public String getRootId() {
		return ID_ROOT;
	}

	/**
	 * Change Mode
	 * @param newMode
	 * @return container with the new page and its filtered model
	 */
	@Override
	public PageWithModesContainer changeMode(String newMode)
	{
		HashMap<String,String> activeInternalFilters = this.getFilterExpressions();

		// A shallow clone is enough because keys and values are strings; the new page then owns a
		// separate map.
		@SuppressWarnings("unchecked")
		HashMap<String, String> newFilters = (HashMap<String, String>) activeInternalFilters
				.clone();

		// Set newModel before changing mode
		MATTableModel newModel = Singletons.getAnalysisManager().getModel(dsn, getModelLocation(), type);

		if (!newFilters.keySet().isEmpty()) {
			// Filters chain: each filterBy result is the input to the next, in map order. With no
			// filters the model is used as fetched.
			for (String key : newFilters.keySet()) {
				newModel = newModel.filterBy(key, newFilters.get(key));
			}
		}
		
		// Conversion runs after filtering, so filters act on module-level rows before task rows
		// are built.
		if (newMode.equals(IDMSViewRowModel.TYPE_TASK)) {
			newModel = AnalysisUtils.changeIDMSModel(newModel, newMode, dsn);
		}

		int newType = type;

		IDMSPage newPage = new IDMSPage();
		newPage.setDSN(dsn);
		// setType runs while the new page still has the default module mode, so it sets an
		// unconverted model. The filtered and converted model travels in the returned container
		// instead.
		newPage.setType(newType);
		newPage.setModeType(newMode);
		newPage.setFilterExpressions(newFilters);
		// Set directly because there is no setter; getCurrentMode on the new page reports it.
		newPage.currentMode = newMode;
		return new PageWithModesContainer(newPage, newModel);
	}

	@Override
	public String getCurrentMode() {
		return currentMode;
	}

	@Override
	protected String getAutonavigationCommandId() {
		return AUTONAV_COMMAND_ID;
	}

}
