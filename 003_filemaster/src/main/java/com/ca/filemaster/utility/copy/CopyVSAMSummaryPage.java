package com.ca.filemaster.utility.copy;

import com.ca.filemaster.common.WizardButtons;
import com.ca.filemaster.common.FMPreferences;
import com.ca.testingtools.ui.wizards.TestingToolsWizardDialog;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.ui.PlatformUI;

/**
 * Summary for the VSAM copy. It adds the destination member, volume, disposition and options
 * fields, and fills every field from the VSAM "From" and "To" pages.
 */
public class CopyVSAMSummaryPage extends CopySummaryWizard {
	
	Logger log = Logger.getLogger(CopyVSAMSummaryPage.class.getName());
	Level baseLevel = log.getLevel();
	private final String CONTEXT_HELP_ID = "com.ca.filemaster.help.copyVSAMToWizardPage"; //$NON-NLS-1$
	
	/**
	 *  Constructor
	 *  @param pageName
	 */
	public CopyVSAMSummaryPage(String pageName) {
		super(pageName);
	}
	
    /**
     * [Create the dialog area and add all controls]. 
     *
     * @param parent 
     */
	public void createControl(Composite parent) {
		PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, CONTEXT_HELP_ID);
		super.createControl(parent);
		// A modify listener is registered, but modifyText in the base class does nothing.
		fromDataSetData.addModifyListener(this);
		// The order of these calls sets the row order inside the "Copy to" group.
		super.createMember();
		super.createVolSerial();
		VolSerialData.addModifyListener(this);
		super.createDisp();
		dispData.addModifyListener(this);
		super.createOptions();
		optionsData.addModifyListener(this);
		
		setControl(container);
	}
	
	/* 
     * (non-Javadoc)
     * @see com.ca.filemaster.utility.copy.CopySummaryWizard#canFlipToNextPage()
     */
	/**
	 * canFlipToNextPage() method refreshes the page state; there is no next page.
	 */
	public boolean canFlipToNextPage() {
		// This is called only for what it does as a side effect: filling the fields and labelling
		// the buttons. There is never a next page.
		isPageComplete();
		return false;
	}
	
	/* 
     * (non-Javadoc)
     * @see com.ca.filemaster.utility.copy.CopySummaryWizard#isPageComplete()
     */
	/**
	 * isPageComplete() method refreshes the summary fields and the Finish button label.
	 */
	public boolean isPageComplete() {
	// Each call focuses the copy button, fills the fields again, and when preview is on, renames
	// Finish and registers another Back listener.
	copyButton.setFocus();
		presetText();
		//To enable Finish button
		if(FMPreferences.disabledPreview()){
			return true;
		}
		
		WizardButtons.getButton(getWizard().getContainer(), 16).setText("Finish"); //$NON-NLS-1$
		WizardButtons.getButton(getWizard().getContainer(), 14).addListener(4, new Listener() {
			public void handleEvent(Event e) {
				//when Back is pressed, change the Finish label back to Preview
		((CopyVSAMToWizardPage) getWizard().getPage("Copy VSAM To")).setAction("Preview"); //$NON-NLS-1$
				WizardButtons.getButton(getWizard().getContainer(), 16).setText("&Preview"); //$NON-NLS-1$
				WizardButtons.getButton(getWizard().getContainer(), 14).removeListener(4, this);
			
		}});
		
		return true;
	}
	
	/**
	 * presetText() method used to Preset the text of data fields based on last wizard page.
	 */
	public void presetText(){
		super.presetText();
		
		if(fromDataSetData != null){
		fromDataSetData.setText(((CopyVSAMFromWizardPage) getWizard().getPage("Copy VSAM From")).getFromDataSetName()); //$NON-NLS-1$
		}
		if(toDataSetData != null){
		toDataSetData.setText(((CopyVSAMToWizardPage) getWizard().getPage("Copy VSAM To")).getToDataSetCombo().getText()); //$NON-NLS-1$
		}
		if(memberData != null){
		memberData.setText(((CopyVSAMToWizardPage) getWizard().getPage("Copy VSAM To")).getToMemberCombo().getText()); //$NON-NLS-1$
		}
		if(VolSerialData != null){
		VolSerialData.setText(((CopyVSAMToWizardPage) getWizard().getPage("Copy VSAM To")).getToVolumeCombo().getText()); //$NON-NLS-1$
		}
		if(dispData != null){
		dispData.setText(((CopyVSAMToWizardPage) getWizard().getPage("Copy VSAM To")).getDisp()); //$NON-NLS-1$
		}
		if(optionsData != null){
		// The two option values are joined with three spaces, for example "A" and "B" become "A
		// B".
		optionsData.setText(((CopyVSAMToWizardPage) getWizard().getPage("Copy VSAM To")).getOpts() + "   " + ((CopyVSAMToWizardPage) getWizard().getPage("Copy VSAM To")).getOptions());				 //$NON-NLS-1$ //$NON-NLS-2$
		}
	}
}
