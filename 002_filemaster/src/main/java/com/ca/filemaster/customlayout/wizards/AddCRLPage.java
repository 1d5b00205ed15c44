/*
 * Wizard page that picks a server, a data set and one or more layout members, then either hands
 * the choice to the "Update Custom Record Layout" page or, on finish, adds the members to the
 * layout tree and shows them in the layout view. The checkbox table lists members from the shared
 * ModelProvider singleton, filtered by the wildcard typed in the member combo when Select is
 * pressed. canFlipToNextPage and canFinish both go through nextOrFinish and ValidateMember, which
 * also enable and relabel the buttons as a side effect. Changing the data set can prompt to reset
 * the member fields; this uses the oldDatasetName/newDatasetName pair and the pendingMessage and
 * msgDisplayed flags. The "Create new custom layout" check box flips createNewCRL, which disables
 * member selection and lets a valid data set alone enable Next.
 */
package com.ca.filemaster.customlayout.wizards;

import com.ca.filemaster.common.CommonMFCalls;
import com.ca.filemaster.common.FMHistory;
import com.ca.filemaster.common.FMLayoutTreeModel;
import com.ca.filemaster.common.FMServerTreeModel;
import com.ca.filemaster.common.FileMasterDataset;
import com.ca.filemaster.common.FileMasterMember;
import com.ca.filemaster.common.FileMasterServer;
import com.ca.filemaster.common.FileMasterWizard;
import com.ca.filemaster.common.Validator;
import com.ca.filemaster.ui.wizards.CRLMemberSorter;
import com.ca.filemaster.ui.wizards.CRLMessageLabelProvider;
import com.ca.filemaster.ui.wizards.ChangedLabelProvider;
import com.ca.filemaster.ui.wizards.DatasetWizard;
import com.ca.filemaster.ui.wizards.GenericImportWizard;
import com.ca.filemaster.ui.wizards.IDLabelProvider;
import com.ca.filemaster.ui.wizards.MemberLabelProvider;
import com.ca.filemaster.ui.wizards.SizeLabelProvider;
import com.ca.filemaster.views.layout.LayoutView;
import com.ca.testingtools.core.TT_TreeItem;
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
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.preferences.ScopedPreferenceStore;
import org.w3c.dom.Element;

/**
 * As a SelectionListener, widgetSelected below branches on the label of the clicked button.
 */
public class AddCRLPage extends FileMasterWizard implements SelectionListener {

	final static String cacopyright = "Copyright (c) 2016 CA"; //$NON-NLS-1$
	/**
	 * Enum singleton, so one member list is shared by every page instance for the life of the
	 * class; removals and check states set here outlast any single wizard run.
	 */
	enum ModelProvider {
		INSTANCE;

		/**
		 * Returns a fresh list of the members whose whole name matches the regex filter; the
		 * viewer argument is only read when isFilterActionCall is true.
		 */
		public List<FileMasterMember> getMem(CheckboxTableViewer checkboxtableviewer, String filter, boolean isFilterActionCall) {
			String checkForRegexPattern;
			// A blank or all-space filter becomes ".*", so every member is returned.
			if (filter.trim().length() ==0) {
				checkForRegexPattern = ".*"; //$NON-NLS-1$
			}
			else {
				checkForRegexPattern = filter;
			}
			// membersSubset is replaced on each call, so a list returned earlier is not changed by
			// later calls.
			membersSubset = new ArrayList<FileMasterMember>();
			for (int i = 0; i < members.size(); i++) {
				// String.matches needs the whole name to match, so "AB.*" matches ABC but not
				// XABC.
				if(members.get(i).getName().matches(checkForRegexPattern)){					
					membersSubset.add(members.get(i));
				}
			}
			// The error dialog has no parent shell and is shown even though the empty list is
			// still returned and used as viewer input.
			if(membersSubset.size()==0){
				MessageDialog.openError(null, "Error", //$NON-NLS-1$
					"No matching members found."); //$NON-NLS-1$
			}
			if(isFilterActionCall){
				if(checkboxtableviewer.getCheckedElements().length>0){
					for(int count = 0 ; count < checkboxtableviewer.getCheckedElements().length ; count++){
					}
				}
			}
			return membersSubset;
		}
		
		/**
		 * Removes only the first member whose name equals memberName exactly (case-sensitive) and
		 * reports whether one was found.
		 */
		public boolean removeMember(String memberName) {
			for (int i = 0; i < members.size(); i++) {
				if (members.get(i).getName().equals(memberName)) {					
					members.remove(i);
					return true;
				}
			}
			return false;
		}
		
		/**
		 * Sets the check flag on every member in the shared list, not just the filtered subset.
		 */
		public void setStateOfAll(boolean state) {
			for (int i = 0; i < members.size(); i++) {
				members.get(i).setChecked(state);
			}
		}
		
		/**
		 * Exact, case-sensitive name comparison, the same rule removeMember uses.
		 */
		public boolean doesMemberExist(String memberName){
			for (int i = 0; i < members.size(); i++) {
				if (members.get(i).getName().equals(memberName)) {					
					return true;
				}
			}
			return false;
		}

		private List<FileMasterMember> members = new ArrayList<FileMasterMember>();
		private List<FileMasterMember> membersSubset;
	};	
	
	protected final String CONTEXT_HELP_ID = "com.ca.filemaster.help.addCustomLayoutPage"; //$NON-NLS-1$

	private String dataSetName = ""; //$NON-NLS-1$
	private String memberName = ""; //$NON-NLS-1$
	private String newDatasetName;
	private String oldDatasetName;
	/**
	 * Set by datasetChanged when a confirmation is needed and cleared by displayDatasetChangedMsg
	 * once it has handled it.
	 */
	private boolean pendingMessage = false;
	private boolean isSingleMember;
	/**
	 * Static, so it is shared by every instance; while false, datasetChanged does nothing.
	 */
	public static boolean chkForDSChanged = true;

	private Label serverNameLabel;
	private Label memberNameLabel;
	
