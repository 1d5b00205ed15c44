/*
 * Three-page wizard that allocates a new parm PDS: AllocateNewParmPDS picks the name and copy
 * option, then two data set pages from the utilities package follow. Finish is refused while the
 * first page is showing. On finish the second data set page's doFinish runs first; only if it
 * succeeds are the directory list insert and the member copy done. The new name, or the original
 * copy-from name, is then written into an open ConfigureSettingsWizardPageOne.
 */
package com.ca.filemaster;

import com.ca.filemaster.common.FileMasterServer;
import com.ca.filemaster.utilities.AllocateNewDataSetWizardPage1;
import com.ca.filemaster.utilities.AllocateNewDataSetWizardPage2;
import org.eclipse.jface.wizard.WizardDialog;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

public class AllocateNewParmPDSWizard extends Wizard implements INewWizard{
	
static String cacopyright = "Copyright \u00a9 2016 CA"; 
	
	
	
	private AllocateNewParmPDS page;
	private String 	newPDSName, copyPDSTextVal;
	private FileMasterServer server;
	
	public AllocateNewParmPDSWizard(String copyPDSTextVal, String newPDSName, FileMasterServer server){
		
		setWindowTitle("Allocate New Parm PDS");
		this.copyPDSTextVal = copyPDSTextVal;
		this.newPDSName = newPDSName;
		this.server = server;
	
	}
	
	
	
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		
		
	}
	
	@Override
    public boolean canFinish(){
			
        // Matched by page name, which must stay equal to the name given in addPages.
        if(getContainer().getCurrentPage().getName().equalsIgnoreCase("AllocateNewParmPDS")){
            return false;
        }
        return true;
    }
	
	
	@Override
	public boolean performFinish() {
		
		boolean result = false;
		
		
		// page.getNextPage() yields the first data set page and writes the copy-from name into it;
		// the page after it is cast to the second data set page, whose doFinish gives the result.
		result = ((AllocateNewDataSetWizardPage2)page.getNextPage().getNextPage()).doFinish();
 		
 		if (result){
 			 
 			  if (((AllocateNewDataSetWizardPage1)page.getNextPage()).getDirListInsert().getSelection()){
 				  ((AllocateNewDataSetWizardPage1)page.getNextPage()).insertIntoDirecotryList();
 			  }
 			  
 			  
 			  page.doFinish();
 		}  
 		
 		//Return the parm DSN to the right field of configure settings wizard.
 		if (getShell().getParent().getData() instanceof WizardDialog){
	 		    IWizardPage configurePage = ((WizardDialog)getShell().getParent().getData()).getCurrentPage();
				if (configurePage instanceof ConfigureSettingsWizardPageOne){
					if (result)
						((ConfigureSettingsWizardPageOne)configurePage).setField(page.getNewDataSetName());
					else{
						((ConfigureSettingsWizardPageOne)configurePage).setField(copyPDSTextVal);
					}			
			
				}
 		}
 		return result;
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
	    
		  page = new AllocateNewParmPDS("AllocateNewParmPDS", copyPDSTextVal, newPDSName, server);
		  addPage(page);
		  
		  // Both data set pages start with the same initial name; the first page's modifyText
		  // replaces it once a valid name is entered.
		  addPage(new AllocateNewDataSetWizardPage1(true, "TSOUSER.PLCEHLDR", true, server));
		  addPage(new AllocateNewDataSetWizardPage2(true, "TSOUSER.PLCEHLDR"));
		
	    
	    
	  }
	
	
}
