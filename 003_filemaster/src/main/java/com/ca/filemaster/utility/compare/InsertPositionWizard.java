/*
 * Runs a one-page wizard around InsertPositionWizardPage: addPages creates the page, canFinish
 * follows its completeness, and performFinish returns its doFinish result, so addPages must run
 * before either of them.
 */
package com.ca.filemaster.utility.compare;

import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

public class
InsertPositionWizard
	extends
		Wizard
	implements
		INewWizard {
	
	static final String cacopyright = "Copyright \u00a9 2016 Example Corp"; //$NON-NLS-1$
	
	private InsertPositionWizardPage page;
	public InsertPositionWizard() {
		setWindowTitle("Compare Data Set Utility"); //$NON-NLS-1$
		
		// This is a static setting: it turns off the help button for every dialog created
		// afterwards, not only for this wizard.
		TrayDialog.setDialogHelpAvailable(false);
	}

	public void
	init(IWorkbench workbench, IStructuredSelection selection) {
		
		setWindowTitle("Compare Data Set Utility"); //$NON-NLS-1$
	}

	public void
	addPages() {
		page = new InsertPositionWizardPage();
		
		addPage(page);
	}
	
	public boolean
	performFinish() {
		return page.doFinish();
	}
	
	public boolean
	canFinish() {
		return page.isPageComplete();
	}
}
