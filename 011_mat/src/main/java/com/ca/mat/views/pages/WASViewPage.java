/*
 * Shows WAS transaction analysis in one of four display modes. URL mode lists per-transaction
 * statistics; application, current and via modes list delay rows grouped by class, method and
 * line. changeMode builds a fresh page for a mode command, loads the model from the analysis
 * manager for the page's dataset and type, aggregates it for the non-URL modes, and returns it in
 * a container. setUpViewer picks the columns from modeType, and in URL mode copies summed delay
 * percentages onto the transaction rows. setType reloads the model according to currentMode, which
 * changeMode sets on the new page after its model is in place.
 */
package com.ca.mat.views.pages;

import com.ca.mat.MATException;
import com.ca.mat.common.table.IMATTableViewer;
import com.ca.mat.common.table.MATTableModel;
import com.ca.mat.common.table.MATTableRow;
import com.ca.mat.managers.AnalysisManager;
import com.ca.mat.managers.AnalysisUtils;
import com.ca.mat.managers.Singletons;
import com.ca.mat.rowmodels.WASTranDelayRowModel;
import com.ca.mat.rowmodels.WASViewRowModel;

import org.eclipse.swt.SWT;

import java.util.HashMap;
import java.util.Map;

public class WASViewPage extends AnalysisPageBasic implements IPageWithModes {

	static final String cacopyright = "Copyright © 2015 Example Vendor";
	
	/**
	 * Base of the four page ids; getId appends a suffix chosen from modeType, and getRootId
	 * returns the base unchanged.
	 */
	private static final String ID_ROOT = "com.ca.mat.pages.was";
	public static final String ID_URL = ID_ROOT + ".url";
	public static final String ID_APPLICATION = ID_ROOT + ".application";
	public static final String ID_CURRENT = ID_ROOT + ".current";
	public static final String ID_VIA = ID_ROOT + ".via";
	
	public static final String SECTION_NAME = "WAS Tran Stats";
	public static final String DELAY_SECTION_NAME = "WAS Tran Delay";

	public static final String CONTEXT_HELP_ID = "com.ca.mat.help.was";
	static final String AUTONAV_COMMAND_ID = "com.ca.mat.commands.analysis.wasdelays";
	
	public static final String DELAY_COMMAND = "com.ca.mat.commands.analysis.wasdelays";
	public static final String APP_CLASSES_COMMAND = "com.ca.mat.commands.analysis.wasapp";
	
	/**
	 * Values held in modeType; getId, getViewerMementoType and getAdditionalTitleText each branch
	 * on them.
	 */
	public static final String DISPLAY_MODE_URL = "display_mode_url";
	public static final String DISPLAY_MODE_APP = "display_mode_appl";
	public static final String DISPLAY_MODE_CUR = "display_mode_curr";
	public static final String DISPLAY_MODE_VIA = "display_mode_via";
	
	/**
	 * Plain holder of string keys and display values describing one WAS code location. Strings are
	 * immutable, so the field-by-field clone yields an independent object.
	 */
	public static class WASContextRestrictions implements Cloneable {
		private String methodName;
		private String className;
		private String transaction;
		private String lineNumber;
		private String transactionTranslated;
		private String methodNameTranslated;
		private String classNameTranslated;
		private String methodNameKey;
		private String classNameKey;
		private String lineNumberKey;
		private String dataMode;
		private String sqlStatement;
		private String from;

		@Override
		public WASContextRestrictions clone() {
			WASContextRestrictions toreturn = new WASContextRestrictions();
			toreturn.methodName = methodName;
			toreturn.className = className;
			toreturn.classNameKey = classNameKey;
			toreturn.classNameTranslated = classNameTranslated;
			toreturn.lineNumber = lineNumber;
			toreturn.lineNumberKey = lineNumberKey;
			toreturn.methodNameKey = methodNameKey;
			toreturn.methodNameTranslated = methodNameTranslated;
			toreturn.transaction = transaction;
			toreturn.transactionTranslated = transactionTranslated;
			toreturn.dataMode = dataMode;
			toreturn.sqlStatement = sqlStatement;
			toreturn.from = from;
			return toreturn;
		}

		public String getWASMethodNameId() {
			return methodName;
		}

		public void setWASMethodNameId(String value) {
			this.methodName = value;
		}

		public String getWASClassNameId() {
			return className;
		}

		public void setWASClassNameId(String value) {
			this.className = value;
		}

		public String getWASTransaction() {
			return transaction;
		}

		public void setWASTransaction(String transaction) {
			this.transaction = transaction;
		}

		public String getLineNumber() {
			return lineNumber;
		}

		public void setLineNumber(String value) {
			this.lineNumber = value;
		}

