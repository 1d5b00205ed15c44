/*
 * Single-page wizard for choosing a DSN list on a server given at construction. init ignores the
 * workbench selection, and Finish returns the page's doFinish result.
 */
package com.ca.filemaster.ui.wizards;

import com.ca.filemaster.common.FileMasterServer;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

/**
 * Defines the wizard for dsn list select
 *
 */
public class DSNListWizard extends Wizard implements INewWizard {
	
	static String cacopyright = 	"Copyright © 2016 Example Corp";
	
	private DSNListWizardPage page;
	private String dsnListPDS;
	private String dsnListName;
	private FileMasterServer server;

	public DSNListWizard(FileMasterServer server) {
		super();
		setWindowTitle("DSN List Select");
		this.server = server;
	}

	public void init(IWorkbench workbench, IStructuredSelection selection) {
	}

	@Override
	public boolean performFinish() {
		return page.doFinish();
	}

	public void addPages() {
		// The page gets the constructor's server and the two list fields, which nothing in this
		// class assigns, so both are null here.
		this.page = new DSNListWizardPage("DSN List Select", this.server, dsnListPDS, dsnListName);
		addPage(page);
	}
}
