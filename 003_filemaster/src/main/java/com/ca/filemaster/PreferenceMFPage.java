/*
 * Defines a grid-style field-editor preference page that adds no field editors of its own.
 * createFieldEditors only attaches the page's context help ID through the workbench help system.
 */
package com.ca.filemaster;

import java.util.logging.Logger;

import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.preferences.ScopedPreferenceStore;

/**
 * Creates the preferences menu for the mainframe object data.
 *
 */
public class PreferenceMFPage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {

	static final String cacopyright = "Copyright \u00a9 2016 Acme";

	private final String CONTEXT_HELP_ID = "com.ca.filemaster.help.preferenceMFPage";

	public static final String CLOSING_VALUE = null;
	public static final String CLOSE_VALUE = null;
	public static final String TIMEOUT_VALUE = null;
	public static final String PAD_CHARACTER_VALUE = null;
	public static final String PAD_CHARACTER_TYPE = null;

	Logger log = Logger.getLogger( this.getClass().getName() );

	/**
	 * Constructor.
	 */
	public PreferenceMFPage() {
		// Only this no-argument constructor binds the page to the instance-scope preference store
		// of the com.ca.filemaster node and sets its description. The other constructors pass
		// straight to the superclass, leaving the store unset here.
		super(GRID);
		ScopedPreferenceStore store = new ScopedPreferenceStore(new InstanceScope(), "com.ca.filemaster");
		setPreferenceStore(store);
		setDescription("Acme File Master Plus Mainframe Preferences");
	}

	public PreferenceMFPage(int style) {
		super(style);
	}

	public PreferenceMFPage(String title, int style) {
		super(title, style);
	}

	public PreferenceMFPage(String title, ImageDescriptor image, int style) {
		super(title, image, style);
	}

	/**
	 * Initialization.
	 */
	public void init(IWorkbench workbench) {
	}

	/**
	 * Registers the context help for this page.
	 */
	protected void createFieldEditors() {
		PlatformUI.getWorkbench().getHelpSystem().setHelp(getControl(), CONTEXT_HELP_ID);

	}

	/**
	 * Adds nothing to the superclass contents; FieldEditorPreferencePage.createContents is where
	 * createFieldEditors gets called, so the help registration happens during this call.
	 */
	@Override
	protected Control createContents(Composite parent) {
		Control control = super.createContents(parent);
		return control;
	}

}