		public String getWASTransactionTranslated() {
			return transactionTranslated;
		}

		public void setWASTransactionTranslated(String value) {
			this.transactionTranslated = value;
		}

		public String getWASMethodNameTranslated() {
			return methodNameTranslated;
		}

		public void setWASMethodNameTranslated(String value) {
			this.methodNameTranslated = value;
		}

		public String getWASClassNameTranslated() {
			return classNameTranslated;
		}

		public void setWASClassNameTranslated(String value) {
			this.classNameTranslated = value;
		}

		public void setWASMethodNameKey(String key) {
			this.methodNameKey = key;
		}

		public String getWASMethodNameKey() {
			return methodNameKey;
		}

		public void setWASClassNameKey(String key) {
			this.classNameKey = key;
		}

		public String getWASClassNameKey() {
			return classNameKey;
		}

		public void setLineNumberKey(String key) {
			this.lineNumberKey = key;
		}

		public String getLineNumberKey() {
			return lineNumberKey;
		}

		public void setDataMode(String dataMode) {
			this.dataMode = dataMode;
		}

		public String getDataMode() {
			return dataMode;
		}

		public void setSqlStatement(String value) {
			this.sqlStatement = value;
		}

		public String getSqlStatement() {
			return sqlStatement;
		}

		public void setFrom(String from) {
			this.from = from;
		}

		public String getFrom() {
			return from;
		}
	}

	/**
	 * Defaults to URL mode, which matches the default currentMode below.
	 */
	private String modeType = DISPLAY_MODE_URL;
	private String modeSubtype;
	private String modelLocation;
	/**
	 * Set once setUpViewer has merged delay percentages into the current model; setModel clears it
	 * so each new model is merged once.
	 */
	private boolean percentPop = false;
	private MATTableModel delayModel;
	private String modeAggregate;
	private String displaySuperMode;
	
	/**
	 * Mode command id that setType branches on; changeMode writes it onto the new page only after
	 * that page's model is set.
	 */
	private String currentMode = "com.ca.mat.commands.analysis.mode.wasview.url";

	@Override
	protected void setUpViewer(IMATTableViewer viewer) {
		if (modeType.equals(DISPLAY_MODE_URL)) {
			// WAS Stats Model
			AnalysisManager manager = Singletons.getAnalysisManager();
			MATTableModel model = manager.getModel(dsn, SECTION_NAME, type);
			delayModel = manager.getModel(dsn, DELAY_SECTION_NAME, type);
			// Columns are zero-based for sorting, so column 4 is Total% and column 6 is Total
			// Resp.
			viewer.addColumn("Transaction URL", 9, null, 1, true, false);
			viewer.addColumn("Active%", 5, null, 3);
			viewer.addColumn("InvWait%", 5, null, 3);
			viewer.addColumn("VolWait%", 5, null, 3);
			viewer.addColumn("Total%", 5, null, 3);
			viewer.addColumn("Total Count", 5, null, 2);
			viewer.addColumn("Total Resp", 5, null, 3, false, true);
			viewer.addColumn("Avg Resp", 5, null, 3);
			viewer.addColumn("Max Resp", 5, null, 3);
			viewer.addColumn("Min Resp", 5, null, 3);
			viewer.setSortColumn(4);
			viewer.setSortDirection(SWT.DOWN);
			viewer.setDefaultSortColumn(4);
			// With no transaction model the method returns early, so the double-click listener at
			// the end is not registered.
			if (model == null) {
				return;
			}
			
			// Without a delay section the four percentage columns (1 to 4) have no source, so they
			// are blanked and the default sort moves to Total Resp.
			if (delayModel == null) {
				viewer.setColumnEmpty(1);
				viewer.setColumnEmpty(2);
				viewer.setColumnEmpty(3);
				viewer.setColumnEmpty(4);
				viewer.setDefaultSortColumn(6);
			} else {

				if (!percentPop) {
					populatePercentages(model, delayModel);
				}
				percentPop = true;
			}
		} else {
			// Columns for the grouped delay modes; index 6 is Total %, the default sort column.
			viewer.addColumn("Class Name", 7, "Class Name", 1);
			viewer.addColumn("Method Name", 7, "Method Name", 1);
			viewer.addColumn("Line #", 5, "Line #", 1);
			viewer.addColumn("Active %", 4, "Active %", 9);
			viewer.addColumn("InvWait %", 4, "InvWait %", 9);
			viewer.addColumn("VolWait %", 4, "VolWait %", 9);
			viewer.addColumn("Total %", 4, "Total %", 9);
			viewer.setDefaultSortColumn(6);
			viewer.setDefaultSortDirection(SWT.DOWN);
		}
		viewer.addDoubleClickListener(this);
	}

