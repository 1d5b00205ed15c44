/*
 * A print job information page that passes its title and server name to PrintUtilityWizardPageFour
 * and keeps a reference to the editor view. Building its controls is left entirely to the
 * superclass.
 */
package com.ca.filemaster.editor.ui.wizards;

import com.ca.filemaster.editor.virtualtableviews.EditorView;
import com.ca.filemaster.utility.print.PrintUtilityWizardPageFour;

import org.eclipse.swt.widgets.Composite;

/**
 * Print job information for the print log
 * 
 */
public class SecondaryCMPrintJobInfoPage extends PrintUtilityWizardPageFour {

	private EditorView editorView = null;

	protected SecondaryCMPrintJobInfoPage(EditorView editorView, String titlePageThree, String serverName) {
		super(titlePageThree, serverName);
		this.editorView = editorView;
	}

	public void createControl(Composite parent) {
		super.createControl(parent);

	}
}
