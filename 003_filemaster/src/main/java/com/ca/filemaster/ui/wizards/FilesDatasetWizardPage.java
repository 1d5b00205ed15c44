/*
 * Implements an Eclipse wizard page that adds mainframe data sets to the server tree shown in the
 * directory list view. The user picks a server and types a data set name, which may be a wildcard
 * pattern, and an optional volume. The Select button (doSelect) calls the host through RunGetWCdsn
 * and lists the matches in a checkbox table; the hidden DSN List button loads a named list through
 * RunGetDSlists instead. isPageComplete validates the inputs and turns the Select button on or
 * off, and doFinish adds the checked rows, or else the single typed name, to the shared
 * FMServerTreeModel. Afterwards doFinish saves the model and selects the new item in the directory
 * list view.
 */
package com.ca.filemaster.ui.wizards;

import com.ca.filemaster.common.CommonMFCalls;
import com.ca.filemaster.common.Constants;
import com.ca.filemaster.common.FMHistory;
import com.ca.filemaster.common.FMServerTreeModel;
import com.ca.filemaster.common.FileMasterDataset;
import com.ca.filemaster.common.FileMasterMember;
import com.ca.filemaster.common.FileMasterServer;
import com.ca.filemaster.common.Validator;
import com.ca.filemaster.common.FMXMLConstants;
import com.ca.filemaster.runners.RunGetDSlists;
import com.ca.filemaster.runners.RunGetWCdsn;
import com.ca.filemaster.views.directorylist.DirectoryListView;
import com.ca.testingtools.common.XMLRequest;
import com.ca.testingtools.core.TT_TreeItem;
import com.ca.testingtools.ui.TextUtil;
import com.ca.testingtools.ui.dialogs.TT_ErrorDialog;
import com.ca.testingtools.ui.verifytoUpperCase;
import com.ca.testingtools.ui.wizards.TestingToolsWizardDialog;

