/*
 * Summary page of the sequential copy wizard that shows source and target settings before the copy
 * runs. createControl builds the base page and then the source volume, target member, target
 * volume, disposition and options sections. presetText fills these sections from the pages named
 * "Copy Sequential From" and "Copy Sequential To". isPageComplete refreshes that text on each
 * call. Unless preview is disabled, it also relabels Finish and arms a one-time Back listener that
 * returns the wizard to preview mode.
 */
package com.ca.filemaster.utility.copy;

import com.ca.filemaster.common.WizardButtons;
import com.ca.filemaster.common.FMPreferences;
import com.ca.testingtools.ui.wizards.TestingToolsWizardDialog;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.ui.PlatformUI;

public class CopySequentialSummaryPage extends CopySummaryWizard {
	
    Logger log = Logger.getLogger(CopySequentialSummaryPage.class.getName());
	Level baseLevel=log.getLevel();
	private final String CONTEXT_HELP_ID = "com.ca.filemaster.help.copySEQToWizardPage";
	
	static final String cacopyright = "Copyright " 
		+ '\u00A9' + " 2016 CA";
			
	public CopySequentialSummaryPage(String pageName) {
		super(pageName);
	}
	
	public void createControl(Composite parent) {
		PlatformUI.getWorkbench().getHelpSystem().setHelp(parent,CONTEXT_HELP_ID);
		super.createControl(parent);
		super.VolSerialFromGrp();
		//create composite for Target
		super.createMember();
		super.createVolSerial();
		super.createDisp();
		super.createOptions();
	}
	
	public boolean canFlipToNextPage() {
		// Called only for its side effect of refreshing the summary and buttons; false keeps Next
		// disabled, since this page is added last.
		isPageComplete();
		return false;
	}
	
	public boolean isPageComplete() {
		// The summary text is refreshed before the preference check, so it is current even when
		// preview is disabled and the method returns early.
		copyButton.setFocus();
		presetText();
		if (FMPreferences.disabledPreview())
			return true;
		
		// set the text of the Finish button back to Finish
		WizardButtons.getButton(getWizard().getContainer(), IDialogConstants.FINISH_ID).setText("Finish");
				
		// add a listener to the Back button
		WizardButtons.getButton(getWizard().getContainer(), IDialogConstants.BACK_ID).addListener(SWT.MouseUp, new Listener() {
					// Sets the target page's action to Preview, restores the &Preview label and
					// then removes itself, so one Back click undoes one arming.
					public void handleEvent(Event event) {
						((CopySeqToWizardPage) getWizard().getPage("Copy Sequential To")).setAction("Preview");
						WizardButtons.getButton(getWizard().getContainer(), IDialogConstants.FINISH_ID).setText("&Preview");
						WizardButtons.getButton(getWizard().getContainer(), IDialogConstants.BACK_ID).removeListener(SWT.MouseUp, this);
					}
				});
				
		return true;
	}
	
	public void presetText() {
		super.presetText();

		// Fields whose section was not built are skipped. Every value is read from the live
		// controls of the other two pages.
		if (fromDataSetData !=null)
			fromDataSetData.setText(((CopySeqFromWizardPage)getWizard().getPage("Copy Sequential From")).getFromDataSetName());
		if (VolSerialFromData !=null)
			VolSerialFromData.setText(((CopySeqFromWizardPage)getWizard().getPage("Copy Sequential From")).getFromVolumeCombo().getText());
		
		if (toDataSetData !=null)
			toDataSetData.setText(((CopySeqToWizardPage)getWizard().getPage("Copy Sequential To")).getToDataSetCombo().getText());
		if (memberData !=null)
			memberData.setText(((CopySeqToWizardPage)getWizard().getPage("Copy Sequential To")).getToMemberCombo().getText());
		if (VolSerialData !=null)
			VolSerialData.setText(((CopySeqToWizardPage)getWizard().getPage("Copy Sequential To")).getToVolumeCombo().getText());
		if (dispData !=null)
			dispData.setText(((CopySeqToWizardPage)getWizard().getPage("Copy Sequential To")).getDisp());
		if (optionsData !=null)
			optionsData.setText(((CopySeqToWizardPage)getWizard().getPage("Copy Sequential To")).getOptions());		
}
}
