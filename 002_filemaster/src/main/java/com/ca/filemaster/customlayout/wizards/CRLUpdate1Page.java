/*
 * Collects a custom record layout's server, target dataset, member name, description, record
 * offset and list of inserted layouts, and writes it to the server on Finish. Every widget change
 * calls nextOrFinish, which rebuilds the page's error text and completion state. The `crl` object
 * is the state shared by the table, the Rules dialog, the Insert Layout wizard and the
 * Default/Remove buttons, and each of them changes its layouts in place. The page fields are
 * copied into `crl` only in doFinish. doFinish sends `crl` through RunPutCrlMem, checks the XML
 * reply, mirrors the result into the layout tree model, refreshes the layout view and saves the
 * model.
 */
package com.ca.filemaster.customlayout.wizards;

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
import com.ca.filemaster.common.Validator;
import com.ca.filemaster.common.FMXMLConstants;
import com.ca.filemaster.runners.RunPutCrlMem;
import com.ca.filemaster.views.layout.LayoutView;
import com.ca.testingtools.common.XMLRequest;
import com.ca.testingtools.core.TT_TreeItem;
import com.ca.testingtools.ui.dialogs.TT_ErrorDialog;
import com.ca.testingtools.ui.verifytoUpperCase;
import com.ca.testingtools.ui.wizards.TestingToolsWizardDialog;

import java.util.ArrayList;

import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialogWithToggle;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.preferences.ScopedPreferenceStore;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Button clicks arrive through widgetSelected. The text and spinner fields register `this` with
 * addModifyListener, so the superclass must supply the ModifyListener side, and modifyText below
 * overrides it.
 */
public class CRLUpdate1Page extends FileMasterWizard implements SelectionListener {
	protected final String CONTEXT_HELP_NEW_ID = "com.ca.filemaster.help.newCustomLayoutPage"; //$NON-NLS-1$
	protected final String CONTEXT_HELP_PROPERTIES_ID = "com.ca.filemaster.help.customLayoutProperties"; //$NON-NLS-1$
		
	private Combo serverNameCombo;
	private Text txtMember;
	private Text txtDescription;
	private Text txtDefault;
	private Spinner spnRecOffset;

	
	private Button btnRules;
	private Button btnInsert;
	private Button btnDefault;
	private Button btnRemove;
	
	private Group topLevelGroup;
	private Table topLevelTable;
	private TableViewer checkboxTableViewer;
	
	private FMLayoutTreeModel fmltModel = FMLayoutTreeModel.getInstance();
	private FMServerTreeModel fmstModel = FMServerTreeModel.getInstance();
	private FileMasterServer server;
	
	/**
	 * Set by the spinner's key listener when its text has been cleared, and read by its focus
	 * listener. It is needed because getSelection alone does not reveal that the field is blank.
	 */
	private boolean isOffsetEmpty = false;
	
	/**
	 * True when creating a layout. It chooses the help ID and the Finish button label, forces the
	 * duplicate-member check on every validation, and rules out the in-place replace path in
	 * doFinish.
	 */
	private boolean newCRL;
	/**
	 * Edited in place by this page and by the dialogs it opens. A table row index is used directly
	 * as an index into its layout list, so the two must stay in the same order.
	 */
	private CRLClass crl;
	private ArrayList<Object> listOfLayouts = new ArrayList<Object>();
	/**
	 * Captured once, before any edit, so doFinish can tell an in-place update (same dataset and
	 * member) from a save under a new name.
	 */
	private String origDataSet;
	private String origMember;

	public CRLUpdate1Page(String pageName,CRLClass crl, boolean newCRL,FileMasterServer server) {
		// The CRL's dataset name is handed to the superclass, which builds the dataset field
		// filled in later by createControl.
		super(pageName, crl.getDatasetName(),server);
		this.crl = crl;
		this.server = server;
		this.newCRL = newCRL;
		origDataSet = crl.getDatasetName();
		origMember = crl.getMemberName();
		if(!newCRL){
			// For an existing layout the title names the target, for example dataset A.B and
			// member MEM give "A.B(MEM) Update".
			setTitle(crl.getDatasetName() + ("(") + crl.getMemberName() + (")") + (" ") + "Update"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
		} 
		else {
			setTitle(pageName);
		}
	}

	@Override
	public void createControl(Composite parent) {

		// The superclass builds `container` and `dataSetComposite`, and every widget below is
		// added to one of them, so this call must come first.
		super.createControl(parent);

		// Set the help context for this page
		if (newCRL) {
			// Creating and editing use different help pages.
			PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, CONTEXT_HELP_NEW_ID);
		} else {
			PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, CONTEXT_HELP_PROPERTIES_ID);
		}
		
		Label serverNameLabel = new Label(dataSetComposite, SWT.NONE);
		serverNameLabel.setText(("Se&rver:")); //$NON-NLS-1$
		
