/*
 * Specializes the selection and layout page for sequential copies. It builds and lays out the page
 * exactly as its parent does; only Next differs, going to the "Copy SEQ Summary" page after asking
 * that page to preset its text.
 */
package com.ca.filemaster.utility.copy;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.widgets.Composite;

public class SeqSelectionCrtLayoutWizardPage extends SelectionCrtLayoutWizardPage {
	
		

	public SeqSelectionCrtLayoutWizardPage(String pageName,String serverName,String dataSetName,String memberName, String layoutDS, String layoutMem)  {
		
		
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
	public IWizardPage getNextPage(){
		//to the final summary page
		((CopySummaryWizard) getWizard().getPage("Copy SEQ Summary")).presetText();
		return (CopySummaryWizard) getWizard().getPage("Copy SEQ Summary");
	}
	
}
