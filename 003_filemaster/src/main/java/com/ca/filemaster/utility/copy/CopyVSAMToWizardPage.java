/*
 * Collects the target side of a VSAM copy: the to-data set name, an optional member and volume, a
 * disposition, allocation choices for a new target, and two replace options. Every edit in the
 * combos fires modifyText, which reruns isPageComplete to validate the fields and enable the
 * matching controls. The first time the page validates with preview enabled, it attaches listeners
 * to the wizard's Finish and Next buttons and to the shell; these record the last navigation
 * action in a shared map and show the summary page. doFinish builds the copy request in
 * doConnection from this page, the "Copy VSAM From" page and the "Options" page, runs it, and
 * passes the XML reply to handleResponse. Afterwards it may add the target and source to the
 * Directory List tree and saves combo history.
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
import com.ca.filemaster.common.FMXMLConstants;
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

/**
 * Class: CopyVSAMToWizardPage This class implements the DSN name and member
 * name for data set, member and select criteria for data set and member Also it
 * deals with the disposition of data set. Disposition can be NEW, SHR, OLD and
 * MOD.
 * 
 */
@SuppressWarnings("restriction")
public class CopyVSAMToWizardPage extends FileMasterWizard implements SelectionListener {

	static final String cacopyright = "Copyright \u00A9 2016 Sample Vendor";

	Logger log = Logger.getLogger(CopyVSAMToWizardPage.class.getName());
	Level baseLevel = log.getLevel();

	/*
	 * Context sensitivity Tag
	 */
	private final String CONTEXT_HELP_ID = "com.ca.filemaster.help.copyVSAMToWizardPage";

	/**
	 * Holds the "Y"/"N" flag passed to RunGetCopyDS. The constructor sets it to "N", and
	 * widgetSelected updates it from the duplicate-keys checkbox.
	 */
	private String ReplaceKeys; // for Replace duplicate keys in KSDS

	private Label VolumeLabel;
	private Label toMemberLabel;
	private Combo ToDatasetCombo;

	private Combo ToVolumeCombo;

	private Combo toMemberCombo;

	private Button btnMemberSelect;

	// Variables corresponding to dispositions : shr, old and new
	private Button btnshr;
	private Button btnold;
	private Button btnnew;

	// Variables corresponding to check-boxes in new allocation group
	private Button btnpds;
	private Button btnseq;
	private Button btnvsam;
	private Button btnAllocate;

	// Variable corresponding to a checkbox in copy ds page
	private Button dirListInsert;

	// Variables corresponding to check-boxes in options Group
	private Button btnduplicateKeys;
	private Button btnlikenamedMembers;
	/**
	 * Holds the "Y"/"N" like-named-members flag for RunGetCopyDS. createControl sets it to "N",
	 * and both widgetSelected and getOptions bring it back in line with the checkbox.
	 */
	private String ReplaceMem;
	private boolean isCopyVSAMWizard;

	// UI grpups in the page
	private Group disp_grp;
	private Group optionsGroup;
	private Group new_alloc_grp;

	// Map for storing navigation buttons' functions
	protected Map<String, String> map;
	/**
	 * Set once the navigation listeners have been attached, so that later validation passes do not
	 * attach them again.
	 */
	private boolean previewListenersAdded = false;

	private FileMasterServer server;
	protected FileMasterDataset dataSet;
	protected FileMasterMember member;
	/**
	 * Positional list sent to the runner: index 0 is the source data set, index 1 the target, and
	 * index 2 the layout data set when one is chosen.
	 */
	private ArrayList<FileMasterDataset> datasetsList = new ArrayList<FileMasterDataset>();
	private ArrayList<FileMasterMember> membersList = new ArrayList<FileMasterMember>();
	private FileMasterMember layoutMembers = new FileMasterMember(null);
	private FileMasterDataset layoutDataset = new FileMasterDataset(null);
	private ArrayList<String> selCrit = new ArrayList<String>();
	/**
	 * Rebuilt by doConnection on each run; doFinish then reuses them for the Directory List
	 * insertion.
	 */
	FileMasterDataset datasetfrom = new FileMasterDataset(null);
	FileMasterDataset datasetto = new FileMasterDataset(null);
	/**
	 * Only read by doFinish, where it decides whether the target is added to the Directory List.
	 */
	private boolean performCopy = true; // cleared when the copy returns a
										// code above 4
	private FileMasterDataset fmDataset = new FileMasterDataset(null);
	/**
	 * Shared singleton tree of servers, data sets and members behind the Directory List view;
	 * insertIntoDirecotryList saves it after each insertion.
	 */
	private FMServerTreeModel model = FMServerTreeModel.getInstance();
	/**
	 * Captured by doFinish from the member combo just before the target is inserted.
	 * insertIntoDirecotryList adds it under the data set node only when it is non-empty.
	 */
	private String memberList = "";

	/*
	 * Constructor
	 * 
	 * @param pageName
	 * 
	 * @param server
	 * 
	 * @param dataSet
	 * 
	 * @param isCopyVSAMWizard
	 */
	protected CopyVSAMToWizardPage(String pageName, FileMasterServer server, FileMasterDataset dataSet,
			boolean isCopyVSAMWizard) {
		// Passes an empty description to the superclass.
		super(pageName, "", server);
		setTitle("Copy VSAM To");

		this.server = server;
		this.dataSet = dataSet;

		// Starts as "N" to match the duplicate-keys checkbox, which begins unchecked.
		ReplaceKeys = "N";
	}

