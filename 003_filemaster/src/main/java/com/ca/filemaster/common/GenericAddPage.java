/*
 * Builds a wizard page where the user picks a server, a data set and one or more members, either
 * by typing a member name or by fetching a member list into a checkbox table. The server and data
 * set combos record their prior value when they gain focus. When either value changes while the
 * page already holds member data, a Yes/No dialog with a "Do not ask me again" toggle asks whether
 * to reset the page; the toggle is stored under "CLOSE_VALUE". The Select button runs RunGetWCMEM,
 * parses its XML reply into FileMasterMember rows and merges them behind the members already
 * checked. Page completion runs through canFlipToNextPage, nextOrFinish and ValidateMember, which
 * also enable buttons, set error text and reject members already present under the data set in the
 * layout tree model.
 */
package com.ca.filemaster.common;

import com.ca.filemaster.runners.RunGetWCMEM;
import com.ca.filemaster.ui.wizards.ChangedLabelProvider;
import com.ca.filemaster.ui.wizards.CreatedLabelProvider;
import com.ca.filemaster.ui.wizards.DatasetWizard;
import com.ca.filemaster.ui.wizards.DescriptionLabelProvider;
import com.ca.filemaster.ui.wizards.GenericImportWizard;
import com.ca.filemaster.ui.wizards.IDLabelProvider;
import com.ca.filemaster.ui.wizards.MemberLabelProvider;
import com.ca.filemaster.ui.wizards.SizeLabelProvider;
import com.ca.testingtools.common.XMLRequest;
import com.ca.testingtools.core.TT_TreeItem;
import com.ca.testingtools.ui.TextUtil;
import com.ca.testingtools.ui.dialogs.TT_ErrorDialog;
import com.ca.testingtools.ui.verifytoUpperCase;
import com.ca.testingtools.ui.wizards.TestingToolsWizardDialog;

import java.util.ArrayList;

import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.MessageDialogWithToggle;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.TableViewerColumn;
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
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.preferences.ScopedPreferenceStore;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * dataSetComposite, dataSetCombo, container, error and dialog are inherited fields. The page
 * listens to its own member combo (modifyText) and to check changes in the member table
 * (checkStateChanged).
 */
public class GenericAddPage extends FileMasterWizard implements SelectionListener,ICheckStateListener {

	static final String cacopyright = "Copyright © 2016 Example Vendor"; //$NON-NLS-1$
	
	protected final String CONTEXT_HELP_ID = "com.ca.filemaster.help.addLayoutPage"; //$NON-NLS-1$
	protected final String NEW_CONTEXT_HELP_ID = "com.ca.filemaster.help.insertLayout"; //$NON-NLS-1$
	protected final String CONTEXT_SEL_HELP_ID = "com.ca.filemaster.help.addSelCritMemPage"; //$NON-NLS-1$

    private Label serverNameLabel;
    private Label memberNameLabel;
    
    //checking if message appears so don't keep popping up
    protected boolean pendingMessage = false;
    public String dataSetName = ""; //$NON-NLS-1$
	private String memberName = "";  //$NON-NLS-1$
    private String newDatasetName;
    private String oldDatasetName;
    protected String newServer;
    private String oldServer;
    
    protected Combo serverNameCombo;
    public Combo memberNameCombo;
    
	private Text numberOfMem;

	/**
	 * Decides what the select-all/clear button does. When true, that button only clears the checks
	 * and disables itself.
	 */
	private boolean isSingleMember;
	/**
	 * When true, the table keeps at most one checked member, canFinish returns false and the
	 * select-all button stays hidden.
	 */
	private boolean topLayoutSelection = false;

	protected Button memberSelectBtn;
    protected Button selectAllClearButton;
	private Group selectMembersGroup;
	protected CheckboxTableViewer checkboxTableViewer;
	private Table membersTable;
	private Listener sortListener;
	protected FileMasterServer server;
	
	/**
	 * Set by both display methods, even when no dialog opens. The next focusGained on either combo
	 * then skips recording the old value once and resets the flag. This keeps the value restored
	 * after a No answer from being overwritten when focus comes back from the dialog.
	 */
	private boolean msgDisplayed;

	protected FMServerTreeModel fmstModel = FMServerTreeModel.getInstance();
	private FMLayoutTreeModel fmltModel = FMLayoutTreeModel.getInstance();
	private boolean isDirectoryListCaller = false;
	/**
	 * Instance-scope preference store holding the "CLOSE_VALUE" toggle that the confirmation
	 * dialogs read and write.
	 */
	private IPreferenceStore store = new ScopedPreferenceStore(new InstanceScope(), "com.ca.filemaster"); //$NON-NLS-1$
    /**
     * Recomputed as the negation of "CLOSE_VALUE" on every data set edit. Set to false by either
     * dialog when its toggle is ticked.
     */
    private Boolean ShowDialog =  false;
    /**
     * Rebuilt by doSelect: the members checked before the fetch come first, then the newly fetched
     * members that are not already in the list.
     */
    private ArrayList<FileMasterMember> memberList = new ArrayList<FileMasterMember>();

