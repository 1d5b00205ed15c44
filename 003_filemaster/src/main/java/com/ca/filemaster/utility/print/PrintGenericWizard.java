/*
 * Runs the print utility on a data set that the user types in, not one picked in the tree. It adds
 * an entry page for the data set name and volume, followed by the inherited print pages one to
 * five, all sharing one map. When the user presses Next, the entry page resolves the data set and
 * passes its name and type to page one. Finishing is allowed once the entry page and pages one to
 * four are complete.
 */
package com.ca.filemaster.utility.print;

import com.ca.filemaster.common.FileMasterDataset;

import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbench;

public class PrintGenericWizard extends PrintUtilityWizard {
	private PrintGenericWizardPage page;
	
	public PrintGenericWizard() {				
		// init later replaces this title with "Print Utility".
		setWindowTitle("New Data Set");		
	}

	/**
	 * We will accept the selection in the workbench to see if we can initialize
	 * from it.
	 * 
	 * @see org.eclipse.ui.IWorkbenchWizard#init(org.eclipse.ui.IWorkbench,
	 *      org.eclipse.jface.viewers.IStructuredSelection)
	 */
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		setWindowTitle("Print Utility");
		super.init(workbench, selection);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.wizard.Wizard#addPages()
	 */

	public void addPages() {
		setForcePreviousAndNextButtons(true);
		TrayDialog.setDialogHelpAvailable(true);
		page = new PrintGenericWizardPage(this.server,map);		
		addPage(page);
		
		// Page one needs a data set when it is built, so this one stands in with a fixed name and
		// a Sequential org; the entry page sets the real name and file type before page one is
		// shown.
		FileMasterDataset fmdataset = new FileMasterDataset(null);
		fmdataset.setName("DATASET");
		fmdataset.setDsOrg("Sequential");
		
		page1 = new PrintUtilityWizardPageOne(titlePageOne, server, fmdataset, null, fmdataset.getFileType(), "",map);
		addPage(page1);
			
		this.page2 = new PrintUtilityWizardPageTwo(titlePageTwo,
				this.server.getName(), layoutDS, layoutMem,map);
		addPage(this.page2);		
		
		this.page3 = new PrintUtilityWizardPageThree(titlePageThree,this.server.getName(),map);		
		addPage(this.page3);		
		this.page4 = new PrintUtilityWizardPageFour(titlePageFour,this.server.getName(),map);	
		addPage(this.page4);
		this.page5 = new PrintUtilityWizardPageFive(titlePageFive,map);
		addPage(page5);
	}

	public boolean canFinish() {		
		if (page.isPageComplete() && page1.isPageComplete() && this.page2.isPageComplete() && this.page3.isPageComplete() && this.page4.isPageComplete()) {
			return true;
		}
		return false;
	}	

	public boolean performFinish() {			
		// The entry page puts "Finish" under "Action" when it becomes visible. Page one first
		// records the data set in its directory list, then pages one, two, three and five finish
		// in that order.
		if(map.get("Action") == "Finish"){	
			page1.insertIntoDirecotryList();
			page1.doFinish();
			page2.doFinish();
			page3.doFinish();
			page5.doFinish();
			return true;
		}
		return false;				
		}

}
