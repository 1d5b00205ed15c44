/*
 * Builds and validates the first page of a wizard that opens a data set, and optionally one of its
 * members, in edit or view mode. createControl lays out the server, data set, member and volume
 * fields, the Edit/View radios and a change-log group whose storage and allocation fields are
 * enabled only when Edit is chosen and the change log is checked. Modify, selection and focus
 * events lead to isPageComplete, which appends Validator messages to the inherited error string,
 * shows them as the page error and returns whether the page may finish. A data set name change is
 * confirmed in two steps: validateDataSet decides whether a confirmation is pending, and
 * displayDatasetChangedMsg shows a Yes/No dialog whose "do not ask again" toggle is kept under the
 * "CLOSE_VALUE" preference. The server, data set, member and the old and new data set names are
 * static, so every instance and caller shares the values the most recent constructor or listener
 * stored.
 */
package com.ca.filemaster.editor.ui.wizards;

import com.ca.filemaster.common.FMHistory;
import com.ca.filemaster.common.FMServerTreeModel;
import com.ca.filemaster.common.FileMasterDataset;
import com.ca.filemaster.common.FileMasterMember;
import com.ca.filemaster.common.FileMasterServer;
import com.ca.filemaster.common.FileMasterWizard;
import com.ca.filemaster.common.Validator;
import com.ca.filemaster.ui.wizards.MemberWizard;
import com.ca.filemaster.ui.wizards.MemberWizardPage;
import com.ca.filemaster.views.directorylist.DirectoryListView;
import com.ca.testingtools.core.TT_TreeItem;
import com.ca.testingtools.ui.TextUtil;
import com.ca.testingtools.ui.verifyNumber;
import com.ca.testingtools.ui.verifytoUpperCase;
import com.ca.testingtools.ui.wizards.TestingToolsWizardDialog;

import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialogWithToggle;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.preferences.ScopedPreferenceStore;
import org.w3c.dom.Element;

/**
 * First Page Of Editor Wizard
 */