	@Override
	public String getId() {
		if (DISPLAY_MODE_URL.equals(modeType)) {
			return ID_URL;
		} else if (DISPLAY_MODE_APP.equals(modeType)) {
			return ID_APPLICATION;
		} else if (DISPLAY_MODE_CUR.equals(modeType)) {
			return ID_CURRENT;
		} else if (DISPLAY_MODE_VIA.equals(modeType)) {
			return ID_VIA;
		}
		// Any modeType outside the four constants, null included, reaches this throw, because each
		// comparison calls equals on the constant.
		throw new MATException("Invalid WASView mode: " + modeType);
	}

	@Override
	public void setType(int type) {
		
		super.setType(type);
		String location;
		MATTableModel model;
		// Branches on currentMode rather than modeType, so a page's reload follows the last mode
		// command applied to it.
		if (currentMode.equals("com.ca.mat.commands.analysis.mode.wasview.url")) {
			location = SECTION_NAME;
			// Clearing the aggregate keeps the URL model unaggregated when the check below runs.
			modeAggregate = null;
			model = Singletons.getAnalysisManager().getModel(dsn, location, type);
			delayModel = Singletons.getAnalysisManager().getModel(dsn, DELAY_SECTION_NAME, type);
			if (model != null && delayModel != null) {
				populatePercentages(model, delayModel);
			}
		} else {
			location = DELAY_SECTION_NAME;
			model = Singletons.getAnalysisManager().getModel(dsn, location, type);
		}
		// Non-URL modes keep the aggregate, subtype and display mode set by changeMode, so a
		// reload regroups the delay rows the same way.
		if (modeAggregate != null) {
			model = AnalysisUtils.aggregateWAS(model, modeAggregate, modeSubtype, displaySuperMode, dsn);
		}
		setModel(model);
	}

	public String getModelLocation() {
		return modelLocation;
	}

	public void setModelLocation(String modelLocation) {
		this.modelLocation = modelLocation;
	}

	@Override
	protected String getViewerMementoType() {
		// Unlike getId, an unknown modeType yields null here instead of an exception.
		String VIEWER_MEMENTO_TYPE = null;
		if (modeType.equals(DISPLAY_MODE_URL)) {
			VIEWER_MEMENTO_TYPE = "pages.was.url.viewer";
		} else if (modeType.equals(DISPLAY_MODE_APP)) {
			VIEWER_MEMENTO_TYPE = "pages.was.application.viewer";
		} else if (modeType.equals(DISPLAY_MODE_CUR)) {
			VIEWER_MEMENTO_TYPE = "pages.was.current.viewer";
		} else if (modeType.equals(DISPLAY_MODE_VIA)) {
			VIEWER_MEMENTO_TYPE = "pages.was.via.viewer";
		}
		return VIEWER_MEMENTO_TYPE;
	}

	@Override
	protected String getAutonavigationCommandId() {
		return DELAY_COMMAND;
	}

	@Override
	public String getContextHelpId() {
		return CONTEXT_HELP_ID;
	}

	@Override
	public String getAdditionalTitleText() {
		// Also refreshes the delayModel field as a side effect; when the dataset has no delay
		// section, the title reports transaction-only mode.
		delayModel = Singletons.getAnalysisManager().getModel(dsn, DELAY_SECTION_NAME, type);
		if (delayModel == null) {
			return "Transaction Only Mode";
		}

		String modeString;
		if (modeType.equals(DISPLAY_MODE_APP)) {
			modeString = "Application";
		} else if (modeType.equals(DISPLAY_MODE_CUR)) {
			modeString = "Current";
		} else if (modeType.equals(DISPLAY_MODE_VIA)) {
			modeString = "Via";
		} else if (modeType.equals(DISPLAY_MODE_URL)) {
			modeString = "URL";
		} else {
			modeString = "Unknown";
		}
		return "Mode: " + modeString;
	}

	public String getModeType() {
		return modeType;
	}

	public void setModeType(String modeType) {
		this.modeType = modeType;
	}

	@Override
	public void setModel(MATTableModel model) {
		// Reset before the model changes so the next setUpViewer merges percentages into the new
		// model's rows.
		percentPop = false;
		super.setModel(model);
	}

	public String getModeSubtype() {
		return modeSubtype;
	}

	public void setModeSubtype(String modeSubtype) {
		this.modeSubtype = modeSubtype;
	}

