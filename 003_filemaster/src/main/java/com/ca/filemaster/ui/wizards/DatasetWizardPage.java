/*
 * Asks the server for data sets matching a name pattern and volume, running RunGetWCdsn under a
 * busy cursor. It parses each returned DataSetInfo element into a FileMasterDataset row of an
 * eleven-column table. Clicking a column header sorts the table by it. createControl records which
 * page of the enclosing wizard dialog opened this one. On finish, doFinish hands the selected
 * row's text to that page and fires a Selection event on the shared dsnValue button. The viewer
 * and dsnValue are static, so getSelectedDSN and outside listeners see the most recently created
 * page.
 */
package com.ca.filemaster.ui.wizards;

import com.ca.filemaster.ConfigureSettingsWizardPageOne;
import com.ca.filemaster.common.FMServerTreeModel;
import com.ca.filemaster.common.FileMasterDataset;
import com.ca.filemaster.common.FMXMLConstants;
import com.ca.filemaster.runners.RunGetWCdsn;
import com.ca.filemaster.utilities.AllocateNewDataSetWizardPage1;
import com.ca.filemaster.utilities.AllocateNewVSAMDataSetWizardPage1;
import com.ca.filemaster.utility.copy.CopyPDSFromWizardPage;
import com.ca.filemaster.utility.print.PrintUtilityWizardPageTwo;
import com.ca.testingtools.common.XMLRequest;
import com.ca.testingtools.ui.TextUtil;
import com.ca.testingtools.ui.dialogs.TT_ErrorDialog;
import org.eclipse.jface.wizard.WizardDialog;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DatasetWizardPage extends WizardPage  {

	private static final String sourceClass = DatasetWizardPage.class.getName();
	Logger log = Logger.getLogger(sourceClass);
	Level baseLevel = log.getLevel();

	/**
	 * Static, so each new page replaces it; getSelectedDSN and the sort listener read whichever
	 * page was created last.
	 */
	static TableViewer viewer;
	/**
	 * Column indexes 0 to 10, matching the order of titles and bounds in createColumns; the switch
	 * there relies on this numbering.
	 */
	private static final int DATASET = 0;
    private static final int VOLUME = 1;
    private static final int FILETYPE = 2;
    public static final int dsorgStr =3;
	public static final int lrecl = 4;
    public static final int blkSize =5;
    public static final int recfm =6;
    public static final int tracks =7;
    public static final int extents =8;
    public static final int dateCreated =9;
    public static final int dateReferenced =10;

    private  FMServerTreeModel model = FMServerTreeModel.getInstance();
    private FileMasterDataset dataset;

    private  String dataSetName = "";
    private  String volume = "";
    private  String serverName;

	private Listener sortListener ;
	private final String CONTEXT_HELP_ID = "com.ca.filemaster.help.datasetWildCardWizard";
	ArrayList<String> parameters = new ArrayList<String>();
	ArrayList<FileMasterDataset> fmdsList ;
	/**
	 * Only the field matching the calling page's type is set, and doFinish hands the chosen name
	 * back to that page.
	 */
	private CopyPDSFromWizardPage copyPDSFromWizardPage;
	private PrintUtilityWizardPageTwo printUtilityWizardPageTwo;
	private ImportSelCritWizardPage importSelCritWizardPage;
	private AllocateNewDataSetWizardPage1 allocateNewDataSetWizardPage1;
	private AllocateNewVSAMDataSetWizardPage1 allocateNewVSAMDataSetWizardPage1;
	private ConfigureSettingsWizardPageOne configureSettingsWizardPage;
	/**
	 * A disabled button that never appears as a real control; it exists so doFinish can fire a
	 * Selection event that listeners registered elsewhere receive.
	 */
	public static Button dsnValue;
	private Text numberOfDS;

	public DatasetWizardPage(String dataSetName, String volume, String server)
	{
		super("new data set");
		setTitle("Select Data Set");
		this.dataSetName = dataSetName;
		this.volume = volume;
		this.serverName = server;
	}

	/**
	 * The viewer must exist before doSelect fills it, and numberOfDS must exist before doSelect
	 * writes the result count into it, so this order matters.
	 */
	public void createControl(Composite parent) {
    	Composite container = new Composite(parent, SWT.NONE);
        GridLayout container_layout = new GridLayout(1, false);
        container.setLayout(container_layout);

        Composite select_dataset_composite = new Composite(container, SWT.NONE);
        select_dataset_composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
        select_dataset_composite.setLayout(new GridLayout(1, false));

        createViewer(select_dataset_composite);

        numberOfDS = new Text(select_dataset_composite, SWT.READ_ONLY);
        numberOfDS.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, true, false, 1, 1));
		TextUtil.setWidth(numberOfDS, 14);
		numberOfDS.setEnabled(false);
        doSelect();
        setControl(container);

		PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, CONTEXT_HELP_ID);
		IWizardPage page;

		// remember the calling page so the chosen data set name can be handed back to it
		if (getShell().getParent().getData() instanceof WizardDialog) {
			page = (((WizardDialog) getShell().getParent().getData()).getCurrentPage());

			// At most one field is set; doFinish checks them in the same order.
			if (page instanceof CopyPDSFromWizardPage) {
				copyPDSFromWizardPage = (CopyPDSFromWizardPage) page;
			} else  if (page instanceof PrintUtilityWizardPageTwo) {
				printUtilityWizardPageTwo =  (PrintUtilityWizardPageTwo) page;
			} else  if (page instanceof ImportSelCritWizardPage) {
				importSelCritWizardPage = (ImportSelCritWizardPage) page;
			} else  if (page instanceof AllocateNewDataSetWizardPage1) {
				allocateNewDataSetWizardPage1 = (AllocateNewDataSetWizardPage1) page;
			} else  if (page instanceof AllocateNewVSAMDataSetWizardPage1) {
				allocateNewVSAMDataSetWizardPage1 = (AllocateNewVSAMDataSetWizardPage1) page;
			} else  if (page instanceof ConfigureSettingsWizardPageOne) {
				configureSettingsWizardPage =  (ConfigureSettingsWizardPageOne) page;
			}
		}
		getShell().getDefaultButton().setText("OK");
		// Created on the parent composite and disabled; doFinish needs it to exist, so
		// createControl must run before finishing.
		dsnValue = new Button(parent, SWT.NONE);
		dsnValue.setEnabled(false);
		Point size = getShell().computeSize(SWT.DEFAULT, SWT.DEFAULT);
		getShell().setSize(size);
	}

    private void createViewer(Composite parent) {
		// SWT.MULTI allows several rows to be selected, but isPageComplete only accepts exactly
		// one.
		viewer = new TableViewer(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION | SWT.BORDER);
		viewer.getTable().setLinesVisible(true);
		viewer.getTable().setHeaderVisible(true);
		GridData gd_table = new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1);
		gd_table.heightHint=300;
		// Re-evaluates completion on every selection change so the wizard's Finish button follows
		// the selection.
		viewer.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				setPageComplete(isPageComplete());
			}
		});
        viewer.getTable().setLayoutData(gd_table);
        // The listener is built before the columns because createColumns attaches sortListener to
        // each header; a null listener would make addListener throw.
        setupColumnListener();
        createColumns(parent, viewer);
        // Accepts the FileMasterDataset array that doSelect passes to setInput.
        viewer.setContentProvider(new ArrayContentProvider());
	}

	private void setupColumnListener() {
		sortListener = new Listener() {
            public void handleEvent(Event event) {
                // determine new sort column and direction
                TableColumn column = (TableColumn) event.widget;
                Table table = viewer.getTable();
                // Clicking the current sort column flips its direction: DOWN becomes UP, and any
                // other value becomes DOWN. A different column starts ascending. For example,
                // clicking Volume three times gives up, down, up.
                if (column.equals(table.getSortColumn())) {
                	int direction = table.getSortDirection();
                	switch (direction) {
                	case SWT.DOWN:
                		table.setSortDirection(SWT.UP);
                		break;
                	default:
                		table.setSortDirection(SWT.DOWN);

                	}
                } else {
                    table.setSortColumn(column);
                    table.setSortDirection(SWT.UP);
                }

                // update data displayed in table
                viewer.refresh();
            }
        };
	}

	private void createColumns(final Composite parent, final TableViewer tableViewer) {
	    // titles and bounds are parallel arrays of eleven entries, and index i must match the
	    // column constants so each column gets the right label provider.
	    String[] titles = {"Data Set Name", "Volume", "File Type", "DSOrgStr",
	    		"LRECL", "BlkSize", "RecFM", "Tracks", "Extents", "Date Created", "Date Refereced"};
	    int[] bounds = {300, 100, 100, 100,
	    		100, 100, 100, 100, 100, 100, 100};
	    Table table = viewer.getTable();
	    // first column is for dataset
	    for (int i = 0; i < titles.length; i++) {
	      final TableViewerColumn tableColumn = new TableViewerColumn(viewer, bounds[i]);
	      switch (i) {
	      case DATASET:
	    	  tableColumn.setLabelProvider(new DSNLabelProvider() );
	    	  break;
	      case VOLUME:
	    	  tableColumn.setLabelProvider(new VolumeLabelProvider() );
	    	  break;
	      case FILETYPE:
	    	  tableColumn.setLabelProvider(new FileTypeLabelProvider() );
	    	  break;
	      case dsorgStr:
	    	  tableColumn.setLabelProvider(new DSOrgLabelProvider() );
	    	  break;
	      case lrecl:
	    	  tableColumn.setLabelProvider(new LRECLLabelProvider() );
	    	  // Numeric and date columns are right-aligned; the text columns keep the default
	    	  // alignment.
	    	  tableColumn.getColumn().setAlignment(SWT.RIGHT);
	    	  break;
	      case blkSize:
	    	  tableColumn.setLabelProvider(new BLKSizeLabelProvider() );
	    	  tableColumn.getColumn().setAlignment(SWT.RIGHT);
	    	  break;
	      case recfm:
	    	  tableColumn.setLabelProvider(new RECFMLabelProvider() );
	    	  break;
	      case tracks:
	    	  tableColumn.setLabelProvider(new TracksLabelProvider() );
	    	  tableColumn.getColumn().setAlignment(SWT.RIGHT);
	    	  break;
	      case extents:
	    	  tableColumn.setLabelProvider(new ExtentsLabelProvider() );
	    	  tableColumn.getColumn().setAlignment(SWT.RIGHT);
	    	  break;
	      case dateCreated:
	    	  tableColumn.setLabelProvider(new DateCreatedLabelProvider() );
	    	  tableColumn.getColumn().setAlignment(SWT.RIGHT);
	    	  break;
	      case dateReferenced:
	    	  tableColumn.setLabelProvider(new DateReferencedLabelProvider() );
	    	  tableColumn.getColumn().setAlignment(SWT.RIGHT);
	    	  break;
	      default:
	    	  break;
	      }
	      tableColumn.getColumn().setText(titles[i]);
	      tableColumn.getColumn().setWidth(bounds[i]);
	      tableColumn.getColumn().addListener(SWT.Selection, sortListener);
	    }
	    viewer.setSorter(new FilesDatasetWizardPageSorter());

	    // Initial state is Data Set Name ascending, so the first click on that header turns it to
	    // descending.
	    table.setSortColumn(table.getColumn(0));
	    table.setSortDirection(SWT.UP);

	  }

	public TableViewer getViewer() {
		return viewer;
	}

	@Override
	public boolean isPageComplete() {
		// Zero rows, or two or more in this multi-select table, leave the page incomplete.
		if (viewer.getTable().getSelectionCount()==1) {
			return true;
		}
		return false;
	}

	private void doSelect() {
    	// Clears the previous results so a repeated query never mixes old and new rows.
    	fmdsList = new ArrayList<FileMasterDataset>();
		viewer.getTable().removeAll();
        String datasetName = dataSetName.trim().toUpperCase();
        String volumeName = volume.trim().toUpperCase();
	    // Hex length of the raw, untrimmed name, taken before quote stripping. For example,
	    // "USER.TEST.DATA*" has 15 characters and gives "f". Every result row carries this same
	    // value.
	    String DSLength = Integer.toHexString(dataSetName.length());

	    // A name starting with a double quote loses its first and last characters, so "SYS1.*"
	    // wrapped in quotes becomes SYS1.* .
	    if (datasetName.startsWith("\"")) {
  	      datasetName =  datasetName.substring(1, datasetName.length() - 1);
  	    	 }
		dataset = new FileMasterDataset(null);
		dataset.setName(datasetName);
		dataset.setVolume(volumeName);
		dataset.setDSLength(DSLength);
		RunGetWCdsn runner = new RunGetWCdsn(dataset, model.getServer(serverName), volumeName, true);
		// showWhile runs the request synchronously on the UI thread while showing a busy cursor,
		// so getXml afterwards sees the finished result.
		BusyIndicator.showWhile(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getDisplay(), runner);
		XMLRequest xml = runner.getXml();
		// A null reply leaves the table empty and the count text unchanged.
		if (xml != null) {
    	Element element = xml.getRoot();
 		// Replies whose errorlevel is not the broken-pipe value are parsed normally. A broken-pipe
 		// reply instead shows msg and reason with each '+' turned into a space.
 		if (!element.getAttribute("errorlevel").equalsIgnoreCase(FMXMLConstants.BROKEN_PIPE))
 		{
			NodeList nodes = element.getElementsByTagName("DataSetInfo");
			NodeList messages = element.getElementsByTagName("Message");
			NodeList retCode = element.getElementsByTagName("ReturnCode");
	    	String message = "";
	    	// With no DataSetInfo elements, all Message texts are joined with no separator and
	    	// shown with the first ReturnCode in an error dialog.
	    	if (nodes.getLength()==0) {
				for (int i = 0; i < messages.getLength(); i++) {
			    	Node msgNode = messages.item(i);
			    	Element msgElement = (Element) msgNode;
			    	message = message + getTagValue ("Message", msgElement);
		    	}
				Node rcNode = retCode.item(0);
    	    	Element rcElement = (Element) rcNode;
    	    	String returnCode = getTagValue("ReturnCode", rcElement);
    	    	TT_ErrorDialog.openError(null, "Error", "Return Code: " + returnCode, new Throwable (message));
    	    	numberOfDS.setText("No data sets returned.");
    			numberOfDS.setEnabled(true);
    			return;
	    	}
			// Each DataSetInfo attribute maps to one FileMasterDataset property; a missing
			// attribute yields an empty string from getAttribute.
			for (int i = 0; i < nodes.getLength(); i++) {
		    	Element e = (Element) nodes.item(i);
		    	FileMasterDataset dataset2 = new FileMasterDataset(null);
		    	dataset2.setName    (e.getAttribute("dsname")); //$NON-NLS-1$
		    	dataset2.setFileType(e.getAttribute("fileType")); //$NON-NLS-1$
		    	dataset2.setVolume(e.getAttribute("volser")); //$NON-NLS-1$
		    	dataset2.setDSLength(DSLength);
		    	dataset2.setDsOrg(e.getAttribute("dsorgStr")); //$NON-NLS-1$
		    	dataset2.setLrecl(e.getAttribute("lrecl")); //$NON-NLS-1$
		    	dataset2.setBlksize(e.getAttribute("blksize")); //$NON-NLS-1$
		    	dataset2.setRecfm(e.getAttribute("recfm")); //$NON-NLS-1$
		    	dataset2.setTracks(e.getAttribute("tracks")); //$NON-NLS-1$
		    	dataset2.setExtents(e.getAttribute("extents")); //$NON-NLS-1$
		    	dataset2.setDateCreated(e.getAttribute("dateCreated")); //$NON-NLS-1$
		    	dataset2.setDateReferenced(e.getAttribute("dateReferenced")); //$NON-NLS-1$
			   	fmdsList.add(dataset2);
		    }
			viewer.setInput(fmdsList.toArray(new FileMasterDataset[fmdsList.size()] ));
			viewer.refresh ();
	    	// One result gives "1 data set returned."; any other count uses the plural.
	    	if (nodes.getLength()==1) {
	    	numberOfDS.setText(String.valueOf(nodes.getLength()) + " data set returned.");
	    	} else
	    	{numberOfDS.setText(String.valueOf(nodes.getLength()) + " data sets returned.");
	    	}
			numberOfDS.setEnabled(true);
 		} else {
 	    	TT_ErrorDialog.openError(null, "Error", "Return Code: " + element.getAttribute("errorlevel"), new Throwable (element.getAttribute("msg").replace("+", " ") + ". " + element.getAttribute("reason").replace("+", " ")));
 	    	numberOfDS.setText("No data sets returned.");
 			numberOfDS.setEnabled(true);
 			return;
 		}
	}

  }


	/**
	 * Returns the value of the element's first child node, which for a text-only element is its
	 * text; the tag argument plays no part.
	 */
	private static String getTagValue(String sTag, Element eElement) {
		NodeList nlList= eElement.getChildNodes();
        Node nValue = nlList.item(0);
		return nValue.getNodeValue();
	}

	/**
	 * Strips the first and last characters from the selection's string form, so a single selection
	 * shown as [X] yields X. Only the first non-null calling page receives it.
	 */
	public boolean doFinish() {
		if (copyPDSFromWizardPage!= null) {
			copyPDSFromWizardPage.insertDSNToField(viewer.getSelection().toString().substring(1, viewer.getSelection().toString().length()-1));
	    } else if (printUtilityWizardPageTwo!= null) {
	    	printUtilityWizardPageTwo.insertDSNToField(viewer.getSelection().toString().substring(1, viewer.getSelection().toString().length()-1));
    	} else if (importSelCritWizardPage!= null) {
	    	importSelCritWizardPage.setDSNCombo(viewer.getSelection().toString().substring(1, viewer.getSelection().toString().length()-1));
	    } else if (allocateNewDataSetWizardPage1!= null) {
	    	allocateNewDataSetWizardPage1.insertDSNToField(viewer.getSelection().toString().substring(1, viewer.getSelection().toString().length()-1));
	    } else if (allocateNewVSAMDataSetWizardPage1!= null) {
	    	allocateNewVSAMDataSetWizardPage1.insertDSNToField(viewer.getSelection().toString().substring(1, viewer.getSelection().toString().length()-1));
	    } else if (configureSettingsWizardPage!= null) {
	    	configureSettingsWizardPage.setField(viewer.getSelection().toString().substring(1, viewer.getSelection().toString().length()-1));
	    }
		// Fires a Selection event on the shared button so code listening on dsnValue learns that a
		// data set was chosen.
		dsnValue.notifyListeners(SWT.Selection, new Event());
		return true;
	}

	/**
	 * Static access to the most recently created page's viewer, returning the element at the
	 * table's current selection index.
	 */
	public static FileMasterDataset getSelectedDSN() {
		return (FileMasterDataset) viewer.getElementAt(viewer.getTable().getSelectionIndex());
	}
}
