package com.ca.testingtools;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.ComboFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.IntegerFieldEditor;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.preferences.ScopedPreferenceStore;

/** 
 * This class represents a preference page that
 * is contributed to the Preferences dialog. By 
 * subclassing <samp>FieldEditorPreferencePage</samp>, we
 * can use the field support built into JFace that allows
 * us to create a page that is small and knows how to 
 * save, restore and apply itself.
 * <p>
 * This page is used to modify preferences only. They
 * are stored in the instance-scope preference store
 * of the plug-in.
 */
public class PreferencePage1
	extends FieldEditorPreferencePage
	implements IWorkbenchPreferencePage {
	static final String cacopyright="Copyright © 2016 Acme";
	private final String CONTEXT_HELP_ID = "com.ca.symdump.help.preferencePage";
	/**
	 * Each pair is a label followed by the value stored under "loglevels"; the stored value is a
	 * java.util.logging level name.
	 */
	private static final String [][] choices = {{"Errors Only","SEVERE"},{"Warnings","WARNING"},{"Trace","INFO"},{"Debugging","ALL"}};
	public static final String CLOSING_VALUE = null;
	BooleanFieldEditor dump_dialog;
	private static final String sourceClass=PreferencePage1.class.getName();
	Logger log=Logger.getLogger(PreferencePage1.sourceClass);
	Level baseLevel=log.getLevel();

	public PreferencePage1() {
		super(GRID);
		// Only the no-arg constructor binds the instance-scope store; the other constructors leave
		// the page without this store.
		ScopedPreferenceStore ps=new ScopedPreferenceStore(new InstanceScope(),"com.ca.testingtools");
		setPreferenceStore(ps);
		setDescription("Acme SymDump Preferences");
	}

	public PreferencePage1(int style) {
		super(style);
	}
	
	public PreferencePage1(String title, int style) {
		super(title, style);
	}
	public PreferencePage1(String title, ImageDescriptor image, int style) {
		super(title, image, style);
	}

	/**
	 * Creates the field editors. Field editors are abstractions of
	 * the common GUI blocks needed to manipulate various types
	 * of preferences. Each field editor knows how to save and
	 * restore itself.
	 */
	@SuppressWarnings("deprecation")
	protected void createFieldEditors() {
		Composite b=getFieldEditorParent();
		ComboFieldEditor clogging = new ComboFieldEditor("loglevels","Logging Level",choices,b);
		addField(clogging);
		// Values outside 512 to 4096, or an empty field, are rejected and the page can't be
		// applied.
		IntegerFieldEditor cNumber = new IntegerFieldEditor("chunksize","Size of Memory Fetch",b);
		cNumber.setEmptyStringAllowed(false);
		cNumber.setValidRange(512, 4096);
		addField(cNumber);
		// The key is the literal text "CLOSING_VALUE", not the null constant of that name.
		BooleanFieldEditor showDumpDialog = new BooleanFieldEditor(
				"CLOSING_VALUE",
				"Always close dumps without prompting",BooleanFieldEditor.SEPARATE_LABEL,
				b);
		
		// Starts the checkbox from the default-scope value, before the stored value is loaded.
		showDumpDialog.loadDefault();
		addField(showDumpDialog);
	}
	
	protected Control createContents(Composite parent) {
		Control control = super.createContents(parent);
		// Help is bound to the whole page control, so F1 anywhere on the page shows this context.
		PlatformUI.getWorkbench().getHelpSystem().setHelp(
				control, CONTEXT_HELP_ID);
		return control;
	}
	
	@Override
	public void init(IWorkbench workbench) {
		
	}
	

}
