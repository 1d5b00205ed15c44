/*
 * Serves as the wizard's first page, where a data set name and a volume serial are entered, both
 * remembered in history lists. On Next it resolves the entries through CommonMFCalls.getFQDSN and
 * turns away HFS, GDG and VSAM data sets of type N. Otherwise it hands the resolved data set and
 * its organization to the owning EditorGenericWizard. On the first pass this adds the remaining
 * pages; on later passes it updates the existing "Open File" page. getNextPage casts getWizard(),
 * so the page only works inside an EditorGenericWizard.
 */
package com.ca.filemaster.editor.ui.wizards;

import com.ca.filemaster.common.CommonMFCalls;
import com.ca.filemaster.common.FMHistory;
import com.ca.filemaster.common.FMPVSAMDataset;
import com.ca.filemaster.common.FileMasterDataset;
import com.ca.filemaster.common.FileMasterServer;
import com.ca.filemaster.common.FileMasterWizard;
import com.ca.filemaster.common.Validator;
import com.ca.testingtools.ui.TextUtil;
import com.ca.testingtools.ui.dialogs.TT_ErrorDialog;
import com.ca.testingtools.ui.verifytoUpperCase;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.PlatformUI;

public class EditorGenericWizardPage extends FileMasterWizard {

	private Combo dsNameText;
	private Combo volumeText;

	private FileMasterServer server;
	private FileMasterDataset dataSet;
	private final String CONTEXT_HELP_ID = "com.ca.filemaster.help.OpenFile";

	protected EditorGenericWizardPage(FileMasterServer server,
			FileMasterDataset dataSet) {
		super("Select Data set", "", server);
		setTitle("Open File");
		this.server = server;
		this.dataSet = dataSet;
	}

	/**
	 * Create the wizard
	 */
	@Override
	public void createControl(Composite parent) {
		// The help context is attached to the parent before the superclass builds its controls.
		PlatformUI.getWorkbench().getHelpSystem()
				.setHelp(parent, CONTEXT_HELP_ID);
		super.createControl(parent);
		// createDataSet supplies dataSetCombo and dataSetComposite, which every later line here
		// uses, so it must run first.
		super.createDataSet();
		FMHistory.intializeComboBoxes(dataSetCombo, "DatasetListGenericOpen");
		Label lblvolumeSerial = new Label(dataSetComposite, SWT.NONE);
		lblvolumeSerial.setText("&Volume serial:");
		volumeText = new Combo(dataSetComposite, SWT.BORDER);
		volumeText.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true,
				false, 1, 1));
		TextUtil.setWidth(volumeText, 37);
		// Volume serials are capped at six characters and upper-cased as they are typed.
		volumeText.setTextLimit(6);
		volumeText.addModifyListener(this);
		volumeText.addVerifyListener(new verifytoUpperCase());
		FMHistory.intializeComboBoxes(volumeText, "VolumeListGenericOpen");
	}

	/**
	 * This method is called whenever a modification is made to the text field
	 * in the first page
	 */
	public void modifyText(ModifyEvent event) {

		// Each edit re-runs the volume check and recomputes whether the page is complete.
		setPageComplete(canFlipToNextPage());
	}

	/**
	 * Verifies the volume serial and collects its error message
	 */
	public boolean canFlipToNextPage() {
		// error is rebuilt on every call. volumeText is null until createControl runs, so the
		// volume check is skipped before that.
		error = "";

		if (volumeText != null) {
			// Only a Validator.volume result of 9 adds a message, looked up in Validator.errorMsg
			// by that same code.
			switch (Validator.volume(volumeText.getText(), false)) {
			case 9:
				error = error + Validator.errorMsg[Validator.volume(volumeText.getText(),
						false)] + "\n ";

				break;
			default:
				break;
			}
		}

		// The return value comes from the superclass completeness, not from the volume result
		// above.
		return super.isPageComplete();
	}

	@Override
	public IWizardPage getNextPage() {
		
		// History is stored on every Next press, before the lookup, so entries are kept even when
		// the data set is later rejected.
		FMHistory.insertHistory(dataSetCombo, "DatasetListGenericOpen");
		FMHistory.insertHistory(volumeText, "VolumeListGenericOpen");
		
		String typeOfDSN = "";
		// The page's own dataSet is rebuilt from the raw text. The resolved FMDataSet is what goes
		// on to the wizard.
		dataSet = new FileMasterDataset(null); 
		dsNameText = dataSetCombo;
		dataSet.setName(dsNameText.getText());
		dataSet.setVolume(volumeText.getText());
		FileMasterDataset FMDataSet = CommonMFCalls.getFQDSN(
				(dsNameText.getText()), volumeText.getText(), server);

		// typeOfDSN is filled only when the lookup set RETURN_CODE to "0"; otherwise it stays
		// empty and the check below stops navigation.
		if (CommonMFCalls.RETURN_CODE.equals("0")) {

			typeOfDSN = FMDataSet.getDsOrg();
		}
		if (FMDataSet.getDsOrg().equalsIgnoreCase("HFS")
				|| (FMDataSet.getDsOrg().equalsIgnoreCase("VSAM") && FMDataSet
						.getDsType().equalsIgnoreCase("N"))
				|| FMDataSet.getDsOrg().equalsIgnoreCase("GDG")) {
			// Returning null keeps the wizard on this page after the error dialog.
			MessageDialog.openError(null, "Data Set Not Supported",
					FMDataSet.getName() + " not supported.");
			return null;
		}
		// For VSAM the name becomes the cluster name. This relies on getFQDSN returning an
		// FMPVSAMDataset for that organization.
		if (FMDataSet.getDsOrg().equalsIgnoreCase("VSAM"))
			FMDataSet.setName(((FMPVSAMDataset) FMDataSet).getCluster());

		// An empty organization with return code "0" is reported as an archived data set. With any
		// other code no dialog is shown here and the page simply stays.
		if (typeOfDSN.isEmpty()) {
			if (CommonMFCalls.RETURN_CODE.equals("0")) {

				TT_ErrorDialog.openError(null, "Error",
						"Archived data set", new Throwable(
								"Archived data set"));
			}
			return null;
		}
		// The first Next finds no "Open File" page, so values are stored and pages appended. Later
		// presses reuse that page and only replace its data set, type and volume.
		if (((EditorGenericWizard) getWizard()).getPage("Open File") == null) {
			((EditorGenericWizard) getWizard()).setValues(server, FMDataSet,
					typeOfDSN);
			((EditorGenericWizard) getWizard()).addRemainingPages();
			((EditorWizardPageOne) ((EditorGenericWizard) getWizard())
					.getPage("Open File")).setOpenVolume(volumeText.getText()
					.trim());
		} else {
			((EditorWizardPageOne) ((EditorGenericWizard) getWizard())
					.getPage("Open File")).setDataSet(FMDataSet);
			((EditorWizardPageOne) ((EditorGenericWizard) getWizard())
					.getPage("Open File")).setFileType(typeOfDSN);
			((EditorWizardPageOne) ((EditorGenericWizard) getWizard())
					.getPage("Open File")).setOpenVolume(volumeText.getText()
					.trim());
		}
		// Whichever branch ran, the "Open File" page now exists and becomes the next page.
		return ((EditorGenericWizard) getWizard()).getPage("Open File");

	}

	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		// Focus returns to the data set field each time the page is shown or hidden.
		dataSetCombo.setFocus();
	}

}