	/**
	 * Constructor for GenericAddPage.
	 * @param pageName
	 */
	public GenericAddPage(String pageName, FileMasterServer server, String datasetName, String memberName, boolean isDirectoryListCaller) {
		// oldDatasetName starts as "" so the equalsIgnoreCase comparisons in the data set
		// listeners never run on null. oldServer stays null until the server combo first gains
		// focus, so until then the server modify listener skips its prompt.
		super(pageName, datasetName, server);
		setTitle("Add Layout"); //$NON-NLS-1$
		this.server = server;
		dataSetName = datasetName;
		this.memberName = memberName;
		this.isDirectoryListCaller = isDirectoryListCaller;
		oldDatasetName = "";
		msgDisplayed = false;
	}

	/**
	 * @see org.eclipse.jface.dialogs.IDialogPage#createControl(Composite)
	 */
	public void createControl(Composite parent) {
		// Chooses the context help id from the page title, compared case-insensitively. Any title
		// other than "Add Layout" or "Add Selection Criteria" gets the insert-layout help.
		super.createControl(parent);
		if (getTitle().equalsIgnoreCase("Add Layout")){ //$NON-NLS-1$
            PlatformUI.getWorkbench()
            			.getHelpSystem()
            			.setHelp(parent, CONTEXT_HELP_ID);
		
		}
       else if (getTitle().equalsIgnoreCase("Add Selection Criteria")){
           PlatformUI.getWorkbench()
           			.getHelpSystem()
           			.setHelp(parent, CONTEXT_SEL_HELP_ID);
		}
		else{ 
			PlatformUI.getWorkbench()
			.getHelpSystem()
			.setHelp(
					parent,
					NEW_CONTEXT_HELP_ID);
	   } 

		serverNameLabel = new Label( dataSetComposite, SWT.NONE);
        serverNameLabel.setText("Se&rver:"); //$NON-NLS-1$

        serverNameCombo = new Combo(dataSetComposite, SWT.BORDER
				| SWT.READ_ONLY);
		GridData gd_serverNameCombo = new GridData(SWT.FILL, SWT.FILL, false,
				false, 1, 1); // horiz, vert, grabx, graby
		serverNameCombo.setLayoutData(gd_serverNameCombo);
		// Besides returning the names, getServers may replace the server field with the first
		// model server and calls serverChanged with it.
		serverNameCombo.setItems(getServers()); 
		
		// Restores the server saved in history under "ServerAddLayoutPage1", matched
		// case-insensitively, or falls back to the first entry. The modify listener is not yet
		// attached here, so this selection opens no prompt.
		if (serverNameCombo.getItemCount() > 0) {
			boolean lastServerExists = false;
			String lastServerUsed = FMHistory
					.getServer("ServerAddLayoutPage1");
			for (int count = 0; count < serverNameCombo.getItemCount(); count++) {
				if (serverNameCombo.getItem(count).toString()
						.equalsIgnoreCase(lastServerUsed)) {
					lastServerExists = true;
					serverNameCombo.setText(serverNameCombo.getItem(count)
							.toString());
					break;
				}
			}
			if (!lastServerExists) {
				serverNameCombo.setText(serverNameCombo.getItem(0));
			}
		}
		
		// Records the server shown before the user changes it, so the modify listener can compare
		// against it and a No answer can restore it.
		serverNameCombo.addFocusListener(new FocusListener() {
			
			public void focusLost(FocusEvent e) {
				
			}
			
			public void focusGained(FocusEvent e) {
				if(!msgDisplayed){
				oldServer = serverNameCombo.getText();
				}
				msgDisplayed =false;
			}
		});

		// The prompt runs before changeServer. If the user answers No, the combo is set back to
		// oldServer, which fires this listener again with equal values (no second dialog) and
		// switches back to the old server. The outer call then reads the restored text as well.
		serverNameCombo.addModifyListener(new ModifyListener() {	
			public void modifyText(ModifyEvent e) {
				newServer = serverNameCombo.getText().trim();
				pendingMessage = true;
				if(oldServer != null){
	                displayServerChangedMsg();
				}
				changeServer();
				setPageComplete(canFlipToNextPage()); //  for enablement of Finish button
			}
		});
		
		// When opened from a directory list, the server chosen by the caller stays fixed.
		if(isDirectoryListCaller){
            serverNameCombo.setEnabled(false);
		}
		// put two labels in to make the layout work!
		new Label( dataSetComposite, SWT.NONE);
		new Label( dataSetComposite, SWT.NONE);
		// createDataSet creates dataSetCombo, so its listeners can only be attached after this
		// call.
		super.createDataSet();
		
		dataSetCombo.addFocusListener(new FocusListener() {
			
			public void focusLost(FocusEvent e) {
				
			}
			
			public void focusGained(FocusEvent e) {
				   if(!msgDisplayed){
					   oldDatasetName = dataSetCombo.getText();
					   }
					   msgDisplayed =false;
					   
			}
		});
		
		// Fires on every key release. datasetError is true only when the validator result is none
		// of NO_ERROR, DS_WILDCARD or DS_MISSING. A prompt is queued only if dialogs are not
		// suppressed, the name is acceptable and the page has work to lose: more than one table
		// row or a typed member.
		dataSetCombo.addKeyListener( new KeyListener(){
			
		
            public void keyReleased(KeyEvent e) {
            	newDatasetName = dataSetCombo.getText().trim();
    			ShowDialog = !store.getBoolean("CLOSE_VALUE");
    			
    		    boolean datasetError = (Validator.dataset(dataSetCombo.getText(), true) != Validator.NO_ERROR && Validator.dataset(dataSetCombo.getText(), true) != Validator.DS_WILDCARD && Validator.dataset(dataSetCombo.getText(), true) != Validator.DS_MISSING) ;
    			//Prompt user only if the table viewer has more than one item or the field memberCombo is not empty
    	    	if(ShowDialog && !datasetError && (checkboxTableViewer.getTable().getItemCount() > 1 || !memberNameCombo.getText().isEmpty())){	     		
    	    		//prompt only when the name has changed
		    			if(!oldDatasetName.equalsIgnoreCase(newDatasetName)){
		    				pendingMessage = true;	
		    			}else{
		    				pendingMessage = false;
		    			}

    	    	}
		    	else{
		    				pendingMessage = false;
		    			 
		    	     //reset only when the data set was changed
		    		if(!oldDatasetName.equalsIgnoreCase(newDatasetName)){ 
	               
		    		oldDatasetName = newDatasetName;
	    		    checkboxTableViewer.getTable().removeAll();
	    			checkboxTableViewer.setInput(null);
	    			memberNameCombo.setText("");
		    		}
		    	 }
		     			    
		        displayDatasetChangedMsg();
            }
            
            public void keyPressed(KeyEvent e) {
            	
            }
        }
    );
		
		// Same decision as keyReleased, applied when a data set is picked from the drop-down
		// history instead of typed.
		dataSetCombo.addSelectionListener(new SelectionListener(){
			
            public void widgetSelected(SelectionEvent e) {
            	newDatasetName = dataSetCombo.getText().trim();
            	ShowDialog = !store.getBoolean("CLOSE_VALUE");
    			
    		    boolean datasetError = (Validator.dataset(dataSetCombo.getText(), true) != Validator.NO_ERROR && Validator.dataset(dataSetCombo.getText(), true) != Validator.DS_WILDCARD && Validator.dataset(dataSetCombo.getText(), true) != Validator.DS_MISSING) ;
    			//Prompt user only if the table viewer has more than one item or the field memberCombo is not empty
    	    	if(ShowDialog && !datasetError && (checkboxTableViewer.getTable().getItemCount() > 1 || !memberNameCombo.getText().isEmpty())){	
    	    		//prompt only when the name has changed
    		    			if(!oldDatasetName.equalsIgnoreCase(newDatasetName)){
    		    				pendingMessage = true;	
    		    			}else{
    		    				pendingMessage = false;
    		    			}
    		 
    				}
		    	 else{
		    			pendingMessage = false;
		    			if(!oldDatasetName.equalsIgnoreCase(newDatasetName)){
		            		oldDatasetName = newDatasetName;
			    		    checkboxTableViewer.getTable().removeAll();
			    			checkboxTableViewer.setInput(null);
			    			memberNameCombo.setText("");
                           }
		     				 
       	    	 }
		        displayDatasetChangedMsg();
            }
            public void widgetDefaultSelected(SelectionEvent e) {}
        }
    );
		
		//restore the history entries
		FMHistory.intializeComboBoxes(dataSetCombo, "DatasetListAddLayoutPage1");
		// A directory-list caller leaves the data set text to the history restore rather than the
		// constructor argument.
		if (!isDirectoryListCaller) {
		dataSetCombo.setText(dataSetName);
		}
		
		memberNameLabel = new Label( dataSetComposite, SWT.NONE);
		memberNameLabel.setText("&Member name:"); //$NON-NLS-1$

		memberNameCombo = new Combo( dataSetComposite, SWT.BORDER);
		GridData gd_memberNameCombo = new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1); // horiz, vert, grabx, graby
		memberNameCombo.setLayoutData(gd_memberNameCombo);
		// The page itself is the modify listener, so each edit re-evaluates completeness through
		// canFlipToNextPage.
		memberNameCombo.addModifyListener(this);
		// Member names are capped at 8 characters, and the verify listener converts them to upper
		// case as they are typed.
		memberNameCombo.setTextLimit(8);
		memberNameCombo.addVerifyListener(new verifytoUpperCase());
		if(!dataSetCombo.getText().isEmpty()){
		memberNameCombo.setFocus();
		}else{
		dataSetCombo.setFocus();		
		}
		
