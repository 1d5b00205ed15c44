package com.ca.filemaster.utility.copy;

import com.ca.filemaster.common.CommonMFCalls;
import com.ca.filemaster.common.FMPVSAMDataset;
import com.ca.filemaster.common.FMServerTreeModel;
import com.ca.filemaster.common.FileMasterDataset;
import com.ca.filemaster.common.FileMasterServer;
import com.ca.testingtools.core.TT_TreeItem;

import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

/**
 * This class is to provide page for the Copy Utility of File Master Plus
 * 
 */

public class CopyVSAMUtilityWizard extends Wizard implements INewWizard {

	static final String cacopyright = "Copyright \u00a9 2016 CA"; 
	private CopyVSAMFromWizardPage page1;	
	private SelectionCrtLayoutWizardPage page3;
	private IStructuredSelection selection;
	private FileMasterDataset dataSet;
	private FileMasterServer server;	
	

	/**
	 * We will accept the selection in the workbench to see if we can initialize
	 * from it.
	 * 
	 * @see org.eclipse.ui.IWorkbenchWizard#init(org.eclipse.ui.IWorkbench,
	 *      org.eclipse.jface.viewers.IStructuredSelection)
	 */
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		setWindowTitle("Copy VSAM Utility");
		this.selection = selection;

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.wizard.Wizard#addPages()
	 */

	public void addPages() {

		setForcePreviousAndNextButtons(true);
		TrayDialog.setDialogHelpAvailable(true);	
		
		// The selection is read as a tree path: a root item holds the server, a child holds a data
		// set under its server, and a grandchild takes the data set from its parent and the server
		// from two levels up.
		if (selection.getFirstElement() != null) {
			TT_TreeItem treeItem = (TT_TreeItem) selection.getFirstElement();		
			
			if (treeItem.getParent() == null) {
				this.server = (FileMasterServer) treeItem.getValue();
			} else {
				if (treeItem.getParent().getParent() != null) {
					this.server = (FileMasterServer) treeItem.getParent()
							.getParent().getValue();
					this.dataSet = (FileMasterDataset) treeItem.getParent()
							.getValue();
				} else {
					this.dataSet = (FileMasterDataset) treeItem.getValue();
					this.server = (FileMasterServer) treeItem.getParent()
							.getValue();
				}
			}
			if (dataSet != null) {
			// The data set is re-resolved by its text on the server with an empty volume,
			// replacing the object taken from the tree.
			dataSet = CommonMFCalls.getFQDSN(dataSet.getText(), "", server);				
			
			// The cluster name is only substituted when the lookup's return code is "0"; otherwise
			// the resolved data set keeps whatever name the lookup gave it.
			if (CommonMFCalls.RETURN_CODE.equals("0")) {
			if (dataSet.getDsOrg().equalsIgnoreCase("VSAM")) {
				dataSet.setName(((FMPVSAMDataset) dataSet).getCluster());
			}
			 }
			}
		} else {
			// nothing selected: use the first active server
			this.server = FMServerTreeModel.getInstance().getFirstActiveServer();
		}
		
		// The source page reads the data set's name, so a missing one is passed as an empty
		// placeholder.
		page1 = new CopyVSAMFromWizardPage("Copy VSAM From", server,
				dataSet == null ? new FileMasterDataset(null) : dataSet, true);
		addPage(page1);
		
		// The options page is built from the resolved server and data set names; the data set
		// name is empty when a server node was selected.
		page3 = new VSAMSelectionCrtLayoutWizardPage(
				"Options", server.getName(), dataSet == null ? "" : dataSet.getName(),"","","");
				addPage(page3);
		
		CopyVSAMSummaryPage page4 = new CopyVSAMSummaryPage(
				"Copy VSAM Summary");
		addPage(page4);		
		
		}

	/**
	 * Finish is never offered while the first page is showing; afterwards it needs both the page
	 * that follows page one and the options page to be complete.
	 */
	public boolean canFinish() {
		if (getContainer().getCurrentPage().getName()
				.equalsIgnoreCase("Copy VSAM From")) {
			return false;
		}
		else if (((CopyVSAMToWizardPage) page1.getNextPage()).isPageComplete() 
				&& page3.isPageComplete()) {
			return true;
		}
		
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.wizard.Wizard#performFinish()
	 */
	public boolean performFinish() {		
		// Finishing is delegated entirely to the page that follows page one, which is cast to the
		// VSAM "To" page.
		return ((CopyVSAMToWizardPage) page1.getNextPage()).doFinish();
		
	}

}
