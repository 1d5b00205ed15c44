/*
 * Preference page that edits the workbench user's settings with field editors laid out in a grid.
 * init points the page at that user's store, and each editor loads and stores one key there.
 */
package com.ca.mat;

import com.ca.mat.managers.Singletons;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.ComboFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.IntegerFieldEditor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * The page com.ca.mat.PreferencePage: the user settings that the plug-in reads from the user's store.
 */
public class PreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {

	/** Label and java.util.logging level name stored under "loglevels". */
	private static final String[][] LOG_LEVELS = { { "Errors only", "SEVERE" }, { "Warnings", "WARNING" },
			{ "Information", "INFO" }, { "Trace", "FINE" }, { "Debugging", "ALL" } };

	public PreferencePage() {
		super(GRID);
		setDescription("Application Tuner preferences");
	}

	@Override
	public void init(IWorkbench workbench) {
		// The store is set here, before createFieldEditors runs, so every editor loads from and
		// writes to the same store that the user preference manager hands to the rest of the
		// plug-in.
		setPreferenceStore(Singletons.getUserPreferenceManager(workbench.getDisplay()).getStoreForUserId());
	}

	@Override
	protected void createFieldEditors() {
		Composite parent = getFieldEditorParent();
		addField(new BooleanFieldEditor("MAT_REFRESH", "Refresh the connected server automatically", parent));
		IntegerFieldEditor cycle = new IntegerFieldEditor("MAT_REFRESH_CYCLE", "Refresh interval (seconds)", parent);
		// A value outside 5 to 3600 seconds, such as 4 or 3601, marks the page invalid and is not
		// stored.
		cycle.setValidRange(5, 3600);
		addField(cycle);
		addField(new BooleanFieldEditor("MAT_STORE_LOCAL", "Store downloaded analyses locally", parent));
		addField(new BooleanFieldEditor("MAT_USE_LOCAL", "Use locally stored analyses when they are current", parent));
		addField(new BooleanFieldEditor("textOnlyTables", "Show tables as text only (no percentage bars)", parent));
		// The combo shows the first entry of each LOG_LEVELS pair and stores the second; for
		// example, choosing "Trace" stores FINE.
		addField(new ComboFieldEditor("loglevels", "Logging level", LOG_LEVELS, parent));
	}
}
