/*
 * First page of the allocate wizard: it takes a data set name in the combo from the base
 * FileMasterWizard page and a PDS, SEQ or VSAM radio choice. Each name edit pushes the name to the
 * six follow-on pages, which it looks up by name. getNextPage returns the first page for the
 * chosen type and adds that page if it is missing. The radio getters and canFlipToNextPage are
 * also read by the owning wizard to decide Finish and which pages to run.
 */
package com.ca.filemaster.ui.wizards;

import com.ca.filemaster.common.FMHistory;
import com.ca.filemaster.common.FMServerTreeModel;
import com.ca.filemaster.common.FileMasterServer;
import com.ca.filemaster.common.FileMasterWizard;
import com.ca.filemaster.utilities.AllocateNewDataSetWizardPage1;
import com.ca.filemaster.utilities.AllocateNewDataSetWizardPage2;
import com.ca.filemaster.utilities.AllocateNewVSAMDataSetWizardPage1;
import com.ca.filemaster.utilities.AllocateNewVSAMDataSetWizardPage2;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.ui.PlatformUI;

public class AllocateDatasetWizardPage1 extends FileMasterWizard implements
		SelectionListener {

	private Combo dsNameText;
	private String serverName;
	/**
	 * getNextPage looks up the server again by name on each call, so it uses the model's current
	 * entry rather than the one the constructor found.
	 */
	private FMServerTreeModel model = FMServerTreeModel.getInstance();
	private FileMasterServer server;
	private Button btnpds;
	private Button btnseq;
	private Button btnvsam;
	private final String CONTEXT_HELP_ID = "com.ca.filemaster.help.allocateGenericPage";

	public Combo returnCombo() {
		return dsNameText;
	}

	public AllocateDatasetWizardPage1(String serverName) {
		// The base page gets the server that the model finds for this name when the page is built.
		super("Allocate Data Set", "", FMServerTreeModel.getInstance().getServer(serverName));
		setTitle("Enter data set to allocate");
		this.serverName = serverName;
	}

	/**
	 * @see IDialogPage#createControl(Composite)
	 */
	public void createControl(Composite parent) {
		// createDataSet runs after the base control is made; dataSetCombo, container and the two
		// buttons hidden below are inherited fields.
		super.createControl(parent);
		super.createDataSet();

		// Only the name combo stays visible; the base page's data set select and DSN list buttons
		// are hidden.
		dataSetSelectBtn.setVisible(false);
		dataSetDSNListBtn.setVisible(false);
		PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, CONTEXT_HELP_ID);
		//New Allocation Group
		Group new_alloc_grp = new Group(container, SWT.NULL);
		new_alloc_grp.setText("New allocation");
		new_alloc_grp.setLayout(new GridLayout(4, false));
		GridData gd_new_alloc = new GridData(SWT.FILL, SWT.TOP, true, false);
		new_alloc_grp.setLayoutData(gd_new_alloc);

		// PDS starts selected, so isPDSAlloaction is true until the user picks another radio; all
		// three buttons report to widgetSelected.
		btnpds = new Button(new_alloc_grp, SWT.RADIO);
		btnpds.setText("&PDS");
		btnpds.setSelection(true);
		btnpds.addSelectionListener(this);
		
		btnseq = new Button(new_alloc_grp, SWT.RADIO);
		btnseq.setText("SE&Q");
		btnseq.setSelection(false);
		btnseq.addSelectionListener(this);
		
		btnvsam = new Button(new_alloc_grp, SWT.RADIO);
		btnvsam.setText("VS&AM");
		btnvsam.setSelection(false);
		btnvsam.addSelectionListener(this);
		
		// The combo is filled from the same history key that doFinish writes to.
		FMHistory.intializeComboBoxes(dataSetCombo, "allocateDSNComboList");
	}

	/**
	 * @see ModifyListener#modifyText(ModifyEvent)
	 */
	public void modifyText(final ModifyEvent e) {
		// Completeness is worked out again on each edit; the casts below expect every named page
		// to be present, because getPage returns null for an unknown name.
		final boolean canFlipToNextPage = canFlipToNextPage();
		setPageComplete(canFlipToNextPage);
		//set data set in next pages
		if(canFlipToNextPage){
			dsNameText = this.dataSetCombo;
			((AllocateNewDataSetWizardPage1)((AllocateDatasetWizard)getWizard()).getPage("allocateNewPDSDataSetWizardPage1")).updateDataSet(dsNameText.getText());
			((AllocateNewDataSetWizardPage2)((AllocateDatasetWizard)getWizard()).getPage("allocateNewPDSDataSetWizardPage2")).updateDataSet(dsNameText.getText());
			((AllocateNewDataSetWizardPage1)((AllocateDatasetWizard)getWizard()).getPage("allocateNewSeqDataSetWizardPage1")).updateDataSet(dsNameText.getText());
			((AllocateNewDataSetWizardPage2)((AllocateDatasetWizard)getWizard()).getPage("allocateNewSeqDataSetWizardPage2")).updateDataSet(dsNameText.getText());
			((AllocateNewVSAMDataSetWizardPage1)((AllocateDatasetWizard)getWizard()).getPage("allocateNewVSAMDataSetWizardPage1")).updateDataSet(dsNameText.getText());
			((AllocateNewVSAMDataSetWizardPage2)((AllocateDatasetWizard)getWizard()).getPage("allocateNewVSAMDataSetWizardPage2")).updateDataSet(dsNameText.getText());
		}
	}

	/**
	 * @see DialogPage#canFlipToNextPage()
	 */
	public boolean canFlipToNextPage() {
		// Clears the inherited error text, then returns the base class's completeness, not the
		// isPageComplete override in this class.
		error = "";
		return super.isPageComplete();
	}

	/**
	 * @see WizardPage#getNextPage()
	 */
	@Override
	public IWizardPage getNextPage() {
		// dsNameText is bound here and on a name edit, so returnCombo returns null until one of
		// them has run once.
		dsNameText = this.dataSetCombo;
		server = model.getServer(this.serverName);
		
		final String DatasetName = dsNameText.getText().toUpperCase();
		if (DatasetName != null) {
			// Checks PDS, then SEQ, then VSAM. For example, with VSAM selected it adds an
			// AllocateNewVSAMDataSetWizardPage1 carrying the upper-cased name if none is
			// registered, and returns it. It returns null if no radio is selected.
			if (isPDSAlloaction()) {
				if (((AllocateDatasetWizard) getWizard()).getPage("allocateNewPDSDataSetWizardPage1") == null) {
					((AllocateDatasetWizard) getWizard())
					.addPage(new AllocateNewDataSetWizardPage1(true,
							DatasetName, false, server));
				}
				return ((AllocateDatasetWizard) getWizard()).getPage("allocateNewPDSDataSetWizardPage1");
			}
			else if (isSeqAlloaction()) {
				if (((AllocateDatasetWizard) getWizard()).getPage("allocateNewSeqDataSetWizardPage1") == null) {
					((AllocateDatasetWizard) getWizard())
					.addPage(new AllocateNewDataSetWizardPage1(false,
							DatasetName, false, server));
				}
				return ((AllocateDatasetWizard) getWizard()).getPage("allocateNewSeqDataSetWizardPage1");
			}else if (isVSAMAlloaction()) {
				if (((AllocateDatasetWizard) getWizard()).getPage("allocateNewVSAMDataSetWizardPage1") == null) {
					((AllocateDatasetWizard) getWizard())
					.addPage(new AllocateNewVSAMDataSetWizardPage1(server, DatasetName, ""));
				}
				return ((AllocateDatasetWizard) getWizard()).getPage("allocateNewVSAMDataSetWizardPage1");
			}
		}
		return null;
	}

	/**
	 * @see IWizardPage#isPageComplete()
	 */
	public boolean isPageComplete() {
		// Returns false while this page is showing and true once the user has moved on.
		if (this.isCurrentPage())
			return false;
		else
			return true;
	}

	@Override
	public void setVisible(boolean visible) {
		// Focus goes to the name combo each time the page is shown.
		super.setVisible(visible);
		dataSetCombo.setFocus();
	}

	public boolean doFinish() {
		// Saves the current name in the combo history; it always reports success.
		FMHistory.insertHistory(dataSetCombo, "allocateDSNComboList");
		return true;
	}



	/**
	 * The three type getters read the radio buttons, so they work only after createControl.
	 */
	public boolean isSeqAlloaction() {
		return btnseq.getSelection();
	}

	public boolean isPDSAlloaction() {
		return btnpds.getSelection();
	}

	public boolean isVSAMAlloaction() {
		return btnvsam.getSelection();
	}

	/**
	 * A radio change works out completeness again as a name edit does, but it does not push the
	 * name to the later pages.
	 */
	public void widgetSelected(SelectionEvent e) {
		final boolean canFlipToNextPage = canFlipToNextPage();
		setPageComplete(canFlipToNextPage);

	}

	@Override
	public void widgetDefaultSelected(SelectionEvent e) {
		final boolean canFlipToNextPage = canFlipToNextPage();
		setPageComplete(canFlipToNextPage);

	}
}
