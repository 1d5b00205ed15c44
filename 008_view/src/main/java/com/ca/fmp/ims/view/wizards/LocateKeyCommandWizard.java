package com.ca.fmp.ims.view.wizards;

import com.ca.fmp.ims.view.wizardpages.LocateKeyCommandWizardPage;

import org.eclipse.jface.wizard.Wizard;

/**
 * Change Key Values: the concatenated key of the current segment is edited and the editor is
 * positioned on the first segment at or after the key given (OK).
 */
public class LocateKeyCommandWizard extends Wizard {

	private LocateKeyCommandWizardPage page;

	public LocateKeyCommandWizard() {
		setWindowTitle("Locate Key");
	}

	@Override
	public void addPages() {
		// The page is created only here, so performFinish relies on addPages having run.
		page = new LocateKeyCommandWizardPage();
		addPage(page);
	}

	@Override
	public boolean performFinish() {
		// The dialog closes only when doFinish returns true.
		return page.doFinish();
	}
}