	// Sums the delay rows per transaction and copies their percentages onto the matching transaction rows.
	private void populatePercentages(MATTableModel tran, MATTableModel delay) {

		// Keyed by transaction; each value is a copy that accumulates every delay row of that
		// transaction.
		Map<String, WASTranDelayRowModel> resultRows = new HashMap<String, WASTranDelayRowModel>();

		for (MATTableRow row : delay.getRows()) {
			WASTranDelayRowModel wasRow = (WASTranDelayRowModel) row;
			String key = "";
			// Sets the data mode on the delay model's own row as well, not only on the copy.
			wasRow.setDataMode("data_mode_application");
			key = wasRow.getTran();

			// The first row seen for a key is cloned so that addRow sums into the copy and leaves
			// the model's row untouched. For rows A and B of transaction "/x" and C of "/y", the
			// map holds clone(A)+B under "/x" and clone(C) under "/y".
			if (resultRows.get(key) == null) {
				WASTranDelayRowModel clone = wasRow.clone();
				clone.setDataMode("data_mode_application");
				resultRows.put(key, clone);
			} else {
				resultRows.get(key).addRow(wasRow);
			}
		}

		// Rows are cast to the concrete row models, so both tables must hold only those types.
		for (MATTableRow row : tran.getRows()) {
			WASViewRowModel tranRow = (WASViewRowModel) row;
			WASTranDelayRowModel delayRow = resultRows.get(tranRow.getTranURL());
			// Transactions with no delay rows keep whatever percentages they already had.
			if (delayRow != null) {
				tranRow.setExepct(delayRow.getExepct());
				tranRow.setInvpct(delayRow.getInvpct());
				tranRow.setTotpct(delayRow.getTotpct());
				tranRow.setVolpct(delayRow.getVolpct());
			}
		}
	}

	public void setModeAggregate(String aggregateMode) {
		this.modeAggregate = aggregateMode;
	}

	public String getModeAggregate() {
		return modeAggregate;
	}

	public void setDisplayMode(String displayMode) {
		this.displaySuperMode = displayMode;
	}

	public String getDisplayMode() {
		return displaySuperMode;
	}

	@Override
	public PageWithModesContainer changeMode(String newMode) {
		// A new page is returned; this page's mode and model stay as they were.
		WASViewPage newPage = new WASViewPage();
		String location = null;
		String dataMode = null;
		String aggregateMode = null;
		// Every mode gets the same display mode, which is passed to aggregateWAS below.
		String displayMode = "display_mode_class";
		newPage.setDisplayMode(displayMode);
		newPage.setDSN(dsn);
		// setType runs while the new page still has its default URL currentMode, so it first loads
		// and merges the URL model; setModel below replaces it.
		newPage.setType(type);
		// A newMode matching none of the four commands leaves location and aggregateMode null and
		// modeType at its URL default.
		if (newMode.equals("com.ca.mat.commands.analysis.mode.wasview.url")) {
			location = SECTION_NAME;
			newPage.setModeType(DISPLAY_MODE_URL);
			newPage.setModelLocation(location);
		} else if (newMode.equals("com.ca.mat.commands.analysis.mode.wasview.application")) {
			location = DELAY_SECTION_NAME;
			newPage.setModeType(DISPLAY_MODE_APP);
			newPage.setModelLocation(location);
			dataMode = "data_mode_application";
			aggregateMode = "group_by_class_method_line";
			newPage.setModeSubtype(dataMode);
			newPage.setModeAggregate(aggregateMode);
		} else if (newMode.equals("com.ca.mat.commands.analysis.mode.wasview.via")) {
			location = DELAY_SECTION_NAME;
			newPage.setModeType(DISPLAY_MODE_VIA);
			newPage.setModelLocation(location);
			dataMode = "data_mode_via";
			aggregateMode = "group_by_class_method_line";
			newPage.setModeSubtype(dataMode);
			newPage.setModeAggregate(aggregateMode);
		} else if (newMode.equals("com.ca.mat.commands.analysis.mode.wasview.current")) {
			location = DELAY_SECTION_NAME;
			newPage.setModeType(DISPLAY_MODE_CUR);
			newPage.setModelLocation(location);
			dataMode = "data_mode_current";
			aggregateMode = "group_by_class_method_line";
			newPage.setModeSubtype(dataMode);
			newPage.setModeAggregate(aggregateMode);
		}

		// Loaded from this page's dsn and type, which were copied onto the new page above.
		MATTableModel model = Singletons.getAnalysisManager().getModel(dsn, location, type);
		if (aggregateMode != null) {
			model = AnalysisUtils.aggregateWAS(model, aggregateMode, dataMode, displayMode, dsn);
		}
		newPage.setModel(model);
		// Assigned after setModel so later setType calls on the new page reload the model for this
		// mode.
		newPage.currentMode = newMode;

		// The container carries the same model that was set on the page.
		return new PageWithModesContainer(newPage, model);
	}

	@Override
	public String getRootId() {
		return ID_ROOT;
	}

	@Override
	public String getCurrentMode() {
		return currentMode;
	}

}
