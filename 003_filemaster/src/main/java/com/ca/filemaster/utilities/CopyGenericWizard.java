/*
 * Runs a copy utility as a wizard opened from the workbench tree. init takes the server from the
 * selected item and, for an item two levels below a server, also its member and layout attributes;
 * addPages then adds the data set selection page. Later pages are reached by name. canFinish and
 * performFinish both read the name of the current page: canFinish to decide whether Finish is
 * allowed, and performFinish to choose which target page (VSAM, sequential or PDS) runs the copy.
 */
package com.ca.filemaster.utilities;

import com.ca.filemaster.common.FMServerTreeModel;
import com.ca.filemaster.common.FileMasterMember;
import com.ca.filemaster.common.FileMasterServer;
import com.ca.filemaster.utility.copy.CopyPDSToWizardPage;
import com.ca.filemaster.utility.copy.CopySeqToWizardPage;
import com.ca.filemaster.utility.copy.CopyVSAMToWizardPage;
import com.ca.filemaster.utility.copy.PDSSelectionCrtLayoutWizardPage;
import com.ca.testingtools.core.TT_TreeItem;

import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

/**
 * This is the COPY wizard including all the pages involved in flow.
 *
 *
 */
public class CopyGenericWizard extends Wizard implements INewWizard {
	private FileMasterServer server;
	private CopyGenericWizardPage1 page1;
	private PDSSelectionCrtLayoutWizardPage page3;

	private FileMasterMember member;
	private String memberName = "";
	private String layoutDS = "";
	private String layoutMem = "";
	/**
	 * addPages adds the selection page only while this is false.
	 */
	private boolean addRemainPages = false;
	private String typeOfDSN = "";

	/**
	 * COPY wizard starting point.
	 */
	public CopyGenericWizard() {
		this.setWindowTitle("New Data Set");
	}

	/**
	 * Initializes the wizard from the selection in the workbench.
	 *
	 * @param xworkbench
	 * @param xselection
	 */
	public void init(final IWorkbench xworkbench, final IStructuredSelection xselection) {
		this.setWindowTitle("Copy Utility");
		if (xselection.getFirstElement() != null) {
			// An item with no parent is a server. An item with a grandparent is taken as a member,
			// with its server two levels up, and its layoutDS and layoutMem attributes are read.
			// Any other item only gives its parent as the server.
			final TT_TreeItem item = (TT_TreeItem) xselection.getFirstElement();

			/**
			 * Get Server object
			 */
			if (item.getParent() == null) {
				this.server = (FileMasterServer) item.getValue();
			} else if (item.getParent().getParent() != null) {
				this.server = (FileMasterServer) item.getParent().getParent().getValue();
				this.member = (FileMasterMember) item.getValue();
				if (this.member != null) {
					// memberName stays empty when the item holds no member.
					this.memberName = this.member.getName();
				}

				this.layoutDS = item.getElement().getAttribute("layoutDS");
				this.layoutMem = item.getElement().getAttribute("layoutMem");
			} else {
				this.server = (FileMasterServer) item.getParent().getValue();
			}

		} else {
			// nothing selected: use the first active server
			this.server = FMServerTreeModel.getInstance().getFirstActiveServer();
		}
	}

	/**
	 * Add pages.
	 */
	@Override
	public void addPages() {
		if (!this.addRemainPages) {
			this.setForcePreviousAndNextButtons(true);
			TrayDialog.setDialogHelpAvailable(true);
			// This needs init to have set server first, from the selection or the first active
			// server; with neither the server is null and this call fails.
			this.page1 = new CopyGenericWizardPage1(this.server.getName());

			this.addPage(this.page1);

		}
	}

	 /**
	  * Finish is judged by the current page's name: it is off on the selection and source pages,
	  * on for a target page only once that page is complete, and on for any other page.
	  */
	 @Override
	public boolean canFinish() {
		 // finishing is not possible on the source selection pages
		 if (this.getContainer().getCurrentPage().getName().equalsIgnoreCase("Select Data set")||
				 this.getContainer().getCurrentPage().getName().equalsIgnoreCase("Copy VSAM From")||
				 this.getContainer().getCurrentPage().getName().equalsIgnoreCase("Copy Sequential From") ||
				 this.getContainer().getCurrentPage().getName().equalsIgnoreCase("Copy PDS From") ){
			return false;
		 } else if (this.getContainer().getCurrentPage().getName().equalsIgnoreCase("Copy VSAM To")){
			 // getPage matches names exactly while the current page is compared ignoring case, so
			 // each target page's name must be spelled as used here and in performFinish.
			 return ((CopyVSAMToWizardPage)this.getPage("Copy VSAM To")).isPageComplete();
		 } else if (this.getContainer().getCurrentPage().getName().equalsIgnoreCase("Copy Sequential To")){
			 return ((CopySeqToWizardPage)this.getPage("Copy Sequential To")).isPageComplete();
		 } else if (this.getContainer().getCurrentPage().getName().equalsIgnoreCase("Copy PDS To")) {
			 return ((CopyPDSToWizardPage)this.getPage("Copy PDS To")).isPageComplete();
		 }
		 
		
		return true;
	}

