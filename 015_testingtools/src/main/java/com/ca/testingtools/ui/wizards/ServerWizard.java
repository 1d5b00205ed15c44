/*
 * Wraps one ServerWizardPage for creating or updating a server. setNewItem must run before
 * addPages, because addPages builds the page title from newItem and server. Finish is passed on to
 * the page's performUpdate.
 */
package com.ca.testingtools.ui.wizards;

import com.ca.testingtools.core.TTServer;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

public class ServerWizard extends Wizard implements INewWizard {

	static String cacopyright = "Copyright \u00A9 2016 Acme";
	private ServerWizardPage page;
	private TTServer server;
	private boolean newItem = true;

	public ServerWizard() {
		super();
		setForcePreviousAndNextButtons(false);
		setNeedsProgressMonitor(false);
		setWindowTitle("Update Server Settings");
	}
	
	public ServerWizard(TTServer server) {
		this();
		this.server = server;
	}

	public boolean performFinish() {
		return page.performUpdate();
	}

	public void addPages() {
		String title;
		if (newItem) {
			title = "New Server";
		} else {
			// Needs a non-null server, which the TTServer constructor or a later call must supply.
			title = String.format("Update %s", server.toString());
		}
		page = new ServerWizardPage("", title, null);
		page.SetServer(server);
		addPage(page);
	}

	public void init(IWorkbench workbench, IStructuredSelection selection) {
	}

	@Override
	public Image getDefaultPageImage() {
		return super.getDefaultPageImage();
	}

	/**
	 * Choosing new mode clears any server set earlier, so the page is given null.
	 */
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

	/**
	 * Once addPages has run, the page's server is returned instead of the field, so the result
	 * reflects what the page holds.
	 */
	public TTServer getServer() {
		return page == null ? server : page.getServer();
	}
}