		serverNameCombo = new Combo(dataSetComposite, SWT.BORDER | SWT.READ_ONLY);
		GridData gd_serverNameCombo = new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1);
		serverNameCombo.setLayoutData(gd_serverNameCombo);
		// getServers may also set `server` to the first configured server when none was passed in.
		serverNameCombo.setItems(getServers());
		if (serverNameCombo.getItemCount() > 0) {
			boolean lastServerExists = false;
			// The last server used is stored under the same history key that doFinish writes. It
			// is matched case-insensitively against the combo items.
			String lastServerUsed = FMHistory.getServer("ServerAddLayoutPage1");//$NON-NLS-1$
			for (int count = 0; count < serverNameCombo.getItemCount(); count++) {
				if (serverNameCombo.getItem(count).toString().equalsIgnoreCase(lastServerUsed)) {
					lastServerExists = true;
					serverNameCombo.setText(serverNameCombo.getItem(count).toString());
					// Runs before the modify listener is attached, so selecting the remembered
					// server here does not trigger page validation.
					changeServer();
					break;
				}
			}
			
			if (!lastServerExists) {
				// In this fallback changeServer is not called, so `server` keeps whatever value it
				// had before, either from the constructor or from getServers.
				serverNameCombo.setText(serverNameCombo.getItem(0));
			}
		}		
		
		// Attached only after the initial selection, so later user picks resolve the server object
		// and revalidate the page.
		serverNameCombo.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				changeServer();
				setPageComplete(canFlipToNextPage());
			}
		});
		
		new Label(dataSetComposite, SWT.NONE);//space
        new Label(dataSetComposite, SWT.NONE);//space

		// Adds the dataset combo (`dataSetCombo`), which the history, validation and finish code
		// below rely on.
		super.createDataSet();
		
		Label lblMember = new Label(dataSetComposite, SWT.NONE);
		lblMember.setText(("&Member name:")); //$NON-NLS-1$
		
		txtMember = new Text(dataSetComposite, SWT.BORDER);
		GridData gd_txtMember = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		gd_txtMember.widthHint = 280;
		txtMember.setLayoutData(gd_txtMember);
		txtMember.addModifyListener(this);
		// Member names are limited to 8 characters, and each keystroke also passes through the
		// verifytoUpperCase verify listener.
		txtMember.setTextLimit(8);
		txtMember.addVerifyListener(new verifytoUpperCase());
		
		new Label(dataSetComposite, SWT.NONE);
		new Label(dataSetComposite, SWT.NONE);
		
		Label lblDescription = new Label(dataSetComposite, SWT.NONE);
		lblDescription.setText(("Descri&ption:")); //$NON-NLS-1$
		
		txtDescription = new Text(dataSetComposite, SWT.BORDER);
		GridData gd_txtDescription = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		gd_txtDescription.widthHint = 280;
		txtDescription.setLayoutData(gd_txtDescription);
		// The description is capped at 51 characters, and nextOrFinish requires it to be
		// non-blank.
		txtDescription.setTextLimit(51);
		txtDescription.addModifyListener(this);
		
		new Label(dataSetComposite, SWT.NONE);
		new Label(dataSetComposite, SWT.NONE);
		
		Label lblRecOffset = new Label(dataSetComposite, SWT.NONE);
		lblRecOffset.setText(("Record &offset:")); //$NON-NLS-1$

		spnRecOffset = new Spinner(dataSetComposite, SWT.BORDER);
		// The widget allows plus or minus 99999, but nextOrFinish rejects anything beyond plus or
		// minus 32760. The 5-character limit is raised to 6 there when the text starts with a
		// minus sign.
		spnRecOffset.setMaximum(99999);
		spnRecOffset.setMinimum(-99999);
		spnRecOffset.setTextLimit(5);
		
		GridData gd_spinner = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_spinner.widthHint = 80;
		spnRecOffset.setLayoutData(gd_spinner);
		spnRecOffset.addModifyListener(this);
		
		spnRecOffset.addKeyListener(new KeyListener() {
			
			@Override
			public void keyReleased(KeyEvent e) {
				
				// Checked on key release, after the keystroke has reached the text, so deleting
				// the last digit marks the field as empty.
				if(spnRecOffset.getText().equals("")) {
					isOffsetEmpty = true;
				} 
				else {
					isOffsetEmpty = false;
				}
				
			}
			
			@Override
			public void keyPressed(KeyEvent e) {
				//Do nothing
				
			}
		});
		
		spnRecOffset.addFocusListener(new FocusListener() {
			
			@Override
			public void focusLost(FocusEvent e) {
				if(isOffsetEmpty) {
					// Leaving the spinner blank puts 0 back, so the offset copied into the CRL in
					// doFinish is never taken from empty text.
					spnRecOffset.setSelection(0);
					isOffsetEmpty = false;
				}
				
			}
			
			@Override
			public void focusGained(FocusEvent e) {
				//Do nothing
			}
		});
		
		// `container` is the page's outer composite from the superclass, and the table group sits
		// beside `dataSetComposite` in it.
		Composite compositeTable = new Composite(container, SWT.NONE);
		GridData gd_compositeTable = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
		gd_compositeTable.heightHint = 249;
		compositeTable.setLayoutData(gd_compositeTable);
		compositeTable.setLayout(new GridLayout(1, false));
		
		topLevelGroup = new Group(compositeTable, SWT.NONE);
		GridData gd_group = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
		gd_group.widthHint = 605;
		topLevelGroup.setLayoutData(gd_group);
		topLevelGroup.setLayout(new GridLayout(2, false));
		
		Composite composite_left = new Composite(topLevelGroup, SWT.NONE);
		composite_left.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		composite_left.setLayout(new GridLayout(1, false));
		
		createViewer(composite_left);
		
		Composite composite_default = new Composite(composite_left, SWT.NONE);
		composite_default.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		GridLayout gl_composite_default = new GridLayout(2, false);
		gl_composite_default.marginWidth = 0;
		composite_default.setLayout(gl_composite_default);
		
		Label lblDefaultLayout = new Label(composite_default, SWT.NONE);
		lblDefaultLayout.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1));
		lblDefaultLayout.setSize(55, 15);
		lblDefaultLayout.setText(("Defaul&t layout:")); //$NON-NLS-1$
		
		txtDefault = new Text(composite_default, SWT.BORDER);
		GridData gd_txtDefault = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		gd_txtDefault.widthHint = 252;
		txtDefault.setLayoutData(gd_txtDefault);
		txtDefault.setEditable(false);
		// Shown until tableUpdate finds a layout flagged as default.
		txtDefault.setText("No Default"); //$NON-NLS-1$
	    // The provider has to be set after createViewer creates the viewer. The input stays null
	    // until tableUpdate, at the end of createControl, supplies the CRL's layouts.
	    checkboxTableViewer.setContentProvider(new ArrayContentProvider());
	
	    checkboxTableViewer.setInput(null);

		
		Composite composite_right = new Composite(topLevelGroup, SWT.NONE);
		composite_right.setLayoutData(new GridData(SWT.RIGHT, SWT.FILL, false, true, 1, 1));
		composite_right.setLayout(new GridLayout(1, false));

		btnRules = new Button(composite_right, SWT.NONE);
		btnRules.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		btnRules.setText(("R&ules...")); //$NON-NLS-1$
		btnRules.addSelectionListener(this);
		// Rules, Default and Remove start disabled and are enabled only by the table's selection
		// listener.
		btnRules.setEnabled(false);

		btnInsert = new Button(composite_right, SWT.NONE);
		btnInsert.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		btnInsert.setText("&Insert Layout..."); //$NON-NLS-1$
		btnInsert.addSelectionListener(this);
		
		btnDefault = new Button(composite_right, SWT.NONE);
		btnDefault.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		btnDefault.setText("Set as D&efault"); //$NON-NLS-1$
		btnDefault.addSelectionListener(this);
		btnDefault.setEnabled(false);

		btnRemove = new Button(composite_right, SWT.NONE);
		btnRemove.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		btnRemove.setText("Remo&ve Layout"); //$NON-NLS-1$
		btnRemove.addSelectionListener(this);
		btnRemove.setEnabled(false);
		
		if (newCRL) {
			((TestingToolsWizardDialog)getWizard().getContainer()).getButton(IDialogConstants.FINISH_ID).setText("OK"); //$NON-NLS-1$
		}
		
		dataSetCombo.setFocus();
		
		// The dataset history is loaded before the CRL's own dataset is written into the combo, so
		// the CRL's value is what ends up displayed.
		FMHistory.intializeComboBoxes(dataSetCombo, "DatasetListCRLUpdate1Page");	//$NON-NLS-1$

		if(crl.getDatasetName()!=null){
			dataSetCombo.setText(crl.getDatasetName());
			txtMember.setFocus();
		}
		if(!newCRL){
			txtMember.setText(crl.getMemberName());
		}
		if(crl.getDatasetName()!=null){
			dataSetCombo.setText(crl.getDatasetName());
		}
		if(crl.getMemberName()!=null){
			txtMember.setText(crl.getMemberName());
		}
		if(crl.getDescription()!=null){
			txtDescription.setText(crl.getDescription());
		}
		// The offset is taken straight from the CRL, so the same ±99999 widget range applies to
		// it.
		spnRecOffset.setSelection(crl.getOffset());

		// Fills the table from the CRL and runs the first validation, which sets the initial error
		// message and completion state.
		tableUpdate();
	}
                               
	/**
	 * Builds the multi-select layout table and its listeners. The listeners index `crl` by table
	 * row, which works because tableUpdate builds the input from crl.getLayouts() in list order.
	 */
	private void createViewer(Composite parent) 
	{
	   
	    checkboxTableViewer = new TableViewer(parent, SWT.MULTI| SWT.H_SCROLL | SWT.V_SCROLL| SWT.FULL_SELECTION | SWT.BORDER);
	 
	    checkboxTableViewer.addSelectionChangedListener(new ISelectionChangedListener() {
	
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				
				// One selected row enables all three buttons and sets the Default label to match
				// that layout's flag. Two or more rows enable only Remove. No selection disables
				// all three.
				int selectionCount=checkboxTableViewer.getTable().getSelectionCount();
				switch(selectionCount){
				case 0: 
					btnRules.setEnabled(false);
					btnDefault.setEnabled(false);
					btnRemove.setEnabled(false);
					break;
				case 1: 
					if(crl.getLayout(checkboxTableViewer.getTable().getSelectionIndex()).isDefault()){
						btnDefault.setText("Clear D&efault"); //$NON-NLS-1$
					}
					else{
						btnDefault.setText("Set as D&efault"); //$NON-NLS-1$
					}
					btnRules.setEnabled(true);
					btnDefault.setEnabled(true);
					btnRemove.setEnabled(true);
					break;
				default: 
					btnRules.setEnabled(false);
					btnDefault.setEnabled(false);
					btnRemove.setEnabled(true);
					 break;

				}
			}
		});
	    
	    checkboxTableViewer.addDoubleClickListener(new IDoubleClickListener() {
			
			@Override
			public void doubleClick(DoubleClickEvent event) {
				// Opens the Rules dialog for the selected row, the same as pressing the Rules
				// button.
				openRules(checkboxTableViewer.getTable().getSelectionIndex());
				
			}
		});

	    topLevelTable = checkboxTableViewer.getTable();
	    topLevelTable.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
	    topLevelTable.setLinesVisible(true);
	    topLevelTable.setHeaderVisible(true);
	    topLevelTable.setFocus();
	 
	    createColumns(parent, checkboxTableViewer);	
	   
	}
	              
	/**
	 * Creates the Member, Layout DSN and Top Level Field Name columns at 100, 200 and 150 pixels.
	 * Each column index gets its own label provider, so the titles, bounds and switch cases must
	 * stay in the same order.
	 */
	private void createColumns(final Composite parent, final TableViewer viewer)
	{
	    //titles[] are the titles of the columns
	    String[] titles = { "Member", "Layout DSN", "Top Level Field Name"}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	    //bounds[] are the widths of the columns in pixels
	    int[] bounds = {100, 200, 150};
	    for (int i = 0; i < titles.length; i++) 
	    {
	        TableViewerColumn tableViewerColumn = new TableViewerColumn(viewer, SWT.NONE);
	        TableColumn tableColumn = tableViewerColumn.getColumn();
	        tableColumn.setText(titles[i]);
	        tableColumn.setWidth(bounds[i]);
	        switch (i) {
			case 0:
				tableViewerColumn.setLabelProvider(new LayoutMemberLabelProvider());
				break;
			case 1:
				tableViewerColumn.setLabelProvider(new LayoutDSNLabelProvider());
				break;
			case 2:
				tableViewerColumn.setLabelProvider(new TopFieldNameLabelProvider());
				break;
			default:
				break;
			}
	    }
	}
	
	private void openRules(int index) {
		// CRLUpdate2 receives this page's `crl` and the row index, so it works on the same layout
		// object the table shows.
		TestingToolsWizardDialog dialog = new TestingToolsWizardDialog(getShell(), new CRLUpdate2(crl, index,server));
		dialog.create();
		dialog.open();
	}
	
	/**
	 * Rebuilds the table from a fresh array copy of the CRL's layouts and recomputes the
	 * default-layout text and page completion. Callers must use it after any change to the layout
	 * list.
	 */
	private void tableUpdate(){
		checkboxTableViewer.setInput(crl.getLayouts().toArray(new Object[crl.getLayouts().size()]));
		checkboxTableViewer.refresh();
		txtDefault.setText("No Default");
		// The first layout flagged as default wins. For example, member LAYMEM with top field
		// REC-01 shows "LAYMEM: REC-01", and if no layout is flagged, "No Default" stays.
		for(int i=0;i<crl.getLayouts().size();i++){
			if(crl.getLayout(i).isDefault()){
				txtDefault.setText(crl.getLayout(i).getLayoutMember() + (": ") + crl.getLayout(i).getTopLayoutField());  //$NON-NLS-1$ 
				break;
			}
		}
		
		setPageComplete(this.isPageComplete());
	}
	
	/**
	 * Appends each layout of the given CRL to this page's `crl` in order, then refreshes the table
	 * and the validation state.
	 */
	public void insertLayouts(CRLClass crlLayout){
		for(int i=0;i<crlLayout.getLayouts().size();i++){
			crl.addLayout(crlLayout.getLayout(i));
			listOfLayouts.add(crlLayout.getLayout(i).getTopLayoutField());
		}
		tableUpdate();
	}
	
	@Override
	public boolean isPageComplete() {
		return nextOrFinish();
	}
	
	@Override
	public void modifyText(ModifyEvent e) {
		setPageComplete(this.isPageComplete());
	}
	
	/**
	 * Returns true when Validator accepts the member name. For codes 5 and 6 the message comes
	 * from Validator.errorMsg, and for 7 a fixed text is used. Any other code adds nothing, and
	 * the method then returns true only if `error` is still empty.
	 */
	private boolean ValidateMember() {
		if (txtMember != null) {
			if (Validator.member(txtMember.getText(), true) == Validator.NO_ERROR)
				return true;
			else {
				switch (Validator.member(txtMember.getText(), true)) {
				case 5:
					
					error += Validator.errorMsg[Validator.member(txtMember.getText(), true)] + ("\n "); //$NON-NLS-1$
					break;
				case 6:
					error += Validator.errorMsg[Validator.member(txtMember.getText(), true)] + ("\n "); //$NON-NLS-1$

					break;
				case 7:
					error += ("Member name has invalid format\n"); //$NON-NLS-1$
					break;
				}
				// `error` is the superclass accumulator that nextOrFinish is building, so text
				// already in it also makes this return false.
				if (error.length() > 0) {

					setErrorMessage(error);
					return false;
				}
				setErrorMessage(null);
				return true;
			}
		} else {
			return false;
		}

	}
	
	/**
	 * Rebuilds `error` from scratch and runs the checks in a fixed order. First the superclass
	 * page check, then at least one layout, the member name, duplicates, offset format and range,
	 * a non-blank description, and fields in every layout. Each failed check appends a line and
	 * clears the result. For example, a new CRL with an empty table and a blank description ends
	 * with "Insert at least one layout" and "Missing description" and returns false.
	 */
	private boolean nextOrFinish() {
		error = ("");  //$NON-NLS-1$
		boolean returnVal=false;
		
		returnVal=super.isPageComplete();
		
		// Keeps any message the superclass check just set, so it is shown together with this
		// page's own messages.
		if (getErrorMessage() != null)
			error = getErrorMessage();
		
		if (checkboxTableViewer.getTable().getItemCount()==0) {
		error+= ("Insert at least one layout\n "); //$NON-NLS-1$
		returnVal=false;
		}
		
		// Member validation runs only when nothing has failed so far, so its messages do not pile
		// onto earlier ones.
		if(returnVal) {
			returnVal = ValidateMember();
		}
		
		// Because && binds tighter than ||, this reads: a new CRL, or an existing one whose
		// trimmed member name differs case-insensitively from the original. Keeping the original
		// name therefore never counts as a duplicate of itself.
		if (txtMember != null && newCRL || txtMember != null && !newCRL && !origMember.equalsIgnoreCase(txtMember.getText().trim())) {
			String memberName = txtMember.getText().trim();
			FileMasterDataset fmdataset = new FileMasterDataset(null);
			fmdataset.setName(dataSetCombo.getText());
			fmdataset.setDsOrg("PDS"); //$NON-NLS-1$
			TT_TreeItem ds_item = null;
			// The dataset is looked up in the local layout tree as a PDS node. If the dataset is
			// not in the tree yet, no duplicate can be found and the check passes.
			if ((ds_item = fmltModel.findObject(fmdataset)) != null) {
				FileMasterMember fmmember = new FileMasterMember(ds_item);
				fmmember.setName(memberName);
				if (fmltModel.findObjectInTree(fmmember, ds_item) != null) {
					error += ("Duplicate member name\n "); //$NON-NLS-1$
					returnVal = false;
				}
			}
		}
			
		if(spnRecOffset.getText().startsWith("-")) { //$NON-NLS-1$
			// A leading minus sign needs one more character, so "-99999" fits while positive
			// values stay at 5 digits.
			spnRecOffset.setTextLimit(6);
		}
		else {
			spnRecOffset.setTextLimit(5);
		}
		
		// Allows an optional leading minus followed by digits, so an empty text also passes this
		// check.
		if (!spnRecOffset.getText().matches("-?[0-9]*")) { //$NON-NLS-1$
			error += ("Record offset has invalid format\n "); //$NON-NLS-1$
			returnVal = false;
		}
		
		// Checks the spinner's numeric value, not its text. For example, 40000 fails here even
		// though the widget itself accepts it.
		if(spnRecOffset.getSelection()>32760 || spnRecOffset.getSelection()<-32760) {
			error += ("Record offset is out of bounds\n ");
			returnVal = false;
		}
		
		if (txtDescription.getText().trim().equalsIgnoreCase("")) {
			error+= ("Missing description\n "); //$NON-NLS-1$
			returnVal=false;
		}
		
		for(int i=0;i<crl.getLayouts().size();i++) {
			if(crl.getLayout(i).getLayoutFields().size()==0){
				error+= ("Invalid Custom Layout"); //$NON-NLS-1$
				returnVal=false;
				// Stops at the first layout with no fields, so the message is added only once
				// however many layouts are empty.
				break;
			}
		}

		// All collected messages are shown together, and the message is cleared when every check
		// passes.
		if (error.length() > 0) {
			setErrorMessage(error);
		} else {
			setErrorMessage(null);
		}
		return returnVal;
	}
	
	public boolean doFinish() {
		// The server history is cleared before the current server is inserted under the key that
		// createControl reads on the next open.
		FMHistory.clearList("ServerAddLayoutPage1");
		FMHistory.insertHistory(serverNameCombo, "ServerAddLayoutPage1");
		FMHistory.insertHistory(dataSetCombo, "DatasetListCRLUpdate1Page");
		// Resolves the server object from the combo text again before the runner uses `server`.
		changeServer();
		// The page fields are copied into `crl` only here, right before the request is built from
		// it.
		crl.setDatasetName(dataSetCombo.getText().trim());
		crl.setMemberName(txtMember.getText().trim());
		crl.setDescription(txtDescription.getText());
		crl.setOffset(spnRecOffset.getSelection());
		
		for(int i=0; i<crl.getLayouts().size(); i++) {
			if(crl.getLayout(i).getEntryVersion()==null) {
				// Layouts with no entry version get "8.5" before being sent.
				crl.getLayout(i).setEntryVersion("8.5");
			}
		}
		// Assigns the inherited `fmdataset` field. It is the lookup key for the tree search and is
		// later replaced if the dataset has to be resolved on the server.
		fmdataset = new FileMasterDataset(null);
		fmdataset.setName(crl.getDatasetName());
		fmdataset.setDsOrg("PDS");	//$NON-NLS-1$
		 FileMasterMember fmmember = new FileMasterMember(null);
		 fmmember.setName(crl.getMemberName());
		 fmmember.setType("CRL");	 //$NON-NLS-1$
		 FileMasterLayout fmlayout = null;
		 Element fmlayoutElement = null;
		 FileMasterLayoutField fmlayoutfield = null;
		 Element fmlayoutfieldElement = null;
		 TT_TreeItem ds_item = null;
		 TT_TreeItem member_Item = null;
		 TT_TreeItem layout_Item = null;
		 
		 RunPutCrlMem runner;
		 // The runner's flag is true only when editing and both the dataset and the member are
		 // unchanged (case-insensitive). A new CRL or a renamed target sends false.
		 if (!newCRL && (!newCRL && origDataSet.equalsIgnoreCase(crl.getDatasetName())) && (!newCRL && origMember.equalsIgnoreCase(crl.getMemberName()))) {
			 runner = new RunPutCrlMem(server, crl, true);
		 } else {
			 runner = new RunPutCrlMem(server, crl, false);
		 }

		 // Runs the request with a busy cursor on the workbench display. The reply is read from
		 // the runner afterwards.
		 BusyIndicator.showWhile(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getDisplay(), runner);

		 XMLRequest xml = runner.getXml();

		 if (xml != null) {
		
				Element element = xml.getRoot();
				// A broken-pipe error level stops the finish. The reply's msg and reason
				// attributes are shown with '+' turned into spaces.
				if(element.getAttribute("errorlevel").equalsIgnoreCase(FMXMLConstants.BROKEN_PIPE)){
					
					
					TT_ErrorDialog.openError(null, "Error", "Return Code: " + element.getAttribute("errorlevel"),
							new Throwable(element.getAttribute("msg").replace("+", " ") + ". " + element.getAttribute("reason").replace("+", " ")));
					return false;
					
				} 
				
				NodeList nodes = element.getElementsByTagName("GUIResponse"); //$NON-NLS-1$
				
				NodeList messages = element.getElementsByTagName("Message");
				NodeList retCode = element.getElementsByTagName("ReturnCode");
				
				String message = "";

				// Only a reply without GUIResponse elements is processed. Otherwise, and also when
				// there is no reply at all, doFinish returns false and nothing in the local tree
				// changes.
				if (nodes.getLength() == 0) {
					
						// Joins the text of every Message element into one string for the error
						// dialog.
						for(int i=0; i<messages.getLength(); i++) {
							Node msgNode = messages.item(i);
							Element msgElement = (Element) msgNode;
							message += getTagValue("Message", msgElement);
						}
						
						Node rc = retCode.item(0);
						Element rce = (Element) rc;
						String returnCode = getTagValue("ReturnCode", rce);
						
						// Any return code other than "0" shows the collected messages and leaves
						// the local tree untouched.
						if(!returnCode.equalsIgnoreCase("0")) {
							TT_ErrorDialog.openError(null, "Error", "Return Code: " + returnCode, new Throwable(message));
							return false;
						}
						
					// Same condition as the runner flag. In that case the existing member node is
					// reused rather than a new one being added.
					if (!newCRL && (!newCRL && origDataSet.equalsIgnoreCase(crl.getDatasetName())) && (!newCRL && origMember.equalsIgnoreCase(crl.getMemberName()))) {
						ds_item = fmltModel.findObject(fmdataset);
						for (int i = 0; i < ds_item.getChildren().length; i++) {
							if (((TT_TreeItem) ds_item.getChildren()[i]).getName().equalsIgnoreCase(crl.getMemberName())) {
								member_Item = (TT_TreeItem) ds_item.getChildren()[i];
								break;
							}
						}
						
						// Only the description and offset attributes are updated on the existing
						// member node. Its layout children are rebuilt from `crl` below.
						member_Item.getElement().setAttribute("description", crl.getDescription());
						member_Item.getElement().setAttribute("offset", String.valueOf(crl.getOffset()));
						
						int numChildren = member_Item.getChildren().length;
						// Children are removed from last to first, so each removal leaves the
						// indices still to be visited unchanged.
						for (int i = numChildren - 1; i >= 0; i--) {
							fmltModel.removeItem((TT_TreeItem) member_Item.getChildren()[i], member_Item);
						}
						 
					} else {
						ds_item = fmltModel.findObject(fmdataset);
						
						// If the dataset is not yet in the local tree, it is resolved on the
						// server and added, but only when its organisation is PDS or PDSE.
						if(ds_item == null) {
							fmdataset = CommonMFCalls.getFQDSN(fmdataset.getName(),
									"", server);
							if (!CommonMFCalls.RETURN_CODE.equals("0")) {
								TT_ErrorDialog.openError(null, "Error", "Return Code: " + CommonMFCalls.RETURN_CODE,
										new Throwable(CommonMFCalls.MESSAGE));
								return false;
							}
							
							if (!fmdataset.getDsOrg().equalsIgnoreCase("PDS")
									&& !fmdataset.getDsOrg().equalsIgnoreCase("PDSE")) {
								TT_ErrorDialog.openError(null, "Error", "FILE NOT A PDS",
										new Throwable("THE SPECIFIED DATASET '" + fmdataset.getName()+ "' IS NOT A PARTITIONED DATASET"));
								return false;
							}
							
							Element ds = fmltModel.addDataset(null, fmdataset);
							ds_item = fmltModel.insertDataset(ds);
							
						} 
						// A new member node of type CRL is added, carrying the description and the
						// offset.
						Element mem = fmltModel.addMember(ds_item.getElement(), fmmember.getName()
								, fmmember.getType(), crl.getDescription(), crl.getOffset());
						member_Item = fmltModel.insertMember(ds_item, mem);
					}
					
					// Adds one layout node per CRL layout, named as in the table ("member: top
					// field") and carrying its default flag.
					for(int i=0;i<crl.getLayouts().size();i++) {
							fmlayout = new FileMasterLayout(null);
							fmlayout.setName(crl.getLayout(i).getLayoutMember() + (": ") + crl.getLayout(i).getTopLayoutField());    //$NON-NLS-1$
							fmlayout.setLevel(crl.getLayout(i).getTopLayoutLevelString());
							fmlayoutElement = fmltModel.addLayout(member_Item.getElement(), fmlayout.getName(),crl.getLayout(i)   
									.getLayoutDataset(), crl.getLayout(i).getLayoutMember() 
									,crl.getLayout(i).isDefault());
							layout_Item = fmltModel.insertLayout(member_Item, fmlayoutElement);
							for(int j=0;j<crl.getLayout(i).getLayoutFields().size();j++){
										fmlayoutfield = new FileMasterLayoutField(null);
										fmlayoutfield.setName(crl.getLayout(i).getLayoutField(j).getField());
										fmlayoutfield.setLevel(crl.getLayout(i).getLayoutField(j).getLevelString());
										// Only fields marked as selected are written to the tree,
										// together with their position, format and rule settings.
										if(crl.getLayout(i).getLayoutField(j).isSelected()) {
											fmlayoutfieldElement = fmltModel.addLayoutField(fmlayoutElement, fmlayoutfield.getName(), 
													fmlayoutfield.getLevel(), crl.getLayout(i).getLayoutField(j).isTop(),crl.getLayout(i).getLayoutField(j).isSelected() 
													,crl.getLayout(i).getLayoutField(j).getPosition() 
													,crl.getLayout(i).getLayoutField(j).getFormatType() 
													,crl.getLayout(i).getLayoutField(j).getFormatNum() 
													,crl.getLayout(i).getLayoutField(j).getFormatDec() 
													,crl.getLayout(i).getLayoutField(j).getLogOperator() 
													,crl.getLayout(i).getLayoutField(j).getOperator()   
													,crl.getLayout(i).getLayoutField(j).getValue());
											fmltModel.insertLayoutField(layout_Item, fmlayoutfieldElement);
										}
								}
					 } 
					// The workbench window is restored and focused so the refreshed layout view is
					// visible after the dialog closes.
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
								TT_TreeItem selection = fmltModel.findObjectInTree(fmmember,
										fmltModel.findObject(fmdataset));
								// setInput rebuilds the tree, so the expansion captured before it
								// is restored afterwards, and then the saved member is selected
								// and revealed.
								Object[] expandedElements = viewer.getExpandedElements();
								viewer.setInput(fmltModel.getDatasets());
								viewer.refresh(true);
								viewer.setExpandedElements(expandedElements);
								viewer.setSelection(new StructuredSelection(selection), true);
								
								view = page.showView("com.ca.filemaster.layout.views.layoutview"); //$NON-NLS-1$
								page.activate(view);
								page.bringToTop(view);
								view.setFocus();
							}
						}

					} catch (PartInitException e) {

					}
			
					// The model is saved only after the tree was updated from a zero return code.
					fmltModel.save();

					return true;
					
				} else {
					return false;
				}
		} else {
			return false;
		}
		
	}
	
	/**
	 * Builds an AddLayout request with a single fixed level-01 node and three fixed level-03
	 * children. None of it is read from the page or from `crl`.
	 */
	public XMLRequest getSRXML() {
		
		XMLRequest xml = new XMLRequest();
		xml.setCommand("AddLayout"); //$NON-NLS-1$
		
		Element commandElement = xml.getCommand();
		
		Element layoutElement = xml.createElement("layoutnode"); //$NON-NLS-1$
		layoutElement.setAttribute("name" , "STUDENT-RECORD");	 //$NON-NLS-1$ //$NON-NLS-2$
		layoutElement.setAttribute("level", "01");				 //$NON-NLS-1$ //$NON-NLS-2$
		
		Element layoutFieldNameElement = xml.createElement("layoutnode");		 //$NON-NLS-1$
		layoutFieldNameElement.setAttribute("name", "NAME");					 //$NON-NLS-1$ //$NON-NLS-2$
		layoutFieldNameElement.setAttribute("level", "03");						 //$NON-NLS-1$ //$NON-NLS-2$
		
		Element layoutFieldIDElement = xml.createElement("layoutnode");			 //$NON-NLS-1$
		layoutFieldIDElement.setAttribute("name", "ID");						 //$NON-NLS-1$ //$NON-NLS-2$
		layoutFieldIDElement.setAttribute("level", "03");						 //$NON-NLS-1$ //$NON-NLS-2$
		
		Element layoutFieldEthinicityElement = xml.createElement("layoutnode");	 //$NON-NLS-1$
		layoutFieldEthinicityElement.setAttribute("name", "ETHINICITY");		 //$NON-NLS-1$ //$NON-NLS-2$
		layoutFieldEthinicityElement.setAttribute("level", "03");				 //$NON-NLS-1$ //$NON-NLS-2$
		
		layoutElement.appendChild(layoutFieldNameElement);						 
		layoutElement.appendChild(layoutFieldIDElement);
		layoutElement.appendChild(layoutFieldEthinicityElement);
		
		commandElement.appendChild(layoutElement);
		
		return xml;
		
	}
	
	
	/**
	 * Builds an AddLayout request with a single fixed level-01 node and four fixed level-03
	 * children, independent of the page state.
	 */
	public XMLRequest getCRXML() {
		
		XMLRequest xml = new XMLRequest();
		xml.setCommand("AddLayout"); //$NON-NLS-1$
		
		Element commandElement = xml.getCommand();
		
		Element customerLayoutElement = xml.createElement("layoutnode"); //$NON-NLS-1$
		customerLayoutElement.setAttribute("name" , "CUSTOMER-RECORD");	 //$NON-NLS-1$ //$NON-NLS-2$
		customerLayoutElement.setAttribute("level", "01");				 //$NON-NLS-1$ //$NON-NLS-2$
		
		Element layoutFieldFirstNameElement = xml.createElement("layoutnode");	//$NON-NLS-1$
		layoutFieldFirstNameElement.setAttribute("name", "FIRST-NAME");			//$NON-NLS-1$ //$NON-NLS-2$
		layoutFieldFirstNameElement.setAttribute("level", "03");				//$NON-NLS-1$ //$NON-NLS-2$
		
		Element layoutFieldLastNameElement = xml.createElement("layoutnode");	//$NON-NLS-1$
		layoutFieldLastNameElement.setAttribute("name", "LAST-NAME");			//$NON-NLS-1$ //$NON-NLS-2$
		layoutFieldLastNameElement.setAttribute("level", "03");					//$NON-NLS-1$ //$NON-NLS-2$
		
		Element layoutFieldAgeElement = xml.createElement("layoutnode");		//$NON-NLS-1$
		layoutFieldAgeElement.setAttribute("name", "AGE");						//$NON-NLS-1$ //$NON-NLS-2$
		layoutFieldAgeElement.setAttribute("level", "03");						//$NON-NLS-1$ //$NON-NLS-2$
		
		Element layoutFieldSSNElement = xml.createElement("layoutnode");		//$NON-NLS-1$
		layoutFieldSSNElement.setAttribute("name", "SSN");						//$NON-NLS-1$ //$NON-NLS-2$
		layoutFieldSSNElement.setAttribute("level", "03");						//$NON-NLS-1$ //$NON-NLS-2$
		
		customerLayoutElement.appendChild(layoutFieldFirstNameElement);		
		customerLayoutElement.appendChild(layoutFieldLastNameElement);
		customerLayoutElement.appendChild(layoutFieldAgeElement);
		customerLayoutElement.appendChild(layoutFieldSSNElement);
		
		commandElement.appendChild(customerLayoutElement);
		
		return xml;
		
	}
	
	/**
	 * Combines the two fixed node trees of getSRXML and getCRXML under one AddLayout command, in
	 * that order.
	 */
	public XMLRequest getBothXML() {
		
		XMLRequest xml = new XMLRequest();
		xml.setCommand("AddLayout"); //$NON-NLS-1$
		
		Element commandElement = xml.getCommand();
		
		Element layoutElement = xml.createElement("layoutnode"); //$NON-NLS-1$
		layoutElement.setAttribute("name" , "STUDENT-RECORD");	 //$NON-NLS-1$ //$NON-NLS-2$
		layoutElement.setAttribute("level", "01");				 //$NON-NLS-1$ //$NON-NLS-2$
		
		Element layoutFieldNameElement = xml.createElement("layoutnode");		 //$NON-NLS-1$
		layoutFieldNameElement.setAttribute("name", "NAME");					 //$NON-NLS-1$ //$NON-NLS-2$
		layoutFieldNameElement.setAttribute("level", "03");						 //$NON-NLS-1$ //$NON-NLS-2$
		
		Element layoutFieldIDElement = xml.createElement("layoutnode");			 //$NON-NLS-1$
		layoutFieldIDElement.setAttribute("name", "ID");						 //$NON-NLS-1$ //$NON-NLS-2$
		layoutFieldIDElement.setAttribute("level", "03");						 //$NON-NLS-1$ //$NON-NLS-2$
		
		Element layoutFieldEthinicityElement = xml.createElement("layoutnode");	 //$NON-NLS-1$
		layoutFieldEthinicityElement.setAttribute("name", "ETHINICITY");		 //$NON-NLS-1$ //$NON-NLS-2$
		layoutFieldEthinicityElement.setAttribute("level", "03");				 //$NON-NLS-1$ //$NON-NLS-2$
		
		layoutElement.appendChild(layoutFieldNameElement);
		layoutElement.appendChild(layoutFieldIDElement);
		layoutElement.appendChild(layoutFieldEthinicityElement);
		
		commandElement.appendChild(layoutElement);
		
		Element customerLayoutElement = xml.createElement("layoutnode"); //$NON-NLS-1$
		customerLayoutElement.setAttribute("name" , "CUSTOMER-RECORD");	 //$NON-NLS-1$ //$NON-NLS-2$
		customerLayoutElement.setAttribute("level", "01");				 //$NON-NLS-1$ //$NON-NLS-2$
		
		Element layoutFieldFirstNameElement = xml.createElement("layoutnode");	//$NON-NLS-1$
		layoutFieldFirstNameElement.setAttribute("name", "FIRST-NAME");			//$NON-NLS-1$ //$NON-NLS-2$
		layoutFieldFirstNameElement.setAttribute("level", "03");				//$NON-NLS-1$ //$NON-NLS-2$
		
		Element layoutFieldLastNameElement = xml.createElement("layoutnode");	//$NON-NLS-1$
		layoutFieldLastNameElement.setAttribute("name", "LAST-NAME");			//$NON-NLS-1$ //$NON-NLS-2$
		layoutFieldLastNameElement.setAttribute("level", "03");					//$NON-NLS-1$ //$NON-NLS-2$
		
		Element layoutFieldAgeElement = xml.createElement("layoutnode");		//$NON-NLS-1$
		layoutFieldAgeElement.setAttribute("name", "AGE");						//$NON-NLS-1$ //$NON-NLS-2$
		layoutFieldAgeElement.setAttribute("level", "03");						//$NON-NLS-1$ //$NON-NLS-2$
		
		Element layoutFieldSSNElement = xml.createElement("layoutnode");		//$NON-NLS-1$
		layoutFieldSSNElement.setAttribute("name", "SSN");						//$NON-NLS-1$ //$NON-NLS-2$
		layoutFieldSSNElement.setAttribute("level", "03");						//$NON-NLS-1$ //$NON-NLS-2$
		
		customerLayoutElement.appendChild(layoutFieldFirstNameElement);		
		customerLayoutElement.appendChild(layoutFieldLastNameElement);
		customerLayoutElement.appendChild(layoutFieldAgeElement);
		customerLayoutElement.appendChild(layoutFieldSSNElement);
		
		commandElement.appendChild(customerLayoutElement);
		
		return xml;
		
	}
	
