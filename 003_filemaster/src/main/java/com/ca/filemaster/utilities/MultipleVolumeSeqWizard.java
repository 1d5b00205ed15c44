/*
 * Single-page wizard that collects volume serials, or a volume count, for a sequential allocation.
 * On finish, the page writes its values back into the AllocateNewDataSetWizardPage2 passed in.
 */
package com.ca.filemaster.utilities;

import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.jface.wizard.Wizard;

public class MultipleVolumeSeqWizard extends Wizard {

	private boolean useNumberOfVolumes;
	private MultipleVolumeSeqWizardPage page1;
	AllocateNewDataSetWizardPage2 valuesReciever;

	public MultipleVolumeSeqWizard(boolean useNumberOfVolumes,
			AllocateNewDataSetWizardPage2 valuesReciever) {
		this.useNumberOfVolumes = useNumberOfVolumes;
		this.setWindowTitle("Add Volume");
		this.valuesReciever = valuesReciever;
	}

	/**
	 * Adding the multiple volumes wizard page
	 */
	@Override
	public void addPages() {
		// Turns on the help button for tray dialogs opened from here on.
		TrayDialog.setDialogHelpAvailable(true);
		page1 = new MultipleVolumeSeqWizardPage(useNumberOfVolumes,
				valuesReciever);
		addPage(page1);
	}

	/**
	 * returning true always
	 */
	@Override
	public boolean performFinish() {
		// page1 exists only after addPages, and the page's doFinish copies the entered volumes or
		// the count into valuesReciever.
		return page1.doFinish();
	}
}
