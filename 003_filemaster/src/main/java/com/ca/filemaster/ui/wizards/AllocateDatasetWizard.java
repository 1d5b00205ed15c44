package com.ca.filemaster.ui.wizards;

import com.ca.filemaster.common.FMServerTreeModel;
import com.ca.filemaster.common.FileMasterServer;
import com.ca.filemaster.utilities.AllocateNewDataSetWizardPage1;
import com.ca.filemaster.utilities.AllocateNewDataSetWizardPage2;
import com.ca.filemaster.utilities.AllocateNewVSAMDataSetWizardPage1;
import com.ca.filemaster.utilities.AllocateNewVSAMDataSetWizardPage2;
import com.ca.testingtools.core.TT_TreeItem;

import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

public class AllocateDatasetWizard extends Wizard implements INewWizard {

	private FileMasterServer server;
	private AllocateDatasetWizardPage1 page1;
	
	public AllocateDatasetWizard() {
		super();
		setWindowTitle("New Data Set");
	}

	/**
	 * Derives the target server from the selection in the workbench.
	 */
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		setWindowTitle("Allocate Data Set");
		// The server is found by walking up from the first selected item: a root item is the
		// server itself. Otherwise the grandparent is used when it exists, and the parent is used
		// when it does not.
		if (selection.getFirstElement() != null) {
			TT_TreeItem treeItem = (TT_TreeItem)selection.getFirstElement();
			if (treeItem.getParent() == null) {
				server = (FileMasterServer)treeItem.getValue();
			} else {
				if (treeItem.getParent().getParent() != null) {
					server = (FileMasterServer)treeItem.getParent().getParent().getValue();
				} else {
					server = (FileMasterServer)treeItem.getParent().getValue();
					
				}
			}
		} else {
			// nothing selected: use the first active server
			server = FMServerTreeModel.getInstance().getFirstActiveServer();
		}
	}
	
	/**
	 * Makes the page controls by index: making the control of a data set page adds its next
	 * page (getNextPage), which must get its control too.
	 */
	@Override
	public void createPageControls(org.eclipse.swt.widgets.Composite pageContainer) {
		for (int i = 0; i < getPageCount(); i++)
			getPages()[i].createControl(pageContainer);
	}

	@Override
	public void addPages() {
		setForcePreviousAndNextButtons(true);
		TrayDialog.setDialogHelpAvailable(true);
		// server must have been set by init, from the selection or the first active server;
		// otherwise this throws NullPointerException.
		page1 = new AllocateDatasetWizardPage1(server.getName());
		addPage(page1);
		
		
		// The PDS, sequential and VSAM pages are all registered up front with a placeholder name.
		// AllocateDatasetWizardPage1 later overwrites that name and picks which pair is reached.
		addPage(new AllocateNewDataSetWizardPage1(false, "USER01.PLCEHLDR", false, server));//Sequential Type
		addPage(new AllocateNewDataSetWizardPage2(false, "USER01.PLCEHLDR"));//Sequential Type
		addPage(new AllocateNewDataSetWizardPage1(true, "USER01.PLCEHLDR", false, server));//PDS Type
		addPage(new AllocateNewDataSetWizardPage2(true, "USER01.PLCEHLDR"));//PDS Type
		addPage(new AllocateNewVSAMDataSetWizardPage1(server, "USER01.PLCEHLDR", ""));//VSAM Type
		addPage(new AllocateNewVSAMDataSetWizardPage2(server, "USER01.PLCEHLDR"));//VSAM Type
		
	}

	public boolean canFinish() {
		// Finish is allowed only when the first page can advance and both pages of the selected
		// branch are complete.
		if(page1.canFlipToNextPage()){
			IWizardPage page2=page1.getNextPage();
			IWizardPage page3=page2.getNextPage();
			if(page2.isPageComplete() && page3.isPageComplete()){
				return true;
			}
			return false;
		}
		return false;
	}
	
	/**
	 * This method is called when 'Finish' button is pressed in
	 * the wizard.
	 */	
	public boolean performFinish() {
		// With neither PDS nor sequential selected, the VSAM branch is assumed. Its second page is
		// reached as next-of-next from page1.
		if(!page1.isSeqAlloaction() && !page1.isPDSAlloaction()){
			//for VSAM
			if(((AllocateNewVSAMDataSetWizardPage2)(page1.getNextPage().getNextPage())).doFinish()) {
				// A VSAM data set is added to the directory list only when the checkbox is ticked
				// and the program returned "0".
				if(((AllocateNewVSAMDataSetWizardPage1)(page1.getNextPage())).getDirListInsert().getSelection() && ((AllocateNewVSAMDataSetWizardPage2)(page1.getNextPage().getNextPage())).getProgramReturnCode().equals("0") ){
					//insert into directory list
					((AllocateNewVSAMDataSetWizardPage1)(page1.getNextPage())).insertIntoDirecotryList(server);
				}
				return true;
			}
			return false;
			
		}else{
			//for PDS or Sequential
			if(((AllocateNewDataSetWizardPage2)(page1.getNextPage().getNextPage())).doFinish()) {
				// For PDS or sequential, only the checkbox is checked; the return code is not
				// looked at.
				if(((AllocateNewDataSetWizardPage1)(page1.getNextPage())).getDirListInsert().getSelection() ){
					//insert into directory list
					((AllocateNewDataSetWizardPage1)(page1.getNextPage())).insertIntoDirecotryList();
				}
				return true;
			}
			return false;
		}
	}
}