//	 Gets the available server connections
	private String[] getServers() {
		String[] listOfServers;
		
		// The names are taken in model order, so combo item i corresponds to
		// fmstModel.getServers()[i].
		listOfServers = new String[fmstModel.getServers().length];
		
		for (int i = 0; i < fmstModel.getServers().length; i++) {
			listOfServers[i] = fmstModel.getServers()[i].getServer().getText();
		}
		
		// When no server was given, the first configured server is used, if there is one.
		if (server == null && fmstModel.getServers().length > 0) {
			server = (FileMasterServer) (Object) fmstModel.getServers()[0].getServer();
			serverChanged(server);
		}
		
		return listOfServers;
		
	}
	
	/**
	 * Scans the configured servers for a node whose text equals the combo text (case-insensitive).
	 * The first match becomes `server` and is reported through serverChanged. With no match,
	 * `server` keeps its previous value.
	 */
	private void changeServer() {
		String TestServer="";
		int i=0;
		while(i<fmstModel.getServers().length) {

			TestServer = fmstModel.getServers()[i].getText();
			if (TestServer.equalsIgnoreCase(serverNameCombo.getText())) {
				server = fmstModel.getServers()[i].getAdapter(FileMasterServer.class);
				serverChanged(server);
				break;
			}
			i++;
		}	
	}
	
	@Override
	public void widgetSelected(SelectionEvent e) {
		
		if (e.getSource() == btnRules) {
			openRules(checkboxTableViewer.getTable().getSelectionIndex());
		}
		else if (e.getSource() == btnInsert) {
			
			// Opens the Insert Layout wizard as a modal dialog and revalidates once it closes.
			TestingToolsWizardDialog dialog = new TestingToolsWizardDialog(getShell(),
					new InsertTopLayoutWizard());
			
			dialog.create();
			dialog.open();
			setPageComplete(this.isPageComplete());
			
		} 
		else if (e.getSource() == btnDefault) {
			
			int selectedIndex = checkboxTableViewer.getTable().getSelectionIndex();
			
			// Setting a default clears the flag on every other layout, so at most one layout is
			// ever flagged from here. Pressing it on the current default clears that layout's flag
			// instead.
			if(!crl.getLayout(selectedIndex).isDefault()){
				for(int i=0;i<crl.getLayouts().size();i++){
					if(!(i==selectedIndex)){
						crl.getLayout(i).setDefault(false);
					}
					else{
						crl.getLayout(i).setDefault(true);
						txtDefault.setText(crl.getLayout(i).getLayoutMember() + (": ") + crl.getLayout(i).getTopLayoutField()); //$NON-NLS-1$
						btnDefault.setText("Clear D&efault"); //$NON-NLS-1$
					}
				}
			}
			else {
				crl.getLayout(selectedIndex).setDefault(false);
				txtDefault.setText("No Default"); //$NON-NLS-1$
				btnDefault.setText("Set as D&efault"); //$NON-NLS-1$
			}

			
			setPageComplete(this.isPageComplete());
		}
		else if (e.getSource() == btnRemove) {
			
			IPreferenceStore store = new ScopedPreferenceStore(new InstanceScope(), "com.ca.filemaster"); //$NON-NLS-1$
			String key = "CLOSING_VALUE"; //$NON-NLS-1$
			// A stored true under CLOSING_VALUE means the user chose to skip the confirmation, so
			// the dialog is shown only when the value is false.
			boolean showDiag = store.getBoolean(key) ? false : true;
			boolean remove = false;

			int[] itemsSelected = checkboxTableViewer.getTable().getSelectionIndices();
			
			if (showDiag) {
				String question;
				if (itemsSelected.length == 1) {
					question = "Do you want to remove selected layout from custom layout?";
				} else {
					question = "Do you want to remove selected layouts from custom layout?";
				}
				String toggleMessage = "Always remove items without this prompt"; //$NON-NLS-1$

				MessageDialogWithToggle result = MessageDialogWithToggle.openYesNoQuestion(null, "Confirm Remove", //$NON-NLS-1$
						question, toggleMessage, false, store, key);
				int returncode = result.getReturnCode();
				// Either OK or Yes counts as confirmation. The toggle state is written to the
				// store only when the user confirms.
				remove = (returncode == IDialogConstants.OK_ID || returncode == IDialogConstants.YES_ID) ? true : false;

				if (remove) {
					store.setValue(key, result.getToggleState());
				}
			}
			
			
			if ((showDiag && remove) || !showDiag) {
				int itemsSelectedLength = itemsSelected.length;
				// Removes selected rows from the highest index down. For example, with rows 1 and
				// 3 selected, 3 goes first, because removing 1 first would shift row 3 to index 2.
				for (int i = itemsSelectedLength - 1; i >= 0; i--) {
					crl.removeLayout(itemsSelected[i]);
				}
				btnRemove.setEnabled(false);

				// Rebuilds the table and the default text from the shortened layout list.
				tableUpdate();
			}
			
			setPageComplete(this.isPageComplete());
		}
	}

	@Override
	public void widgetDefaultSelected(SelectionEvent e) {
		//Do nothing
		
	}
	
	/**
	 * Returns the node value of the element's first child, which is the element's text when that
	 * child is a text node.
	 */
	private static String getTagValue(String sTag, Element eElement) {
		NodeList nlList = eElement.getChildNodes();
		Node nValue = nlList.item(0);

		return nValue.getNodeValue();
	}
}
