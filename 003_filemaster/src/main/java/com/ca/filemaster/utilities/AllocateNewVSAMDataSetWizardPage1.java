/*
 * Builds and validates the first page of a two-page wizard that allocates a new VSAM cluster. The
 * page collects the cluster and component names, the file type, volume or SMS class placement, and
 * the option flags. Edits to most fields reach modifyText, which reruns isPageComplete to set the
 * page's complete state and error message. Page 2 is created lazily through getNextPage and kept
 * in step: the placement radios, the multiple-volume toggle and the file type push volume counts,
 * serials and the index-needed flag to it. Confirming a model data set looks it up on the server,
 * copies its attributes into the controls and passes it on to page 2, while getters and
 * insertIntoDirecotryList hand the entered values to callers.
 */
package com.ca.filemaster.utilities;

import com.ca.filemaster.common.CommonMFCalls;
import com.ca.filemaster.common.FMHistory;
import com.ca.filemaster.common.FMPVSAMDataset;
import com.ca.filemaster.common.FMServerTreeModel;
import com.ca.filemaster.common.FileMasterDataset;
import com.ca.filemaster.common.FileMasterServer;
import com.ca.filemaster.common.Validator;
import com.ca.filemaster.ui.wizards.AllocateDatasetWizard;
import com.ca.filemaster.ui.wizards.DatasetWizard;
import com.ca.filemaster.ui.wizards.GenericImportWizard;
import com.ca.filemaster.views.directorylist.DirectoryListView;
import com.ca.testingtools.ui.TextUtil;
import com.ca.testingtools.ui.dialogs.TT_ErrorDialog;
import com.ca.testingtools.ui.verifytoUpperCase;
import com.ca.testingtools.ui.wizards.TestingToolsWizardDialog;

import java.util.ArrayList;
import java.util.HashMap;

import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.preferences.ScopedPreferenceStore;
import org.w3c.dom.Element;

/**
 * The page is also the shared ModifyListener for its text fields, so an edit to any registered
 * field reruns validation. It must already belong to a wizard when createControl runs, because
 * createControl calls getNextPage, which reads getWizard().
 */
public class AllocateNewVSAMDataSetWizardPage1 extends WizardPage implements ModifyListener{
	static final String     cacopyright     =       "Copyright © 2011 CA";

	private Composite container;

	// Model data set name fields
	private Combo dataText;
	private Combo modelDataSetNameText;
	private Combo indexText;
	private Combo VSAMFileTypeText;
	/**
	 * The index and data volume serials are sent to page 2 as single-entry serial lists whenever
	 * the placement or multiple-volume state is reset.
	 */
	private Text VolIndexText;
	private Text VolDataText;
	private Text SMSClassStorageText;
	private Text SMSClassDataText;
	private Text SMSClassManagementText;

	private Button selectButton;
	private Button confirmButton;

	/**
	 * Checking this box enables the Edit button, which opens the multiple volume wizard.
	 */
	private Button multiVolBtn;
	private Button multiVolEditBtn;
	private Button ReuseOptBtn;
	private Button WriteCheckBtn;
	private Button SpanRecordsBtn;
	private Button LoadRestartBtn;
	private Button EraseDelBtn;
	private Button volumebtn;
	private Button dirListInsert;

	/**
	 * Holds the name passed in or typed by the user; it is refreshed from the combo only when
	 * Confirm looks the model up, and it is written back into the combo after the history reload.
	 */
	private String modelDataSetName = "";
	/**
	 * The cluster name is the source of the default .DATA and .INDEX component names and of the
	 * cluster label; after construction it changes only through updateDataSet.
	 */
	private String DatasetName = "";
	/**
	 * Starts true because KSDS, the only type with an index component, is the initial file type;
	 * indexEnabled keeps it and page 2 in step, and the Edit volumes dialog receives it.
	 */
	private boolean indexNeeded = true;

	private Button smsClassbtn;
	ArrayList<String> vsamFileTypeList = new ArrayList<String>();
	/**
	 * Holds the last model accepted by setModelParameters and stays null until a lookup succeeds
	 * or a model is passed in.
	 */
	private FileMasterDataset        modelDataset;
	private FileMasterServer         server;

	private Text ClusterLabelData;

	/**
	 * Page 2 instance captured in createControl; setModelParameters forwards the model to it, so
	 * createControl has to run first.
	 */
	private AllocateNewVSAMDataSetWizardPage2 nextPage;
	/**
	 * Shared server tree used by insertIntoDirecotryList; inside setModelParameters a parameter
	 * with the same name hides this field.
	 */
	private FMServerTreeModel model = FMServerTreeModel.getInstance();

	/**
	 * The constructor only stores the values; no controls exist until createControl, which reads
	 * DatasetName and modelDataSetName to prefill the fields.
	 */
	public AllocateNewVSAMDataSetWizardPage1( FileMasterServer server,String datasetName, String modelDataSetName) {
		super("allocateNewVSAMDataSetWizardPage1");
		setTitle("Allocate VSAM Data Set (Page 1 of 2)");
		setDescription("New data set allocation parameters");
		this.DatasetName = datasetName;
		this.modelDataSetName = modelDataSetName;
		this.server = server;
	}

	//	 Context Help Link
	private final String CONTEXT_HELP_ID = "com.ca.filemaster.help.allocateNewVSAMDataSetWizardPageOne";


