/*
 * First page of the generic copy wizard. The user enters a data set name and an optional volume
 * serial, and pressing Next looks the name up on the server to choose which copy path follows. For
 * PDS, sequential or VSAM data sets it adds a From page, an Options page and a summary page on the
 * first visit, and on later visits points the existing From page at the new data set. Both combo
 * boxes share FMHistory lists under fixed keys, loaded when the controls are built and saved on
 * each Next.
 */
package com.ca.filemaster.utilities;

import com.ca.filemaster.common.CommonMFCalls;
import com.ca.filemaster.common.FMHistory;
import com.ca.filemaster.common.FMPVSAMDataset;
import com.ca.filemaster.common.FMServerTreeModel;
import com.ca.filemaster.common.FileMasterDataset;
import com.ca.filemaster.common.FileMasterServer;
import com.ca.filemaster.common.FileMasterWizard;
import com.ca.filemaster.common.Validator;
import com.ca.filemaster.utility.copy.CopyPDSFromWizardPage;
import com.ca.filemaster.utility.copy.CopyPDSSummaryPage;
import com.ca.filemaster.utility.copy.CopySeqFromWizardPage;
import com.ca.filemaster.utility.copy.CopySequentialSummaryPage;
import com.ca.filemaster.utility.copy.CopyVSAMFromWizardPage;
import com.ca.filemaster.utility.copy.CopyVSAMSummaryPage;
import com.ca.filemaster.utility.copy.PDSSelectionCrtLayoutWizardPage;
import com.ca.filemaster.utility.copy.SeqSelectionCrtLayoutWizardPage;
import com.ca.filemaster.utility.copy.VSAMSelectionCrtLayoutWizardPage;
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

public class CopyGenericWizardPage1 extends FileMasterWizard{

	private Combo dsNameText;
	private Combo volumeText;
	
	private String serverName;
	private FileMasterDataset dataSet;
	/**
	 * Shared model singleton; getNextPage looks the server up by name here again instead of
	 * keeping the one passed to the parent constructor.
	 */
	private FMServerTreeModel model = FMServerTreeModel.getInstance();
	private FileMasterServer server;
	private final String CONTEXT_HELP_ID = "com.ca.filemaster.help.copyUtilityDatasetWizardPage";
	
	protected CopyGenericWizardPage1(String serverName) {
		super("Select Data set", "", FMServerTreeModel.getInstance().getServer(serverName));
		setTitle("Copy Data Set");
		setDescription("Select data set to copy from");
		this.serverName = serverName;
	}

	@Override
	public void createControl(Composite parent) {
		PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, CONTEXT_HELP_ID);
		// The inherited dataSetCombo and dataSetComposite are used only after the parent's
		// createControl and createDataSet have run.
		super.createControl(parent);
		super.createDataSet();
		
		// This key must match the one passed to insertHistory in getNextPage, so names saved there
		// come back as choices here.
		FMHistory.intializeComboBoxes(dataSetCombo, "DatasetListCopyGeneric");
	
		Label lblvolumeSerial = new Label(dataSetComposite, SWT.NONE);
		lblvolumeSerial.setText("&Volume serial:");

