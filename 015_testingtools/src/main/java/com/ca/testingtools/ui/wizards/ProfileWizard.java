/*
 * Picks create or update mode for a server profile from the first selected element, chooses the
 * target server, builds a single ProfileWizardPage and hands Finish to it. A selected profile, or
 * an item that getParent(Profile.class) maps to a profile, puts it in update mode with that
 * profile's server. A selected server, or anything else, gives create mode. init must run before
 * addPages, which reads profile, server and newItem.
 */
package com.ca.testingtools.ui.wizards;

import com.ca.testingtools.core.Profile;
import com.ca.testingtools.core.ServerTreeModel;
import com.ca.testingtools.core.TTServer;
import com.ca.testingtools.core.TT_TreeItem;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

public class ProfileWizard extends Wizard implements INewWizard {
	static String cacopyright="Copyright (c) 2016 Example Corp";
	
	private TTServer server = null;
	private Profile profile = null;
	private ProfileWizardPage page;
	private boolean newItem = false;

	private static final ServerTreeModel model = ServerTreeModel.getInstance();

	@Override
	public boolean performFinish() {
		return this.page.doFinish();
	}

	@Override
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		final Object oSelected = selection.getFirstElement();
		TT_TreeItem item = model.findObject(oSelected);

		if (item!=null) {
			// When this lookup finds a Profile item, that item replaces the selection, so its
			// profile is edited.
			TT_TreeItem profItem = item.getParent(Profile.class);
		
			if (profItem!=null){
				item=profItem;
			}
		}
		
		if (item!=null) {
			Profile prof = item.getAdapter(Profile.class);
			if (prof!=null) {
				this.profile=prof;
				server=item.getServer();
			}
			else {
				if ( item.getAdapter(TTServer.class)!=null ) {
					// A selected server means a new profile is added under that server.
					server=(TTServer) item.getValue();
					setNewItem(true);
				}
			}
		}
		// Every case that found no profile ends in create mode.
		if (profile==null) {
			setNewItem(true);
		}
		// With no server or profile selected, the new profile goes to the first server.
		if (server==null && model.getServers().length>0) {
			server=(TTServer) model.getServers()[0].getValue();
		}
	}

	@Override
	public void addPages() {
		// In update mode the description reads "Update " followed by the profile's toString.
		String description = newItem ? "New Profile" : String.format("Update %s", profile.toString());
		page = new ProfileWizardPage(profile, server, newItem, description);
		this.addPage(page);
	}
	

	/**
	 * Also sets the window title; true discards any selected profile so the page opens empty.
	 */
	public void setNewItem(boolean newItem) {
		this.newItem=newItem;
		if (newItem) {
			profile=null;
			this.setWindowTitle("New Profile Definition");
		}
		else {
			this.setWindowTitle("Update Profile Definition");
		}
	}
	
	public boolean isNewItem() {
		return newItem;
	}

}
