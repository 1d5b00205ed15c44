package com.ca.filemaster.utility.copy;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.widgets.Composite;

/**
 * This class provides Page for PDS Layout Field Page of File Master Plus 
 */
public class PDSSelectionCrtLayoutWizardPage extends SelectionCrtLayoutWizardPage {

	/**
	 * The member and layout arguments pass straight through to the shared layout and selection
	 * criteria page.
	 */
	public PDSSelectionCrtLayoutWizardPage(String pageName,String serverName,String dataSetName,String memberName, String layoutDS, String layoutMem)  {
		
		
		super(pageName, serverName, dataSetName, memberName, layoutDS, layoutMem);		
		
	}	
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets
	 * .Composite)
	 */
	public void createControl(Composite parent) {		
		
		super.createControl(parent);		
		
	}
	/**
	 * Prepares the PDS summary text before handing that page back as the next one, so the summary
	 * reflects the current choices each time the user moves forward.
	 */
	public IWizardPage getNextPage(){
		//to the final summary page
		((CopySummaryWizard) getWizard().getPage("Copy PDS Summary")).presetText();
		return (CopySummaryWizard) getWizard().getPage("Copy PDS Summary");
	}
	
	
	
}