	/**
	 * Builds the page from top to bottom: the cluster label, the model group, the component DSN
	 * group with the placement choices, the option check boxes and the directory list check box.
	 * Several listeners capture page 2 here through getNextPage, which adds page 2 to the wizard
	 * on first use; later calls return the same page, so nextPage, page and valuesReciever all
	 * refer to one instance. CheckSMS runs last so the enabled fields match the default SMS class
	 * selection.
	 */
	@Override
	/**
	 * This method is to override public void createControl(Composite parent).  It contains all components that store the information of a model information.
	 * @param Composite parent
	 */
	public void createControl(Composite parent) {

		String prefiledDataText = "";
		String prefiledIndexText = "";


		container = new Composite(parent, SWT.NONE);
		GridLayout container_layout = new GridLayout(1, false);
		container.setLayout(container_layout);

		// Data set name
		Composite dataSetComposite = new Composite(container, SWT.NONE);
		GridLayout gl_dataSetComposite = new GridLayout(2, false);
		gl_dataSetComposite.marginWidth = 0;
		gl_dataSetComposite.marginHeight = 0;
		dataSetComposite.setLayout(gl_dataSetComposite);

		dataSetComposite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER,
				true, false, 1, 1));

		Label ClusterLabel = new Label(dataSetComposite, SWT.NONE);
		ClusterLabel.setText("Cluster:                   ");

		ClusterLabelData = new Text(dataSetComposite, SWT.READ_ONLY);
		ClusterLabelData.setLayoutData(new GridData(SWT.FILL, SWT.CENTER,
				true, false, 1, 1));
		// updateDataSet rewrites this text if the cluster name changes after the page is built.
		ClusterLabelData.setText(DatasetName);

		Group modelDataSetGroup = new Group(container, SWT.NONE);
		modelDataSetGroup.setLayout(new GridLayout(4, false));
		modelDataSetGroup.setSize(modelDataSetGroup.computeSize(SWT.DEFAULT,
				SWT.DEFAULT));
		modelDataSetGroup.setLayoutData(new GridData(SWT.FILL, SWT.CENTER,
				false, false, 1, 1));
		modelDataSetGroup.setText("Options");

		Label modelDataSetNameLabel = new Label(modelDataSetGroup, SWT.NONE);
		modelDataSetNameLabel.setText("&Model data set name:");

		modelDataSetNameText = new Combo(modelDataSetGroup, SWT.BORDER);
		modelDataSetNameText.setLayoutData(new GridData(SWT.FILL, SWT.FILL,
				true, true, 1, 1));
		TextUtil.setWidth(modelDataSetNameText, 35);
		modelDataSetNameText.addModifyListener(this);
		modelDataSetNameText.addVerifyListener(new verifytoUpperCase());
		// Loads the drop-down items from the history list stored under this key;
		// setModelParameters records each confirmed name under the same key.
		FMHistory.intializeComboBoxes(modelDataSetNameText,"modelVSAMDataSetNameList");
		// Setting the text fires the modify listener, but the fields that isPageComplete checks
		// are still null here, so that run returns true without validating.
		modelDataSetNameText.setText(modelDataSetName);
		modelDataSetNameText.addModifyListener(this);
		modelDataSetNameText.addVerifyListener(new verifytoUpperCase());
		selectButton = new Button(modelDataSetGroup, SWT.NONE);
		selectButton.setText("&Select...");
		selectButton.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				// Opens the data set selection wizard, seeded with the current model name and the
				// page's server name.
				DatasetWizard wizard = new DatasetWizard(false,modelDataSetNameText.getText(),"",server.getName());
				TestingToolsWizardDialog dialog = new TestingToolsWizardDialog(getShell(), wizard);
				dialog.open();
			}
		});

		Button dsnListButton = new Button(modelDataSetGroup, SWT.NONE);
		dsnListButton.setText("DSN &List...");
		dsnListButton.setVisible(false);
		dsnListButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				String dsnListPDS = getDSNListPDS();
				// An empty preference means no DSN list PDS is configured, since the preference
				// store returns an empty string for an unset key.
				if (dsnListPDS.isEmpty()) {
					MessageDialog.openWarning(getShell(),
							"Warning",
							"DSN Lists PDS in Prefernces is undefined. No DSNLists found");
				} else {
					// check input dataset
					if (modelDataSetNameText.getText().isEmpty()
							|| Validator.dataset(modelDataSetNameText.getText(),true)==Validator.DS_WILDCARD) {
						// An empty or wildcard model name opens the generic import wizard to pick
						// a list; a specific name opens the data set wizard instead.
						GenericImportWizard wizard = new GenericImportWizard("Select DSN List", server, false);
						TestingToolsWizardDialog dialog = new TestingToolsWizardDialog(getShell(), wizard);
						dialog.open();

					} else {
						DatasetWizard wizard = new DatasetWizard(false);
						TestingToolsWizardDialog dialog = new TestingToolsWizardDialog(getShell(), wizard);
						dialog.open();
					}
				}
			}
		});

		confirmButton = new Button(modelDataSetGroup, SWT.NONE);
		confirmButton.setText("&Confirm");
		// Confirm stays disabled until isPageComplete finds a valid model name (Validator code 0).
		confirmButton.setEnabled(false);

		// The model group has four columns: the label, combo, Select and DSN List buttons fill row
		// one, Confirm starts row two, and these three empty labels pad row two to four cells.
		Label Dummy = new Label(modelDataSetGroup, SWT.NONE);
		Dummy = new Label(modelDataSetGroup, SWT.NONE);
		Dummy = new Label(modelDataSetGroup, SWT.NONE);
		nextPage = (AllocateNewVSAMDataSetWizardPage2) getNextPage();
		confirmButton.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				// Passing null makes setModelParameters look the model up on the server by the
				// combo text.
				setModelParameters(null);
			}
		});

		GridLayout component_dsn_layout = new GridLayout(1, false);
		Group component_dsn_group = new Group(container, SWT.NONE);
		component_dsn_layout = new GridLayout(2, false);
		component_dsn_group.setLayout(component_dsn_layout);
		component_dsn_group.setText("Component DSNs");
		component_dsn_group.setSize(component_dsn_group.computeSize(SWT.DEFAULT,
				SWT.DEFAULT));
		component_dsn_group.setLayoutData(new GridData(SWT.FILL, SWT.CENTER,
				true, false, 1, 1));

		Label dataLabel = new Label(component_dsn_group, SWT.NONE);
		dataLabel.setText("&Data:");
		setControl(parent);

		dataText = new Combo(component_dsn_group, SWT.BORDER);
		dataText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1,
				1));
		TextUtil.setWidth(dataText, 37);
		dataText.addModifyListener(this);
		dataText.addVerifyListener(new verifytoUpperCase());
		prefiledDataText = DatasetName + ".DATA";
		// Names are capped at 44 characters, the z/OS data set name limit. For example, a
		// 41-character cluster name plus .DATA gives 46 characters; the substring keeps the first
		// 44 and drops the final TA.
		if (prefiledDataText.length() > 44) { // In case the AND DATA causes this to limit the max characters in the text field...
			prefiledDataText = prefiledDataText.substring(0, 44).toString();
		}
		dataText.setText(prefiledDataText);

		Label indexLabel = new Label(component_dsn_group, SWT.NONE);
		indexLabel.setText("Inde&x:");

		indexText = new Combo(component_dsn_group, SWT.BORDER);
		indexText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1,
				1));
		TextUtil.setWidth(indexText, 37);
		indexText.addModifyListener(this);
		indexText.addVerifyListener(new verifytoUpperCase());
		prefiledIndexText = DatasetName + ".INDEX";
		// The same cap applies to the index name: a 40-character cluster name plus .INDEX (6
		// characters) gives 46, so the last two characters, EX, are cut.
		if (prefiledIndexText.length() > 44) { // In case the INDEX causes this to limit the max characters in the text field...
			prefiledIndexText = prefiledIndexText.substring(0, 44).toString();
		}
		indexText.setText(prefiledIndexText);

		Label VSAMFileTypeLabel = new Label(component_dsn_group, SWT.NONE);
		VSAMFileTypeLabel.setText("VSAM file t&ype:");

		VSAMFileTypeText = new Combo(component_dsn_group, SWT.BORDER
				| SWT.READ_ONLY);
		VSAMFileTypeText.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true,
				false, 1, 1));
		TextUtil.setWidth(VSAMFileTypeText, 10);
		// Item order matters, because setModelParameters selects by index 0 to 3 and
		// getVSAMFileType returns the first letter of the chosen text.
		VSAMFileTypeText.add("KSDS");
		VSAMFileTypeText.add("ESDS");
		VSAMFileTypeText.add("RRDS");
		VSAMFileTypeText.add("Linear");
		// KSDS is the default, matching indexNeeded starting as true.
		VSAMFileTypeText.select(0);
		VSAMFileTypeText.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				// Only KSDS has an index component, so any other type disables the index name and,
				// under volume placement, the index volume field, and tells page 2 that no index
				// is needed.
				if(VSAMFileTypeText.getText().equalsIgnoreCase("KSDS")){
				indexEnabled(true);}else{indexEnabled(false);}
				if(VSAMFileTypeText.getText().equalsIgnoreCase("RRDS")){
				((AllocateNewVSAMDataSetWizardPage2) getNextPage()).isPageComplete();}				
			}
		});

		Composite radio_composite = new Composite(component_dsn_group,SWT.NONE);
		radio_composite.setSize(radio_composite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		GridLayout smsClass_layout1 = new GridLayout(1, true);
		radio_composite.setLayout(smsClass_layout1);

		Label Dummy8 = new Label(radio_composite, SWT.NONE);
		// Empty labels before each radio button line the buttons up with the label and field rows
		// in the neighbouring volume and SMS columns.
		volumebtn = new Button(radio_composite, SWT.RADIO);
		volumebtn.setText("&Volume");
		final AllocateNewVSAMDataSetWizardPage2 page = (AllocateNewVSAMDataSetWizardPage2) getNextPage();
		volumebtn.addSelectionListener(new SelectionListener(){

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			@Override
			public void widgetSelected(SelectionEvent e) {
				// Switching to volume placement resets page 2 to one data volume and one index
				// volume, using the current volume field texts as the only serials.
				CheckSMS();
				page.setDataVolumesCount("1");
				page.setIndexVolumesCount("1");
				ArrayList<String> dataVolumes = new ArrayList<String>();
				dataVolumes.add(VolDataText.getText());
				page.setDataSerials(dataVolumes);
				ArrayList<String> indexVolumes = new ArrayList<String>();
				indexVolumes.add(VolIndexText.getText());
				page.setIndexSerials(indexVolumes);
			}

		});

		Label Dummy2 = new Label(radio_composite, SWT.NONE);
		smsClassbtn = new Button(radio_composite, SWT.RADIO);
		smsClassbtn.setText("SMS cl&ass");
		smsClassbtn.setSelection(true);
		smsClassbtn.addSelectionListener(new SelectionListener(){


			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			@Override
			public void widgetSelected(SelectionEvent e) {
				// Switching to SMS class resets page 2's volume counts to one but leaves its
				// serial lists as they are.
				CheckSMS();
				page.setDataVolumesCount("1");
				page.setIndexVolumesCount("1");				
			}

		});

		Composite smsClass_composite2 = new Composite(component_dsn_group,SWT.NONE);
		smsClass_composite2.setSize(smsClass_composite2.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		// Three equal columns: volume data with storage class, volume index with data class, and
		// management class under a spacer.
		GridLayout smsClass_layout2 = new GridLayout(3, true);
		smsClass_composite2.setLayout(smsClass_layout2);

		Composite smsClass_composite3 = new Composite(smsClass_composite2,SWT.NONE);
		smsClass_composite3.setSize(smsClass_composite2.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		GridLayout smsClass_layout3 = new GridLayout(1, true);
		smsClass_composite3.setLayout(smsClass_layout3);

		Label VolDataLabel = new Label(smsClass_composite3, SWT.NONE);
		VolDataLabel.setText("Da&ta:");

		VolDataText = new Text(smsClass_composite3, SWT.BORDER);
		VolDataText.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true,
				false, 1, 1));
		TextUtil.setWidth(VolDataText, 7);
		// Volume serials are limited to six characters, and the SMS class names below to eight.
		VolDataText.setTextLimit(6);
		VolDataText.addModifyListener(this);
		VolDataText.addVerifyListener(new verifytoUpperCase());

		Label SMSClassStorageLabel = new Label(smsClass_composite3, SWT.NONE);
		SMSClassStorageLabel.setText("Stora&ge:");

		SMSClassStorageText = new Text(smsClass_composite3, SWT.BORDER);
		SMSClassStorageText.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER,
				true, false, 1, 1));
		TextUtil.setWidth(SMSClassStorageText, 7);

		SMSClassStorageText.addModifyListener(this);
		SMSClassStorageText.addVerifyListener(new verifytoUpperCase());
		SMSClassStorageText.setTextLimit(8);

		Composite smsClass_composite4 = new Composite(smsClass_composite2,SWT.NONE);
		smsClass_composite4.setSize(smsClass_composite2.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		GridLayout smsClass_layout4 = new GridLayout(1, true);
		smsClass_composite4.setLayout(smsClass_layout4);

		Label VolIndexLabel = new Label(smsClass_composite4, SWT.NONE);
		VolIndexLabel.setText("Ind&ex:");

		VolIndexText = new Text(smsClass_composite4, SWT.BORDER);
		VolIndexText.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true,
				false, 1, 1));
		TextUtil.setWidth(VolIndexText, 7);
		VolIndexText.setTextLimit(6);
		VolIndexText.addModifyListener(this);
		VolIndexText.addVerifyListener(new verifytoUpperCase());

		Label SMSClassDataLabel = new Label(smsClass_composite4, SWT.NONE);
		SMSClassDataLabel.setText("Da&ta:");

		SMSClassDataText = new Text(smsClass_composite4, SWT.BORDER);
		SMSClassDataText.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true,
				false, 1, 1));
		TextUtil.setWidth(SMSClassDataText, 7);
		SMSClassDataText.addModifyListener(this);
		SMSClassDataText.addVerifyListener(new verifytoUpperCase());
		SMSClassDataText.setTextLimit(8);
		

		Composite smsClass_composite5 = new Composite(smsClass_composite2,SWT.NONE);
		smsClass_composite5.setSize(smsClass_composite2.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		GridLayout smsClass_layout5 = new GridLayout(1, true);
		smsClass_composite5.setLayout(smsClass_layout5);

		// An empty label and an invisible text field take up the first two rows, so the management
		// class field sits level with the storage class and data class fields.
		Label Dummy6 = new Label(smsClass_composite5, SWT.NONE);
		Text Dummy7 = new Text(smsClass_composite5, SWT.BORDER);
		Dummy7.setVisible(false);

		Label SMSClassManagementLabel = new Label(smsClass_composite5, SWT.NONE);
		SMSClassManagementLabel.setText("Manag&ement:");

		SMSClassManagementText = new Text(smsClass_composite5, SWT.BORDER);
		SMSClassManagementText.setLayoutData(new GridData(SWT.LEFT,
				SWT.CENTER, true, false, 1, 1));
		TextUtil.setWidth(SMSClassManagementText, 7);
		SMSClassManagementText.addModifyListener(this);
		SMSClassManagementText.addVerifyListener(new verifytoUpperCase());
		SMSClassManagementText.setTextLimit(8);

		GridLayout options_layout = new GridLayout(1, false);
		Group options_group = new Group(container, SWT.NONE);
		// Five columns, padded with empty labels so the check boxes line up: Reuse, Write check
		// and Spanned in row one, Load restartable and Erase on delete in row two, and Multiple
		// volumes with Edit in row three.
		options_layout = new GridLayout(5, false);
		options_group.setLayout(options_layout);
		options_group.setText("Options");
		options_group.setSize(options_group.computeSize(SWT.DEFAULT,SWT.DEFAULT));
		options_group.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

		ReuseOptBtn = new Button(options_group, SWT.CHECK);
		ReuseOptBtn.setText("Re&use option");
		// The option check box handlers do nothing; their states are read later through
		// OptionValues.
		ReuseOptBtn.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
			}
		});

		Label Dummy5 = new Label(options_group, SWT.NONE);
		Dummy5.setText("                        ");

		WriteCheckBtn = new Button(options_group, SWT.CHECK);
		WriteCheckBtn.setText("Write c&heck");
		WriteCheckBtn.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
			}
		});

		Dummy5 = new Label(options_group, SWT.NONE);
		Dummy5.setText("                        ");

		SpanRecordsBtn = new Button(options_group, SWT.CHECK);
		SpanRecordsBtn.setText("&Spanned records");
		SpanRecordsBtn.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
			}
		});

		LoadRestartBtn = new Button(options_group, SWT.CHECK);
		LoadRestartBtn.setText("L&oad restartable");
		LoadRestartBtn.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
			}
		});

		Dummy5 = new Label(options_group, SWT.NONE);

		EraseDelBtn = new Button(options_group, SWT.CHECK);
		EraseDelBtn.setText("E&rase on delete");
		EraseDelBtn.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
			}
		});

		Dummy5 = new Label(options_group, SWT.NONE);

		Dummy5 = new Label(options_group, SWT.NONE);
		multiVolBtn = new Button(options_group, SWT.CHECK);
		multiVolBtn.setText("Multi&ple volumes");

		multiVolEditBtn = new Button(options_group, SWT.PUSH);
		multiVolEditBtn.setText("&Edit...        ");
		multiVolEditBtn.setEnabled(false);
		multiVolBtn.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				// Turning multiple volumes off disables Edit and returns page 2 to a single data
				// volume and index volume taken from the volume fields, replacing any lists
				// entered through Edit.
				if (multiVolBtn.getSelection() == false ) {
					multiVolEditBtn.setEnabled(false);
					ArrayList<String> indexSerials = new ArrayList<String>();
					indexSerials.add(VolIndexText.getText());
				    ((AllocateNewVSAMDataSetWizardPage2)getNextPage()).setIndexSerials(indexSerials);
					((AllocateNewVSAMDataSetWizardPage2)getNextPage()).setIndexVolumesCount("1");
					ArrayList<String> dataSerials = new ArrayList<String>();
					dataSerials.add(VolDataText.getText());
				    ((AllocateNewVSAMDataSetWizardPage2)getNextPage()).setDataSerials(dataSerials);
					((AllocateNewVSAMDataSetWizardPage2)getNextPage()).setDataVolumesCount("1");
				} else {
					multiVolEditBtn.setEnabled(true);
				}
			}
		});

		Dummy5 = new Label(options_group, SWT.NONE);
		Dummy5 = new Label(options_group, SWT.NONE);
		Dummy5 = new Label(options_group, SWT.NONE);

		dirListInsert = new Button(container, SWT.CHECK);
		dirListInsert.setText("Add to Director&y List view");
		final AllocateNewVSAMDataSetWizardPage2 valuesReciever = (AllocateNewVSAMDataSetWizardPage2) getNextPage();
		multiVolEditBtn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// The dialog receives the placement choice and whether an index exists, and it
				// writes its volume lists into page 2.
				MultipleVolumeWizard wizard = new MultipleVolumeWizard(smsClassbtn.getSelection(),indexNeeded, valuesReciever);
				TestingToolsWizardDialog dialog = new TestingToolsWizardDialog(getShell(), wizard);
				dialog.open();
			}

		});

		// Makes the container the page control, in place of the parent set earlier.
		setControl(container);
		// Resizes the dialog shell to its computed preferred size once all controls exist.
		Point size = getShell().computeSize(SWT.DEFAULT, SWT.DEFAULT);
		getShell().setSize(size);

		// Contex Help
		PlatformUI.getWorkbench().getHelpSystem().setHelp(container, CONTEXT_HELP_ID);
		CheckSMS();
	}

	/**
	 * This method will make page of the wizard complete when a field is filled by users.
	 */
	@Override
	public boolean isPageComplete() {

		// true if no errors found
		boolean isComplete = true;
		// Runs on each edit through modifyText as well as when the wizard asks. It returns false
		// at the first failing check after setting that check's message, so only one error shows
		// at a time.
		int error_state = 0;


		// Display errors
		String error = "";

		// Until createControl has built these fields, nothing is checked and the page counts as
		// complete.
		if (modelDataSetNameText != null
				&& dataText != null 
				&& indexText != null
				&& VolDataText != null && VolIndexText != null) {

			{
				// The model name mainly drives the Select and Confirm buttons: an empty name is
				// allowed, while a bad format or a name that is too long stops the page.
				error_state = Validator.dataset(modelDataSetNameText.getText(),
						false);
				//enable/disble select button based on response
				switch (error_state) {
				case 0: // valid entry in dsn model text box
				{
					// For a valid name, Confirm is turned on and Select is turned off.
					selectButton.setEnabled(false);
					confirmButton.setEnabled(true);
					break;
				}
				case 1: // empty value in dsn model text box
				{

					confirmButton.setEnabled(false);
					break;
				}

				case 2: // invalid value in dsn model text box
				{
					error += "Model data set name has invalid format\n ";
					selectButton.setEnabled(false);
					confirmButton.setEnabled(false);
					setErrorMessage(error);
					return false;
				}

				case 3: // dsn model text box contains a dataset
				{
					// For this code the user picks a name through Select, and Confirm stays off.
					confirmButton.setEnabled(false);
					selectButton.setEnabled(true);
					break;
				}

				case 4: // dsn model name too long
				{
					error += "Model data set name is too long\n ";
					confirmButton.setEnabled(false);
					selectButton.setEnabled(false);
					setErrorMessage(error);
					return false;
				}
				}
				// Keeps Confirm off for an empty combo, whatever code the validator returned.
				if (modelDataSetNameText.getText().length() == 0) {
					confirmButton.setEnabled(false); // Do not allow the user to confirm if the field is empty
				}
			} 

			// For the data component name, codes 1, 2 and 4 stop the page with the validator's
			// message for that code, and code 0 goes on to check the index name.
			error_state = Validator.dataset(dataText.getText(), true); // do not allow members of GDG
			switch (error_state) {
			case 1: // empty value in dsn model text box
			case 2: // invalid value in dsn model text box
			case 4: // member of GDG
			{
				// The message is looked up in Validator.errorMsg by the returned code.
				error += Validator.errorMsg[Validator.dataset(dataText.getText(), true)]
						+ "\n ";
				setErrorMessage(error);
				return false;
			}
			case 0: {

				error_state = Validator.dataset(indexText.getText(), true); // do not allow members of GDG
				switch (error_state) {
				case 0:
					break;
				// If it is KSDS, the index achieves the same conditions as the Data columns
				case 1:
					// An empty index name is accepted unless the type is KSDS; for KSDS the case
					// falls through to the error below, so the index name is required just like
					// the data name.
					if( !VSAMFileTypeText.getText().equalsIgnoreCase("KSDS") ) {
						break;
					}
				case 2: // invalid value in dsn model text box
				case 4: // member of GDG
				{
					error += Validator.errorMsg[Validator.dataset(
							indexText.getText(), true)]
									+ "\n ";
					setErrorMessage(error);
					return false;
				}
				// Any other index code ends validation here with true, skipping the duplicate and
				// volume checks.
				default:
					return true;
				}
				// The data and index names must differ; the comparison trims spaces and ignores
				// case, so "A.B.DATA" and "a.b.data " count as the same name.
				if (dataText.getText().trim()
						.equalsIgnoreCase(indexText.getText().trim())) {
					setErrorMessage("Duplicate Data set Name");
					return false;
				} else {
					error_state = Validator
							.volume(VolDataText.getText(), false);
					switch (error_state) {
					// Only code 9, a bad volume format, rejects a volume serial; any other code
					// lets validation continue.
					case 9: // invalid volume format
						error += Validator.errorMsg[Validator.volume(
								VolDataText.getText(), false)]
										+ "\n ";
						setErrorMessage(error);
						return false;
					default: {
						error_state = Validator.volume(
								VolIndexText.getText(), false);
						switch (error_state) {
						case 9: // invalid volume format
							error += Validator.errorMsg[Validator.volume(
									VolIndexText.getText(), false)]
											+ "\n ";
							setErrorMessage(error);
							return false;
						default: {
							// All checks passed, so any message left from an earlier failure is
							// cleared.
							setErrorMessage(null);
						}
						}
					}
					}

				}
			}
			}
		}
		// Reached when every check passed, when the fields were not built yet, or when the data
		// name returned a code not listed above, such as 3.
		return isComplete;
	}

	
	/**
	 * This will enable/disable necessary fields based on the selection of either Volume or SMS Class radio button
	 */
	private void CheckSMS() {
		// Volume placement enables the volume serial fields and disables the SMS class fields,
		// with the index volume field enabled only for KSDS; SMS placement does the reverse and
		// disables both volume fields.
		if (volumebtn.getSelection() == true) {
			SMSClassStorageText.setEnabled(false);
			SMSClassDataText.setEnabled(false);
			SMSClassManagementText.setEnabled(false);
			VolDataText.setEnabled(true);
			if(VSAMFileTypeText.getText().equalsIgnoreCase("KSDS")){
			VolIndexText.setEnabled(true);
			}
		} else {
			SMSClassStorageText.setEnabled(true);
			SMSClassDataText.setEnabled(true);
			SMSClassManagementText.setEnabled(true);
			VolDataText.setEnabled(false);
			VolIndexText.setEnabled(false);
		}
	}

	private String getDSNListPDS() {
		String DSNListPDS;
		ScopedPreferenceStore store = null;
		if (store == null) {
			// Reads the DSN list PDS setting from the instance-scope preferences of the
			// com.ca.filemaster node.
			store = new ScopedPreferenceStore(new InstanceScope(), "com.ca.filemaster");
		}
		DSNListPDS = store.getString("DSNLISTSPDS_VALUE");
		return DSNListPDS;
	}

	// ModifyText method from ModifyListener
	@Override
	public void modifyText(ModifyEvent e) {
		// Shared handler for every field that registered this page; it recomputes completeness so
		// the wizard's Next and Finish buttons and the error message follow each keystroke.
		setPageComplete(isPageComplete());
	}

	/**
	 * Gives the focus to the page container when the page is shown.
	 */
	@Override
	public void setVisible(boolean visible) {

		super.setVisible(visible);
		// Moves focus to the container each time the page is shown or hidden.
		container.setFocus();
	}

	/**
	 * This method is used to insert various VSAM Data sets into the server
	 * @param server - The server selected on the Directory List View
	 */
	public void insertIntoDirecotryList(FileMasterServer server)
	{
		// One data set object is reused for the cluster, data and index names in turn, each tagged
		// with VSAM as its organisation.
		FileMasterDataset fmdataset = new FileMasterDataset(null);
		fmdataset.setName(DatasetName);
		fmdataset.setDsOrg("VSAM");
		int index = 0;
		// Finds the tree entry for the given server by name; if none matches, index stays 0 and
		// the first server is used.
		for (int i = 0; i < model.getServers().length ; i++)
		{
			if (model.getServers()[i].getName().equals(server.getName()))
			{
				index = i;
				break;
			}
		}		
		// Each name is added only if the tree does not already hold it, and the model is saved
		// after each addition.
		if (model.findObjectInTree(fmdataset, model.getServers()[index]) == null)
		{
			Element dsElement = model.addDataset(model.getServers()[index].getElement(), fmdataset.getName(), "", "", "", fmdataset.getDsOrg());
			model.insertDataset(model.getServers()[index], dsElement);
			model.save();
		}

		// Repeats the check for the data component name as typed on the page.
		fmdataset.setName(dataText.getText());
		if (model.findObjectInTree(fmdataset, model.getServers()[index]) == null)
		{
			Element dsElement = model.addDataset(model.getServers()[index].getElement(), fmdataset.getName(), "", "", "", fmdataset.getDsOrg());
			model.insertDataset(model.getServers()[index], dsElement);
			model.save();
		}

		// Repeats it for the index component, which for non-KSDS types is whatever the disabled
		// index field holds.
		fmdataset.setName(indexText.getText());
		if (model.findObjectInTree(fmdataset, model.getServers()[index]) == null)
		{
			Element dsElement = model.addDataset(model.getServers()[index].getElement(), fmdataset.getName(), "", "", "", fmdataset.getDsOrg());
			model.insertDataset(model.getServers()[index], dsElement);
			model.save();
		}


		// Refreshes the directory list view and clears its selection; if the view is not open,
		// findView returns null and the resulting exception is swallowed.
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		IWorkbenchPage page = window.getActivePage();
		try
		{
			DirectoryListView DirectoryView = (DirectoryListView) page.findView("com.ca.filemaster.views.directorylist");
			TreeViewer viewer = DirectoryView.getViewer();
			viewer.refresh();
			viewer.setSelection(new StructuredSelection(), true);			
		}
		catch (Exception e)
		{
			//Not Needed
		}
	
	}

	public Button getDirListInsert(){
		return dirListInsert;	
	}
	
	/**
	 * Turns each option check box into "Y" or "N" under a fixed key for the caller to read.
	 */
	public HashMap<String, Object> OptionValues(){
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("reuseOption", ReuseOptBtn.getSelection() ? "Y" : "N");
		map.put("writeCheck", WriteCheckBtn.getSelection() ? "Y" : "N");
		map.put("spannedRecords", SpanRecordsBtn.getSelection() ? "Y": "N");
		map.put("loadRestartable", LoadRestartBtn.getSelection() ? "Y": "N");
		map.put("eraseOnDelete", EraseDelBtn.getSelection() ? "Y": "N");
		map.put("multipleVolumes",  volumebtn.getSelection() ? "Y": "N");
		return map;
		
		
	}
	public String getCluster(){
		return DatasetName;
	}

	public String getComponentDSNData() {
		return dataText.getText();
	}

	public String getComponentDSNIndex() {
		return indexText.getText();
	}

	public String getVolumeData() {
		return VolDataText.getText();
	}

	public String getVolumeIndex() {
		return VolIndexText.getText();
	}

	public void setVolumeData(String volumeData) {
		VolDataText.setText(volumeData);
	}

	public void setVolumeIndex(String volumeIndex) {
		VolIndexText.setText(volumeIndex);		
	}
	public String getSMSStorage() {
		return SMSClassStorageText.getText();
	}


	public String getSMSData() {
		return SMSClassDataText.getText();
	}


	public String getSMSManagement() {
		return SMSClassManagementText.getText();
	}


	public String getVSAMFileType() {
		// Returns the first letter of the selected type, so KSDS, ESDS, RRDS and Linear give K, E,
		// R and L.
		return VSAMFileTypeText.getText().substring(0,1);
	}


	public boolean isSMSClass() {
		// True for SMS class placement, false for volume placement.
		return smsClassbtn.getSelection();
	}

	/**
	 * Returns the second page, adding it to the wizard first if it is not there yet.
	 */
	@Override
	public IWizardPage getNextPage() {
		// Page 2 is created on first request and added to whichever wizard owns this page, with
		// the cast chosen by the wizard type; later calls find the same instance by name.
		if(this.getWizard() instanceof com.ca.filemaster.ui.wizards.AllocateDatasetWizard){
			if(getWizard().getPage("allocateNewVSAMDataSetWizardPage2")==null){
				AllocateNewVSAMDataSetWizardPage2 newPage = new AllocateNewVSAMDataSetWizardPage2(server, this.DatasetName);
				((AllocateDatasetWizard)this.getWizard()).addPage(newPage);
		}
		// The lookup is by name, so page 2 must be registered under
		// allocateNewVSAMDataSetWizardPage2.
		return this.getWizard().getPage("allocateNewVSAMDataSetWizardPage2");
	}
		// Any other owning wizard is cast to AllocateNewVSAMDataSetWizard before the page is
		// added.
		if(getWizard().getPage("allocateNewVSAMDataSetWizardPage2")==null){
			AllocateNewVSAMDataSetWizardPage2 newPage = new AllocateNewVSAMDataSetWizardPage2(server, this.DatasetName);
			((AllocateNewVSAMDataSetWizard)this.getWizard()).addPage(newPage);
	}
	return this.getWizard().getPage("allocateNewVSAMDataSetWizardPage2");	}

	/**
	 * This method will initialize this page.
	 * @param dataSet
	 */
	public void updateDataSet(String dataSet) {
		// Can be called before createControl, in which case only DatasetName changes and
		// createControl later builds the defaults from it. Once the controls exist, it also resets
		// the label and both component names to the new cluster name with .DATA and .INDEX.
		this.DatasetName = dataSet;
		if (this.ClusterLabelData != null)
		{
			this.ClusterLabelData.setText(this.DatasetName);
		}
		if (this.dataText != null)
		{
			this.dataText.setText(this.DatasetName+ ".DATA");
		}
		if (this.indexText != null)
		{
			this.indexText.setText(this.DatasetName+ ".INDEX");
		}
	}


	/**
	 * This method will specify if INDEX option is available and hence have the text field of INDEX disabled.
	 * @param indexEnabled 
	 */
	public void indexEnabled(boolean indexEnabled) {
		// Called from the file type listener; it toggles the index volume field only under volume
		// placement, but it always tells page 2 whether an index is needed.
		indexText.setEnabled(indexEnabled);
		if(volumebtn.getSelection()){
		VolIndexText.setEnabled(indexEnabled);}
		indexNeeded = indexEnabled;
		((AllocateNewVSAMDataSetWizardPage2) getNextPage()).setIndexNeeded(indexNeeded);
	}

	/**
	 * This method is used to insert the selected DSN from the select dialog from the VSAM CreatePage into the modelDSNTextField
	 * @param value
	 */
	public void insertDSNToField (String value) {
		// setText fires the modify listener, so the page revalidates with the new model name.
		modelDataSetNameText.setText(value);
	}

	/**
	 * Applies a model data set to the page: with null it looks up the combo's name on the server,
	 * otherwise it uses the given model. Archived, non-VSAM and unknown-type models are rejected
	 * with an error dialog. An accepted model resets the volume and SMS fields, copies its
	 * placement, file type, volumes, SMS classes and options into the controls, and is handed to
	 * page 2. Unless the lookup fails, the name is then recorded in history.
	 */
	public void setModelParameters(FileMasterDataset model) {

		if (model == null)
		{
			modelDataSetName = modelDataSetNameText.getText();
			FileMasterDataset FMDataSet = CommonMFCalls.getFQDSN(modelDataSetName, "", server);
			// A lookup that leaves a return code other than "0" returns at once, leaving the page
			// unchanged and skipping the history update.
			if( !CommonMFCalls.RETURN_CODE.equals("0") ) { return;}
			modelDataset = FMDataSet;
		}
		else
		{
			modelDataset = model;
		}
		
		// A model whose volume reads ARCIVE is reported as archived and is not applied.
		if (modelDataset.getVolume().equalsIgnoreCase("ARCIVE")) {
			TT_ErrorDialog.openError(null, "Error",
					"Archived data set");
		} else {
			if (!modelDataset.getDsOrg().equalsIgnoreCase("VSAM")) {
				TT_ErrorDialog
				.openError(
						null,
						"Error",
						"Invalid model data set",
						new Throwable(
								"Model data set and new data set must have the same file type."));
			} else {
				// The accepted type codes are K, E, R, Y and N; below they map to the file type
				// combo, with R and Y both giving RRDS and N giving Linear.
				if (!(((FMPVSAMDataset) modelDataset).getDsType().equalsIgnoreCase("K")
						|| ((FMPVSAMDataset) modelDataset).getDsType().equalsIgnoreCase("E")
						|| ((FMPVSAMDataset) modelDataset).getDsType().equalsIgnoreCase("R") || ((FMPVSAMDataset) modelDataset).getDsType().equalsIgnoreCase("Y") || ((FMPVSAMDataset) modelDataset).getDsType().equalsIgnoreCase("N"))) {
					TT_ErrorDialog
					.openError(
							null,
							"Error",
							"Invalid model data set",
							new Throwable(
									"Model data set and new data set must have the same file type."));
				} else {
					// Clears the placement fields first, so values from an earlier model do not
					// remain where the new model has none.
					VolIndexText.setText("");
					VolDataText.setText("");
					SMSClassStorageText.setText("");
					SMSClassDataText.setText("");
					SMSClassManagementText.setText("");
					if (modelDataset.isSMSdataset()) {
						volumebtn.setSelection(false);
						smsClassbtn.setSelection(true);
					} else {
						volumebtn.setSelection(true);
						smsClassbtn.setSelection(false);
					}
					// Updates the enabled states to match the radio selection just set, since
					// setSelection does not fire selection events.
					CheckSMS();
					if (((FMPVSAMDataset) modelDataset).getDsType().equalsIgnoreCase("K")) {
						VSAMFileTypeText.select(0);
					} else if (((FMPVSAMDataset) modelDataset).getDsType().equalsIgnoreCase("E")) {
						VSAMFileTypeText.select(1);
					} else if (((FMPVSAMDataset) modelDataset).getDsType().equalsIgnoreCase("R") ||((FMPVSAMDataset) modelDataset).getDsType().equalsIgnoreCase("Y")) {
						VSAMFileTypeText.select(2);
					} else if (((FMPVSAMDataset) modelDataset).getDsType().equalsIgnoreCase("N")) {
						VSAMFileTypeText.select(3);
					}
					// The index volume is copied only if the model lists one; the data volume
					// field takes the first data volume entry.
					if(((FMPVSAMDataset) modelDataset).getIndexVolumes().size()>0){
					VolIndexText.setText(((FMPVSAMDataset) modelDataset).getIndexVolumes().get(0));}
					VolDataText.setText(((FMPVSAMDataset) modelDataset).getDataVolumes().get(0));
					SMSClassStorageText.setText(((FMPVSAMDataset) modelDataset).getSmsStorage());
					SMSClassDataText.setText(((FMPVSAMDataset) modelDataset).getSmsData());
					SMSClassManagementText.setText(((FMPVSAMDataset) modelDataset).getSmsManagement());
					// Multiple volumes is checked when either component has more than one volume.
					multiVolBtn.setSelection(((FMPVSAMDataset) modelDataset).getIndexVolumes().size()>1||((FMPVSAMDataset) modelDataset).getDataVolumes().size()>1);
					// Each option is checked unless the model's flag is N, ignoring case, so any
					// other value, including an empty one, turns it on.
					ReuseOptBtn.setSelection(!((FMPVSAMDataset) modelDataset).getReuse().equalsIgnoreCase("N"));
					WriteCheckBtn.setSelection(!((FMPVSAMDataset) modelDataset).getWriteCheck().equalsIgnoreCase("N"));
					SpanRecordsBtn.setSelection(!((FMPVSAMDataset) modelDataset).getSpanned().equalsIgnoreCase("N"));
					LoadRestartBtn.setSelection(!((FMPVSAMDataset) modelDataset).getLoadRestartable().equalsIgnoreCase("N"));
					EraseDelBtn.setSelection(!((FMPVSAMDataset) modelDataset).getErase().equalsIgnoreCase("N"));
					// Page 2 receives the model to fill in its own fields.
					nextPage.setModelParameters(modelDataset);
				}
			}
		}
		//history
		FMHistory.insertHistory(modelDataSetNameText,"modelVSAMDataSetNameList");
		// Reloads the history items so the new entry appears, then puts modelDataSetName back into
		// the combo; that is the name from the lookup branch, or the earlier value when a model
		// object was passed in.
		FMHistory.intializeComboBoxes(modelDataSetNameText,"modelVSAMDataSetNameList");
		modelDataSetNameText.setText(modelDataSetName);
	}
	
}