	private Combo serverNameCombo;
	private Combo memberNameCombo;
	
	private Button memberSelectBtn;
	private Button selectAllClearButton;
	private Button deleteButton;
	private Button newCRL;
	
	private Group selectMembersGroup;
	private CheckboxTableViewer checkboxTableViewer;	
	private Table membersTable;
	private Listener sortListener;
	private FileMasterServer server;
	/**
	 * Set when the data-set dialog runs, so the next focus gain on the data set combo does not
	 * overwrite oldDatasetName with the text typed before the dialog.
	 */
	private boolean msgDisplayed;
	/**
	 * Mirrors the newCRL check box: it starts false and is flipped by that box's listener.
	 */
	private boolean createNewCRL;
	
	private FMServerTreeModel fmstModel = FMServerTreeModel.getInstance();
	private FMLayoutTreeModel fmltModel = FMLayoutTreeModel.getInstance();
	private boolean isDirectoryListCaller = false;
	/**
	 * Preference node whose "CLOSE_VALUE" key, when true, suppresses the change-data-set prompt.
	 */
	private IPreferenceStore store = new ScopedPreferenceStore(new InstanceScope(), "com.ca.filemaster"); // $NON-NLS-1$
	/**
	 * Recomputed from the "CLOSE_VALUE" preference on each datasetChanged call.
	 */
	private Boolean ShowDialog = false;
	
	public AddCRLPage(String pageName,  FileMasterServer server, String dataSetName, String memberName,
			boolean isDirectoryListCaller) {
		super(pageName, dataSetName, server);
		setTitle("Add Custom Layout"); //$NON-NLS-1$
		this.server = server;
		this.dataSetName = dataSetName;
		this.memberName = memberName;
		this.isDirectoryListCaller = isDirectoryListCaller;
		// Starts empty, so the first non-blank data set name always counts as a change in
		// datasetChanged.
		oldDatasetName = "";
		msgDisplayed = false;
	}


	/**
	 * Builds the server row, the data set row, the member group and the new-layout check box, and
	 * wires their listeners to the page-complete checks.
	 */
	public void createControl(Composite parent) {
		super.createControl(parent);
		PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, CONTEXT_HELP_ID);

