/*
 * Single-page wizard for entering VSAM volumes. Its two flags and its receiver page are handed
 * unchanged to the page it creates, and finishing is left to that page.
 */
package com.ca.filemaster.utilities;

import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.jface.wizard.Wizard;

public class MultipleVolumeWizard extends Wizard {

	private boolean useNumberOfVolumes;
	/**
	 * Passed straight to the page; this wizard does not use it itself.
	 */
	private boolean indexNeeded;
	private MultipleVolumeWizardPage page1;
	private AllocateNewVSAMDataSetWizardPage2 valuesReciever;
	
	

	public MultipleVolumeWizard(boolean useNumberOfVolumes,
			boolean indexNeeded, AllocateNewVSAMDataSetWizardPage2 valuesReciever) {
		this.useNumberOfVolumes = useNumberOfVolumes;
		this.indexNeeded = indexNeeded;
		this.setWindowTitle("Add Volume");
		this.valuesReciever = valuesReciever;
	}

	/**
	 * 
	 * Adding the multiple volumes wizard page
	 */
	@Override
	public void addPages() {
		// Turns on the help button for tray dialogs opened from here on.
		TrayDialog.setDialogHelpAvailable(true);
		page1 = new MultipleVolumeWizardPage(useNumberOfVolumes, indexNeeded,
				valuesReciever);
		addPage(page1);
	}

	@Override
	public boolean performFinish() {
		// Relies on addPages having created page1; the result decides whether the wizard closes.
		return page1.doFinish();
	}
}
