/*
 * Source page of the sequential copy wizard, also used by a generic copy wizard when
 * isCopySeqWizard is false. It shows the server and source data set read-only and takes the source
 * volume serial in an editable combo that keeps a history. Each edit of the volume runs
 * canFlipToNextPage through modifyText to rebuild the error text and update page completion.
 * getNextPage creates the target page lazily, and the summary page reads this page's values
 * through the getters.
 */
package com.ca.filemaster.utility.copy;

import com.ca.filemaster.common.WizardButtons;
import com.ca.filemaster.common.FMHistory;
import com.ca.filemaster.common.FMPreferences;
import com.ca.filemaster.common.FileMasterDataset;
import com.ca.filemaster.common.FileMasterServer;
import com.ca.filemaster.common.FileMasterWizard;
import com.ca.filemaster.common.Validator;
import com.ca.filemaster.utilities.CopyGenericWizard;
import com.ca.testingtools.ui.TextUtil;
import com.ca.testingtools.ui.verifytoUpperCase;
import com.ca.testingtools.ui.wizards.TestingToolsWizardDialog;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

public class CopySeqFromWizardPage extends FileMasterWizard implements SelectionListener {

	static final String cacopyright = "Copyright " + '\u00A9' + " 2016 CA";

	Logger log = Logger.getLogger(CopySeqFromWizardPage.class.getName());
	Level baseLevel = log.getLevel();
	private final String CONTEXT_HELP_ID = "com.ca.filemaster.help.copySEQWizardPage";
	private String fromDataSetName;
	private Label serverNameLabel;
	private Label volSerialLabel;
	private Text serverNameCombo;
	private Text	fromdataSetCombo;
	private Combo fromVolumeCombo;
	private boolean isCopySeqWizard;
	private String volumeSerial;
	private Button dirListInsert;
	private CopySeqToWizardPage toPage;

	protected FileMasterDataset dataSet;
	protected FileMasterServer server;

	/**
	 * The volume serial is only stored here; setVisible writes it into the volume combo each time
	 * the page is shown.
	 */
	public CopySeqFromWizardPage(String pageName, FileMasterServer server,
			FileMasterDataset dataSet, String volumeSerial, boolean isCopySeqWizard) {
		this(pageName, server, dataSet, isCopySeqWizard);
		this.volumeSerial = volumeSerial;
	}

	public CopySeqFromWizardPage(String pageName, FileMasterServer server,
			FileMasterDataset dataSet, boolean isCopySeqWizard) {

		super(pageName, "", server);
		
		setTitle("Copy Sequential From");
		// dataSet must not be null, since its name is read here. The wizards pass an empty
		// FileMasterDataset when nothing is selected.
		this.fromDataSetName=dataSet.getName();
		
		this.server = server;
		this.dataSet = dataSet;
		this.isCopySeqWizard = isCopySeqWizard;
	}

	@Override
	public void createControl(Composite parent) {
		PlatformUI.getWorkbench().getHelpSystem()
				.setHelp(parent, CONTEXT_HELP_ID);
		super.createControl(parent);

		// data is a layout field inherited from the superclass. Only the server text uses it; the
		// other fields get their own GridData.
		data = new GridData();
		data.horizontalAlignment = GridData.FILL;
		data.verticalAlignment = 0;
		data.grabExcessHorizontalSpace = true;
		data.grabExcessVerticalSpace = true;
		data.horizontalSpan = 1;
		data.verticalSpan = 1;

		serverNameLabel = new Label(dataSetComposite, SWT.NULL);
		serverNameLabel.setText("Se&rver:");

		
		serverNameCombo = new Text(dataSetComposite, SWT.READ_ONLY | SWT.BORDER );
			serverNameCombo.setLayoutData(data);
		serverNameCombo.setText(server.getText());
		
		
		new Label(dataSetComposite, SWT.NULL);
		new Label(dataSetComposite, SWT.NULL);

		dataSetLabel = new Label(dataSetComposite, SWT.NULL);
		dataSetLabel.setText("&Data set name:");

		fromdataSetCombo =new Text(dataSetComposite, SWT.READ_ONLY | SWT.BORDER);
		// The data set name is limited to 44 characters and passed through an upper-case verify
		// listener, although the field is read-only and filled in code.
		fromdataSetCombo.setTextLimit(44);
		fromdataSetCombo.addVerifyListener(new verifytoUpperCase());
		fromdataSetCombo.setLayoutData(new GridData(GridData.FILL, 0, true, true, 1, 1));
		TextUtil.setWidth(fromdataSetCombo, 37);
		fromdataSetCombo.setText(fromDataSetName);
		new Label(dataSetComposite, SWT.NULL);
		new Label(dataSetComposite, SWT.NULL);

		volSerialLabel = new Label(dataSetComposite, SWT.NULL);
		volSerialLabel.setText("&Volume serial:");

		fromVolumeCombo = new Combo(dataSetComposite, SWT.BORDER);
		// The volume serial holds at most 6 characters. Typing it triggers modifyText through this
		// page's modify listener, and earlier entries are loaded from the history key
		// FromVolumeListCopySeq.
		fromVolumeCombo.setTextLimit(6);
		GridData gd_fromVolumeCombo = new GridData(GridData.FILL,
				GridData.FILL, false, false, 1, 1);
		gd_fromVolumeCombo.widthHint = 107;
		fromVolumeCombo.setLayoutData(gd_fromVolumeCombo);
		fromVolumeCombo.addModifyListener(this);
		fromVolumeCombo.addVerifyListener(new verifytoUpperCase());

		FMHistory.intializeComboBoxes(fromVolumeCombo,
				"FromVolumeListCopySeq");

		new Label(dataSetComposite, SWT.NULL);
		new Label(dataSetComposite, SWT.NULL);

		// The Directory List checkbox exists only for the generic wizard; dirListInsertFrom
		// returns false when it was not created.
		if (!isCopySeqWizard) {
			dirListInsert = new Button(this.container, SWT.CHECK);
			dirListInsert.setText("Add to Director&y List view");
		}

		// Unless preview is disabled in preferences, the wizard's Finish button is labelled
		// Preview while this page is built.
		if (!FMPreferences.disabledPreview()) {
			WizardButtons.getButton(getWizard().getContainer(), IDialogConstants.FINISH_ID).setText("&Preview");
		}
		setControl(container);
	}

