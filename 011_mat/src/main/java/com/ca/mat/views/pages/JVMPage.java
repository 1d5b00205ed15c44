/*
 * Shows JVM analysis data for a dataset as a table in one of two layouts: one row per process, or
 * one row per method filtered by an application, via or current data mode. The fields modeType and
 * modeSubtype control the columns, the page id, the viewer memento key, the title suffix and how
 * setType aggregates the model it gets from the analysis manager. changeMode builds a new page for
 * a mode command id and returns it together with its model. The nested restrictions class holds
 * method, thread and process filter strings plus three mode strings, and clone copies them.
 */
package com.ca.mat.views.pages;

import com.ca.mat.common.table.IMATTableViewer;
import com.ca.mat.common.table.MATTableModel;
import com.ca.mat.managers.AnalysisUtils;
import com.ca.mat.managers.Singletons;

import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.swt.SWT;

public class JVMPage extends AnalysisPageBasic implements IDoubleClickListener, IPageWithModes {
	static final String cacopyright = "Copyright \u00a9 2015 Example Corp";

	/**
	 * Inner (non-static) class, so each instance needs an enclosing JVMPage. Every field starts
	 * null and is reached only through the accessors and clone.
	 */
	public class JVMContextRestrictions implements Cloneable {
		private String JVMMethodName = null, JVMMethodSource = null, JVMMethodSourceKey = null,
				JVMMethodNameKey = null, JVMMethodNameId = null, JVMMethodSourceId = null, JVMThread = null,
				JVMProcess = null;

		private String displayMode, dataMode, fromMode;

		public void setJVMMethodName(String string) {
			JVMMethodName = string;
		}

		public String getJVMMethodName() {
			return JVMMethodName;
		}

		public void setJVMMethodSource(String string) {
			JVMMethodSource = string;
		}

		public String getJVMMethodSource() {
			return JVMMethodSource;
		}

		public void setJVMThread(String string) {
			JVMThread = string;
		}

		public String getJVMThread() {
			return JVMThread;
		}

		public void setJVMProcess(String string) {
			JVMProcess = string;
		}

		public String getJVMProcess() {
			return JVMProcess;
		}

		public void setJVMMethodSourceKey(String key) {
			JVMMethodSourceKey = key;
		}

		public String getJVMMethodSourceKey() {
			return JVMMethodSourceKey;
		}

		public void setJVMMethodNameKey(String key) {
			JVMMethodNameKey = key;
		}

		public String getJVMMethodNameKey() {
			return JVMMethodNameKey;
		}

		public void setJVMMethodNameId(String string) {
			JVMMethodNameId = string;
		}

		public String getJVMMethodNameId() {
			return JVMMethodNameId;
		}

		public void setJVMMethodSourceId(String string) {
			JVMMethodSourceId = string;
		}

		public String getJVMMethodSourceId() {
			return JVMMethodSourceId;
		}

		@Override
		public JVMContextRestrictions clone() {
			// Copies all eight filter strings and all three mode strings into a new instance.
			// Strings are immutable, so later setter calls on either object do not affect the
			// other.
			JVMContextRestrictions result = new JVMContextRestrictions();
			result.JVMMethodName = this.JVMMethodName;
			result.JVMMethodNameId = this.JVMMethodNameId;
			result.JVMMethodNameKey = this.JVMMethodNameKey;
			result.JVMMethodSource = this.JVMMethodSource;
			result.JVMMethodSourceId = this.JVMMethodSourceId;
			result.JVMMethodSourceKey = this.JVMMethodSourceKey;
			result.JVMThread = this.JVMThread;
			result.JVMProcess = this.JVMProcess;

			result.dataMode = this.dataMode;
			result.displayMode = this.displayMode;
			result.fromMode = this.fromMode;
			return result;
		}

		public String getDisplayMode() {
			return displayMode;
		}

		public void setDisplayMode(String displayMode) {
			this.displayMode = displayMode;
		}

		public void setDataMode(String dataMode) {
			this.dataMode = dataMode;
		}

		public String getDataMode() {
			return dataMode;
		}

		public String getFrom() {
			return fromMode;
		}

		public void setFrom(String fromMode) {
			this.fromMode = fromMode;
		}
	}

	/**
	 * modeType starts in process mode, so a page that is never switched shows the process layout.
	 * modeSubtype starts null and must be set before a non-process page calls getId,
	 * getViewerMementoType or getAdditionalTitleText, because each of them calls equals on it.
	 * modelLocation is only stored and returned here.
	 */
	private String modeType = "display_mode_process", modelLocation = null, modeSubtype = null;
	private String aggregateMode;
	/**
	 * Command id of the mode this page shows, matching the process branch of changeMode.
	 * changeMode overwrites it on the page it creates.
	 */
	private String currentMode = "com.ca.mat.commands.analysis.mode.jvmview.process";

