/*
 * Summary page of the PDS copy wizard that shows the chosen source and target before the copy
 * runs. createControl builds the base page and then the from-member, source volume, target volume,
 * disposition and options sections. presetText then fills these sections from the pages named
 * "Copy PDS From" and "Copy PDS To". isPageComplete refreshes that text on every call. Unless
 * preview is disabled in preferences, it also relabels Finish and arms the Back button to restore
 * preview mode.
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

public class CopyPDSSummaryPage extends CopySummaryWizard {

	Logger log = Logger.getLogger(CopyPDSSummaryPage.class.getName());
	Level baseLevel = log.getLevel();
	private final String CONTEXT_HELP_ID = "com.ca.filemaster.help.copyPDSToUtilityWizardPage";

	public CopyPDSSummaryPage(String pageName) {
		super(pageName);
	}

	public void createControl(Composite parent) {
		PlatformUI.getWorkbench().getHelpSystem()
				.setHelp(parent, CONTEXT_HELP_ID);
		super.createControl(parent);
		super.createMemberFrom();
		super.VolSerialFromGrp();
		super.createVolSerial();
		super.createDisp();
		super.createOptions();
	}
	
	public void presetText() {
		super.presetText();
			// Each summary field is written only if its section was created. The values are read
			// live from the other pages, so they reflect edits made since the last visit.
			if (fromDataSetData != null)
				fromDataSetData.setText(((CopyPDSFromWizardPage) getWizard().getPage(
						"Copy PDS From")).getFromDataSetName());
			if (fromMemberData != null)
				fromMemberData.setText(((CopyPDSFromWizardPage) getWizard().getPage(
						"Copy PDS From")).getFromMemberName());
			if (VolSerialFromData != null)
				VolSerialFromData
						.setText(((CopyPDSFromWizardPage) getWizard().getPage(
								"Copy PDS From")).getFromVolumeCombo().getText());
			if (toDataSetData != null)
				toDataSetData.setText(((CopyPDSToWizardPage) getWizard().getPage(
						"Copy PDS To")).getToDataSetCombo().getText());
			if (VolSerialData != null)
				VolSerialData.setText(((CopyPDSToWizardPage) getWizard().getPage(
						"Copy PDS To")).getToVolumeCombo().getText());
			if (dispData != null)
				dispData.setText(((CopyPDSToWizardPage) getWizard().getPage(
						"Copy PDS To")).getDisposition());
			if (optionsData != null)
				optionsData.setText(((CopyPDSToWizardPage) getWizard().getPage(
						"Copy PDS To")).getOptions());
	}

	public boolean canFlipToNextPage() {
		// isPageComplete is called only for its side effect of refreshing the summary and buttons.
		// Returning false keeps Next disabled, since this page is added last.
		isPageComplete();
		return false;
	}

	public boolean isPageComplete() {
		copyButton.setFocus();
		presetText();
		if (FMPreferences.disabledPreview())
			return true;

		// set the text of the Finish button back to Finish
		WizardButtons.getButton(getWizard().getContainer(), IDialogConstants.FINISH_ID).setText("Finish");

		// add a listener to the Back button
		WizardButtons.getButton(getWizard().getContainer(), IDialogConstants.BACK_ID).addListener(
				SWT.MouseUp, new Listener() {
					// Runs once per arming: after restoring the Preview label and the Preview
					// action on the target page, it removes itself from Back.
					public void handleEvent(Event event) {
						WizardButtons.getButton(getWizard().getContainer(), IDialogConstants.FINISH_ID).setText("&Preview");
						((CopyPDSToWizardPage) getWizard().getPage(
								"Copy PDS To")).setAction("Preview");
						WizardButtons.getButton(getWizard().getContainer(), IDialogConstants.BACK_ID).removeListener(SWT.MouseUp, this);
					}
				});

		return true;
	}

}