	/**
	 * This method is called by the wizard to do events for various objects.
	 */
	public void widgetSelected(SelectionEvent e) {

		super.FMWWidgetSelected(e);
	}

	/**
	 * This method is called by the wizard to do events for various objects.
	 */
	public void widgetDefaultSelected(SelectionEvent e) {
	}

	public void modifyText(ModifyEvent e) {

		// setPageComplete takes the result of canFlipToNextPage, so validation runs on each edit
		// of the volume.
		setPageComplete(canFlipToNextPage());
	}

	/*
	 * The wizard can never finish from this page, so false is always
	 * returned.
	 */
	public boolean isPageComplete() {
		return false;
	}

	/**
	 * checks if the page is complete for enabling the next button
	 * 
	 * @return boolean the page complete status
	 */
	public boolean canFlipToNextPage() {
		// The error text is reset on every call so messages from an earlier check do not pile up.
		error = "";

		if (fromVolumeCombo != null) {
			switch (Validator.volume(fromVolumeCombo.getText(), false)) {
			// Only the validator result 9 adds a message, taken from Validator.errorMsg at that
			// same index; other results add nothing here.
			case 9:
				error += Validator.errorMsg[Validator.volume(
						fromVolumeCombo.getText(), false)]
						+ "\n ";
				break;

			}
		}

		// The answer comes from the superclass's isPageComplete, not from this class's override,
		// which always returns false.
		return super.isPageComplete();
	}

	/**
	 * Creates the target page, adds it to the wizard and returns it.
	 */
	public IWizardPage getNextPage() {

		// The target page is created and added on the first call only, so the lookup by name
		// finds this one page; it is given the current source data set on every call.
		if (toPage == null) {
			// The cast follows isCopySeqWizard, so the flag must match the wizard that owns this
			// page, or the cast throws ClassCastException.
			toPage = new CopySeqToWizardPage("Copy Sequential To", server, dataSet, isCopySeqWizard);
			if (isCopySeqWizard) {
				((CopySequentialWizard) getWizard()).addPage(toPage);
			} else {
				((CopyGenericWizard) getWizard()).addPage(toPage);
			}
		}
		toPage.dataSet = dataSet;
		return toPage;
	}

	/**
	 * @see IDialogPage#setVisible(boolean)
	 */
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		// Focus goes to the data set field. A preset volume serial overwrites the combo text each
		// time the page becomes visible.
		fromdataSetCombo.setFocus();
		if (volumeSerial != null)
			fromVolumeCombo.setText(volumeSerial);

	}

	public String getFromDataSetName() {
		return fromdataSetCombo.getText().trim();
	}

	public Combo getFromVolumeCombo() {
		return fromVolumeCombo;
	}
	
	public void insertDSNToField(String value) {
		// Only the text changes here. Unlike setFromDataSetCombo, this leaves the dataSet field,
		// and so the data set handed to the target page, as it was.
		fromdataSetCombo.setText(value);
	}

	public boolean dirListInsertFrom() {
		if (dirListInsert == null)
			return false;
		return dirListInsert.getSelection();
	}
	public void setFromDataSetCombo(FileMasterDataset fromDataset) {
		this.dataSet = fromDataset;
		// If this is called before createControl, only dataSet changes, and createControl then
		// shows the data set name given to the constructor.
		if (fromdataSetCombo != null)
			fromdataSetCombo.setText(fromDataset.getName());
	}
	
	public FileMasterDataset getFromDataSet() {
		return dataSet;
	}
}
