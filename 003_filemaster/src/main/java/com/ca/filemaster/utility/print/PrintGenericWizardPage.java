/*
 * Collects a data set name and a volume serial for the generic print wizard, resolves the data set
 * on the server, and passes its name, org and type to the "Print" page before moving there. Both
 * combos are filled from history lists, and the entered values are saved back to those lists when
 * Next is pressed. Completion and finish are handed to the "Print" page, so this page is complete
 * exactly when that page is. When shown, it stores "Finish" as the pending action in the shared
 * map that the wizard checks in performFinish.
 */
package com.ca.filemaster.utility.print;

import com.ca.filemaster.common.WizardButtons;
import com.ca.filemaster.common.CommonMFCalls;
import com.ca.filemaster.common.FMHistory;
import com.ca.filemaster.common.FMPVSAMDataset;
import com.ca.filemaster.common.FMPreferences;
import com.ca.filemaster.common.FileMasterDataset;
import com.ca.filemaster.common.FileMasterServer;
import com.ca.filemaster.common.FileMasterWizard;
import com.ca.filemaster.common.Validator;
import com.ca.testingtools.ui.TextUtil;
import com.ca.testingtools.ui.verifytoUpperCase;
import com.ca.testingtools.ui.wizards.TestingToolsWizardDialog;

import java.util.Map;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

public class PrintGenericWizardPage extends FileMasterWizard {


	private Combo dsNameText, volumeText;
	private FileMasterServer server;
	private Map<String, String> map ;

	private final String CONTEXT_HELP_ID = "com.ca.filemaster.help.printOne";

	private FileMasterDataset dataSet;	

