/*
 * Wizard page for creating or updating a custom record layout. The user fills in a data set
 * (read-only), an eight-character member name, a description and a record offset, and builds a
 * checkbox table of top-level layouts. Inserted layouts go into the shared `crl` object and the
 * `listOfLayouts` name list, and `tableUpdate` then rebuilds the table and the default-layout
 * combo from `crl`. Every call to `isPageComplete` runs validation in `nextOrFinish`, which also
 * sets the error message and the select-all label. `doFinish` expands each inserted top-level
 * field name into layout and field objects through `process`, adds the member with its layouts and
 * fields to the singleton `FMLayoutTreeModel`, refreshes the layout view and saves the model.
 */
package com.ca.filemaster.customlayout.wizards;

import com.ca.filemaster.common.CRLClass;
import com.ca.filemaster.common.FMLayoutTreeModel;
import com.ca.filemaster.common.FileMasterDataset;
import com.ca.filemaster.common.FileMasterLayout;
import com.ca.filemaster.common.FileMasterLayoutField;
import com.ca.filemaster.common.FileMasterMember;
import com.ca.filemaster.common.FileMasterServer;
import com.ca.filemaster.common.FileMasterWizard;
import com.ca.filemaster.common.Validator;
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
import org.w3c.dom.NodeList;

public class UpdateCRLPage extends FileMasterWizard implements SelectionListener
{			
	static final String cacopyright = "Copyright (c) 2016 Example Corp";

	/**
	 * Registered on the parent composite in createControl so the workbench help system opens this
	 * context for the page.
	 */
	protected final String CONTEXT_HELP_ID = "com.ca.filemaster.help.newCustomLayoutPage";
	
	private Text txtDataSet;
	private Text txtMember;
	private Text txtDescription;
	
	/**
	 * Holds the record offset; the spinner allows -99999 to 99999, but nextOrFinish only accepts
	 * values from -32760 to 32760.
	 */
	private Spinner spnRecOffset;
	private Button btnInsert;
	private Button btnRemove;
	private Button btnSaveAs;
	private Button selectAllClearButton;
	private Group topLevelGroup;
	private Table topLevelTable;
	private Combo cmbDefault;
	/**
	 * Rows of this viewer are the layouts of crl in list order, so row index i and
	 * crl.getLayout(i) name the same layout; the remove handler depends on this.
	 */
	private CheckboxTableViewer checkboxTableViewer;
		
	
	/**
	 * Shared singleton tree model; doFinish writes members, layouts and fields into it, and
	 * nextOrFinish reads it to detect a duplicate member name.
	 */
	private FMLayoutTreeModel fmltModel = FMLayoutTreeModel.getInstance();
	/**
	 * When true, doFinish shows the directory list view instead of the layout view if the new
	 * member cannot be found in the tree.
	 */
	private boolean isDirectoryListCaller = false;

	private FileMasterServer server;
	private String datasetName = ""; //$NON-NLS-1$
	private String memberName = ""; //$NON-NLS-1$
	/**
	 * Chooses the page title, and in createControl whether the member field stays editable; an
	 * existing layout keeps its member name fixed.
	 */
	private boolean newCRL = false;
	/**
	 * Set by the key listener when the offset text is left blank, and read by the focus listener
	 * so a blank spinner falls back to 0.
	 */
	private boolean isOffsetEmpty = false;
	
	/**
	 * Accumulates newline-separated messages during one nextOrFinish pass; it is reset to an empty
	 * string at the start of each pass.
	 */
	private String error;

	private CRLClass crl;
	/**
	 * Top-level field names in the order they were inserted, one per insertLayout call; doFinish
	 * passes each one to process, and removal drops the matching name.
	 */
	private ArrayList<Object> listOfLayouts = new ArrayList<Object>();

	/**
	 * Minimal constructor: crl stays null and the dataset and member name fields keep their
	 * empty-string defaults, so setCRL has to supply a layout before the table can be filled.
	 */
	public UpdateCRLPage(String pageName, String datasetName, FileMasterServer server)
	{
		super(pageName,datasetName,server);
		setTitle("Update Custom Layout"); //$NON-NLS-1$

	}
	
	/**
	 * Builds the page around an existing CRLClass; the member name is copied from crl only when
	 * updating, so a new layout starts with an empty member field.
	 */
	public UpdateCRLPage(String pageName, CRLClass crl, boolean newCRL, FileMasterServer server, boolean isDirectoryListCaller)
	{

		super(pageName, crl.getDatasetName(), server);
		
		this.crl = crl;
		this.datasetName = crl.getDatasetName();
		this.isDirectoryListCaller = isDirectoryListCaller;
		this.newCRL = newCRL;
		this.server = server;
		if(this.newCRL)
			setTitle("Create New Custom Layout"); //$NON-NLS-1$
		else
		{
			setTitle("Update Custom Layout"); //$NON-NLS-1$
			this.memberName = crl.getMemberName();
		}
	}

	/**
	 * A null memberName leaves the field at its empty default, while the fresh CRLClass is built
	 * from the raw argument with an empty description and offset 0.
	 */
	public UpdateCRLPage(String pageName, String datasetName, String memberName,			
			boolean newCRL, FileMasterServer server, boolean isDirectoryListCaller)
	{	
		super(pageName, datasetName, server);
		
		this.datasetName = datasetName;
		this.server = server;
		this.isDirectoryListCaller = isDirectoryListCaller;
		
		if(memberName != null)
			this.memberName = memberName;

		this.newCRL = newCRL;
		
		if(this.newCRL)
			setTitle("Create New Custom Layout"); //$NON-NLS-1$
		else
			setTitle("Update Custom Layout"); //$NON-NLS-1$
		
		crl = new CRLClass(datasetName, memberName, "", 0); //$NON-NLS-1$
	}

