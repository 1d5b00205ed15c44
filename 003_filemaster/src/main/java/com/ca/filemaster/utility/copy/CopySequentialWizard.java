package com.ca.filemaster.utility.copy;

import com.ca.filemaster.common.CommonMFCalls;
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
 * Wizard for the Copy Sequential utility.
 */

public class CopySequentialWizard extends Wizard implements INewWizard {

	static final String cacopyright = "Copyright " + '\u00A9' + " 2016 CA";
	
	private CopySeqFromWizardPage page1;
	private SelectionCrtLayoutWizardPage page3;
	
	private IStructuredSelection selection;
	
	private FileMasterDataset dataSet;	
	private FileMasterServer server;
	
	/**
	 * Constructor.
	 */

	public CopySequentialWizard() {
		super();
	}

	/**
	 *	This method initializes the wizard.
	 */
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		this.setWindowTitle("Copy Sequential Utility");
		this.selection = selection;
	}
	
       /**
	* This method determines whether the user has completely
	* specified the transfer options and input files and should
	* be allowed to complete the wizard.  The determination is
	* made by asking the current page of the editor.
	*/
	public boolean canFinish() {
		
		// Finish is never allowed while the source page is shown.
		if(getContainer().getCurrentPage().getName().equalsIgnoreCase("Copy Sequential From"))
			return false;
		
		else if (((CopySeqToWizardPage)page1.getNextPage()).isPageComplete() && page3.isPageComplete())
			return true;
		else return false;
		 
	}
	
    	/**
         * This method is called when the user finishes the wizard, pressing "Finish".
         * It lets the target page do the copy.
         */
	public boolean performFinish(){	
		return ((CopySeqToWizardPage)page1.getNextPage()).doFinish();
	}

	/**
	 * Add Pages
	 */
	public void addPages() {
		this.setForcePreviousAndNextButtons(true);
		
		TrayDialog.setDialogHelpAvailable(true);
		
		if (selection.getFirstElement() != null) {
			TT_TreeItem treeItem = (TT_TreeItem) selection.getFirstElement();

			// The item's depth in the tree decides its kind: no parent means a server, a
			// grandparent means a member.
			if (treeItem.getParent() == null) {
				//Server
				server = (FileMasterServer) treeItem.getValue();
			}

			else if (treeItem.getParent().getParent() != null) { 
				
				//"Member"
				server = (FileMasterServer) treeItem.getParent().getParent().getValue();
				dataSet = (FileMasterDataset) treeItem.getParent().getValue();
			} else {
				//"Dataset"
				dataSet = (FileMasterDataset) treeItem.getValue();
				server = (FileMasterServer) treeItem.getParent().getValue();
			}
			// A server-only selection leaves dataSet null, so the name is resolved only when a data set is known.
			if (dataSet != null)
				dataSet = CommonMFCalls.getFQDSN(dataSet.getText(), "", server);
			if(CommonMFCalls.RETURN_CODE.equals("0")) {
			} 
			
		} else {
			// nothing selected: use the first active server
			server = FMServerTreeModel.getInstance().getFirstActiveServer();
		}
			
		// The source page constructor reads the dataset name, so a missing dataSet is passed as an
		// empty placeholder.
		page1 = new CopySeqFromWizardPage("Copy Sequential From", server, dataSet == null ? new FileMasterDataset(null) : dataSet, true);
		addPage(page1); 
		
		// No layout is passed for sequential data sets, so the three layout arguments are empty.
		page3 = new SeqSelectionCrtLayoutWizardPage("Options",server.getName(), dataSet == null ? "" : dataSet.getName(), "", "", "");
		addPage(page3);		
		
		CopySequentialSummaryPage page6 = new CopySequentialSummaryPage("Copy SEQ Summary");
	
		addPage(page6);
		
	}
}
