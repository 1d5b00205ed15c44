/*
 * Builds and runs one wizard page that edits a server's mainframe settings across four tabs
 * (Defaults, Parm Files, Change Log, Print), then sends them to the server. createControl builds
 * the tabs, hooks this page as a listener on their widgets and loads the stored preferences into
 * them. Every edit or selection reruns isPageComplete, which validates the fields and sets the
 * error message. The Defaults, Parm Files and Change Log widgets are reached through static
 * members of their tab classes, while the Print tab is an instance held here. doFinish copies the
 * widget values into one variable list, runs the configure request, then updates and saves the
 * shared tree model.
 */
package com.ca.filemaster;

import com.ca.filemaster.common.FMServerTreeModel;
import com.ca.filemaster.common.FileMasterServer;
import com.ca.filemaster.common.Validator;
import com.ca.filemaster.runners.RunSetConfigureSetting;
import com.ca.filemaster.ui.wizards.AddServerPage;
import com.ca.testingtools.common.XMLRequest;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.AccessibleAdapter;
import org.eclipse.swt.accessibility.AccessibleEvent;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

/**
 * Acts as the wizard page and also as the modify, selection and focus listener for the tab
 * widgets, so any change funnels into one validation method.
 */
public class ConfigureSettingsWizardPageOne extends WizardPage implements ModifyListener, SelectionListener,
		FocusListener {
	final static String cacopyright = "Copyright \u00A9 2016 Example Corp"; //$NON-NLS-1$
	private final String CONTEXT_HELP_ID = "com.ca.filemaster.help.preferenceMFPage";
	private Composite container;
	private Composite serverComp;
	private Text serverText;
	/**
	 * Shared model instance; doFinish writes the server's preferences and job-card text into it
	 * and saves it.
	 */
	private FMServerTreeModel model = FMServerTreeModel.getInstance();
	/**
	 * Server whose stored preferences fill the tabs and which doFinish reconfigures; it must be
	 * non-null before createControl runs, since its name and text are read there.
	 */
	private FileMasterServer server;
	// Variables for Tab
	private TabFolder tabFolder;
	private TabItem DefaultPrefsTabItem;
	private TabItem ParmFilesPrefsTabItem;
	private TabItem ChangeLogPrefsTabItem;
	private TabItem PrintPrefsTabITem;
	/**
	 * Print tab instance, built in createControl before its control is requested; its own radio
	 * buttons are reached through this reference, unlike the static widgets of the other tabs.
	 */
	private PrintPrefsTab print;
	/**
	 * Collects every value sent to the server; isPageComplete also writes the workspace allocation
	 * name and value into it, so those come from the last validation run, not from doFinish.
	 */
	private ConfigureMFsettingVariableList configureVariableList;
	/**
	 * When false, the OK button starts disabled and isPageComplete never returns true, even when
	 * every field is valid.
	 */
	private boolean InitialPreferenceIsSet;
	/**
	 * Used only after a reply arrives, to turn the runner's result into preferences, update the
	 * tree model and expose the return code.
	 */
	private AddServerPage addServerPage = new AddServerPage();

	/**
	 * Instantiates a new configure settings wizard page one.
	 * 
	 * @param pageName
	 *            the page name
	 * @param server2
	 *            the FileMaster Server
	 * @param InitialPreferenceIsSet
	 *            is the set initial preferences status
	 */
	public ConfigureSettingsWizardPageOne(String pageName, FileMasterServer server2, boolean InitialPreferenceIsSet) {
		super(pageName);
		server = server2;
		this.InitialPreferenceIsSet = InitialPreferenceIsSet;
		setTitle("Configure Mainframe Settings");
	}

	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	public void createControl(Composite parent) {

		// Ties the context help id to the parent so help requests on this page open the
		// mainframe-settings topic.
		PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, CONTEXT_HELP_ID);
		container = new Composite(parent, SWT.NONE);
		container.setLayout(new GridLayout(1, false));
		container.setSize(container.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		// Created before getPrintTabControl is called, because that method asks this instance to
		// build the Print tab's control.
		print = new PrintPrefsTab("Print", server.getName());
		configureVariableList = new ConfigureMFsettingVariableList();
		// Creates a new composite which holds the server name.
		serverComp = new Composite(container, SWT.NONE);
		GridLayout container_serverComp = new GridLayout(2, false);
		serverComp.setLayout(container_serverComp);
		serverComp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		final Group serverGrp = new Group(serverComp, SWT.NONE);
		container_serverComp = new GridLayout(1, false);
		serverGrp.setLayout(new GridLayout(1, false));
		serverGrp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		serverGrp.setText("Se&rver information");

		serverText = new Text(serverGrp, SWT.READ_ONLY);
		final GridData gd_DASDText = new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1);
		serverText.setLayoutData(gd_DASDText);
		// Read-only field that shows the server's text, so the user sees which server is being
		// configured.
		serverText.setText(server.getText());

		Composite container_allocation = new Composite(container, SWT.NONE);
		GridLayout container_layoutAlloc = new GridLayout(1, false);
		container_allocation.setLayout(container_layoutAlloc);
		container_allocation.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		tabFolder = new TabFolder(container_allocation, SWT.BORDER);

		tabFolder.getAccessible().addAccessibleListener(new AccessibleAdapter() {
			@Override
			public void getKeyboardShortcut(AccessibleEvent e) {
				// Reported to assistive technology as the tab folder's keyboard shortcut.
				e.result = "or control page down"; // you can localize this as
													// well
			}
		});
		DefaultPrefsTabItem = new TabItem(tabFolder, 0);
		final GridData gd_DefaultPrefs = new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1);
		tabFolder.setLayoutData(gd_DefaultPrefs);
		DefaultPrefsTabItem.setText("Defaults");
		// Building the tab control creates the static DefaultPrefsTab widgets, so listeners can
		// only be attached after this call.
		DefaultPrefsTabItem.setControl(getDefaultTabControl(tabFolder));

		// DASD/SMS radios and their text fields revalidate on change, since isPageComplete checks
		// whichever field the selected radio enables.
		DefaultPrefsTab.DASDbtn.addSelectionListener(this);
		DefaultPrefsTab.SMSbtn.addSelectionListener(this);
		DefaultPrefsTab.DASDText.addModifyListener(this);
		DefaultPrefsTab.SMSText.addModifyListener(this);

		ParmFilesPrefsTabItem = new TabItem(tabFolder, 0);
		ParmFilesPrefsTabItem.setText("Parm Files");
		ParmFilesPrefsTabItem.setControl(getParmFilesTabControl(tabFolder));

		ChangeLogPrefsTabItem = new TabItem(tabFolder, 0);
		ChangeLogPrefsTabItem.setText("Change Log");
		ChangeLogPrefsTabItem.setControl(getChangeLogTabControl(tabFolder));

		// Volume serial versus generic unit choices revalidate the page; only the volume serial
		// text is validated, and only while its radio is selected.
		ChangeLogPrefsTab.VolumeSerialRadio.addSelectionListener(this);
		ChangeLogPrefsTab.GenericUnitRadio.addSelectionListener(this);
		ChangeLogPrefsTab.VolumeSerialText.addModifyListener(this);
		ChangeLogPrefsTab.GenericUnitText.addModifyListener(this);

		PrintPrefsTabITem = new TabItem(tabFolder, 0);
		PrintPrefsTabITem.setText("Print");
		PrintPrefsTabITem.setControl(getPrintTabControl(tabFolder));
		setControl(container);

		// Each Parm Files field and radio revalidates so the select and allocate buttons follow
		// the entered dataset name.
		ParmFilesPrefsTab.dsnListField.addModifyListener(this);
		ParmFilesPrefsTab.selCriteriaField.addModifyListener(this);
		ParmFilesPrefsTab.cusRecordLayField.addModifyListener(this);

		ParmFilesPrefsTab.dsnListRadioBtn.addSelectionListener(this);
		ParmFilesPrefsTab.selCriteriaBtn.addSelectionListener(this);
		ParmFilesPrefsTab.cusRecordLayoutBtn.addSelectionListener(this);

		// Print radios are also forwarded to the print tab through widgetSelected, so it can
		// update its own widgets as well as this page's completeness.
		PrintPrefsTab.btnSetPrintDestination.addSelectionListener(this);
		PrintPrefsTab.extJESRadioButton.addSelectionListener(this);
		PrintPrefsTab.writerNameRadioButton.addSelectionListener(this);
		PrintPrefsTab.dsetNameRadioButton.addSelectionListener(this);
		print.newDispRadioButton.addSelectionListener(this);
		print.oldDispRadioButton.addSelectionListener(this);
		print.shrDispRadioButton.addSelectionListener(this);
		print.pdsRadioButton.addSelectionListener(this);
		print.seqRadioButton.addSelectionListener(this);
		print.vsamRadioButton.addSelectionListener(this);
		PrintPrefsTab.sysOutClassCombo.addModifyListener(this);
		PrintPrefsTab.numberOfCopiesSpinner.addModifyListener(this);
		PrintPrefsTab.destPrinterCombo.addModifyListener(this);
		PrintPrefsTab.extJESnodeCombo.addModifyListener(this);
		PrintPrefsTab.extJESuserCombo.addModifyListener(this);
		PrintPrefsTab.dsetNameCombo.addModifyListener(this);
		PrintPrefsTab.memberNameCombo.addModifyListener(this);
		PrintPrefsTab.writerNameCombo.addModifyListener(this);
		DefaultPrefsTab.jobInformationText.addModifyListener(this);

		// Runs after all listeners are attached, so the setText calls it makes fire modifyText and
		// the page's error state reflects the loaded values.
		initializeValues();
		// Relabels the dialog's default button; when the initial preferences are not set it is
		// disabled until the page reports complete.
		getShell().getDefaultButton().setText("OK");
		if (!InitialPreferenceIsSet) {
			getShell().getDefaultButton().setEnabled(false);
		}
		// Resizes the shell to its preferred size once all tabs are filled, so every tab's content
		// fits.
		Point size = getShell().computeSize(SWT.DEFAULT, SWT.DEFAULT);
		getShell().setSize(size);

	}

	/**
	 * Copies the server's stored preferences into the tab widgets; only the enabled state follows
	 * the stored choice, the values themselves are loaded into both alternatives.
	 */
	private void initializeValues() {
		DefaultPrefsTab.deletemember
				.setSelection(server.getFmpPreferences().getFmDefaultPrefs().isConfirmDeleteMember());
		DefaultPrefsTab.deletedataset.setSelection(server.getFmpPreferences().getFmDefaultPrefs()
				.isConfirmDeleteDataset());
		// Both DASD and SMS fields get their stored values whichever branch runs, so switching
		// radios shows the saved value instead of an empty field.
		if (server.getFmpPreferences().getFmDefaultPrefs().isUseDasdUnit()) {

			DefaultPrefsTab.DASDbtn.setSelection(true);
			DefaultPrefsTab.DASDText.setEnabled(true);
			DefaultPrefsTab.SMSbtn.setSelection(false);
			DefaultPrefsTab.SMSText.setEnabled(false);
			DefaultPrefsTab.DASDText.setText(server.getFmpPreferences().getFmDefaultPrefs().getDASD_UNIT());
			DefaultPrefsTab.SMSText.setText(server.getFmpPreferences().getFmDefaultPrefs().getSMS_Storage());

		} else {
			DefaultPrefsTab.SMSbtn.setSelection(true);
			DefaultPrefsTab.SMSText.setEnabled(true);
			DefaultPrefsTab.DASDbtn.setSelection(false);
			DefaultPrefsTab.DASDText.setEnabled(false);
			DefaultPrefsTab.SMSText.setText(server.getFmpPreferences().getFmDefaultPrefs().getSMS_Storage());
			DefaultPrefsTab.DASDText.setText(server.getFmpPreferences().getFmDefaultPrefs().getDASD_UNIT());
		}
		DefaultPrefsTab.SizeCylinders.setText(server.getFmpPreferences().getFmDefaultPrefs().getSizeInCYL());
		// The job information is read from the first JCL element of the server's XML and is left
		// untouched when that element is missing.
		if (server.getElement().getElementsByTagName("JCL").item(0) != null) {
			DefaultPrefsTab.jobInformationText.setText(server.getElement().getElementsByTagName("JCL").item(0)
					.getTextContent());
		}

		ParmFilesPrefsTab.dsnListField.setText(server.getFmpPreferences().getFmParmFilePrefs().getDSNLists());
		ParmFilesPrefsTab.selCriteriaField.setText(server.getFmpPreferences().getFmParmFilePrefs()
				.getSelectionCriteria());
		ParmFilesPrefsTab.cusRecordLayField.setText(server.getFmpPreferences().getFmParmFilePrefs()
				.getCustomerRecordLayout());

		ChangeLogPrefsTab.DatasetValueLabel
				.setText(server.getFmpPreferences().getFmChangeLogPrefs().getChangeLog_DSN());
		if (server.getFmpPreferences().getFmChangeLogPrefs().isUseVolSer()) {
			ChangeLogPrefsTab.VolumeSerialRadio.setSelection(true);
			ChangeLogPrefsTab.GenericUnitRadio.setSelection(false);
			ChangeLogPrefsTab.VolumeSerialText.setEnabled(true);
			ChangeLogPrefsTab.GenericUnitText.setEnabled(false);
		} else {
			ChangeLogPrefsTab.VolumeSerialRadio.setSelection(false);
			ChangeLogPrefsTab.GenericUnitRadio.setSelection(true);
			ChangeLogPrefsTab.VolumeSerialText.setEnabled(false);
			ChangeLogPrefsTab.GenericUnitText.setEnabled(true);
		}

		ChangeLogPrefsTab.VolumeSerialText.setText(server.getFmpPreferences().getFmChangeLogPrefs()
				.getVolume_Serial());
		ChangeLogPrefsTab.GenericUnitText.setText(server.getFmpPreferences().getFmChangeLogPrefs().getGeneric_Unit());
		// Allocation amounts are stored as ints and shown as decimal strings; doFinish later sends
		// them back as text.
		ChangeLogPrefsTab.PrimaryAllocText.setText(Integer.toString(server.getFmpPreferences().getFmChangeLogPrefs()
				.getPrimaryAlloc()));
		ChangeLogPrefsTab.SecondaryAllocText.setText(Integer.toString(server.getFmpPreferences().getFmChangeLogPrefs()
				.getSecondaryAlloc()));

		PrintPrefsTab.sysOutClassCombo.setText(server.getFmpPreferences().getFmPrintPrefs().getSysoutClass());
		PrintPrefsTab.numberOfCopiesSpinner.setSelection(server.getFmpPreferences().getFmPrintPrefs().getNoCopies());
		PrintPrefsTab.dsetNameCombo.setText(server.getFmpPreferences().getFmPrintPrefs().getPrintDSN());
		PrintPrefsTab.destPrinterCombo.setText(server.getFmpPreferences().getFmPrintPrefs().getDestPrinter());
		PrintPrefsTab.extJESnodeCombo.setText(server.getFmpPreferences().getFmPrintPrefs().getExtJESNode());
		PrintPrefsTab.extJESuserCombo.setText(server.getFmpPreferences().getFmPrintPrefs().getUserJESNode());
		PrintPrefsTab.writerNameCombo.setText(server.getFmpPreferences().getFmPrintPrefs().getSysoutWriter());

		// print tab disposition setting
		if (server.getFmpPreferences().getFmPrintPrefs().getDataSetDisposition().isEmpty()) {
			setPrintTabDisp("SHR");
		} else {
			setPrintTabDisp(server.getFmpPreferences().getFmPrintPrefs().getDataSetDisposition());
		}
		// print tab new allocation type setting
		if (server.getFmpPreferences().getFmPrintPrefs().getNewAllocationType().isEmpty()) {
			setPrintTabNewAllocationType("PDS");
		} else {
			setPrintTabNewAllocationType(server.getFmpPreferences().getFmPrintPrefs().getNewAllocationType());
		}

	}

	/**
	 * Gets the change log tab control.
	 *
	 * @param tabFolder
	 *            the tab folder
	 * @return the change log tab control
	 */
	private Control getChangeLogTabControl(TabFolder tabFolder) {

		return ChangeLogPrefsTab.changeLogPrefs(tabFolder);
	}

	/**
	 * Gets the parm files tab control.
	 *
	 * @param tabFolder
	 *            the tab folder
	 * @return the parm files tab control
	 */
	private Control getParmFilesTabControl(TabFolder tabFolder) {
		// The Parm Files tab also receives the shell and the server, unlike the Change Log tab.
		return ParmFilesPrefsTab.parmFilesPrefs(tabFolder, getShell(), server);
	}

	/**
	 * Gets the default tab control.
	 *
	 * @param tabFolder
	 *            the tab folder
	 * @return the default tab control
	 */
	private Control getDefaultTabControl(TabFolder tabFolder) {
		return DefaultPrefsTab.DefaultOptionsPrefs(tabFolder, server);

	}

	/**
	 * Gets the print tab control.
	 *
	 * @param tabFolder
	 *            the tab folder
	 * @return the print tab control
	 */
	private Control getPrintTabControl(TabFolder tabFolder) {
		// Only the Print tab is built through an instance; the other tabs use static factory
		// methods.
		return print.printPrefsTab(tabFolder);

	}

	// MODIFY EVENTS
	/* (non-Javadoc)
	 * @see org.eclipse.swt.events.ModifyListener#modifyText(org.eclipse.swt.events.ModifyEvent)
	 */
	@Override
	public void modifyText(ModifyEvent e) {
		// Any text change recomputes completeness; setPageComplete then updates the wizard's
		// buttons.
		setPageComplete(isPageComplete());
	}

	// SELECTION LISTENERS
	/* (non-Javadoc)
	 * @see org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
	 */
	public void widgetSelected(SelectionEvent e) {
		// Validation runs first, then the print tab handles the same event for its own widgets.
		setPageComplete(isPageComplete());
		print.widgetSelected(e);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.wizard.WizardPage#isPageComplete()
	 */
	@Override
	public boolean isPageComplete() {
		String error = new String();
		// Starts from the print tab's own message, so print problems come first in the list.
		error = print.isPageCompleteNew();
		if (DefaultPrefsTab.DASDbtn.getSelection()) {
			// Validator returns an index into its message table; the DASD and SMS checks also
			// store which allocation kind, and which value, doFinish will send.
			error += Validator.errorMsg[Validator.DASDUnite(DefaultPrefsTab.DASDText.getText(), true)] + "\n ";
			configureVariableList.setWorkSpaceallocationName("DASDUnitName");
			configureVariableList.setWorkSpaceallocationvalue(DefaultPrefsTab.DASDText.getText());
		} else if (DefaultPrefsTab.SMSbtn.getSelection()) {

			error += Validator.errorMsg[Validator.SMSStorage(DefaultPrefsTab.SMSText.getText(), true)] + "\n ";
			configureVariableList.setWorkSpaceallocationName("SMSStorageClass");
			configureVariableList.setWorkSpaceallocationvalue(DefaultPrefsTab.SMSText.getText());

		}

		if (ChangeLogPrefsTab.VolumeSerialRadio.getSelection()) {
			error += Validator.errorMsg[Validator.volume(ChangeLogPrefsTab.VolumeSerialText.getText(), true)] + "\n ";
		}
		if (DefaultPrefsTab.jobInformationText != null) {
			// Split on the widget's own delimiter, so five entered lines give lineCount 5 and one
			// extra message; a single line of 75 characters adds the per-line message once,
			// because the loop breaks at the first long line.
			String[] lines = DefaultPrefsTab.jobInformationText.getText().split(
					DefaultPrefsTab.jobInformationText.getLineDelimiter());
			int lineCount = lines.length;
			if (lineCount > 4) {
				error += "Job information has more than four lines\n ";
			}

			for (int i = 0; i < lineCount; i++) {
				{
					if (lines[i].length() > 74) {
						error += "Only 74 characters per line are allowed\n ";
						break;
					}
				}
			}
		}
		// While the selection-criteria radio is chosen, the allocate button is enabled first and
		// then turned off again if the dataset name yields codes 2 to 4.
		if ((ParmFilesPrefsTab.selCriteriaField != null) && ParmFilesPrefsTab.selCriteriaBtn.getSelection()) {
			ParmFilesPrefsTab.allocateBtn.setEnabled(true);
			// Codes 0 and 1 only disable the select button. Codes 2 and 3 enable it and fall
			// through into case 4, which adds the validator message and disables allocate only
			// when no earlier message exists.
			switch (Validator.dataset(ParmFilesPrefsTab.selCriteriaField.getText(), true)) {
			case 0:
			case 1:
				ParmFilesPrefsTab.selectBtn.setEnabled(false);
				break;
			case 2:
			case 3:
				ParmFilesPrefsTab.selectBtn.setEnabled(true);
			case 4:
				if (error.trim().isEmpty()) {
					error = error.trim()
							+ Validator.errorMsg[Validator.dataset(ParmFilesPrefsTab.selCriteriaField.getText(), true)]
							+ "\n ";
					ParmFilesPrefsTab.allocateBtn.setEnabled(false);
				}
				break;
			}
		}

		// Repeats the code 2 to 4 check whatever radio is selected, and appends only when no
		// message is present yet, so at most one dataset message ends up in the string.
		if (ParmFilesPrefsTab.selCriteriaField != null) {
			switch (Validator.dataset(ParmFilesPrefsTab.selCriteriaField.getText(), true)) {
			case 2:
				if (error.trim().isEmpty()) {
					error = error.trim()
							+ Validator.errorMsg[Validator.dataset(ParmFilesPrefsTab.selCriteriaField.getText(), true)]
							+ "\n ";
					ParmFilesPrefsTab.allocateBtn.setEnabled(false);
				}
				break;
			case 3:
				if (error.trim().isEmpty()) {
					error = error.trim()
							+ Validator.errorMsg[Validator.dataset(ParmFilesPrefsTab.selCriteriaField.getText(), true)]
							+ "\n ";
					ParmFilesPrefsTab.allocateBtn.setEnabled(false);
				}
				break;
			case 4:
				if (error.trim().isEmpty()) {
					error = error.trim()
							+ Validator.errorMsg[Validator.dataset(ParmFilesPrefsTab.selCriteriaField.getText(), true)]
							+ "\n ";
					ParmFilesPrefsTab.allocateBtn.setEnabled(false);
				}
				break;
			}
		}

		// Same button and message handling as the selection-criteria block, applied to the custom
		// record layout field while its radio is chosen.
		if ((ParmFilesPrefsTab.cusRecordLayField != null) && ParmFilesPrefsTab.cusRecordLayoutBtn.getSelection()) {
			ParmFilesPrefsTab.allocateBtn.setEnabled(true);
			switch (Validator.dataset(ParmFilesPrefsTab.cusRecordLayField.getText(), true)) {
			case 0:
			case 1:
				ParmFilesPrefsTab.selectBtn.setEnabled(false);
				break;
			case 2:
			case 3:
				ParmFilesPrefsTab.selectBtn.setEnabled(true);
			case 4:
				if (error.trim().isEmpty()) {
					error = error.trim()
							+ Validator.errorMsg[Validator.dataset(ParmFilesPrefsTab.cusRecordLayField.getText(), true)]
							+ "\n ";
					ParmFilesPrefsTab.allocateBtn.setEnabled(false);
				}
				break;
			}
		}

		// Same radio-independent check as for selection criteria, run against the custom record
		// layout field.
		if (ParmFilesPrefsTab.cusRecordLayField != null) {
			switch (Validator.dataset(ParmFilesPrefsTab.cusRecordLayField.getText(), true)) {
			case 2:
				if (error.trim().isEmpty()) {
					error = error.trim()
							+ Validator.errorMsg[Validator.dataset(ParmFilesPrefsTab.cusRecordLayField.getText(), true)]
							+ "\n ";
					ParmFilesPrefsTab.allocateBtn.setEnabled(false);
				}
				break;
			case 3:
				if (error.trim().isEmpty()) {
					error = error.trim()
							+ Validator.errorMsg[Validator.dataset(ParmFilesPrefsTab.cusRecordLayField.getText(), true)]
							+ "\n ";
					ParmFilesPrefsTab.allocateBtn.setEnabled(false);
				}
				break;
			case 4:
				if (error.trim().isEmpty()) {
					error = error.trim()
							+ Validator.errorMsg[Validator.dataset(ParmFilesPrefsTab.cusRecordLayField.getText(), true)]
							+ "\n ";
					ParmFilesPrefsTab.allocateBtn.setEnabled(false);
				}
				break;
			}
		}

		// An exactly empty string is refilled from the print tab's check before the final test.
		if (error.isEmpty()) {

			error = print.isPageCompleteNew();
		}

		// Any non-blank text fails the page and is shown as the wizard's error message.
		if ((error.trim()).length() > 0) {
			setErrorMessage(error);
			return false;
		}

		// Checked after field validation, so field errors are shown before the server-status
		// message.
		if (!InitialPreferenceIsSet) {
			setErrorMessage("Server status must be Active to configure mainframe settings.");
			return false;
		}
		// Clearing the message is needed, otherwise a message from an earlier run would stay on
		// screen.
		setErrorMessage(null);
		return true;
	}

	/**
	 * Sets the configure settings values to this variable
	 * 
	 * @param newName
	 */

	public void setField(String newName) {

		if (ParmFilesPrefsTab.dsnListRadioBtn.getSelection()) {
			ParmFilesPrefsTab.dsnListField.setText(newName);
		} else if (ParmFilesPrefsTab.selCriteriaBtn.getSelection()) {
			ParmFilesPrefsTab.selCriteriaField.setText(newName);
		} else if (ParmFilesPrefsTab.cusRecordLayoutBtn.getSelection()) {
			ParmFilesPrefsTab.cusRecordLayField.setText(newName);
		}
	}

	/**
	 * Passes the disposition text to the print tab; initializeValues uses it to restore the stored
	 * value or the SHR default.
	 */
	public void setPrintTabDisp(String disp) {
		print.setDisp(disp);
	}

	/**
	 * Passes the new-allocation type to the print tab, as initializeValues does with the stored
	 * value or the PDS default.
	 */
	public void setPrintTabNewAllocationType(String newAllocationtype) {
		print.setNewAllocationType(newAllocationtype);
	}

	/**
	 * Sends the configured settings to the server and updates the model.
	 * 
	 * @return true, the model was successfully configured, false, otherwise
	 */
	public boolean doFinish() {
		// Create the appropriate data for the configure settings RUNNER class
		if (!ParmFilesPrefsTab.dsnListField.getText().trim().equals(""))
			configureVariableList.setDsnList(ParmFilesPrefsTab.dsnListField.getText());
		// Blank Parm Files fields are skipped here.
		if (!ParmFilesPrefsTab.selCriteriaField.getText().trim().equals(""))
			configureVariableList.setSelCriteriaField(ParmFilesPrefsTab.selCriteriaField.getText());
		if (!ParmFilesPrefsTab.cusRecordLayField.getText().trim().equals(""))
			configureVariableList.setCusRecordLayout(ParmFilesPrefsTab.cusRecordLayField.getText());
		// Destination codes are 1 printer, 2 external JES node and user, 3 writer name and 4
		// dataset and member with disposition. If several radios were selected, the last matching
		// block wins.
		int printDestSel = 1;
		// Empty allocation fields are filled with "0" in the widget itself, so the value sent
		// below is never empty.
		if (ChangeLogPrefsTab.PrimaryAllocText.getText().isEmpty()) {
			ChangeLogPrefsTab.PrimaryAllocText.setText("0");
		}
		if (ChangeLogPrefsTab.SecondaryAllocText.getText().isEmpty()) {
			ChangeLogPrefsTab.SecondaryAllocText.setText("0");
		}
		if (PrintPrefsTab.destPrinterRadioButton.getSelection()) {
			configureVariableList.setPrintDestination1(PrintPrefsTab.destPrinterCombo.getText());
			printDestSel = 1;
			configureVariableList.setPrintDesSelection(printDestSel);

		}
		if (PrintPrefsTab.extJESRadioButton.getSelection()) {
			configureVariableList.setPrintDestination1(PrintPrefsTab.extJESnodeCombo.getText());
			configureVariableList.setPrintDestination2(PrintPrefsTab.extJESuserCombo.getText());
			printDestSel = 2;
			configureVariableList.setPrintDesSelection(printDestSel);
		}
		if (PrintPrefsTab.writerNameRadioButton.getSelection()) {
			configureVariableList.setPrintDestination1(PrintPrefsTab.writerNameCombo.getText());
			printDestSel = 3;
			configureVariableList.setPrintDesSelection(printDestSel);
		}
		if (PrintPrefsTab.dsetNameRadioButton.getSelection()) {
			configureVariableList.setPrintDestination1(PrintPrefsTab.dsetNameCombo.getText());
			configureVariableList.setPrintDestination2(PrintPrefsTab.memberNameCombo.getText());
			configureVariableList.setDisPosition(print.getDataSetDisposition());
			printDestSel = 4;
			configureVariableList.setPrintDesSelection(printDestSel);
		}
		// An unchecked set-destination box forces code 0 whatever radio is selected; for example
		// an external JES choice first gives 2 and then becomes 0.
		if (!PrintPrefsTab.btnSetPrintDestination.getSelection()) {
			printDestSel = 0;
			configureVariableList.setPrintDesSelection(printDestSel);
		}

		configureVariableList.setDeleteDataset(DefaultPrefsTab.deletedataset.getSelection());
		configureVariableList.setDeleteMember(DefaultPrefsTab.deletemember.getSelection());
		configureVariableList.setSizeCylinders(DefaultPrefsTab.SizeCylinders.getText());
		// Filler spaces used to pad each job-card line below.
		String jobCardFiller = new String("                                                                        ");
		// Each job-card line is upper-cased outside single quotes and padded before sending, while
		// the model later stores the raw trimmed text.
		String[] jobCard = DefaultPrefsTab.jobInformationText.getText().split(
				DefaultPrefsTab.jobInformationText.getLineDelimiter());
		String[] jobCardSplit;
		for (int i = 0; i < jobCard.length; i++) {
			// Upper-case everything outside single-quoted sections
			jobCardSplit = jobCard[i].split("\'", -1);
			if (jobCardSplit.length != 1) {
				for (int j = 0; j < jobCardSplit.length; j += 2) {
					jobCardSplit[j] = jobCardSplit[j].toUpperCase();
				}
				// Rejoins the parts with a quote after each one and then drops the last added
				// quote. For example "//a job 'x y' b" becomes "//A JOB 'x y' B".
				jobCard[i] = "";
				for (int j = 0; j < jobCardSplit.length; j++) {
					jobCard[i] += jobCardSplit[j] + "'";
				}
				jobCard[i] = jobCard[i].substring(0, jobCard[i].length() - 1);
			} else {
				jobCard[i] = jobCard[i].toUpperCase();
			}
			// Pad the line to 72 columns
			jobCard[i] += jobCardFiller.substring(0, Math.max(0, 70 - jobCard[i].length() + 2));
		}
		configureVariableList.setJobCard(jobCard);
		// The three Parm Files values are set here whatever their content, so a blank field is
		// sent as its current text.
		configureVariableList.setDsnList(ParmFilesPrefsTab.dsnListField.getText());
		configureVariableList.setSelCriteriaField(ParmFilesPrefsTab.selCriteriaField.getText());
		configureVariableList.setCusRecordLayout(ParmFilesPrefsTab.cusRecordLayField.getText());
		// Change log storage is sent as a name/value pair: the volume serial when that radio is
		// selected, otherwise the generic unit.
		if (ChangeLogPrefsTab.VolumeSerialRadio.getSelection()) {
			configureVariableList.setStorageName("ChangeLogVolser");
			configureVariableList.setStorageValue(ChangeLogPrefsTab.VolumeSerialText.getText());
		} else {
			configureVariableList.setStorageName("ChangeLogUnit");
			configureVariableList.setStorageValue(ChangeLogPrefsTab.GenericUnitText.getText());
		}
		configureVariableList.setNewDSN(ChangeLogPrefsTab.DatasetValueLabel.getText());
		configureVariableList.setPrimaryAllocation(ChangeLogPrefsTab.PrimaryAllocText.getText());
		configureVariableList.setSecondaryAllocation(ChangeLogPrefsTab.SecondaryAllocText.getText());
		// for sysoutClass
		configureVariableList.setSysoutClass(PrintPrefsTab.sysOutClassCombo.getText());
		configureVariableList.setNumberOfCopies(PrintPrefsTab.numberOfCopiesSpinner.getText());
		// Call type "U" is the request kind that the runner receives with the rest of the list.
		configureVariableList.setPreferencescalltype("U");
		RunSetConfigureSetting runner = new RunSetConfigureSetting(server, configureVariableList);
		// The runner runs on the UI thread under a busy cursor, using the active workbench
		// window's display, and this call returns only when it has finished.
		BusyIndicator.showWhile(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getDisplay(), runner);
		// A null reply skips the model update from the server, leaves error empty and makes the
		// method return false.
		XMLRequest xml = runner.getXml();
		String error = "";
		if (xml != null) {
			// Parses the reply into preferences, applies them to the tree model and takes the
			// return code text from the add-server page.
			ConfigureMFsettingVariableList configureMFsettingVariableList = addServerPage.setPreferance(runner);
			addServerPage.updateFMServerTreeModel(server, configureMFsettingVariableList, model);
			error = addServerPage.returnCode;
			model.updateserver(server.getElement(), server, "Y");
			model.save();
		}

		// Model preferences and the trimmed job information are stored and saved even when no
		// reply came back.
		model.updateModelPrefs(server.getElement(), server);
		model.updateJCLPrefs(server.getElement(), DefaultPrefsTab.jobInformationText.getText().trim());
		model.save();
		// The print tab finishes its own work after the model has been saved.
		print.doFinish();
		// Success needs a return code that parses to zero or less; for example "0" returns true,
		// while "4" or an empty code returns false.
		if (error.isEmpty() || Integer.parseInt(error) > 0) {
			return false;
		} else {
			return true;
		}

	}

	/**
	 * Default selection, such as Enter in a field, needs no handling here.
	 */
	@Override
	public void widgetDefaultSelected(SelectionEvent e) {

	}

	/**
	 * Gaining focus reruns validation like any edit would.
	 */
	@Override
	public void focusGained(FocusEvent e) {
		setPageComplete(isPageComplete());

	}

	/**
	 * Losing focus needs no handling.
	 */
	@Override
	public void focusLost(FocusEvent e) {

	}

	/**
	 * Index follows creation order: 0 Defaults, 1 Parm Files, 2 Change Log, 3 Print; -1 when no
	 * tab is selected.
	 */
	public int getActiveTabIndex() {
		return tabFolder.getSelectionIndex();
	}

}