	public static final String ID_ROOT = "com.ca.mat.pages.jvmview";
	/**
	 * Each mode id is the root plus a suffix, e.g. ID_PROCESS_MODE is
	 * com.ca.mat.pages.jvmview.processmode.
	 */
	public static final String ID_PROCESS_MODE = ID_ROOT + ".processmode";
	public static final String ID_APPLICATION_MODE = ID_ROOT + ".applicationmode";
	public static final String ID_CURRENT_MODE = ID_ROOT + ".currentmode";
	public static final String ID_VIA_MODE = ID_ROOT + ".viamode";
	public static final String CONTEXT_HELP_ID = "com.ca.mat.help.jvmview";
	public static final String SECTION_NAME = "JVM Information";
	private static final String AUTONAV_THREADS_COMMAND_ID = "com.ca.mat.commands.analysis.jvmview.threads";
	private static final String AUTONAV_METHOD_DETAIL_COMMAND_ID = "com.ca.mat.commands.analysis.jvmview.methoddetails";

	@Override
	protected void setUpViewer(IMATTableViewer viewer) {
		// The columns depend on modeType, so it must be set before the viewer is built. The
		// process layout has four columns, and both the live sort and the default sort use index
		// 2, the Pct % column, descending.
		if (modeType.equals("display_mode_process")) {
			viewer.addColumn("Process ID", 7, " Process ID", 1);
			viewer.addColumn("JVM Release", 5, "JVM Release", 1);
			viewer.addColumn("Pct %", 4, " Pct%", 9);
			viewer.addColumn("JVM Information", 10, "JVM Information", 1);

			viewer.setSortColumn(2);
			viewer.setSortDirection(SWT.DOWN);
			viewer.setDefaultSortColumn(2);
			viewer.setDefaultSortDirection(SWT.DOWN);
		} else if (modeType.equals("display_mode_app")) {
			// The method layout also sorts by index 2, again Pct %, but only the default sort is
			// set here. Any other modeType adds no columns.
			viewer.addColumn("Class.Method", 9, "Class.Method", 1);
			viewer.addColumn("Class Source", 7, "Class Source", 1);
			viewer.addColumn("Pct %", 4, "Pct %", 9);

			viewer.setDefaultSortColumn(2);
			viewer.setDefaultSortDirection(SWT.DOWN);
		}
		// Registered in every layout, so double-clicks reach this page whatever its mode.
		viewer.addDoubleClickListener(this);
	}

	@Override
	public String getContextHelpId() {
		return CONTEXT_HELP_ID;
	}

	@Override
	public String getId() {
		// Maps the mode to one of four page ids. A non-process page whose subtype matches none of
		// the three data modes gets null.
		String id = null;
		if (modeType.equals("display_mode_process")) {
			id = ID_PROCESS_MODE;
		} else if (modeSubtype.equals("data_mode_application")) {
			id = ID_APPLICATION_MODE;
		} else if (modeSubtype.equals("data_mode_current")) {
			id = ID_CURRENT_MODE;
		} else if (modeSubtype.equals("data_mode_via")) {
			id = ID_VIA_MODE;
		}
		return id;
	}

	@Override
	protected String getViewerMementoType() {
		String VIEWER_MEMENTO_TYPE = null;
		// Each mode has its own memento key, which keeps saved viewer state apart for the process
		// and method layouts and their different columns.
		if (modeType.equals("display_mode_process")) {
			VIEWER_MEMENTO_TYPE = "pages.jvm.process.viewer";
		} else if (modeSubtype.equals("data_mode_application")) {
			VIEWER_MEMENTO_TYPE = "pages.jvm.appl.viewer";
		} else if (modeSubtype.equals("data_mode_current")) {
			VIEWER_MEMENTO_TYPE = "pages.jvm.current.viewer";
		} else if (modeSubtype.equals("data_mode_via")) {
			VIEWER_MEMENTO_TYPE = "pages.jvm.via.viewer";
		}
		return VIEWER_MEMENTO_TYPE;
	}

	@Override
	protected String getAutonavigationCommandId() {
		// Process rows navigate to threads; every other modeType navigates to method details.
		if (modeType.equals("display_mode_process")) {
			return AUTONAV_THREADS_COMMAND_ID;
		} else {
			return AUTONAV_METHOD_DETAIL_COMMAND_ID;
		}
	}

	public String getModeType() {
		return modeType;
	}

	public void setModeType(String modeType) {
		this.modeType = modeType;
	}