		volumeText = new Combo(dataSetComposite, SWT.BORDER);
		volumeText.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true,
				false, 1, 1));

		TextUtil.setWidth(volumeText, 37);
		volumeText.setTextLimit(6);
		// Each edit re-runs the page check through modifyText.
		volumeText.addModifyListener(this);

		volumeText.addVerifyListener(new verifytoUpperCase());
		
		FMHistory.intializeComboBoxes(volumeText, "VolumeListCopyGeneric");

	}

	@Override
	public void modifyText(ModifyEvent e) {
		// Recomputes the page state on every keystroke in the volume combo.
		setPageComplete(canFlipToNextPage());
	}

	@Override
	public boolean canFlipToNextPage() {
		error = "";

		if (volumeText != null)
			switch (Validator.volume(volumeText.getText(), false)) {
			case 9: // invalid, non-blank volume serial
				error += Validator.errorMsg[Validator.volume(volumeText.getText(),
						false)] + "\n ";
				break;
			}

		// Calls the parent's isPageComplete directly, not the override below, which always returns
		// false.
		return super.isPageComplete();

	}
		
	@Override
	public IWizardPage getNextPage() {
		
		// History is saved before the name is looked up, so names that later fail to resolve are
		// still remembered.
		FMHistory.insertHistory(dataSetCombo, "DatasetListCopyGeneric");
		FMHistory.insertHistory(volumeText, "VolumeListCopyGeneric");
		
		String typeOfDSN = "";
		// Carries only the name handed to the Options pages; for VSAM it is replaced by the
		// cluster name.
		dataSet = new FileMasterDataset(null);
		
		dsNameText = dataSetCombo;
		server = model.getServer(serverName);
		dataSet.setName(dsNameText.getText());
		
		// The resolved data set goes into the inherited fmdataset, and success is read from the
		// static CommonMFCalls.RETURN_CODE; any code other than "0" returns null, so the wizard
		// stays on this page.
		fmdataset = CommonMFCalls.getFQDSN(dsNameText.getText(), volumeText.getText(),server,true);
		if(CommonMFCalls.RETURN_CODE.equals("0"))
		{
			// A volume of "ARCIVE" is reported as an archived data set and stops the wizard here.
			if(fmdataset.getVolume().equalsIgnoreCase("ARCIVE"))
			{
				TT_ErrorDialog.openError(null, "Error", "Invalid data set", new Throwable("Data set is archived. "));
				return null;
			}
			// This cast assumes every VSAM result is an FMPVSAMDataset.
			if (fmdataset.getDsOrg().equalsIgnoreCase("VSAM"))
				dataSet.setName(((FMPVSAMDataset) fmdataset).getCluster());
			// HFS, GDG and VSAM data sets of type N cannot be copied
			if (fmdataset.getDsOrg().equalsIgnoreCase("HFS")  ||
			(fmdataset.getDsOrg().equalsIgnoreCase("VSAM") && fmdataset.getDsType().equalsIgnoreCase("N")) ||
			(fmdataset.getDsOrg().equalsIgnoreCase("GDG"))) {

				MessageDialog.openError(null, "Data Set Not Supported", fmdataset.getName()
						+ " not supported.");
				return null;
			}
			
			// When the organisation is blank, the file type decides the path instead.
			typeOfDSN = fmdataset.getDsOrg();
			if(typeOfDSN.trim().isEmpty())
				typeOfDSN = fmdataset.getFileType();
			// PDS and PDSE are both normalised to "PDS", so the page name built on return is "Copy
			// PDS From".
			if (typeOfDSN.equalsIgnoreCase("PDS") || typeOfDSN.equalsIgnoreCase("PDSE")) {
				typeOfDSN = "PDS";
				// Pages are added only once, keyed by the From page's name; going back and
				// choosing another data set of the same kind just repoints that page.
				if (getWizard().getPage("Copy PDS From") == null) {
					((CopyGenericWizard) getWizard()).addPage(new CopyPDSFromWizardPage("Copy PDS From",server,fmdataset,null,volumeText.getText(),false));
					((CopyGenericWizard) getWizard()).addPage(new PDSSelectionCrtLayoutWizardPage("Options",server.getName(),dataSet.getName(),"","",""));
					((CopyGenericWizard) getWizard()).addPage(new CopyPDSSummaryPage("Copy PDS Summary"));
				} else {
					((CopyPDSFromWizardPage) ((CopyGenericWizard) getWizard()).getPage("Copy PDS From")).setFromDataSetCombo(fmdataset);
				}

			} else if (typeOfDSN.equalsIgnoreCase("PS") || typeOfDSN.equalsIgnoreCase("PSL") || typeOfDSN.equalsIgnoreCase("Sequential")) {
				typeOfDSN =  "Sequential";
				if (getWizard().getPage("Copy Sequential From") == null) {
					((CopyGenericWizard) getWizard()).addPage(new CopySeqFromWizardPage("Copy Sequential From",server,fmdataset, volumeText.getText(),false));
					((CopyGenericWizard) getWizard()).addPage(new SeqSelectionCrtLayoutWizardPage("Options",server.getName(),dataSet.getName(),"","",""));
					((CopyGenericWizard) getWizard()).addPage(new CopySequentialSummaryPage("Copy SEQ Summary"));
				} else {
					((CopySeqFromWizardPage) ((CopyGenericWizard) getWizard()).getPage("Copy Sequential From")).setFromDataSetCombo(fmdataset);
				}
			} else if (typeOfDSN.equalsIgnoreCase("CLUSTER") || typeOfDSN.equalsIgnoreCase("VSAM") || typeOfDSN.equalsIgnoreCase("Linear")) {
				typeOfDSN = "VSAM";
				if (getWizard().getPage("Copy VSAM From") == null) {
					((CopyGenericWizard) getWizard()).addPage(new CopyVSAMFromWizardPage("Copy VSAM From",server,fmdataset,false));
					((CopyGenericWizard) getWizard()).addPage(new VSAMSelectionCrtLayoutWizardPage("Options",server.getName(),dataSet.getName(),"","",""));
					((CopyGenericWizard) getWizard()).addPage(new CopyVSAMSummaryPage("Copy VSAM Summary"));
				} else {
					((CopyVSAMFromWizardPage) ((CopyGenericWizard) getWizard()).getPage("Copy VSAM From")).setFromDataSetCombo(fmdataset);
				}
				
			} 
			// The normalised type builds the page name; for example, a "PS" data set becomes
			// "Sequential" and returns the page named "Copy Sequential From".
			return ((CopyGenericWizard) getWizard()).getPage("Copy "  + (typeOfDSN) + " From");
		}
		return null;
	}

	@Override
	public boolean isPageComplete() {
		// Always reports this page as incomplete.
		return false;
	}

	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		// Puts focus back in the data set combo each time the page is shown.
		dataSetCombo.setFocus();

	}

}