	/**
	 * Builds the form, the layout table with its buttons, and the Save As button, then computes
	 * the initial completion state.
	 */
	@Override
	public void createControl(Composite parent)
	{
		Composite container = new Composite(parent, SWT.NULL);
		setControl(container);
		container.setLayout(new GridLayout(1, false));
		PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, CONTEXT_HELP_ID);

		Composite compositeTop = new Composite(container, SWT.NONE);
		GridData gd_compositeTop = new GridData(SWT.FILL, SWT.TOP, false, true, 1, 1);
		gd_compositeTop.widthHint = 267;
		compositeTop.setLayoutData(gd_compositeTop);
		compositeTop.setLayout(new GridLayout(2, false));
		
		Label lblDataSet = new Label(compositeTop, SWT.NONE);
		lblDataSet.setText("&Data set:"); //$NON-NLS-1$
		
		txtDataSet = new Text(compositeTop, SWT.BORDER);
		txtDataSet.setEditable(false);
		GridData gd_txtDataSet = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		gd_txtDataSet.widthHint = 280;
		txtDataSet.setLayoutData(gd_txtDataSet);
		txtDataSet.setText(datasetName);
		
		Label lblMember = new Label(compositeTop, SWT.NONE);
		lblMember.setText("&Member:"); //$NON-NLS-1$
		
		txtMember = new Text(compositeTop, SWT.BORDER);
		// In update mode the member name identifies the existing layout, so it is locked; only a
		// new layout lets the user type it.
		if(!this.newCRL)
			txtMember.setEditable(false);
		GridData gd_txtMember = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		gd_txtMember.widthHint = 280;
		txtMember.setLayoutData(gd_txtMember);

		txtMember.setText(memberName);
		// Any edit to the member name reruns validation through modifyText.
		txtMember.addModifyListener(this);
		
		/* Limit the input of the member text field to 8 characters. */
		txtMember.setTextLimit(8);
		/* Limit the input of the member text field to uppercase. */
		txtMember.addVerifyListener(new verifytoUpperCase());

		Label lblDescription = new Label(compositeTop, SWT.NONE);
		lblDescription.setText("Des&cription:"); //$NON-NLS-1$
		
		txtDescription = new Text(compositeTop, SWT.BORDER);
		GridData gd_txtDescription = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		gd_txtDescription.widthHint = 280;
		txtDescription.setLayoutData(gd_txtDescription);
		// Caps the description at 51 characters.
		txtDescription.setTextLimit(51);

		Label lblRecOffset = new Label(compositeTop, SWT.NONE);
		lblRecOffset.setText("Record &offset:"); //$NON-NLS-1$
		
		spnRecOffset = new Spinner(compositeTop, SWT.BORDER);
		spnRecOffset.setMaximum(99999);
		spnRecOffset.setMinimum(-99999);		
		// Five characters fit the positive maximum; nextOrFinish raises the limit to six while the
		// text starts with a minus sign.
		spnRecOffset.setTextLimit(5);
		GridData gd_spinner = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_spinner.widthHint = 80;
		spnRecOffset.setLayoutData(gd_spinner);
		spnRecOffset.addModifyListener(this);
		spnRecOffset.addKeyListener(new KeyListener(){

			public void keyPressed(KeyEvent e)
			{
				
				
			}

			// Tracks on every key release whether the spinner text is blank, so focusLost knows
			// whether to reset it.
			public void keyReleased(KeyEvent e)
			{
				if(spnRecOffset.getText().equals(""))
					isOffsetEmpty = true;
				else
					isOffsetEmpty = false;
				
			}});
		
		/* Reset the rec offset to 0 when it loses focus while left empty. */
		spnRecOffset.addFocusListener(new FocusListener() {

			public void focusGained(FocusEvent e)
			{
				
			}

			public void focusLost(FocusEvent e)
			{
				if(isOffsetEmpty)
				{
					spnRecOffset.setSelection(0);
					isOffsetEmpty = false;
				}
				
			}
		});


		
		// Lower area: the layout table on the left and the Insert and Remove buttons on the right.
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
		
		// Must run before the lines below, which use checkboxTableViewer and set its content
		// provider.
		createViewer(composite_left);
		
		Composite composite_default = new Composite(composite_left, SWT.NONE);
		composite_default.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		composite_default.setLayout(new GridLayout(3, false));
		
		selectAllClearButton = new Button (composite_default, SWT.NONE);
		selectAllClearButton.setText("Select &All"); //$NON-NLS-1$
		GridData gd_selectAllClearButton = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_selectAllClearButton.widthHint = 120;
		selectAllClearButton.setLayoutData(gd_selectAllClearButton);
		selectAllClearButton.addSelectionListener(this);
				
