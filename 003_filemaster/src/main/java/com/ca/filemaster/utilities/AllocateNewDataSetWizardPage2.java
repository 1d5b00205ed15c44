/*
 * Collects the allocation parameters for a new partitioned or sequential data set and, on finish,
 * asks the server to create it. A constructor flag picks which type radios, directory-block field
 * and multi-volume controls are built, so controls for the other kind stay null. Each edit or
 * selection re-runs isPageComplete, which checks units, sizes and record layout and shows the
 * combined error text. The shared fmDSN object collects volume settings from the multi-volume
 * handlers and setModelParameters, and doFinish fills in the rest from this page and the previous
 * page. doFinish then runs RunGetCreateFile and reads the return code from the XML reply.
 */
package com.ca.filemaster.utilities;

import com.ca.filemaster.ConfigureSettingsWizardPageOne;
import com.ca.filemaster.common.FMHistory;
import com.ca.filemaster.common.FileMasterDataset;
import com.ca.filemaster.common.FileMasterServer;
import com.ca.filemaster.runners.RunGetCreateFile;
import com.ca.filemaster.ui.wizards.AllocateDatasetWizardPage1;
import com.ca.filemaster.utility.copy.CopyPDSFromWizardPage;
import com.ca.filemaster.utility.copy.CopyPDSToWizardPage;
import com.ca.filemaster.utility.copy.CopySeqFromWizardPage;
import com.ca.filemaster.utility.copy.CopySeqToWizardPage;
import com.ca.filemaster.utility.copy.CopyVSAMToWizardPage;
import com.ca.filemaster.utility.print.PrintUtilityWizardPageThree;
import com.ca.testingtools.common.XMLRequest;
import com.ca.testingtools.ui.TextUtil;
import com.ca.testingtools.ui.dialogs.TT_ErrorDialog;
import com.ca.testingtools.ui.wizards.TestingToolsWizardDialog;

import java.util.ArrayList;

import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.ui.PlatformUI;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Wizard page that lets the 'New Data Set' wizard enter the allocation
 * parameters of the new data set. Note: This is the second page of a 2 page
 * wizard
 */
