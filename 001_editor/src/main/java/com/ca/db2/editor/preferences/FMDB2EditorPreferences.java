/*
 * Workbench preference page with no field editors, showing only a description and without Defaults
 * and Apply buttons.
 */
package com.ca.db2.editor.preferences;

import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class FMDB2EditorPreferences extends FieldEditorPreferencePage 
	implements IWorkbenchPreferencePage {
	
	static final String cacopyright = "Copyright \u00A9 2016 CA";
	
	public FMDB2EditorPreferences() {}
	
	public void init(IWorkbench workbench) {
		setDescription("Expand the tree to edit preferences for CA File Master Plus for DB2 for z/OS.");
		// Needs to be called before the page's controls are created.
		noDefaultAndApplyButton();
	}
	
	protected void createFieldEditors() {}
	
}