		Label lblDefaultLayout = new Label(composite_default, SWT.NONE);
		lblDefaultLayout.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, true, false, 1, 1));
		lblDefaultLayout.setSize(55, 15);
		lblDefaultLayout.setText("Default &layout:"); //$NON-NLS-1$
		
		cmbDefault = new Combo(composite_default, SWT.READ_ONLY);
		GridData gd_cmbDefault = new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1);		
		gd_cmbDefault.widthHint = 252;
		cmbDefault.setLayoutData(gd_cmbDefault);
		
		checkboxTableViewer.setContentProvider(new ArrayContentProvider());
		// The table starts empty and is filled only when tableUpdate sets the layouts of crl as
		// input.
		checkboxTableViewer.setInput(null);
		
		Composite composite_right = new Composite(topLevelGroup, SWT.NONE);
		composite_right.setLayoutData(new GridData(SWT.RIGHT, SWT.FILL, false, true, 1, 1));
		composite_right.setLayout(new GridLayout(1, false));
		
		btnInsert = new Button(composite_right, SWT.NONE);
		btnInsert.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		btnInsert.setText("&Insert Layout..."); //$NON-NLS-1$
		btnRemove = new Button(composite_right, SWT.NONE);
		btnRemove.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		btnRemove.setText("&Remove Layout"); //$NON-NLS-1$
		btnRemove.addSelectionListener(this);
		// Remove stays disabled until at least one row is checked; the check listener and the
		// select-all handler toggle it.
		btnRemove.setEnabled(false);
		btnInsert.addSelectionListener(this);
				
		Composite compositeButtons = new Composite(container, SWT.NONE);
		GridData gd_compositeButtons = new GridData(SWT.FILL, SWT.BOTTOM, false, true, 1, 1);
		gd_compositeButtons.widthHint = 562;
		compositeButtons.setLayoutData(gd_compositeButtons);
		compositeButtons.setLayout(new GridLayout(1, false));
		
		btnSaveAs = new Button(compositeButtons, SWT.NONE);
		btnSaveAs.setText("&Save As..."); //$NON-NLS-1$
		btnSaveAs.addSelectionListener(this);
				
		// Must be the last step, because nextOrFinish touches the table viewer, the select-all
		// button and the spinner, and all of them have to exist first.
		setPageComplete(isPageComplete());
	}
	
	/**
	 * Creates the multi-select checkbox table and keeps the select-all label and the Remove button
	 * in step with the checked rows.
	 */
	private void createViewer(Composite parent) { 
	      checkboxTableViewer = CheckboxTableViewer.newCheckList(parent, SWT.MULTI | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION); 
	         
	      checkboxTableViewer.addCheckStateListener(new ICheckStateListener() {
				
				@Override
				public void checkStateChanged(CheckStateChangedEvent event) {
					
					// With an empty table, 0 checked equals 0 rows, so the label first becomes
					// Clear Selections and the zero-checked branch below sets it back to Select
					// All.
					if( checkboxTableViewer.getCheckedElements().length == 
							checkboxTableViewer.getTable().getItemCount()){						
						selectAllClearButton.setText("&Clear Selections");						
					} else {
						selectAllClearButton.setText("Select &All");
					}
					if(checkboxTableViewer.getCheckedElements().length == 0) {
						selectAllClearButton.setText("Select &All");
						btnRemove.setEnabled(false);
					} else {
						btnRemove.setEnabled(true);
					}			
					// canFlipToNextPage always returns false, so every check change leaves the
					// page marked incomplete until isPageComplete is evaluated again.
					setPageComplete(canFlipToNextPage());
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
	 * Adds three columns (member, layout data set name, top-level field name) with widths 100, 200
	 * and 150, each with its own label provider.
	 */
	private void createColumns(final Composite parent, final CheckboxTableViewer viewer) { 
	      String[] titles = {"Member", "Layout DSN", "Top Level Field Name"}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	      int[] bounds = { 100, 200, 150 }; 
	            
	      for (int i = 0; i < titles.length; i++) { 
	         TableViewerColumn tableViewerColumn = new TableViewerColumn(viewer, SWT.NONE); 
	         TableColumn tableColumn = tableViewerColumn.getColumn(); 
	         tableColumn.setText(titles[i]); 
	         tableColumn.setWidth(bounds[i]); 
	         
	         switch(i) 
	         { 
	            case 0: 	            	
	               tableViewerColumn.setLabelProvider(new LayoutMemberLabelProvider()); 
	               break; 

	            case 1: 
	               tableViewerColumn.setLabelProvider(new LayoutDSNLabelProvider()); 
	               break; 
	               
	            case 2: 
	               tableViewerColumn.setLabelProvider(new TopFieldNameLabelProvider()); 
	               break; 

	         } 
	      } 
	   }
		
	/**
	 * Replaces the edited layout and copies its dataset, member, description and offset into the
	 * widgets, so it may only be called after createControl.
	 */
	public void setCRL(CRLClass crl)
	{
		this.crl = crl;
		txtDataSet.setText(this.crl.getDatasetName());
		txtMember.setText(this.crl.getMemberName());
		txtDescription.setText(this.crl.getDescription());
		spnRecOffset.setSelection(this.crl.getOffset());			
		
	}

	/**
	 * Going back creates the Add Custom Layout page on first use and hands it the current dataset
	 * and member text, so that page starts from what the user entered here.
	 */
	@Override
	public IWizardPage getPreviousPage()
	{
		String memberCRLToUpdate = new String();
		String datasetCRLToUpdate = new String();
		
		datasetCRLToUpdate = txtDataSet.getText();
		memberCRLToUpdate = txtMember.getText();
		
		if (((CRLWizard) this.getWizard()).getPage("Add Custom Layout") == null) { //$NON-NLS-1$
			AddCRLPage page1 = new AddCRLPage("Add Custom Layout", server, datasetCRLToUpdate, memberCRLToUpdate, isDirectoryListCaller); //$NON-NLS-1$
			((CRLWizard) this.getWizard()).addPage(page1);
		}

		AddCRLPage page = (AddCRLPage) ((CRLWizard) this.getWizard()).getPage("Add Custom Layout");
		// Clears the static flag on AddCRLPage before the names are pushed to it.
		AddCRLPage.chkForDSChanged = false;
		
		((AddCRLPage) ((CRLWizard) this.getWizard()).getPage("Add Custom Layout")).setDatasetName(datasetCRLToUpdate);
		((AddCRLPage) ((CRLWizard) this.getWizard()).getPage("Add Custom Layout")).setMemberName(memberCRLToUpdate);
		
		return ((CRLWizard) this.getWizard()).getPage("Add Custom Layout");
	}

	/**
	 * Rebuilds the table and the default-layout combo from crl. Each combo item reads "member: top
	 * field", for example "CUSTLAY: CUSTOMER-RECORD", in the same order as the table rows.
	 */
	private void tableUpdate()
	{  

		checkboxTableViewer.setInput(crl.getLayouts().toArray(new Object[crl.getLayouts().size()]));		
		checkboxTableViewer.refresh();
		String[] tempDef = new String[crl.getLayouts().size()];
		for(int i = 0; i < tempDef.length; i++)
		{
			tempDef[i] = crl.getLayout(i).getLayoutMember() + ": " + crl.getLayout(i).getTopLayoutField(); //$NON-NLS-1$
		}
		cmbDefault.setItems(tempDef);	
		// The trailing blank entry lets the combo show no default layout.
		cmbDefault.add("");		 //$NON-NLS-1$
		// Passes canFlipToNextPage, which is false, so a rebuild leaves the page incomplete until
		// validation runs again.
		setPageComplete(canFlipToNextPage());	
		
	}

	/**
	 * This function inserts an item into the check box table viewer and needs <br>
	 * a dummy object to handle it.
	 * @param crl object passed for insertion into the viewer
	 */
	public void insertLayout(CRLDummy crl)
	{
		// Adds a layout to crl for the dummy's dataset and member, with the dummy's top-level
		// field attached through addField.
		CRLClass.Layout tempLayout = this.crl.addLayout(crl.getDatasetName(),
				crl.getMemberName());
		tempLayout.addField(crl.getTopLavelField(), true);
		// Keeps listOfLayouts in step with crl, so doFinish can later turn this top-level name
		// into layout and field nodes.
		listOfLayouts.add(crl.getTopLavelField());
		tableUpdate();
	}


	/**
	 * Guarded because this may be called before createControl has built the text field.
	 */
	public void setDatasetName(String datasetName)
	{
		if(txtDataSet != null)
			txtDataSet.setText(datasetName);
	}



	public void setMemberName(String memberName)
	{
		if(txtMember != null)
			txtMember.setText(memberName);
	}
		

	/**
	 * Unlike setDatasetName, this and setRecOffset do not check for null, so they need
	 * createControl to have run.
	 */
	public void setDescription(String description)
	{
		txtDescription.setText(description);
	}

	public void setRecOffset(int recOffset)
	{
		spnRecOffset.setSelection(recOffset);
	}

	public void setMemberFieldEnabled(boolean enabled)
	{
		if (txtMember != null)
			txtMember.setEditable(enabled);
	}

	@Override
	public boolean isPageComplete() {
		return nextOrFinish();
	}
	
	/**
	 * Always false, so callers that pass this to setPageComplete mark the page incomplete.
	 */
	public boolean canFlipToNextPage() {
		return false;
	}

	/**
	 * Shared listener for the member text and the offset spinner; each edit reruns the full
	 * validation.
	 */
	public void modifyText(ModifyEvent e)
	{
		setPageComplete(isPageComplete());
	}

	/**
	 * Returns true at once when Validator reports NO_ERROR. Otherwise it appends a message for
	 * codes 5, 6 and 7, and any other code adds nothing, then sets the error text and returns
	 * false if error holds anything. A null member field counts as invalid.
	 */
	private boolean ValidateMember()
	{
		if (txtMember != null)
		{

			if (Validator.member(txtMember.getText(), true) == Validator.NO_ERROR)
					{
						return true;
					}

			switch (Validator.member(txtMember.getText(), true))
			{
			
			// Codes 5 and 6 take their text from Validator.errorMsg, indexed by the same code;
			// code 7 uses a fixed message.
			case 5:
				error = error + Validator.errorMsg[Validator.member(txtMember
						.getText(), true)] + "\n "; //$NON-NLS-1$;
				break;
			case 6:
				error = error + Validator.errorMsg[Validator.member(txtMember
						.getText(), true)] + "\n "; //$NON-NLS-1$;
				break;
			case 7:
				error = error + "Member name has invalid format\n"; //$NON-NLS-1$;
				break;
			default:
			}
			
			

			if (error.length() > 0)
			{
				this.setErrorMessage(error);
				return false;
			} else
			{
				this.setErrorMessage(null);
				return true;
			}

		} else
			return false;
	}
	
	/**
	 * Validates the whole page, starting from the superclass result. An empty table, a failed
	 * member check, a malformed offset or an offset outside ±32760 makes the result false, and
	 * every message found is collected into error and shown together.
	 */
	private boolean nextOrFinish() {
		error = ""; //$NON-NLS-1$
				
		boolean returnVal = false;
		
		returnVal = super.isPageComplete();
				
		// An empty table makes the page incomplete, and Select All is disabled since there is
		// nothing to check.
		if(checkboxTableViewer.getTable().getItemCount() == 0){
			error = error + "Insert at least one layout\n "; //$NON-NLS-1$
			returnVal = false;
			selectAllClearButton.setEnabled(false);
		} else{  			
			if(checkboxTableViewer.getCheckedElements().length == checkboxTableViewer.getTable().getItemCount()){
				selectAllClearButton.setText("&Clear Selections");
			} else{
				selectAllClearButton.setText("Select &All");
			}
			selectAllClearButton.setEnabled(true);
		}
		
		if (returnVal)
		{
			// Member validation runs only when everything so far has passed, so its messages do
			// not pile on top of earlier failures.
			returnVal = ValidateMember();
		}
		
		// Looks up the data set by name as a PDS in the tree model; if a member with the trimmed
		// name already sits under it, a duplicate message is added. This check only adds to the
		// message and does not change returnVal.
		if(txtMember!=null){
        	memberName = (txtMember.getText().trim());
        	
        	FileMasterDataset fmdataset = new FileMasterDataset(null);
			fmdataset.setName(dataSetName);
			fmdataset.setDsOrg("PDS");
			TT_TreeItem dsItem = null;
			if ((dsItem = fmltModel.findObject(fmdataset)) != null)
	        {
				FileMasterMember fmmember = new FileMasterMember(dsItem);
				fmmember.setName(memberName);
				
			    if(fmltModel.findObjectInTree(fmmember, dsItem) != null){
			    	error = error + "Duplicate member name\n "; //$NON-NLS-1$
				}

	        }			
		}	
		
		
		// Allows six characters for a negative value, for example "-99999", and five otherwise.
		if(spnRecOffset.getText().startsWith("-"))
			spnRecOffset.setTextLimit(6);
		else
			spnRecOffset.setTextLimit(5);
		
		// Accepts digits with an optional leading minus; a blank text also matches, so an empty
		// spinner passes here.
		if(!spnRecOffset.getText().matches("-?[0-9]*")){ //$NON-NLS-1$
			error = error + "Record offset has invalid format\n "; //$NON-NLS-1$
			returnVal = false;
		}		

		// For example, 32761 passes the spinner's own range of 99999 but is rejected here.
		if(spnRecOffset.getSelection() > 32760 || spnRecOffset.getSelection() < -32760){
			error = error + "Record offset is out of bounds\n "; //$NON-NLS-1$
			returnVal = false;
		}

		// A null message clears any error shown by an earlier pass once the input becomes valid.
		if (error.length() > 0)
		{
			this.setErrorMessage(error);
		} else
		{
			this.setErrorMessage(null);
		}
		return returnVal;	
	}	
			
	
	/**
	 * Processes each of the items and populates the fmltModel so that the
	 * UI components can be notified of the inserted elements.
	 */
	public boolean doFinish() {
		Object[] checkedLayouts = new Object[listOfLayouts.size()];
		Object[] checkedLayoutMembers;
		checkedLayoutMembers = checkboxTableViewer.getCheckedElements();
		TT_TreeItem dsItem = null;				

		// Creates the data set node in the model when it is not yet there, so the member always
		// has a parent item.
		if ((dsItem = fmltModel.findObject(fmdataset)) == null)
        {
			Element dsElement = fmltModel.addDataset(null, fmdataset);
			dsItem = fmltModel.insertDataset(dsElement);
        }

		FileMasterMember fmmember = new FileMasterMember(null);
		fmmember.setName(txtMember.getText());
		fmmember.setType("CRL"); //$NON-NLS-1$
			/* Code to handle adding a member to Layout View */
			if(listOfLayouts.size() == 0)
			{
				fmmember.setName(txtMember.getText().trim());
				fmmember.setType("CRL"); //$NON-NLS-1$
				
				checkedLayoutMembers = new Object[1];
				checkedLayoutMembers[0] = fmmember;
				for(int count = 0; count < checkedLayoutMembers.length; count++)
				{

					if(checkedLayoutMembers[count] instanceof FileMasterMember){
												
						fmmember.setName(((FileMasterMember) checkedLayoutMembers[count]).getName());
						fmmember.setType(((FileMasterMember) checkedLayoutMembers[count]).getType());
						
						Element memElement = fmltModel.addMember(dsItem
								.getElement(), fmmember.getName(), fmmember.getType());
						fmltModel.insertMember(dsItem, memElement);
						checkedLayouts[0] = process(((FileMasterMember) checkedLayoutMembers[count])
								.getName()); 
					}
				}
			} else {
				// The member is added under its untrimmed text, and memItem becomes the parent for
				// layouts and for any fields that come before a layout.
				Element memElement = fmltModel.addMember(dsItem
						.getElement(), fmmember.getName(), fmmember.getType());
				TT_TreeItem memItem = fmltModel.insertMember(dsItem, memElement);

				if(listOfLayouts != null)
				{
					for(int i = 0; i < listOfLayouts.size(); i++)
					{
						// Each inserted top-level name is expanded through process into a flat
						// array of layout and field objects.
						checkedLayouts[i] = process(listOfLayouts.get(i).toString());
					}
				} else {
					checkedLayouts[0] = process(txtMember.getText());
				}
				
				Element fmlayoutElement = null, fmlayoutfieldElement = null;
	            TT_TreeItem fmlayoutItem = null;
	            // Walks each flat array in order. A FileMasterLayout is added under the member and
	            // becomes the current parent, and each later field is added under it. For example
	            // [STUDENT-RECORD, NAME, ID, ETHINICITY] yields one layout with three fields. The
	            // current layout carries over into the next array.
	            for(int outerCountLay = 0; outerCountLay < checkedLayouts.length; outerCountLay++) {
	            	for(int countLay = 0; countLay < ((Object[])checkedLayouts[outerCountLay]).length; countLay++) {
	            				            	
	            		if(((Object[])checkedLayouts[outerCountLay])[countLay] instanceof FileMasterLayout){
	            			fmlayoutElement = fmltModel.addLayout(memElement, 
									(FileMasterLayout) ((Object[])checkedLayouts[outerCountLay])[countLay]);
							fmlayoutItem = fmltModel.insertLayout(memItem, fmlayoutElement);						
	            		} else {
	            			if(fmlayoutElement != null) {	            				
								fmlayoutfieldElement = fmltModel.addLayoutField(fmlayoutElement,
										(FileMasterLayoutField) ((Object[])checkedLayouts[outerCountLay])[countLay]);
								fmltModel.insertLayoutField(fmlayoutItem, fmlayoutfieldElement);
							} else {								
								fmlayoutfieldElement = fmltModel.addLayoutField(memElement,
										(FileMasterLayoutField)((Object[])checkedLayouts[outerCountLay])[countLay]);
								fmltModel.insertLayoutField(memItem, fmlayoutfieldElement);
							}
	            		}
	            	}
	            }			
			}
		
		// Restores and focuses the workbench window so the view shown next is visible.
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		Shell shell = window.getShell();
		shell.setMinimized(false);
		shell.forceActive();
		shell.forceFocus();
		try
		{
			IWorkbenchPage page = window.getActivePage();
			IViewPart view = page.showView("com.ca.filemaster.layout.views.layoutview"); //$NON-NLS-1$
			
			if (view instanceof LayoutView) 
	        {
				TreeViewer viewer = ((LayoutView) view).getViewer();

	            if (viewer != null) 
	            {
	                TT_TreeItem selection = fmltModel.findObjectInTree(
	                        fmmember, fmltModel.findObject(fmdataset));
	                
	                // Keeps the expanded nodes across the input reset, so replacing the input does
	                // not collapse the tree.
	                Object[] expandedElements = viewer.getExpandedElements();
	                viewer.setInput(fmltModel.getDatasets());
	                viewer.refresh(true);
	                viewer.setExpandedElements(expandedElements);
	                // For a directory-list caller whose member is not in the tree, the directory
	                // list view is shown; otherwise the new member is selected and the layout view
	                // is brought to the front.
	                if (isDirectoryListCaller && selection == null) 
	                {
	                    view = page.showView("com.ca.filemaster.views.directorylist"); //$NON-NLS-1$
	                } 
	                else 
	                {
	                    viewer.setSelection(new StructuredSelection(selection), true);

	                    view = page.showView("com.ca.filemaster.layout.views.layoutview"); //$NON-NLS-1$
	                    
	                    page.activate(view);
	                    page.bringToTop(view);
	                }
	                view.setFocus();
	            }
	        }
		} catch (PartInitException e)
		{

		}
		
		fmltModel.save();
		return true;
	}
	
	/**
	 * Chooses a request builder by name: CUSTLAY or CUSTOMER-RECORD uses getCRXML, STUDLAY or
	 * STUDENT-RECORD uses getSRXML, and any other name uses getBothXML. Each layoutnode in
	 * document order becomes a FileMasterLayout when its level is 01 and a FileMasterLayoutField
	 * otherwise. getSRXML gives four entries, one layout followed by three fields.
	 */
	private Object[] process(String layoutParm) {
		
		
		XMLRequest xml = null;				
		
				
		if(layoutParm.equals("CUSTLAY") || layoutParm.equals("CUSTOMER-RECORD"))
		{
			xml = getCRXML();
		}
		else if(layoutParm.equals("STUDLAY") || layoutParm.equals("STUDENT-RECORD"))
		{
			xml = getSRXML();
		}
		else
		{
			xml = getBothXML();
		}

		
		if(xml != null) {
			Element element = xml.getCommand();
			
			NodeList nodes = element.getElementsByTagName("layoutnode"); //$NON-NLS-1$
	
			/* An empty node list means the layout could not be resolved. */
			if (nodes.getLength() != 0) {
				ArrayList<Object> fmLayoutList = new ArrayList<Object>();
				
				// getElementsByTagName returns nested nodes in document order, so each 01 node is
				// directly followed by its own 03 children; doFinish relies on this to attach
				// fields to the right layout.
				for (int i = 0; i < nodes.getLength(); i++) {
					Element layoutElement = (Element) nodes.item(i);
					
					if(layoutElement.getAttribute("level").equalsIgnoreCase("01")) { //$NON-NLS-1$ //$NON-NLS-2$
						FileMasterLayout layout = new FileMasterLayout(null);
						layout.setName(layoutElement.getAttribute("name")); //$NON-NLS-1$
						layout.setLevel(layoutElement.getAttribute("level")); //$NON-NLS-1$

						fmLayoutList.add(layout);
					} else {
						FileMasterLayoutField layout = new FileMasterLayoutField(null);
						layout.setName(layoutElement.getAttribute("name")); //$NON-NLS-1$
						layout.setLevel(layoutElement.getAttribute("level")); //$NON-NLS-1$

						fmLayoutList.add(layout);
					}
				}
				
				return (fmLayoutList.toArray(new Object[fmLayoutList.size()]));
				
			} else
			{
				// With no nodes an error dialog is shown and null is returned.
				TT_ErrorDialog.openError(null,
						"Layout Error", //$NON-NLS-1$
						"Layout has no fields.",
						new Throwable("Layout name mispelled\nLayout not defined\nMainframe communication error"));
			}
			
		}
		return null;
	}

	/**
	 * Builds an AddLayout request with one level-01 STUDENT-RECORD node that holds three level-03
	 * children: NAME, ID and ETHINICITY.
	 */
	public XMLRequest getSRXML()
	{
		XMLRequest xml = new XMLRequest();
		xml.setCommand("AddLayout"); //$NON-NLS-1$
		Element element = xml.getCommand();

		Element layoutElement = xml.createElement("layoutnode"); //$NON-NLS-1$
		layoutElement.setAttribute("name", "STUDENT-RECORD"); //$NON-NLS-1$
		layoutElement.setAttribute("level", "01"); //$NON-NLS-1$ //$NON-NLS-2$

		Element layoutFieldNameElement = xml.createElement("layoutnode"); //$NON-NLS-1$
		layoutFieldNameElement.setAttribute("name", "NAME"); //$NON-NLS-1$
		layoutFieldNameElement.setAttribute("level", "03"); //$NON-NLS-1$ //$NON-NLS-2$

		Element layoutFieldIDElement = xml.createElement("layoutnode"); //$NON-NLS-1$
		layoutFieldIDElement.setAttribute("name", "ID"); //$NON-NLS-1$
		layoutFieldIDElement.setAttribute("level", "03"); //$NON-NLS-1$ //$NON-NLS-2$

		Element layoutFieldEthinicityElement = xml.createElement("layoutnode"); //$NON-NLS-1$
		layoutFieldEthinicityElement.setAttribute("name", "ETHINICITY"); //$NON-NLS-1$
		layoutFieldEthinicityElement.setAttribute("level", "03"); //$NON-NLS-1$ //$NON-NLS-2$

		layoutElement.appendChild(layoutFieldNameElement);
		layoutElement.appendChild(layoutFieldIDElement);
		layoutElement.appendChild(layoutFieldEthinicityElement);

		element.appendChild(layoutElement);

		return xml;

	}

	/**
	 * Builds an AddLayout request with one level-01 CUSTOMER-RECORD node that holds four level-03
	 * children: FIRST-NAME, LAST-NAME, AGE and SSN.
	 */
	public XMLRequest getCRXML()
	{
		XMLRequest xml = new XMLRequest();
		xml.setCommand("AddLayout"); //$NON-NLS-1$
		Element element = xml.getCommand();

		Element layoutElement2 = xml.createElement("layoutnode"); //$NON-NLS-1$
		layoutElement2.setAttribute("name", "CUSTOMER-RECORD"); //$NON-NLS-1$
		layoutElement2.setAttribute("level", "01"); //$NON-NLS-1$ //$NON-NLS-2$

		Element layoutFieldFirstNameElement = xml.createElement("layoutnode"); //$NON-NLS-1$
		layoutFieldFirstNameElement.setAttribute("name", "FIRST-NAME"); //$NON-NLS-1$
		layoutFieldFirstNameElement.setAttribute("level", "03"); //$NON-NLS-1$ //$NON-NLS-2$

		Element layoutFieldLastNameElement = xml.createElement("layoutnode"); //$NON-NLS-1$
		layoutFieldLastNameElement.setAttribute("name", "LAST-NAME"); //$NON-NLS-1$
		layoutFieldLastNameElement.setAttribute("level", "03"); //$NON-NLS-1$ //$NON-NLS-2$

		Element layoutFieldAgeElement = xml.createElement("layoutnode"); //$NON-NLS-1$
		layoutFieldAgeElement.setAttribute("name", "AGE"); //$NON-NLS-1$
		layoutFieldAgeElement.setAttribute("level", "03"); //$NON-NLS-1$ //$NON-NLS-2$

		Element layoutFieldSSNElement = xml.createElement("layoutnode"); //$NON-NLS-1$
		layoutFieldSSNElement.setAttribute("name", "SSN"); //$NON-NLS-1$
		layoutFieldSSNElement.setAttribute("level", "03"); //$NON-NLS-1$ //$NON-NLS-2$

		layoutElement2.appendChild(layoutFieldFirstNameElement);
		layoutElement2.appendChild(layoutFieldLastNameElement);
		layoutElement2.appendChild(layoutFieldAgeElement);
		layoutElement2.appendChild(layoutFieldSSNElement);

		element.appendChild(layoutElement2);

		return xml;
	}

	/**
	 * Combines both requests, STUDENT-RECORD first and then CUSTOMER-RECORD. process therefore
	 * yields nine entries: a layout, three fields, a layout and four fields.
	 */
	public XMLRequest getBothXML()
	{
		XMLRequest xml = new XMLRequest();
		xml.setCommand("AddLayout"); //$NON-NLS-1$
		Element element1 = xml.getCommand();

		Element layoutElement = xml.createElement("layoutnode"); //$NON-NLS-1$
		layoutElement.setAttribute("name", "STUDENT-RECORD"); //$NON-NLS-1$
		layoutElement.setAttribute("level", "01"); //$NON-NLS-1$ //$NON-NLS-2$

		Element layoutFieldNameElement = xml.createElement("layoutnode"); //$NON-NLS-1$
		layoutFieldNameElement.setAttribute("name", "NAME"); //$NON-NLS-1$
		layoutFieldNameElement.setAttribute("level", "03"); //$NON-NLS-1$ //$NON-NLS-2$

		Element layoutFieldIDElement = xml.createElement("layoutnode"); //$NON-NLS-1$
		layoutFieldIDElement.setAttribute("name", "ID"); //$NON-NLS-1$
		layoutFieldIDElement.setAttribute("level", "03"); //$NON-NLS-1$ //$NON-NLS-2$

		Element layoutFieldEthinicityElement = xml.createElement("layoutnode"); //$NON-NLS-1$
		layoutFieldEthinicityElement.setAttribute("name", "ETHINICITY"); //$NON-NLS-1$
		layoutFieldEthinicityElement.setAttribute("level", "03"); //$NON-NLS-1$ //$NON-NLS-2$

		layoutElement.appendChild(layoutFieldNameElement);
		layoutElement.appendChild(layoutFieldIDElement);
		layoutElement.appendChild(layoutFieldEthinicityElement);

		element1.appendChild(layoutElement);

		Element layoutElement2 = xml.createElement("layoutnode"); //$NON-NLS-1$
		layoutElement2.setAttribute("name", "CUSTOMER-RECORD"); //$NON-NLS-1$
		layoutElement2.setAttribute("level", "01"); //$NON-NLS-1$ //$NON-NLS-2$

		Element layoutFieldFirstNameElement = xml.createElement("layoutnode"); //$NON-NLS-1$
		layoutFieldFirstNameElement.setAttribute("name", "FIRST-NAME"); //$NON-NLS-1$
		layoutFieldFirstNameElement.setAttribute("level", "03"); //$NON-NLS-1$ //$NON-NLS-2$

		Element layoutFieldLastNameElement = xml.createElement("layoutnode"); //$NON-NLS-1$
		layoutFieldLastNameElement.setAttribute("name", "LAST-NAME"); //$NON-NLS-1$
		layoutFieldLastNameElement.setAttribute("level", "03"); //$NON-NLS-1$ //$NON-NLS-2$

		Element layoutFieldAgeElement = xml.createElement("layoutnode"); //$NON-NLS-1$
		layoutFieldAgeElement.setAttribute("name", "AGE"); //$NON-NLS-1$
		layoutFieldAgeElement.setAttribute("level", "03"); //$NON-NLS-1$ //$NON-NLS-2$

		Element layoutFieldSSNElement = xml.createElement("layoutnode"); //$NON-NLS-1$
		layoutFieldSSNElement.setAttribute("name", "SSN"); //$NON-NLS-1$
		layoutFieldSSNElement.setAttribute("level", "03"); //$NON-NLS-1$ //$NON-NLS-2$

		layoutElement2.appendChild(layoutFieldFirstNameElement);
		layoutElement2.appendChild(layoutFieldLastNameElement);
		layoutElement2.appendChild(layoutFieldAgeElement);
		layoutElement2.appendChild(layoutFieldSSNElement);

		element1.appendChild(layoutElement2);

		return xml;
	}

	public void widgetDefaultSelected(SelectionEvent e) {
		
	}

	/* (non-Javadoc)
	 * @see org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
	 */
	public void widgetSelected(SelectionEvent e) {
		if(e.getSource() == btnInsert) {					
				
				// Opens the insert wizard modally; validation reruns only after the dialog closes.
				TestingToolsWizardDialog dialog = new TestingToolsWizardDialog(getShell(),
						new InsertTopLayoutWizard());
				dialog.create();
				dialog.open();
				
				setPageComplete(isPageComplete());			
						
		} else if(e.getSource() == btnRemove) {		
			
			// When the preference CLOSING_VALUE is true the confirmation is skipped; the toggle
			// state is written back only when the user confirms the removal.
			IPreferenceStore store = new ScopedPreferenceStore(new InstanceScope(), "com.ca.filemaster"); //$NON-NLS-1$			
			String key = "CLOSING_VALUE"; //$NON-NLS-1$		
			boolean showDiag = (!store.getBoolean(key));
			boolean remove = false;			
			String question;			

			int itemsChecked = checkboxTableViewer.getCheckedElements().length;
			
			if (showDiag) {

				if(itemsChecked == 1){
					question = "Do you want to remove selected layout from custom layout?"; //$NON-NLS-1$
				} else {
					question = "Do you want to remove selected layouts from custom layout?"; //$NON-NLS-1$
				}
				String toggleMessage = "Always remove items without this prompt"; //$NON-NLS-1$
				MessageDialogWithToggle result = MessageDialogWithToggle
						.openYesNoQuestion(null,
								"Confirm Remove", //$NON-NLS-1$
								question, toggleMessage, false, store, key);
				
				int returncode = result.getReturnCode();
				remove = (returncode == IDialogConstants.OK_ID)
				|| (returncode == IDialogConstants.YES_ID);

				if (remove) {
					store.setValue(key, result.getToggleState());
				}
			}
			if ((showDiag && remove) || (!showDiag)) {
				
				// Walks the rows from last to first, so removing row i does not shift the rows
				// still to be visited. For example, with rows 0 and 2 checked, row 2 goes first;
				// removing row 0 first would move the old row 2 to index 1.
				for (int i = checkboxTableViewer.getTable().getItemCount() - 1; i >= 0; i--) {						
					
					if(checkboxTableViewer.getChecked(checkboxTableViewer.getElementAt(i))) {
						// Drops the matching top-level name from listOfLayouts before the layout
						// itself leaves crl, while getLayout(i) still points at it.
						listOfLayouts.remove((Object) crl.getLayout(i).getTopLayoutField());
						crl.removeLayout(i);
						// If the removed row was the chosen default layout, the combo selection is
						// cleared.
						if (cmbDefault.getSelectionIndex() == i) {
							cmbDefault.select(-1);
							cmbDefault.redraw();
						}
					}
				}	
				btnRemove.setEnabled(false);
				checkboxTableViewer.setAllChecked(false);
				tableUpdate();
			}						
			setPageComplete(isPageComplete());
									
		} else if(e.getSource() == btnSaveAs) {
			// Copies the current form values into crl first, so the Save As wizard receives what
			// is on screen.
			crl.setDatasetName(txtDataSet.getText());
			crl.setMemberName(txtMember.getText());
			crl.setDescription(txtDescription.getText());
			crl.setOffset(spnRecOffset.getSelection());
			TestingToolsWizardDialog dialog = new TestingToolsWizardDialog(getShell(), 
					new SaveAsWizard(server, crl));
			dialog.create();
			dialog.open();
		} else if(e.getSource() == selectAllClearButton) {			
			
			// The button label holds the toggle state: Select All checks every row and enables
			// Remove, while Clear Selections unchecks every row and disables it.
			if("Select &All".equals(selectAllClearButton.getText())) {
				checkboxTableViewer.setAllChecked(true);
				selectAllClearButton.setText("&Clear Selections");
				btnRemove.setEnabled(true);
			} else {
				selectAllClearButton.setText("Select &All");
				checkboxTableViewer.setAllChecked(false);
				btnRemove.setEnabled(false);
			}			
			setPageComplete(isPageComplete());			
		}
	}
	
}
