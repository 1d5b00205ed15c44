package com.ca.mat.views.pages;

import com.ca.mat.common.table.IMATTableViewer;
import com.ca.mat.common.table.MATTableModel;
import com.ca.mat.managers.AnalysisUtils;
import com.ca.mat.managers.Singletons;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IMemento;

/**
 * Represents the "Program View" sub page of analysis view
 *
 */
public class ProgramViewPage extends AnalysisPageBasic {

	/** Represents the page's identifier */
	public static final String ID = "com.ca.mat.pages.programview";
	public static final String CONTEXT_HELP_ID = "com.ca.mat.help.programview";
	public static final String VIEWER_MEMENTO_TYPE = "pages.programview.viewer";

	static final String AUTONAV_COMMAND_ID = "com.ca.mat.commands.analysis.programview.histogram";

	/** memento type */
	public static final String PROPERTIES_MEMENTO_TYPE = "pages.programview.properties";

	/** Model assigned through setOriginalModel, before any caller id swap */
	private MATTableModel originalModel;

	/** Header field. A csv list of modules */
	private Text moduleText;

	/** translation of moduleText after splitting on commas and applying .trim() */
	private String[] moduleArray = new String[0];
	/** Header field. A csv list of csects */
	private Text csectText;
	/** translation of csectText after splitting on commas and applying .trim() */
	private String[] csectArray = new String[0];

	@Override
	protected void setUpViewer(IMATTableViewer viewer) {
		/* populate the columns of interest */
		viewer.addColumn("Module", 5, //
				null, 1, true, true);
		viewer.addColumn("Csect", 5, //
				null, 1, true, true);
		viewer.addColumn("Description", 7, //
				null, 1, true, true);

		viewer.addColumn("L", /* type */1, //
				null, 1, true, true);
		viewer.addColumn("C", /* type */1, //
				null, 1, false, false);
		viewer.addColumn("X", /* type */1, //
				null, 1, true, true);

		viewer.addColumn("Active %", 4, //
				null, 9, true, true);
		viewer.addColumn("Wait %", 4, //
				null, 9, true, true);
		viewer.addColumn("Total %", 4, //
				null, 9, true, true);
		viewer.addColumn("Overlap %", 4, //
				null, 9, true, true);
		
		// The index counts from zero in the order added below, so 8 is "Total %"; reordering the
		// columns changes which column sorts by default.
		viewer.setDefaultSortColumn(8);
	}

	// ----- LAYOUT -----
	@Override
	public void createHeaderPart(Composite parent) {
		// Enter in either text field and the Show button share this listener: the field texts are
		// persisted first, then the model is rebuilt from them.
		Listener modCsect_action_listener = new Listener() {
			@Override
			public void handleEvent(Event e) {
				saveProperties();
				recalculateModel();
			}
		};

		// Layout...
		Composite wrapper = new Composite(parent, SWT.NONE);
		wrapper.setLayout(new GridLayout(2, false));
		GridData gridData = new GridData();
		gridData.horizontalAlignment = GridData.FILL;
		gridData.grabExcessHorizontalSpace = true;
		wrapper.setLayoutData(gridData);

		Label modLabel = new Label(wrapper, SWT.SINGLE);
		modLabel.setText("Dispatcher Modules:");

		moduleText = new Text(wrapper, SWT.SINGLE);
		gridData = new GridData();
		gridData.horizontalAlignment = GridData.FILL;
		gridData.grabExcessHorizontalSpace = true;
		gridData.minimumWidth = 300;
		moduleText.setLayoutData(gridData);
		moduleText.addListener(SWT.DefaultSelection, modCsect_action_listener);

		Label csectLabel = new Label(wrapper, SWT.SINGLE);
		csectLabel.setText("Dispatcher Csects:");

		csectText = new Text(wrapper, SWT.SINGLE);
		gridData = new GridData();
		gridData.horizontalAlignment = GridData.FILL;
		gridData.grabExcessHorizontalSpace = true;
		gridData.minimumWidth = 300;
		csectText.setLayoutData(gridData);
		csectText.addListener(SWT.DefaultSelection, modCsect_action_listener);

		// add the button separately
		Button button = new Button(wrapper, SWT.FLAT);
		button.setText("Show");
		button.addListener(SWT.Selection, modCsect_action_listener);
	}

	// ----- END OF LAYOUT -----
	/**
	 *  {@inheritDoc}
	 */
	@Override
	public String getId() {
		return ID;
	}

	@Override
	public String getContextHelpId() {
		return CONTEXT_HELP_ID;
	}

	/**
	 *  {@inheritDoc}
	 */
	@Override
	protected String getViewerMementoType() {
		return VIEWER_MEMENTO_TYPE;
	}