public class EditorWizardPageOne extends FileMasterWizard implements
	ModifyListener, FocusListener {

    private Label serverNameLabel;

    /**
     * Server name looked up by exact match in the tree model when the entry is added to the
     * Directory List.
     */
    private String serverName;

    private Text serverNameText;

    private Combo datasetInEditorCombo;

    private Label memberNameLabel;

    private Combo memberNameCombo;

    private Button memberSelectButton;

    /**
     * Starting text of the member combo; it stays empty when the constructor receives no member.
     */
    private String memberName = "";
    /**
     * Data set organization string. VSAM, PS, PSL, Sequential, DA and Direct Access disable the
     * member field in createControl, isPageComplete and setFileType.
     */
    private String fileType;
    
    private Label volumeLabel;

    private Combo volumeCombo;

    /**
     * Volume passed to setOpenVolume; setVisible copies it into the volume combo each time the
     * page is shown.
     */
    private String volumeSerial;

    private Button editOption;

    private Button viewOption;

    private Button ChangLog;

    /**
     * Last result of displayDatasetChangedMsg: -1 when no dialog was shown, otherwise the dialog's
     * Yes or No id.
     */
    static int returnDDCM = 0;

    public static String newDatasetName; // New dataset name after changed

    public static String oldDatasetName; // Old dataset name before changed

    /**
     * Instance-scoped preference store whose "CLOSE_VALUE" key holds the "Do not ask me again"
     * toggle of the change confirmation.
     */
    private static IPreferenceStore store = new ScopedPreferenceStore(
	    new InstanceScope(), "com.ca.filemaster");

    /**
     * Whether a data set change needs confirming; validateDataSet recomputes it from the store on
     * every call.
     */
    private static Boolean ShowDialog = false;

    /**
     * Set by validateDataSet when a confirmation is owed. displayDatasetChangedMsg clears it, so
     * each pending change is asked about at most once.
     */
    private static boolean pendingMessage = false;// display Status Message

    /**
     * Set by every call to displayDatasetChangedMsg. The data set focus listener then skips one
     * baseline capture, so focus coming back after a dialog does not overwrite oldDatasetName.
     */
    private static boolean msgDisplayed;// display Status Message
    
    public static FileMasterServer server;
    
    

    /**
     * Generic open hides the server row, adds the Directory List checkbox, disables the inherited
     * DSN list button and moves focus to the data set field.
     */
    private boolean isGenericOpen;

    private Button DirListInsert;

    private FMServerTreeModel model = FMServerTreeModel.getInstance();

    public static FileMasterDataset dataSet;

    public static FileMasterMember member;

    private Label PrimaryAllocLabel;

    private Label SecondaryAllocLabel;

    private Button VolumeSerialRadio;

    private Button GenericUnitRadio;

    private Text VolumeSerialText;

    private Text GenericUnitText;

    private Text PrimaryAllocText;

    private Text SecondaryAllocText;

    /**
     * Kept only through its getter and setter in this class.
     */
    private int CLOGNUM = 0;

    /**
     * Kept only through its getter and setter in this class.
     */
    private String CLOGPOPT = "";

    /**
     * "ChangeLogVolser" or "ChangeLogUnit", depending on which storage radio was last selected.
     */
    public String storageName = "";

    /**
     * Text of the storage field chosen by the radios; modifyText and buttonPressed keep it up to
     * date.
     */
    public String storageValue = "";

    private Group grpChangeLogOption;

    private final Logger logger = Logger.getLogger(EditorWizardPageOne.class
	    .getName());

    private final String CONTEXT_HELP_ID = "com.ca.filemaster.help.OpenFile";

    /**
     * server and dataSet are dereferenced right away, so neither may be null; member may be null.
     */
    public EditorWizardPageOne(boolean isGenericOpen, String titlePageOne,
	    FileMasterServer server, FileMasterDataset dataSet,
	    FileMasterMember member, String fileType) {
	super(titlePageOne, dataSet.getName(), server);
	setTitle(titlePageOne);
	this.isGenericOpen = isGenericOpen;
	if (member != null) {
	    memberName = member.getName();
	}
	this.serverName = server.getName();
	this.fileType = fileType;
	// Seeds the shared baseline that validateDataSet compares each new data set name against.
	oldDatasetName = dataSetName;

	/*
	 * Initialize Server, Dataset and Member.
	 */
	EditorWizardPageOne.server = server;
	// These statics are replaced on every construction, so listeners and static getters see the
	// latest page's objects.
	EditorWizardPageOne.dataSet = dataSet;
	EditorWizardPageOne.member = member;

    }
    /**
     * Read-only field, so its text changes only through setText, for example in setDataSet or when
     * a confirmation is declined.
     */
    private Text dataSetText;

    /**
     * This method creates control of Editor Wizard Page One
     */
    @Override
    public void createControl(Composite parent) {
	// Used only for the server name field; the member and volume combos use the inherited data
	// that createDataSet rebuilds.
	GridData data = new GridData(SWT.FILL, SWT.NONE,
		true, true, 1, 1);
	
	PlatformUI.getWorkbench().getHelpSystem()
	    .setHelp(parent, CONTEXT_HELP_ID);
	// The widgets below go into dataSetComposite and container, so the superclass setup runs
	// first.
	super.createControl(parent);

	if (!isGenericOpen) {
	    // Server Name
	    serverNameLabel = new Label(dataSetComposite, SWT.NULL);
	    serverNameLabel.setText("Se&rver:");
	    
	    
	    

	    serverNameText = new Text(dataSetComposite, SWT.BORDER
		    | SWT.READ_ONLY);
	    serverNameText.setLayoutData(data);
	    serverNameText.setText(server.getText());

	    // Two empty labels pad the rest of the server row so the next field starts a new row.
	    new Label(dataSetComposite, SWT.NULL);
	    new Label(dataSetComposite, SWT.NULL);
	}

	// Creating Dataset Field
	createDataSet();

	// Records the name shown when the field gains focus as the baseline for change detection,
	// unless a confirmation dialog has just run.
	dataSetText.addFocusListener(new FocusListener() {
	    public void focusGained(FocusEvent e) {
		if (!msgDisplayed) {
		    oldDatasetName = dataSetText.getText();// set oldDatasetName value
		}
		msgDisplayed = false;
	    }

	    public void focusLost(FocusEvent e) {

	    }
	});

	dataSetText.addSelectionListener(new SelectionListener() {

	    public void widgetSelected(SelectionEvent e) {
		validateDataSet();
	    }

	    public void widgetDefaultSelected(SelectionEvent e) {

	    }

	});

	// Every text change, including the setText just below, runs validateDataSet and so may raise
	// the change confirmation.
	dataSetText.addModifyListener(new ModifyListener() {
	    public void modifyText(ModifyEvent e) {

		validateDataSet();
	    }
	});

	// This setText fires the modify listener above, so validateDataSet runs once before the member
	// and volume controls are built.
	dataSetText.setText(dataSet.getName());
	// Creating Member Field
	createMember();

	// Creating Volume serial field
	createVolumeSerial();

	Group grpOptionMode = new Group(container, SWT.NONE);
	grpOptionMode.setLayout(new GridLayout(2, false));
	grpOptionMode.setLayoutData(new GridData(SWT.FILL,
		SWT.FILL, true, false, 1, 1));
	grpOptionMode.setText("Open mode");

	editOption = new Button(grpOptionMode, SWT.RADIO);
	editOption.setText("Edi&t");
	editOption.setSelection(false);
	editOption.notifyListeners(SWT.Selection, new Event());

	// Choosing Edit enables the change-log checkbox. When the server preferences force the change
	// log, the box is checked and locked, and notifyListeners runs its handler so the storage and
	// allocation fields are enabled.
	editOption.addSelectionListener(new SelectionListener() {

	    public void widgetSelected(SelectionEvent e) {
		editOption.setEnabled(true);
		ChangLog.setEnabled(true);
		if (server.getFmpPreferences().getFmChangeLogPrefs()
			.isChangeLogForced()) {
		    ChangLog.setEnabled(false);
		    ChangLog.setSelection(true);
		    ChangLog.notifyListeners(SWT.Selection, new Event());
		}
	    }

	    public void widgetDefaultSelected(SelectionEvent e) {

	    }
	});

	viewOption = new Button(grpOptionMode, SWT.RADIO);
	viewOption.setText("V&iew");
	// View is the default mode, which leaves the change log and all its fields disabled at start.
	viewOption.setSelection(true);
	viewOption.notifyListeners(SWT.Selection, new Event());
	// Choosing View unchecks and disables the change log and every storage and allocation control,
	// then recomputes completeness, because the change-log checks apply only in Edit mode.
	viewOption.addSelectionListener(new SelectionListener() {

	    public void widgetSelected(SelectionEvent e) {
		viewOption.setEnabled(true);
		ChangLog.setSelection(false);
		ChangLog.setEnabled(false);

		VolumeSerialText.setEnabled(false);
		VolumeSerialRadio.setEnabled(false);
		GenericUnitText.setEnabled(false);
		GenericUnitRadio.setEnabled(false);
		PrimaryAllocText.setEnabled(false);
		PrimaryAllocLabel.setEnabled(false);
		SecondaryAllocText.setEnabled(false);
		SecondaryAllocLabel.setEnabled(false);
		setPageComplete(isPageComplete());
	    }

	    public void widgetDefaultSelected(SelectionEvent e) {

	    }
	});

	grpChangeLogOption = new Group(container, SWT.NONE);
	grpChangeLogOption.notifyListeners(SWT.Activate, new Event());
	grpChangeLogOption.setLayout(new GridLayout(2, false));
	
		grpChangeLogOption.setLayoutData(new GridData(SWT.FILL,SWT.FILL,false, false, 1, 1));
	grpChangeLogOption.setText("Change log options");

	Group StorageGrp = new Group(grpChangeLogOption, SWT.NONE);
	StorageGrp.setText("Storage");
	StorageGrp.setLayout(new GridLayout(2, false));
	StorageGrp.setLayoutData(new GridData(SWT.FILL,
		SWT.FILL, true, false, 1, 1));

	// Both storage radios send their selections to buttonPressed, which finds the radio by its
	// label text.
	VolumeSerialRadio = new Button(StorageGrp, SWT.RADIO);
	VolumeSerialRadio.setText("&Volume serial:");
	VolumeSerialRadio.addSelectionListener(new SelectionListener() {

	    public void widgetSelected(SelectionEvent e) {
		buttonPressed(e);
	    }

	    public void widgetDefaultSelected(SelectionEvent e) {

	    }
	});

	VolumeSerialText = new Text(StorageGrp, SWT.BORDER);
	GridData gd_VolumeSerialText = new GridData(SWT.LEFT, SWT.CENTER, true,
		false, 1, 1);
	VolumeSerialText.setLayoutData(gd_VolumeSerialText);
	TextUtil.setWidth(VolumeSerialText, 8);
	// Volume serials are limited to six characters; the generic unit field allows eight.
	VolumeSerialText.setTextLimit(6);
	// Upper-cases inserted text and rejects any insert containing characters other than digits,
	// upper-case letters, #, @ and $. For example, typing "ab1" becomes "AB1" and is accepted,
	// while "A-1" is refused. Deletions carry empty text and always pass.
	VolumeSerialText.addVerifyListener(new VerifyListener() {
	    @Override
	    public void verifyText(VerifyEvent e) {
		final Pattern p = Pattern.compile("[0-9A-Z#@$]+");

		if (e.doit && e.text.length() > 0) {
		    e.text = e.text.toUpperCase();
		}
		if (!e.doit) {
		    return;
		}
		if (e.text.length() == 0) {
		    return;
		}
		e.text = e.text.toUpperCase();
		final Matcher m = p.matcher(e.text);
		e.doit = m.matches();
	    }
	});
	VolumeSerialText.addVerifyListener(new verifytoUpperCase());
	// The page's own modifyText copies this field into storageValue while the volume serial radio
	// is selected.
	VolumeSerialText.addModifyListener(this);

	GenericUnitRadio = new Button(StorageGrp, SWT.NONE | SWT.RADIO);

	GenericUnitRadio.setText("&Generic unit:");

	GenericUnitRadio.addSelectionListener(new SelectionListener() {
	    public void widgetSelected(SelectionEvent e) {
		buttonPressed(e);
	    }

	    public void widgetDefaultSelected(SelectionEvent e) {

	    }
	});
	// Second listener on the same radio: after buttonPressed has switched storage, the page
	// completeness is recomputed.
	GenericUnitRadio.addSelectionListener(new SelectionListener() {

	    public void widgetSelected(SelectionEvent e) {
		setPageComplete(isPageComplete());
	    }

	    public void widgetDefaultSelected(SelectionEvent e) {

	    }
	});

	GenericUnitText = new Text(StorageGrp, SWT.BORDER);
	// Same character filter as the volume serial field.
	GenericUnitText.addVerifyListener(new VerifyListener() {
	    @Override
	    public void verifyText(VerifyEvent e) {
		final Pattern p = Pattern.compile("[0-9A-Z#@$]+");

		if (e.doit && e.text.length() > 0) {
		    e.text = e.text.toUpperCase();
		}
		if (!e.doit) {
		    return;
		}
		if (e.text.length() == 0) {
		    return;
		}
		e.text = e.text.toUpperCase();
		final Matcher m = p.matcher(e.text);
		e.doit = m.matches();
	    }
	});
	GenericUnitText.addModifyListener(this);
	
	GridData gd_GenericUnitText = new GridData(SWT.LEFT, SWT.CENTER, true,
		false, 1, 1);
	GenericUnitText.setLayoutData(gd_GenericUnitText);
	TextUtil.setWidth(GenericUnitText, 8);
	GenericUnitText.setTextLimit(8);
	// The storage controls start disabled and are enabled only by checking the change log.
	VolumeSerialText.setEnabled(false);
	VolumeSerialRadio.setEnabled(false);
	GenericUnitText.setEnabled(false);
	GenericUnitRadio.setEnabled(false);

	Group AllocationGrp = new Group(grpChangeLogOption, SWT.NONE);
	AllocationGrp.setText("Space allocation parms");
	AllocationGrp.setLayout(new GridLayout(2, false));
	AllocationGrp.setLayoutData(new GridData(SWT.FILL,
		SWT.FILL, true, false, 1, 1));

	PrimaryAllocLabel = new Label(AllocationGrp, SWT.NONE);
	PrimaryAllocLabel.setText("&Primary allocation (in cylinders):");

	PrimaryAllocText = new Text(AllocationGrp, SWT.BORDER | SWT.RIGHT);
	GridData gd_PrimaryAllocText = new GridData(SWT.LEFT, SWT.CENTER, true,
		false, 1, 1);
	PrimaryAllocText.setLayoutData(gd_PrimaryAllocText);
	TextUtil.setWidth(PrimaryAllocText, 8);
	PrimaryAllocText.setTextLimit(8);
	// Only the primary field revalidates on change, which fits isPageComplete passing only the
	// primary value to Validator.Changelog.
	PrimaryAllocText.addVerifyListener(new verifyNumber(false));
	PrimaryAllocText.addModifyListener(this);
	// Both allocation fields start with the server's change-log preference values.
	PrimaryAllocText.setText(Integer.toString(server.getFmpPreferences()
		.getFmChangeLogPrefs().getPrimaryAlloc()));

	SecondaryAllocLabel = new Label(AllocationGrp, SWT.NONE);
	SecondaryAllocLabel.setText("&Secondary allocation (in cylinders):");

	SecondaryAllocText = new Text(AllocationGrp, SWT.BORDER | SWT.RIGHT);
	GridData gd_SecondaryAllocText = new GridData(SWT.LEFT, SWT.CENTER, true,
		false, 1, 1);
	SecondaryAllocText.setLayoutData(gd_SecondaryAllocText);
	TextUtil.setWidth(SecondaryAllocText, 8);
	SecondaryAllocText.setTextLimit(8);
	SecondaryAllocText.addVerifyListener(new verifyNumber(false));
	SecondaryAllocText.setText(Integer.toString(server.getFmpPreferences()
		.getFmChangeLogPrefs().getSecondaryAlloc()));

	PrimaryAllocText.setEnabled(false);
	PrimaryAllocLabel.setEnabled(false);
	SecondaryAllocText.setEnabled(false);
	SecondaryAllocLabel.setEnabled(false);


    // Spacer labels push the checkbox into its own row of the two-column group.
    new Label(grpChangeLogOption,SWT.NONE);
		new Label(grpChangeLogOption,SWT.NONE);//creating space
	// Starts disabled; only the Edit listener enables it.
	ChangLog = new Button(grpChangeLogOption, SWT.CHECK);
	ChangLog.setText("Enable &change log");
	ChangLog.setEnabled(false);
	ChangLog.notifyListeners(SWT.Selection, new Event());

	// Cancels mnemonic traversal events reaching the checkbox.
	ChangLog.addTraverseListener(new TraverseListener() {
	    public void keyTraversed(TraverseEvent e) {
		if (e.detail == SWT.TRAVERSE_MNEMONIC)
		    e.doit = false;
	    }
	});
	// Checking the box enables the storage radios, the allocation fields and volumeLabel. Which
	// storage text becomes editable follows the isUseVolSer preference, not the radio currently
	// selected. Unchecking disables them all. Either way completeness is recomputed and focus goes
	// back to the checkbox.
	ChangLog.addSelectionListener(new SelectionAdapter() {
	    @Override
	    public void widgetSelected(SelectionEvent e) {
		if (ChangLog.getSelection()) {

		    grpChangeLogOption.setEnabled(true);
		    if (server.getFmpPreferences().getFmChangeLogPrefs()
			.isUseVolSer()) {
			VolumeSerialText.setEnabled(true);
			GenericUnitText.setEnabled(false);
		    } else {
			VolumeSerialText.setEnabled(false);
			GenericUnitText.setEnabled(true);
		    }
		    volumeLabel.setEnabled(true);
		    VolumeSerialRadio.setEnabled(true);
		    GenericUnitRadio.setEnabled(true);
		    PrimaryAllocText.setEnabled(true);
		    PrimaryAllocLabel.setEnabled(true);
		    SecondaryAllocText.setEnabled(true);
		    SecondaryAllocLabel.setEnabled(true);
		}

		else {
		    VolumeSerialText.setEnabled(false);
		    volumeLabel.setEnabled(false);
		    VolumeSerialRadio.setEnabled(false);
		    GenericUnitText.setEnabled(false);
		    GenericUnitRadio.setEnabled(false);
		    PrimaryAllocText.setEnabled(false);
		    PrimaryAllocLabel.setEnabled(false);
		    SecondaryAllocText.setEnabled(false);
		    SecondaryAllocLabel.setEnabled(false);
		}
		setPageComplete(isPageComplete());
		ChangLog.setFocus();
	    }

	});

	new Label(grpChangeLogOption,SWT.NONE);
	// Preselects the storage radio from the preference and seeds storageName and storageValue, so
	// their getters return values even if the user never touches the radios.
	if (server.getFmpPreferences().getFmChangeLogPrefs().isUseVolSer()) {
	    if (ChangLog.getSelection()) {
		VolumeSerialText.setEnabled(true);
		GenericUnitText.setEnabled(false);
	    }
	    VolumeSerialText.setText(server.getFmpPreferences()
		    .getFmChangeLogPrefs().getVolume_Serial());
	    VolumeSerialRadio.setSelection(true);
	    storageName = "ChangeLogVolser";
	    storageValue = VolumeSerialText.getText();
	} else {
	    GenericUnitText.setText(server.getFmpPreferences()
		    .getFmChangeLogPrefs().getGeneric_Unit());
	    GenericUnitRadio.setSelection(true);
	    storageName = "ChangeLogUnit";
	    storageValue = GenericUnitText.getText();
	    if (ChangLog.getSelection()) {
		GenericUnitText.setEnabled(true);
		VolumeSerialText.setEnabled(false);
	    }
	}

	// DirListInsert exists only in generic-open mode, and insertIntoDirecotryList reads it, so
	// that method depends on the page having been built this way.
	if (isGenericOpen) {
	    DirListInsert = new Button(container, SWT.CHECK);
	    DirListInsert.setText("&Add to Directory List view");
	    if (dataSetDSNListBtn != null)
		dataSetDSNListBtn.setEnabled(false);
	}

	// These organizations have no members, so the member combo and Select button are disabled and
	// focus starts on the data set field.
	if (fileType.equalsIgnoreCase("VSAM")
		|| fileType.equalsIgnoreCase("PS")
		|| fileType.equalsIgnoreCase("PSL")
		|| fileType.equalsIgnoreCase("Sequential")
		|| fileType.equalsIgnoreCase("DA")
		|| fileType.equalsIgnoreCase("Direct Access")) {
	    memberNameCombo.setEnabled(false);
	    memberSelectButton.setEnabled(false);
	    dataSetText.setFocus();
	} else
	    memberNameCombo.setFocus();
	setControl(container);

	// Resizes the shell to the preferred size of the finished layout.
	Point size = getShell().computeSize(SWT.DEFAULT, SWT.DEFAULT);
	getShell().setSize(size);
	setControl(container);

    }

    public Text getVolumeSerialText() {
	return VolumeSerialText;
    }

    public void setVolumeSerialText(Text volumeSerialText) {
	VolumeSerialText = volumeSerialText;
    }

    public String getGenericUnitText() {
	return GenericUnitText.getText();
    }

    public void setGenericUnitText(Text genericUnitText) {
	GenericUnitText = genericUnitText;
    }

    public String getPrimaryAllocText() {
	return PrimaryAllocText.getText();
    }

    public void setPrimaryAllocText(Text primaryAllocText) {
	PrimaryAllocText = primaryAllocText;
    }

    public String getSecondaryAllocText() {
	return SecondaryAllocText.getText();
    }

    public void setSecondaryAllocText(Text secondaryAllocText) {
	SecondaryAllocText = secondaryAllocText;
    }

    public String getStorageValue() {
	return storageValue;
    }

    public void setStorageValue(String storageValue) {
	this.storageValue = storageValue;
    }

    /**
     * Tells the radios apart by their label text. If the text set on either radio changes, these
     * comparisons stop matching and storageName is no longer updated.
     */
    private void buttonPressed(SelectionEvent e) {
	Widget source = e.widget;
	if (source instanceof Button) {
	    if (((Button) source).getText()
		    .equalsIgnoreCase("&Volume serial:")) {
		storageName = "ChangeLogVolser";
		storageValue = VolumeSerialText.getText();
		if (ChangLog.getSelection()) {
		    VolumeSerialText.setEnabled(true);
		    GenericUnitText.setEnabled(false);
		}
	    }

	    if (((Button) source).getText().equalsIgnoreCase("&Generic unit:")) {
		storageName = "ChangeLogUnit";
		storageValue = GenericUnitText.getText();
		if (ChangLog.getSelection()) {
		    VolumeSerialText.setEnabled(false);
		    GenericUnitText.setEnabled(true);
		}
	    }
	}
    }

    /**
     * This method display first screen of wizard to the user
     */
    @Override
    public void setVisible(boolean visible) {
	// Here the member-less list omits DA and Direct Access, so for those types focus goes to the
	// disabled member combo. A generic open then moves focus to the data set field anyway.
	super.setVisible(visible);

	if (fileType.equalsIgnoreCase("VSAM")
		|| fileType.equalsIgnoreCase("PS")
		|| fileType.equalsIgnoreCase("PSL")
		|| fileType.equalsIgnoreCase("Sequential"))
	    dataSetText.setFocus();
	else
	    memberNameCombo.setFocus();
	if (isGenericOpen) {
	    dataSetText.setFocus();
	}

	// Applies a volume given through setOpenVolume; null leaves the combo's current text.
	if (volumeSerial != null) {
	    volumeCombo.setText(volumeSerial);
	}
    }

    /**
     * This method creates the controls for the data set name.
     */
    @Override
    public void createDataSet() {

	dataSetLabel = new Label(dataSetComposite, SWT.NULL);
	dataSetLabel.setText("&Data set name:");
	// The data set name field is limited to 44 characters.
	dataSetText = new Text(dataSetComposite, SWT.BORDER | SWT.READ_ONLY);

	// Rebuilds the inherited data object. createMember and createVolumeSerial then use it as the
	// layout data of their combos.
	data = new GridData();
	data.horizontalAlignment = GridData.FILL;
	data.verticalAlignment = SWT.NONE;
	data.grabExcessHorizontalSpace = true;
	data.grabExcessVerticalSpace = true;
	data.horizontalSpan = 1;
	data.verticalSpan = 1;
	dataSetText.setLayoutData(new GridData(
		SWT.FILL, SWT.NONE, true, true, 1, 1));
	TextUtil.setWidth(dataSetText, 37);
	dataSetText.setTextLimit(44);

	// Two placeholder labels fill the rest of the data set row; createMember assigns
	// memberNameLabel again.
	memberNameLabel = new Label(dataSetComposite, SWT.NULL);

	memberNameLabel = new Label(dataSetComposite, SWT.NULL);

    }

    /**
     * This method create controls to select member and validate member name
     * written by user in respective text field.
     */
    private void createMember() {
	memberNameLabel = new Label(dataSetComposite, SWT.NULL);
	memberNameLabel.setText("&Member name:");
	memberNameCombo = new Combo(dataSetComposite, SWT.NULL);
	memberNameCombo.setLayoutData(data);
	memberNameCombo.setTextLimit(8);
	TextUtil.setWidth(memberNameCombo, 37);
	// Loads earlier entries saved under "MemberOpenFileWizardPage1", the key doFinish uses when it
	// records history.
	FMHistory.intializeComboBoxes(memberNameCombo,
		"MemberOpenFileWizardPage1");
	memberNameCombo.setText(memberName);
	memberNameCombo.addVerifyListener(new verifytoUpperCase());
	memberNameCombo.addModifyListener(this);

	memberSelectButton = new Button(dataSetComposite, SWT.NULL);
	memberSelectButton.setText("S&elect...");

	memberSelectButton.addSelectionListener(new SelectionAdapter() {
	    /**
	     * This method is called when user presses the Select... button
	     * at the Editor Wizard page one.
	     */
	    public void widgetSelected(SelectionEvent e) {
		// Any pending data set change is resolved first. The member wizard opens only after Yes,
		// or when no dialog was needed (-1), so it browses the data set the page now shows.
		returnDDCM = displayDatasetChangedMsg();
		if (returnDDCM == IDialogConstants.YES_ID || returnDDCM == -1) {
		    // Replaces the shared static member with a new one named after the combo's current
		    // text, for the member wizard to use.
		    member = new FileMasterMember(null);
		    member.setName(memberNameCombo.getText());
		    MemberWizard wizard = new MemberWizard(member, dataSet,
			    server, true);
		    dialog = new TestingToolsWizardDialog(getShell(), wizard);
		    dialog.create();
		    // The listener is attached after create(), when the member page's widgets exist. Each
		    // selection there is copied into this page's member combo.
		    MemberWizardPage.memValue.addSelectionListener(new SelectionListener() {
		        
		        public void widgetSelected(SelectionEvent e) {
		            String memberName =MemberWizardPage.getSelectedMember();
		            memberNameCombo.setText(memberName);
		        }
		        
		        public void widgetDefaultSelected(SelectionEvent e) {
		            
		        }
		    });
		    dialog.open();

		} else if (returnDDCM == IDialogConstants.NO_ID) {
		    dataSetText.setFocus();
		}
		setPageComplete(isPageComplete());

	    }

	});
	// Fills the cell after the Select button.
	new Label(dataSetComposite, SWT.NULL);

    }

    /**
     * This method create controls to select volume and validate volume written
     * by user in respective text field
     */
    private void createVolumeSerial() {
	volumeLabel = new Label(dataSetComposite, SWT.NULL);
	volumeLabel.setText("&Volume serial:");
	volumeCombo = new Combo(dataSetComposite, SWT.NULL);
	volumeCombo.setLayoutData(data);
	TextUtil.setWidth(volumeCombo, 37);
	// Limited to six characters and upper-cased as typed, like the change-log volume serial field.
	volumeCombo.setTextLimit(6);
	volumeCombo.addVerifyListener(new verifytoUpperCase());
	volumeCombo.addModifyListener(this);
	FMHistory.intializeComboBoxes(volumeCombo, "OpenFileWizardPage1Volume");
	new Label(dataSetComposite, SWT.NULL);
	new Label(dataSetComposite, SWT.NULL);

    }

    /**
     * Updates the storage value from the selected storage field and
     * re-evaluates page completeness.
     */
    public void modifyText(ModifyEvent e) {
	// Text sources, meaning the storage texts and the primary allocation, refresh storageValue
	// from whichever storage radio is selected; combo changes skip this step. Every change then
	// recomputes completeness.
	Widget source = e.widget;
	if (source instanceof Text) {
	    if (VolumeSerialRadio.getSelection()) {
		storageValue = VolumeSerialText.getText();
	    } else if (GenericUnitRadio.getSelection()) {
		storageValue = GenericUnitText.getText();
	    }
	}

	setPageComplete(isPageComplete());
    }

    /**
     * This method validates dataset name.
     */
    private void validateDataSet() {
	// Compares the trimmed name, while the validity check below uses the untrimmed text.
	newDatasetName = dataSetText.getText().trim();
	ShowDialog = !store.getBoolean("CLOSE_VALUE");

	boolean datasetError = false;
	// Wildcard and missing names count as valid here; only other Validator results block the
	// confirmation.
	if (Validator.dataset(dataSetText.getText(), true) != Validator.NO_ERROR
		&& Validator.dataset(dataSetText.getText(), true) != Validator.DS_WILDCARD
		&& Validator.dataset(dataSetText.getText(), true) != Validator.DS_MISSING) {
	    datasetError = true;
	}

	// Confirmation is needed only when prompting is not turned off, the name is valid, the member
	// or volume holds text that the change would clear, and the name differs ignoring case. For
	// example, changing "A.B" to "A.C" with member "X" filled in sets pendingMessage.
	if (ShowDialog && !datasetError
		&& ((memberNameCombo != null && !memberNameCombo.getText()
			.isEmpty())
			|| (volumeCombo != null && !volumeCombo.getText()
				.isEmpty()))
			&& !oldDatasetName.equalsIgnoreCase(newDatasetName)) {
	    pendingMessage = true;

	} else {
	    pendingMessage = false;
	    // No confirmation is needed, so the new name is accepted at once: it becomes the baseline,
	    // renames the shared dataSet and clears the member.
	    if (!oldDatasetName.equalsIgnoreCase(newDatasetName)) {
		oldDatasetName = newDatasetName;
		dataSet.setName(oldDatasetName);
		memberNameCombo.setText("");
	    }
	}
	// Shows the dialog only when pendingMessage was set above; otherwise it just returns -1.
	displayDatasetChangedMsg();
    }

    /**
     * Returns -1 when no dialog is shown, otherwise the dialog's return code. It always sets
     * msgDisplayed so the data set focus listener keeps its baseline.
     */
    private int displayDatasetChangedMsg() {
	msgDisplayed = true;
	int returncode = -1;
	boolean remove = false;
	if (pendingMessage) {
	    pendingMessage = false;
	    // Case-sensitive, while validateDataSet compares ignoring case, so a change in letter case
	    // alone sets no pending message and shows no dialog.
	    if (!newDatasetName.equals(oldDatasetName)) {
		String toggleMessage = "Do not ask me again";
		String question = "Are you sure you want to change the data set? Clicking Yes will reset all fields on this dialog. ";
		MessageDialogWithToggle result;

		// The dialog has no parent shell and is backed by the same store and key that
		// validateDataSet reads.
		result = MessageDialogWithToggle.openYesNoQuestion(null,
			"Confirm Change Data Set", question, toggleMessage,
			false, store, "CLOSE_VALUE");
		returncode = result.getReturnCode();
		if (returncode == IDialogConstants.YES_ID) {
		    remove = true;

		}

		// On Yes the new name becomes the baseline, the toggle is saved and the member and volume
		// are cleared, as the question warns.
		if (remove) {

		    oldDatasetName = newDatasetName;
		    store.setValue("CLOSE_VALUE", result.getToggleState());
		    if (result.getToggleState() == true) {
			ShowDialog = false;
		    }
		    memberNameCombo.setText("");
		    volumeCombo.setText("");
		} else {
		    if (result.getToggleState() == true) {
			ShowDialog = false;
		    }
		    // On No the old name is written back. That fires validateDataSet again with matching
		    // names, which shows no second dialog.
		    dataSetText.setText(oldDatasetName);
		    newDatasetName = oldDatasetName;

		}

	    }
	}
	return returncode;
    }

    /**
     * Resolves any pending data set change; after No, focus goes back to the data set field.
     */
    public void focusGained(FocusEvent e) {
	returnDDCM = displayDatasetChangedMsg();
	if (returnDDCM == IDialogConstants.NO_ID) {
	    dataSetText.setFocus();
	}
    }

    public void focusLost(FocusEvent e) {

    }

    /**
     * This method is called when user select Finish button at the Editor
     * wizard.
     */
    public boolean doFinish() {
	logger.log(Level.INFO, "Setting history info");
	// Records the member and volume entries as history before the outcome is decided, so they are
	// saved even when finishing fails.
	FMHistory.insertHistory(memberNameCombo,
		"MemberOpenFileWizardPage1");
	FMHistory.insertHistory(volumeCombo,
		"VolumeOpenFileWizardPage1");
	// Reads the return code left by the page named "Options". Empty, 16, 32, zero or negative
	// values allow finishing; any other positive code blocks it. For example, "8" returns false
	// and "16" returns true. A non-numeric code makes parseInt throw.
	String error = ((EditorWizardPageTwo) getWizard().getPage("Options"))
		.returnCode;
	if (error.isEmpty()) {
	    return true;
	} else {
	    if ((Integer.parseInt(error) == 32)) {
		return true;
	    }
	    if (Integer.parseInt(error) == 16) {
		return true;
	    }
	    if (Integer.parseInt(error) > 0) {
		return false;
	    }
	}

	return true;
    }

    /**
     * This method validates the page fields and sets the error message
     * accordingly; returns whether the page is complete.
     */
    @Override
    public boolean isPageComplete() {
	// Stores the superclass verdict before this page appends its own messages. It decides the
	// result only when this page finds no error.
	boolean prevError = !super.isPageComplete();

	// Member enablement is also reset on each call, so a later setFileType takes effect at the
	// next validation.
	if (fileType.equalsIgnoreCase("VSAM")
		|| fileType.equalsIgnoreCase("PS")
		|| fileType.equalsIgnoreCase("PSL")
		|| fileType.equalsIgnoreCase("Sequential")
		|| fileType.equalsIgnoreCase("DA")
		|| fileType.equalsIgnoreCase("Direct Access")) {
	    memberNameCombo.setEnabled(false);
	    memberSelectButton.setEnabled(false);
	}

	else
	    memberNameCombo.setEnabled(true);

	// Each Validator result adds its message and turns the Select button on or off. A wildcard
	// enables it for types that have members, and an empty name enables it as well.
	if (memberNameCombo != null && memberNameCombo.isEnabled()) {
	    switch (Validator.member(memberNameCombo.getText(), true)) {
	    case Validator.NO_ERROR:
		memberSelectButton.setEnabled(false);
		break;
	    case Validator.MEM_MISSING:
		error += Validator.errorMsg[Validator.member(
			memberNameCombo.getText(), true)] + "\n ";
		memberSelectButton.setEnabled(true);
		break;
	    case Validator.MEM_INVALID:
		error += Validator.errorMsg[Validator.member(
			memberNameCombo.getText(), false)] + "\n ";
		memberSelectButton.setEnabled(false);
		break;
	    case Validator.MEM_WILDCARD:
		if (!(fileType.equalsIgnoreCase("VSAM")
			|| fileType.equalsIgnoreCase("PS")
			|| fileType.equalsIgnoreCase("PSL") || fileType
			.equalsIgnoreCase("Sequential")))
		    memberSelectButton.setEnabled(true);
		if (memberNameCombo.getText().contains("*")
			|| memberNameCombo.getText().contains("%")) {
		    error += Validator.errorMsg[Validator.member(
			    memberNameCombo.getText(), true)] + "\n";
		}
		break;
	    }
	    if ((memberNameCombo.getText().trim().length() == 0)
		    && !(fileType.equalsIgnoreCase("VSAM")
			    || fileType.equalsIgnoreCase("PS") || fileType
			    .equalsIgnoreCase("PSL")
			    || fileType.equalsIgnoreCase("Sequential")))
		memberSelectButton.setEnabled(true);

	}

	if (volumeCombo != null) {

	    // Only an invalid volume adds a message; any other result of the optional volume check
	    // passes.
	    switch (Validator.volume(volumeCombo.getText(), false)) {
	    case Validator.VOL_INVALID:
		error += Validator.errorMsg[Validator.volume(
			volumeCombo.getText(), false)] + "\n ";
		break;
	    }
	}

	// Allocation and volume checks apply only in Edit mode with the change log on; the volume
	// check also needs the volume serial radio selected.
	if (ChangLog != null
		&& (ChangLog.getSelection() && editOption
			.getSelection())) {
	    error += Validator.errorMsg[Validator.Changelog(
		    PrimaryAllocText.getText(), false)];
	}

	if (VolumeSerialRadio != null) {
	    if (editOption.getSelection() && ChangLog.getSelection()) {
		if (VolumeSerialRadio.getSelection()) {
		    error += Validator.errorMsg[Validator.volume(
			    VolumeSerialText.getText(), true)];
		}

	    }
	}

	// Sets the message only when it differs from the one shown, then resets error so the next call
	// starts empty. Any appended text makes the page incomplete.
	if (error.length() > 0) {
	    if (getErrorMessage() != null) {
		if (!getErrorMessage().equalsIgnoreCase(error)) {
		    setErrorMessage(error);
		    error = new String();
		    return false;
		} else {
		    error = new String();
		    return false;
		}
	    } else {
		setErrorMessage(error);
		error = new String();
		return false;
	    }
	} else {
	    // With no error from this page, the page is complete only if the superclass also found
	    // none; otherwise its message stays.
	    if (!prevError) {
		setErrorMessage(null);
		return true;
	    } else {
		return false;
	    }
	}

    }

    /**
     * This method returns mode of opening whether EDIT or VIEW selected by
     * user.
     */
    public String getModeOption() {
	// Returns "edit" only when the Edit radio is selected; any other state returns "view".
	if (editOption.getSelection()) {
	    return "edit";
	} else {
	    return "view";
	}
    }

    /**
     * This method returns selected option of viewer.
     */
    public Boolean getViewOption() {
	// Returns the View radio's enabled state, not its selection; the shown listeners only ever
	// enable it.
	return viewOption.getEnabled();
    }

    /**
     * This method returns selected option of change log.
     */
    public Boolean isChangeLog() {
	return ChangLog.getSelection();
    }

    public Combo getDatasetInEditorCombo() {
	return datasetInEditorCombo;
    }

    public Combo getMemberNameCombo() {
	return memberNameCombo;
    }

    public Combo getVolCombo() {
	return volumeCombo;
    }

    /**
     * This method insert selected members name into the textfield present on
     * page one
     */

    public void insertMemberToField(String membersName) {
	memberNameCombo.setText(membersName);
    }

    public String getStorageName() {
	return storageName;
    }

    public void setStorageName(String storageName) {
	this.storageName = storageName;
    }

    public int getCLOGNUM() {
	return CLOGNUM;
    }

    public void setCLOGNUM(int cLOGNUM) {
	CLOGNUM = cLOGNUM;
    }

    public String getCLOGPOPT() {
	return CLOGPOPT;
    }

    public void setCLOGPOPT(String cLOGPOPT) {
	CLOGPOPT = cLOGPOPT;
    }

    public FileMasterServer getServer() {
	return server;
    }

    public void updateDataSet(FileMasterDataset FMPDataset) {
	// Replaces the shared data set without touching the displayed name or the change baseline.
	dataSet = FMPDataset;

    }

    /**
     * Adds the data set and member to the Directory List view when the
     * corresponding option is checked.
     */
    public void insertIntoDirecotryList() {
	boolean isDuplicatedMember = false;
	// Requires generic-open mode, since DirListInsert is created only there.
	if (DirListInsert.getSelection()) {
	    FileMasterDataset fmdataset = new FileMasterDataset(null);
	    fmdataset.setName(dataSetText.getText());
	    fmdataset.setDsOrg(fileType);

	    TT_TreeItem dsItem = null;
	    int index = 0;
	    // Finds the tree entry for this page's server by name. If none matches, index stays 0 and
	    // the first server is used.
	    for (int i = 0; i < model.getServers().length; i++) {
		if (model.getServers()[i].getName().equals(serverName)) {
		    index = i;
		    break;
		}
	    }
	    // Reuses the data set node if it is already in the tree; otherwise it adds an element
	    // under this server and inserts the node.
	    if ((dsItem = model.findObjectInTree(fmdataset,
		    model.getServers()[index])) == null) {
		Element dsElement = model.addDataset(server.getElement(),
			fmdataset.getName(), "", "", "",
			fmdataset.getDsOrg());
		dsItem = model.insertDataset(model.getServers()[index],
			dsElement);
	    }

	    FileMasterMember fmmember = new FileMasterMember(null);
	    // A member is added only when a name was entered and is not already under the data set.
	    // model.save runs only in that branch.
	    if (memberNameCombo.getText().trim().length() != 0) {
		fmmember.setName(memberNameCombo.getText().trim());
		fmmember.setType("MEMBER");
		if (model.findObjectInTree(fmmember, dsItem) != null) {
		    isDuplicatedMember = true;
		}
		if (!isDuplicatedMember) {
		    Element memItem = model.addMember(dsItem.getElement(),
			    fmmember.getName(), fmmember.getType());
		    model.insertMember(dsItem, memItem);
		    model.save();
		}
	    }
	    // Refreshes the Directory List view so the new nodes appear.
	    IWorkbenchWindow window = PlatformUI.getWorkbench()
		    .getActiveWorkbenchWindow();
	    IWorkbenchPage page = window.getActivePage();
	    try {
		DirectoryListView DirectoryView = (DirectoryListView) (page
			.findView("com.ca.filemaster.views.directorylist"));
		TreeViewer viewer = DirectoryView.getViewer();
		viewer.refresh();
	    } catch (Exception e) {
		// Exception if , Directory List is not open
	    }
	}
    }

    public Text getDataSetText() {
	return dataSetText;
    }

    public static FileMasterDataset getDataSet() {
	return dataSet;
    }

    public static FileMasterMember getMember() {
	return member;
    }

    public void setDataSet(FileMasterDataset dataSet) {
	// setText fires validateDataSet, which may show the confirmation. If the user answers No, the
	// old name is restored, the text no longer matches and the previous shared data set is put
	// back.
	FileMasterDataset previous = EditorWizardPageOne.dataSet;
	EditorWizardPageOne.dataSet = dataSet;
	dataSetText.setText(dataSet.getName());
	if (!dataSetText.getText().equals(dataSet.getName())) {
	    EditorWizardPageOne.dataSet = previous;
	}
    }

    /**
     * @return the fileType
     */
    public String getFileType() {
        return fileType;
    }

    /**
     * @param fileType the fileType to set
     */
    public void setFileType(String fileType) {
        this.fileType = fileType;
        // Member-less types clear any member name already entered.
        if (fileType.equalsIgnoreCase("VSAM")
        || fileType.equalsIgnoreCase("PS")
        || fileType.equalsIgnoreCase("PSL")
        || fileType.equalsIgnoreCase("Sequential")
        || fileType.equalsIgnoreCase("DA")
        || fileType.equalsIgnoreCase("Direct Access")) {
            memberNameCombo.setText("");
        }
    }

    public void setOpenVolume(String volume) {
	// Stored only; the volume combo shows it the next time the page becomes visible.
	this.volumeSerial = volume;
    }

    public void SetFocus() {
	dataSetText.setFocus();
    }
}