	/**
	 * Each target-page branch runs the matching page's doFinish first and then tries the other
	 * target pages in turn; getPage gives null for a missing name, which fails the instanceof
	 * test. On an options or summary page the order is PDS, sequential, VSAM. For example, on
	 * "Copy Sequential To" holding a CopySeqToWizardPage, that page's result is returned.
	 */
	@Override
	public boolean performFinish() {
		// while hitting finish button, check for the page to do perform finish
		if (this.getContainer().getCurrentPage().getName().equalsIgnoreCase("Copy VSAM To")){
			if (this.getPage("Copy VSAM To") instanceof CopyVSAMToWizardPage)
			{
				return ((CopyVSAMToWizardPage)this.getPage("Copy VSAM To")).doFinish();
			} else if (this.getPage("Copy Sequential To") instanceof CopySeqToWizardPage)
			{
				return ((CopySeqToWizardPage)this.getPage("Copy Sequential To")).doFinish();
			} else if (this.getPage("Copy PDS To") instanceof CopyPDSToWizardPage)
			{
				return ((CopyPDSToWizardPage)this.getPage("Copy PDS To")).doFinish();
			}
		}else 	if (this.getContainer().getCurrentPage().getName().equalsIgnoreCase("Copy Sequential To")){
			if (this.getPage("Copy Sequential To") instanceof CopySeqToWizardPage)
			{
				return ((CopySeqToWizardPage)this.getPage("Copy Sequential To")).doFinish();
			} else if (this.getPage("Copy PDS To") instanceof CopyPDSToWizardPage)
			{
				return ((CopyPDSToWizardPage)this.getPage("Copy PDS To")).doFinish();
			} else if (this.getPage("Copy VSAM To") instanceof CopyVSAMToWizardPage)
			{
				return ((CopyVSAMToWizardPage)this.getPage("Copy VSAM To")).doFinish();
			}
		} else if (this.getContainer().getCurrentPage().getName().equalsIgnoreCase("Copy PDS To")){
			if (this.getPage("Copy PDS To") instanceof CopyPDSToWizardPage)
			{
				return ((CopyPDSToWizardPage)this.getPage("Copy PDS To")).doFinish();
			} else if (this.getPage("Copy Sequential To") instanceof CopySeqToWizardPage)
			{
				return ((CopySeqToWizardPage)this.getPage("Copy Sequential To")).doFinish();
			} else if (this.getPage("Copy VSAM To") instanceof CopyVSAMToWizardPage)
			{
				return ((CopyVSAMToWizardPage)this.getPage("Copy VSAM To")).doFinish();
			}

		}  else if ((this.getContainer().getCurrentPage().getName().equalsIgnoreCase("Options"))
				||(this.getContainer().getCurrentPage().getName().equalsIgnoreCase("Copy PDS Summary"))
				||(this.getContainer().getCurrentPage().getName().equalsIgnoreCase("Copy SEQ Summary"))
				||(this.getContainer().getCurrentPage().getName().equalsIgnoreCase("Copy VSAM Summary"))){
			if (this.getPage("Copy PDS To") instanceof CopyPDSToWizardPage)
			{
				return ((CopyPDSToWizardPage)this.getPage("Copy PDS To")).doFinish();
			} else if (this.getPage("Copy Sequential To") instanceof CopySeqToWizardPage)
			{
				return ((CopySeqToWizardPage)this.getPage("Copy Sequential To")).doFinish();
			} else if (this.getPage("Copy VSAM To") instanceof CopyVSAMToWizardPage)
			{
				return ((CopyVSAMToWizardPage)this.getPage("Copy VSAM To")).doFinish();
			}

		}
		// When no branch runs a page, true is returned and the wizard closes without running a
		// copy.
		return true;

	}
}
