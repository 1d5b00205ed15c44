/*
 * Wizard that wraps one AddServerPage for creating or updating a server definition and hands
 * Finish to that page. The server comes from the constructor, and setNewItem picks the mode.
 * setNewItem has to be called before the pages are added, because addPages reads newItem to choose
 * the page title.
 */
package com.ca.filemaster.ui.wizards;

import com.ca.filemaster.common.FileMasterServer;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

/**
 * Defines the wizard for adding a FM/IMS server
 *
 */
public class AddServerWizard extends Wizard implements INewWizard {
	
	static String cacopyright = 	"Copyright © 2016 Example Corp";

	private AddServerPage page;
	private FileMasterServer server;
	/**
	 * Defaults to true, so a wizard built with a server still opens in "New Server" mode until
	 * setNewItem(false) is called.
	 */
	private boolean newItem = true;

	public AddServerWizard() {
		super();
		setForcePreviousAndNextButtons(false);
		setNeedsProgressMonitor(false);
		setWindowTitle("Update Server Settings");
	}

	public AddServerWizard(FileMasterServer server) {
		this();
		this.server = server;
	}

	@Override
	public boolean performFinish() {
		// Finish needs addPages to have run, because page stays null until then.
		return page.performUpdate();
	}

	/**
	 * Adding the page to the wizard.
	 */
	public void addPages() {
		String title;
		if (newItem) {
			title = "New Server";
		} else {
			// Update mode calls server.toString(), so the server must be non-null when newItem is
			// false.
			title = String.format("Update %s", server.toString());
		}
		page = new AddServerPage("", title, null);
		// In new mode the server passed here is null, because setNewItem(true) clears it.
		page.SetServer(server);
		addPage(page);
	}

	public void init(IWorkbench workbench, IStructuredSelection selection) {
	}
	
	public Image getDefaultPageImage() {
		return super.getDefaultPageImage();
	}

	public void setNewItem(boolean newItem) {
		this.newItem = newItem;
		if (newItem) {
			server = null;
			setWindowTitle("New Server Definition");
		} else {
			setWindowTitle("Update Server Definition");
		}
	}
	
	public boolean isNewItem() {
		return newItem;
	}

}
