package com.ca.filemaster.common;

import com.ca.testingtools.ui.wizards.TestingToolsWizardDialog;

import org.eclipse.jface.wizard.IWizard;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;

/**
 * 
 * Wizard dialog class to Create the wizard in modeless. 
 * 
 */

public class ModelessWizardDialog extends TestingToolsWizardDialog {
	private String secondaryId = null;

	
	public String getSecondaryId() {
		return secondaryId;
	}

	public void setSecondaryId(final String secondaryId) {
		this.secondaryId = secondaryId;
	}

	/**
	 * constructor creating the dialog as modeless dialog
	 */
	public ModelessWizardDialog(final Shell parentShell, final IWizard newWizard) {

		super(parentShell, newWizard);
		// MODELESS lets the user work in other windows while this wizard stays open; the other
		// flags give a resizable, maximisable, closable bordered window in the default
		// orientation.
		setShellStyle(SWT.MODELESS | SWT.BORDER | SWT.TITLE | SWT.RESIZE | SWT.CLOSE | SWT.MAX
				| getDefaultOrientation());
	}

}
