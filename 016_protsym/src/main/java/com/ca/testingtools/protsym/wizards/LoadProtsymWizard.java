package com.ca.testingtools.protsym.wizards;

import com.ca.testingtools.common.XMLRequest;
import com.ca.testingtools.core.TTServer;
import com.ca.testingtools.protsym.ProtsymDataset;

import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.widgets.Composite;

/**
 * Single-page wizard; Finish delegates to the page's submit, whose result keeps the dialog open on
 * false.
 */
public class LoadProtsymWizard extends Wizard  {
	static  String cacopyright = "Copyright © 2016 CA";
	private LoadProtsymPage page;
	private TTServer server;
	private ProtsymDataset protsym;
	
	public LoadProtsymWizard() {
		super();
		setForcePreviousAndNextButtons(false);
		setWindowTitle("Add Symbolic (Load PROTSYM)");
		setNeedsProgressMonitor(true);
	}

	public void createPageControls(Composite pageContainer) {
		// create the top level composite for the pages
		super.createPageControls(pageContainer);
	}


	/**
	 * This method is called when 'Finish' button is pressed in the wizard. We will create an operation and run it using wizard as execution context.
	 */
	public boolean performFinish() {

		return page.submit();
	}


	 
	
	@Override
	public void addPages() {
		// init must be called before addPages, or protsym and server are null here.
		page = new LoadProtsymPage("Add listing into PROTSYM", protsym, server);
		addPage(page);
	}

	public void setNewItem(boolean b) {
	}

	public void init(ProtsymDataset protsym) {
		this.protsym = protsym;
		// The server is taken from the PROTSYM's parent, so the page always targets the host that
		// owns it.
		server = protsym.getParent().getServer();
	}

	// Get Response from wizard page (Listing and Messages)
	//
	public XMLRequest getXML() {
		return page == null ? null : page.getXml();
	}

	public boolean isNoReport() {
		// Throws NullPointerException if called before addPages created the page.
		return page.isNoReport();
	}


}