		//restore the history entries
		FMHistory.intializeComboBoxes(memberNameCombo, "MemberListAddLayoutPage1");
		
		memberSelectBtn = new Button( dataSetComposite, SWT.NONE);
		memberSelectBtn.setText("S&elect"); //$NON-NLS-1$
		memberSelectBtn.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		// Runs after doSelect and overrides the enablement doSelect set. The select-all button is
		// enabled only when rows exist and single-selection mode is off.
		memberSelectBtn.addSelectionListener(
				new SelectionAdapter() {
					public void widgetSelected(SelectionEvent e) {
						doSelect();
						if(!topLayoutSelection && checkboxTableViewer.getTable().getItemCount() > 0)
							selectAllClearButton.setEnabled(true);
						else
							selectAllClearButton.setEnabled(false);
					}
				});
        // put a label in to make the layout work!
		new Label( dataSetComposite, SWT.NONE);
		selectMembersGroup = new Group(container, SWT.NONE);
		selectMembersGroup.setLayout(new GridLayout(2, false));
		selectMembersGroup.setSize(selectMembersGroup.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		selectMembersGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		selectMembersGroup.setText("Select member"); //$NON-NLS-1$
		selectMembersGroup.setRedraw(true);
		
		createViewer(selectMembersGroup);
		
		selectAllClearButton = new Button(selectMembersGroup, SWT.NONE);
		GridData gd_selectAllClearButton = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1); // horiz, vert, grabx, graby
		gd_selectAllClearButton.widthHint = 120;
		selectAllClearButton.setLayoutData(gd_selectAllClearButton);
		// Outside single-member mode, the button text decides the action: "Select &All" checks
		// every row and relabels to clear, any other text unchecks all and relabels to select.
		// Completeness is re-evaluated either way.
		selectAllClearButton.addSelectionListener(
			new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					if (isSingleMember != true) {
						if (selectAllClearButton.getText() == "Select &All") { //$NON-NLS-1$
							checkboxTableViewer.setAllChecked(true);
							selectAllClearButton.setText("&Clear Selections"); //$NON-NLS-1$
						}
						else {
							selectAllClearButton.setText("Select &All"); //$NON-NLS-1$
							checkboxTableViewer.setAllChecked(false);
						}
					}
					else{	
						selectAllClearButton.setEnabled(false);
						checkboxTableViewer.setAllChecked(false);
					}
					setPageComplete(isPageComplete());
				}
			});
		
		// This page listener is added in addition to the one added inside createViewer, so both
		// run on each check change.
		checkboxTableViewer.addCheckStateListener(this);
		
		// Set correct text for this button
		if (!isSingleMember) {
			selectAllClearButton.setText("Select &All"); //$NON-NLS-1$			
		}
		else{
			selectAllClearButton.setText("&Clear Selections"); //$NON-NLS-1$
		}
		
		//select all/ clear selection button initial state: disabled
		selectAllClearButton.setEnabled(false);
		selectAllClearButton.setVisible(false);

		numberOfMem = new Text(selectMembersGroup, SWT.READ_ONLY);
		numberOfMem.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, true, false, 1, 1));
		TextUtil.setWidth(numberOfMem, 12);
		numberOfMem.setEnabled(false);
		
		if(!topLayoutSelection){
    		selectAllClearButton.setVisible(true); 
			// In the non-single mode, the shell's default button is relabeled "OK".
			getShell().getDefaultButton().setText("OK"); //$NON-NLS-1$
		}
	}

	/**
	 * Sets the select-all label from whether anything is checked. In topLayoutSelection mode,
	 * checking a second row keeps only the row just clicked: with A checked, checking B leaves
	 * only B checked.
	 */
	public void checkStateChanged(CheckStateChangedEvent event){
		if(checkboxTableViewer.getCheckedElements().length >= 1){			
			selectAllClearButton.setText("&Clear Selections"); //$NON-NLS-1$
		}else{
			selectAllClearButton.setText("Select &All"); //$NON-NLS-1$
		}
		
		if(checkboxTableViewer.getCheckedElements().length == 0){	
			selectAllClearButton.setText("Select &All"); //$NON-NLS-1$
		}

		if (topLayoutSelection)
			if (checkboxTableViewer.getCheckedElements().length > 1)
				checkboxTableViewer.setCheckedElements(new Object[] {event.getElement()});

		setPageComplete(canFlipToNextPage());
	}	
	
	/**
	 * columnSorterListener must run before createColumns, because createColumns attaches the
	 * sortListener field to each column. The table starts with null input, so it stays empty until
	 * doSelect fills it.
	 */
	private void createViewer(
			Composite parent) {
		checkboxTableViewer = CheckboxTableViewer
				.newCheckList(selectMembersGroup, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL
						| SWT.FULL_SELECTION | SWT.BORDER);

		membersTable = checkboxTableViewer.getTable();
		membersTable.setLinesVisible(true);
		membersTable.setHeaderVisible(true);
		GridData gd_table = new GridData(SWT.LEFT, SWT.CENTER, false, false, 2, 1);
		gd_table.heightHint = 200;
		gd_table.widthHint = 620;
		membersTable.setLayoutData(gd_table);
		columnSorterListener();		
		createColumns(parent, checkboxTableViewer);
		checkboxTableViewer.setContentProvider(new ArrayContentProvider());
		checkboxTableViewer.setInput(null);
		
		// Re-applies the reported check state and updates completeness through isPageComplete, in
		// addition to the page's own checkStateChanged.
		checkboxTableViewer.addCheckStateListener( new ICheckStateListener(){
			
        public void checkStateChanged(CheckStateChangedEvent event){
        	event.getCheckable().setChecked(event.getElement(),event.getChecked());
        	setPageComplete(isPageComplete());
        }

    });	
	}

