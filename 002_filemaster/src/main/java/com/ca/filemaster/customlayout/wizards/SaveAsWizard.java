/*
 * A wizard that asks for the data set and member name under which to save a custom layout, using
 * one SaveAsWizardPage built from the server and CRL given to the constructor. Finish returns the
 * page's doFinish result unchanged. The workbench init hook does nothing, so only the constructors
 * set the wizard up.
 */
package com.ca.filemaster.customlayout.wizards;

import com.ca.filemaster.common.CRLClass;
import com.ca.filemaster.common.FileMasterServer;

import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

public class SaveAsWizard extends Wizard implements INewWizard{
    static final String cacopyright = "Copyright (c) 2016 CA"; //$NON-NLS-1$ 
    
    private FileMasterServer server;
    private SaveAsWizardPage page;
    private CRLClass crl;
    
	public SaveAsWizard(FileMasterServer server, CRLClass crl) {
		setWindowTitle("Save Custom Layout");
		// Turns off the dialog help button globally for dialogs opened after this; addPages
		// repeats the call.
		TrayDialog.setDialogHelpAvailable(false);
		this.server = server;
		this.crl = crl;
	}
	
	/**
	 * Leaves crl null, so the page has no CRL to hand back and its doFinish reports failure.
	 */
	public SaveAsWizard(FileMasterServer server) {
		setWindowTitle("Save Custom Layout");
		this.server = server;
	}

	
	public void addPages() {
		TrayDialog.setDialogHelpAvailable(false);
		page = new SaveAsWizardPage(server, crl);
		addPage(page);
	}
	
	
	public boolean performFinish() {
		return page.doFinish();
	}

	
	public void init(IWorkbench workbench, IStructuredSelection selection) {
	}

}