		serverNameLabel = new Label(dataSetComposite, SWT.NULL);
		serverNameLabel.setText("Ser&ver:"); //$NON-NLS-1$
		serverNameCombo = new Combo(dataSetComposite, SWT.BORDER | SWT.READ_ONLY);
		GridData gd_serverNameCombo = new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1);
		gd_serverNameCombo.widthHint = 170;
		serverNameCombo.setLayoutData(gd_serverNameCombo);
		// getServers also picks the default server and calls serverChanged; selecting item 0 next
		// fires no changeServer because the modify listener is only added afterwards.
		serverNameCombo.setItems(getServers());
		if(serverNameCombo.getItemCount()>0) {
			serverNameCombo.setText(serverNameCombo.getItem(0));
		}
		serverNameCombo.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				changeServer();
				setPageComplete(canFlipToNextPage());
			}
		});
		
		// The modify listener is attached by now, so setting the caller's server here runs
		// changeServer and refreshes page completion.
		if (server != null) {
			serverNameCombo.setText(server.getText());		
		}
		if (isDirectoryListCaller) {
			serverNameCombo.setEnabled(false);
		}
		
		// Two empty labels fill the remaining grid cells of the server row.
		new Label(dataSetComposite, SWT.NULL);
		new Label(dataSetComposite, SWT.NULL);
		
		super.createDataSet();
		// On focus gain the current text is recorded as the name to compare against and to restore
		// if the user declines the change, unless a dialog just took focus away.
		dataSetCombo.addFocusListener(new FocusListener() {		
			public void focusLost(FocusEvent e) {
			}
			public void focusGained(FocusEvent e) {
				if(!msgDisplayed) {
					oldDatasetName = dataSetCombo.getText();
				}
				msgDisplayed = false;
			}
		});
		dataSetCombo.addKeyListener(new KeyListener() {			
						
			// Every key release re-checks the data set, so a change can be detected while the user
			// is still typing.
			public void keyReleased(KeyEvent e) {
				datasetChanged();
			}
			
			public void keyPressed(KeyEvent e) {
			}
		});
		dataSetCombo.addSelectionListener(new SelectionListener() {
			
			public void widgetSelected(SelectionEvent e) {
				datasetChanged();				
			}
		
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		// Loads the saved history into the combo before the caller's data set is applied.
		FMHistory.intializeComboBoxes(dataSetCombo, ("DatasetListAddCustomLayoutPage1")); //$NON-NLS-1$
		// When called from the directory list, the combo keeps whatever the history set.
		if (!isDirectoryListCaller) {
			dataSetCombo.setText(dataSetName);
		}
		new Label(dataSetComposite, SWT.NULL);
		selectMembersGroup = new Group(container, SWT.NONE);
		selectMembersGroup.setLayout(new GridLayout(3, false));
		selectMembersGroup.setSize(selectMembersGroup.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		selectMembersGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		selectMembersGroup.setText("Layout member"); //$NON-NLS-1$
		selectMembersGroup.setRedraw(true);
		
		createViewer(selectMembersGroup);
		new Label(selectMembersGroup, SWT.NULL);
		selectAllClearButton = new Button(selectMembersGroup, SWT.NONE);
		GridData gd_selectAllClearButton = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_selectAllClearButton.widthHint = 120;
		selectAllClearButton.setLayoutData(gd_selectAllClearButton);
		selectAllClearButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// The button's label is its state: "Select &All" means check everything, any other
				// label means clear everything.
				if (!isSingleMember) {
					if("Select &All".equals(selectAllClearButton.getText())) { //$NON-NLS-1$						
						checkboxTableViewer.setAllChecked(true);
						ModelProvider.INSTANCE.setStateOfAll(true);
						selectAllClearButton.setText("&Clear Selections"); //$NON-NLS-1$
						deleteButton.setEnabled(true);						
					} else {
						selectAllClearButton.setText("Select &All"); //$NON-NLS-1$							
						checkboxTableViewer.setAllChecked(false);
						ModelProvider.INSTANCE.setStateOfAll(false);
						deleteButton.setEnabled(false);
					}
				} else {
					// In single-member mode the button only clears checks and then disables
					// itself.
					selectAllClearButton.setEnabled(false);
					checkboxTableViewer.setAllChecked(false);					
				}
				setPageComplete(isPageComplete());
			}
		});
		if (!isSingleMember) {
			selectAllClearButton.setText("Select &All"); //$NON-NLS-1$
		} else {
			selectAllClearButton.setText("&Clear Selections"); //$NON-NLS-1$			
		}
		// Starts disabled until Select fills the table.
		selectAllClearButton.setEnabled(false);
		
		deleteButton = new Button(selectMembersGroup, SWT.NONE);
		gd_selectAllClearButton.widthHint = 120;
		deleteButton.setText("Dele&te"); //$NON-NLS-1$
		deleteButton.setLayoutData(gd_selectAllClearButton);
		deleteButton.setEnabled(false);

		deleteButton.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {
				// A true "CLOSING_VALUE" preference means the user chose to remove without being
				// asked.
				IPreferenceStore store = new ScopedPreferenceStore(new InstanceScope(), "com.ca.filemaster"); // $NON-NLS-1$
				String key = "CLOSING_VALUE"; //$NON-NLS-1$
				boolean showDiag = !store.getBoolean(key);
				boolean remove = false;
				if (showDiag) {			
					String question;
					if (checkboxTableViewer.getCheckedElements().length > 1 ) {
						question = "Do you want to remove these custom layout members?"; //$NON-NLS-1$
					} else {
						question = "Do you want to remove this custom layout member?"; //$NON-NLS-1$
					}
					String toggleMessage = "Always remove items without this prompt"; //$NON-NLS-1$
					MessageDialogWithToggle result = MessageDialogWithToggle.openYesNoQuestion(null,
							"Confirm Remove", question, toggleMessage, false, store, key); //$NON-NLS-1$
					int returncode = result.getReturnCode();
					// Both OK and Yes count as confirmation; the toggle is stored only when the
					// user confirms, so cancelling never sets "don't ask again".
					remove = (returncode == IDialogConstants.OK_ID) || (returncode == IDialogConstants.YES_ID);
					if (remove) {
						store.setValue(key, result.getToggleState());
					}

				}
				
				if ((showDiag && remove) || !showDiag) {
					deleteButton.setEnabled(false);

					// Each checked member is first removed from the shared model by name, then all
					// checked rows are removed from the viewer in one call.
					for(int i = 0 ; i < checkboxTableViewer.getCheckedElements().length ; i++)
					{	
						ModelProvider.INSTANCE.removeMember(((FileMasterMember)checkboxTableViewer.getCheckedElements()[i]).getName());
					}
					checkboxTableViewer.remove(checkboxTableViewer.getCheckedElements());
					// If rows remain, the toggle returns to "Select &All" because none of the
					// remaining rows is checked.
					if(checkboxTableViewer.getTable().getItemCount()>0)
					{
						selectAllClearButton.setText("Select &All"); //$NON-NLS-1$
						selectAllClearButton.setEnabled(true);
					}
					else
					{
						selectAllClearButton.setEnabled(false);
					}
				}
			}
		});

		newCRL = new Button(container, SWT.CHECK);
		newCRL.setText("C&reate new custom layout"); //$NON-NLS-1$
		createNewCRL=false;
		newCRL.addSelectionListener(new SelectionListener() {
			
			public void widgetSelected(SelectionEvent e) {
				
				// createNewCRL still holds the state before this click: true means the box is
				// being cleared, so member selection is re-enabled.
				if(createNewCRL){
					memberNameCombo.setEnabled(true);
					checkboxTableViewer.getTable().setEnabled(true);
					
					// Delete and Select All come back only when rows are checked, matching their
					// state before the box was set.
					if(checkboxTableViewer.getCheckedElements().length>0)
					{
						deleteButton.setEnabled(true);
						selectAllClearButton.setEnabled(true);
					}
					
					memberSelectBtn.setEnabled(true);
					createNewCRL=false;
					setPageComplete(isPageComplete());
				}
				else {
					// Setting the box disables every member control, so only the data set decides
					// completion.
					memberNameCombo.setEnabled(false);
					checkboxTableViewer.getTable().setEnabled(false);
					memberSelectBtn.setEnabled(false);
					selectAllClearButton.setEnabled(false);
					deleteButton.setEnabled(false);
					createNewCRL=true;
					setPageComplete(isPageComplete());
				}
			}
			
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
	}
	
	/**
	 * Builds the member combo, the Select button and the checkbox table with its columns, sorting
	 * and empty input.
	 */
	private void createViewer(Composite parent) {
		memberNameLabel = new Label(selectMembersGroup, SWT.NONE);
		memberNameLabel.setText("&Member:"); //$NON-NLS-1$
		memberNameCombo = new Combo(selectMembersGroup, SWT.BORDER);

		GridData gd_memberNameCombo = new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1);		
		memberNameCombo.setLayoutData(gd_memberNameCombo);
		memberNameCombo.addModifyListener(this);
		// Input is limited to 8 characters and forced to upper case by the verify listener.
		memberNameCombo.setTextLimit(8);
		memberNameCombo.addVerifyListener(new verifytoUpperCase());
		FMHistory.intializeComboBoxes(memberNameCombo, ("MemberListAddCustomLayoutPage1")); //$NON-NLS-1$
		memberNameCombo.setText(memberName);
		
		memberSelectBtn = new Button(selectMembersGroup, SWT.NONE);		
		memberSelectBtn.setText("S&elect"); //$NON-NLS-1$
		memberSelectBtn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Refilters the table from the typed pattern; the toggle is then reset and enabled
				// only if rows are shown.
				process();
				selectAllClearButton.setText("Select &All"); //$NON-NLS-1$
				if(checkboxTableViewer.getTable().getItemCount()>0)
				{
					selectAllClearButton.setEnabled(true);
				}
				else
				{
					selectAllClearButton.setEnabled(false);
				}
			}
		});
			
		checkboxTableViewer = CheckboxTableViewer.newCheckList(selectMembersGroup,
				(SWT.MULTI | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION));
		
		checkboxTableViewer.addCheckStateListener(new ICheckStateListener() {

			public void checkStateChanged(CheckStateChangedEvent event) {
				// The label shows "&Clear Selections" only when every row is checked and at least
				// one is.
				if(checkboxTableViewer.getCheckedElements().length != checkboxTableViewer.getTable().getItemCount()){
					selectAllClearButton.setText("Select &All"); //$NON-NLS-1$
				}
				else{
					selectAllClearButton.setText("&Clear Selections"); //$NON-NLS-1$
				}
				
				// Covers the empty-table case, where zero checked equals zero rows and the check
				// above would choose "&Clear Selections".
				if(checkboxTableViewer.getCheckedElements().length == 0){
					selectAllClearButton.setText("Select &All"); //$NON-NLS-1$
				}
				
				if (checkboxTableViewer.getCheckedElements().length > 0){
					deleteButton.setEnabled(true);	
				}
				else{
					deleteButton.setEnabled(false);
				}
				// One checked row is enough for canFlipToNextPage even when the typed member name
				// is invalid.
				setPageComplete(canFlipToNextPage());				
			}
		});
		membersTable = checkboxTableViewer.getTable();
		membersTable.setLinesVisible(true);
		membersTable.setHeaderVisible(true);
		// The table spans two grid columns with a fixed 510 by 200 size hint.
		GridData gd_table = new GridData(SWT.LEFT, SWT.CENTER, false, false, 2, 1);
		gd_table.heightHint = 200;
		gd_table.widthHint = 510;
		membersTable.setLayoutData(gd_table);		
		// The sort listener must exist before createColumns attaches it to each column.
		columnSorterListener();
		createColumns(parent, checkboxTableViewer);
		checkboxTableViewer.setContentProvider(new ArrayContentProvider());
		// Starts with no input, so the table is empty until Select is pressed.
		checkboxTableViewer.setInput(null);
	}

	/**
	 * titles and bounds are parallel arrays indexed by column; every column shares sortListener
	 * and gets its own label provider.
	 */
	private void createColumns(final Composite parent, final CheckboxTableViewer viewer) {
		String[] titles = { 
				"Name", //$NON-NLS-1$
				"Description", //$NON-NLS-1$
				"Changed", //$NON-NLS-1$
				"Size", //$NON-NLS-1$
				"ID" //$NON-NLS-1$
			};

		int[] bounds = { 125 , 100, 100, 100, 100};
		viewer.setSorter(new CRLMemberSorter());
		for (int i = 0; i < titles.length; i++) {
			TableViewerColumn tableViewerColumn = new TableViewerColumn(viewer, SWT.NONE);
			final TableColumn tableColumn = tableViewerColumn.getColumn();
			tableColumn.setText(titles[i]);
			tableColumn.setWidth(bounds[i]);

			switch(i){
			case 0: 
				// The Name column is the initial sort column, ascending.
				membersTable.setSortColumn(tableColumn);
				membersTable.setSortDirection(SWT.UP);
				tableColumn.addListener(SWT.Selection, sortListener);
				tableViewerColumn.setLabelProvider(new MemberLabelProvider());
				break;
			case 1: 
				tableColumn.addListener(SWT.Selection, sortListener);
				tableViewerColumn.setLabelProvider(new CRLMessageLabelProvider());
				break;
			case 2: 
				tableColumn.addListener(SWT.Selection, sortListener);
				tableViewerColumn.setLabelProvider(new ChangedLabelProvider());
				break;
			case 3:
				tableColumn.addListener(SWT.Selection, sortListener);
				tableViewerColumn.setLabelProvider(new SizeLabelProvider());
				break;
			case 4: 
				tableColumn.addListener(SWT.Selection, sortListener);
				tableViewerColumn.setLabelProvider(new IDLabelProvider());
				break;
			}
		}
	}
	//Columns Sorter Listener
	private void columnSorterListener() {
		// Clicking the current sort column flips its direction (DOWN to UP, anything else to
		// DOWN); clicking another column makes it the sort column, ascending.
		sortListener = new Listener() {

			public void handleEvent(Event event) {
				TableColumn column = (TableColumn)event.widget;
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
				// Refresh makes the viewer re-sort with the new sort column and direction.
				checkboxTableViewer.refresh();
			}
		};
	}

	public void widgetSelected(SelectionEvent e) {
		Widget source = e.widget;
		// Only a button labelled "&Select..." opens the data set wizard; the member "S&elect"
		// button has its own listener and does not match this label.
		if ( ((Button)source).getText().equals("&Select...")) { //$NON-NLS-1$
			DatasetWizard wizard = new DatasetWizard(true);
			dialog = new TestingToolsWizardDialog(getShell(), wizard);
			dialog.open();
		}
		else {
			// Check if DSN Lists PDS is defined in FM preferences or not
			// If not defined, show the warning message
			if (server.getFmpPreferences().getFmParmFilePrefs().getDSNLists().isEmpty()) {
				 MessageDialog.openWarning(getShell(), "Warning", //$NON-NLS-1$
					"DSN lists PDS in preferences is undefined. No DSNLists found"); //$NON-NLS-1$
			}
			else if( dataSetCombo.getText().isEmpty() ||  (Validator.dataset(dataSetCombo.getText(), true) == Validator.DS_WILDCARD)) {	

				// The DSN list import wizard opens only when the data set combo is empty or holds
				// a wildcard name; any other name does nothing here.
				GenericImportWizard wizard = new GenericImportWizard("Select DSN List", server, false); //$NON-NLS-1$
				dialog = new TestingToolsWizardDialog(getShell(), wizard);
				dialog.open();
			}
		}
	}

	public void widgetDefaultSelected(SelectionEvent e) {
	}

	/**
	 * Saves both combo histories, chooses the member to update, then creates or updates the single
	 * "Update Custom Record Layout" page and returns it.
	 */
	@Override
	public IWizardPage getNextPage() {
		FMHistory.insertHistory(dataSetCombo, ("DatasetListAddCustomLayoutPage1")); //$NON-NLS-1$
		FMHistory.insertHistory(memberNameCombo, ("MemberListAddCustomLayoutPage1")); //$NON-NLS-1$
		// In create-new mode the member stays empty, so the next page gets no member to update.
		String memberCRLToUpdate = new String();
		if(createNewCRL){
			memberCRLToUpdate = ""; //$NON-NLS-1$
		}
		else{
			// The first checked row overwrites the member combo text, so validation below runs on
			// that name.
			if (checkboxTableViewer.getCheckedElements().length > 0 ){
				memberNameCombo.setText(((FileMasterMember)checkboxTableViewer.getCheckedElements()[0]).getName());
			} 
			if(Validator.member(memberNameCombo.getText(), true) == Validator.NO_ERROR) {
				memberCRLToUpdate = memberNameCombo.getText() ;
			}
			
			// For codes 5 and 7 the typed text is used unless exactly one row is checked, in which
			// case that row's name wins.
			switch(Validator.member(memberNameCombo.getText(), true)) {
			case 0: 
				memberCRLToUpdate = memberNameCombo.getText() ;

				break;
			case 5:
				memberCRLToUpdate = memberNameCombo.getText() ;
				if (checkboxTableViewer.getCheckedElements().length == 1 ){
					memberCRLToUpdate = ((FileMasterMember)checkboxTableViewer.getCheckedElements()[0]).getName();
				}
				break;
			case 7:
				memberCRLToUpdate = memberNameCombo.getText() ;
				if (checkboxTableViewer.getCheckedElements().length == 1 ){
					memberCRLToUpdate = ((FileMasterMember)checkboxTableViewer.getCheckedElements()[0]).getName();
				}
				break;
			}
		}	
		// The update page is created only on the first Next; later passes reuse it and push the
		// current data set and member into it.
		if(((CRLWizard)getWizard()).getPage("Update Custom Record Layout") == null) { //$NON-NLS-1$
			UpdateCRLPage updatePage = new UpdateCRLPage("Update Custom Record Layout", //$NON-NLS-1$
					dataSetCombo.getText(), memberCRLToUpdate, createNewCRL, server, isDirectoryListCaller);
			((CRLWizard)getWizard()).addPage(updatePage);
		}
		
		((UpdateCRLPage)((CRLWizard)getWizard()).getPage("Update Custom Record Layout")).setMemberFieldEnabled(newCRL.getSelection()); //$NON-NLS-1$
		((UpdateCRLPage)((CRLWizard)getWizard()).getPage("Update Custom Record Layout")).setDatasetName( //$NON-NLS-1$
				dataSetCombo.getText().trim());
		// In create-new mode no member name is pushed, so the update page keeps its member field
		// for the user.
		if(!newCRL.getSelection()) {
			((UpdateCRLPage)((CRLWizard)getWizard()).getPage("Update Custom Record Layout")).setMemberName( //$NON-NLS-1$
					memberCRLToUpdate);
		}

		return ((CRLWizard)getWizard()).getPage("Update Custom Record Layout"); //$NON-NLS-1$
	}
	
	public void modifyText(ModifyEvent e) {
		setPageComplete(canFlipToNextPage());
	}

	/**
	 * Next needs nextOrFinish to pass and then exactly one checked row or a valid member name; in
	 * create-new mode a valid data set alone is enough, even if the other checks failed.
	 */
	@Override
	public boolean canFlipToNextPage() {
		// Clearing error here stops messages from earlier checks building up, since ValidateMember
		// appends to it.
		error = ""; //$NON-NLS-1$
		boolean returnVal = nextOrFinish();
		// The null checks allow this to run before createViewer has built the controls.
		if(returnVal && checkboxTableViewer !=null && memberNameCombo !=null)
		{
			returnVal = (checkboxTableViewer.getCheckedElements().length == 1) ||
					(Validator.member(memberNameCombo.getText(), true) == Validator.NO_ERROR);
		}
		if (createNewCRL && (Validator.dataset(dataSetCombo.getText(), true) == Validator.NO_ERROR)) {
			return true;
		}
		return returnVal;
	}

	public boolean canFinish() {
		// returns false if create new CRL button is selected
		// means member name is required to finish the wizard
		if (createNewCRL){
			return false;
		}
		// if create new CRL button is not selected..
		return nextOrFinish();
	}

	/**
	 * Runs the base page check, then ValidateMember and the member code, and updates the Select
	 * and toggle buttons along the way; last, it rejects a member already in the layout tree under
	 * this data set.
	 */
	private boolean nextOrFinish() {
		error = ""; //$NON-NLS-1$
		boolean returnVal = false;
		// If the base check fails, only the Select button is disabled and the duplicate check
		// below still runs.
		returnVal = super.isPageComplete();
		if (returnVal) {
			returnVal = ValidateMember();
			if(memberSelectBtn != null && !createNewCRL) {
				memberSelectBtn.setEnabled(true);
			}
			// With some rows unchecked the toggle offers "Select &All"; with every row of two or
			// more checked it offers "&Clear Selections"; a single fully checked row leaves it as
			// it is.
			if(selectAllClearButton != null && !createNewCRL && checkboxTableViewer.getCheckedElements().length != checkboxTableViewer.getTable().getItemCount()) {
				selectAllClearButton.setEnabled(true);
				selectAllClearButton.setText("Select &All"); //$NON-NLS-1$
			} else if(selectAllClearButton != null && !createNewCRL && checkboxTableViewer.getCheckedElements().length == checkboxTableViewer.getTable().getItemCount()
					&& checkboxTableViewer.getTable().getItemCount() > 1) {
				selectAllClearButton.setEnabled(true);
				selectAllClearButton.setText("&Clear Selections"); //$NON-NLS-1$			
			}
			
			// if create new CRL button is selected..
			if (createNewCRL) {
				return true;
			}		
			// if create new CRL button is not selected..
			if (memberNameCombo != null && memberSelectBtn != null)
			{
				// Code 0 accepts the name and disables Select; code 7 passes only if a row is
				// checked; other codes keep ValidateMember's result.
				switch(Validator.member(memberNameCombo.getText(), true)){
				case 0:
					returnVal = true;				
					memberSelectBtn.setEnabled(false);
					break;
				case 7:
					if(checkboxTableViewer.getCheckedElements().length > 0) {
						returnVal = true;
					}
					else {
						return false;
					}
					break;
				}
			}
		} else {
			if(memberSelectBtn != null) {
				memberSelectBtn.setEnabled(false);
			}
		}
		
		if(dataSetCombo != null && memberNameCombo != null && checkboxTableViewer != null) {
			// The trimmed data set name is copied into the field used for lookups and by
			// setDatasetName.
			dataSetName = dataSetCombo.getText().trim();
			// A quoted name loses its first and last characters: "\"A.B\"" becomes A.B. Only done
			// once validation passed.
			if(returnVal && dataSetName.startsWith("\"")) { //$NON-NLS-1$
				dataSetName = dataSetName.substring(1, dataSetName.length() -1);
			}

			// Checked rows are each tested; with none checked, the typed member name is tested
			// instead.
			if(checkboxTableViewer.getCheckedElements().length != 0) {
				for (int count = 0 ; count < checkboxTableViewer.getCheckedElements().length ; count++) {
					memberName = ((FileMasterMember)checkboxTableViewer.getCheckedElements()[count]).getName();					
					FileMasterDataset fmdataset = new FileMasterDataset(null);
					fmdataset.setName(dataSetName);
					fmdataset.setDsOrg("PDS"); //$NON-NLS-1$

					TT_TreeItem dsItem = null;

					// A PDS stub with the same name is used as the lookup key; if the data set is
					// not yet in the layout tree no member can clash.
					if ((dsItem = fmltModel.findObject(fmdataset)) != null) {

						FileMasterMember fmmember = new FileMasterMember(dsItem);
						fmmember.setName(memberName);

						if (fmltModel.findObjectInTree(fmmember, dsItem) != null) {				
							setErrorMessage("Duplicate member name"); //$NON-NLS-1$
							return false;
						}
					}
				}					
			}
			else {
				// memberName is overwritten here as a side effect of validation.
				memberName = memberNameCombo.getText().trim();
				FileMasterDataset fmdataset = new FileMasterDataset(null);
				fmdataset.setName(dataSetName);
				fmdataset.setDsOrg("PDS"); //$NON-NLS-1$

				TT_TreeItem dsItem = null;

				if ((dsItem = fmltModel.findObject(fmdataset)) != null) {

					FileMasterMember fmmember = new FileMasterMember(dsItem);
					fmmember.setName(memberName);

					if (fmltModel.findObjectInTree(fmmember, dsItem) != null) {				
						setErrorMessage("Duplicate member name"); //$NON-NLS-1$
						return false;
					}
				}
			}
		}
		return returnVal;
	}
	
	/**
	 * Returns the display names of all servers in model order, which must match changeServer's
	 * lookup by text.
	 */
	private String[] getServers() {

		String[] listOfServers = new String [fmstModel.getServers().length];

		for(int serverCount = 0; serverCount < fmstModel.getServers().length; serverCount++) {
			listOfServers[serverCount] = fmstModel.getServers()[serverCount].getServer().getText();
		}
		// Unless called from the directory list, the first server becomes the page's server;
		// otherwise the one passed to the constructor stays.
		if (!isDirectoryListCaller && fmstModel.getServers().length > 0) {
			server = (FileMasterServer)fmstModel.getServers()[0].getServer();
		}
		// Called even when there are no servers, in which case server keeps the value from the
		// constructor.
		serverChanged(server);
		return listOfServers;
	}
	/**
	 * Decides member validity and sets the page error message; a checked row overrides most member
	 * name errors.
	 */
	private boolean ValidateMember() {
		// for create new CRL button is selected
		// return true, since we want to enable the finish button
		if (createNewCRL) {
			return true;
		}
		// for create new CRL button is not selected
		if(memberNameCombo != null && memberSelectBtn != null) {
			// A valid typed name is accepted at once, and Select is disabled because there is
			// nothing to filter.
			if(Validator.member(memberNameCombo.getText(), true) == Validator.NO_ERROR) {
				memberSelectBtn.setEnabled(false);
				return true;
			}
			if(memberSelectBtn != null && checkboxTableViewer != null )
			{
				switch(Validator.member(memberNameCombo.getText(), true)){
				case 0: memberSelectBtn.setEnabled(true);
						break;
				// Code 5 adds its message to error, but any checked row wipes the whole error
				// text, including earlier messages.
				case 5: error += Validator.errorMsg[Validator.member(memberNameCombo.getText(), true)] + "\n"; //$NON-NLS-1$ 
						if(checkboxTableViewer.getCheckedElements().length > 0) {
							error = new String();
						}
						break;
				// Code 6 always reports its message and disables Select.
				case 6: error += Validator.errorMsg[Validator.member(memberNameCombo.getText(), true)] + "\n"; //$NON-NLS-1$
						memberSelectBtn.setEnabled(false);
						break;
				case 7: memberSelectBtn.setEnabled(true);
						break;
				}
				// Whether or not there is an error, the result is true only when at least one row
				// is checked; an error message alone does not block a checked selection.
				if(error.length() > 0) {
					setErrorMessage(error);
					if (checkboxTableViewer.getCheckedElements().length > 0) {
						//If checked element gets > 0 we should enable next/finish.
						return true;
					}
					else {
						return false;
					}
				} else {
					setErrorMessage(null);
					if (checkboxTableViewer.getCheckedElements().length > 0) {
						//If checked element gets > 0 we should enable next/finish.
						return true;
					}
					else {
						return false;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Rebuilds the table from the typed wildcard and puts back the checks that were set before,
	 * matching rows by member name.
	 */
	private void process() {
		// Wildcards become regex: % matches one character and * any run, so "AB*" becomes "AB.*"
		// and "A%C" becomes "A.C"; other regex characters pass through as typed.
		String pattern = memberNameCombo.getText().replace("%", ".").replace("*", ".*"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// A copy of the checked elements is kept before setInput, so the earlier checks can be put
		// back by name afterwards.
		Object[] checkedMembers = checkboxTableViewer.getCheckedElements().clone();
		checkboxTableViewer.setInput(ModelProvider.INSTANCE.getMem(checkboxTableViewer, pattern, true));
		if(checkboxTableViewer.getTable().getItemCount() > 0){
			if(!isSingleMember) {
				selectAllClearButton.setEnabled(true);
				checkboxTableViewer.setAllChecked(false);	
				// Every row is compared with every earlier checked member by name, so a row is
				// checked again if its name was checked before.
				for (int i=0; i< checkboxTableViewer.getTable().getItemCount(); i++)
				{
					for ( int j= 0; j < checkedMembers.length; j++)
					{
						if(((FileMasterMember)checkboxTableViewer.getElementAt(i)).getName().equals(((FileMasterMember)checkedMembers[j]).getName()))
						{
							checkboxTableViewer.setChecked(checkboxTableViewer.getElementAt(i), true);
						}
					}
				}
				if(checkboxTableViewer.getCheckedElements().length == checkboxTableViewer.getTable().getItemCount()){
					selectAllClearButton.setText("&Clear Selections"); //$NON-NLS-1$
				}
				else{
					selectAllClearButton.setText("Select &All"); //$NON-NLS-1$
				}
			} else {
				// In single-member mode a lone row is checked automatically; with more rows, all
				// are left unchecked.
				if(checkboxTableViewer.getTable().getItemCount() == 1)
				{
					checkboxTableViewer.setAllChecked(true);
				}
				else {
					checkboxTableViewer.setAllChecked(false);
				}
			} 
		}
	}
	
	/**
	 * Finds the model server whose text equals the combo text, ignoring case, and makes it the
	 * page server; with no match the server stays unchanged.
	 */
	private void changeServer() {
		String TestServer = ""; //$NON-NLS-1$

		for(int servers =0 ; servers < fmstModel.getServers().length; servers++) {

			TestServer = fmstModel.getServers()[servers].getText();

			if(TestServer.equalsIgnoreCase(serverNameCombo.getText())) {
				server = fmstModel.getServers()[servers].getAdapter(FileMasterServer.class);
				serverChanged(server);
				break;
			}
		}		
	}
	
	/**
	 * Shows the change-data-set dialog only when datasetChanged set pendingMessage and the name
	 * really differs, then applies or undoes the change; returns the dialog's return code, or -1
	 * if no dialog was shown.
	 */
	private int displayDatasetChangedMsg() {
		// Set before the dialog opens, so the focus listener skips updating oldDatasetName when
		// focus returns.
		msgDisplayed = true;
		int returncode = -1;
		boolean remove = false;			
		if (pendingMessage) {
			pendingMessage = false;
			if (newDatasetName != null && !newDatasetName.equals(oldDatasetName)) { 
				String toggleMessage = "Do not ask me again"; //$NON-NLS-1$
				String question = "Are you sure you want to change the data set? Clicking yes will reset all fields on this dialog. "; //$NON-NLS-1$
				MessageDialogWithToggle result = MessageDialogWithToggle.openYesNoQuestion(null,
						"Confirm Change Data Set", question , toggleMessage, false, store,"CLOSE_VALUE"); //$NON-NLS-1$ //$NON-NLS-2$
				returncode = result.getReturnCode();
				if (returncode == IDialogConstants.YES_ID) {
					remove = true;
				}
				
				// Yes accepts the new name as the baseline, stores the toggle under "CLOSE_VALUE",
				// and clears the table and the member name.
				if (remove) {
					oldDatasetName = newDatasetName;

					store.setValue("CLOSE_VALUE", result.getToggleState()); //$NON-NLS-1$
					if(result.getToggleState()) {
						ShowDialog = false;
					}
					checkboxTableViewer.getTable().removeAll();
					checkboxTableViewer.setInput(null);
					memberNameCombo.setText(""); //$NON-NLS-1$
				} else {
					// On No the toggle is still honoured, and the combo and newDatasetName are put
					// back to the old name.
					if(result.getToggleState()) {
						ShowDialog = false;
					}
					dataSetCombo.setText(oldDatasetName);
					newDatasetName = oldDatasetName;				
				}
			}
		}
		return returncode;
	}
	
	/**
	 * Resolves the data set, adds it to the layout tree if needed, adds each checked member (or
	 * the typed one), shows the result in the layout view and saves the model.
	 */
	public boolean doFinish() {
		FMHistory.insertHistory(dataSetCombo, ("DatasetListAddCustomLayoutPage1")); //$NON-NLS-1$
		FMHistory.insertHistory(memberNameCombo, ("MemberListAddCustomLayoutPage1")); //$NON-NLS-1$
		
		// Taken before anything else changes, so the members added are the ones checked when
		// Finish was pressed.
		Object[] checkedLayoutMembers = checkboxTableViewer.getCheckedElements();

		TT_TreeItem dsItem = null;
		// A typed data set name is looked up first, as AddLayoutPage does.
		if (fmdataset == null || !fmdataset.getName().equalsIgnoreCase(dataSetCombo.getText().trim())) {
			// A RETURN_CODE other than "0" stops the finish and returns false before anything is
			// added to the tree.
			fmdataset = CommonMFCalls.getFQDSN(dataSetCombo.getText(), "", server);
			if (!CommonMFCalls.RETURN_CODE.equals("0")) {
				return false;
			}
		}
		// A data set not yet in the layout tree is added first, so members can be inserted under
		// it.
		if((dsItem = fmltModel.findObject(fmdataset)) == null) {
			Element dsElement = fmltModel.addDataset(null, fmdataset);
			dsItem = fmltModel.insertDataset(dsElement);
		}

		FileMasterMember fmmember = new FileMasterMember(null);

		// With no row checked, a one-element array is built from the typed name with type "CRL",
		// so the loop below handles both cases.
		if(checkedLayoutMembers.length == 0) {
			fmmember.setName(memberNameCombo.getText().trim());        
			fmmember.setType("CRL"); //$NON-NLS-1$
            
			checkedLayoutMembers =  new Object[1];
			checkedLayoutMembers[0] = new FileMasterMember(null);
			((FileMasterMember)checkedLayoutMembers[0]).setName(fmmember.getName());
			((FileMasterMember)checkedLayoutMembers[0]).setType(fmmember.getType());
		}
		// One FileMasterMember object is reused for every entry; after the loop it holds the last
		// member added.
		for (int count = 0 ; count < checkedLayoutMembers.length ; count++) {
			if (checkedLayoutMembers[count] instanceof FileMasterMember) {
				fmmember.setName(((FileMasterMember)checkedLayoutMembers[count]).getName());
	            fmmember.setType(((FileMasterMember)checkedLayoutMembers[count]).getType());
	            Element memElement = fmltModel.addMember(dsItem.getElement(), fmmember.getName(), fmmember.getType());    
	            fmltModel.insertMember(dsItem, memElement);
			}
		}
		// Restores and focuses the workbench window so the view changes below can be seen.
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		Shell shell = window.getShell();
		shell.setMinimized(false);
		shell.forceActive();
		shell.forceFocus();
		try {
			IWorkbenchPage page = window.getActivePage();
			IViewPart view = page.showView("com.ca.filemaster.layout.views.layoutview"); //$NON-NLS-1$
			if (view instanceof LayoutView) {
				TreeViewer viewer = ((LayoutView) view).getViewer();
				if (viewer != null) {
					// Looks up the last added member so the tree can select it after the refresh.
					TT_TreeItem selection = fmltModel.findObjectInTree(fmmember, fmltModel.findObject(fmdataset));
					// Expanded nodes are saved before the new input and set again after, so the
					// refresh does not collapse the tree.
					Object[] expandedElements = viewer.getExpandedElements();
					viewer.setInput(fmltModel.getDatasets());
					viewer.refresh(true);
					viewer.setExpandedElements(expandedElements);
					// A directory-list caller whose member is not found is returned to the
					// directory list view instead of the layout view.
					if (isDirectoryListCaller && selection == null) {
						view = page.showView("com.ca.filemaster.views.directorylist"); //$NON-NLS-1$
					} else {
						if (selection != null) {
							viewer.setSelection(new StructuredSelection(selection), true);
						}
						view = page.showView("com.ca.filemaster.layout.views.layoutview"); //$NON-NLS-1$
						page.activate(view);
						page.bringToTop(view);
					}
					view.setFocus();
				}
			}		
		}
		catch (PartInitException e) {
		}
		// The model is saved even when opening a view failed.
		fmltModel.save();	
		return true;
	}
	
	/**
	 * The guard tests the memberName field, not the argument; the argument is added to the combo
	 * history and shown, and the table and its buttons are cleared.
	 */
	public void setMemberName(String memberCRLToUpdate) {
		if(memberName != null) {
			memberNameCombo.add(memberCRLToUpdate);
			memberNameCombo.setText(memberCRLToUpdate);
			checkboxTableViewer.getTable().removeAll();
			selectAllClearButton.setEnabled(false);
			deleteButton.setEnabled(false);
		}
	}
	
	/**
	 * As with setMemberName, the guard tests the dataSetName field rather than the argument.
	 */
	public void setDatasetName(String datasetCRLToUpdate) {
		if(dataSetName != null) {
			dataSetCombo.add(datasetCRLToUpdate);
			dataSetCombo.setText(datasetCRLToUpdate);
		}
	}
	
	/**
	 * Runs on each key release and selection in the data set combo: it either marks a confirmation
	 * as pending or resets the member fields at once, then calls displayDatasetChangedMsg.
	 */
	public void datasetChanged() {
		if(chkForDSChanged &&  checkboxTableViewer != null && dataSetCombo != null && memberNameCombo != null) {
			newDatasetName = dataSetCombo.getText().trim();
			ShowDialog = !(store.getBoolean("CLOSE_VALUE")); // $NON-NLS-1$
			// Counts as an error only when validation gives none of NO_ERROR, DS_WILDCARD or
			// DS_MISSING, so wildcard and missing names still allow the prompt.
			boolean datasetError = Validator.dataset(dataSetCombo.getText(), true) != Validator.NO_ERROR && 
									Validator.dataset(dataSetCombo.getText(), true) != Validator.DS_WILDCARD &&
									Validator.dataset(dataSetCombo.getText(), true) != Validator.DS_MISSING;
			
			// The prompt is needed only when it is not turned off, the name is acceptable, there
			// is something to lose (more than one table row or a typed member) and the name
			// differs from the baseline, ignoring case.
			if(ShowDialog && !datasetError && 
					(checkboxTableViewer.getTable().getItemCount() > 1 ||!(memberNameCombo.getText().isEmpty()))
					&& !oldDatasetName.equalsIgnoreCase(newDatasetName)) {
				pendingMessage = true;				
			} else {
				pendingMessage = false;
				// Without a prompt, a changed name silently becomes the baseline and the table and
				// member name are cleared.
				if(!oldDatasetName.equalsIgnoreCase(newDatasetName)) {
					oldDatasetName = newDatasetName;
					checkboxTableViewer.getTable().removeAll();
					checkboxTableViewer.setInput(null);
					memberNameCombo.setText(""); //$NON-NLS-1$
				}
			}
			// Always called, but it shows a dialog only when pendingMessage was just set.
			displayDatasetChangedMsg();
		}			
	}
}
