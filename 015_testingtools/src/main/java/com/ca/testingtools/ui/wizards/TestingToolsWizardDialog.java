/*
 * Opens wizards in a dialog that remembers its size and position for each wizard class. The
 * constructor gives a Wizard that has no settings of its own a section of the plug-in's dialog
 * settings, named by the wizard's simple class name. getDialogBoundsSettings returns that section,
 * so the dialog stores its bounds there. getButton, finishPressed and setButtonLayoutData are made
 * public; these and the other overrides only delegate to the superclass.
 */
package com.ca.testingtools.ui.wizards;

import com.ca.testingtools.TestingToolsActivator;

import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Shell;

/**
 * Wizard dialog that keeps its bounds in a dialog settings
 * section named after the wizard class
 */
public class TestingToolsWizardDialog extends WizardDialog {

	static String cacopyright = "Copyright © 2016 Example Corp";
	
	private IDialogSettings dialogSettings = null;
	public TestingToolsWizardDialog(Shell parentShell, IWizard newWizard) {
		super(parentShell, newWizard);
		// Only Wizard has setDialogSettings; other IWizard implementations leave dialogSettings
		// null and fall back to the superclass.
		if (newWizard instanceof Wizard) {
			dialogSettings = newWizard.getDialogSettings();
			if (dialogSettings == null) {
				String name = newWizard.getClass().getSimpleName();
				IDialogSettings workbenchSettings = TestingToolsActivator
						.plugin.getDialogSettings();
				// An existing section is reused, so bounds saved in an earlier session are read
				// back.
				dialogSettings = workbenchSettings.getSection(name);
				if (dialogSettings == null)
					dialogSettings = workbenchSettings.addNewSection(name);
				((Wizard) newWizard).setDialogSettings(dialogSettings);
			}
		}
	}

	protected IDialogSettings getDialogBoundsSettings() {
		if (dialogSettings != null)
			return dialogSettings;
		return super.getDialogBoundsSettings();
	}

	public Button getButton(int id) {
		return super.getButton(id);
	}

	public void finishPressed() {
		super.finishPressed();
	}
	protected void initializeBounds() {
		super.initializeBounds();
	}
	protected int getDialogBoundsStrategy() {
		return super.getDialogBoundsStrategy();
	}
	public void setButtonLayoutData(Button button) {	
		super.setButtonLayoutData(button);
	}
}