	@Override
	protected String getAutonavigationCommandId() {
		return AUTONAV_COMMAND_ID;
	}

	private void recalculateModel() {

		MATTableModel model;

		String moduleString = moduleText.getText();
		// reparse and assign new moduleArray
		moduleArray = moduleString.split(",");
		// Each comma-separated piece is trimmed, so " A , B" becomes {"A", "B"}. An empty text
		// yields a one-element array holding "", not an empty array.
		for (int i = 0; i < moduleArray.length; i++) {
			moduleArray[i] = moduleArray[i].trim();
		}

		String csectString = csectText.getText();
		// reparse and assign new csectArray
		csectArray = csectString.split(",");
		for (int i = 0; i < csectArray.length; i++) {
			csectArray[i] = csectArray[i].trim();
		}

		// The caller id swap always starts from originalModel, never from the model currently
		// shown, so repeated Show clicks do not stack swaps on an already swapped model.
		model = AnalysisUtils.callerIdSwap(originalModel, moduleArray, csectArray, dsn, false);

		// The code view is computed from the swapped model, so this step must follow the swap.
		model = AnalysisUtils.calculateCodeView(model, dsn, type);

		setModel(model);
	}

	public String[] getDispatcherModules() {
		return moduleArray;
	}

	public String[] getDispatcherCsects() {
		return csectArray;
	}

	private void saveProperties() {
		IMemento memento = Singletons.getPersistenceManager().get(PROPERTIES_MEMENTO_TYPE);
		memento.putString("moduleString", moduleText.getText());
		memento.putString("csectString", csectText.getText());
	}

	/**
	 * This needs moduleText and csectText to exist, so createHeaderPart must have run before
	 * setOriginalModel is called.
	 */
	private void loadProperties() {
		MATTableModel model;

		IMemento memento = Singletons.getPersistenceManager().get(PROPERTIES_MEMENTO_TYPE);
		String moduleString = memento.getString("moduleString");
		// A missing memento entry is treated as an empty list, so the split below never sees null.
		if (moduleString == null) {
			moduleString = "";
		}
		moduleText.setText(moduleString);
		// reparse and assign new moduleArray
		moduleArray = moduleString.split(",");
		for (int i = 0; i < moduleArray.length; i++) {
			moduleArray[i] = moduleArray[i].trim();
		}

		String csectString = memento.getString("csectString");
		if (csectString == null) {
			csectString = "";
		}
		csectText.setText(csectString);
		// reparse and assign new csectArray
		csectArray = csectString.split(",");
		for (int i = 0; i < csectArray.length; i++) {
			csectArray[i] = csectArray[i].trim();
		}

		// Only swap callers when persisted modules or csects exist
		if (moduleString.length() + csectString.length() > 0) {
			model = AnalysisUtils.callerIdSwap(originalModel, moduleArray, csectArray, dsn, false);

			model = AnalysisUtils.calculateCodeView(model, dsn, type);

			setModel(model);
		}
	}

	/**
	 * Adds an item to the csect text list.
	 * 
	 * @param csect - the csect text to add
	 */
	public void addCsectToList(String csect) {
		if (csect == null) {
			return;
		}
		// Blank or null names are ignored, so a separator is never added without a name after it.
		csect = csect.trim();
		if (csect.isEmpty()) {
			return;
		}
		String csectString = csectText.getText();
		// An empty or whitespace-only field is replaced rather than appended to, which avoids a
		// leading ", ".
		if (csectString.trim().isEmpty()) {
			csectString = csect;
		} else {
			csectString = csectString + ", " + csect;
		}
		csectText.setText(csectString);
		// The arrays are reparsed from the field here; isCsectInList reads csectArray, so it only
		// reflects text that has been applied.
		recalculateModel();
		saveProperties();
	}

	/**
	 * 
	 * Determines whether the csect is already in the list.
	 * 
	 * @param csect - name of csect displayed in column
	 * @return true if the csect is in the list, ignoring case.
	 */
	public boolean isCsectInList(String csect) {
		if (csect == null) {
			return false;
		}
		csect = csect.trim();
		if (csect.isEmpty()) {
			return false;
		}
		// Compares against the last parsed csectArray, not the live text, and ignores case.
		for (String item : csectArray) {
			if (csect.equalsIgnoreCase(item)) {
				return true;
			}
		}
		return false;
	}


	/**
	 * Loading the saved properties here reapplies any persisted module and csect filters to the
	 * new model.
	 */
	public void setOriginalModel(MATTableModel model) {
		originalModel = model;
		loadProperties();
	}

	@Override
	public void dispose() {
		super.dispose();
		// Clearing the reference after super.dispose() leaves any later recalculation with a null
		// original model.
		originalModel = null;
	}
}