/**
 * titles and bounds are parallel arrays indexed by column. Each column gets the shared sort
 * listener and its own label provider. Column 0 (Member) starts as the ascending sort column.
 */
private void createColumns(final Composite parent, final CheckboxTableViewer viewer){
		
	String[] titles = { "Member", "Size", "Created", "Changed",  "ID", "Description"}; //$NON-NLS-1$ //$NON-NLS-2$  //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
		int[] bounds = { 100, 100, 100, 100, 100, 125 };
		// The viewer sorter is reapplied on every refresh, which is what the header-click listener
		// triggers.
		viewer.setSorter(new GenericAddPageMemberSorter());
		
		for (int i = 0; i < titles.length; i++) {	
			TableViewerColumn tableViewerColumn = new TableViewerColumn(viewer, SWT.NONE);
	    	final TableColumn tableColumn = tableViewerColumn.getColumn();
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
	    	default:
	    		break;
	    	}
	    }	
	}
	
	/**
	 * Clicking the current sort column flips its direction: DOWN becomes UP, anything else becomes
	 * DOWN. Clicking another column makes it the sort column, ascending. For example, clicking
	 * Size while Member is sorted UP gives Size UP, and a second click gives Size DOWN.
	 */
	private void columnSorterListener(){
		//create the column sort listener
		sortListener = new Listener() {
			public void handleEvent(Event event) {
				TableColumn column = (TableColumn) event.widget;
				Table table = checkboxTableViewer.getTable();
				//selected column is current sort column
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
				checkboxTableViewer.refresh();
			}
		};	
	}

	/**
	 * Dispatches on the clicked button's text. "&Select..." opens the data set wizard. Any other
	 * button opens the DSN list import wizard, but only if DSN lists are defined in the
	 * preferences and the data set field is empty or a wildcard; otherwise it warns or does
	 * nothing.
	 */
	public void widgetSelected(SelectionEvent e) {
		Widget source = e.widget;
		if (((Button)source).getText().equals("&Select...")) {	 //$NON-NLS-1$
 
			DatasetWizard wizard = new DatasetWizard(true);
			dialog = new TestingToolsWizardDialog(getShell(), wizard);
			dialog.open();
		}else{
			if (server.getFmpPreferences().getFmParmFilePrefs().getDSNLists().isEmpty()) {
				MessageDialog.openWarning(getShell(), "Warning", //$NON-NLS-1$
				"DSN lists PDS in preferences is undefined. No DSN lists found");  //$NON-NLS-1$
			}else if(dataSetCombo.getText().isEmpty() || Validator.dataset(dataSetCombo.getText(), true)==Validator.DS_WILDCARD){
		GenericImportWizard wizard = new GenericImportWizard("Select DSN List", server, false);
		dialog = new TestingToolsWizardDialog(
				getShell(), wizard);
		dialog.open();
			}
		}
	}

	public void widgetDefaultSelected(SelectionEvent e) {}

	public void modifyText(ModifyEvent e) {
		setPageComplete(canFlipToNextPage());
	}

	/**
	 * Clears the accumulated error first, because ValidateMember appends to it. The page can
	 * advance when nextOrFinish passes and there is at least one checked member or a typed member
	 * name that validates.
	 */
	public boolean canFlipToNextPage() {
		error=""; //$NON-NLS-1$
	    boolean returnVal = nextOrFinish();
	      if ( returnVal )
	      {
	        // Page can advance when nextOrFinish passes and either at least one member is checked
	        // or the typed member name validates with code 0.
	        returnVal = (checkboxTableViewer.getCheckedElements().length >= 1 || Validator.member( memberNameCombo.getText(), true ) == Validator.NO_ERROR );
	      }
	      return returnVal;
	
	}

	

	/**
	 * Finishing depends only on nextOrFinish and is always refused in topLayoutSelection mode.
	 */
	public boolean canFinish() {
		if (!topLayoutSelection) {
			boolean returnVal = false;
			if (returnVal = nextOrFinish()) {

					returnVal = true;

				}
			return returnVal;
		}
		else{
			return false;
		}
	}

	/**
	 * Starts from the inherited completeness. It enables Select only when the data set validates
	 * with code 0, then requires ValidateMember. As side effects it updates the dataSetName and
	 * memberName fields.
	 */
	public boolean nextOrFinish() {
		error = "";
		boolean returnVal = false;

		returnVal = super.isPageComplete();
		
		if (dataSetCombo != null && memberSelectBtn != null)
      {
        switch( Validator.dataset(dataSetCombo.getText(), true) )
        {
          case 0:
            memberSelectBtn.setEnabled(true);
            break;
            
          default:
            memberSelectBtn.setEnabled(false);
            break;
        }
      }
		if(returnVal){
			//Reset return value to false if member not valid
			returnVal= ValidateMember(); 
		}
					  
		if (dataSetCombo != null && memberNameCombo != null && checkboxTableViewer != null)
		{
		  dataSetName = dataSetCombo.getText().trim();  
		      
		    // A valid quoted name loses its first and last characters: "A.B" with quotes becomes
		    // A.B.
		    if( returnVal && dataSetName.startsWith("\"") )
		       dataSetName = dataSetName.substring(1,dataSetName.length() - 1);
					
      
		  // The duplicate check uses getName, the page name passed to the constructor, not the
		  // title. Each checked member is looked up under a PDS dataset key in the layout tree
		  // model. Any hit sets the error and returns false. When members are checked, the typed
		  // member name is not checked.
		  if (getName().equalsIgnoreCase("Add Layout")) { //$NON-NLS-1$ 
			if(checkboxTableViewer.getCheckedElements().length != 0){
				for(int count=0; count< checkboxTableViewer.getCheckedElements().length; count++){
					memberName = ((FileMasterMember) checkboxTableViewer.getCheckedElements()[count]).getName();
					FileMasterDataset fmdataset = new FileMasterDataset(null);
					fmdataset.setName(dataSetName);
					fmdataset.setDsOrg("PDS");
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
				return returnVal;
			}
			// With no checked rows, the typed member name gets the same duplicate check against
			// the layout tree.
			memberName = memberNameCombo.getText().trim();
			FileMasterDataset fmdataset = new FileMasterDataset(null);
			fmdataset.setName(dataSetName);
			fmdataset.setDsOrg("PDS");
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
	 * Takes each name from the model server's getServer().getText(), in model order. When not
	 * opened from a directory list, the server field is reset to the first model server before
	 * serverChanged is called.
	 */
	private String[] getServers(){	
		int serverCount;
		
		String [] listOfServers = new String[fmstModel.getServers().length];
				
		for(serverCount=0; serverCount < fmstModel.getServers().length; serverCount++){
		listOfServers[serverCount] =	fmstModel.getServers()[serverCount].getServer().getText();
		}
	
		if((!isDirectoryListCaller) && (fmstModel.getServers().length > 0)){
			server = (FileMasterServer)fmstModel.getServers()[0].getServer();	
		}
		
		serverChanged(server);
		
		return listOfServers;
	}
	
	/*
	 * Validate the Member, return true if valid, false otherwise
	 */
	protected boolean ValidateMember() {
	
      if( memberNameCombo == null || memberSelectBtn == null )
      {
        return false;
      }
			
		  if ((Validator.member(memberNameCombo.getText(), true) == Validator.NO_ERROR))
		  {
        memberSelectBtn.setEnabled( false );
        return true;
      }
      else if(memberSelectBtn != null && checkboxTableViewer != null )
      {
        // Codes 0 and 7 enable Select. Code 5 records its message unless rows are checked. Code 6
        // records its message and disables Select. Other codes leave error and button unchanged.
        switch(Validator.member(memberNameCombo.getText(), true )) 
        {
          case 0:
          case 7:
            memberSelectBtn.setEnabled( true );
            break;
          
          case 5:
            error += Validator.errorMsg[Validator.member( memberNameCombo.getText(), true)] + "\n"; //$NON-NLS-1$
            
            // no error is shown while members are checked
            if( checkboxTableViewer.getCheckedElements().length > 0 )
              error = new String();
            
            break;
          
          case 6:
            error += Validator.errorMsg[Validator.member( memberNameCombo.getText(), true)] + "\n"; //$NON-NLS-1$
            
            memberSelectBtn.setEnabled( false );
            break;
        }
          
        if ( error.length() > 0 )
        {
          setErrorMessage( error );
          return (checkboxTableViewer.getCheckedElements().length > 0) ? true : false;
        }
        else
        {
          setErrorMessage( null );
          return (checkboxTableViewer.getCheckedElements().length > 0) ? true : false; 
        }
      }
		  
		  return false;		
	}

	/**
	 * Copies the currently checked members into memberList first, so they stay in the table after
	 * the new fetch.
	 */
	private void doSelect() {
		int oldSelectedMember = checkboxTableViewer.getCheckedElements().length;
		
		memberList.clear();
		
		for(int i=0; i<oldSelectedMember; i++){
			memberList.add((FileMasterMember) checkboxTableViewer.getCheckedElements()[i]);
		}
		
		FileMasterMember member = new FileMasterMember(null);
		FileMasterDataset dataset = new FileMasterDataset(null);

		member.setName(memberNameCombo.getText());
		dataset.setName(dataSetCombo.getText());
		// showWhile runs the runner synchronously on the UI thread with a busy cursor, so getXml
		// below sees the finished result.
		RunGetWCMEM runner = new RunGetWCMEM(dataset, server, member, true, "L");
		// show a busy cursor while the member list is fetched
		BusyIndicator.showWhile(PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow().getShell().getDisplay(), runner);
		
		XMLRequest xml = runner.getXml();
		// A null reply leaves the table, count text and buttons unchanged.
		if(xml!=null){
		Element element = xml.getRoot();
		
		// A broken-pipe error level skips parsing and reports errorlevel, msg and reason, with '+'
		// replaced by spaces.
		if(!(element.getAttribute("errorlevel").equalsIgnoreCase(FMXMLConstants.BROKEN_PIPE))){ //$NON-NLS-1$
		
		NodeList nodes = element.getElementsByTagName("MemberInfo");
		NodeList messages = element.getElementsByTagName("Message");
		NodeList retCode = element.getElementsByTagName("ReturnCode");
		String message = "";
		// No MemberInfo elements: every Message value is concatenated, the first ReturnCode is
		// shown, and the table input is left as it was.
		if(nodes.getLength()==0){  
			{
				for (int i = 0; i < messages.getLength(); i++) {
					Node msgNode = messages.item(i);
					Element msgElement = (Element) msgNode;
					message = message+CommonMFCalls.getTagValue("Message", msgElement); //$NON-NLS-1$
				}		
					Node rcNode = retCode.item(0);
					Element rcElement = (Element) rcNode;		
					String returnCode = CommonMFCalls.getTagValue("ReturnCode", rcElement); //$NON-NLS-1$

						TT_ErrorDialog.openError(null, "Error", "Return Code: " + returnCode, new Throwable(message)); //$NON-NLS-1$ //$NON-NLS-2$
						numberOfMem.setText("No members returned."); //$NON-NLS-1$
						numberOfMem.setEnabled(true);

			}
		}
		else{
		// Only entries whose fmfiletype is "S", case-insensitively, are added. contains uses
		// FileMasterMember.equals, so whether a refetched member that is already checked is
		// skipped depends on that method.
		for(int i=0; i<nodes.getLength();i++){
			//get listed member
			Element memElement = (Element) nodes.item(i);
			FileMasterMember wcMember = new FileMasterMember(null); 

			if(memElement.getAttribute("fmfiletype").equalsIgnoreCase("S")){
			wcMember.setName(memElement.getAttribute("name"));
			wcMember.setRecordCount(memElement.getAttribute("recordCount"));									
			wcMember.setDateCreated(memElement.getAttribute("dateCreated"));
			wcMember.setDateChanged(memElement.getAttribute("dateChanged"));
			wcMember.setID(memElement.getAttribute("userID"));
			wcMember.setCLDescription(memElement.getAttribute("description")); 
			if(!memberList.contains(wcMember)){						
					memberList.add(wcMember);
				}
			}
		}
		checkboxTableViewer.setInput(memberList.toArray(new FileMasterMember[memberList.size()]));
		checkboxTableViewer.refresh();
		
		// The count is worded singular or plural: 1 gives "1 member returned.", 3 gives "3 members
		// returned.".
		if(memberList.size() == 1)
			numberOfMem.setText(memberList.size() + " member returned.");
		else
			numberOfMem.setText(memberList.size() + " members returned.");
		
		numberOfMem.setEnabled(true);
		}
		}
		else{					
			TT_ErrorDialog.openError(null, "Error","Return Code: "+ element.getAttribute("errorlevel"), new Throwable(element.getAttribute("msg").replace("+", " ")+". " + element.getAttribute("reason").replace("+", " ")));	//$NON-NLS-1$ //$NON-NLS-2$	
			numberOfMem.setText("No members returned."); //$NON-NLS-1$
			numberOfMem.setEnabled(true);
			
		}
		
		// Enablement follows memberList, which includes the preserved checked members even when
		// the fetch added none.
		if(memberList.size() > 0)
			selectAllClearButton.setEnabled(true);
		else
			selectAllClearButton.setEnabled(false);
	}
			
	}


	/**
	 * Returns the node value of the element's first child; sTag is not consulted.
	 */
	private String getTagValue(String sTag, Element msgElement){
	  NodeList nlList = msgElement.getChildNodes();
	  Node nValue = nlList.item(0);
	
	  return nValue.getNodeValue();
	}

	
	/**
	 * Matches the combo text case-insensitively against each model server's text. It adapts the
	 * first match to FileMasterServer and calls serverChanged. With no match, the current server
	 * is kept.
	 */
	private void changeServer() {

		String TestServer = "";

		for (int servers = 0; servers < fmstModel.getServers().length; servers++) {
			TestServer = fmstModel.getServers()[servers].getText();
			if (TestServer.equalsIgnoreCase(serverNameCombo.getText())) {
				server = fmstModel.getServers()[servers]
						.getAdapter(FileMasterServer.class);
				serverChanged(server);
				break;
			}

		}
	}
	
	
	//Checks to make sure value of server has changed
	//Creates dialog to see if wants to change the server
	protected int displayServerChangedMsg(){
		msgDisplayed = true;
		int returncode = -1;
		boolean remove = false;
		if(pendingMessage){
                pendingMessage = false;
                if(newServer != null && !newServer.equals(oldServer)){
                 String toggleMessage = "Do not ask me again";
                 String question ="Are you sure you want to change the server? Clicking yes will reset all fields on this dialog. ";
                 MessageDialogWithToggle result = MessageDialogWithToggle.openYesNoQuestion(null, "Confirm Server Change", question, toggleMessage,false, store, "CLOSE_VALUE");
                 returncode = result.getReturnCode();
    		  if (returncode == 2){
    			  remove = true;
    		  }
		  if(remove){
        oldServer = newServer;
		store.setValue("CLOSE_VALUE",result.getToggleState());
		if(result.getToggleState()){ShowDialog = false;}
        checkboxTableViewer.getTable().removeAll();
		checkboxTableViewer.setInput(null);
		memberNameCombo.setText("");
    	dataSetCombo.setText("");
		  }else{
			  if(result.getToggleState()){ShowDialog = false;}
			  serverNameCombo.setText(oldServer);
			  newServer = oldServer;
		  }

		}
		}
		return returncode;
	}
	
	/**
	 * Called after every data set edit, but opens the dialog only when a prompt is pending and the
	 * name really changed. Yes stores the toggle, accepts the name and clears the table and member
	 * text. No puts the old name back in the combo.
	 */
	private int displayDatasetChangedMsg(){
		msgDisplayed = true;
		int returncode = -1;
		boolean remove = false;
		if(pendingMessage){
                pendingMessage = false;
                if(newDatasetName != null && !newDatasetName.equals(oldDatasetName)){
                 String toggleMessage = "Do not ask me again";
                 String question ="Are you sure you want to change the data set? Clicking yes will reset all fields on this dialog. ";
                 MessageDialogWithToggle result = MessageDialogWithToggle.openYesNoQuestion(null, "Confirm Change Data Set", question, toggleMessage,false, store, "CLOSE_VALUE");
                 returncode = result.getReturnCode();
    		  if (returncode == 2){
    			  remove = true;
    		  }
		  if(remove){
        oldDatasetName = newDatasetName;
		store.setValue("CLOSE_VALUE",result.getToggleState());
		if(result.getToggleState()){ShowDialog = false;}
        checkboxTableViewer.getTable().removeAll();
		checkboxTableViewer.setInput(null);
		memberNameCombo.setText("");
		  }else{
			  if(result.getToggleState()){ShowDialog = false;}
			  dataSetCombo.setText(oldDatasetName);
			  newDatasetName = oldDatasetName;
		  }

		}
		}
		return returncode;
	}

}