import java.util.ArrayList;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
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
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class FilesDatasetWizardPage extends WizardPage implements ModifyListener,Listener {
	static final String cacopyright = "Copyright \u00A9 2016 Example Corp";
	/**
	 * Null while a new data set is being added until doSelect or doFinish sets it; doFinish later
	 * points it at the tree item it created or updated.
	 */
	private FileMasterDataset dataset;
	private FileMasterServer server;
	private final String NEW_CONTEXT_HELP_ID = "com.ca.filemaster.help.filesAddDatasetWizardPage";
	private final String OLD_CONTEXT_HELP_ID = "com.ca.filemaster.help.filesDatasetWizardPageOld";
	private boolean newdataset = true;
	/**
	 * Set by every text modification; isPageComplete returns it, so the page cannot complete until
	 * the user has edited at least one field.
	 */
	protected boolean changed = false;
	/**
	 * Holds the rows shown after the last doSelect: the previously checked data sets come first,
	 * then the new matches, without duplicates.
	 */
	ArrayList<FileMasterDataset> fmdsList = new ArrayList<FileMasterDataset>(); 
	private FMServerTreeModel model = FMServerTreeModel.getInstance();
	/**
	 * Names of the tree items at the level of the current server or data set; the constructor and
	 * changeServer rebuild it.
	 */
	private ArrayList<String> names = new ArrayList<String>();
	protected Combo datasetname;
	private Combo servername;
	protected Combo volumename;
	protected Button select;
	private Button dsnList;
	private Button selectAll;
	private Text numberOfDS;
	protected CheckboxTableViewer viewer;
	private Group group;
	/**
	 * Column indexes of the result table, in the same order as the titles array in createColumns,
	 * so the switch there can match on them.
	 */
	public static final int DSN = 0;
	public static final int Volume = 1;
	public static final int FileType = 2;
	public static final int dsorgStr = 3;
	public static final int lrecl = 4;
	public static final int blkSize = 5;
	public static final int recfm = 6;
	public static final int tracks = 7;
	public static final int extents = 8;
	public static final int dateCreated = 9;
	public static final int dateReferenced = 10;
	private Listener sortListener;				

	/**
	 * The page name is the data set's name, or "New Data Set" when none is given. When newItem is
	 * true the given data set is dropped, so that every later check on newdataset or a null
	 * dataset takes the "add" path.
	 */
	public FilesDatasetWizardPage(FileMasterDataset dataset, FileMasterServer server, boolean newItem,String title) {
		super(dataset == null ? "New Data Set" : dataset.getName(), title, null);
		setDescription("Specify Data Set Name");
		this.newdataset = newItem;
		this.dataset = newItem?null:dataset;
		this.server = server;
		TT_TreeItem TTI[];
		// When adding, names are taken from the server's parent's children; when editing, from the
		// siblings of the data set's parent.
		if (newdataset || dataset == null)
			TTI = (TT_TreeItem[]) server.getParent().getChildren();
		else
			TTI = dataset.getParent().getSiblings();
		for (TT_TreeItem item : TTI) {
			this.names.add(item.getName());
		}
	}

	/**
	 * Builds two areas: a four-column grid holding the server, name and volume inputs with the
	 * Select and DSN List buttons, and a group holding the checkbox table, the Select All toggle
	 * and the result count.
	 */
	public void createControl(Composite parent) {   
	//Create two composites: one for Dataset name, Volume and Select Button, one for Viewer
		GridData GridData = new GridData();
		GridData.horizontalAlignment = SWT.FILL;
		GridData.verticalAlignment = SWT.CENTER;
		GridData.grabExcessHorizontalSpace = true;
		GridData.grabExcessVerticalSpace = false;
		GridData.horizontalSpan = 1;
		GridData.verticalSpan = 1;

		Composite subParent = new Composite(parent, SWT.NONE);
		subParent.setLayout(new GridLayout(4, false));
		Label labelServer = new Label(subParent, SWT.LEFT | 1);
	    labelServer.setText("Se&rver:");

		// Read-only, so the server can only be one of the names from getServers, which
		// changeServer can then match back to a model server.
		servername = new Combo(subParent, SWT.BORDER | SWT.READ_ONLY);
		servername.setItems(getServers());
		servername.setText(server.getText()); 
		// Selection events go to handleEvent, which switches the server; text changes also go
		// through modifyText.
		servername.addListener(SWT.Selection, this);
		servername.addModifyListener(this);
		// Two empty labels fill the remaining cells of the four-column row, so the data set name
		// label starts on a new row.
		new Label(subParent, SWT.LEFT | 1);new Label(subParent, SWT.LEFT | 1);
		Label labelDatasetName = new Label(subParent, SWT.LEFT);
	    labelDatasetName.setText("&Data set name:");
	    datasetname = new Combo(subParent, SWT.BORDER);
	    FMHistory.intializeComboBoxes(datasetname, "DatasetListFilesDatasetWizard");        
	    datasetname.addModifyListener(this);       
	    // Upper-cases text as it is typed; the 44-character limit matches the width given to the
	    // DSN column.
	    datasetname.addVerifyListener(new verifytoUpperCase()); 
	    // The same GridData object is also given to volumename below, before the variable is
	    // reassigned for the group.
	    datasetname.setLayoutData(GridData);
	    datasetname.setTextLimit(44);
	    select = new Button(subParent, SWT.PUSH);
	    select.setText("&Select");
	    // Stays disabled until isPageComplete finds a wildcard name (Validator result 3).
	    select.setEnabled(false);
		select.addListener(SWT.Selection, this);
	    dsnList = new Button(subParent, SWT.PUSH);
	    dsnList.setText("DSN &List");
	    dsnList.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// With an empty name, the button opens the DSN list import wizard if the server
				// preferences hold any DSN lists, and warns otherwise; with a name, it loads that
				// list into the table through doDSNList.
				if (datasetname.getText().isEmpty()) {
					if (!server.getFmpPreferences().getFmParmFilePrefs().getDSNLists().isEmpty()){
						GenericImportWizard wizard = new GenericImportWizard("Select DSN List", server, false);
						TestingToolsWizardDialog dialog = new TestingToolsWizardDialog(getShell(),wizard);
						dialog.open();
					}
					else
						MessageDialog.openWarning(getShell(),"Warning", Validator.errorMsg[Validator.DSNLIST_MISSING]);
	
				}else {
					doDSNList();
				}
			}
	    });
	    // Hidden, so this path runs only if the visibility is changed elsewhere.
	    dsnList.setVisible(false);
		Label labelVolume = new Label(subParent, SWT.NONE);
		labelVolume.setText("&Volume serial:");
		volumename = new Combo(subParent, SWT.BORDER);
	    FMHistory.intializeComboBoxes(volumename, "VolumeListFilesDatasetWizard");
	    // Volume serials are limited to six characters.
	    volumename.setTextLimit(6);
	    volumename.addModifyListener(this);
	    volumename.addVerifyListener(new verifytoUpperCase());
	    volumename.setLayoutData(GridData);
	    
	    
	    GridLayout layout = new GridLayout(1, true);
	    GridData = new GridData(SWT.FILL, SWT.FILL, true, true);
	    GridData.heightHint = 300;
	  
	    parent.setLayout(layout);
		GridLayout layout1 = new GridLayout(2, false);
		group = new Group(parent, SWT.SHADOW_NONE);
		group.setText("Add data set");
		group.setLayout(layout1);
		Point size1 = group.computeSize(-1, -1);
		group.setSize(size1); 
		group.setLayoutData(GridData);
		group.setRedraw(true);
		
		createViewer(group);

		selectAll = new Button(group, SWT.PUSH);
		selectAll.setText("Select &All");
		GridData gd_selectAllClearButton = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_selectAllClearButton.widthHint = 120;
		selectAll.setLayoutData(gd_selectAllClearButton);
		// Toggles between checking and unchecking every row, and uses the button's own label as
		// the state: "Select &All" means check all next, after which the label becomes "&Clear
		// Selections". The label changes only when the table has rows.
		selectAll.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
			    if(viewer.getTable().getItems().length > 0){
					if(selectAll.getText().toString().equalsIgnoreCase("Select &All")){
					    // We are going to Select all items
					    // setup to clear
					    for (int  index = 0;index < viewer.getTable().getItems().length;index++){
						    viewer.getTable().getItem(index).setChecked(true);
					    }
					    selectAll.setText("&Clear Selections");
					}
					else{
						// We are going to Clear all the selected items
				    	// Setup to Select All
				    	selectAll.setText("Select &All");
				    	for (int  index = 0;index < viewer.getTable().getItems().length;index++){
					    	viewer.getTable().getItem(index).setChecked(false);
				    	}				    	
					}
		    	}
				// Checking rows by code does not fire the viewer's check listener, so completeness
				// is recalculated here by hand.
				setPageComplete(isPageComplete());
			}
	    });
	    numberOfDS = new Text(group, SWT.READ_ONLY);
	    numberOfDS.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, true, false, 1, 1));
	    TextUtil.setWidth(numberOfDS, 14);
	    // Read-only and disabled until doSelect or its error path writes a result count into it.
	    numberOfDS.setEnabled(false);
	    
	    if (newdataset) {
	    	   datasetname.setText("");
	    	  } else {
	    	   datasetname.setText(dataset.getName());
	    	  }
		if (newdataset) {
			PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, NEW_CONTEXT_HELP_ID);
		} else {
			PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, OLD_CONTEXT_HELP_ID);		
		}

	    // The whole parent composite becomes the page control; the width loop and the shell calls
	    // below need the page to be realised in the wizard shell.
	    setControl(parent);
	    Object child = null;
		for (int intCtr = 0; intCtr < subParent.getChildren().length; intCtr++)  {
			child = subParent.getChildren()[intCtr];
			// Matches combos by the start of their toString text, which for SWT widgets begins
			// with the class name, and widens each one to 25 characters.
			if (child.toString().substring(0, 5).equalsIgnoreCase("Combo"))  {
				TextUtil.setWidth((Combo) child,25);
			}
		}
		// Relabels the wizard dialog's default button, which is normally Finish.
		getShell().getDefaultButton().setText("OK");
		
		Point size = getShell().computeSize(-1, -1);
		
		getShell().setSize(size);
	}

	/**
	 * Creates the checkbox table spanning both columns of the group. The sort listener must exist
	 * before createColumns runs, because each column registers it. The viewer starts with null
	 * input, so it is empty until doSelect or doDSNList sets an array.
	 */
	private void createViewer(Composite parent) {
		
		viewer = CheckboxTableViewer.newCheckList(parent, SWT.MULTI | SWT.BORDER | SWT.FULL_SELECTION | SWT.H_SCROLL | SWT.V_SCROLL);
		viewer.getTable().setLinesVisible(true);
		viewer.getTable().setHeaderVisible(true);
		GridData gd_table = new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1);
		gd_table.heightHint = 130;
		viewer.getTable().setLayoutData(gd_table);
		setupColumnListener();
		createColumns(parent, viewer);

		viewer.setContentProvider(new FilesDataArrayContentProvider());

		viewer.setInput(null);

		viewer.getTable().setHeaderVisible(true);
		// Any check or uncheck by the user recalculates completeness, because a checked row clears
		// the wildcard error in isPageComplete.
		viewer.addCheckStateListener(new ICheckStateListener() {

	        @Override
	        public void checkStateChanged(CheckStateChangedEvent event) {
	            setPageComplete(isPageComplete());  
	        }
	    });
	}

	/**
	 * Serves both the server combo and the Select button: any Combo source switches the server,
	 * and a Button counts only if its label is exactly "&Select".
	 */
	public void handleEvent(Event event) {
		//Check for Server, Select
		Widget source = event.widget;
		if (source instanceof Combo) {
			changeServer();				
		} else if (source instanceof Button && ((Button)source).getText().equals("&Select")) {
			doSelect();
		}			
	}

	/**
	 * Runs a wildcard lookup for the typed name and volume and merges the results with the rows
	 * that were checked before, so earlier choices survive a new search. The checked rows are
	 * copied into a fresh fmdsList first, and only then is the table cleared.
	 */
	private void doSelect() {
		int nCheckedCount = viewer.getCheckedElements().length;
        fmdsList = new ArrayList<FileMasterDataset>();
        for(int counter=0; counter<nCheckedCount;counter++){
	        fmdsList.add((FileMasterDataset)viewer.getCheckedElements()[counter]);	                
        }
        viewer.getTable().removeAll();

		Element element;
		String qualifiedDatasetName="";
		NodeList nodes;
		NodeList messages;
		NodeList retCode;
		String message = "";
		String returnCode = "";
		String datasetEntered = datasetname.getText().trim().toUpperCase();
		String myVolume = volumename.getText().trim().toUpperCase();
		// Hex length of the untrimmed text; for example "SYS1.PROCLIB" has 12 characters and gives
		// "c".
		String dslen = Integer.toHexString(this.datasetname.getText().length());
		qualifiedDatasetName = datasetEntered;
		// remove quotes from the name
		if (qualifiedDatasetName.startsWith("\"")) {
			qualifiedDatasetName = qualifiedDatasetName.substring(1, qualifiedDatasetName.length() - 1);
		}
		this.dataset = new FileMasterDataset(null);
		this.dataset.setName(qualifiedDatasetName);
		this.dataset.setVolume(myVolume);
		this.dataset.setDSLength(dslen);
		
		RunGetWCdsn runner = new RunGetWCdsn(this.dataset,server,myVolume,true);
		// Runs the host call on the UI thread with a busy cursor; when it returns, the runner
		// holds the XML reply, or null, in which case nothing else happens.
		BusyIndicator.showWhile(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getDisplay(), runner);
		XMLRequest xml = runner.getXml();
		if (xml != null) {
			element = xml.getRoot();
			// A broken-pipe error level means there is no usable reply body, so the else branch
			// reports the root's msg and reason attributes instead.
			if (!element.getAttribute("errorlevel").equalsIgnoreCase(FMXMLConstants.BROKEN_PIPE)) {
				nodes = element.getElementsByTagName("DataSetInfo");
				messages = element.getElementsByTagName("Message");
				retCode = element.getElementsByTagName("ReturnCode");

				// No DataSetInfo elements means nothing matched: all Message texts are joined and
				// shown under the first ReturnCode. The table stays empty because it was cleared
				// above and no new input is set.
				if (nodes.getLength() == 0) {
					// then something went wrong, put up error dialog
					for (int counter=0; counter < messages.getLength();counter++) {
						Node node = messages.item(counter);
						Element elem = (Element) node;
						message = message + getTagValue("Message", elem);
					}

						Node node = retCode.item(0);
						Element elem = (Element) node;

						returnCode = getTagValue("ReturnCode", elem);

						TT_ErrorDialog.openError(null, "Error", "Return Code: " + returnCode,
								new Throwable(message));
	
					this.numberOfDS.setText("No data sets returned.");
					this.numberOfDS.setEnabled(true);

				} else {
					
					if (messages.getLength() > 0) {
						Node node = messages.item(0);
						Element elem = (Element) node;

						message = getTagValue("Message", elem);
						// Messages starting with CAWA lose their first eight characters before
						// they are shown.
						if(message.startsWith("CAWA")){
							message = message.substring(8);
						}

					MessageDialog.openWarning(null, "Warning", message);
					}
					
					// Each DataSetInfo element becomes a dataset filled from its attributes. A
					// CLUSTER file type gets the organisation "VSAM"; any other type takes
					// dsorgStr from the reply.
					for (int counter=0; counter < nodes.getLength(); counter++){
						Element elem = (Element) nodes.item(counter);
								
						FileMasterDataset tmpdataset = new FileMasterDataset(null);
						tmpdataset.setName(elem.getAttribute("dsname"));
						tmpdataset.setFileType(elem.getAttribute("fileType"));
						tmpdataset.setVolume(elem.getAttribute("volser"));
						tmpdataset.setDSLength(Integer.toHexString(elem.getAttribute("dsname").length()));
						if (tmpdataset.getFileType().equalsIgnoreCase("CLUSTER")) {
							tmpdataset.setDsOrg("VSAM");
						} else {
							tmpdataset.setDsOrg(elem.getAttribute("dsorgStr"));
						}
						tmpdataset.setLrecl(elem.getAttribute("lrecl"));
						tmpdataset.setBlksize(elem.getAttribute("blksize"));
						tmpdataset.setRecfm(elem.getAttribute("recfm"));
						tmpdataset.setTracks(elem.getAttribute("tracks"));
						tmpdataset.setExtents(elem.getAttribute("extents"));
						tmpdataset.setDateCreated(elem.getAttribute("dateCreated"));
						tmpdataset.setDateReferenced(elem.getAttribute("dateReferenced"));
						// contains relies on FileMasterDataset's equals, so a match that was
						// already checked before is not added a second time.
						if(!fmdsList.contains(tmpdataset)){
							fmdsList.add(tmpdataset);
						}
					}
					viewer.setInput(fmdsList.toArray(new FileMasterDataset[fmdsList.size()]));
					
					// Recheck the items that were previously checked
			        for(int counter=0; counter<nCheckedCount;counter++){
			        	FileMasterDataset dsToChk = fmdsList.get(counter);
			            for(int counter2=0;counter2 < viewer.getTable().getItemCount();counter2++){
				            if (((FileMasterDataset)viewer.getElementAt(counter2)).getName().equalsIgnoreCase(dsToChk.getName())) {
				            	viewer.getTable().getItem(counter2).setChecked(true);	
				            }
			            }
	        	    }	                

					viewer.refresh();
					// The count covers every DataSetInfo node in the reply, including ones already
					// in the list; 1 gives "1 data set returned.", any other number the plural.
					if (nodes.getLength() == 1)
						this.numberOfDS.setText(String.valueOf(nodes.getLength())+ " data set returned.");
					else
						this.numberOfDS.setText(String.valueOf(nodes.getLength())+ " data sets returned.");
					this.numberOfDS.setEnabled(true);


				}
			} else {
				TT_ErrorDialog.openError(null, "Error", "Return Code: "
						+ element.getAttribute("errorlevel"),
						new Throwable(element.getAttribute("msg").replace("+", " ") +". "  + element.getAttribute("reason").replace("+", " ")));

				this.numberOfDS.setText("No data sets returned.");
				this.numberOfDS.setEnabled(true);
			}
		}
	}

	public TableViewer getViewer() {
		return this.viewer;
	}
	
	/**
	 * Creates one column for each title and gives each a label provider and a width measured in
	 * characters times Constants.getPixelSizeOfCharacter. Every column starts at 10 characters;
	 * Date Created keeps that default, while the DSN column gets 44 to fit the longest name.
	 */
	private void createColumns(final Composite parent, final TableViewer viewer) {
		String[] titles = { "Data Set Name", "Volume", "File Type", "DSOrgStr", "LRECL", "BlkSize", "RecFM", "Tracks", "Extents",
				"Date Created", "Date Referenced" };
		int[] bounds = { 300, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100 };

		Table table = viewer.getTable();

    TableViewerColumn col[]=new TableViewerColumn[titles.length];
    for(int i =0; i<titles.length;i++){
      col[i] = new TableViewerColumn(viewer, bounds[i]);
      col[i].getColumn().setWidth(10*Constants.getPixelSizeOfCharacter());
        switch (i) {
        case DSN:
            col[i].setLabelProvider(new DSNLabelProvider());
            col[i].getColumn().setWidth(44*Constants.getPixelSizeOfCharacter());
            break;
        case Volume:
            col[i].setLabelProvider(new VolumeLabelProvider());
            col[i].getColumn().setWidth(8*Constants.getPixelSizeOfCharacter());
            break;
        case FileType:
            col[i].setLabelProvider(new FileTypeLabelProvider());
            col[i].getColumn().setWidth(10*Constants.getPixelSizeOfCharacter());
            break;
        case dsorgStr:
            col[i].setLabelProvider(new DSOrgLabelProvider());
            col[i].getColumn().setWidth(8*Constants.getPixelSizeOfCharacter());
            break;  
        case lrecl:
            col[i].setLabelProvider(new LRECLLabelProvider());
            col[i].getColumn().setAlignment(SWT.RIGHT);
            col[i].getColumn().setWidth(6*Constants.getPixelSizeOfCharacter());
            break;  
        case blkSize:
            col[i].setLabelProvider(new BLKSizeLabelProvider());
            col[i].getColumn().setAlignment(SWT.RIGHT);
            col[i].getColumn().setWidth(6*Constants.getPixelSizeOfCharacter());
            break;  
        case recfm:
            col[i].setLabelProvider(new RECFMLabelProvider());
            col[i].getColumn().setWidth(6*Constants.getPixelSizeOfCharacter());
            break;  
        case tracks:
            col[i].setLabelProvider(new TracksLabelProvider());
            col[i].getColumn().setAlignment(SWT.RIGHT);
            col[i].getColumn().setWidth(6*Constants.getPixelSizeOfCharacter());
            break;  
        case extents:
            col[i].setLabelProvider(new ExtentsLabelProvider());
            col[i].getColumn().setAlignment(SWT.RIGHT);
            col[i].getColumn().setWidth(7*Constants.getPixelSizeOfCharacter());
            break;
        case dateCreated:
          col[i].setLabelProvider(new DateCreatedLabelProvider());
          col[i].getColumn().setAlignment(SWT.RIGHT);
          break;
        case dateReferenced:
          col[i].setLabelProvider(new DateReferencedLabelProvider());
          col[i].getColumn().setAlignment(SWT.RIGHT);
          col[i].getColumn().setWidth(13*Constants.getPixelSizeOfCharacter());
          break;  
        }
        col[i].getColumn().setText(titles[i]);
        // Every header click goes to sortListener, which flips or moves the table's sort
        // indicator.
        col[i].getColumn().addListener(SWT.Selection, sortListener);
      }
		// The table starts sorted on Data Set Name, ascending; the sorter is applied again on
		// every refresh.
		viewer.setSorter(new FilesDatasetWizardPageSorter());

        // Default sort by DSN
        table.setSortColumn(table.getColumn(0));
        table.setSortDirection(SWT.UP);

	}
		
	/**
	 * Builds the listener shared by all column headers. Clicking the current sort column flips its
	 * direction (DOWN becomes UP, and anything else becomes DOWN); clicking another column makes
	 * it the sort column, ascending. Then the viewer refreshes so the sorter re-orders the rows.
	 */
	private void setupColumnListener(){
		// Sort listener for the table columns
		sortListener = new Listener () {
			public void handleEvent (Event event) {
				TableColumn column = (TableColumn)event.widget;
				Table table = viewer.getTable();
				if (column.equals (table.getSortColumn ())) {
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
				viewer.refresh();
			}
		};
	}

	/**
	 * Marks the page as edited and asks the wizard container to refresh its buttons, which queries
	 * isPageComplete again. The result of the direct call here is not used.
	 */
	public void modifyText(final ModifyEvent e) {
		changed = true;
		getWizard().getContainer().updateButtons();
		isPageComplete();
	}

	@Override
	public boolean isPageComplete() {
		String error = new String();
		changeServer();
		String datasetNameTrimmed = datasetname.getText(); 
		datasetNameTrimmed = datasetNameTrimmed.trim().toUpperCase();

		if (datasetname != null && volumename != null) {
			// Validator.dataset classifies the trimmed upper-case name: 0 is a full name, 1, 2 and
			// 4 are errors whose code also indexes errorMsg, and 3 is a wildcard pattern.
			switch (Validator.dataset(datasetNameTrimmed, true)) {
			case 0:
				select.setEnabled(false);				
				break;
			case 1:
			case 2:
			case 4:
				error = error + Validator.errorMsg[Validator.dataset(datasetNameTrimmed, true)] + "\n ";
				select.setEnabled(false);				
				break;
			case 3:
				// the 'select' button is enabled for an incomplete name
				error = error + Validator.errorMsg[Validator.DS_WILDCARD] + "\n";
				// A wildcard name is acceptable once at least one listed data set is checked,
				// because doFinish then adds the checked rows instead of the typed name.
				if (this.viewer.getCheckedElements().length>0)
					error = "";				
				select.setEnabled(true);
				break;
			}
			// Only volume result 9 is treated as an error; every other result leaves the collected
			// error text unchanged.
			switch (Validator.volume(volumename.getText(), false)) {
			case 9:
				error = error + Validator.errorMsg[Validator.volume(volumename.getText(), false)] + "\n ";
				break;
			}	
		}

		if (error.length() > 0) {
			  setErrorMessage(error);
			  return false;
			}

		setErrorMessage(null);
		return changed;
	}

	/**
	 * Adds the chosen data sets to the tree model. It returns true when it finishes with rc 0 and
	 * selectedItems not 0, after showing and selecting the item in the directory list view;
	 * otherwise it refreshes that view and returns false. When editing an existing data set
	 * (newdataset false), no tree change is made: rc stays 0 and selectedItems stays -1, so it
	 * still returns true.
	 */
	public boolean doFinish()
	{		
		TT_TreeItem serverItem;
		Element datasetElement;
		TT_TreeItem datasetItem;
		int rc = 0;
		TT_TreeItem dsItem;
		int selectedItems = -1;

		// Both inputs are saved to their combo histories before any host call, whatever the
		// outcome.
		FMHistory.insertHistory(this.datasetname, "DatasetListFilesDatasetWizard");
		FMHistory.insertHistory(this.volumename, "VolumeListFilesDatasetWizard");

		String DSname = this.datasetname.getText().trim().toUpperCase();
		// Escapes percent signs, so A%B becomes A%25B, before the quotes are stripped.
		DSname = DSname.replace("%", "%25"); // escape percent signs
		if (DSname.startsWith("\"")) {
			DSname = DSname.substring(1, DSname.length() - 1);
		}
		FileMasterDataset FMDataSet;
		if (newdataset) {
		if (tableItemsChecked()) {
		selectedItems = 0;
		// Tree items are looked up in dlistMap by the hashCode of a string: the server's UUID
		// string alone finds the server item, and the UUID string followed by the data set name
		// finds a data set item.
		serverItem = model.dlistMap.get(server.getUUIDString().hashCode());
		for (int counter = 0; counter < this.viewer.getTable().getItems().length; counter++) {
			if (this.viewer.getTable().getItem(counter).getChecked()) {
				selectedItems++;
				FMDataSet = (FileMasterDataset) this.viewer.getTable().getItem(counter).getData();
				
				datasetItem = model.dlistMap.get((server.getUUIDString()+ ((FileMasterDataset) this.viewer.getTable().getItem(counter).getData()).getName()).hashCode());				
				if (datasetItem != null) {
					// An existing PDS stays in place and only has its attributes refreshed; any
					// other existing item is removed and added again from the row's data.
					if (FMDataSet.getDsOrg().equalsIgnoreCase("PDS")) {
						datasetElement = null;
						if (datasetItem != null) {
							datasetElement = datasetItem.getElement();
							model.updateAttributeS(datasetElement, FMDataSet);
							this.dataset = (FileMasterDataset) datasetItem.getValue();
						}
					} else {
						this.model.removeItem(datasetItem);
						FileMasterDataset dataset = new com.ca.filemaster.common.FileMasterDataset(null);
						dataset.setName(FMDataSet.getName());
						dataset.setFileType(FMDataSet.getFileType());
						dataset.setVolume(FMDataSet.getVolume());
						dataset.setDSLength(Integer.toHexString(FMDataSet.getName().toString().length()));
						dataset.setDsOrg(FMDataSet.getDsOrg());
						// VSAM PATH and VSAM AIX rows are added to the model as file type and
						// organisation "VSAM"; the copy placed in fmdsList keeps the row's
						// original values.
						if (FMDataSet.getFileType().equalsIgnoreCase("VSAM PATH")
								|| FMDataSet.getFileType().equalsIgnoreCase("VSAM AIX"))
						{
							FMDataSet.setDsOrg("VSAM");
							FMDataSet.setFileType("VSAM");
						}
						fmdsList.add(dataset);
						rc = 0;
						datasetElement = model.addDataset(server.getElement(), FMDataSet);
						dsItem = model.insertDataset(serverItem, datasetElement);
						this.dataset = (FileMasterDataset) dsItem.getValue();

						// Inside the loop the model is saved after each replaced item; the save
						// after the loop covers additions and attribute updates.
						model.save();
						}
				} else { //If Dataset is missing from tree, add it.              
					
						FileMasterDataset dataset = new com.ca.filemaster.common.FileMasterDataset(null);
						dataset.setName(FMDataSet.getName());
						dataset.setFileType(FMDataSet.getFileType());
						dataset.setVolume(FMDataSet.getVolume());
						dataset.setDSLength(Integer.toHexString(FMDataSet.getName().toString().length()));
						dataset.setDsOrg(FMDataSet.getDsOrg());
						if (FMDataSet.getFileType().equalsIgnoreCase("VSAM PATH")
								|| FMDataSet.getFileType().equalsIgnoreCase("VSAM AIX"))
						{
							FMDataSet.setDsOrg("VSAM");
							FMDataSet.setFileType("VSAM");
						}
						fmdsList.add(dataset);
						rc = 0;
						 
						datasetElement = model.addDataset(server.getElement(), FMDataSet);
						dsItem = model.insertDataset(serverItem, datasetElement);
						this.dataset = (FileMasterDataset) dsItem.getValue();
					}
				}		
			} //End of for loop that adds all of the selected Datasets to tree
				// Reports an error and stays on the page if none of the rows counted as checked.
				if (selectedItems == 0) {
					// then show error message
					TT_ErrorDialog.openError(null, "Dataset Error",
							"No data set matching the wildcard entry selected.",
							new Throwable("Data Set name mispelled\nData Set not defined\nData Set Deleted"));
					return false;
				}
			} else {
				//No DSN in List is checked so then do a single DSN
				datasetItem = model.dlistMap.get((server.getUUIDString() + DSname).hashCode());
				// With nothing checked, the typed name is resolved on the host;
				// CommonMFCalls.RETURN_CODE then holds that call's return code as text, and "0"
				// means the lookup succeeded.
				FileMasterDataset FMDS = CommonMFCalls.getFQDSN(DSname,
						this.volumename.getText(), this.server, true);
				datasetItem= model.dlistMap.get((server.getUUIDString() + DSname).hashCode());
				if (datasetItem != null) {
					// A data set type of "P" that already exists in the tree only has its
					// attributes refreshed; other types are replaced only when the host lookup
					// returned "0", and set rc to -1 otherwise.
					if (FMDS.getDsType().equalsIgnoreCase("P")) {
						datasetElement = null;
						datasetItem = null;
						
						datasetItem = model.dlistMap.get((server.getUUIDString() + DSname).hashCode());
						if (datasetItem != null) {
							datasetElement = datasetItem.getElement();
							model.updateAttributeS(datasetElement, FMDS);
							this.dataset = (FileMasterDataset) datasetItem.getValue();
						}
						rc = 0;
					} else {
						if (CommonMFCalls.RETURN_CODE.equals("0")){
							model.removeItem(model.dlistMap.get((server.getUUIDString() + DSname).hashCode()));
							datasetElement = model.addDataset(server.getElement(), FMDS);
							serverItem = model.dlistMap.get(server.getUUIDString().hashCode());
							datasetItem = model.insertDataset(serverItem, datasetElement);
							this.dataset = (FileMasterDataset) datasetItem.getValue();
							rc = 0;
						}
						else
							rc = -1;
					}
				} else { // If Dataset is missing from tree, add it.
					// A name missing from the tree is added only after a successful lookup;
					// otherwise rc becomes -1 and the method ends on the failure path.
					if (CommonMFCalls.RETURN_CODE.equals("0")){	
						datasetElement = model.addDataset(server.getElement(), FMDS);
						serverItem = model.dlistMap.get(server.getUUIDString().hashCode());
						datasetItem = model.insertDataset(serverItem, datasetElement);
						this.dataset = (FileMasterDataset) datasetItem.getValue();
						rc = 0;
					}
					else
						rc = -1;
				}
			}
		}
		this.model.save();
		final IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
	    final Shell shell = window.getShell();
	    // Brings the workbench window back to the front, since the wizard dialog may leave it
	    // minimised or without focus.
	    shell.setMinimized(false); 
	    shell.forceActive();
	    shell.forceFocus();		
		if (rc == 0 && selectedItems != 0) { //Check to see if task was finished successfully
			// now find the dsn that was already added and refresh the view so it appears
			try {
				IWorkbenchPage page = window.getActivePage();
				IViewPart view = page.showView("com.ca.filemaster.views.directorylist");
				if (view instanceof DirectoryListView) {
					TreeViewer viewer = ((DirectoryListView) view).getViewer();
					if (viewer != null) {
						// Finds the item again by the same UUID-plus-name key, refreshes its
						// parent node, and reveals and selects it in the tree.
						TT_TreeItem selection = model.dlistMap.get((server.getUUIDString() + this.dataset.getName()).hashCode());
						TT_TreeItem parent = selection.getParent();
						viewer.refresh(parent, true);
						viewer.setSelection(new StructuredSelection(selection), true);
						view.setFocus();
					}
				}
			} catch (PartInitException e) {
				;
			}
			return true;
		}
		// Failure path: the directory list view is only refreshed as a whole, the model is saved
		// again, and false keeps the wizard open.
		try {
			IWorkbenchPage page = window.getActivePage();
			IViewPart view = page.showView("com.ca.filemaster.views.directorylist");
			if (view instanceof DirectoryListView) {
				TreeViewer viewer = ((DirectoryListView) view).getViewer();
				if (viewer != null) {
					viewer.refresh();
					view.setFocus();
				}
			}
		} catch (PartInitException e) {
			;
		}
		this.model.save();	
		return false;
	}
	
	/**
	 * Returns the display text of each server in the model, in model order; the server combo is
	 * filled from this.
	 */
	private String[] getServers() {
		String[] servers = new String[this.model.getServers().length];
		int counter ;
		for (counter = 0; counter < this.model.getServers().length; counter++) {
			servers[counter] = this.model.getServers()[counter].getServer().getText();
		}
		return servers;
	}
	
	/**
	 * Finds the first model server whose text matches the combo, ignoring case, and makes it the
	 * current server; if none matches, the previous server is kept. In either case the names list
	 * is cleared and rebuilt for that server.
	 */
	protected void changeServer() {
		FileMasterServer testServer;
		names.clear();
		String TestServer = "";
		for (int counter = 0; counter < this.model.getServers().length; counter++) {
			TestServer = model.getServers()[counter].getText();
			if (TestServer.equalsIgnoreCase(servername.getText())) { // Found Match
				testServer = this.model.getServers()[counter]
						.getAdapter(FileMasterServer.class);
				this.server = testServer;
				break;
			}
		}
		if (server != null) {
			TT_TreeItem TTI[];
			if (newdataset || dataset == null)
				TTI = (TT_TreeItem[]) server.getParent().getChildren();
			else
				TTI = dataset.getParent().getSiblings();
			for (TT_TreeItem item : TTI) {
				this.names.add(item.getName());
			}
		}
	}
	/**
	 * Clears the table and loads the DSN list named by the data set name field, through
	 * RunGetDSlists. Each datasetnode element becomes a dataset with name, file type, volume, hex
	 * name length and organisation. The rows go into a local list, so the field fmdsList keeps its
	 * earlier contents. It always returns true, even when nothing is found.
	 */
	public boolean doDSNList() {
		viewer.getTable().removeAll();

		FileMasterMember member = new FileMasterMember(null);
		member.setName(datasetname.getText());
		RunGetDSlists runner = new RunGetDSlists(member, this.server);
		BusyIndicator.showWhile(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getDisplay(), runner);
		XMLRequest xml = runner.getXml();
		if (xml != null) {
			Element element = xml.getCommand();
			NodeList nodes = element.getElementsByTagName("datasetnode");
			// Zero datasetnode elements means the list was not found, and an error dialog is
			// shown; a null reply shows nothing at all.
			if (nodes.getLength() != 0) {
				//Now read through nodes and populate viewer
				ArrayList<FileMasterDataset> fmdsList = new ArrayList<FileMasterDataset>(); 
				for (int counter=0; counter < nodes.getLength(); counter++) {
							Element elem = (Element) nodes.item(counter);
							FileMasterDataset dataset = new com.ca.filemaster.common.FileMasterDataset(null);
							dataset.setName(elem.getAttribute("name"));
							dataset.setFileType(elem.getAttribute("filetype"));
							dataset.setVolume(elem.getAttribute("volume"));
							dataset.setDSLength(Integer.toHexString(elem.getAttribute("name").toString().length()));
							dataset.setDsOrg(elem.getAttribute("dsorg"));
						fmdsList.add(dataset);	  
				}
				viewer.setInput(fmdsList.toArray(new FileMasterDataset[fmdsList.size()]));
				viewer.refresh();

			} else {
					TT_ErrorDialog.openError(null, "DSN List retrival Error", "No DSN List found with that name.",
							new Throwable("DSN List name mispelled\nDSN List not defined\nMainframe communication error"));
			}
		}
		return true;
	}

	/**
	 * Scans the table rows in order and stops at the first checked one; an empty table gives
	 * false, which sends doFinish to the single-name path.
	 */
	protected boolean tableItemsChecked() {
		// true if at least one item is checked
		for (int counter = 0; counter < this.viewer.getTable().getItems().length; counter++) {
			if (this.viewer.getTable().getItem(counter).getChecked()) {
				return true;
			}
		}
		return false;
	}

    /**
     * Returns the value of the element's first child node, which is its text when the element
     * holds only text, for example "8" from <ReturnCode>8</ReturnCode>; the sTag argument is not
     * used.
     */
    private static String getTagValue(String sTag, Element eElement) {
        NodeList nlList = eElement.getChildNodes();
        Node nValue = nlList.item(0);
        return nValue.getNodeValue();
    }
}
