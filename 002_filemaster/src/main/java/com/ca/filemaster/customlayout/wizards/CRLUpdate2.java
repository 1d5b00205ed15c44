/*
 * Single-page wizard that edits the rules of one layout, at selectedIndex, of a given CRL through
 * CRLUpdate2Page. Finishing runs the page's doFinish, which writes the edited layout back into
 * that CRL. The first constructor sets the window title from name and overrides the page title;
 * the second uses "Rules" and keeps the default page title.
 */
package com.ca.filemaster.customlayout.wizards;

import com.ca.filemaster.common.CRLClass;
import com.ca.filemaster.common.FileMasterServer;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

public class CRLUpdate2 extends Wizard implements INewWizard {
	static final String cacopyright = "Copyright (c) 2016 Example Vendor";
	private CRLUpdate2Page page;
	// Member variables
	private CRLClass crl;
	private int selectedIndex;
	private String title = "Custom Layout Rules";
	private FileMasterServer server;

	public CRLUpdate2(String name, String title, CRLClass crl, int selectedIndex, FileMasterServer server) {
		this.crl = crl;
		this.selectedIndex = selectedIndex;
		this.setWindowTitle(name);
		this.title = title;
		this.server = server;
	}
	
	/**
	 * Leaves title at its default "Custom Layout Rules".
	 */
	public CRLUpdate2(CRLClass crl, int selectedIndex, FileMasterServer server) {
		this.crl = crl;
		this.selectedIndex = selectedIndex;
		this.setWindowTitle("Rules");
		this.server = server;
	}

	@Override
	public void init(IWorkbench workbench, IStructuredSelection selection) {
	}

	/**
	 * Create the contents of the wizard.
	 */
	@Override
	public void addPages() {
		page= new CRLUpdate2Page("Rules", title, crl, selectedIndex, server);
		addPage(page);
	}
	
	@Override
	public boolean canFinish() {
		// Finish is enabled exactly when the single page reports itself complete.
		return page.isPageComplete();
	}
	@Override
	public boolean performFinish() {
		return page.doFinish();
	}

	
}
