/*
 * Lets the user pick a server, a partitioned data set and one or more of its members, then adds
 * those members to the shared layout tree model and shows them in the layout view. createControl
 * builds the widgets. The Select button fetches a member list with RunGetWCMEM, and process()
 * loads it into a checkbox table. canFlipToNextPage, nextOrFinish and ValidateMember decide when
 * the page is complete. getNextPage hands over to an AddLayoutPage2 page, while doFinish asks
 * about duplicates and calls AddUpdateLayViewMem for each member. That method sends LAYOUT members
 * through getCB/UpdateLayoutViewCB and all others through getCRL/UpdateLayoutViewCRL. The server,
 * tree model, member list, counter widget and last tree nodes are static, so every instance and
 * the static methods share the values set last.
 */
package com.ca.filemaster.layout.wizards;

import com.ca.filemaster.common.CRLClass;
import com.ca.filemaster.common.CommonMFCalls;
import com.ca.filemaster.common.FMHistory;
import com.ca.filemaster.common.FMLayoutTreeModel;
import com.ca.filemaster.common.FMServerTreeModel;
import com.ca.filemaster.common.FileMasterDataset;
import com.ca.filemaster.common.FileMasterLayout;
import com.ca.filemaster.common.FileMasterLayoutField;
import com.ca.filemaster.common.FileMasterMember;
import com.ca.filemaster.common.FileMasterServer;
import com.ca.filemaster.common.FileMasterWizard;
import com.ca.filemaster.common.GenericAddPageMemberSorter;
import com.ca.filemaster.common.Validator;
import com.ca.filemaster.common.FMXMLConstants;
import com.ca.filemaster.customlayout.wizards.InsertTopLayoutWizard;
import com.ca.filemaster.runners.RunGetCRLMem;
import com.ca.filemaster.runners.RunGetViewLayout;
import com.ca.filemaster.runners.RunGetWCMEM;
import com.ca.filemaster.ui.wizards.ChangedLabelProvider;
import com.ca.filemaster.ui.wizards.CreatedLabelProvider;
import com.ca.filemaster.ui.wizards.DatasetWizard;
import com.ca.filemaster.ui.wizards.DescriptionLabelProvider;
import com.ca.filemaster.ui.wizards.GenericImportWizard;
import com.ca.filemaster.ui.wizards.IDLabelProvider;
import com.ca.filemaster.ui.wizards.MemberLabelProvider;
import com.ca.filemaster.ui.wizards.SizeLabelProvider;
import com.ca.filemaster.views.layout.LayoutView;
import com.ca.testingtools.common.XMLRequest;
import com.ca.testingtools.core.TT_TreeItem;
import com.ca.testingtools.ui.TextUtil;
import com.ca.testingtools.ui.dialogs.TT_ErrorDialog;
import com.ca.testingtools.ui.verifytoUpperCase;
import com.ca.testingtools.ui.wizards.TestingToolsWizardDialog;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.MessageDialogWithToggle;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.preferences.ScopedPreferenceStore;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class AddLayoutPage extends FileMasterWizard implements SelectionListener, ICheckStateListener {

	static final String cacopyright = "Copyright (c) 2016 Example Vendor"; //$NON-NLS-1$
	protected final String CONTEXT_HELP_ID = "com.ca.filemaster.help.addLayoutPage";
	protected final String NEW_CONTEXT_HELP_ID = "com.ca.filemaster.help.insertLayout";
	protected final String CONTEXT_SEL_HELP_ID = "com.ca.filemaster.help.addSelCritMemPage";
	/**
	 * Holds the data set the page works on; the constructor seeds it, and nextOrFinish rewrites it
	 * from the trimmed combo text, removing surrounding quotes, so the Select button and
	 * getNextPage use that cleaned name.
	 */
	public String dataSetName = "";
	private String memberName = "";
	private String newDatasetName;
	private String oldDatasetName;
	private String newServer, oldServer;
	/**
	 * Set by the server and data set listeners to ask displayServerChangedMsg or
	 * displayDatasetChangedMsg for a confirmation dialog; each of those methods clears it once it
	 * has been read.
	 */
	private boolean pendingMessage = false;
	private boolean isSingleMember;
	/**
	 * When true, the table keeps at most one checked member, the select-all button stays hidden
	 * and canFinish always returns false, so the wizard can only move on to the next page.
	 */
	private boolean topLayoutSelection = false;

	private Label serverNameLabel;
	private Label memberNameLabel;
	protected Combo serverNameCombo;
	public Combo memberNameCombo;
	protected Button memberSelectBtn;
	protected Button selectAllClearButton;
	private Group selectMembersGroup;
	protected CheckboxTableViewer checkboxTableViewer;
	private Table membersTable;
	private Listener sortListener;
	/**
	 * Static, so the last constructor, getServers or changeServer call decides which server the
	 * static AddUpdateLayViewMem path uses for every instance.
	 */
	private static FileMasterServer server;
	/**
	 * Set by both confirmation methods so that the next focus gain keeps the old server or data
	 * set value instead of recording the text the dialog has just dealt with.
	 */
	private boolean msgDisplayed;

	private FMServerTreeModel fmstModel = FMServerTreeModel.getInstance();
	private static FMLayoutTreeModel fmltModel = FMLayoutTreeModel.getInstance();
	private boolean isDirectoryListCaller = false;
	/**
	 * memElement and memItem are overwritten by each UpdateLayoutViewCB or UpdateLayoutViewCRL
	 * call and always point at the member node added most recently.
	 */
	private static Element memElement;
	private static TT_TreeItem memItem;
	/**
	 * Static text widget, so it refers to the counter of the page created most recently; process()
	 * writes the result count into it.
	 */
	private static Text numberOfMem;
	public XMLRequest xml;
	private static CRLClass crl;
	/**
	 * Static list that process() rebuilds on each query: the members checked earlier come first,
	 * then the newly returned ones.
	 */
	private static List<FileMasterMember> fmMemberList = new ArrayList<FileMasterMember>();

	/**
	 * Instance preference store whose CLOSE_VALUE key records the "Do not ask me again" toggle of
	 * both confirmation dialogs.
	 */
	private IPreferenceStore store = new ScopedPreferenceStore(new InstanceScope(), "com.ca.filemaster"); //$NON-NLS-1$
	/**
	 * Recomputed on every data set edit as the inverse of CLOSE_VALUE; while it is false, a data
	 * set change clears the table without asking.
	 */
	private Boolean ShowDialog = false;

	// CONSTRUCTOR
	public AddLayoutPage(String pageName, FileMasterServer server, String datasetName, String memberName,
			boolean isDirectoryListCaller) {

		// Always titles the page "Add Layout", so createControl chooses the addLayoutPage help id
		// and createViewer adds the Description column.
		super(pageName, datasetName, server);
		setTitle("Add Layout");
		// Writes the static server, which changes the server seen by every other instance as well.
		AddLayoutPage.server = server;
		dataSetName = datasetName;
		this.memberName = memberName;
		this.isDirectoryListCaller = isDirectoryListCaller;
		oldDatasetName = "";
		msgDisplayed = false;
	}

	/**
	 * Titles the page with pageName, which then picks the help id in createControl and the column
	 * set in createViewer ("Insert Layout" has no Description column).
	 */
	public AddLayoutPage(String pageName, FileMasterServer server, String datasetName, String memberName,
			boolean isDirectoryListCaller, boolean topLayoutSelection) {
		super(pageName, datasetName, server);
		setTitle(pageName);
		AddLayoutPage.server = server;
		dataSetName = datasetName;
		this.memberName = memberName;
		this.isDirectoryListCaller = isDirectoryListCaller;
		oldDatasetName = "";
		msgDisplayed = false;
		this.topLayoutSelection = topLayoutSelection;
	}

	// ///////////////// UI RELATED CODE
	// ////////////////////////////////////

	@Override
	public void createControl(Composite parent) {

		// The parent must run first because it creates dataSetComposite and container, which the
		// widgets below are placed in.
		super.createControl(parent); // call parent

		// The page title picks the context help: "Add Layout", "Add Selection Criteria", or the
		// insert-layout id for any other title.
		if (this.getTitle().equalsIgnoreCase("Add Layout")) {
			PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, CONTEXT_HELP_ID);
		} else if (this.getTitle().equalsIgnoreCase("Add Selection Criteria")) {
			PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, CONTEXT_SEL_HELP_ID);
		} else {
			PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, NEW_CONTEXT_HELP_ID);
		}

		serverNameLabel = new Label(dataSetComposite, SWT.NONE);
		serverNameLabel.setText("Se&rver:"); //$NON-NLS-1$

		// Create the field that contains the server name.
		serverNameCombo = new Combo(dataSetComposite, SWT.BORDER | SWT.READ_ONLY);
		GridData gd_serverNameCombo = new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1);
		serverNameCombo.setLayoutData(gd_serverNameCombo);

		// getServers also resets the static server to the first model entry unless the caller is
		// the directory list, and it notifies serverChanged.
		serverNameCombo.setItems(getServers());
		if (serverNameCombo.getItemCount() > 0) {
			boolean lastServerExists = false;
			String lastServerUsed;
			// Restores the server saved under ServerAddLayoutPage1, matched ignoring case, and
			// falls back to the first combo entry when it is no longer listed; this runs before
			// the modify listener is attached, so it never triggers the confirmation dialog.
			lastServerUsed = FMHistory.getServer("ServerAddLayoutPage1");
			for (int count = 0; count < serverNameCombo.getItemCount(); count++) {
				if (serverNameCombo.getItem(count).toString().equalsIgnoreCase(lastServerUsed)) {
					lastServerExists = true;
					serverNameCombo.setText(serverNameCombo.getItem(count).toString());
					break;
				}
			}

			if (lastServerExists == false) {
				serverNameCombo.setText(serverNameCombo.getItem(0));
			}
			changeServer();
		}
		
		// Remembers the server shown when the combo gains focus, which becomes the value restored
		// if the user refuses a change; the step is skipped once right after a dialog.
		serverNameCombo.addFocusListener(new FocusListener() {
			public void focusLost(FocusEvent e) {

			}

			public void focusGained(FocusEvent e) {
				if (!msgDisplayed) {
					oldServer = serverNameCombo.getText();
				}
				msgDisplayed = false;
			}
		});
		
		// Runs on every text change, including setText from displayServerChangedMsg; on that
		// restore newServer equals oldServer, so the dialog is not shown a second time.
		serverNameCombo.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				newServer = serverNameCombo.getText().trim();
				pendingMessage = true;
				displayServerChangedMsg();
				changeServer();
				setPageComplete(canFlipToNextPage());
			}
		});

		// When opened from the directory list, the server is fixed by the caller and cannot be
		// changed.
		if (isDirectoryListCaller) {
			serverNameCombo.setEnabled(false);
		}

		new Label(dataSetComposite, SWT.NONE);
		new Label(dataSetComposite, SWT.NONE);
		super.createDataSet();

		// Records the data set shown on focus gain as oldDatasetName, which the confirmation
		// dialog restores when the user refuses a change.
		dataSetCombo.addFocusListener(new FocusListener() {
			public void focusLost(FocusEvent e) {

			}

			public void focusGained(FocusEvent e) {
				if (!msgDisplayed) {
					oldDatasetName = dataSetCombo.getText();
				}
				msgDisplayed = false;
			}
		});

		dataSetCombo.addKeyListener(new KeyListener() {
			public void keyPressed(KeyEvent e) {
			}

			// A prompt is only needed when CLOSE_VALUE is unset, the text validates as a data set
			// (plain, wildcard or missing-name result), the change would lose work (more than one
			// table row or a typed member) and the name really changed. Otherwise the new name is
			// adopted at once and the table and member field are cleared.
			public void keyReleased(KeyEvent e) {
				newDatasetName = dataSetCombo.getText().trim();
				ShowDialog = (!store.getBoolean("CLOSE_VALUE"));
				boolean datasetError = !(Validator.dataset(dataSetCombo.getText(), true) == Validator.NO_ERROR
						|| Validator.dataset(dataSetCombo.getText(), true) == Validator.DS_WILDCARD
						|| Validator.dataset(dataSetCombo.getText(), true) == Validator.DS_MISSING);
				if (ShowDialog && !datasetError && ((checkboxTableViewer.getTable().getItemCount() > 1)
						|| (!memberNameCombo.getText().isEmpty())) && !oldDatasetName.equalsIgnoreCase(newDatasetName)) {
					pendingMessage = true;
				} else {
					pendingMessage = false;
					if (!oldDatasetName.equalsIgnoreCase(newDatasetName)) {
						oldDatasetName = newDatasetName;
						checkboxTableViewer.getTable().removeAll();
						checkboxTableViewer.setInput(null);
						memberNameCombo.setText("");
					}
				}
				displayDatasetChangedMsg();
			}
		});

		dataSetCombo.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				// Same decision as the key listener, applied when the user picks an entry from the
				// combo's drop-down history.
				newDatasetName = dataSetCombo.getText().trim();
				ShowDialog = (!store.getBoolean("CLOSE_VALUE"));
				boolean datasetError = !(Validator.dataset(dataSetCombo.getText(), true) == Validator.NO_ERROR
						|| Validator.dataset(dataSetCombo.getText(), true) == Validator.DS_WILDCARD
						|| Validator.dataset(dataSetCombo.getText(), true) == Validator.DS_MISSING);				

				if (ShowDialog && !datasetError && ((checkboxTableViewer.getTable().getItemCount() > 1) 
						|| (!memberNameCombo.getText().isEmpty())) && !oldDatasetName.equalsIgnoreCase(newDatasetName)) {
					pendingMessage = true;
				} else {
					pendingMessage = false;
					if (!oldDatasetName.equalsIgnoreCase(newDatasetName)) {
						oldDatasetName = newDatasetName;
						checkboxTableViewer.getTable().removeAll();
						checkboxTableViewer.setInput(null);
						memberNameCombo.setText("");
					}
				}
				displayDatasetChangedMsg();
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}

		});
		
		// Fills the drop-down with history; the constructor's data set is preset only when the
		// page was not opened from the directory list.
		FMHistory.intializeComboBoxes(dataSetCombo, "DatasetListAddLayoutPage1");
		if (!isDirectoryListCaller) {
			dataSetCombo.setText(dataSetName);
		}

		memberNameLabel = new org.eclipse.swt.widgets.Label(dataSetComposite, SWT.NONE);
		memberNameLabel.setText("&Member name:"); //$NON-NLS-1$

		memberNameCombo = new Combo(dataSetComposite, SWT.BORDER);
		GridData gd_memberNameCombo = new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1);
		memberNameCombo.setLayoutData(gd_memberNameCombo);
		memberNameCombo.addModifyListener(this);
		// Member names are limited to eight characters, and the verify listener forces upper case
		// as the user types.
		memberNameCombo.setTextLimit(8);
		memberNameCombo.addVerifyListener(new verifytoUpperCase());

		// Puts the cursor on the member field when a data set is already filled in, and otherwise
		// on the data set field.
		if (dataSetCombo.getText() != "") {
			memberNameCombo.setFocus();
		} else {
			dataSetCombo.setFocus();
		}
		
		FMHistory.intializeComboBoxes(memberNameCombo, "MemberListAddLayoutPage1");
		memberSelectBtn = new Button(dataSetComposite, SWT.NONE);
		memberSelectBtn.setText("S&elect"); //$NON-NLS-1$
		memberSelectBtn.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		memberSelectBtn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {

				// Builds bare data set and member objects from dataSetName and the typed member
				// text, which may be a pattern, and runs the member list request under a busy
				// cursor before process() loads the reply into the table.
				FileMasterDataset dsn = new FileMasterDataset(null);
				dsn.setName(dataSetName);
				FileMasterMember member = new FileMasterMember(null);
				member.setName(memberNameCombo.getText());

				RunGetWCMEM runner = new RunGetWCMEM(dsn, server, member, true, "R");
				BusyIndicator.showWhile(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getDisplay(),
						runner);
				xml = runner.getXml();
				process();
				// Select-all is only offered outside top-layout mode and when the query left at
				// least one row.
				if (!topLayoutSelection && checkboxTableViewer.getTable().getItemCount() > 0)  {
					selectAllClearButton.setEnabled(true);
				} else {
					selectAllClearButton.setEnabled(false);
				}
			}
		});

		new Label(dataSetComposite, SWT.NONE);
		// The container gets one column; data is reused by the member group so that it fills the
		// space with a minimum height hint of 300.
		GridLayout layout = new GridLayout(1, true);
		data = new GridData(GridData.FILL, GridData.FILL, true, true);
		data.heightHint = 300;
		container.setLayout(layout);

		// Create the form that contains the list of members.
		GridLayout layout1 = new GridLayout(2, false);
		selectMembersGroup = new Group(container, SWT.SHADOW_NONE);
		selectMembersGroup.setText("Select Member"); //$NON-NLS-1$
		selectMembersGroup.setLayout(layout1);
		selectMembersGroup.setSize(selectMembersGroup.computeSize(-1, -1));
		selectMembersGroup.setLayoutData(data);
		selectMembersGroup.setRedraw(true);

		createViewer(selectMembersGroup);

		// The button's label acts as its state: "Select &All" checks every row and switches to
		// "&Clear Selections", and the other label clears them.
		selectAllClearButton = new Button(selectMembersGroup, SWT.NONE);
		GridData gd_selectAllClearButton = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_selectAllClearButton.widthHint = 120;
		selectAllClearButton.setLayoutData(gd_selectAllClearButton);
		selectAllClearButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {

				if (!isSingleMember) {
					if (selectAllClearButton.getText() == "Select &All") {

						checkboxTableViewer.setAllChecked(true);
						selectAllClearButton.setText("&Clear Selections");
					}

					else {

						selectAllClearButton.setText("Select &All");
						checkboxTableViewer.setAllChecked(false);
					}
				} else {
					selectAllClearButton.setEnabled(false);
					checkboxTableViewer.setAllChecked(false);
				}
				// The page is re-evaluated after a bulk check or uncheck, because the number of
				// checked members drives completion.
				setPageComplete(isPageComplete());

			}
		});
		// Registered only after selectAllClearButton exists, because checkStateChanged relabels
		// that button.
		checkboxTableViewer.addCheckStateListener(this);

		if (!isSingleMember) {
			selectAllClearButton.setText("Select &All");
		} else {
			selectAllClearButton.setText("&Clear Selections");
		}

		// The button starts disabled and only becomes visible outside top-layout mode; the Select
		// button and process() enable it once rows are present.
		selectAllClearButton.setEnabled(false);
		selectAllClearButton.setVisible(false);

		if (!topLayoutSelection) {
			selectAllClearButton.setVisible(true);
		}
		// The read-only text that displays the number of members returned
		numberOfMem = new Text(selectMembersGroup, SWT.READ_ONLY);
		numberOfMem.setLayoutData(new GridData(SWT.RIGHT, GridData.CENTER, true, false, 1, 1));
		TextUtil.setWidth(numberOfMem, 12);
		numberOfMem.setEnabled(false);

		if (!topLayoutSelection) {
			// Outside top-layout mode the wizard's default button is relabelled "OK".
			getShell().getDefaultButton().setText("OK");
		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.jface.viewers.ICheckStateListener#checkStateChanged(org.
	 * eclipse.jface.viewers.CheckStateChangedEvent)
	 */
	@Override
	public void checkStateChanged(CheckStateChangedEvent event) {

		// Relabels select-all from the checked count: any checked row offers "&Clear Selections"
		// and none offers "Select &All".
		if (checkboxTableViewer.getCheckedElements().length >= 1) {
			selectAllClearButton.setText("&Clear Selections");
		} else {
			selectAllClearButton.setText("Select &All");
		}

		if (checkboxTableViewer.getCheckedElements().length == 0) {
			selectAllClearButton.setText("Select &All");
		}
		// In top-layout mode the row just toggled becomes the only checked one; with A checked,
		// checking B leaves only B checked.
		if (topLayoutSelection && checkboxTableViewer.getCheckedElements().length > 1) {
			checkboxTableViewer.setCheckedElements(new Object[] { event.getElement() });
		}
		setPageComplete(canFlipToNextPage());

	}

	/**
	 * Create the checkbox table viewer and configure it.
	 * 
	 * @param parent
	 */
	private void createViewer(Composite parent) {

		// Built on selectMembersGroup, which is also the parent passed in; the two columns of the
		// group hold the table across both, with the button and counter below it.
		checkboxTableViewer = CheckboxTableViewer.newCheckList(selectMembersGroup, SWT.FULL_SELECTION
				| SWT.BORDER | SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
		membersTable = checkboxTableViewer.getTable();
		membersTable.setLinesVisible(true);
		membersTable.setHeaderVisible(true);

		GridData gd_table = new GridData(GridData.FILL, GridData.FILL, true, true, 2, 1);
		gd_table.heightHint = 200;
		membersTable.setLayoutData(gd_table);

		// Table column sorting
		columnSorterListener();

		// sortListener has to exist before this point because both column builders attach it to
		// every header.
		if (this.getTitle().equalsIgnoreCase("Insert Layout")) {
			createInsertLayColumns(parent, checkboxTableViewer);
		} else {
			createColumns(parent, checkboxTableViewer);
		}

		// setInput takes the FileMasterMember array built by process(); null here starts the table
		// empty.
		checkboxTableViewer.setContentProvider(new ArrayContentProvider());

		checkboxTableViewer.setInput(null);
	}

	// Create columns in the table viewer for Insert Layout command
	private void createInsertLayColumns(Composite parent, CheckboxTableViewer viewer) {
		// Insert Layout lists the same five columns as the standard set, but leaves out the
		// Description column.
		String[] titles = { "Member", "Size", "Created", "Changed", "ID" };

		int[] bounds = { 100, 100, 100, 100, 100 };

		viewer.setSorter(new GenericAddPageMemberSorter());

		for (int i = 0; i < titles.length; i++) {

			TableViewerColumn tableViewerColumn = new TableViewerColumn(viewer, SWT.NONE);
			TableColumn tableColumn = tableViewerColumn.getColumn();
			tableColumn.setText(titles[i]);
			tableColumn.setWidth(bounds[i]);

			switch (i) {
			case 0:
				// The Member column starts as the sort column, in ascending order.
				membersTable.setSortColumn(tableColumn);
				membersTable.setSortDirection(SWT.UP);
				tableColumn.addListener(SWT.Selection, sortListener);
				tableViewerColumn.setLabelProvider(new MemberLabelProvider());
				break;
			case 1:
				tableColumn.addListener(SWT.Selection, sortListener);
				tableViewerColumn.setLabelProvider(new SizeLabelProvider());
				break;
			case 2:
				tableColumn.addListener(SWT.Selection, sortListener);
				tableViewerColumn.setLabelProvider(new CreatedLabelProvider());
				break;
			case 3:
				tableColumn.addListener(SWT.Selection, sortListener);
				tableViewerColumn.setLabelProvider(new ChangedLabelProvider());
				break;
			case 4:
				tableColumn.addListener(SWT.Selection, sortListener);
				tableViewerColumn.setLabelProvider(new IDLabelProvider());
				break;
			}
		}
	}

	/**
	 * Create columns in the table viewer.
	 * 
	 * @param parent
	 */
	private void createColumns(final Composite parent, final CheckboxTableViewer viewer) {
		// Standard column set; the sixth column shows the member's CL description, which doFinish
		// later uses to choose between LAYOUT and CRL.
		String[] titles = { "Member", "Size", "Created", "Changed", "ID", "Description" };

		int[] bounds = { 100, 100, 100, 100, 100, 125 };

		viewer.setSorter(new GenericAddPageMemberSorter());

		for (int i = 0; i < titles.length; i++) {

			TableViewerColumn tableViewerColumn = new TableViewerColumn(viewer, SWT.NONE);
			TableColumn tableColumn = tableViewerColumn.getColumn();
			tableColumn.setText(titles[i]);
			tableColumn.setWidth(bounds[i]);

			switch (i) {
			case 0:
				membersTable.setSortColumn(tableColumn);
				membersTable.setSortDirection(SWT.UP);
				tableColumn.addListener(SWT.Selection, sortListener);
				tableViewerColumn.setLabelProvider(new MemberLabelProvider());
				break;
			case 1:
				tableColumn.addListener(SWT.Selection, sortListener);
				tableViewerColumn.setLabelProvider(new SizeLabelProvider());
				break;
			case 2:
				tableColumn.addListener(SWT.Selection, sortListener);
				tableViewerColumn.setLabelProvider(new CreatedLabelProvider());
				break;
			case 3:
				tableColumn.addListener(SWT.Selection, sortListener);
				tableViewerColumn.setLabelProvider(new ChangedLabelProvider());
				break;
			case 4:
				tableColumn.addListener(SWT.Selection, sortListener);
				tableViewerColumn.setLabelProvider(new IDLabelProvider());
				break;
			case 5:
				tableColumn.addListener(SWT.Selection, sortListener);
				tableViewerColumn.setLabelProvider(new DescriptionLabelProvider());
				break;
			}
		}
	}

	private void columnSorterListener() {

		// Clicking the current sort column flips the direction (UP to DOWN, and any other value to
		// DOWN), while a new column starts at UP; refresh() then lets the viewer's sorter reorder
		// the rows.
		sortListener = new Listener() {
			public void handleEvent(Event event) {
				// determine new sort column and direction
				TableColumn column = (TableColumn) event.widget;
				Table table = checkboxTableViewer.getTable();
				if (column.equals(table.getSortColumn())) {
					int direction = table.getSortDirection();
					switch (direction) {
					case SWT.DOWN:
						table.setSortDirection(SWT.UP);
						break;
					default:
						table.setSortDirection(SWT.DOWN);
						break;
					}
				} else {
					table.setSortColumn(column);
					table.setSortDirection(SWT.UP);
				}

				// refresh viewer to re-sort
				checkboxTableViewer.refresh();
			}
		};
	}

	@Override
	public void widgetSelected(SelectionEvent e) {

		// Returns the widget that fired the event.

		Widget source = e.widget;

		// Every event source is cast to Button; a button labelled "&Select..." opens the data set
		// wizard, and any other button opens the DSN list import.
		if (((Button) source).getText().equals("&Select...")) {

			// Create the Wizard.
			DatasetWizard wizard = new DatasetWizard(true);

			// Create the wizard dialog
			dialog = new TestingToolsWizardDialog(getShell(), wizard);

			// Open the wizard dialog
			dialog.open();
		} else {
			// The DSN list import needs DSN lists defined in the server's preferences, and it only
			// opens when the data set field is empty or holds a wildcard.
			if (server.getFmpPreferences().getFmParmFilePrefs().getDSNLists().isEmpty()) {
				MessageDialog.openWarning(getShell(), "Warning",
						"DSN lists PDS in preferences is undefined. No DSN lists found");
			} else {
				if (dataSetCombo.getText().isEmpty() || (Validator.dataset(dataSetCombo.getText(), true) == Validator.DS_WILDCARD)) {
					GenericImportWizard wizard = new GenericImportWizard("Select DSN List", server, false);
					dialog = new TestingToolsWizardDialog(getShell(), wizard);
					dialog.open();
				}
			}
		}
	}

	@Override
	public void widgetDefaultSelected(SelectionEvent e) {

	}

	@Override
	public IWizardPage getNextPage() {

		// The server history is cleared first, so only the current server is kept; the data set
		// and member histories are appended to instead.
		FMHistory.clearList("ServerAddLayoutPage1");
		FMHistory.insertHistory(serverNameCombo, "ServerAddLayoutPage1");
		FMHistory.insertHistory(dataSetCombo, "DatasetListAddLayoutPage1");
		FMHistory.insertHistory(memberNameCombo, "MemberListAddLayoutPage1");

		// The server is re-resolved and the cleaned dataSetName is written back to the combo
		// before the member is checked on the mainframe.
		changeServer();
		dataSetCombo.setText(dataSetName);
		// A checked table row takes priority over the typed name: the first checked member's name
		// replaces the member field.
		if (checkboxTableViewer.getCheckedElements().length > 0) {
			memberNameCombo.setText(((FileMasterMember) checkboxTableViewer.getCheckedElements()[0]).getName());
		}

		// getFQMEM checks that the member exists; its outcome is read from the shared
		// CommonMFCalls.RETURN_CODE, and only "0" allows the page to move on.
		FileMasterMember member = CommonMFCalls.getFQMEM(dataSetCombo.getText(), memberNameCombo.getText().trim(),
				server, "R");
		member.setType("LAYOUT");

		if (CommonMFCalls.RETURN_CODE.equals("0")) {

			// The next page only works inside an InsertTopLayoutWizard: the "Select top level"
			// page is created once and then preset with the current server, data set and member on
			// every visit.
			if ((((InsertTopLayoutWizard) this.getWizard()).getPage("Select top level")) == null) {
				AddLayoutPage2 page2 = new AddLayoutPage2("Select top level", server, dataSetCombo, memberNameCombo,
						false);
				((InsertTopLayoutWizard) this.getWizard()).addPage(page2);
			}

			((AddLayoutPage2) ((InsertTopLayoutWizard) this.getWizard()).getPage("Select top level")).presetText(server,
					dataSetCombo.getText().trim(), memberNameCombo.getText().trim());
			return ((InsertTopLayoutWizard) this.getWizard()).getPage("Select top level");
		} else {
			// Returning null keeps the wizard on this page when the member lookup fails.
			return null;
		}

	}

	@Override
	public void modifyText(ModifyEvent e) {
		// Every edit of the member field re-runs the completion check.
		setPageComplete(canFlipToNextPage());
	}

	// Checks to see if conditions are satisfied.
	public boolean canFlipToNextPage() {
		// Beyond nextOrFinish, either exactly one row must be checked or the typed member must
		// validate; for example, two checked rows with an empty member field give false.
		error = "";
		boolean returnVal = nextOrFinish();
		if (returnVal) {
			returnVal = (checkboxTableViewer.getCheckedElements().length == 1
					|| Validator.member(memberNameCombo.getText(), true) == Validator.NO_ERROR);
		}
		return returnVal;
	}

	public boolean canFinish() {
		// In top-layout mode the page can never finish, which forces the user through the next
		// page.
		if (!topLayoutSelection) {
			boolean returnVal = false;
			if (returnVal = nextOrFinish()) {
				returnVal = true;
			}
			return returnVal;
		} else {
			return false;
		}
	}

	public boolean nextOrFinish() {
		// The error text is reset first, because ValidateMember appends to it with +=.
		error = "";
		boolean returnVal = false;

		returnVal = super.isPageComplete();
		if (dataSetCombo != null && memberSelectBtn != null) {
			// The Select button is enabled only when Validator.dataset returns 0 for the current
			// text.
			switch (Validator.dataset(dataSetCombo.getText(), true)) {
			case 0:

				memberSelectBtn.setEnabled(true);
				break;

			default:
				memberSelectBtn.setEnabled(false);
			}
		}

		// Member validation only runs when the parent page is already complete, so a parent
		// failure skips it and its error message.
		if (returnVal) {
			returnVal = ValidateMember();
		}
		if (dataSetCombo != null && memberNameCombo != null && checkboxTableViewer != null) {

			dataSetName = dataSetCombo.getText().trim();
			// A quoted name such as "\"A.B\"" becomes A.B; this only happens when validation
			// passed.
			if (returnVal && dataSetName.startsWith("\"")) {
				dataSetName = dataSetName.substring(1, dataSetName.length() - 1);
			}
			// This uses the page name rather than the title; for "Add Layout", memberName ends up
			// as the last checked member, or the typed name when nothing is checked.
			if (this.getName().equalsIgnoreCase("Add Layout")) {

				if (checkboxTableViewer.getCheckedElements().length != 0) {
					for (int count = 0; count < checkboxTableViewer.getCheckedElements().length; count++) {
						memberName = ((FileMasterMember) checkboxTableViewer.getCheckedElements()[count]).getName();
						FileMasterDataset fmdataset = new FileMasterDataset(null);
						fmdataset.setName(dataSetName);
						fmdataset.setDsOrg("PDS");

						TT_TreeItem dsItem = null;

						if ((dsItem = fmltModel.findObject(fmdataset)) != null) {
							FileMasterMember fmmember = new FileMasterMember(dsItem);
							fmmember.setName(memberName);
						}
					}
				} else {
					memberName = memberNameCombo.getText().trim();
					FileMasterDataset fmdataset = new FileMasterDataset(null);
					fmdataset.setName(dataSetName);
					fmdataset.setDsOrg("PDS");
					// Check if the data set already exists
					TT_TreeItem dsItem = null;
					if ((dsItem = fmltModel.findObject(fmdataset)) != null) {

						FileMasterMember fmmember = new FileMasterMember(dsItem);

						fmmember.setName(memberName);

					}
				}
			}
		}
		return returnVal;
	}

	private String[] getServers() {
		String[] listOfServers;
		// Collects each server's display text from the server model in model order; unless the
		// caller is the directory list, the static server is also reset to the first entry.
		listOfServers = new String[fmstModel.getServers().length];
		for (int serverCount = 0; serverCount < fmstModel.getServers().length; serverCount++) {
			listOfServers[serverCount] = fmstModel.getServers()[serverCount].getServer().getText();
		}
		if (!isDirectoryListCaller) {
			if (fmstModel.getServers().length > 0) {
				server = (FileMasterServer) fmstModel.getServers()[0].getServer();
			}
		}
		serverChanged(server);
		return listOfServers;
	}

	protected boolean ValidateMember() {
		if (memberNameCombo != null && memberSelectBtn != null) {

			// An exact, valid member name needs no list, so Select is disabled and the member
			// check passes.
			if (Validator.member(memberNameCombo.getText(), true) == Validator.NO_ERROR) {
				memberSelectBtn.setEnabled(false);
				return true;
			} else {
				if (memberSelectBtn != null && checkboxTableViewer != null) {
					// Validator results 0 and 7 enable Select. Result 5 records its message but
					// drops it once rows are checked. Result 6 records its message and disables
					// Select.
					switch (Validator.member(memberNameCombo.getText(), true)) {
					case 0:

					case 7:
						memberSelectBtn.setEnabled(true);
						break;

					case 5:
						error += Validator.errorMsg[Validator.member(memberNameCombo.getText(), true)] + "\n";

						// An invalid member name is ignored once members are
						// checked in the table

						if (checkboxTableViewer.getCheckedElements().length > 0) {
							error = new String();
						}
						break;

					case 6:
						error += Validator.errorMsg[Validator.member(memberNameCombo.getText(), true)] + "\n";
						memberSelectBtn.setEnabled(false);
						break;
					}

					// Whatever the error text, the result is true only when at least one table row
					// is checked; the message is still shown so the user sees why a typed name was
					// not accepted.
					if (error.length() > 0) {
						setErrorMessage(error);

						if (checkboxTableViewer.getCheckedElements().length > 0) {
							return true;
						} else {
							return false;
						}

					} else {
						setErrorMessage(null);
						if (checkboxTableViewer.getCheckedElements().length > 0) {
							return true;
						} else {
							return false;
						}
					}
				}
			}
		}
		return false;
	}

	private void process() {
		// Members checked before the new query are copied in first, so they stay in the list even
		// when the new pattern does not match them.
		fmMemberList.clear();

		int oldCheckedElements = checkboxTableViewer.getCheckedElements().length;

		for (int count = 0; count < oldCheckedElements; count++) {
			fmMemberList.add((FileMasterMember) checkboxTableViewer.getCheckedElements()[count]);
		}

		if (xml != null) {

			Element element = xml.getRoot();

			// A reply whose errorlevel equals BROKEN_PIPE goes to the attribute-based error dialog
			// below instead of being parsed.
			if (!element.getAttribute("errorlevel").equalsIgnoreCase(FMXMLConstants.BROKEN_PIPE)) {
				NodeList nodes = element.getElementsByTagName("MemberInfo");
				NodeList messages = element.getElementsByTagName("Message");
				NodeList retCode = element.getElementsByTagName("ReturnCode");

				String message = "";

				// With no MemberInfo elements, all Message texts are joined into the error detail,
				// and the first ReturnCode becomes the dialog title text.
				if (nodes.getLength() == 0) {
					for (int i = 0; i < messages.getLength(); i++) {
						Node msgNode = messages.item(i);
						Element msgElement = (Element) msgNode;
						message += getTagValue("Message", msgElement);
					}
					Node rcNode = retCode.item(0);
					Element rcElement = (Element) rcNode;
					String returnCode = getTagValue("ReturnCode", rcElement);
					TT_ErrorDialog.openError(null, "Error", "Return Code: " + returnCode, new Throwable(message));
					numberOfMem.setText("No members returned.");
					numberOfMem.setEnabled(true);
				} else {

					// Get each member element and add it to the member list
					for (int i = 0; i < nodes.getLength(); i++) {

						Element dsElement = (Element) nodes.item(i);

						FileMasterMember wcMember = new FileMasterMember(null);
						wcMember.setName(dsElement.getAttribute("name"));
						wcMember.setSize(dsElement.getAttribute("recordCount"));
						wcMember.setDateCreated(dsElement.getAttribute("dateCreated"));
						wcMember.setDateChanged(dsElement.getAttribute("dateChanged"));
						wcMember.setTimeChanged(dsElement.getAttribute("timeChanged"));
						wcMember.setID(dsElement.getAttribute("userID"));
						wcMember.setCLDescription(dsElement.getAttribute("description"));

						// For Insert Layout, only members with an empty description are offered.
						if (this.getTitle().equalsIgnoreCase("Insert Layout")) {
							if (wcMember.getCLDescription().isEmpty()) {
								if (!fmMemberList.contains(wcMember)) {
									fmMemberList.add(wcMember);
								}
							}
						} else {
							if (!fmMemberList.contains(wcMember)) {
								fmMemberList.add(wcMember);
							}
						}
					}

					checkboxTableViewer.setInput(fmMemberList.toArray(new FileMasterMember[fmMemberList.size()]));

					checkboxTableViewer.refresh();
					// The counter text is singular for one member ("1 member returned.") and
					// plural otherwise ("3 members returned.").
					if (fmMemberList.size() == 1) {
						numberOfMem.setText(fmMemberList.size() + " member returned.");
					} else {
						numberOfMem.setText(fmMemberList.size() + " members returned.");
					}
					numberOfMem.setEnabled(true);

				}
			} else {
				TT_ErrorDialog.openError(null, "Error", "Return Code: " + element.getAttribute("errorlevel"),
						new Throwable(element.getAttribute("msg").replace("+", " ") + ". "
								+ element.getAttribute("reason").replace("+", " ")));
				numberOfMem.setText("No members returned.");
				numberOfMem.setEnabled(true);
			}
		}

		if (fmMemberList.size() > 0) {
			selectAllClearButton.setEnabled(true);
		} else {
			selectAllClearButton.setEnabled(false);
		}

		// The checked objects are copied before everything is unchecked, and rows are re-checked
		// by name; for example, checking ABC and then querying again (returning ABC and DEF)
		// leaves ABC checked and the button reading "Select &All".
		Object[] checkedMembers = checkboxTableViewer.getCheckedElements().clone();

		if (checkboxTableViewer.getTable().getItemCount() > 0) {
			if (!isSingleMember) {
				selectAllClearButton.setEnabled(true);
				checkboxTableViewer.setAllChecked(false);
				for (int i = 0; i < checkboxTableViewer.getTable().getItemCount(); i++) {
					for (int j = 0; j < checkedMembers.length; j++) {
						if (((FileMasterMember) checkboxTableViewer.getElementAt(i)).getName()
								.equals(((FileMasterMember) checkedMembers[j]).getName())) {
							checkboxTableViewer.setChecked(checkboxTableViewer.getElementAt(i), true);
						}
					}
				}
				// When every row ends up checked, the button offers to clear instead of to select
				// all.
				if (checkboxTableViewer.getCheckedElements().length == checkboxTableViewer.getTable().getItemCount()) {
					selectAllClearButton.setText("&Clear Selections");
				} else {
					selectAllClearButton.setText("Select &All");
				}
			}

			else {
				if (checkboxTableViewer.getTable().getItemCount() == 1) {
					checkboxTableViewer.setAllChecked(true);
				}

				else {
					checkboxTableViewer.setAllChecked(false);
				}
			}
		}
	}

	private void changeServer() {
		String TestServer = "";
		// Finds the server tree item whose text matches the combo text, ignoring case, and adapts
		// it to FileMasterServer; if nothing matches, the static server stays as it was.
		for (int servers = 0; servers < fmstModel.getServers().length; servers++) {

			TestServer = fmstModel.getServers()[servers].getText();
			if (TestServer.equalsIgnoreCase(serverNameCombo.getText())) {
				server = fmstModel.getServers()[servers].getAdapter(FileMasterServer.class);
				serverChanged(server);
				break;
			}
		}
	}

	private int displayServerChangedMsg() {
		// Set even when no dialog appears, so the next focus gain on either combo does not record
		// a new old value.
		msgDisplayed = true;
		int returncode = -1;
		boolean remove = false;

		if (pendingMessage) {
			pendingMessage = false;
			// Asks only when there is a real change; -1 is returned when no dialog was shown.
			if ((newServer != null) && (!(newServer.equals(oldServer)))) {
				String toggleMessage = "Do not ask me again";
				String question = "Are you sure you want to change the server? Clicking yes will reset all fields on this dialog. ";

				MessageDialogWithToggle result = MessageDialogWithToggle.openYesNoQuestion(null,
						"Confirm Server Change", question, toggleMessage, false, store, "CLOSE_VALUE");
				returncode = result.getReturnCode();

				if (returncode == IDialogConstants.YES_ID) {
					remove = true;
				}

				// Yes makes the new server current and clears the member table, member field and
				// data set field, because members of the old server no longer apply.
				if (remove) {
					oldServer = newServer;
					store.setValue("CLOSE_VALUE", result.getToggleState()); // save
																			// the
																			// toggle
																			// state
					if (result.getToggleState()) {
						ShowDialog = false;
					}
					checkboxTableViewer.getTable().removeAll();
					checkboxTableViewer.setInput(null);
					memberNameCombo.setText("");
					dataSetCombo.setText("");
				} else {
					if (result.getToggleState()) {
						ShowDialog = false;
					}
					// No restores the previous server; setText fires the modify listener again,
					// but newServer now equals oldServer, so no second dialog follows.
					serverNameCombo.setText(oldServer);
					newServer = oldServer;
				}
			}
		}
		return returncode;

	}

	private int displayDatasetChangedMsg() {
		msgDisplayed = true;
		int returncode = -1;

		boolean remove = false;

		if (pendingMessage) {
			pendingMessage = false;
			// Same confirmation as for servers, but a Yes keeps the new data set text and only
			// clears the member table and member field.
			if ((newDatasetName != null) && (!(newDatasetName.equals(oldDatasetName)))) {

				String toggleMessage = "Do not ask me again";
				String question = "Are you sure you want to change the data set? Clicking yes will reset all fields on this dialog. ";

				MessageDialogWithToggle result = MessageDialogWithToggle.openYesNoQuestion(null,
						"Confirm Change Data Set", question, toggleMessage, false, store, "CLOSE_VALUE");
				returncode = result.getReturnCode();

				if (returncode == IDialogConstants.YES_ID) {
					remove = true;
				}

				if (remove) {
					oldDatasetName = newDatasetName;
					store.setValue("CLOSE_VALUE", result.getToggleState()); // save
																			// the
																			// toggle
																			// state
					if (result.getToggleState()) {
						ShowDialog = false;
					}
					checkboxTableViewer.getTable().removeAll();
					checkboxTableViewer.setInput(null);
					memberNameCombo.setText("");
				} else {
					if (result.getToggleState()) {
						ShowDialog = false;
					}
					// No puts the previous data set back; setText fires neither the key listener
					// nor the selection listener, so this does not re-prompt.
					dataSetCombo.setText(oldDatasetName);
					newDatasetName = oldDatasetName;
				}
			}
		}
		return returncode;
	}

	public boolean doFinish() {

		// The histories are saved the same way as in getNextPage, so a finished dialog also
		// remembers its values.
		FMHistory.clearList("ServerAddLayoutPage1");
		FMHistory.insertHistory(serverNameCombo, "ServerAddLayoutPage1");
		FMHistory.insertHistory(dataSetCombo, "DatasetListAddLayoutPage1");
		FMHistory.insertHistory(memberNameCombo, "MemberListAddLayoutPage1");

		Object[] checkedLayoutMembers = checkboxTableViewer.getCheckedElements();

		boolean isDuplicatedMember = false;
		boolean yesToAll = false;
		boolean noToAll = false;
		boolean singelYes = false;
		String question = "Do you want to replace ";

		TT_TreeItem dsItem = null;

		// The fully qualified data set is fetched again only when none is cached or the field now
		// names a different data set; a non-zero RETURN_CODE aborts the finish.
		if (fmdataset == null || !fmdataset.getName().equalsIgnoreCase(dataSetCombo.getText().trim())) {
			fmdataset = CommonMFCalls.getFQDSN(dataSetCombo.getText(), "", server);
			if (!CommonMFCalls.RETURN_CODE.equals("0")) {
				return false;
			}
		}

		// Check if the data set has already been added to the view
		if ((dsItem = fmltModel.findObject(fmdataset)) == null) {
			// If not, add it.
			Element dsElement = fmltModel.addDataset(null, fmdataset);
			// The data set is added to the layout tree model before any member, because the
			// members are attached under its tree item.
			dsItem = fmltModel.insertDataset(dsElement);
		}

		// With nothing checked, the typed member is resolved on the mainframe and treated as a
		// single LAYOUT member.
		if (checkedLayoutMembers.length == 0) {

			checkedLayoutMembers = new Object[1];
			checkedLayoutMembers[0] = new FileMasterMember(null);

			checkedLayoutMembers[0] = CommonMFCalls.getFQMEM(fmdataset.getName(), memberNameCombo.getText().trim(),
					server, "R");
			((FileMasterMember) checkedLayoutMembers[0]).setType("LAYOUT");
			if (!CommonMFCalls.RETURN_CODE.equals("0")) {
				return false;
			}
		}

		// A single member object is reused for each entry: its name is replaced each time, and its
		// type becomes LAYOUT for an empty description or CRL with the description copied over.
		FileMasterMember fmmember = new FileMasterMember(null);
		for (int count = 0; count < checkedLayoutMembers.length; count++) {
			if (checkedLayoutMembers[count] instanceof FileMasterMember) {

				fmmember.setName(((FileMasterMember) checkedLayoutMembers[count]).getName());
				if ((((FileMasterMember) checkedLayoutMembers[count]).getCLDescription() == null)
						|| (((FileMasterMember) checkedLayoutMembers[count]).getCLDescription().isEmpty())) {
					fmmember.setType("LAYOUT");
				} else { // CRL
					fmmember.setCLDescription(((FileMasterMember) checkedLayoutMembers[count]).getCLDescription());
					fmmember.setType("CRL");
				}

				// A member already under the data set's tree item counts as a duplicate and needs
				// the replace dialog, unless an earlier "to all" answer applies.
				if (fmltModel.findObjectInTree(fmmember, dsItem) != null) {
					isDuplicatedMember = true;
				}

				if (isDuplicatedMember) {

					if ((!yesToAll) && (!noToAll)) {

						// Button indexes map to answers: 0 No (the default), 1 No To All, 2 Yes, 3
						// Yes To All. A replace first removes the old node, then adds the member
						// again.
						MessageDialog dialog = new MessageDialog(this.getContainer().getShell(), "Replace Members",
								null, question + fmmember.getName() + " ?", MessageDialog.QUESTION,
								new String[] { "No", "No &To All", "Yes", "Yes &To All" }, 0);

						dialog.open();
						if (dialog.getReturnCode() == 0) {
							// No
						} else {
							if (dialog.getReturnCode() == 1) { // No to all
								noToAll = true;
								yesToAll = false;
							} else {
								if (dialog.getReturnCode() == 2) { // yes
									fmltModel.removeItem(fmmember);
									this.AddUpdateLayViewMem(fmdataset, fmmember);

								} else {
									if (dialog.getReturnCode() == 3) { // yes to
																		// all
										fmltModel.removeItem(fmmember);
										this.AddUpdateLayViewMem(fmdataset, fmmember);
										yesToAll = true;
									}
								}
							}
						}
					}
					// Once yesToAll is set, later duplicates are replaced here without a dialog;
					// after noToAll, they are skipped.
					if (yesToAll || singelYes) {
						fmltModel.removeItem(fmmember);
						this.AddUpdateLayViewMem(fmdataset, fmmember);
						singelYes = false;
					}

					isDuplicatedMember = false;

				} else {
					// Add the Datasets and Members from the array to the Layout
					// View

					if (!isDuplicatedMember) {
						this.AddUpdateLayViewMem(fmdataset, fmmember);
					}

				}
			}
		}

		// Show the layout view and refresh

		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		// Restores and focuses the workbench window so the layout view can be brought forward.
		Shell shell = window.getShell();
		shell.setMinimized(false);
		shell.forceActive();
		shell.forceFocus();

		try {
			IWorkbenchPage page = window.getActivePage();
			IViewPart view = page.showView("com.ca.filemaster.layout.views.layoutview");
			if (view instanceof LayoutView) {
				TreeViewer viewer = ((LayoutView) view).getViewer();
				if (viewer != null) {
					// The tree item of the last processed member is looked up before the tree is
					// refreshed, and the expanded nodes are saved so that setInput does not
					// collapse them.
					TT_TreeItem selection = fmltModel.findObjectInTree(fmmember, fmltModel.findObject(fmdataset));
					Object[] expandedElements = viewer.getExpandedElements();
					viewer.setInput(fmltModel.getDatasets());
					viewer.refresh(true);
					viewer.setExpandedElements(expandedElements);
					// A directory-list caller whose member did not reach the tree goes back to the
					// directory list view; otherwise the member is selected and the layout view is
					// activated.
					if (isDirectoryListCaller && selection == null) {
						view = page.showView("com.ca.filemaster.views.directorylist");
					} else {
						if (selection != null) {
							viewer.setSelection(new StructuredSelection(selection), true);
						}
						view = page.showView("com.ca.filemaster.layout.views.layoutview");
						page.activate(view);
						page.bringToTop(view);
					}
					view.setFocus();
				}
			}
		} catch (PartInitException e) {
		}

		// Saves the layout tree model and reports success, even when opening a view failed.
		fmltModel.save();
		return true;
	}

	public static void AddUpdateLayViewMem(FileMasterDataset fmdataset, FileMasterMember fmmember) {
		TT_TreeItem dsItem = null;

		// Uses the static server, so the result depends on which page or call set it last.
		dsItem = fmltModel.findObject(fmdataset);

		// ///////////////////////////////////// ADD LAYOUTS TO LAYOUT VIEW
		// /////////////////////////

		if (fmmember.getType().equals("LAYOUT")) {
			UpdateLayoutViewCB(dsItem, fmdataset, fmmember, server);
		} else {
			UpdateLayoutViewCRL(dsItem, fmdataset, fmmember, server);

		}
		// /////////////////////////////////////////////////////////////////////
	}

	public static Object[] getCB(FileMasterDataset dataset, FileMasterMember member, FileMasterServer server) {
		ArrayList<Object> fmLayoutList = new ArrayList<Object>();
		// Runs the layout request for the data set and member text under a busy cursor. It returns
		// null when the reply has no Field elements, and an empty array when there is no reply or
		// errorlevel matches BROKEN_PIPE.
		RunGetViewLayout runner = new RunGetViewLayout(dataset.getText(), member.getText(), server, true);
		BusyIndicator.showWhile(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getDisplay(), runner);
		XMLRequest xml = runner.getXml();

		if (xml != null) {

			Element element = xml.getRoot();

			if (!element.getAttribute("errorlevel").equalsIgnoreCase(FMXMLConstants.BROKEN_PIPE)) {
				NodeList nodes = element.getElementsByTagName("Field");
				NodeList messages = element.getElementsByTagName("Message");
				NodeList retCode = element.getElementsByTagName("ReturnCode");

				String message = "";

				if (nodes.getLength() == 0) {
					for (int i = 0; i < messages.getLength(); i++) {
						Node msgNode = messages.item(i);
						Element msgElement = (Element) msgNode;
						message += getTagValue("Message", msgElement);
					}
					Node rcNode = retCode.item(0);
					Element rcElement = (Element) rcNode;
					String returnCode = getTagValue("ReturnCode", rcElement);
					TT_ErrorDialog.openError(null, "Error", "Return Code: " + returnCode, new Throwable(message));
					return null;
				} else {

					// Get each layout element and add it to the fmlayoutList
					for (int i = 0; i < nodes.getLength(); i++) {

						Element layoutElement = (Element) nodes.item(i);

						// Only Signed, FormatChar and RedefineInfo are optional; the other child
						// elements are read without a null check, so every Field has to carry
						// them.
						Element NameElement = (Element) layoutElement.getElementsByTagName("Name").item(0);
						Element levelElement = (Element) layoutElement.getElementsByTagName("Level").item(0);
						Element signedElement = (Element) layoutElement.getElementsByTagName("Signed").item(0);
						Element integerLenElement = (Element) layoutElement.getElementsByTagName("IntegerLength")
								.item(0);
						Element fractionLenElement = (Element) layoutElement.getElementsByTagName("FractionLength")
								.item(0);
						Element lengthElement = (Element) layoutElement.getElementsByTagName("Length").item(0);
						Element positionElement = (Element) layoutElement.getElementsByTagName("Position").item(0);
						Element redefineInfoElement = (Element) layoutElement.getElementsByTagName("RedefineInfo")
								.item(0);

						// Level "01" becomes a FileMasterLayout record; any other level becomes a
						// FileMasterLayoutField, which can also carry a FormatChar.
						if (getTagValue("Level", levelElement).equalsIgnoreCase("01")) {
							FileMasterLayout layout = new FileMasterLayout(null);
							layout.setName(getTagValue("Name", NameElement));
							layout.setLevel(getTagValue("Level", levelElement));
							if (signedElement != null) {
								layout.setSigned(getTagValue("Signed", signedElement));
							}
							layout.setIntegerLength(getTagValue("IntegerLength", integerLenElement));
							layout.setFractionLength(getTagValue("FractionLength", fractionLenElement));
							layout.setLength(getTagValue("Length", lengthElement));
							layout.setPosition(getTagValue("Postion", positionElement));
							// A missing RedefineInfo is stored as an empty string.
							if (redefineInfoElement != null) {
								layout.setRedefineInfo(getTagValue("RedefineInfo", redefineInfoElement));
							} else {
								layout.setRedefineInfo("");
							}

							fmLayoutList.add(layout);
						} else { // Field objects, level other than 01
							Element formatCharElement = (Element) layoutElement.getElementsByTagName("FormatChar")
									.item(0);
							FileMasterLayoutField layout = new FileMasterLayoutField(null);
							layout.setName(getTagValue("Name", NameElement));
							layout.setLevel(getTagValue("Level", levelElement));
							if (formatCharElement != null) {
								layout.setFormatChar(getTagValue("FormatChar", formatCharElement));
							}
							if (signedElement != null) {
								layout.setSigned(getTagValue("Signed", signedElement));
							}
							layout.setIntegerLength(getTagValue("IntegerLength", integerLenElement));
							layout.setFractionLength(getTagValue("FractionLength", fractionLenElement));
							layout.setLength(getTagValue("Length", lengthElement));
							layout.setPosition(getTagValue("Postion", positionElement));
							if (redefineInfoElement != null) {
								layout.setRedefineInfo(getTagValue("RedefineInfo", redefineInfoElement));
							} else {
								layout.setRedefineInfo("");
							}

							fmLayoutList.add(layout);
						}
					}
				}
			} else {
				TT_ErrorDialog.openError(null, "Error", "Return Code: " + element.getAttribute("errorlevel"),
						new Throwable(element.getAttribute("msg").replace("+", " ") + ". "
								+ element.getAttribute("reason").replace("+", " ")));
			}
		}
		return fmLayoutList.toArray();
	}

	public static void UpdateLayoutViewCB(TT_TreeItem dsItem, FileMasterDataset dataset, FileMasterMember member,
			FileMasterServer server) {
		Object[] fmLayoutList = getCB(dataset, member, server);

		// Nothing is added when getCB found no fields or failed, so the member gets no tree node
		// in that case.
		if ((fmLayoutList != null) && (fmLayoutList.length > 0)) {
			// A member node is created under the data set, and its element and tree item are kept
			// in the static fields for the loop below.
			memElement = fmltModel.addMember(dsItem.getElement(), member
					.getName(), member.getType());
			memItem = fmltModel.insertMember(dsItem, memElement);

			Element fmlayoutElement = null;
			TT_TreeItem fmlayoutItem = null;

			for (int countLay = 0; countLay < fmLayoutList.length; countLay++) {

				// Each 01 record opens a new layout node, and later fields attach to the most
				// recent one: for 01 A, 05 X, 01 B, 05 Y, X goes under A and Y under B.
				if (fmLayoutList[countLay] instanceof FileMasterLayout) {
					fmlayoutElement = fmltModel.addLayout(memElement, (FileMasterLayout) fmLayoutList[countLay]);
					fmlayoutItem = fmltModel.insertLayout(memItem, fmlayoutElement);
				} else {
					FileMasterLayoutField fmlayoutfield = new FileMasterLayoutField(null);
					fmlayoutfield.setName(((FileMasterLayoutField) fmLayoutList[countLay]).getName());
					fmlayoutfield.setLevel(((FileMasterLayoutField) fmLayoutList[countLay]).getLevel());

					if (fmlayoutElement != null) {
						Element fmlayoutfieldElement = fmltModel.addLayoutField(fmlayoutElement,
								(FileMasterLayoutField) fmLayoutList[countLay]);
						fmltModel.insertLayoutField(fmlayoutItem, fmlayoutfieldElement);
					} else {
						// the first element must be a 01, but if it is not then
						// it should at least stick around.
						Element fmlayoutfieldElement = fmltModel.addLayoutField(memElement,
								(FileMasterLayoutField) fmLayoutList[countLay]);
						fmltModel.insertLayoutField(memItem, fmlayoutfieldElement);
					}
				}
			} // end for loop
		}
	}

	public static CRLClass getCRL(FileMasterDataset dataset, FileMasterMember member, FileMasterServer server) {
		// The static crl is reset first, so a failed request cannot leave an earlier result
		// behind.
		crl = null;
		RunGetCRLMem runner = new RunGetCRLMem(server, dataset, member);
		BusyIndicator.showWhile(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getDisplay(), runner);
		XMLRequest xml = runner.getXml();

		if (xml != null) {

			Element element = xml.getRoot();

			if (!element.getAttribute("errorlevel").equalsIgnoreCase(FMXMLConstants.BROKEN_PIPE)) {
				NodeList crlEntryNodes = element.getElementsByTagName("CrlEntry");
				NodeList nodes = element.getElementsByTagName("CrlField");
				NodeList messages = element.getElementsByTagName("Message");
				NodeList retCode = element.getElementsByTagName("ReturnCode");

				String message = "";

				// All messages and the first ReturnCode are collected before the field check; they
				// feed the error dialog both when there are no fields and when fields arrive with
				// a non-zero code.
				for (int i = 0; i < messages.getLength(); i++) {
					Node msgNode = messages.item(i);
					Element msgElement = (Element) msgNode;
					message += getTagValue("Message", msgElement);
				}
				Node rcNode = retCode.item(0);
				Element rcElement = (Element) rcNode;
				String returnCode = getTagValue("ReturnCode", rcElement);
				if (nodes.getLength() == 0) {
					TT_ErrorDialog.openError(null, "Error", "Return Code: " + returnCode, new Throwable(message));
					return null;
				} else {
					// A non-zero return code with fields present still shows the error, but
					// parsing continues.
					if (!returnCode.equals("0")) {
						TT_ErrorDialog.openError(null, "Error", "Return Code: " + returnCode, new Throwable(message));
					}
				}

				// The result goes into a static field shared by all callers; when the response is
				// missing or has errorlevel 32, null is returned.
				crl = new CRLClass();

				NodeList crlHdrInfoNodes = element.getElementsByTagName("CrlHdrInfo");
				// Header values come from the first CrlHdrInfo. recordoffset "+12" becomes 12, a
				// non-numeric value becomes 0, and an empty attribute leaves the offset as
				// CRLClass set it.
				crl.setDescription(((Element) crlHdrInfoNodes.item(0)).getAttribute("FMProcessingParmDescription"));
				crl.setProcParmVersion(((Element) crlHdrInfoNodes.item(0)).getAttribute("FMProcessingParmVersion"));
				String offset = ((Element) crlHdrInfoNodes.item(0)).getAttribute("recordoffset");
				if (!offset.isEmpty()) {
					if (offset.startsWith("+")) {
						offset = offset.substring(1);
					}
					try {
						crl.setOffset(Integer.valueOf(offset));
					} catch (NumberFormatException e) {
						crl.setOffset(0);
					}

				}

				for (int CRLEntryCount = 0; CRLEntryCount < crlEntryNodes.getLength(); CRLEntryCount++) {
					Element layoutElement = (Element) crlEntryNodes.item(CRLEntryCount);
					Element DsnElement = (Element) layoutElement.getElementsByTagName("DataSetName").item(0);
					Element MemberElement = (Element) layoutElement.getElementsByTagName("MemberName").item(0);
					// Each CrlEntry becomes one Layout holding its data set, member and whether a
					// default attribute is present; fields are later added by position, so the
					// Layout index must match the entry index.
					crl.addLayout(crl.new Layout(CommonMFCalls.getTagValue("DataSetName",
							DsnElement),CommonMFCalls.getTagValue("MemberName",MemberElement),
							layoutElement.hasAttribute("default")));

					NodeList crlFieldNodes = layoutElement.getElementsByTagName("CrlField");

					for (int CRLFieldCount = 0; CRLFieldCount < crlFieldNodes.getLength(); CRLFieldCount++) {
						Element crlField = (Element) crlFieldNodes.item(CRLFieldCount);

						String fieldName = CommonMFCalls.getTagValue("Name", (Element) crlField.getElementsByTagName("Name").item(0));
						int level = Integer.parseInt(CommonMFCalls.getTagValue("Level", (Element) crlField.getElementsByTagName("Level").item(0)));
						// Level 1 marks the top field; excluded="Y" marks a field as not selected,
						// and any other value marks it selected.
						boolean isTop = (level == 1);
						int position = Integer.parseInt(CommonMFCalls.getTagValue("Position", (Element) crlField.getElementsByTagName("Position").item(0)));
						String formatType = "";
						int formatNum = 0;
						int formatDec = 0;
						int length = 0;
						int logOperator = 0;
						int operator = 0;
						String value = "";
						boolean selected;
						
						if (((Element) crlFieldNodes.item(CRLFieldCount)).getAttribute("excluded").equalsIgnoreCase("Y")) {
							selected = false;
						} else {
							selected = true;
						}

						// The format type is FormatChar plus "S" when Signed is S or Y, so a
						// FormatChar of P with Signed Y gives "PS".
						if (crlField.getElementsByTagName("FormatChar").getLength() > 0) {
							formatType = CommonMFCalls.getTagValue("FomatChar", (Element) crlField.getElementsByTagName("FormatChar").item(0));
							
							if (crlField.getElementsByTagName("Signed").getLength() > 0) {
								if ((CommonMFCalls.getTagValue("Signed", (Element) crlField.getElementsByTagName("Signed").item(0)).equalsIgnoreCase("S")) || (CommonMFCalls.getTagValue("Signed",(Element) crlField.getElementsByTagName("Signed").item(0)).equalsIgnoreCase("Y"))) {
									formatType += "S";
								}
								
							}
						}
						if (crlField.getElementsByTagName("IntegerLength").getLength() > 0) {
							formatNum = Integer.parseInt(CommonMFCalls.getTagValue("IntegerLength", (Element) crlField.getElementsByTagName("IntegerLength").item(0)));
						}
						if (crlField.getElementsByTagName("DecimalLength").getLength() > 0) {
							formatDec = Integer.parseInt(CommonMFCalls.getTagValue("DecimalLength", (Element) crlField.getElementsByTagName("DecimalLength").item(0)));
						}
						if (crlField.getElementsByTagName("Length").getLength() > 0) {
							length = Integer.parseInt(CommonMFCalls.getTagValue("Length", (Element) crlField.getElementsByTagName("Length").item(0)));
						}
						// ORorAND maps O to 1 and A to 2; any other value or a missing element
						// leaves 0.
						if (crlField.getElementsByTagName("ORorAND").getLength() > 0) {
							String logOp = CommonMFCalls.getTagValue("ORorAND", (Element) crlField.getElementsByTagName("ORorAND").item(0));
							if (logOp.equalsIgnoreCase("O")) {
								logOperator = 1;
							}
							else if (logOp.equalsIgnoreCase("A")) {
								logOperator = 2;
							}
						}
						// Operand maps None to 0, EQ/= to 1, the not-equal forms to 2, GT/> to 3,
						// LT/< to 4, GE/>= to 5, LE/<= to 6 and CO to 7; unknown text stays 0.
						if (crlField.getElementsByTagName("Operand").getLength() > 0) {
							String operand = CommonMFCalls.getTagValue("Operand", (Element) crlField.getElementsByTagName("Operand").item(0));
							if (operand.equals("None")) {
								operator = 0;
							}
							else if (operand.equals("EQ") || operand.equals("=")) {
								operator = 1;
							}
							else if (operand.equals("NE") || operand.equals("^=") || operand.equals("<>") || operand.equals("\u00AC=")) {
								operator = 2;
							}
							else if (operand.equals("GT") || operand.equals(">")) {
								operator = 3;
							}
							else if (operand.equals("LT") || operand.equals("<")) {
								operator = 4;
							}
							else if (operand.equals("GE") || operand.equals(">=")) {
								operator = 5;
							}
							else if (operand.equals("LE") || operand.equals("<=")) {
								operator = 6;
							}
							else if (operand.equals("CO")) {
								operator = 7;
							}
						}
						if (crlField.getElementsByTagName("Condition").getLength() > 0) {
							value = CommonMFCalls.getTagValue("Condition", (Element) crlField.getElementsByTagName("Condition").item(0));
						}
						crl.getLayout(CRLEntryCount).addField(fieldName, level, isTop, selected, position, formatType, formatNum, formatDec, length, logOperator, operator, value);
					}

				}
			} else {
				TT_ErrorDialog.openError(null, "Error", "Return Code: " + element.getAttribute("errorlevel"),
						new Throwable(element.getAttribute("msg").replace("+", " ") + ". "
								+ element.getAttribute("reason").replace("+", " ")));
			}
		}
		return crl;
	}

	public static void UpdateLayoutViewCRL(TT_TreeItem dsItem, FileMasterDataset dataset, FileMasterMember member,
			FileMasterServer server) {
		// This local crl hides the static field but holds the same object that getCRL stored.
		CRLClass crl = getCRL(dataset, member, server);

		if (crl != null) {
			// The member node carries its CL description; each Layout below becomes a node named
			// "member: top field", such as "LAYA: REC-A", with its source data set, member and
			// default flag.
			memElement = fmltModel.addMember(dsItem.getElement(), member.getName(),
					member.getType(), member.getCLDescription(), 0);
			memItem = fmltModel.insertMember(dsItem, memElement);

			Element fmlayoutElement;
			TT_TreeItem fmlayoutItem;
			for (int i = 0; i < crl.getLayouts().size(); i++) {
				FileMasterLayout fmlayout = new FileMasterLayout(null);
				fmlayout.setName(crl.getLayout(i).getLayoutMember() + ": " + crl.getLayout(i).getTopLayoutField());
				fmlayout.setLevel(crl.getLayout(i).getTopLayoutLevelString());

				fmlayoutElement = fmltModel.addLayout(memItem.getElement(),
					fmlayout.getName(), crl.getLayout(i).getLayoutDataset(), 
						crl.getLayout(i).getLayoutMember(), crl.getLayout(i).isDefault());
				fmlayoutItem = fmltModel.insertLayout(memItem, fmlayoutElement);

				for (int j = 0; j < crl.getLayout(i).getLayoutFields().size(); j++) {
					FileMasterLayoutField fmlayoutfield = new FileMasterLayoutField(null);
					fmlayoutfield.setName(crl.getLayout(i).getLayoutField(j).getField());
					fmlayoutfield.setLevel(crl.getLayout(i).getLayoutField(j).getLevelString());

					// Each field node keeps the full selection data (top flag, selected flag,
					// position, format, lengths, operators, value) so the tree reproduces the CRL
					// entry.
					Element fmlayoutfieldElement = fmltModel.addLayoutField(
							fmlayoutElement, fmlayoutfield.getName(), fmlayoutfield.getLevel(), 
							crl.getLayout(i).getLayoutField(j).isTop(), crl.getLayout(i).getLayoutField(j).isSelected(), 
							crl.getLayout(i).getLayoutField(j).getPosition(),
							crl.getLayout(i).getLayoutField(j).getFormatType(), crl.getLayout(i).getLayoutField(j).getFormatNum(),
							crl.getLayout(i).getLayoutField(j).getFormatDec(),
							crl.getLayout(i).getLayoutField(j).getLogOperator(), crl.getLayout(i).getLayoutField(j).getOperator(),
							crl.getLayout(i).getLayoutField(j).getValue());
					fmltModel.insertLayoutField(fmlayoutItem,fmlayoutfieldElement);
				}
			}
			// The model is saved here after CRL members; doFinish saves it again once all members
			// are processed.
			fmltModel.save();
		}
	}

	// /////////////////////////////////////////////////////////////////////////////

	private static String getTagValue(String sTag, Element eElement) {
		// sTag is not used: the value is the node value of the element's first child, so an
		// element with no child node makes item(0) null.
		NodeList nlList = eElement.getChildNodes();
		Node nValue = nlList.item(0);
		return nValue.getNodeValue();
	}

}