	@Override
	public void createControl(final Composite parent) {

		// This one GridData instance is set on both the member combo and the volume combo.
		GridData data = new GridData(SWT.FILL, SWT.NONE, true, true, 1, 1);

		// The map is created here, so getAction and setAction only work after createControl has
		// run.
		map = new HashMap<String, String>(); // for navigation buttons'
												// functions

		// Call to the super class
		super.createControl(parent);

		// To-data set name
		super.createDataSet();
		// Aliases the superclass's dataSetCombo, so dataSetCombo and ToDatasetCombo refer to the
		// same widget; FMHistory then fills it from the saved history list.
		ToDatasetCombo = dataSetCombo;
		FMHistory.intializeComboBoxes(ToDatasetCombo, "ToDatasetListCopyVSAM");

		toMemberLabel = new Label(dataSetComposite, SWT.NONE);
		toMemberLabel.setText("&Member name:");
		toMemberCombo = new Combo(dataSetComposite, SWT.NONE);
		toMemberCombo.setLayoutData(data);
		// Member names are capped at 8 characters, and the verify listener below turns typed text
		// into upper case.
		toMemberCombo.setTextLimit(8);
		GridData gd_toMemberComboo = new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1);
		gd_toMemberComboo.widthHint = 107;

		// Each change to the member name revalidates the page through modifyText.
		toMemberCombo.addModifyListener(this);
		toMemberCombo.addVerifyListener(new verifytoUpperCase());
		FMHistory.intializeComboBoxes(toMemberCombo, "ToMemberListCopySeq");

		btnMemberSelect = new Button(dataSetComposite, SWT.NONE);
		btnMemberSelect.setText("S&elect...");
		// Builds a member from the typed name and resolves the to-name plus volume to a fully
		// qualified data set with getFQDSN. The member wizard opens only when the resolved name is
		// non-empty. The resolved data set stays in fmdataset, which doFinish later compares with
		// the typed name.
		btnMemberSelect.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				FileMasterDataset dataSet = new FileMasterDataset(null);
				dataSet.setName(ToDatasetCombo.getText());
				member = new FileMasterMember(null);
				member.setName(toMemberCombo.getText());
				fmdataset = CommonMFCalls.getFQDSN(ToDatasetCombo.getText(), ToVolumeCombo.getText(), server);