	/**
	 * This constructor leaves map null, but setVisible writes to map, so the wizard uses the
	 * two-argument form.
	 */
	protected PrintGenericWizardPage(FileMasterServer server) {
		super("Select Data set", "", server);
		setTitle("Print Utility");
		this.server = server;
	}
	protected PrintGenericWizardPage(FileMasterServer server,Map<String, String> map) {
		super("Select Data set", "", server);
		setTitle("Print Utility");
		this.server = server;
		this.map = map;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.wizard.WizardPage#createControl(org.eclipse.swt.widgets.Composite)
	 */
	public void createControl(Composite parent) {

		PlatformUI.getWorkbench().getHelpSystem()
		.setHelp(parent, CONTEXT_HELP_ID);
		super.createControl(parent);
		super.createDataSet();
		//This is to give pulldown for dataset First dataSetCombo is from Super class and we are the fillinng based on history
		FMHistory.intializeComboBoxes(dataSetCombo,"DatasetListPrintGeneric");
		// The label goes into dataSetComposite, which createDataSet builds, so createDataSet must
		// run before this point.
		Label lblvolumeSerial = new Label(dataSetComposite, SWT.NONE);
		lblvolumeSerial.setText("&Volume serial:");

		volumeText = new Combo(dataSetComposite, SWT.BORDER);    	 
		volumeText.setLayoutData(new GridData(SWT.BEGINNING,
				SWT.CENTER, true, false, 1, 1));
		TextUtil.setWidth(volumeText, 37);
		// A volume serial is at most six characters, and the verify listener turns typed text to
		// upper case.
		volumeText.setTextLimit(6);
		volumeText.addModifyListener(this);
		volumeText.addVerifyListener(new verifytoUpperCase());

		FMHistory.intializeComboBoxes(volumeText,"VolumeListPrintGeneric");}

	public void modifyText(ModifyEvent e) {
		setPageComplete(canFlipToNextPage());
	}

	/**
	 * Only Validator.volume code 9 adds a message to error; other codes add nothing. The value
	 * returned comes from the superclass's completion check.
	 */
	public boolean canFlipToNextPage() {
		error = ""; // Initialize

		if (volumeText != null) {
			switch (Validator.volume(volumeText.getText(), false)) {
			case 9:
				error += Validator.errorMsg[Validator.volume(volumeText.getText(), false)] + "\n ";
				break;
			default:

			}
		}
		return super.isPageComplete();
	}

	public IWizardPage getNextPage() {

		// History is saved on every Next request, even when the data set then fails to resolve.
		FMHistory.insertHistory(dataSetCombo, "DatasetListPrintGeneric");

		FMHistory.insertHistory(volumeText, "VolumeListPrintGeneric");

		String typeOfDSN = "";
		String subTypeOfDSN = "";

		dsNameText = dataSetCombo;		
		// To extract DSORG if the dataset is from cache,
		FileMasterDataset FMDataSet = new FileMasterDataset(null);
		FMDataSet.setName(dataSetCombo.getText());
		// If the cached data set has the typed name (case ignored, typed text trimmed), its org
		// and type are reused and the server is not called.
		if (fmdataset != null
				&& fmdataset.getName().equalsIgnoreCase(dsNameText.getText().trim())) {

			typeOfDSN = fmdataset.getDsOrg();
			subTypeOfDSN = fmdataset.getDsType();
		} else {

			FMDataSet = CommonMFCalls.getFQDSN(dsNameText
					.getText(), volumeText.getText(), server);


			// A return code of "0" means the lookup succeeded; a VSAM data set is then renamed to
			// its cluster name.
			if (CommonMFCalls.RETURN_CODE.equals("0")) {
				if (FMDataSet.getDsOrg().equalsIgnoreCase("VSAM")) {
					FMDataSet.setName(((FMPVSAMDataset)FMDataSet).getCluster());
				}
				// HFS and GDG data sets, and VSAM ones whose type is "N", get an error dialog and
				// keep the user on this page.
				if (FMDataSet.getDsOrg().equalsIgnoreCase("HFS")
						|| (FMDataSet.getDsOrg().equalsIgnoreCase("VSAM") && FMDataSet.getDsType().equalsIgnoreCase("N"))
						|| FMDataSet.getDsOrg().equalsIgnoreCase("GDG")) {
					MessageDialog.openError(null,
							"Data Set Not Supported", FMDataSet.getName()
							+ " not supported.");
					return null;
				}
				typeOfDSN = FMDataSet.getDsOrg();
				subTypeOfDSN = FMDataSet.getDsType();
			}
		}


		// The type stays empty when the lookup returns a non-zero code, so Next keeps the user on
		// this page.
		if (typeOfDSN.isEmpty()) {
			return null;
		}

		dataSet = new FileMasterDataset(null);
		dataSet.setName(FMDataSet.getName());

		Text dataSetComboPageOne = ((PrintUtilityWizardPageOne) ((PrintGenericWizard) getWizard())
				.getPage("Print")).getDataSetText();


		// When page one shows a different name, its table is cleared and the new name is set; for
		// example, "A.B" on page one and "A.C" typed here clears the table. A matching name keeps
		// the table. The file type, subtype and volume are passed on every Next either way.
		if (dataSetComboPageOne != null
				&& !dataSetComboPageOne.getText().trim().equalsIgnoreCase(dataSet.getName())) {

			// user selected a different dataset, so clear the table
			// and set the new dataset name
			((PrintUtilityWizardPageOne) ((PrintGenericWizard) getWizard())
					.getPage("Print")).clearTable();
			((PrintUtilityWizardPageOne) ((PrintGenericWizard) getWizard())
					.getPage("Print")).setDatasetCombo(dataSet.getName());
		} 
		
		((PrintUtilityWizardPageOne) ((PrintGenericWizard) getWizard())
				.getPage("Print")).setFileType(typeOfDSN);
		((PrintUtilityWizardPageOne) ((PrintGenericWizard) getWizard())
				.getPage("Print")).setSubTypeOfDSN(subTypeOfDSN);

		((PrintUtilityWizardPageOne) ((PrintGenericWizard) getWizard())
				.getPage("Print")).setVolumeSerial(volumeText.getText());
		

		return ((PrintGenericWizard) getWizard())
				.getPage("Print");
	}

	/**
	 * This page is complete only when the "Print" page is; false until that page has been added.
	 */
	public boolean isPageComplete() {	
		
		
		if (((PrintGenericWizard) getWizard()).getPage("Print") != null) {
			return ((PrintUtilityWizardPageOne) ((PrintGenericWizard) getWizard())
					.getPage("Print")).isPageComplete();
		}else{		
		return false;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.wizard.WizardPage#setVisible(boolean)
	 */
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		if (visible)
		{
			//Record Finish as the pending action and label the Finish button as Preview
			map.put("Action", "Finish");
			// The Finish button reads "Preview" unless preview is turned off in the preferences.
			if (!FMPreferences.disabledPreview())
			{
				WizardButtons.getButton(getWizard().getContainer(), IDialogConstants.FINISH_ID).setText("&Preview");
			}
		}

		// Focus moves to the data set combo on every visibility change, hiding included.
		dataSetCombo.setFocus();
	}

	/**
	 * Finish is handed to the "Print" page; false if that page has not been added.
	 */
	public boolean doFinish() {
		if (((PrintGenericWizard) getWizard()).getPage("Print") != null) {
			return ((PrintUtilityWizardPageOne) ((PrintGenericWizard) getWizard())
					.getPage("Print")).doFinish();
		}
		return false;
	}
}