public class AllocateNewDataSetWizardPage2 extends WizardPage implements ModifyListener,
		SelectionListener {
	static final String cacopyright = "Copyright © 2011 CA";

	private final String CONTEXT_HELP_ID = "com.ca.filemaster.help.allocateNewDataSetWizardPageOne";
	private final String CONTEXT_HELP_IDSEQ = "com.ca.filemaster.help.allocateNewDataSetSEQPageOne";
	private Composite container;
	/**
	 * Newline-separated error text built up by isPageComplete; it is reset to empty at the start
	 * of each check.
	 */
	private String error;
	private String newDatasetName;
	/**
	 * Set by any failed range or layout check in isPageComplete; it decides whether the page
	 * reports incomplete.
	 */
	private boolean showError = false;

	// data set allocation parameters
	private Spinner primaryAllocationSpinner;
	private Spinner secondaryAllocationSpinner;
	private Spinner blockSizeSpinner;
	private Spinner recordLengthSpinner;
	private Spinner directoryBlocksSpinner;
	private Label directoryBlocksLabel;
	/**
	 * Reused for each empty third cell of the three-column parameter grid so that every label and
	 * control pair starts a new row.
	 */
	private Label placeHolder;
	private Combo recordFormatCombo;
	private Button pdsRadio;
	private Button pdseRadio;
	private Button seqRadio;
	private Button largeRadio;
	private Button tracksRadio;
	private Button cylindersRadio;
	private Button blocksRadio;
	private Button noneRadio;
	private Button permRadio;
	private Button expirationRadio;
	private Button multipleVolumeCheck;
	private Button editMultipleVolumeButton;
	private Button useOptimalBlockSize;
	private DateTime dateTime;
	/**
	 * Chooses the PDS/PDSE layout when true and the SEQ/LARGE layout when false; the no-argument
	 * constructor leaves it true.
	 */
	private boolean isPDS = true;

	/**
	 * Holds the request that doFinish sends to the server. The volume count and serial list stored
	 * here by setCount, setSer, setModelParameters and the multi-volume checkbox survive until
	 * finish, and doFinish fills in the other fields just before sending.
	 */
	FileMasterDataset fmDSN = new FileMasterDataset(null);
	
	/**
	 * Constructor for a partitioned or a sequential data set.
	 */
	public AllocateNewDataSetWizardPage2(boolean isPDS, String newDatasetName) {
		// The page name depends on the data set kind, so PDS and sequential instances register
		// under different names in the wizard.
		super(isPDS ? "allocateNewPDSDataSetWizardPage2"
				: "allocateNewSeqDataSetWizardPage2");
		this.isPDS = isPDS;
		this.newDatasetName = newDatasetName;
		if (isPDS) {
			setTitle("Allocate New Partitioned Data Set (Page 2 of 2)");
		} else {
			setTitle("Allocate New Sequential Data Set (Page 2 of 2)");
		}
		setDescription("New data set allocation parameters");
	}
	
	/**
	 * Leaves isPDS at its default of true and newDatasetName unset, so the success message in
	 * doFinish has no name until updateDataSet is called.
	 */
	protected AllocateNewDataSetWizardPage2() {
		super("allocateNewPDSDataSetWizardPage2");
		setTitle("Allocate New Sequential Or Partitioned Data Set (Page 2 of 2)");
		setDescription("New data set allocation parameters");
	}
	
	/**
	 * Constructor for a partitioned or a sequential data set.
	 */
	public AllocateNewDataSetWizardPage2(boolean isPDS, Combo modelDataSetNameCombo,String newDatasetName) {
		super(isPDS ? "allocateNewPDSDataSetWizardPage2"
				: "allocateNewSeqDataSetWizardPage2");
		this.isPDS = isPDS;
		this.newDatasetName = newDatasetName;
		if (isPDS) {
			setTitle("Allocate New Partitioned Data Set (Page 2 of 2)");
		} else {
			setTitle("Allocate New Sequential Data Set (Page 2 of 2)");
		}
		setDescription("New data set allocation parameters");
	}
	

	public void createControl(Composite parent) {
		// container for page
		container = new Composite(parent, SWT.NONE);
		container.setSize(container.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		container.setLayout(new GridLayout(1, false));
		
		// data set type (PDS / PDSE or SEQ / LARGE)
		Group dataSetTypeGroup = new Group(container, SWT.NONE);
		dataSetTypeGroup.setSize(dataSetTypeGroup.computeSize(SWT.DEFAULT,
				SWT.DEFAULT));
		dataSetTypeGroup.setLayoutData(new GridData(SWT.FILL,
				SWT.CENTER, true, false, 1, 1));
		dataSetTypeGroup.setText("Data set type");
		dataSetTypeGroup.setLayout(new GridLayout(4, false));

		// Only the radios for the chosen kind exist; code reading the other pair must check isPDS
		// or null first.
		if (isPDS) {
			pdsRadio = new Button(dataSetTypeGroup, SWT.RADIO);
			pdsRadio.setText("&PDS");
			pdsRadio.setSelection(true);
			pdsRadio.addSelectionListener(this);

			pdseRadio = new Button(dataSetTypeGroup, SWT.RADIO);
			pdseRadio.setText("PD&SE");
			pdseRadio.addSelectionListener(this);
		} else {
			seqRadio = new Button(dataSetTypeGroup, SWT.RADIO);
			seqRadio.setText("SE&Q");
			seqRadio.setSelection(true);
			seqRadio.addSelectionListener(this);

			largeRadio = new Button(dataSetTypeGroup, SWT.RADIO);
			largeRadio.setText("LAR&GE");
			largeRadio.addSelectionListener(this);
		}

		// space allocation units
		Group spaceAllocationUnitGroup = new Group(container, SWT.NONE);
		spaceAllocationUnitGroup.setSize(spaceAllocationUnitGroup.computeSize(
				SWT.DEFAULT, SWT.DEFAULT));
		spaceAllocationUnitGroup.setLayoutData(new GridData(
				SWT.FILL, SWT.CENTER, true, false,
				1, 1));
		spaceAllocationUnitGroup.setText("Space allocation units");
		spaceAllocationUnitGroup.setLayout(new GridLayout(3, false));

		tracksRadio = new Button(spaceAllocationUnitGroup, SWT.RADIO);
		tracksRadio.setToolTipText("");
		tracksRadio.setSelection(true);
		tracksRadio.setText("&Tracks");

		cylindersRadio = new Button(spaceAllocationUnitGroup, SWT.RADIO);
		cylindersRadio.setText("&Cylinders");

		blocksRadio = new Button(spaceAllocationUnitGroup, SWT.RADIO);
		blocksRadio.setText("B&locks");

		// allocation parameters
		Group allocationParametersGroup = new Group(container, SWT.NONE);
		allocationParametersGroup
				.setSize(allocationParametersGroup.computeSize(SWT.DEFAULT,
						SWT.DEFAULT));
		allocationParametersGroup.setLayoutData(new GridData(
				SWT.FILL, SWT.CENTER, true, false,
				1, 1));
		allocationParametersGroup.setText("Allocation parameters");

		GridLayout gridLayout;
		gridLayout = new GridLayout(3, false);
		// Each row has a label, the control and a third cell holding a placeholder, the
		// optimal-block-size checkbox or a multi-volume control.
		allocationParametersGroup.setLayout(gridLayout);

		Label primaryAllocationLabel = new Label(allocationParametersGroup,
				SWT.NONE);
		primaryAllocationLabel.setText("Primary &allocation:");

		primaryAllocationSpinner = new Spinner(allocationParametersGroup,
				SWT.BORDER);
		primaryAllocationSpinner.setLayoutData(new GridData(
				SWT.FILL, SWT.CENTER, false, false,
				1, 1));
		primaryAllocationSpinner.setMinimum(0);
		// The text limit below, not the maximum, caps what can be typed: nine digits allow at most
		// 999,999,999, and isPageComplete applies the real limits.
		primaryAllocationSpinner.setMaximum(Integer.MAX_VALUE);
		primaryAllocationSpinner.setTextLimit(9);
		primaryAllocationSpinner.setSelection(1);
		primaryAllocationSpinner.addModifyListener(this);
		placeHolder = new Label(allocationParametersGroup, SWT.NONE);
		placeHolder.setText("");

		Label secondaryAllocationLabel = new Label(allocationParametersGroup,
				SWT.NONE);
		secondaryAllocationLabel.setText("Secondar&y allocation:");

		secondaryAllocationSpinner = new Spinner(allocationParametersGroup,
				SWT.BORDER);
		secondaryAllocationSpinner.setLayoutData(new GridData(
				SWT.FILL, SWT.CENTER, false, false,
				1, 1));
		secondaryAllocationSpinner.setMinimum(0);
		secondaryAllocationSpinner.setMaximum(Integer.MAX_VALUE);
		secondaryAllocationSpinner.setTextLimit(9);
		secondaryAllocationSpinner.addModifyListener(this);
		placeHolder = new Label(allocationParametersGroup, SWT.NONE);
		placeHolder.setText("");

		if (isPDS) {
			directoryBlocksLabel = new Label(allocationParametersGroup,
					SWT.NONE);
			directoryBlocksLabel.setText("Directory bloc&ks:");

			directoryBlocksSpinner = new Spinner(allocationParametersGroup,
					SWT.BORDER);
			directoryBlocksSpinner.setLayoutData(new GridData(
					SWT.FILL, SWT.CENTER, false,
					false, 1, 1));
			directoryBlocksSpinner.setMinimum(0);
			directoryBlocksSpinner.setMaximum(Integer.MAX_VALUE);
			directoryBlocksSpinner.setSelection(1);
			directoryBlocksSpinner.setTextLimit(8);
			directoryBlocksSpinner.addModifyListener(this);
			directoryBlocksSpinner.addKeyListener(new KeyListener() {
				public void keyReleased(KeyEvent e) {
				}

				public void keyPressed(KeyEvent e) {
				}
			});

			placeHolder = new Label(allocationParametersGroup, SWT.NONE);
			placeHolder.setText("");

		}

		Label recordFormatLabel = new Label(allocationParametersGroup, SWT.NONE);
		recordFormatLabel.setText("&Record format:");

		recordFormatCombo = new Combo(allocationParametersGroup,
				SWT.READ_ONLY);
		recordFormatCombo.setLayoutData(new GridData(SWT.FILL,
				SWT.CENTER, false, false, 1, 1));
		// The default selection, index 1, is "FB". With record length 80 and block size 32720 (409
		// × 80), the default values pass every check in isPageComplete.
		recordFormatCombo.setItems(new String[] { "F", "FB", "FBA", "FBM",
				"FBS", "U", "V", "VB", "VBA", "VBM", "VBS" });
		TextUtil.setWidth(recordFormatCombo, 8);
		recordFormatCombo.select(1);
		placeHolder = new Label(allocationParametersGroup, SWT.NONE);
		placeHolder.setText("");

		Label recordLengthLabel = new Label(allocationParametersGroup, SWT.NONE);
		recordLengthLabel.setText("Record lengt&h:");

		recordLengthSpinner = new Spinner(allocationParametersGroup, SWT.BORDER);
		recordLengthSpinner.setLayoutData(new GridData(SWT.FILL,
				SWT.CENTER, false, false, 1, 1));
		recordLengthSpinner.setMinimum(0);
		recordLengthSpinner.setMaximum(Integer.MAX_VALUE);
		recordLengthSpinner.setSelection(80);
		recordLengthSpinner.setTextLimit(9);
		recordLengthSpinner.addModifyListener(this);
		placeHolder = new Label(allocationParametersGroup, SWT.NONE);
		placeHolder.setText("");

		Label blockSizeLabel = new Label(allocationParametersGroup, SWT.NONE);
		blockSizeLabel.setText("Block si&ze:");

		blockSizeSpinner = new Spinner(allocationParametersGroup, SWT.BORDER);
		blockSizeSpinner.setLayoutData(new GridData(SWT.FILL,
				SWT.CENTER, false, false, 1, 1));
		blockSizeSpinner.setMinimum(1);
		blockSizeSpinner.setMaximum(Integer.MAX_VALUE);
		blockSizeSpinner.setSelection(32720);
		blockSizeSpinner.addModifyListener(this);
		blockSizeSpinner.setTextLimit(9);
		useOptimalBlockSize = new Button(allocationParametersGroup, SWT.CHECK);
		useOptimalBlockSize.setText("&Use optimal value");
		// When this box is checked, isPageComplete skips every block size check and doFinish sends
		// an empty block size, so the spinner is disabled while checked.
		useOptimalBlockSize.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {

				setPageComplete(isPageComplete());

				if (useOptimalBlockSize.getSelection()) {
					blockSizeSpinner.setEnabled(false);
				} else {
					blockSizeSpinner.setEnabled(true);
				}
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}

		});

		if (!isPDS) {
			multipleVolumeCheck = new Button(allocationParametersGroup,
					SWT.CHECK);
			multipleVolumeCheck.setText("&Multiple volumes");
			multipleVolumeCheck.addSelectionListener(this);

			editMultipleVolumeButton = new Button(allocationParametersGroup,
					SWT.NONE);
			editMultipleVolumeButton.setEnabled(false);
			editMultipleVolumeButton.setText("&Edit...        ");
			editMultipleVolumeButton.addSelectionListener(this);
		}
		tracksRadio.addSelectionListener(this);
		cylindersRadio.addSelectionListener(this);
		blocksRadio.addSelectionListener(this);
		recordFormatCombo.addModifyListener(this);
		
		// set page stats
	    setPageComplete(isPageComplete());
		// context help for PDS or sequential allocation
		if (isPDS) {
			PlatformUI.getWorkbench().getHelpSystem().setHelp(container, CONTEXT_HELP_ID);
		} else {
			PlatformUI.getWorkbench().getHelpSystem().setHelp(container, CONTEXT_HELP_IDSEQ);
		}
		// set control
		setControl(container);

		// Resizes the dialog shell to the preferred size of its contents now that this page's
		// controls are built.
		Point size = getShell().computeSize(SWT.DEFAULT, SWT.DEFAULT);
		getShell().setSize(size);
		
		// When this wizard was opened from another wizard's dialog, looks at the page before that
		// dialog's current page. If it is a copy source page of the matching kind, the source data
		// set's parameters are passed to the previous page of this wizard.
		if (this.getShell().getParent().getData() instanceof WizardDialog){
			IWizardPage page =((WizardDialog)this.getShell().getParent().getData()).getCurrentPage().getPreviousPage();
			if (page instanceof CopySeqFromWizardPage && !isPDS){
				((AllocateNewDataSetWizardPage1)this.getPreviousPage()).setModelParameters(((CopySeqFromWizardPage)page).getFromDataSet());
			}
			else if (page instanceof CopyPDSFromWizardPage && isPDS){
				((AllocateNewDataSetWizardPage1)this.getPreviousPage()).setModelParameters(((CopyPDSFromWizardPage)page).getFromDataSet());
			}
		}
	}

	/**
	 * Every edited spinner or the record format combo triggers a full revalidation, which also
	 * updates the page's error message.
	 */
	public void modifyText(ModifyEvent e) {
		setPageComplete(isPageComplete());
	}

	public void widgetSelected(SelectionEvent e) {

		// The checks below are chained with else-if: PDS type radios first, then units, then the
		// sequential-only controls. A source that matches none of them does nothing.
		if (isPDS
				&& (e.getSource() == pdsRadio || e.getSource() == pdseRadio)) {
			setPageComplete(isPageComplete());
			if (e.getSource() == pdsRadio) {
				directoryBlocksSpinner.setEnabled(true);
			}
			if (e.getSource() == pdseRadio) {
				// PDSE has no directory blocks here: the field is zeroed and disabled, and
				// selecting PDS enables it again but keeps the zero.
				directoryBlocksSpinner.setSelection(0);
				directoryBlocksSpinner.setEnabled(false);
			}
		} else if (e.getSource() == tracksRadio
				|| e.getSource() == cylindersRadio
				|| e.getSource() == blocksRadio) {
			setPageComplete(isPageComplete());
		} else if (e.getSource() == noneRadio || e.getSource() == permRadio) {
			dateTime.setEnabled(false);
		} else if (e.getSource() == expirationRadio) {
			dateTime.setEnabled(true);
		} else if (!isPDS) {
			if (e.getSource() == seqRadio || e.getSource() == largeRadio) {
				setPageComplete(isPageComplete());
			}

			if (e.getSource() == multipleVolumeCheck) {
				// Toggles the edit button so that it is enabled exactly when the multiple-volumes
				// box has just been switched on.
				if (editMultipleVolumeButton.isEnabled()) {
					editMultipleVolumeButton.setEnabled(false);
				} else {
					editMultipleVolumeButton.setEnabled(true);
				}
				// Clear out Volume list and reset for non multivolume
				if (!editMultipleVolumeButton.getSelection()) {
					ArrayList<String> serials = new ArrayList<String>();
					serials.add(((AllocateNewDataSetWizardPage1) this
							.getPreviousPage()).getVolumeSerial());
					fmDSN.setVolSerials(serials);
					fmDSN.setNumVolumes("1");
				}
			}
			if (e.getSource() == editMultipleVolumeButton) {

				AllocateNewDataSetWizardPage1 page1 = (AllocateNewDataSetWizardPage1) this
						.getPreviousPage();

				// Opens a nested wizard dialog given page one's volume-count setting and this
				// page; the dialog is modal and open() returns only when it closes.
				MultipleVolumeSeqWizard wizard = new MultipleVolumeSeqWizard(
						page1.useNumberOfVolumes(), this);
				TestingToolsWizardDialog dialog = new TestingToolsWizardDialog(
						getShell(), wizard);
				dialog.open();
			}

		}
	}

	public void widgetDefaultSelected(SelectionEvent e) {
	}

	/**
	 * Reports true while the controls are not built yet. After that it runs all range checks,
	 * collecting messages so that several problems show together. Its only side effect is the
	 * page's error message, so listeners call it through setPageComplete.
	 */
	@Override
	public boolean isPageComplete() {
		error = "";
		showError = false;
		if (primaryAllocationSpinner == null
				|| secondaryAllocationSpinner == null
				|| recordLengthSpinner == null || blockSizeSpinner == null
				|| cylindersRadio == null
				|| blocksRadio == null || tracksRadio == null) {
			return true;
		}

		int primaryAllocation = primaryAllocationSpinner.getSelection();
		int secondaryAllocation = secondaryAllocationSpinner.getSelection();
		int recordLength = recordLengthSpinner.getSelection();
		int blockSize = blockSizeSpinner.getSelection();

		// For cylinders or blocks the limit is 4096 × 4096 − 1 = 16,777,215 units.
		if ((cylindersRadio.getSelection() || blocksRadio.getSelection())
				&& primaryAllocation > 4096 * 4096 - 1) {
			error += "Primary allocation value is too high\n ";
			showError = true;
		}

		boolean isPDSEOrLARGE = false;
		if (isPDS) {
			if (pdseRadio == null) {
				return true;
			} else {
				if (pdseRadio.getSelection()) {
					isPDSEOrLARGE = true;
				} else {// check if dir block is right for pds
					// Rejects a directory block value whose trimmed text starts with "0", such as
					// "0" or "05". It returns at once with only this message and skips the
					// remaining checks.
					if (!directoryBlocksSpinner.getText().isEmpty()
							&& directoryBlocksSpinner.getText().trim()
									.substring(0, 1).equalsIgnoreCase("0")) {
						setErrorMessage("Minimum directory block size for PDS is 1");
						return false;
					}
				}
			}
		} else {
			if (largeRadio == null) {
				return true;
			} else {
				if (largeRadio.getSelection()) {
					isPDSEOrLARGE = true;
				}
			}
		}

		// For tracks, PDS and SEQ allow at most 65,535, while PDSE and LARGE allow up to
		// 16,777,215; 70,000 tracks therefore fails for PDS but passes for PDSE.
		if (tracksRadio.getSelection() && primaryAllocation > 65535
				&& !isPDSEOrLARGE) {
			error += "Primary allocation value is too high\n ";
			showError = true;
		}
		if (tracksRadio.getSelection() && primaryAllocation > 4096 * 4096 - 1
				&& isPDSEOrLARGE) {
			error += "Primary allocation value is too high\n ";
			showError = true;
		}
		if (secondaryAllocation > 4096 * 4096 - 1) {
			error += "Secondary allocation value is too high\n ";
			showError = true;
		}
		// a PDSE with record format U may have a zero record length
		if (recordLength == 0 && ! (isPDS && pdseRadio.getSelection() && recordFormatCombo.getText().startsWith("U"))) {
			AllocateNewDataSetWizardPage1 page1 = (AllocateNewDataSetWizardPage1) this
					.getPreviousPage();
			if (!page1.modelDataset.getDsType().equalsIgnoreCase("L")) {
				error += "Record length value must be greater than zero\n ";
				showError = true;
			}
		}

		if (recordLength > 32760) {
			error += "Record length value is too high\n ";
			showError = true;
		}

		if (!useOptimalBlockSize.getSelection()) {
			// Among the offered formats, only "U" reaches this check, because F and V formats have
			// their own rules below.
			if (blockSize < recordLength
					&& !recordFormatCombo.getText().startsWith("F")
					&& !recordFormatCombo.getText().startsWith("V")) {
				error += "Block size must be equal or greater then record length\n ";
				showError = true;
			}

			// Fixed formats need a whole number of records per block: 32720 with record length 80
			// gives remainder 0 and passes, while 32700 leaves remainder 60 and fails.
			if (recordLength != 0
					&& recordFormatCombo.getText().startsWith("F")
					&& blockSize % recordLength > 0
					&& !useOptimalBlockSize.getSelection()) {
				error += "Block size must be multiple of record length\n ";
				showError = true;
			}

			// Variable formats need four extra bytes: record length 80 requires a block size of at
			// least 84.
			if (recordFormatCombo.getText().startsWith("V")
					&& blockSize < recordLength + 4) {
				error += "Minimal block size value is record length + 4\n ";
				showError = true;
			}

		}

		if (showError) {
			setErrorMessage(error);
			return false;
		} else {
			setErrorMessage(null);
			return true;
		}

	}

	/**
	 * This is the last page, so Next stays disabled and the wizard can only finish from here.
	 */
	@Override
	public boolean canFlipToNextPage() {
		return false;
	}

	/**
	 * Returns true only when the server replies with return code "0". It returns false for any
	 * other code, after showing the server messages, and also when no XML reply comes back.
	 */
	public boolean doFinish() {
		// Records the model data set name from page one in the "modelDataSetNameList" history.
		FMHistory.insertHistory(((AllocateNewDataSetWizardPage1) this
				.getPreviousPage()).getModelDataSetNameText(),
				"modelDataSetNameList");
		// If the wizard also contains a page registered as "Allocate Data Set", that page's own
		// finish step runs before this allocation.
		AllocateDatasetWizardPage1 page1 = ((AllocateDatasetWizardPage1) (this
				.getWizard()).getPage("Allocate Data Set"));
		if (page1 != null) {
			page1.doFinish();
		}
		
		// When this wizard was opened from another wizard's dialog, the current page of that
		// dialog gets disposition "SHR". For the settings page this happens only while its tab
		// index is 3.
		if(this.getShell().getParent().getData() instanceof WizardDialog ){
			if (((WizardDialog)this.getShell().getParent().getData()).getCurrentPage() instanceof CopyPDSToWizardPage){
				((CopyPDSToWizardPage)((WizardDialog)this.getShell().getParent().getData()).getCurrentPage()).setDisp("SHR");
			}
			else if (((WizardDialog)this.getShell().getParent().getData()).getCurrentPage() instanceof CopySeqToWizardPage){
				((CopySeqToWizardPage)((WizardDialog)this.getShell().getParent().getData()).getCurrentPage()).setDisp("SHR");
			}
			else if (((WizardDialog)this.getShell().getParent().getData()).getCurrentPage() instanceof CopyVSAMToWizardPage){
				((CopyVSAMToWizardPage)((WizardDialog)this.getShell().getParent().getData()).getCurrentPage()).setDisp("SHR");
			}
			else if (((WizardDialog)this.getShell().getParent().getData()).getCurrentPage() instanceof ConfigureSettingsWizardPageOne){
				if (((ConfigureSettingsWizardPageOne)((WizardDialog)this.getShell().getParent().getData()).getCurrentPage()).getActiveTabIndex()==3 ){
					((ConfigureSettingsWizardPageOne)((WizardDialog)this.getShell().getParent().getData()).getCurrentPage()).setPrintTabDisp("SHR");
				}
			}
			else if (((WizardDialog)this.getShell().getParent().getData()).getCurrentPage() instanceof PrintUtilityWizardPageThree){
				((PrintUtilityWizardPageThree)((WizardDialog)this.getShell().getParent().getData()).getCurrentPage()).setDisp("SHR");
			}
		}
		
		AllocateNewDataSetWizardPage1 allocateNewDataSetWizardPage1 = (AllocateNewDataSetWizardPage1) this
				.getPreviousPage();
		FileMasterServer server = allocateNewDataSetWizardPage1.getServer();
		
		// The name sent to the server comes from page one, not from newDatasetName, which is used
		// only in the success message.
		fmDSN.setName(allocateNewDataSetWizardPage1.getNewDataSetName());
		// With multiple volumes unchecked, the count is forced to "1". When checked, the count
		// already stored in fmDSN is sent.
		if (!isPDS && multipleVolumeCheck.getSelection() == false){//set default
			fmDSN.setNumVolumes("1");
		}
		
		if (isPDS) {
			if (pdseRadio == null) {
				fmDSN.setFileType("PDS");
			} else {
				if (pdsRadio.getSelection()) {
					fmDSN.setFileType("PDS");
				} else if (pdseRadio.getSelection()) {
					fmDSN.setFileType("PDSE");
				}
			}
		} else {
			if (seqRadio.getSelection()) {
				fmDSN.setFileType("SEQ");
			} else if (largeRadio.getSelection()) {
				fmDSN.setFileType("LARGE");
			}
		}
		
		// The null branches here and below give defaults for each field whose control was never
		// built.
		if (tracksRadio == null) {
			fmDSN.setUnits("trk");
		} else {
			if (tracksRadio.getSelection()) {
				fmDSN.setUnits("trk");
			} else if (cylindersRadio.getSelection()) {
				fmDSN.setUnits("cyl");
			} else if (blocksRadio.getSelection()) {
				fmDSN.setUnits("blk");
			}
		}
		
		if (primaryAllocationSpinner == null) {
			fmDSN.setPrimaryAlloc("1");
		} else {
			// Sending the spinner's selection normalises the value, so "007" becomes "7".
			fmDSN.setPrimaryAlloc(Integer.toString(primaryAllocationSpinner.getSelection()));
		}
		
		if (secondaryAllocationSpinner == null) {
			fmDSN.setSecondaryAlloc("0");
		} else {
			fmDSN.setSecondaryAlloc(Integer.toString(secondaryAllocationSpinner.getSelection()));
		}
		if (isPDS) {
			if (directoryBlocksSpinner == null) {
				fmDSN.setDirBlocks("1");
			} else {
				fmDSN.setDirBlocks(directoryBlocksSpinner.getText());
			}
		}
		if (recordFormatCombo == null) {
			fmDSN.setRecfm("FB");
		} else {
			fmDSN.setRecfm(recordFormatCombo.getText());
		}
		
		if (recordLengthSpinner == null) {
			fmDSN.setLrecl("80");
		} else {
			fmDSN.setLrecl(recordLengthSpinner.getText());
		}
		
		if (useOptimalBlockSize == null) {
			fmDSN.setBlksize("32720");
		} else {
			if (useOptimalBlockSize.getSelection()) {
				// An empty block size is sent when the optimal-value box is checked, instead of
				// the spinner text.
				fmDSN.setBlksize("");
			} else {
				fmDSN.setBlksize(blockSizeSpinner.getText());
			}
		}
		
		// The SMS flag is the inverse of page one's non-SMS choice and selects which group of
		// fields below is filled.
		fmDSN.setIsSMSdataset(!allocateNewDataSetWizardPage1.getUseNonSMS());
		fmDSN.setUsesVolumeSerial(allocateNewDataSetWizardPage1.getUseVolumeSerial());
		// Multiple volumes can only be true for sequential data sets; PDS allocations always send
		// false.
		fmDSN.setHasMultipleVolumes(false); 
		if (!isPDS) {
			fmDSN.setHasMultipleVolumes(multipleVolumeCheck.getSelection());
		}
		if (!fmDSN.isSMSdataset()) {
			if (!fmDSN.usesVolumeSerial()) {
				fmDSN.setGenericUnitName(allocateNewDataSetWizardPage1.getGenericUnitName());
			} else {
				// Page one's volume serial replaces the first entry, or becomes the only one, so
				// any further serials chosen for multiple volumes are kept.
				if (fmDSN.getVolSerials().size() > 0) {
					fmDSN.getVolSerials().set(0, allocateNewDataSetWizardPage1.getVolumeSerial());
				} else {
					fmDSN.getVolSerials().add(allocateNewDataSetWizardPage1.getVolumeSerial());
				}
			}
		} else {
			fmDSN.setSmsManagement(allocateNewDataSetWizardPage1.getManagementClass());
			fmDSN.setSmsData(allocateNewDataSetWizardPage1.getDataClass());
			fmDSN.setSmsStorage(allocateNewDataSetWizardPage1.getStorageClass());
		}
		if (fmDSN.getFileType() == "PDS" || fmDSN.getFileType() == "PDSE") {
			if (directoryBlocksSpinner == null) {
				fmDSN.setDirBlocks("1");
			} else {
				fmDSN.setDirBlocks(directoryBlocksSpinner.getText());
			}
		}
		// BusyIndicator.showWhile runs the request on the calling UI thread and shows a busy
		// cursor until it returns, so the reply can be read right after.
		RunGetCreateFile runner = new RunGetCreateFile(server, fmDSN);
		BusyIndicator.showWhile(PlatformUI.getWorkbench()
								.getActiveWorkbenchWindow().getShell()
								.getDisplay(), runner);

		XMLRequest xml = runner.getXml();
		if (xml != null) {
			Element element = xml.getRoot();
			// The return code is the text of the first child of the first ReturnCode element.
			NodeList retCode = element.getElementsByTagName("ReturnCode");
			Node rcNode = retCode.item(0);
			Element rcElement = (Element) rcNode;
			NodeList rcList = rcElement.getChildNodes();
			Node rcValue = rcList.item(0);
			String returnCode=rcValue.getNodeValue();
			if (returnCode.equals("0")) {
				MessageDialog.openInformation(null, "Allocate Data Set",
						"Data set named '" + newDatasetName + "' has been allocated");
				return true;
			} else {
				String message="";
				// Joins the text of every Message element, one per line, and passes it as the
				// detail of the error dialog.
				NodeList messages = element.getElementsByTagName("Message");
				for (int i = 0; i < messages.getLength(); i++) {
					Node msgNode = messages.item(i);
					Element msgElement = (Element) msgNode;
					NodeList msgList = msgElement.getChildNodes();
					Node msgValue = msgList.item(0);
					message=message +msgValue.getNodeValue()+"\n";
				}
				TT_ErrorDialog.openError(null, "Error", "Return Code: "+returnCode, new Throwable(message));				
				return false;
			}
		}
		return false;
	}

	@Override
	public void setVisible(boolean visible) {
		// Moves keyboard focus to the page container each time the page is shown or hidden.
		super.setVisible(visible);
		container.setFocus();
	}

	/**
	 * Sets the number of volumes.
	 * 
	 * @param count
	 *            number of volumes
	 */
	public void setCount(Integer count) {
		// Stores the count as text in fmDSN; doFinish sends it only when multiple volumes are
		// checked.
		fmDSN.setNumVolumes(Integer.toString(count));
	}
	/**
	 * Sets the volume serial numbers.
	 * 
	 * @param ser
	 *            volume serial numbers
	 */
	public void setSer(ArrayList<String> ser) {
		fmDSN.setVolSerials(ser);
	}
	
	public Integer getCount() {
		// Parses the stored count text; a non-numeric value throws NumberFormatException.
		return Integer.valueOf(fmDSN.getNumVolumes());
	}
	
	/**
	 * Returns the serial list held by fmDSN, which doFinish may later change by setting or adding
	 * page one's serial at index 0.
	 */
	public ArrayList<String> getSer() {
		return fmDSN.getVolSerials();
	}

	/**
	 * Sets the page's parameter values (primary allocation, secondary
	 * allocation, block, etc.) to match the passed model's parameters.
	 * 
	 * @param model
	 *            data set providing the parameters
	 */
	public void setModelParameters(FileMasterDataset model) {
		// Programmatic setSelection on an SWT radio does not clear its siblings, so all three are
		// cleared first. A unit other than "blk", "cyls" or "trk" leaves none selected.
		blocksRadio.setSelection(false);
		cylindersRadio.setSelection(false);
		tracksRadio.setSelection(false);
		if(model.getAllocatedallocUnit().equalsIgnoreCase("blk")){
			blocksRadio.setSelection(true);
		}
		else if (model.getAllocatedallocUnit().equalsIgnoreCase("cyls")){
			cylindersRadio.setSelection(true);
		}
		else if (model.getAllocatedallocUnit().equalsIgnoreCase("trk")){
			tracksRadio.setSelection(true);
		}
		primaryAllocationSpinner.setSelection(Integer.valueOf(model.getPrimaryAlloc()));
		secondaryAllocationSpinner.setSelection(Integer.valueOf(model.getSecondaryAlloc()));
		recordFormatCombo.setText(model.getRecfm());
		recordLengthSpinner.setSelection(Integer.valueOf(model.getLrecl()));
		blockSizeSpinner.setSelection(Integer.valueOf(model.getBlksize()));
		if (isPDS){
			// Model type "P" or "L" selects PDS and enables directory blocks, and "X" selects
			// PDSE; both radios are set explicitly for the same reason as the unit radios.
			if (model.getDsType().equalsIgnoreCase("P")||model.getDsType().equalsIgnoreCase("L")){
				pdsRadio.setSelection(true);
				pdseRadio.setSelection(false);
				directoryBlocksSpinner.setEnabled(true);
			}						
			else if (model.getDsType().equalsIgnoreCase("X")){
				pdsRadio.setSelection(false);
				pdseRadio.setSelection(true);	
				directoryBlocksSpinner.setSelection(0);
				directoryBlocksSpinner.setEnabled(false);
			}
			// Type "X" gets 0 directory blocks; any other type takes the model's maximum directory
			// count.
			directoryBlocksSpinner.setSelection(model.getDsType().equalsIgnoreCase("X")?0:Integer.valueOf(model.getDircMax()));
		}
		else {
			if (model.getSmsDsorg().equalsIgnoreCase("LARGE")){
				largeRadio.setSelection(true);
				seqRadio.setSelection(false);
			}				
			else if (model.getSmsDsorg().equalsIgnoreCase("SEQ")){
				largeRadio.setSelection(false);
				seqRadio.setSelection(true);
			}
			
			// Starts from a single volume. A model using volume serials copies its count and
			// serial list into fmDSN, and more than one volume turns on the checkbox and the edit
			// button.
			multipleVolumeCheck.setSelection(false);
			editMultipleVolumeButton.setEnabled(false);
			if (model.usesVolumeSerial()){
				fmDSN.setNumVolumes(String.valueOf(model.getVolumes().size()));
				fmDSN.setVolSerials(model.getVolumes());
				if(model.getVolumes().size()>1){
					multipleVolumeCheck.setSelection(true);
					editMultipleVolumeButton.setEnabled(true);
				}					
			}
			
			
		}
	}

	/**
	 * Changes only the name shown in the success message; the name sent to the server still comes
	 * from page one.
	 */
	public void updateDataSet(String dataSet) {
		this.newDatasetName = dataSet;
		
	}
}
