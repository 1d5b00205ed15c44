/*
 * Runs the add-or-update dataset wizard by looking at the first selected element through the
 * shared tree model, asking the owning profile node for the page, and handing Finish to that page.
 * A selection that adapts to Dataset puts the wizard in update mode, with the dataset's parent as
 * owner. A selection that adapts to ProfileNode makes a new dataset under that node. init must run
 * before addPages, because addPages reads newItem, dataset and datasetParent.
 */
package com.ca.testingtools.ui.wizards;

import com.ca.testingtools.core.Dataset;
import com.ca.testingtools.core.ProfileNode;
import com.ca.testingtools.core.ServerTreeModel;
import com.ca.testingtools.core.TT_TreeItem;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

public class DatasetWizard extends Wizard implements INewWizard {
	static String cacopyright="Copyright (c) 2016 Example Corp";
	private TT_TreeItem datasetParent = null;
	private Dataset dataset = null;
	private DatasetWizardPage page;

	/**
	 * Starts true, so a selection that is neither a dataset nor a profile node leaves the wizard
	 * creating a new dataset.
	 */
	private boolean newItem = true;

	private ServerTreeModel model = ServerTreeModel.getInstance();
	
	@Override
	public boolean performFinish() {
		return this.page.doFinish();
	}

	@Override
	public void init(IWorkbench workbench, IStructuredSelection selection) {
	
		Object oSelected=selection.getFirstElement();
		TT_TreeItem item=model.findObject(oSelected);
		
		
		// findObject can return null for an element the model does not hold; datasetParent then
		// stays null.
		if (item!=null) {
			Dataset ds=item.getAdapter(Dataset.class);
			if (ds!=null) {
				this.dataset=ds;
				datasetParent=item.getParent();
				newItem=false;
			}
			else {
				// Any other kind of tree item leaves datasetParent null.
				if (item.getAdapter(ProfileNode.class)!=null) datasetParent=item;
			}
		}
	}

	@Override
	public void addPage(IWizardPage page) {

		super.addPage(page);
	}
	
	@Override
	public void addPages() {
		String description = newItem ? "New Dataset" : String.format("Update %s", dataset.toString());
		if (datasetParent!=null) {
			Object o = datasetParent.getAdapter(ProfileNode.class);
			if (o instanceof ProfileNode) {
				// The array carries the same values, in the same order, as DatasetWizardPage's
				// constructor parameters: dataset, parent, new-item flag, description.
				page = (DatasetWizardPage)  ((ProfileNode) o).getChildwizardPage(Dataset.class, new Object[]{dataset, datasetParent, newItem, description});
			}
		}
		this.addPage(page);
		setWindowTitle(newItem ? "Add new Dataset": "Update Dataset");
	}
	
	/**
	 * Setting true also drops the dataset, so addPages builds a "New Dataset" page instead of an
	 * update page.
	 */
	public void setNewItem(boolean newItem) {
		this.newItem=newItem;
		if (newItem) this.dataset=null;
	}
	
	public boolean isNewItem() {
		return newItem;
	}
}
