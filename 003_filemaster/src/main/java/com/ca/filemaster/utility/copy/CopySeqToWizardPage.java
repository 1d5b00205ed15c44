/*
 * A wizard page that collects the target of a sequential copy (data set, member, volume,
 * disposition, allocation type and replace options), then builds and runs the copy request when
 * the wizard finishes. isPageComplete validates the fields against the "Copy Sequential From"
 * page. On its first successful pass it adds Finish, Next and keyboard listeners that record a
 * Preview or Finish action in map and show the summary page. doFinish uses that action: while it
 * is Preview, the first Finish press only relabels the button. Otherwise doConnection gathers the
 * source, target, layout and selection criteria from the sibling pages and runs RunGetCopyDS, and
 * handleResponse reports the XML reply. A successful run can then add data sets to the directory
 * list tree and saves combo history.
 */
package com.ca.filemaster.utility.copy;

import com.ca.filemaster.common.WizardButtons;
import com.ca.filemaster.common.CommonMFCalls;
import com.ca.filemaster.common.FMHistory;
import com.ca.filemaster.common.FMPreferences;
import com.ca.filemaster.common.FMServerTreeModel;
import com.ca.filemaster.common.FileMasterDataset;
import com.ca.filemaster.common.FileMasterMember;
import com.ca.filemaster.common.FileMasterServer;
import com.ca.filemaster.common.FileMasterWizard;
import com.ca.filemaster.common.Validator;
import com.ca.filemaster.runners.RunGetCopyDS;
import com.ca.filemaster.ui.wizards.ImportSelCritWizardPage;
import com.ca.filemaster.ui.wizards.MemberWizard;
import com.ca.filemaster.utilities.AllocateNewDataSetWizard;
import com.ca.filemaster.utilities.AllocateNewVSAMDataSetWizard;
import com.ca.filemaster.views.directorylist.DirectoryListView;
import com.ca.testingtools.common.XMLRequest;
import com.ca.testingtools.core.TT_TreeItem;
import com.ca.testingtools.ui.TextUtil;
import com.ca.testingtools.ui.dialogs.TT_ErrorDialog;
import com.ca.testingtools.ui.verifytoUpperCase;
import com.ca.testingtools.ui.wizards.TestingToolsWizardDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CopySeqToWizardPage extends FileMasterWizard implements
		SelectionListener {
	static final String cacopyright = "Copyright \u00a9 2016 Example Corp";
	Logger log = Logger.getLogger(CopySeqToWizardPage.class.getName());
	Level baseLevel = log.getLevel();
	/**
	 * Context help id that createControl registers for the page's parent composite.
	 */
	private final String CONTEXT_HELP_ID = "com.ca.filemaster.help.copySEQToWizardPage";

	Shell shell;

	private Label volSerialLabel;
	private Label toMemberLabel;

	private Combo toDataSetCombo;
	private Combo toMemberCombo;
    private Combo toVolumeCombo;

	private Button btnMemberSelect;

	private Button btnshr;
	private Button btnold;
	private Button btnmod;
	private Button btnnew;
	private Button btnpds;
	private Button btnseq;
	private Button btnvsam;
	private Button btnAllocate;
	private Button dirListInsert;
	private Button btnlikenamedMembers;
	/**
	 * Receives the source data set name in doFinish when the From page asks for directory list
	 * insertion.
	 */
	private FileMasterDataset fmDataset = new FileMasterDataset(null);
	private FMServerTreeModel model = FMServerTreeModel.getInstance();
	/**
	 * Rebuilt by doConnection on every run; doFinish later hands it to insertIntoDirecotryList.
	 */
	FileMasterDataset datasetfrom = new FileMasterDataset(null);
	FileMasterDataset datasetto = new FileMasterDataset(null);
	/**
	 * Cleared by handleResponse when the reply carries a return code above 4; doFinish then skips
	 * all directory list insertion.
	 */
	private boolean performCopy = true;
	/**
	 * Member name that insertIntoDirecotryList adds under the inserted data set, only when the
	 * string is non-empty.
	 */
	private String memberList = "";
	/**
	 * In createControl, the directory list checkbox is created only when this flag is false.
	 */
	private boolean isCopySeqWizard;
	private FileMasterServer server;
	/**
	 * Holds the "Action" entry, "Preview" or "Finish", shared by the button and key listeners and
	 * by doFinish; createControl creates it.
	 */
	protected Map<String, String> map;

	protected FileMasterDataset dataSet;

	protected FileMasterMember member;

	/**
	 * Positional list passed to RunGetCopyDS: source at 0, target at 1 and, when a layout applies,
	 * the layout data set at 2.
	 */
	ArrayList<FileMasterDataset> datasetsList = new ArrayList<FileMasterDataset>();
	ArrayList<FileMasterMember> membersList = new ArrayList<FileMasterMember>();
	FileMasterMember layoutMembers = new FileMasterMember(null);
	FileMasterDataset layoutDataset = new FileMasterDataset(null);
	/**
	 * doConnection inserts the joined selection criteria text at index 0 before each request.
	 */
	ArrayList<String> selCrit = new ArrayList<String>();

	/**
	 * "Y" or "N" flag sent to RunGetCopyDS; set by the like-named members checkbox and by
	 * getOptions.
	 */
	private String ReplaceMem = "N";

	private Button btnduplicateKeys;
	/**
	 * "Y" or "N" flag for replacing KSDS duplicate keys; set only by its checkbox in
	 * widgetSelected.
	 */
	private String replaceKSDSDupKeys = "N";
	/**
	 * isPageComplete runs on every keystroke, so this flag makes sure the preview listeners are
	 * attached only once.
	 */
	private boolean previewListenersAdded = false;


	/**
	 * @coverage Constructor for Copy Sequential To Wizard Page
	 **/
	public CopySeqToWizardPage(String pageName, FileMasterServer server,
			FileMasterDataset dataSet, boolean isCopySeqWizard) {

		// The description passed up is empty. The dataSet kept here supplies the source DSORG in
		// doConnection.
		super(pageName, "", server);
		this.server = server;
		this.dataSet = dataSet;
		setTitle("Copy Sequential To");
	}

	/**
	 * @coverage Create the top level control
	 * */

	public void createControl(final Composite parent) {
		PlatformUI
				.getWorkbench()
				.getHelpSystem()
				.setHelp(
						parent,
						CONTEXT_HELP_ID);
		// map must exist before any listener calls getAction or setAction, which read and write it
		// without a null check.
		map = new HashMap<String, String>();
		// super.createControl must run before createDataSet, because createDataSet fills the
		// inherited dataSetComposite and dataSetCombo that the rest of this method builds on.
		super.createControl(parent);
		super.createDataSet();
		// The inherited data set combo serves as the target data set field.
		this.toDataSetCombo = this.dataSetCombo;
		// Loads history under the same key that doFinish writes to, so earlier targets appear in
		// the list.
		FMHistory.intializeComboBoxes(this.toDataSetCombo, "ToDatasetListCopySEQ");
		toMemberLabel = new Label(this.dataSetComposite, SWT.NONE);
		toMemberLabel.setText("Membe&r name:");

		toMemberCombo = new Combo(this.dataSetComposite, SWT.NONE);
		toMemberCombo.setLayoutData(this.data);
		// Member names are capped at 8 characters, and the verify listener below forces upper
		// case.
		toMemberCombo.setTextLimit(8);
		GridData gd_toMemberComboo = new GridData(SWT.FILL, SWT.FILL, false,
				false, 1, 1);
		gd_toMemberComboo.widthHint = 107;
		// Each edit re-runs isPageComplete through modifyText, so validation and button state
		// follow the text as it is typed.
		toMemberCombo.addModifyListener(this);
		toMemberCombo.addVerifyListener(new verifytoUpperCase());
		FMHistory.intializeComboBoxes(this.toMemberCombo, "ToMemberListCopySeq");

		btnMemberSelect = new Button(this.dataSetComposite, SWT.NONE);
		btnMemberSelect.setText("S&elect...");
		btnMemberSelect.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				FileMasterDataset dataSet = new FileMasterDataset(null);
				dataSet.setName(toDataSetCombo.getText());
				member = new FileMasterMember(null);
				member.setName(toMemberCombo.getText());
				// Resolves the typed data set and volume through CommonMFCalls. The result is kept
				// in the inherited fmdataset field, which doFinish reuses when its name matches
				// the target.
				fmdataset = CommonMFCalls
						.getFQDSN(toDataSetCombo.getText(), toVolumeCombo.getText(),
								server);
				// The member selection wizard opens only when the lookup returned a non-empty
				// name.
				if (!fmdataset.getName().isEmpty()) {
					WizardDialog dialog = new WizardDialog(
							getShell(),
							new MemberWizard(member, fmdataset, server, true));
					dialog.create();
					dialog.open();
				}

			}
		});

		// An empty label takes a grid cell so the volume label starts on the next row.
		new Label(this.dataSetComposite, SWT.NONE);

		/**
		 * @dependencies for volume serial label and entry
		 **/

		volSerialLabel = new Label(this.dataSetComposite, SWT.NONE);
		volSerialLabel.setText("&Volume serial:");

		toVolumeCombo = new Combo(this.dataSetComposite, SWT.BORDER);
		TextUtil.setWidth(this.toVolumeCombo, 37);

		// Volume serials are limited to 6 characters and forced to upper case.
		this.toVolumeCombo.setTextLimit(6);
		this.toVolumeCombo.addModifyListener(this);
		this.toVolumeCombo.addVerifyListener(new verifytoUpperCase());
		FMHistory.intializeComboBoxes(this.toVolumeCombo, "ToVolumeListCopySeq");
		this.toVolumeCombo.setLayoutData(this.data);

	    new Label(this.dataSetComposite, SWT.NONE);
		new Label(this.dataSetComposite, SWT.NONE);

		createDispGroup();

		createAllocationGroup();

		createOptionsGroup();

		// doFinish null-checks this checkbox because it exists only on this branch.
		if (!isCopySeqWizard) {
			dirListInsert = new Button(container, SWT.CHECK);
			dirListInsert.setText("Add to Director&y List view");
		}
		// Called for its side effects: it sets the error message and enables or disables the NEW,
		// member Select and allocation buttons for the initial field values.
		this.isPageComplete();
		this.setControl(container);

		// The allocation buttons stay disabled until NEW is chosen.
		toggleAllocationGroup(false);
		ReplaceMem = "N";
	}

	/**
	 * @coverage Create Disposition Group
	 **/

	public void createDispGroup() {
		Group disp_grp = new Group(container, SWT.NONE);
		disp_grp.setText("Disposition");
		disp_grp.setLayout(new GridLayout(5, false));
		GridData gd_disp = new GridData(SWT.FILL, SWT.TOP, true, false);
		disp_grp.setLayoutData(gd_disp);

		btnshr = new Button(disp_grp, SWT.RADIO);
		btnshr.addSelectionListener(this);
		btnshr.setText("S&HR");
		// SHR is selected by default. getDisp returns SHR whenever neither OLD nor MOD is
		// selected.
		btnshr.setSelection(true);

		btnold = new Button(disp_grp, SWT.RADIO);
		btnold.setText("&OLD");
		btnold.addSelectionListener(this);

		btnmod = new Button(disp_grp, SWT.RADIO);
		btnmod.setText("&MOD");
		btnmod.addSelectionListener(this);

		btnnew = new Button(disp_grp, SWT.RADIO);
		btnnew.addSelectionListener(this);
		btnnew.addSelectionListener(this);
		btnnew.setText("N&EW");
		// NEW starts disabled; isPageComplete enables it once the superclass reports the page
		// complete.
		btnnew.setEnabled(false);

	}

	/**
	 * @coverage Create Allocation Group
	 **/
	public void createAllocationGroup() {
		Group grpnewAllocation = new Group(container, SWT.NONE);
		grpnewAllocation.setText("New Allocation");
		grpnewAllocation.setLayout(new GridLayout(5, false));
		GridData gd_new_alloc = new GridData(SWT.FILL, SWT.TOP, true, false);
		grpnewAllocation.setLayoutData(gd_new_alloc);

		btnpds = new Button(grpnewAllocation, SWT.RADIO);
		// Only PDS and the Allocate button notify widgetSelected. SEQ and VSAM are read only when
		// Allocate is pressed.
		btnpds.addSelectionListener(this);
		btnpds.setText("&PDS");

		btnseq = new Button(grpnewAllocation, SWT.RADIO);
		btnseq.setText("SE&Q");
		// SEQ is the default allocation type, so Allocate opens the sequential wizard unless PDS
		// or VSAM is picked.
		btnseq.setSelection(true);

		btnvsam = new Button(grpnewAllocation, SWT.RADIO);
		btnvsam.setText("VS&AM");

		btnAllocate = new Button(grpnewAllocation, SWT.PUSH);
		btnAllocate.addSelectionListener(this);
		btnAllocate
				.setToolTipText("Output dataset does not currently exist and will be allocated before proceeding with the copy");
		btnAllocate.setText("Allo&cate...");
	}

	/**
	 * @coverage Create Options Group for Copy operation
	 **/
	public void createOptionsGroup() {
		Group optionsGroup = new Group(container, SWT.NONE);
		optionsGroup.setText("Options");
		optionsGroup.setLayout(new GridLayout(1, false));
		GridData gd_options = new GridData(SWT.FILL, SWT.TOP, true, false);
		optionsGroup.setLayoutData(gd_options);

		// Both checkboxes route to widgetSelected, which tells them apart by their label text.
		btnduplicateKeys = new Button(optionsGroup, SWT.CHECK);
		btnduplicateKeys.setText("Replace duplicate &keys in KSDS");
		btnduplicateKeys.addSelectionListener(this);

		btnlikenamedMembers = new Button(optionsGroup, SWT.CHECK);
		btnlikenamedMembers.setText("&Replace like-named members");
		btnlikenamedMembers.addSelectionListener(this);
	}

	/**
	 * @coverage Re-evaluates page completeness when a field changes
	 * */

	public void modifyText(final ModifyEvent e) {
		// Updates the wizard's completion state; this also refreshes the enabled state of the
		// page's buttons.
		setPageComplete(isPageComplete());
	}

	/**
	 * @coverage method to check whether the page is complete or not
	 **/

	public boolean isPageComplete() {

		// Reset on each call; the checks below append messages, each ending in a newline.
		error = "";

		// A target equal to the From page's data set name, ignoring case and surrounding spaces on
		// the target, fails at once. For example, "A.B" against "a.b " fails. This needs a page
		// registered as "Copy Sequential From" of type CopySeqFromWizardPage.
		if (((CopySeqFromWizardPage) getWizard().getPage(
				"Copy Sequential From")).getFromDataSetName()
				.equalsIgnoreCase(this.toDataSetCombo.getText().trim())) {
			setErrorMessage("Duplicate From and To data set names");
			return false;
		}

		// Until createControl has built these widgets, the page reports incomplete.
		if (btnMemberSelect != null && btnnew != null && toVolumeCombo != null) {

			// Clearing NEW also disables it and the allocation group. Only the superclass check
			// below can re-enable NEW.
			if (!btnnew.getSelection()) {
				btnnew.setEnabled(false);
				toggleAllocationGroup(false);
			}

			// A selected, enabled NEW adds the NEWDS_ALLOC message.
			if (btnnew.isEnabled() && btnnew.getSelection()) {
				error = error + Validator.errorMsg[Validator.NEWDS_ALLOC] + "\n";
			}

			// Acts on the member validator's result codes. 0 disables Select; 6 adds that code's
			// message and disables it. 7 enables Select only when the data set also validates with
			// NO_ERROR.
			switch (Validator.member(this.toMemberCombo.getText(), false)) {
			case 0:
				btnMemberSelect.setEnabled(false);
				break;
			case 6:
				error = error
						+ Validator.errorMsg[Validator.member(
								this.toMemberCombo.getText(), false)] + "\n ";
				btnMemberSelect.setEnabled(false);
				break;
			case 7:
				if (Validator.dataset(this.toDataSetCombo.getText(), true) == Validator.NO_ERROR) {
					btnMemberSelect.setEnabled(true);
				}
			}

			// An empty member field with a valid data set also enables Select, so a member can be
			// picked from the list.
			if (this.toMemberCombo.getText().trim().length() == 0
					&& Validator.dataset(this.toDataSetCombo.getText(), true) == Validator.NO_ERROR) {
				btnMemberSelect.setEnabled(true);
			}

			// Only volume code 9 adds a message; other codes leave the error text unchanged.
			switch (Validator.volume(this.toVolumeCombo.getText(), false)) {
			case 9:
				error = error + ""
						+ Validator.errorMsg[Validator.volume(this.toVolumeCombo.getText(), false)]
						+ "\n ";
			}

			// The superclass decides completeness; when it passes, NEW becomes selectable and a
			// selected NEW turns the allocation group back on.
			if (super.isPageComplete() == true) {
				btnnew.setEnabled(true);
				if (btnnew.getSelection()) {
					toggleAllocationGroup(true);
				}

				if (getErrorMessage() == null && dataSetCombo.getText() != "") {

					// With preview disabled in preferences, the page is complete and no preview
					// listeners are installed.
					if (FMPreferences.disabledPreview()) {
						return true;
					} else if (!previewListenersAdded) {
						// Set before the listeners are attached, so the next call skips this
						// block.
						previewListenersAdded = true;

						// A Finish press defaults the action to Preview when none is set, then
						// fills and shows the "Copy SEQ Summary" page.
						WizardButtons.getButton(this.getWizard()
								.getContainer(), IDialogConstants.FINISH_ID)
								.addListener(SWT.MouseUp, new Listener() {
									@Override
									public void handleEvent(Event event) {

										if (map.get("Action") == null) {
											map.put("Action", "Preview");
										}
										displaySummaryPage();
									}

									private void displaySummaryPage() {

										((CopySequentialSummaryPage) getWizard()
												.getPage("Copy SEQ Summary"))
												.presetText();
										getWizard()
												.getContainer()
												.showPage(
														(CopySequentialSummaryPage) getWizard()
																.getPage("Copy SEQ Summary"));
									}

								});

						// A Next press that leads to the summary page switches the action to
						// Finish, so doFinish will run the copy.
						WizardButtons.getButton(this.getWizard()
								.getContainer(), IDialogConstants.NEXT_ID)
								.addListener(SWT.MouseUp, new Listener() {

									@Override
									public void handleEvent(Event event) {

										IWizardPage currentPage = getWizard()
												.getContainer().getCurrentPage();
										IWizardPage nextPage = currentPage
												.getNextPage();
										if (nextPage instanceof CopySequentialSummaryPage) {

											setAction("Finish");

										}

									}
								});

						// Keyboard paths that mirror the buttons. Alt+P and Alt+N match the Finish
						// and Next mnemonics, and Enter acts on whichever button is the shell's
						// default.
						getWizard().getContainer().getShell()
								.addTraverseListener(new TraverseListener() {

									public void keyTraversed(TraverseEvent event) {

										if (event.stateMask == SWT.ALT) {

											if (event.character == 'p'
													|| event.character == 'P') {
												setAction("Finish");
												((CopySequentialSummaryPage) getWizard()
														.getPage("Copy Summary"))
														.presetText();
												getWizard()
														.getContainer()
														.showPage(
																getWizard().getPage(
																		"Copy Summary"));
											}

											if (event.character == 'n'
													|| event.character == 'N') {
												IWizardPage currentPage = getWizard()
														.getContainer().getCurrentPage();
												IWizardPage nextPage = currentPage
														.getNextPage();
												if (nextPage instanceof CopySequentialSummaryPage) {

													setAction("Finish");

												}
											}

										}

										// Enter is ignored while a Text control has focus;
										// otherwise the action depends on the default button's
										// label.
										if (event.character == SWT.CR) {

											if (!(Display.getCurrent()
													.getFocusControl() instanceof Text)) {

												if (((Shell) event.widget)
														.getDefaultButton()
														.getText().equals("&Preview")) {
													if (getAction() == null) {
														setAction("Preview");
													}
													((CopySequentialSummaryPage) getWizard()
															.getPage("Copy Summary"))
															.presetText();
													getWizard()
															.getContainer()
															.showPage(
																	getWizard().getPage("Copy Summary"));
												}

												// Back as the default button while the action is
												// Finish restores the &Preview label and action, so
												// the next Finish press only previews again.
												if (((Shell) event.widget)
														.getDefaultButton()
														.getText()
														.equals("< &Back")
														&& getAction() == "Finish") {

													WizardButtons.getButton(getWizard()
															.getContainer(), IDialogConstants.FINISH_ID)
															.setText("&Preview");
													setAction("Preview");
												}

												if (((Shell) event.widget)
														.getDefaultButton()
														.getText()
														.equals("&Next >")) {
													IWizardPage currentPage = getWizard()
															.getContainer()
															.getCurrentPage();
													IWizardPage nextPage = currentPage
															.getNextPage();
													if (nextPage instanceof CopySequentialSummaryPage) {

														setAction("Finish");

													}
												}
											}
										}

									}
								});

					}

					// Complete only on the path where the superclass check passed and no error
					// message is shown.
					return true;

				}
			} else if (error.contains("Missing")) {
				// An error containing "Missing" disables NEW and the allocation buttons while the
				// page is incomplete.
				btnnew.setEnabled(false);
				toggleAllocationGroup(false);
			}
		} else
			return false;
		// Reached when the superclass check fails or an error message is showing.
		return false;
	}

	/**
	 * @return flag for page status
	 */
	public String getAction() {
		// Returns null until a listener or doFinish has stored an action.
		return map.get("Action");
	}

	public void setAction(String string) {

		map.put("Action", string);

	}

	/**
	 * @coverage returns next page pointer
	 **/

	public IWizardPage getNextPage() {
		// The next page is always the wizard's "Options" page, which doFinish also casts to
		// SeqSelectionCrtLayoutWizardPage.
		return ((SeqSelectionCrtLayoutWizardPage) getWizard().getPage(
				"Options"));
	}

	/**
	 * @return whether the wizard can proceed to next page or not
	 * */
	public boolean canFlipToNextPage() {
		// Recomputes completeness, with its widget side effects, each time the wizard asks.
		return this.isPageComplete();
	}

	public void widgetDefaultSelected(final SelectionEvent e) {

	}

	/**
	 * @coverage Handles selection of the page's buttons
	 **/

	public void widgetSelected(final SelectionEvent e) {

		// Every listener registered through this class is a Button, and the handler dispatches on
		// label text. Changing a button label means changing the matching string here.
		Widget source = e.widget;

		if (((Button) source).getText().equals("Allo&cate...")) {
			// Only the selected radio decides which allocation wizard opens. The target name is
			// passed trimmed to the PDS and SEQ wizards and untrimmed to the VSAM wizard.
			if (btnvsam.getSelection() == true) {
				dialog = new TestingToolsWizardDialog(getShell(),
						new AllocateNewVSAMDataSetWizard(toDataSetCombo
								.getText(), server, ""));
				dialog.create();
				dialog.open();

			} else if (btnpds.getSelection() == true) {
				dialog = new TestingToolsWizardDialog(getShell(),
						new AllocateNewDataSetWizard(true, toDataSetCombo
								.getText().trim(), false, server, ""));
				dialog.create();
				dialog.open();

			} else if (btnseq.getSelection() == true) {
				// The sequential allocation also receives the From page's data set name, read
				// through getPreviousPage.
				dialog = new TestingToolsWizardDialog(getShell(),
						new AllocateNewDataSetWizard(false, toDataSetCombo
								.getText().trim(), false, server, ((CopySeqFromWizardPage) getPreviousPage())
								.getFromDataSetName()));
				dialog.create();
				dialog.open();
			}
		}

		else if (((Button) source).getText().equals("S&HR")
				|| ((Button) source).getText().equals("&OLD")
				|| ((Button) source).getText().equals("&MOD")) {
			// SHR, OLD and MOD all use an existing data set, so the allocation buttons are turned
			// off.
			toggleAllocationGroup(false);
		}

		else if (((Button) source).getText().equals("N&EW")) {
			// NEW turns allocation on, and completeness is recomputed because isPageComplete adds
			// the NEWDS_ALLOC message for it.
			toggleAllocationGroup(true);
			setPageComplete(isPageComplete());
		}
		
		else if(((Button) source).getText().equals("Replace duplicate &keys in KSDS")){
			// Stores the checkbox state as "Y" or "N" for the runner.
			if(btnduplicateKeys.getSelection()){
				replaceKSDSDupKeys = "Y";
			} else {
				replaceKSDSDupKeys = "N";
			}
		}

		else if (((Button) source).getText().equals("&Replace like-named members")) {
			if (btnlikenamedMembers.getSelection()) {
				ReplaceMem = "Y";
			} else {
				ReplaceMem = "N";
			}
		}
	}

	private void toggleAllocationGroup(final boolean enabled) {

		// Does nothing until createAllocationGroup has built all four buttons, since
		// isPageComplete and setDisp can call it earlier.
		if (btnpds != null && btnseq != null && btnvsam != null && btnAllocate != null) {
			btnpds.setEnabled(enabled);
			btnseq.setEnabled(enabled);
			btnvsam.setEnabled(enabled);
			btnAllocate.setEnabled(enabled);
		}
	}

	/**
	 * @coverage sets the disposition value
	 **/

	public void setDisp(final String disp) {

		// Only "SHR", in any case, changes the radios; other values leave the selection as it is.
		if (disp.equalsIgnoreCase("SHR")) {
			btnshr.setSelection(true);
			btnold.setSelection(false);
			btnmod.setSelection(false);
			btnnew.setSelection(false);
		}

		// Allocation is turned off and completeness recomputed for any value.
		toggleAllocationGroup(false);
		setPageComplete(isPageComplete());

	}

	public boolean doFinish() {

		// Clears a static value shared with ImportSelCritWizardPage before each finish attempt.
		ImportSelCritWizardPage.conditions = "";
		// First stage of a two-stage finish. While the action is Preview, the button is relabelled
		// &Finish and false keeps the wizard open; the next press runs the copy.
		if (getAction() == "Preview") {

			setAction("Finish");
			WizardButtons.getButton(this.getWizard().getContainer(), IDialogConstants.FINISH_ID).setText(
							"&Finish");
			return false;
		}

		XMLRequest xml;
		// Sends the copy request and reports the reply; handleResponse may clear performCopy here.
		xml = doConnection();
		handleResponse(xml);
		
	    // The target is added to the directory list only when the checkbox exists and is checked,
	    // and the copy was not stopped by a return code above 4.
	    if(dirListInsert != null)
			if (dirListInsert.getSelection() && performCopy) {
				String dsORG;
				FileMasterDataset FMDataSet;
				// Reuses the data set resolved by the member Select button when its name matches
				// the target, avoiding a second lookup. A blank DSORG falls back to the file type.
				if (fmdataset != null && fmdataset.getName().equalsIgnoreCase(this.dataSetCombo.getText().trim()))
				{
					dsORG = fmdataset.getDsOrg();
					if (dsORG.trim().isEmpty()) {
						dsORG = fmdataset.getFileType();
					}
				} else {
					// Otherwise asks the server. A RETURN_CODE of "0" means success, and any other
					// value shows its message and leaves DSORG empty.
					FMDataSet = CommonMFCalls.getFQDSN(this.dataSetCombo.getText(), this.toVolumeCombo.getText(), this.server);
					if (CommonMFCalls.RETURN_CODE.equals("0")) {
						dsORG = FMDataSet.getDsOrg();
						if (dsORG.trim().isEmpty()) {
							dsORG = FMDataSet.getFileType();
						}
					} else {
						TT_ErrorDialog.openError(null, "Error",
								"Return Code: " + CommonMFCalls.RETURN_CODE, new Throwable(CommonMFCalls.MESSAGE));
						dsORG = "";
					}
				}
				// An empty DSORG shows this error, but the target is still inserted, with an empty
				// DSORG.
				if (dsORG.isEmpty()) {
					TT_ErrorDialog.openError(null, "Error", "Archived data set");
				}
				datasetto.setDsOrg(dsORG);
				insertIntoDirecotryList(datasetto);
			}
   
	    // The source is inserted when the From page's own checkbox asks for it; the previous page
	    // must be a CopySeqFromWizardPage.
	    if (((CopySeqFromWizardPage)this.getPreviousPage()).dirListInsertFrom()  && performCopy) {

			fmDataset.setName(((CopySeqFromWizardPage) getWizard().getPage(
					"Copy Sequential From")).getFromDataSetName());
			insertIntoDirecotryList(datasetfrom);
		}

		// Saves each combo's history under the same keys createControl loads from, so the values
		// reappear next time.
		FMHistory
				.insertHistory(((CopySeqFromWizardPage) getWizard().getPage(
						"Copy Sequential From")).getFromVolumeCombo(), "FromVolumeListCopySeq");
		FMHistory.insertHistory(toDataSetCombo, "ToDatasetListCopySEQ");
		
		FMHistory.insertHistory(toVolumeCombo, "ToVolumeListCopySeq");
		FMHistory.insertHistory(toMemberCombo, "ToMemberListCopySeq");
		
		// Layout history is saved only when the Options page has created both of its combos.
		if(((SeqSelectionCrtLayoutWizardPage) this.getNextPage()).getDataSetCombo() != null && ((SeqSelectionCrtLayoutWizardPage) this.getNextPage()).getMemberCombo() != null) {
			FMHistory
			.insertHistory(
					((SeqSelectionCrtLayoutWizardPage) this.getNextPage())
					.getDataSetCombo(),
					"SeqCopyLayoutPageDatasetList");

			FMHistory
			.insertHistory(
					((SeqSelectionCrtLayoutWizardPage) this.getNextPage())
					.getMemberCombo(), "SeqCopyLayoutPageMemberList");
		}
		// true lets the wizard close, even after an error reply.
		return true;
	}

	private void handleResponse(final XMLRequest xml) {

		ArrayList<String> contentAL = new ArrayList<String>();
		// A null reply shows nothing.
		if (xml != null) {

			Element element = xml.getRoot();
			// errorlevel "0" means the request was processed; the reply then holds either report
			// lines or a message with a return code.
			if (element.getAttribute("errorlevel").equalsIgnoreCase("0")) {

				NodeList nodes = element.getElementsByTagName("Line");
				NodeList message = element.getElementsByTagName("Message");
				NodeList retCode = element.getElementsByTagName("ReturnCode");
				String message1 = "";

				// No Line elements: all Message texts are joined with no separator and shown with
				// the first ReturnCode.
				if (nodes.getLength() == 0) {
					for (int i = 0; i < message.getLength(); i++) {
						Node msgNode = message.item(i);
						Element msgElement = (Element) msgNode;
						message1 = message1 + getTagValue("Message", msgElement);
					}

					Node rcNode = retCode.item(0);
					Element rcElement = (Element) rcNode;
					String returnCode = getTagValue("ReturnCode", rcElement);
					TT_ErrorDialog.openError(null, "Error",
							"Return Code: " + returnCode,
							new Throwable(message1));

					// A return code above 4 stops directory insertion. For example, "8" clears
					// performCopy, while "4" shows the dialog but lets insertion run.
					int returnCodeInt = Integer.parseInt(returnCode);
					if (returnCodeInt > 4) {
						performCopy = false;
					}
					return;
				}

				// Each Line's text is collected in document order and sent to the reports view as
				// one array.
				for (int i = 0; i < nodes.getLength(); i++) {
					Element lineElement = (Element) nodes.item(i);
					String line = new String();
					line = getTagValue("Line", lineElement);
					contentAL.add(line);
				}
				
				super.updateReportsView(contentAL
						.toArray(new String[contentAL.size()]));
			}

			else {
				// A non-zero errorlevel shows the msg and reason attributes, with '+' turned into
				// spaces. For example, "A+B" becomes "A B".
				TT_ErrorDialog
						.openError(null, "Error", "Return Code: " + element
								.getAttribute("errorlevel"), new Throwable(element
								.getAttribute("msg").replace("+", " ")
								+ ". "
								+ element.getAttribute("reason").replace("+", " ")));
			
			}

		}

	}

	/**
	 * Ignores sTag and returns the node value of the element's first child, its text. For example,
	 * <Line>ABC</Line> gives "ABC" and <Line/> gives "".
	 */
	private static String getTagValue(final String sTag, final Element eElement) {
		NodeList nlList = eElement.getChildNodes();
		Node nValue = nlList.item(0);
		if (nValue != null)
			return nValue.getNodeValue();

		return "";
	}

	private XMLRequest doConnection() {
		// All request lists are rebuilt here, so each finish sends only the current field values.
		datasetsList = new ArrayList<FileMasterDataset>();
		datasetfrom = new FileMasterDataset(null);
		datasetfrom.setName(((CopySeqFromWizardPage) getWizard().getPage("Copy Sequential From")).getFromDataSetName());
		// The source DSORG comes from the data set given to the constructor, not from the From
		// page.
		datasetfrom.setDsOrg(dataSet.getDsOrg());
		datasetfrom.setVolume(((CopySeqFromWizardPage) getWizard().getPage("Copy Sequential From")).getFromVolumeCombo().getText());
		datasetsList.add(0, datasetfrom);
		datasetto = new FileMasterDataset(null);
		// Reads this page's own fields through the wizard's "Copy Sequential To" lookup, so the
		// page must be registered under that name.
		datasetto.setName(((CopySeqToWizardPage) getWizard().getPage("Copy Sequential To")).getToDataSetCombo().getText());
		datasetto.setVolume(((CopySeqToWizardPage) getWizard().getPage("Copy Sequential To")).getToVolumeCombo().getText());
		datasetsList.add(1, datasetto);
		membersList = new ArrayList<FileMasterMember>();
		// Exactly one member entry is sent: the target member, with an empty new name.
		FileMasterMember memberTo = new FileMasterMember(null);
		memberTo.setName(((CopySeqToWizardPage) getWizard().getPage("Copy Sequential To")).getToMemberCombo().getText());
		memberTo.setNewName("");
		membersList.add(memberTo);
		String disposition = ((CopySeqToWizardPage) getWizard().getPage("Copy Sequential To")).getDisp();
		// Maps getDisp's enum name to the one-letter code sent to the runner. For example, MOD
		// becomes "M" and SHR becomes "S".
		switch (DispositionEnum.valueOf(disposition)) {
		case MOD:
			disposition = "M";
			break;
		case NEW:
			disposition = "N";
			break;
		case OLD:
			disposition = "O";
			break;
		case SHR:
			disposition = "S";
			break;
		}
		// In layout view mode, an entry such as "A.B(C)" splits at the first parentheses into data
		// set "A.B" and member "C". "(none)" still adds an empty layout data set at index 2.
		if (((SelectionCrtLayoutWizardPage) getWizard().getPage("Options")).isLayoutView()) {
			String layout = ((SelectionCrtLayoutWizardPage) getWizard().getPage("Options")).getLayoutViewCombo();
			layout = layout.equals("(none)") ? "" : layout;
			if (layout.length() > 0) {
				int left = layout.indexOf("(");
				int right = layout.indexOf(")");
				this.layoutDataset.setName(layout.substring(0, left));
				datasetsList.add(2, layoutDataset);
				this.layoutMembers.setName(layout.substring(left + 1, right));
			} else {
				this.layoutDataset.setName("");
				datasetsList.add(2, layoutDataset);
				this.layoutMembers.setName("");
			}
		} else if (((SelectionCrtLayoutWizardPage) getWizard().getPage("Options"))
				.isDSN()) {
			// In DSN mode, the layout data set and member come straight from the Options page.
			// With neither mode, index 2 is not added and layoutMembers keeps its previous name.
			this.layoutDataset.setName(((SelectionCrtLayoutWizardPage) getWizard().getPage("Options")).getLayoutDataset());
			datasetsList.add(2, layoutDataset);
			this.layoutMembers.setName(((SelectionCrtLayoutWizardPage) getWizard().getPage("Options")).getLayoutMember());
		}

		// Fires the criteria validate button with messages suppressed, so the criteria are checked
		// before their content is read.
		if (((SelectionCrtLayoutWizardPage) getWizard().getPage("Options")).genSelCriteriaBox.validateButton != null
				&& ((SelectionCrtLayoutWizardPage) getWizard().getPage("Options")).genSelCriteriaBox.validateButton
						.isEnabled()) {
			((SelectionCrtLayoutWizardPage) getWizard().getPage("Options")).genSelCriteriaBox.displayMessage = false;
			((SelectionCrtLayoutWizardPage) getWizard().getPage("Options")).genSelCriteriaBox.validateButton
					.notifyListeners(SWT.Selection, new Event());
		}

		// Joins the criteria lines, each followed by CRLF. For example, lines "A" and "B" give
		// "A\r\nB\r\n".
		String selCritContent = "";
		for (int i = 0; i < ((SelectionCrtLayoutWizardPage) getWizard().getPage("Options")).genSelCriteriaBox
				.getContent().size(); i++) {
			selCritContent += ((SelectionCrtLayoutWizardPage) getWizard().getPage("Options")).genSelCriteriaBox
					.getContent().get(i) + "\r\n";
		}
		this.selCrit.add(0, selCritContent);
		RunGetCopyDS runner = new RunGetCopyDS(server, datasetsList,
				membersList, ReplaceMem, replaceKSDSDupKeys, disposition, layoutMembers, selCrit, "SEQ");
		// BusyIndicator.showWhile runs the runner on the UI thread and returns when it ends, so
		// getXml can be read right after.
		BusyIndicator.showWhile(PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow().getShell().getDisplay(), runner);
		return runner.getXml();
	}

	public String getOptions() {

		// Sets ReplaceMem as a side effect, so calling this overrides the flag from the checkbox
		// handler. Returns text for the summary, or "" when unchecked.
		if (btnlikenamedMembers.getSelection()) {
			ReplaceMem = "Y";
			return "Replace liked-named members";
		} else {
			ReplaceMem = "N";
			return "";
		}
	}

	public void insertDSNToField(String value) {
		toDataSetCombo.setText(value);

	}

	public void insertMemberToField(String value) {
		toMemberCombo.setText(value);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setVisible(boolean visible) {
		// Puts the cursor in the target data set field whenever the page is shown or hidden.
		super.setVisible(visible);
		toDataSetCombo.setFocus();
	}

	/**
	 * @return Returns the toDataSetCombo.
	 */
	public Combo getToDataSetCombo() {
		return toDataSetCombo;
	}

	/**
	 * @return Returns the toMemberCombo.
	 */
	public Combo getToMemberCombo() {
		return toMemberCombo;
	}

	public Combo getToVolumeCombo() {
		return this.toVolumeCombo;
	}

	public String getDisp() {
		if (btnold.getSelection())
			return DispositionEnum.OLD.name();
		else if (btnmod.getSelection())
			return DispositionEnum.MOD.name();
		else
			return DispositionEnum.SHR.name();

	}

	/**
	 * The names match getDisp's results and doConnection's switch, which turns each one into its
	 * one-letter code.
	 */
	public enum DispositionEnum {
		MOD, NEW, OLD, SHR;

	}

	public void insertIntoDirecotryList(FileMasterDataset dataset) {
		TT_TreeItem dsItem = null;
		int index = 0;
		// Finds this page's server in the tree model by name; index stays 0 when no name matches.
		for (int i = 0; i < model.getServers().length; i++) {
			if (model.getServers()[i].getName().equals(server.getName())) {
				index = i;
				break;
			}
		}

		// Adds the data set element and tree node only when the data set is not already under that
		// server, keeping the tree free of duplicates.
		if ((dsItem = model.findObjectInTree(dataset, model.getServers()[index])) == null) {
			Element dsElement = model.addDataset(server.getElement(),
					dataset.getName(), "", "", "", dataset.getDsOrg());
			dsItem = model.insertDataset(model.getServers()[index],
					dsElement);
		}
		if (!memberList.isEmpty()) {
			insertMemberToTree(dsItem, memberList);
		}

		// Restores and focuses the workbench window, opens the directory list view, then refreshes
		// its viewer and brings it to the front.
		IWorkbenchWindow window = PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow();
		Shell shell = window.getShell();
		shell.setMinimized(false);
		shell.forceActive();
		shell.forceFocus();
		try {

			IWorkbenchPage page = window.getActivePage();
			IViewPart view = page
					.showView("com.ca.filemaster.views.directorylist");
			if (view instanceof DirectoryListView) {
				TreeViewer viewer = ((DirectoryListView) view).getViewer();
				if (viewer != null) {
					viewer.refresh(true);
					view = page
							.showView("com.ca.filemaster.views.directorylist");
					page.activate(view);
					page.bringToTop(view);
					view.setFocus();
				}
			}

		} catch (PartInitException e) {
		}

		// Saves the model even when the view could not be opened, because the PartInitException
		// catch is empty.
		model.save();
	}

	private void insertMemberToTree(TT_TreeItem dsItem, String name) {
		boolean isDuplicatedMember = false;
		FileMasterMember fmmember = new FileMasterMember(null);
		// An empty name adds nothing. Otherwise the name is trimmed and added as a MEMBER only
		// when no matching member already exists under the data set.
		if (name.length() != 0) {
			fmmember.setName(name.trim());
			fmmember.setType("MEMBER");

			if (model.findObjectInTree(fmmember, dsItem) != null) {
				isDuplicatedMember = true;
			}
			if (!isDuplicatedMember) {
				Element memItem = model.addMember(dsItem.getElement(),
						fmmember.getName(), fmmember.getType());
				model.insertMember(dsItem, memItem);
			}
		}
	}
}