	/**
	 * Looks up the JVM model for the given type and aggregates it according to
	 * the mode of this page.
	 */
	@Override
	public void setType(int type) {
		// The base type handling runs first. The dsn read next must already be set, so setDSN has
		// to come before this call.
		super.setType(type);

		MATTableModel model = Singletons.getAnalysisManager().getModel(dsn, SECTION_NAME, type);

		// The null check guards only modeType; outside process mode modeSubtype is passed on as
		// is. The aggregated model is then set on the page.
		if (modeType != null && modeType.equals("display_mode_process") == false) {
			// Reads the same value as the field through its getter; the local name shadows the
			// field.
			String modeSubtype = this.getModeSubtype();
			model = AnalysisUtils.aggregateJVM(model, "group_by_method", modeSubtype, "display_mode_app", dsn);
		} else {
			// Process mode ignores modeSubtype and always groups the application data by process.
			model = AnalysisUtils.aggregateJVM(model, "group_by_process", "data_mode_application",
					"display_mode_process", dsn);
		}
		setModel(model);
	}

	public void setModelLocation(String modelLocation) {
		this.modelLocation = modelLocation;
	}

	public String getModelLocation() {
		return modelLocation;
	}

	@Override
	public String getAdditionalTitleText() {
		// E.g. modeType display_mode_app with subtype data_mode_via gives "Mode: Via"; an
		// unmatched subtype gives "Mode: Unknown".
		String mode = "";
		if (modeType.equals("display_mode_process"))
			mode = "Process";
		else {
			if (modeSubtype.equals("data_mode_application"))
				mode = "Application";
			else if (modeSubtype.equals("data_mode_via"))
				mode = "Via";
			else if (modeSubtype.equals("data_mode_current"))
				mode = "Current";
			else
				mode = "Unknown";
		}

		return "Mode: " + mode;
	}

	public String getModeSubtype() {
		return modeSubtype;
	}

	public void setModeSubtype(String modeSubtype) {
		this.modeSubtype = modeSubtype;
	}

	public void setModeAggregate(String aggregateMode) {
		this.aggregateMode = aggregateMode;
	}

	public String getModeAggregate() {
		return aggregateMode;
	}

	@Override
	public PageWithModesContainer changeMode(String newMode) {
		String displayMode = null, dataMode = null, section = SECTION_NAME;
		MATTableModel nextModel = null;
		String aggregateMode = null;

		// Each accepted command id yields a display, data and aggregate mode triple. The three
		// method-level modes differ only in their data mode.
		if (newMode.equals("com.ca.mat.commands.analysis.mode.jvmview.application")) {
			displayMode = "display_mode_app";
			dataMode = "data_mode_application";
			aggregateMode = "group_by_method";
		} else if (newMode.equals("com.ca.mat.commands.analysis.mode.jvmview.via")) {
			displayMode = "display_mode_app";
			dataMode = "data_mode_via";
			aggregateMode = "group_by_method";
		} else if (newMode.equals("com.ca.mat.commands.analysis.mode.jvmview.current")) {
			displayMode = "display_mode_app";
			dataMode = "data_mode_current";
			aggregateMode = "group_by_method";
		} else if (newMode.equals("com.ca.mat.commands.analysis.mode.jvmview.process")) {
			displayMode = "display_mode_process";
			dataMode = "data_mode_application";
			aggregateMode = "group_by_process";
		} else {
			// Any other id is rejected before a model is fetched.
			throw new RuntimeException("unsupported mode change in JVM (" + newMode + ")");
		}

		// Fetches a fresh model for this page's dataset and type, then aggregates it with the
		// triple chosen above.
		nextModel = Singletons.getAnalysisManager().getModel(dsn, section, type);
		if (aggregateMode != null) {
			nextModel = AnalysisUtils.aggregateJVM(nextModel, aggregateMode, dataMode, displayMode, dsn);
		}

		// Builds a new page instead of switching this one. setDSN comes before setType because
		// setType reads dsn. setType runs while the new page is still in its default process mode,
		// so it first installs a process-grouped model, and setModel then replaces it with
		// nextModel. Keep setModel after setType, or the process aggregation stays.
		JVMPage newPage = new JVMPage();

		newPage.setDSN(this.dsn);
		newPage.setType(this.type);
		newPage.setModeType(displayMode);
		newPage.setModeSubtype(dataMode);
		newPage.setModeAggregate(aggregateMode);
		newPage.setModelLocation(section);
		newPage.setModel(nextModel);
		// Written directly to the field because there is no setter. getCurrentMode then reports
		// the command id that created the page.
		newPage.currentMode = newMode;

		// Returns the same model that was set on the page, so callers get the two together.
		return new PageWithModesContainer(newPage, nextModel);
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