				if (!fmdataset.getName().isEmpty()) {
					WizardDialog dialog = new WizardDialog(getShell(), new MemberWizard(member, fmdataset, server, true));
					dialog.create();
					dialog.open();
				}
			}
		});

		// The empty label fills one grid cell so that the volume row starts in the intended
		// column.
		new Label(dataSetComposite, SWT.NONE); // Spacer

		VolumeLabel = new Label(dataSetComposite, SWT.NONE);
		VolumeLabel.setText("&Volume serial:");
		ToVolumeCombo = new Combo(dataSetComposite, SWT.BORDER);
		TextUtil.setWidth(ToVolumeCombo, 37);
		// A volume serial is limited to 6 characters, and it also revalidates on each change.
		ToVolumeCombo.setTextLimit(6);
		ToVolumeCombo.addModifyListener(this);
		ToVolumeCombo.addVerifyListener(new verifytoUpperCase());
		ToVolumeCombo.setLayoutData(data);
		FMHistory.intializeComboBoxes(ToVolumeCombo, "ToVolumeListCopyVSAM");

		new Label(dataSetComposite, SWT.NONE); // Spacer

		new Label(dataSetComposite, SWT.NONE); // Spacer

		// Disposition Group
		createDispGroup();

		// Allocation Group
		createAllocationGroup();

		// Options Group
		createOptionsGroup();

		// insert to directory list view
		if (!isCopyVSAMWizard) {
			// This checkbox is only created when the flag is false, so dirListInsert can be null;
			// doFinish checks for that.
			dirListInsert = new Button(container, SWT.CHECK);
			dirListInsert.setText("Add to Director&y List view");
		}

		setControl(container);
		// Attaches the page's context help ID to the parent composite.
		PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, CONTEXT_HELP_ID);

		// Default disposition is SHR, disallow allocating a new DSN
		toggleAllocationGroup(false);
		// Replace like-named members is N by default
		ReplaceMem = "N";
	}

	/*
	 * Create Disposition Group
	 */
	public void createDispGroup() {
		// Places three radios in one row, with SHR selected by default. NEW starts disabled, and
		// only isPageComplete enables it, once the superclass check passes.
		disp_grp = new Group(container, SWT.NONE);
		disp_grp.setText("Disposition");
		disp_grp.setLayout(new GridLayout(3, false));
		GridData gd_disp = new GridData(SWT.FILL, SWT.TOP, true, false);
		disp_grp.setLayoutData(gd_disp);

		btnshr = new Button(disp_grp, SWT.RADIO);
		btnshr.setText("S&HR");
		btnshr.setSelection(true);

		btnold = new Button(disp_grp, SWT.RADIO);
		btnold.setText("&OLD");

		btnnew = new Button(disp_grp, SWT.RADIO);
		btnnew.setText("N&EW");
		btnnew.setEnabled(false);
	}

	/*
	 * Create Allocation group
	 */
	public void createAllocationGroup() {

		// VSAM is preselected. The Allocate button opens a different allocation wizard for each
		// type, and createControl disables the whole group until NEW is chosen.
		new_alloc_grp = new Group(container, SWT.NONE);
		new_alloc_grp.setText("New allocation");
		new_alloc_grp.setLayout(new GridLayout(4, false));
		GridData gd_new_alloc = new GridData(SWT.FILL, SWT.TOP, true, false);
		new_alloc_grp.setLayoutData(gd_new_alloc);

		btnpds = new Button(new_alloc_grp, SWT.RADIO); // PDS, SEQ and VSAM DS
														// names
		btnpds.setText("&PDS");
		btnpds.setSelection(false);

		btnseq = new Button(new_alloc_grp, SWT.RADIO);
		btnseq.setText("SE&Q");
		btnseq.setSelection(false);

		btnvsam = new Button(new_alloc_grp, SWT.RADIO);
		btnvsam.setText("VS&AM");
		btnvsam.setSelection(true);

		btnAllocate = new Button(new_alloc_grp, SWT.PUSH);
		btnAllocate.addSelectionListener(this);
		btnAllocate.setText("Allo&cate...");
	}

	/*
	 * Create Options Group
	 */
	public void createOptionsGroup() {
		// Holds the two replace checkboxes, which feed ReplaceKeys and ReplaceMem.
		optionsGroup = new Group(container, SWT.NONE);
		optionsGroup.setText("Options");
		optionsGroup.setLayout(new GridLayout(1, false));
		GridData gd_options = new GridData(SWT.FILL, SWT.TOP, true, false);
		optionsGroup.setLayoutData(gd_options);

		btnduplicateKeys = new Button(optionsGroup, SWT.CHECK);
		btnduplicateKeys.setText("Replace duplicate &keys in KSDS");
		btnduplicateKeys.addSelectionListener(this);

		btnlikenamedMembers = new Button(optionsGroup, SWT.CHECK);
		btnlikenamedMembers.setText("&Replace like-named members");
		btnlikenamedMembers.addSelectionListener(this);

		// The disposition radios get their listeners here rather than in createDispGroup, so
		// createOptionsGroup must run after createDispGroup or btnnew would still be null.
		btnnew.addSelectionListener(this);
		btnshr.addSelectionListener(this);
		btnold.addSelectionListener(this);

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.
	 * swt.events.SelectionEvent)
	 */
	@Override
	public void widgetSelected(SelectionEvent e) {

		// Dispatches on the button's label, mnemonic ampersand included, so renaming a label means
		// changing the matching string here. Every widget registered with this listener in this
		// file is a Button, so the cast holds.
		Widget source = e.widget;
		if (((Button) source).getText().equals("Allo&cate...")) {
			if (btnvsam.getSelection()) {
				// The VSAM allocation wizard also receives the source data set name, so the
				// previous page must be a CopyVSAMFromWizardPage or this cast fails.
				dialog = new TestingToolsWizardDialog(getShell(), new AllocateNewVSAMDataSetWizard(
						ToDatasetCombo.getText(), server,
						((CopyVSAMFromWizardPage) getPreviousPage()).getFromDataSetName()));

				dialog.create();
				dialog.open();
			} else if (btnpds.getSelection()) {
				// The first argument chooses the type: true for PDS here and false for sequential
				// below, each with the trimmed to-name.
				dialog = new TestingToolsWizardDialog(getShell(), new AllocateNewDataSetWizard(true, ToDatasetCombo
						.getText().trim(), false, server, ""));

				dialog.create();
				dialog.open();
			} else if (btnseq.getSelection()) {
				dialog = new TestingToolsWizardDialog(getShell(), new AllocateNewDataSetWizard(false, ToDatasetCombo
						.getText().trim(), false, server, ""));

				dialog.create();
				dialog.open();
			}
		} else if (((Button) source).getText().equals("S&HR") || ((Button) source).getText().equals("&OLD")) {
			// Radio buttons fire on both selection and deselection, so either event from SHR or
			// OLD disables the allocation controls.
			toggleAllocationGroup(false);
		} else if (((Button) source).getText().equals("N&EW")) {
			toggleAllocationGroup(true);
			// Revalidates so that the NEW-disposition message is added.
			setPageComplete(isPageComplete());
		} else if (((Button) source).getText().equals("Replace duplicate &keys in KSDS")) {
			if (btnduplicateKeys.getSelection()) {
				// Mirrors the checkbox state into the flag sent with the copy.
				ReplaceKeys = "Y";
			} else {
				ReplaceKeys = "N";
			}
		} else if (((Button) source).getText().equals("&Replace like-named members")) {
			if (btnlikenamedMembers.getSelection()) {
				ReplaceMem = "Y";
			} else {
				ReplaceMem = "N";
			}
		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.swt.events.SelectionListener#widgetDefaultSelected(org.eclipse
	 * .swt.events.SelectionEvent)
	 */
	@Override
	public void widgetDefaultSelected(SelectionEvent e) {
	}

	@Override
	public void modifyText(ModifyEvent e) {
		// Every text change in the name, member or volume combos reruns the full validation below,
		// listener setup included.
		setPageComplete(isPageComplete());
	}

	@Override
	public boolean isPageComplete() {

		// Reset on each call and built up from newline-separated messages; the check for "Missing"
		// further down reads it.
		error = "";

		// Rejects identical From and To data set names
		if ((((CopyVSAMFromWizardPage) getWizard().getPage("Copy VSAM From")).getFromDataSetName())
				.equalsIgnoreCase(ToDatasetCombo.getText().trim())) {
			// The comparison trims the to-name and ignores case, so a source "a.b" with a target "
			// A.B " is rejected.
			setErrorMessage("Duplicate From and To data set names");
			return false;
		}

		// Guards against calls made before createControl has built the widgets; in that case the
		// method falls through to return false.
		if (ToVolumeCombo != null && btnnew != null) {
			// Disable allocation radio button when "New" disposition
			// is not selected
			if (!btnnew.getSelection()) {
				// NEW is disabled whenever it is not selected. Only the super.isPageComplete
				// branch below enables it again.
				btnnew.setEnabled(false);
				toggleAllocationGroup(false);
			}

			// Report an error while the "New" disposition is selected
			if (btnnew.isEnabled() && btnnew.getSelection()) {
				// Choosing NEW always adds the NEWDS_ALLOC message to error.
				error += Validator.errorMsg[Validator.NEWDS_ALLOC] + "\n";
			}

			// Only codes 0, 6 and 7 from the member validator change anything; any other code
			// leaves the Select button as it is.
			switch (Validator.member(toMemberCombo.getText(), false)) {
			case 0:
				btnMemberSelect.setEnabled(false);
				break;
			case 6:
				// Calls the validator a second time to index the matching message.
				error += Validator.errorMsg[Validator.member(toMemberCombo.getText(), false)] + "\n ";
				btnMemberSelect.setEnabled(false);
				break;
			case 7:
				// Select is enabled only when the to-data set name also passes validation.
				if (Validator.dataset(ToDatasetCombo.getText(), true) == Validator.NO_ERROR) {
					btnMemberSelect.setEnabled(true);
				}
				break;
			default:
			}
			// An empty member field with a valid data set name enables Select, even when the
			// switch above has just disabled it.
			if ((toMemberCombo.getText().trim().length() == 0)
					&& (Validator.dataset(ToDatasetCombo.getText(), true) == Validator.NO_ERROR)) {
				btnMemberSelect.setEnabled(true);
			}

			// Only volume code 9 adds a message; other codes are ignored here.
			switch (Validator.volume(ToVolumeCombo.getText(), false)) {
			case 9:
				error += Validator.errorMsg[Validator.volume(ToVolumeCombo.getText(), false)] + "\n ";
				break;
			default:
			}

			// The Finish, Next and shell traverse listeners below are added only the first time this
			// branch passes, although isPageComplete runs on every keystroke through modifyText.
			if (super.isPageComplete()) {

				// NEW becomes selectable only once the superclass reports the page complete.
				btnnew.setEnabled(true);

				// donot disable allocation radio button when
				// "New"
				// disposition is selected !
				if (btnnew.getSelection()) {
					toggleAllocationGroup(true);
				}

				if ((getErrorMessage() == null) && !(dataSetCombo.getText() == "")) {
					// With preview disabled in preferences, the page is complete without attaching
					// any navigation listeners.
					if (FMPreferences.disabledPreview()) {
						return true;
					} else {
						if (!previewListenersAdded) {
						previewListenersAdded = true;
						// Listener for the "Preview" (Finish) button of the wizard
						WizardButtons.getButton(getWizard().getContainer(), IDialogConstants.FINISH_ID)
								.addListener(SWT.MouseUp, new Listener() {
									@Override
									public void handleEvent(Event event) {
										// Sets "Preview" only when no action has been recorded
										// yet, so an earlier "Finish" is kept. Then it prefills
										// the summary page and shows it.
										if (map.get("Action") == null) {
											map.put("Action", "Preview");
										}
										displaySummaryPage();
									}

									private void displaySummaryPage() {
										((CopyVSAMSummaryPage) getWizard().getPage("Copy VSAM Summary")).presetText();
										getWizard().getContainer().showPage(
												(CopyVSAMSummaryPage) getWizard().getPage("Copy VSAM Summary"));
									}
								});

						WizardButtons.getButton(getWizard().getContainer(), IDialogConstants.NEXT_ID)
								.addListener(SWT.MouseUp, new Listener() {
									@Override
									public void handleEvent(Event event) {
										// When the page after the current one is the summary, the
										// action becomes "Finish".
										if (getWizard().getContainer().getCurrentPage().getNextPage() instanceof CopyVSAMSummaryPage) {
											setAction("Finish");
										}
									}
								});

						// Handles keyboard navigation that the MouseUp listeners above do not see:
						// Alt+P, Alt+N and Enter.
						getWizard().getContainer().getShell().addTraverseListener(new TraverseListener() {
							@Override
							public void keyTraversed(TraverseEvent event) {
								// The exact comparison means Alt alone; Alt combined with Shift or
								// Ctrl does not match.
								if (event.stateMask == SWT.ALT) {
									if (event.character == 'p' || event.character == 'P') {
										setAction("Finish");
										((CopyVSAMSummaryPage) getWizard().getPage("Copy Summary")).presetText();
										getWizard().getContainer().showPage(getWizard().getPage("Copy Summary"));
									}
									if (event.character == 'n' || event.character == 'N') {
										if (getWizard().getContainer().getCurrentPage().getNextPage() instanceof CopyVSAMSummaryPage) {
											setAction("Finish");
										}
									}
								}

								// Enter is handled unless focus is in a Text widget; a Combo is
								// not a Text, so Enter in the name combos is handled here.
								if (event.character == SWT.CR) {
									if (!(Display.getCurrent().getFocusControl() instanceof Text)) {
										// The action taken depends on the shell's current default
										// button label.
										if (((Shell) event.widget).getDefaultButton().getText().equals("&Preview")) {
											if (getAction() == null) {
												setAction("Preview");
											}
											((CopyVSAMSummaryPage) getWizard().getPage("Copy Summary")).presetText();
											getWizard().getContainer().showPage(getWizard().getPage("Copy Summary"));
										}
										// Going back from a "Finish" state relabels the Finish
										// button to "&Preview" and restores the "Preview" action.
										if (((Shell) event.widget).getDefaultButton().getText().equals("< &Back")) {
											if (getAction() == "Finish") {
												WizardButtons.getButton(getWizard().getContainer(), IDialogConstants.FINISH_ID).setText("&Preview");
												setAction("Preview");
											}
										}
										if (((Shell) event.widget).getDefaultButton().getText().equals("&Next >")) {
											if (getWizard().getContainer().getCurrentPage().getNextPage() instanceof CopyVSAMSummaryPage) {
												setAction("Finish");
											}
										}
									}
								}
							}
						});
						}
						// Every validation pass that reaches this point returns true, whether or
						// not the listeners were attached on this pass.
						return true;
					}

				} else {
					// Incomplete while an error message is shown.
					return false;
				}
			} else {
				// When a required field is missing, the allocation controls are switched off along
				// with NEW.
				if (error.contains("Missing")) {
					btnnew.setEnabled(false);
					toggleAllocationGroup(false);
				}
				return false;
			}
		}
		// Only reached when the combos have not been created yet.
		return false;
	}

	/*
	 * Enable or disable allocation group components
	 * 
	 * @param toogleBool
	 */
	private void toggleAllocationGroup(boolean toogleBool) {
		// The null checks make the call harmless before createAllocationGroup has run.
		if (btnpds != null && btnseq != null && btnvsam != null && btnAllocate != null) {
			btnpds.setEnabled(toogleBool);
			btnseq.setEnabled(toogleBool);
			btnvsam.setEnabled(toogleBool);
			btnAllocate.setEnabled(toogleBool);
		}
	}

	/*
	 * Returns the last pressed button name
	 * 
	 * @return (String) The last pressed button name
	 */
	public String getAction() {
		// Returns null until a navigation listener or doFinish has stored an action.
		return map.get("Action");
	}

	/*
	 * Sets the last pressed button name
	 * 
	 * @param action (String)
	 */
	public void setAction(String action) {
		map.put("Action", action);
	}

	@Override
	public IWizardPage getNextPage() {
		// The next page is looked up by the name "Options". doFinish also casts that page to
		// VSAMSelectionCrtLayoutWizardPage, so the page registered as "Options" must be of both
		// types.
		return ((SelectionCrtLayoutWizardPage) getWizard().getPage("Options"));
	}

	@Override
	public boolean canFlipToNextPage() {
		// Runs the full validation, with all its side effects on the controls, whenever the wizard
		// asks whether Next is allowed.
		return isPageComplete();
	}

	public void setDisp(String disp) {
		// Only "SHR", in any case, changes the radios. Any other value keeps the current selection
		// but still disables the allocation group and revalidates.
		if (disp.equalsIgnoreCase("SHR")) {
			btnshr.setSelection(true);
			btnold.setSelection(false);
			btnnew.setSelection(false);
		}
		toggleAllocationGroup(false);

		setPageComplete(isPageComplete());
	}

	@Override
	public void setVisible(boolean status) {
		super.setVisible(status);
		// Focus moves to the to-name combo on every visibility change, including when the page is
		// hidden.
		ToDatasetCombo.setFocus();
	}

	/*
	 * Called when finish button is clicked Stores DSNAMES ,volume
	 * ,disposition information and copies a dataset .
	 */
	public boolean doFinish() {
		// Clears the static selection-criteria conditions shared with ImportSelCritWizardPage
		// before each run.
		ImportSelCritWizardPage.conditions = "";
		if (getAction() == "Preview") {// button will be toggled to "Finish" and
										// values/fields/flags will not be used
			setAction("Finish");
			WizardButtons.getButton(getWizard().getContainer(), IDialogConstants.FINISH_ID)
					.setText("&Finish");
			return false;
		} else {

			// doConnection blocks behind a busy indicator until the server replies; handleResponse
			// then shows errors or fills the reports view.
			XMLRequest xml = doConnection();
			handleResponse(xml);
		}

		// The target is added only when the checkbox exists and is checked and no return code
		// above 4 has cleared performCopy.
		if (dirListInsert != null && dirListInsert.getSelection() && performCopy) {
			String typeOfDSN = "";
			// Reuses the data set that the Select button resolved when its name matches the typed
			// name (trimmed, ignoring case); otherwise the name is resolved again with the volume.
			if (!(fmdataset != null && fmdataset.getName().equalsIgnoreCase(dataSetCombo.getText().trim()))) {
				FileMasterDataset FMDataSet = CommonMFCalls.getFQDSN(dataSetCombo.getText(), ToVolumeCombo.getText(),
						server);
				// A RETURN_CODE of "0" means the lookup succeeded. Any other value shows an error
				// and leaves typeOfDSN empty, which then also triggers the "Archived data set"
				// dialog.
				if (CommonMFCalls.RETURN_CODE.equals("0")) {
					typeOfDSN = FMDataSet.getDsOrg();// for allocated
					// An empty DSORG means the data set is not allocated, so the file type
					// recorded on FMDataSet is used instead; both empty raises the "Archived data
					// set" error, yet the insert still goes ahead.
					if (typeOfDSN.trim().isEmpty()) {
						typeOfDSN = FMDataSet.getFileType();
					} // for archived
				} else {
					TT_ErrorDialog.openError(null, "Error", "Return Code: " + CommonMFCalls.RETURN_CODE,
							new Throwable(CommonMFCalls.MESSAGE));

				}
			} else {
				// Same rule as above: use the DSORG if it is present, otherwise the file type.
				typeOfDSN = fmdataset.getDsOrg();// for allocated
				if (typeOfDSN.trim().isEmpty()) {
					typeOfDSN = fmdataset.getFileType();// for archived
				}
			}
			if (typeOfDSN.isEmpty()) {
				TT_ErrorDialog.openError(null, "Error", "Archived data set");
			}
			// The DSORG stored on datasetto becomes the type of the tree node that addDataset
			// creates.
			datasetto.setDsOrg(typeOfDSN);
			// Copies the member name into the field that insertIntoDirecotryList reads.
			memberList = ((CopyVSAMToWizardPage) getWizard().getPage("Copy VSAM To")).getToMemberCombo().getText();
			insertIntoDirecotryList(datasetto);
		}

		// The source is added whenever the From page's checkbox says so, whatever the value of
		// performCopy.
		if (((CopyVSAMFromWizardPage) getPreviousPage()).dirListInsertFrom()) {
			fmDataset.setName(((CopyVSAMFromWizardPage) getWizard().getPage("Copy VSAM From")).getFromDataSetName());
			insertIntoDirecotryList(datasetfrom);
		}

		// History is saved after every copy attempt, whatever its result; the preview path has
		// already returned before this point.
		FMHistory.insertHistory(ToDatasetCombo, "ToDatasetListCopyVSAM");
		FMHistory.insertHistory(ToVolumeCombo, "ToVolumeListCopyVSAM");
		// Layout combo history is saved only when both combos exist on the options page.
		if (((VSAMSelectionCrtLayoutWizardPage) getNextPage()).getDataSetCombo() != null
				&& ((VSAMSelectionCrtLayoutWizardPage) getNextPage()).getMemberCombo() != null) {
			FMHistory.insertHistory(((VSAMSelectionCrtLayoutWizardPage) getNextPage()).getDataSetCombo(),
					"VSAMCopyLayoutPageDatasetList");
			FMHistory.insertHistory(((VSAMSelectionCrtLayoutWizardPage) getNextPage()).getMemberCombo(),
					"VSAMCopyLayoutPageMemberList");
		}
		return true;
	}

	/*
	 * Gets XML response, parses it and then updates reports view with the
	 * results
	 * 
	 * @param xml
	 */
	private void handleResponse(XMLRequest xml) {

		// Collects the text of each Line element, in order, for the reports view.
		ArrayList<String> contentAL = new ArrayList<String>();
		// A null reply leaves the page unchanged.
		if (xml != null) {

			Element element = xml.getRoot();

			// The msg and reason attributes have '+' replaced by spaces, so "Connection+lost" is
			// displayed as "Connection lost".
			if (element.getAttribute("errorlevel").equalsIgnoreCase(FMXMLConstants.BROKEN_PIPE)) {
				TT_ErrorDialog.openError(
						null,
						"Error",
						"Return Code: " + element.getAttribute("errorlevel"),
						new Throwable(element.getAttribute("msg").replace("+", " ") + ". "
								+ element.getAttribute("reason").replace("+", " ")));
				return;
			} else {
				NodeList nodes = element.getElementsByTagName("Line");
				NodeList messages = element.getElementsByTagName("Message");
				NodeList retCode = element.getElementsByTagName("ReturnCode");
				String message = "";
				// With no Line elements, the reply is treated as an error: the messages are
				// joined, the first ReturnCode is shown, and a code above 4 (for example 8, but
				// not 4) clears performCopy.
				if (nodes.getLength() == 0) {
					for (int i = 0; i < messages.getLength(); i++) {
						Node msgNode = messages.item(i);
						Element msgElement = (Element) msgNode;
						// Each Message element contributes the text of its first child node, with
						// no separator between messages.
						message += getTagValue("Message", msgElement);
					}
					Node rcNode = retCode.item(0);
					Element rcElement = (Element) rcNode;
					String returnCode = getTagValue("ReturnCode", rcElement);
					TT_ErrorDialog
							.openError(null, "Error", "Return Code: " + returnCode, new Throwable(message));
					int returnCodeInt = Integer.parseInt(returnCode);
					if (returnCodeInt > 4) {
						performCopy = false; // disable copy if return code is
												// >
												// 4
					}
					return;
				}
				// Each Line element's first child text is appended, keeping the server's line
				// order.
				for (int i = 0; i < nodes.getLength(); i++) {
					// extracting individual line from the copy of data set
					Element lineElement = (Element) nodes.item(i);
					String line = new String();
					line = getTagValue("Line", lineElement);
					contentAL.add(line);
				}
				// Passes the collected lines to the superclass's reports view as an array.
				super.updateReportsView(contentAL.toArray(new String[contentAL.size()]));
			}
		}
	}

	/*
	 * Returns the value of the first child node of an element, or an empty
	 * string if it has none
	 * 
	 * @param sTag
	 * 
	 * @param eElement
	 * 
	 * @return
	 */
	private static String getTagValue(String sTag, Element eElement) {
		// Returns the node value of the element's first child, which is its text when that child
		// is a text node. Under the DOM rules an element child gives null, and an element with no
		// children gives "".
		NodeList nlList = eElement.getChildNodes();

		Node nValue = nlList.item(0);
		if (nValue != null) {
			return nValue.getNodeValue();
		}
		return "";
	}

	/*
	 * Collects the dialog parameters and runs the copy of a dataset on the
	 * server.
	 * 
	 * @returns XMLRequest
	 */
	private XMLRequest doConnection() {

		// Both lists are rebuilt on each call, so repeated runs do not pile up entries.
		datasetsList = new ArrayList<FileMasterDataset>();
		datasetfrom = new FileMasterDataset(null);
		datasetfrom.setName(((CopyVSAMFromWizardPage) getWizard().getPage("Copy VSAM From")).getFromDataSetName());
		// The DSORG comes from the data set given to the constructor, not from the name on the
		// From page.
		datasetfrom.setDsOrg(dataSet.getDsOrg()); // Set the file type
		datasetsList.add(0, datasetfrom);

		datasetto = new FileMasterDataset(null);
		// Reads the name and volume through the page registered as "Copy VSAM To".
		datasetto.setName(((CopyVSAMToWizardPage) getWizard().getPage("Copy VSAM To")).getToDataSetCombo().getText());
		datasetto.setVolume(((CopyVSAMToWizardPage) getWizard().getPage("Copy VSAM To")).getToVolumeCombo().getText());
		datasetsList.add(1, datasetto);

		membersList = new ArrayList<FileMasterMember>();
		FileMasterMember memberTo = new FileMasterMember(null);
		memberTo.setName(((CopyVSAMToWizardPage) getWizard().getPage("Copy VSAM To")).getToMemberCombo().getText());
		// An empty new name means the member keeps its name in the target.
		memberTo.setNewName("");
		membersList.add(memberTo);
		// getDisp only returns "OLD" or "SHR", so only the OLD ("O") and SHR ("S") branches are
		// reached from this page.
		String disposition = ((CopyVSAMToWizardPage) getWizard().getPage("Copy VSAM To")).getDisp();
		switch (CopyPDSToWizardPage.DispositionEnum.valueOf(disposition)) {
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
		default:
			break;
		}

		// A layout entry has the form DSN(MEMBER) and is split at the first '(' and the first ')'.
		// For example, "USER.LAYOUTS(REC1)" gives the data set "USER.LAYOUTS" and the member
		// "REC1", while "(none)" gives empty names.
		if (((SelectionCrtLayoutWizardPage) getWizard().getPage("Options")).isLayoutView()) {
			String layout = ((SelectionCrtLayoutWizardPage) getWizard().getPage("Options")).getLayoutViewCombo();
			layout = layout.equals("(none)") ? "" : layout;
			if (layout.length() > 0) {
				int left = layout.indexOf("(");
				int right = layout.indexOf(")");
				layoutDataset.setName(layout.substring(0, left));
				datasetsList.add(2, layoutDataset);
				layoutMembers.setName(layout.substring(left + 1, right));
			} else {
				layoutDataset.setName("");
				datasetsList.add(2, layoutDataset);
				layoutMembers.setName("");
			}
		} else if (((SelectionCrtLayoutWizardPage) getWizard().getPage("Options")).isDSN()) {
			layoutDataset.setName(((SelectionCrtLayoutWizardPage) getWizard().getPage("Options")).getLayoutDataset());
			datasetsList.add(2, layoutDataset);
			layoutMembers.setName(((SelectionCrtLayoutWizardPage) getWizard().getPage("Options")).getLayoutMember());
		}

		// When the validate button is enabled, it is clicked programmatically with messages
		// suppressed, so the criteria are validated before their content is read.
		if (((SelectionCrtLayoutWizardPage) getWizard().getPage("Options")).genSelCriteriaBox.validateButton != null
				&& ((SelectionCrtLayoutWizardPage) getWizard().getPage("Options")).genSelCriteriaBox.validateButton
						.isEnabled()) {
			((SelectionCrtLayoutWizardPage) getWizard().getPage("Options")).genSelCriteriaBox.displayMessage = false;
			((SelectionCrtLayoutWizardPage) getWizard().getPage("Options")).genSelCriteriaBox.validateButton
					.notifyListeners(SWT.Selection, new Event());

		}
		// Each criteria line is followed by CRLF, so ["A", "B"] becomes "A\r\nB\r\n".
		String selCritContent = "";
		for (int i = 0; i < ((SelectionCrtLayoutWizardPage) getWizard().getPage("Options")).genSelCriteriaBox
				.getContent().size(); i++) {
			selCritContent += ((SelectionCrtLayoutWizardPage) getWizard().getPage("Options")).genSelCriteriaBox
					.getContent().get(i) + "\r\n";
		}
		// The joined criteria always go in at index 0 of selCrit.
		selCrit.add(0, selCritContent);
		// The runner receives the "Y"/"N" flags, the one-letter disposition and the type "VSAM".
		RunGetCopyDS runner = new RunGetCopyDS(server, datasetsList, membersList, ReplaceMem, ReplaceKeys, disposition,
				layoutMembers, selCrit, "VSAM");

		// showWhile runs the runner on the calling UI thread with a busy cursor and returns only
		// when it finishes, so getXml reads the completed reply.
		BusyIndicator.showWhile(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getDisplay(), runner);
		return runner.getXml();

	}

	/*
	 * Function Name: getToDataSetCombo Description: get DSN Combo Parameters:
	 * NONE Return Value: Combo
	 */
	public Combo getToDataSetCombo() {
		// Returns the same widget as the superclass's dataSetCombo.
		return ToDatasetCombo;
	}

	/*
	 * Function Name: getToMemberCombo Description: get Member field Parameters:
	 * NONE Return Value: Combo
	 */
	public Combo getToMemberCombo() {
		return toMemberCombo;
	}

	/*
	 * Function Name: getToVolumeCombo Description: get VOLUME field Parameters:
	 * NONE Return Value: Combo
	 */
	public Combo getToVolumeCombo() {
		return ToVolumeCombo;
	}

	/*
	 * Function Name: getDisp Description: get disposition if no disposition is
	 * passed properly, function returns with default value SHR
	 * 
	 * @return("OLD") when old is selected
	 * 
	 * @return("SHR") either SHR or NEW are selected
	 * 
	 * @param NONE
	 */
	public String getDisp() {
		if (btnold.getSelection()) {
			return "OLD";
		} else {
			return "SHR";
		}
	}

	/*
	 * Function Name: getOpts Description: get copy option Parameters: NONE
	 * Return Value: String
	 */
	public String getOpts() {
		if (btnduplicateKeys.getSelection()) {
			// The leading space is part of the returned text.
			return " Replace duplicate keys in KSDS";
		} else
			return "";
	}

	/*
	 * Function Name: getOptions Description: get copy option Parameters: NONE
	 * Return Value: String
	 */
	public String getOptions() {
		if (btnlikenamedMembers.getSelection()) {
			// Reading the option text also resyncs ReplaceMem with the checkbox.
			ReplaceMem = "Y";
			return "Replace liked-named members";
		} else {
			ReplaceMem = "N";
			return "";
		}
	}

	/*
	 * Function Name : insertMemberToField Description: Passes a member name
	 * from Directory List view to the Copy window
	 */
	public void insertMemberToField(String value) {
		// setText fires the modify listener, so the page revalidates.
		toMemberCombo.setText(value);
	}

	/*
	 * Function Name : insertDSNToField Description: Passes a Data set name
	 * from Directory List view to the Copy window
	 */
	public void insertDSNToField(String value) {
		// Revalidates through modifyText, just like the member field.
		ToDatasetCombo.setText(value);
	}

	/*
	 * insert into Directory list View after completion of copy
	 */
	public void insertIntoDirecotryList(FileMasterDataset dataset) {

		TT_TreeItem dsItem = null;
		// When no server name matches, index stays 0 and the first server in the model is used.
		int index = 0;
		for (int i = 0; i < model.getServers().length; i++) {
			if ((model.getServers()[i]).getName().equals(server.getName())) {
				index = i;
				break;
			}
		}
		// Reuses an existing node for the data set; otherwise a DOM element is created under the
		// server's element and a tree item is inserted for it.
		if ((dsItem = model.findObjectInTree(dataset, model.getServers()[index])) == null) {
			Element dsElement = model.addDataset(server.getElement(), dataset.getName(), "", "", "",
					dataset.getDsOrg());
			dsItem = model.insertDataset(model.getServers()[index], dsElement);
		}

		if (!memberList.isEmpty()) {
			insertMemberToTree(dsItem, memberList);
		}

		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		Shell shell = window.getShell();
		// Restores and focuses the workbench window so that the updated Directory List can be
		// seen.
		shell.setMinimized(false);
		shell.forceActive();
		shell.forceFocus();
		try {

			IWorkbenchPage page = window.getActivePage();
			// showView opens the view by ID, or activates it if it is already open.
			IViewPart view = page.showView("com.ca.filemaster.views.directorylist");

			if (view instanceof DirectoryListView) {
				TreeViewer viewer = ((DirectoryListView) view).getViewer();

				if (viewer != null) {
					// refresh(true) also updates the labels of existing items, not only the
					// structure.
					viewer.refresh(true);
					view = page.showView("com.ca.filemaster.views.directorylist");
					page.activate(view);
					page.bringToTop(view);
					view.setFocus();
				}

			}

		} catch (PartInitException e) {
		}

		// Saves the model, including any nodes added above.
		model.save();
	}

	/**
	 * insert member into the directory list
	 * 
	 * @param dsItem
	 * @param name
	 */
	private void insertMemberToTree(TT_TreeItem dsItem, String name) {
		boolean isDuplicatedMember = false;
		FileMasterMember fmmember = new FileMasterMember(null);
		// Skips empty names; otherwise it trims the name, types it as "MEMBER", and adds it only
		// when no matching member already exists under dsItem.
		if (name.length() != 0) {
			fmmember.setName(name.trim());
			fmmember.setType("MEMBER");
			if (model.findObjectInTree(fmmember, dsItem) != null) {
				isDuplicatedMember = true;
			}
			if (!isDuplicatedMember) {
				Element memItem = model.addMember(dsItem.getElement(), fmmember.getName(), fmmember.getType());
				model.insertMember(dsItem, memItem);
			}
		}

	}

}
