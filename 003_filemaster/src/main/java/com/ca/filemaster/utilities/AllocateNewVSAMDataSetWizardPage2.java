/*
 * Builds the last page of a VSAM allocation wizard: a 13-row table of allocation parameters, each
 * row with an editable data cell and index cell, checked against the file type chosen on the
 * preceding AllocateNewVSAMDataSetWizardPage1. createControl builds the table, and getCellEditData
 * places one Text per cell (a Combo for the unit row) and registers the page as ModifyListener, so
 * every edit reruns isPageComplete through modifyText. doFinish copies page 1's names, volumes,
 * SMS classes and options, plus the map from allocParms, into the shared FMPVSAMDataset. It then
 * runs RunGetCreateFile under a busy cursor and reports the XML response in dialogs or the reports
 * view. Methods that touch the cells, such as setIndexNeeded, setModelParameters and allocParms,
 * need createControl to have run first, because the cell arrays hold nulls until then.
 */
package com.ca.filemaster.utilities;

import com.ca.filemaster.ConfigureSettingsWizardPageOne;
import com.ca.filemaster.common.FMPVSAMDataset;
import com.ca.filemaster.common.FileMasterDataset;
import com.ca.filemaster.common.FileMasterServer;
import com.ca.filemaster.runners.RunGetCreateFile;
import com.ca.filemaster.ui.wizards.AllocateDatasetWizardPage1;
import com.ca.filemaster.utility.copy.CopyPDSToWizardPage;
import com.ca.filemaster.utility.copy.CopySeqToWizardPage;
import com.ca.filemaster.utility.copy.CopyVSAMFromWizardPage;
import com.ca.filemaster.utility.copy.CopyVSAMToWizardPage;
import com.ca.filemaster.utility.print.PrintUtilityWizardPageThree;
import com.ca.filemaster.views.report.ReportView;
import com.ca.testingtools.common.XMLRequest;
import com.ca.testingtools.ui.dialogs.TT_ErrorDialog;
import com.ca.testingtools.ui.verifyDigit;
import com.ca.testingtools.ui.verifytoUpperCase;
import org.eclipse.jface.wizard.WizardDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class AllocateNewVSAMDataSetWizardPage2 extends WizardPage implements ModifyListener, SelectionListener {
	static final String cacopyright = "Copyright \u00a9 2011 Example Corp";
	TableViewer viewer;
	private Composite container;
	/**
	 * Column positions in the table: parameter names, data cells and index cells. createColumns
	 * picks a label provider by them, and getCellEditData puts editors in columns 1 and 2, which
	 * match DATA and INDEX.
	 */
	private static final int PARAMETER =0;
	private static final int DATA =1;
	private static final int INDEX =2;
	/**
	 * One TableEditor per row for each editable column, 13 rows in all, filled by getCellEditData.
	 */
	TableEditor[] dataEditor = new TableEditor[13]; 
	TableEditor[] indexEditor = new TableEditor[13];
	/**
	 * Cell widgets per row, indexed by the row constants below. Each slot holds a Text except
	 * UNIT, which holds a read-only Combo, so every use casts according to the row. The slots stay
	 * null until getCellEditData runs.
	 */
	Object[] dataText = new Object[13];
	Object[] indexText = new Object[13];
	
	private Button noneRadio;
	private Button permRadio;
	private Button expirationRadio;
	private DateTime dateTime;
	private Text ClusterLabelData;
	
	//-------------------------------------------------------------------------------
	// Constants for Parameter Indexes.
	//-------------------------------------------------------------------------------
	public static final int CISIZE = 0;
	public static final int UNIT = 1;
	public static final int PRIMARY = 2;
	public static final int SECONDARY = 3;
	public static final int KEYPOSITION = 4;
	public static final int KEYLENGTH    = 5;
	public static final int AVGRECORDSIZE  = 6;
	public static final int MAXRECORDSIZE  = 7;
	public static final int OWNERID  = 8;
	public static final int PERCENTFREECICA  = 9;
	public static final int SHAREOPTIONSCR  = 10;
	public static final int SHAREOPTIONSCS  = 11;
	public static final int BUFFERSPACE = 12;
	/**
	 * The row constants above follow the order of the labels added in createViewer, so CISIZE is
	 * table row 0 and BUFFERSPACE is row 12. The name is shown read-only at the top of the page
	 * and can change through updateDataSet.
	 */
	private String DatasetName = "";
	/**
	 * Decides whether the index CI size, unit, primary and secondary cells are enabled.
	 * setIndexNeeded changes it and reapplies the state, and isPageComplete checks the index
	 * free-space value only while it is true.
	 */
	private boolean indexNeeded = true;
	private final String CONTEXT_HELP_ID = "com.ca.filemaster.help.allocateNewVSAMDataSetWizardPageTwo"; //$NON-NLS-1$
	/**
	 * Row labels used as the table input; getCellEditData reads rows 0 to 12 by position, so the
	 * list must keep this order and count.
	 */
	ArrayList<String> parameters = new ArrayList<String>();
	/**
	 * Request object built up across calls: the volume setters fill it before finish, and doFinish
	 * adds page 1's values and the allocation map before sending it to the server.
	 */
	FMPVSAMDataset vsamDSN = new FMPVSAMDataset(null);  
	private FileMasterServer server;
	/**
	 * Attribute read from the CreateFileResponse element by doFinish; it is null until then, or
	 * when the response has no such element.
	 */
	private String programReturnCode;

	/**
	 * Constructor for AllocateNewVSAMDataSetWizardPage2.
	 */
	public AllocateNewVSAMDataSetWizardPage2(FileMasterServer server, String datasetName) {
		super("allocateNewVSAMDataSetWizardPage2"); //$NON-NLS-1$
		setTitle("Allocate VSAM Data Set (Page 2 of 2)");
		setDescription("New data set allocation parameters");
		// Only stored here, because the widgets don't exist yet; createControl shows it in the
		// cluster field.
		DatasetName = datasetName;
		this.server = server;
	}

	/**
	 * Create contents of the wizard.
	 * @param parent
	 */
	public void createControl(Composite parent) {
		container = new Composite(parent, SWT.NONE);
		final GridLayout container_layout = new GridLayout(1, false);
		container.setLayout(container_layout);
		
		// Two-column row holding the Cluster label and the read-only name field.
		final Composite cluster_composite = new Composite(container, SWT.NONE);
		cluster_composite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		final GridLayout cluster_layout = new GridLayout(2, false);
		cluster_composite.setLayout(cluster_layout);
				
		final Label ClusterLabel = new Label(cluster_composite, SWT.NONE);
		final GridData gd_clusterLabel = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		ClusterLabel.setLayoutData(gd_clusterLabel);
		ClusterLabel.setText("  Cluster:                   ");
		
		ClusterLabelData = new Text(cluster_composite, SWT.READ_ONLY);
		final GridData gd_clusterLabelData = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		ClusterLabelData.setLayoutData(gd_clusterLabelData);
		ClusterLabelData.setText(DatasetName);
		
		final Composite allocation_composite = new Composite(container, SWT.NONE);
		allocation_composite.setLayout(new GridLayout(1, false));
		final Group allocationGroup = new Group(container, SWT.NONE);
		allocationGroup.setLayout(new GridLayout(1,false));
		allocationGroup.setSize(allocationGroup.computeSize(-1,-1));
		allocationGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
		allocationGroup.setText("Allocation");
		allocationGroup.setSize(allocationGroup.computeSize(-1,-1));
		// createViewer also calls getCellEditData, so every cell widget exists from this point on.
		createViewer(allocationGroup);
		setControl(container);
		// The shell is resized to the preferred size of the finished page, so the 320-pixel table
		// height set in createViewer fits without clipping.
		Point size = getShell().computeSize(-1,-1);
		getShell().setSize(size);
		//set the context sensitive help ID
		PlatformUI.
		getWorkbench().
		getHelpSystem().
		setHelp(container, CONTEXT_HELP_ID);
		
		// When opened from the VSAM copy wizard, use the source data set as the model
		if (getShell().getParent().getData() instanceof WizardDialog) {
			// The parent shell's data is the dialog that opened this wizard. When that dialog's
			// current page follows a CopyVSAMFromWizardPage, the copy source is handed to page 1
			// as the model data set.
			IWizardPage page = ((WizardDialog)getShell().getParent().getData()).getCurrentPage().getPreviousPage();
			if (page instanceof CopyVSAMFromWizardPage) {
				((AllocateNewVSAMDataSetWizardPage1)getPreviousPage()).setModelParameters(((CopyVSAMFromWizardPage)page).getFromDataSet());
			}
		}		
	}

	private void createViewer(Composite parent) {

		// Rows are never edited through the viewer itself; input goes through the Text and Combo
		// controls that getCellEditData lays over columns 1 and 2.
		viewer = new TableViewer(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER | SWT.FULL_SELECTION);
		 viewer.getTable().setLinesVisible(true);
		 viewer.getTable().setHeaderVisible(true);

		 GridData gd_table = new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1);
		 gd_table.heightHint = 320;
		 gd_table.widthHint = 534;
		 viewer.getTable().setLayoutData(gd_table);
		 createColumns(parent, viewer);
		 
		 	// Add the rows.
           parameters.add("CI size");
           parameters.add("Unit");
           parameters.add("Primary");
           parameters.add("Secondary");
           parameters.add("Key position");
           parameters.add("Key length");
           parameters.add("Avg record size");
           parameters.add("Max record size");
           parameters.add("Owner ID");
           parameters.add("Percent free CI and CA");
           parameters.add("Share options crossregion");
           parameters.add("Share options crosssystem");
           parameters.add("Buffer space");
           // ArrayContentProvider turns the 13 labels into 13 table rows. getCellEditData then
           // fetches those rows by index, so it must run after setInput.
           viewer.setContentProvider(new ArrayContentProvider());
           viewer.setInput(parameters.toArray());
           getCellEditData();
	}
	  private void createColumns(final Composite parent, final TableViewer viewer2) {
		    String[] titles = { "Parameter", "Data", "Index" };
		    int[] bounds = { 300, 100, 100, 50 };
		    Table table = viewer.getTable(); 
		    for (int i = 0; i < titles.length; i++) {
		      final TableViewerColumn tableColumn = new TableViewerColumn(viewer, bounds[i]);
		      // Each column gets its own label provider, chosen by the PARAMETER, DATA and INDEX
		      // constants.
		      switch (i) {
				case PARAMETER:
					tableColumn.setLabelProvider(new ParameterLabelProvider());
				break;
				case DATA:
					tableColumn.setLabelProvider(new DataLabelProvider());
				break;
				case INDEX:
					tableColumn.setLabelProvider(new IndexLabelProvider());
				break;
				}
		      tableColumn.getColumn().setText(titles[i]);
		      tableColumn.getColumn().setWidth(bounds[i]);
		      table.setSortDirection(SWT.DOWN);
		    }
		    
		  }	  
	  public TableViewer getViewer() {
		    return viewer;
		  }
	// this is for the finish button 
	// need to check if required parameters are entered 
	@Override
	public boolean isPageComplete() {
		// Walks the rows in index order and returns false at the first failing check, leaving that
		// row's message shown. The UNIT, SECONDARY, OWNERID and BUFFERSPACE rows have no case and
		// are never checked. Because of this order, a CI size error hides a later key-length error
		// until the CI size is filled in.
		for (int count=0; count<dataText.length; count++) {
			switch (count) {
				case CISIZE:
					// Before getCellEditData runs, the cells are null, so the page reports
					// incomplete without showing a message.
					if (dataText[count] == null) return false;
					if (((Text)dataText[count]).getText().isEmpty()) {
						setErrorMessage("Data CI Size is empty");
						return false;
					}
					if (indexText == null) return false;	
					if (indexText.length == 0) {
						return false;
					}	
					// Index CI size is required only for file type K; for any other type an empty
					// index cell passes.
					if (((Text)indexText[count]).getText().isEmpty() && 
							((((AllocateNewVSAMDataSetWizardPage1)getPreviousPage()).getVSAMFileType().equals("K")) 
								)) {
						setErrorMessage("Index CI Size is empty");
						return false;
					}
					setErrorMessage(null);
				break;
				case PRIMARY:
					// Primary data space is required for types K, E, R and L, while the index
					// primary is required only for K.
					if ( ((Text)dataText[count]).getText().isEmpty() && 
							(
							(((AllocateNewVSAMDataSetWizardPage1)getPreviousPage()).getVSAMFileType().equals("K")) ||
							(((AllocateNewVSAMDataSetWizardPage1)getPreviousPage()).getVSAMFileType().equals("E")) || 
							(((AllocateNewVSAMDataSetWizardPage1)getPreviousPage()).getVSAMFileType().equals("R")) ||
							(((AllocateNewVSAMDataSetWizardPage1)getPreviousPage()).getVSAMFileType().equals("L"))))
					    {
						setErrorMessage("Primary Data is empty");
						return false;
					}
					else setErrorMessage(null);
					if ( ((Text)indexText[count]).getText().isEmpty() && 
							(((AllocateNewVSAMDataSetWizardPage1)getPreviousPage()).getVSAMFileType().equals("K"))) {
						setErrorMessage("Primary Index is empty");
						return false;
					}	
					if (indexText == null) return false;	
					if (indexText.length == 0) {
						return false;
					}			
					setErrorMessage(null);			
				break;
				case KEYPOSITION:
					// Key position is required only for type K; other types may leave it empty.
					if (((Text)dataText[count]).getText().isEmpty() &&
						((AllocateNewVSAMDataSetWizardPage1)getPreviousPage()).getVSAMFileType().equals("K") ) {
						setErrorMessage("Key Position is missing");
						return false;
					}
					setErrorMessage(null);
				break;
				case KEYLENGTH:
					// Key length rules live in VerifyKeyLength, which sets its own error message.
					if (!VerifyKeyLength()) return false;
				break;
				case AVGRECORDSIZE:
					// Average record size is required for types K, E and R.
					if (((Text)dataText[count]).getText().isEmpty() && 
							(((AllocateNewVSAMDataSetWizardPage1)getPreviousPage()).getVSAMFileType().equals("K") ||
							 ((AllocateNewVSAMDataSetWizardPage1)getPreviousPage()).getVSAMFileType().equals("E") ||
							 ((AllocateNewVSAMDataSetWizardPage1)getPreviousPage()).getVSAMFileType().equals("R"))) {
						setErrorMessage("Average Record Size Data is missing");
						return false;
					}
					// For type R this check also drives page 1: different average and maximum
					// texts turn its index on, and equal texts turn it off. The comparison is on
					// the text, so 80 against 120 enables the index, 100 against 100 disables it,
					// and 080 against 80 counts as different.
					if (((AllocateNewVSAMDataSetWizardPage1)getPreviousPage()).getVSAMFileType().equalsIgnoreCase("R")) {
						if (!((Text)dataText[count]).getText().equalsIgnoreCase(((Text)dataText[MAXRECORDSIZE]).getText())) {
							((AllocateNewVSAMDataSetWizardPage1)getPreviousPage()).indexEnabled(true);
						} else 
							((AllocateNewVSAMDataSetWizardPage1)getPreviousPage()).indexEnabled(false);
					}					
					setErrorMessage(null);
				break;
				case MAXRECORDSIZE:
					if (((Text)dataText[count]).getText().isEmpty() && 
							(((AllocateNewVSAMDataSetWizardPage1)getPreviousPage()).getVSAMFileType().equals("K") ||
							 ((AllocateNewVSAMDataSetWizardPage1)getPreviousPage()).getVSAMFileType().equals("E") ||
							 ((AllocateNewVSAMDataSetWizardPage1)getPreviousPage()).getVSAMFileType().equals("R"))) {
						setErrorMessage("Max Record Size Data is missing");
						return false;
					}
					// Same type R rule as the average row, checked from the maximum side, so an
					// edit to either cell updates page 1.
					if (((AllocateNewVSAMDataSetWizardPage1)getPreviousPage()).getVSAMFileType().equalsIgnoreCase("R")) {
						if (!((Text)dataText[count]).getText().equalsIgnoreCase(((Text)dataText[AVGRECORDSIZE]).getText())) {
							((AllocateNewVSAMDataSetWizardPage1)getPreviousPage()).indexEnabled(true);
						} else 
							((AllocateNewVSAMDataSetWizardPage1)getPreviousPage()).indexEnabled(false);
					}					
					setErrorMessage(null);
				break;
				case PERCENTFREECICA:
					// The text limit of three characters keeps values at most 999. Here 99 passes
					// while 100 and above fail. The index value is checked only while an index is
					// needed.
					if(!((Text)dataText[count]).getText().isEmpty() ) {
						if (Integer.valueOf(((Text)dataText[count]).getText()).intValue() >= 100) {
							setErrorMessage("Percent Free CI And CA data should be less than 100");
							return false;
						}
					}
					if (!((Text)indexText[count]).getText().isEmpty() && indexNeeded) {
						if (Integer.valueOf(((Text)indexText[count]).getText()).intValue() >= 100) {
							setErrorMessage("Percent Free CI And CA index should be less than 100");
							return false;
						}
					}					
					setErrorMessage(null);
					break;
				case SHAREOPTIONSCR:
					// Both share options are required for types K, E, R and L, and only their data
					// cells take input.
					if (((Text)dataText[count]).getText().isEmpty() &&
							(((AllocateNewVSAMDataSetWizardPage1)getPreviousPage()).getVSAMFileType().equals("K") ||
							 ((AllocateNewVSAMDataSetWizardPage1)getPreviousPage()).getVSAMFileType().equals("E") ||
							 ((AllocateNewVSAMDataSetWizardPage1)getPreviousPage()).getVSAMFileType().equals("R") ||
							 ((AllocateNewVSAMDataSetWizardPage1)getPreviousPage()).getVSAMFileType().equals("L"))) {
						setErrorMessage("Share options crossregion is missing");
						return false;
					}
					setErrorMessage(null);
					break;
				case SHAREOPTIONSCS:
					if (((Text)dataText[count]).getText().isEmpty() &&
						(((AllocateNewVSAMDataSetWizardPage1)getPreviousPage()).getVSAMFileType().equals("K") ||
								 ((AllocateNewVSAMDataSetWizardPage1)getPreviousPage()).getVSAMFileType().equals("E") ||
								 ((AllocateNewVSAMDataSetWizardPage1)getPreviousPage()).getVSAMFileType().equals("R") ||
								 ((AllocateNewVSAMDataSetWizardPage1)getPreviousPage()).getVSAMFileType().equals("L"))) {
						setErrorMessage("Share options crosssystem is missing");
						return false;						
					}
					setErrorMessage(null);
					break;					
			}
			
		}	
		// Every checked row passed, so any message left by an earlier run is cleared.
		setErrorMessage(null);
		return true;
	}
	/**
	 * Needs the 13 rows from createViewer. For each row it creates a data cell and an index cell
	 * and lets a helper set limits, filters, enabled state and listeners. It then pins both cells
	 * over columns 1 and 2 with TableEditors.
	 */
	public void getCellEditData() {
		//-------------------------------------------------------------------------------
		// Modify the UI to accept data for each Field.
		//-------------------------------------------------------------------------------
		TableItem item;
		for (int i = 0; i <13; i++) {
			item = viewer.getTable().getItem(i);
			dataEditor [i] = new TableEditor(viewer.getTable());
			indexEditor[i] = new TableEditor(viewer.getTable());
			// Text is the default cell. The UNIT row replaces both with Combos below, and the
			// helper methods expect these Text cells to be in place already.
			dataText[i] = new Text(viewer.getTable(), SWT.BORDER);
			indexText[i] = new Text(viewer.getTable(), SWT.BORDER);
			
			switch (i) {
			case CISIZE:
				((Text)dataText[CISIZE]).addVerifyListener(new verifyDigit(true));
				((Text)indexText[CISIZE]).addVerifyListener(new verifyDigit(true));
				verifyCISIZE();
				break;
			case UNIT:
				// Unit choices are read-only lists that start on Tracks; allocParms sends the
				// selected label text as it stands.
				dataText[i] = new Combo(viewer.getTable(), SWT.BORDER | SWT.READ_ONLY);
				indexText[i]= new Combo(viewer.getTable(), SWT.BORDER | SWT.READ_ONLY);																
				((Combo)dataText[i]).setItems(new String[]{"Tracks","Cylinders","Records","Kilobytes","Megabytes"});
				((Combo)dataText[i]).select(0);
				((Combo)dataText[i]).addModifyListener(this);
				((Combo)indexText[i]).setItems(new String[]{"Tracks","Cylinders","Records","Kilobytes","Megabytes"});						
				((Combo)indexText[i]).select(0);
				((Combo)indexText[i]).addModifyListener(this);						
				break;
			case PRIMARY:
				verifyPrimaryAlloc();
				break;
			case SECONDARY:
				verifySecondaryAlloc();
				break;
			case KEYPOSITION:
				verifyKeyPosition();
				break;
			// Only the data side takes a key length, limited to five characters; the index cell is
			// disabled.
			case KEYLENGTH:
				((Text)dataText[KEYLENGTH]).addVerifyListener(new verifyDigit(false));
				((Text)dataText[KEYLENGTH]).setTextLimit(5);
				((Text)dataText[KEYLENGTH]).setText("");
				((Text)dataText[i]).addModifyListener(this);
				((Text)indexText[i]).setEnabled(false);
				break;
			case AVGRECORDSIZE:
				verifyAvgRecordSize();
				break;
			case MAXRECORDSIZE:
				verifyMaxRecordSize();
				break;
			case OWNERID:
				verifyOwnerID();
				break;
			case PERCENTFREECICA:
				verifyPercentFreeCIandCA();
				break;
			case SHAREOPTIONSCR:
				((Text)indexText[SHAREOPTIONSCR]).setEnabled(false);
				verifyShareOptionsRegion(SHAREOPTIONSCR);
				break;
			case SHAREOPTIONSCS:
				((Text)indexText[SHAREOPTIONSCS]).setEnabled(false);
				verifyShareOptionsSystem(SHAREOPTIONSCS);
				break;
			case BUFFERSPACE:
				verifyBufferSpace();				
				break;
			default:
				((Text)dataText[i]).addModifyListener(this);
				((Text)indexText[i]).addModifyListener(this);						
				break;
			}
			// grabHorizontal stretches each cell to its column's width; the minimum sizes come
			// from the control's current size.
			dataEditor[i].grabHorizontal = true;
			                               
			dataEditor[i].minimumHeight = ((Control)dataText[i]).getSize().y;
			// We also need to set the minimumWidth here.
			dataEditor[i].minimumWidth = ((Control)dataText[i]).getSize().x;
			indexEditor[i].grabHorizontal = true;
			indexEditor[i].minimumHeight = ((Control)indexText[i]).getSize().y;
			indexEditor[i].minimumWidth = ((Control)indexText[i]).getSize().x;			
			// The editor binds the control to this row's data and index columns, so the control
			// moves with the row.
			dataEditor[i].setEditor((Control)dataText[i], item, 1);
			indexEditor[i].setEditor((Control)indexText[i], item, 2);
		}

	}
	/**
	 * Owner ID is data-only, at most eight characters, and passes through a verifytoUpperCase
	 * listener on every edit.
	 */
	private void verifyOwnerID() {
		((Text)indexText[OWNERID]).setEnabled(false);
		((Text)dataText[OWNERID]).setTextLimit(8);
		((Text)indexText[OWNERID]).setEnabled(false);
		((Text)dataText[OWNERID]).setText("");
		((Text)dataText[OWNERID]).addModifyListener(this);
		((Text)dataText[OWNERID]).addVerifyListener(new verifytoUpperCase());
	}
	/**
	 * Accepts one character from 1 to 4. The empty-text early return lets deletions through, while
	 * typing 5 sets doit to false, so the cell keeps its old text.
	 */
	private void verifyShareOptionsRegion(int i) {			
		((Text)dataText[i]).setText("");
		((Text)dataText[i]).setTextLimit(1);
		((Text)dataText[i]).addVerifyListener(new VerifyListener() {
			public void verifyText(VerifyEvent e) {
				// An earlier listener in the chain may already have vetoed the edit, and that veto
				// is kept.
				if (!e.doit) return;
				if (e.text.length() == 0) {
					return;
				} else {
					Pattern p = Pattern.compile("[1-4]{0,1}");
					Matcher m = p.matcher(e.text);
					e.doit = m.matches();
				}
			}
		});
		((Text)dataText[i]).addModifyListener(this);
	}
	/**
	 * Same as the crossregion cell, but only 3 or 4 is accepted, so typing 1 is dropped.
	 */
	private void verifyShareOptionsSystem(int i) {			
		((Text)dataText[i]).setText("");
		((Text)dataText[i]).setTextLimit(1);
		((Text)dataText[i]).addVerifyListener(new VerifyListener() {
			public void verifyText(VerifyEvent e) {
				if (!e.doit) return;
				if (e.text.length() == 0) {
					return;
				} else {
					Pattern p = Pattern.compile("[3-4]{0,1}");
					Matcher m = p.matcher(e.text);
					e.doit = m.matches();
				}
			}
		});
		((Text)dataText[i]).addModifyListener(this);
	}
	/**
	 * Buffer space is data-only, at most seven characters, and is not checked in isPageComplete.
	 */
	private void verifyBufferSpace() {
		((Text)dataText[BUFFERSPACE]).setTextLimit(7);
		((Text)indexText[BUFFERSPACE]).setEnabled(false);
		((Text)dataText[BUFFERSPACE]).setText("");				
		((Text)dataText[BUFFERSPACE]).addVerifyListener(new verifyDigit(false));
		((Text)dataText[BUFFERSPACE]).addModifyListener(this);
	}

	/**
	 * Maximum record size is data-only and at most six characters; isPageComplete compares it with
	 * the average for type R.
	 */
	private void verifyMaxRecordSize() {
		((Text)dataText[MAXRECORDSIZE]).setTextLimit(6);
		((Text)indexText[MAXRECORDSIZE]).setEnabled(false);
		((Text)dataText[MAXRECORDSIZE]).setText("");				
		((Text)dataText[MAXRECORDSIZE]).addVerifyListener(new verifyDigit(false));
		((Text)dataText[MAXRECORDSIZE]).addModifyListener(this);
	}
	/**
	 * Average record size is data-only and at most six characters; VerifyKeyLength uses it as the
	 * upper bound for the key length.
	 */
	private void verifyAvgRecordSize() {
		((Text)dataText[AVGRECORDSIZE]).setTextLimit(6);
		((Text)indexText[AVGRECORDSIZE]).setEnabled(false);
		((Text)dataText[AVGRECORDSIZE]).setText("");				
		((Text)dataText[AVGRECORDSIZE]).addVerifyListener(new verifyDigit(false));
		((Text)dataText[AVGRECORDSIZE]).addModifyListener(this);
	}
	/**
	 * Limits and digit filters are added only while the limit still equals Text.LIMIT-1. Once the
	 * limit is set to 6, the check fails, so later calls from setIndexNeeded add no more filters.
	 * The modify listeners are added on every call, so callers must remove them first, as
	 * setIndexNeeded does.
	 */
	private void verifySecondaryAlloc() {
		if (((Text)dataText[SECONDARY]).getTextLimit()== Text.LIMIT-1) {
			((Text)dataText[SECONDARY]).setTextLimit(6);
				((Text)dataText[SECONDARY]).addVerifyListener(new verifyDigit(false));
			((Text)indexText[SECONDARY]).setTextLimit(6);
			((Text)indexText[SECONDARY]).addVerifyListener(new verifyDigit(false));
		}
		if(!indexNeeded) ((Text)indexText[SECONDARY]).setEnabled(false);
		else ((Text)indexText[SECONDARY]).setEnabled(true);
		((Text)dataText[SECONDARY]).addModifyListener(this);
		((Text)indexText[SECONDARY]).addModifyListener(this);
	}
	/**
	 * Same pattern as verifySecondaryAlloc: a limit of six characters for both cells, and an index
	 * cell that follows indexNeeded.
	 */
	private void verifyPrimaryAlloc() {
		if (((Text)dataText[PRIMARY]).getTextLimit()== Text.LIMIT-1) {
			((Text)dataText[PRIMARY]).setTextLimit(6);
			((Text)dataText[PRIMARY]).addVerifyListener(new verifyDigit(false));
			((Text)indexText[PRIMARY]).setTextLimit(6);
			((Text)indexText[PRIMARY]).addVerifyListener(new verifyDigit(false));
		}
		if(!indexNeeded) ((Text)indexText[PRIMARY]).setEnabled(false);
		else ((Text)indexText[PRIMARY]).setEnabled(true);
		((Text)dataText[PRIMARY]).addModifyListener(this);
		((Text)indexText[PRIMARY]).addModifyListener(this);
	}

	/**
	 * Key position is data-only, at most five characters, and required only for type K.
	 */
	private void verifyKeyPosition() {
		((Text)dataText[KEYPOSITION]).setTextLimit(5);
		((Text)indexText[KEYPOSITION]).setEnabled(false);
		((Text)dataText[KEYPOSITION]).setText("");				
		((Text)dataText[KEYPOSITION]).addVerifyListener(new verifyDigit(false));
		((Text)dataText[KEYPOSITION]).addModifyListener(this);
	}
	
	/**
	 * Every cell edit revalidates the whole page, which refreshes the error message and, for type
	 * R, may toggle the index on page 1.
	 */
	public void modifyText(ModifyEvent e) {		
		setPageComplete(isPageComplete());		
	}
	/**
	 * getCellEditData creates both cells before calling this, so the null branches build cells
	 * only for an empty slot. The index cell follows indexNeeded. The modify listeners are added
	 * on every call, and setIndexNeeded removes them beforehand so the page stays registered once.
	 */
	private void verifyCISIZE() {
		if ((Text)dataText[CISIZE]==null) {
			dataText[CISIZE] = new Text(viewer.getTable(), SWT.BORDER);
			((Text)dataText[CISIZE]).setTextLimit(5);
			((Text)dataText[CISIZE]).addVerifyListener(new verifyDigit(false));
		}
		if ((Text)indexText[CISIZE]==null) {
			indexText[CISIZE] = new Text(viewer.getTable(), SWT.BORDER);
			((Text)indexText[CISIZE]).setTextLimit(5);
			((Text)indexText[CISIZE]).addVerifyListener(new verifyDigit(false));
		}
		if(!indexNeeded) ((Text)indexText[CISIZE]).setEnabled(false);
		else ((Text)indexText[CISIZE]).setEnabled(true);
		
		((Text)dataText[CISIZE]).addModifyListener(this);
		((Text)indexText[CISIZE]).addModifyListener(this);
	}
    /**
     * Both free-space cells allow up to three characters; isPageComplete enforces the limit of
     * less than 100.
     */
    private void verifyPercentFreeCIandCA() {
       ((Text)dataText[PERCENTFREECICA]).setTextLimit(3);
	 ((Text)dataText[PERCENTFREECICA]).addVerifyListener(new verifyDigit(false));
       ((Text)indexText[PERCENTFREECICA]).setTextLimit(3);
       ((Text)indexText[PERCENTFREECICA]).addVerifyListener(new verifyDigit(false));
       ((Text)dataText[PERCENTFREECICA]).addModifyListener(this);
       ((Text)indexText[PERCENTFREECICA]).addModifyListener(this);
    }
    /**
     * Returns false with a message in three cases: the key length exceeds a non-empty average
     * record size (key 12 with average 10 fails, 10 with 10 passes), it is 0 for type K, or it is
     * empty for type K. Other types may leave it empty or 0.
     */
    private boolean VerifyKeyLength() {
    	if (!((Text)dataText[KEYLENGTH]).getText().isEmpty()) {    		
    		// The parse runs only after the empty check above, since Integer.valueOf throws on an
    		// empty string.
    		int keylengthValD =Integer.valueOf(((Text)dataText[KEYLENGTH]).getText());
    		if(!((Text)dataText[AVGRECORDSIZE]).getText().isEmpty()) {    			
    			if(keylengthValD >Integer.valueOf(((Text)dataText[AVGRECORDSIZE]).getText()).intValue()) {
    				setErrorMessage("Key Length cannot be greater than the Avg record size");
    				return false;  
    			}
    		}
    		if(keylengthValD ==0) {    			
    			if(((AllocateNewVSAMDataSetWizardPage1)getPreviousPage()).getVSAMFileType().equals("K"))  {
    			setErrorMessage("Key Length cannot be 0");
				return false;
    			}
    		}    		
    	}
    	if (((Text)dataText[KEYLENGTH]).getText().isEmpty()&&((AllocateNewVSAMDataSetWizardPage1)getPreviousPage()).getVSAMFileType().equals("K")) {
        	setErrorMessage("Invalid Key Length");
    		return false;
    	}
    	setErrorMessage(null);
        return true;
    }
	/**
	 * Reads each cell's current text under the key names the request uses. Index keys appear only
	 * for rows with an index cell, and ShareOptionsIndex takes the crosssystem value from the data
	 * column. Empty cells give empty strings rather than missing keys.
	 */
	public HashMap<String, Object> allocParms() {
		HashMap<String, Object> allocParms = new HashMap<String, Object>();	
		allocParms.put("CISizeData", ((Text)dataText[CISIZE]).getText());
		allocParms.put("CISizeIndex", ((Text)indexText[CISIZE]).getText());
		allocParms.put("UnitData", ((Combo)dataText[UNIT]).getText());
		allocParms.put("UnitIndex", ((Combo)indexText[UNIT]).getText());
		allocParms.put("PrimaryData", ((Text)dataText[PRIMARY]).getText());
		allocParms.put("PrimaryIndex", ((Text)indexText[PRIMARY]).getText());
		allocParms.put("SecondaryData", ((Text)dataText[SECONDARY]).getText());
		allocParms.put("SecondaryIndex", ((Text)indexText[SECONDARY]).getText());
		allocParms.put("KeyPositionData", ((Text)dataText[KEYPOSITION]).getText());
		allocParms.put("KeyLengthData", ((Text)dataText[KEYLENGTH]).getText());
		allocParms.put("AvgRecordSizeData", ((Text)dataText[AVGRECORDSIZE]).getText());
		allocParms.put("MaxRecordSizeData", ((Text)dataText[MAXRECORDSIZE]).getText());
		allocParms.put("OwnerIDData", ((Text)dataText[OWNERID]).getText());
		allocParms.put("PercentFreeData", ((Text)dataText[PERCENTFREECICA]).getText());
		allocParms.put("PercentFreeIndex", ((Text)indexText[PERCENTFREECICA]).getText());
		allocParms.put("ShareOptionsData", ((Text)dataText[SHAREOPTIONSCR]).getText());
		allocParms.put("ShareOptionsIndex", ((Text)dataText[SHAREOPTIONSCS]).getText());
		allocParms.put("BufferSpaceData", ((Text)dataText[BUFFERSPACE]).getText());
		return allocParms;

	}
	public boolean doFinish() {
		// A general allocation page named Allocate Data Set, when present in the same wizard,
		// finishes first.
		if ((AllocateDatasetWizardPage1)getWizard().getPage("Allocate Data Set") != null)
			((AllocateDatasetWizardPage1)getWizard().getPage("Allocate Data Set")).doFinish();
		
		vsamDSN.setCluster(((AllocateNewVSAMDataSetWizardPage1)getPreviousPage()).getCluster());
		vsamDSN.setData(((AllocateNewVSAMDataSetWizardPage1)getPreviousPage()).getComponentDSNData());
		vsamDSN.setIndex(((AllocateNewVSAMDataSetWizardPage1)getPreviousPage()).getComponentDSNIndex());
		// With SMS classes, both volume lists are replaced by empty ones. Otherwise the first
		// entry of each list is set to page 1's volume, or added when the list is empty, so any
		// further serials given through setIndexSerials or setDataSerials are kept.
		if (((AllocateNewVSAMDataSetWizardPage1)getPreviousPage()).isSMSClass()) {
			ArrayList<String> indexSerials = new ArrayList<String>();
			indexSerials.clear();
			vsamDSN.setIndexVolumes(indexSerials);
			ArrayList<String> dataSerials = new ArrayList<String>();
			dataSerials.clear();
			vsamDSN.setDataVolumes(dataSerials);
		} else {
			if (vsamDSN.getIndexVolumes().size() > 0)
				vsamDSN.getIndexVolumes().set(0, ((AllocateNewVSAMDataSetWizardPage1)getPreviousPage()).getVolumeIndex());
			else vsamDSN.getIndexVolumes().add(((AllocateNewVSAMDataSetWizardPage1)getPreviousPage()).getVolumeIndex());
			
			if (vsamDSN.getDataVolumes().size() > 0)
				vsamDSN.getDataVolumes().set(0, ((AllocateNewVSAMDataSetWizardPage1)getPreviousPage()).getVolumeData());
			else  vsamDSN.getDataVolumes().add(((AllocateNewVSAMDataSetWizardPage1)getPreviousPage()).getVolumeData());
		}
		vsamDSN.setSmsData(((AllocateNewVSAMDataSetWizardPage1)getPreviousPage()).getSMSData());
		vsamDSN.setSmsManagement(((AllocateNewVSAMDataSetWizardPage1)getPreviousPage()).getSMSManagement());
		vsamDSN.setSmsStorage(((AllocateNewVSAMDataSetWizardPage1)getPreviousPage()).getSMSStorage());
		vsamDSN.setVSAMFileType(((AllocateNewVSAMDataSetWizardPage1)getPreviousPage()).getVSAMFileType());
		vsamDSN.setVsamOptions(((AllocateNewVSAMDataSetWizardPage1)getPreviousPage()).OptionValues());
		// The allocation map is taken at finish time, so it includes every edit made up to this
		// call.
		vsamDSN.setAllocParms(allocParms());
		
		boolean isSMSClass = ((AllocateNewVSAMDataSetWizardPage1)getPreviousPage()).isSMSClass();
		RunGetCreateFile runner = new RunGetCreateFile(server, vsamDSN, isSMSClass);  
		// BusyIndicator.showWhile runs the runner on the UI thread with a busy cursor until it
		// returns; the response is then read from the runner.
		BusyIndicator.showWhile(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getDisplay(), runner);
		XMLRequest xml = runner.getXml();
		// A null response skips all messages and falls through to the disposition step, so
		// doFinish still returns true.
		if (xml != null) {
			Element element = xml.getRoot();
			NodeList command= element.getElementsByTagName("CreateFileResponse");
			Element createFileResponse = (Element)command.item(0);
			// The first ReturnCode element's first text child is the overall request result; the
			// program's own result is the programReturnCode attribute on CreateFileResponse.
			NodeList retCode = element.getElementsByTagName("ReturnCode");
			Node rcNode = retCode.item(0);
			Element rcElement = (Element) rcNode;
			NodeList rcList = rcElement.getChildNodes();
			Node rcValue = rcList.item(0);
			String returnCode = rcValue.getNodeValue();
			programReturnCode = (createFileResponse != null) ? createFileResponse.getAttribute("programReturnCode") : null;
			// Only a nonzero ReturnCode makes doFinish return false, with each Message text joined
			// by newlines into the error detail.
			if (!returnCode.equals("0")) {
				String message = "";
				NodeList messages = element.getElementsByTagName("Message");
				for (int i = 0; i < messages.getLength(); i++) {
					Node msgNode = messages.item(i);
					Element msgElement = (Element) msgNode;
					NodeList msgList = msgElement.getChildNodes();
					Node msgValue = (msgList.item(0));
					message = message + msgValue.getNodeValue() + "\n";
				}
				TT_ErrorDialog.openError(null,"Error",  "Return Code: "+returnCode, new Throwable(message));
				return false;	
			} else {
				// The request succeeded but the program ended nonzero. With no Line elements, the
				// messages go to an error dialog; otherwise the first message is shown and the
				// lines go to the reports view. Either way, doFinish returns true.
				if (!programReturnCode.equals("0")) {
					ArrayList<String> contentAL = new ArrayList<String>(); 
					NodeList nodes = element.getElementsByTagName("Line");
					NodeList messages = element.getElementsByTagName("Message");
					String message ="";
					if (nodes.getLength() == 0) {
						for (int i = 0; i < messages.getLength(); i++) {
					    	Node msgNode = messages.item(i);
							Element msgElement = (Element) msgNode;
							 message = message + getTagValue("Message", msgElement);
								
						}
						TT_ErrorDialog.openError(null,"Error",  "Return Code: "+returnCode, new Throwable(message));
					} else {
				 		Node msgNode = messages.item(0);
						Element msgElement = (Element) msgNode;
						message = getTagValue("Message", msgElement);
						MessageDialog.openError(null, "Allocate Data Set", message);
						for (int i = 0; i < nodes.getLength(); i++) {
							Element lineElement = (Element) nodes.item(i);
							String line = new String();
							line = getTagValue("Line", lineElement);
							contentAL.add(line);
						}
						IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
						IWorkbenchPage page = window.getActivePage();
			        	IViewPart view;
						try {
							// toString on an array gives the type-and-hash form, which is never
							// empty, so the view opens with that string as its secondary id.
							if (!contentAL.toArray(new String[contentAL.size()]).toString().isEmpty()) {
								view = page.showView("com.ca.filemaster.views.reportsview", 
									(contentAL.toArray(new String[contentAL.size()])).toString(),
									IWorkbenchPage.VIEW_ACTIVATE);
								if (view instanceof ReportView) {
									((ReportView)view).updateReportViewer((contentAL.toArray(new String[contentAL.size()])));
								}
							}
						} catch (PartInitException e) {
							e.printStackTrace();
						}					
					}
				} else 
					MessageDialog.openInformation(null,"Allocate Data Set", "Data set named '"+ DatasetName+"' has been allocated");
			}
		}
		// After allocation, if the page that opened this wizard is one of these copy, print or
		// settings pages, its disposition is set to SHR.
		if (getShell().getParent().getData() instanceof WizardDialog) {
   			if(((WizardDialog)getShell().getParent().getData()).getCurrentPage() instanceof CopyPDSToWizardPage){
   				((CopyPDSToWizardPage)((WizardDialog)getShell().getParent().getData()).getCurrentPage()).setDisp("SHR");
   			} else 
   			if(((WizardDialog)getShell().getParent().getData()).getCurrentPage() instanceof CopySeqToWizardPage){
   				((CopySeqToWizardPage)((WizardDialog)getShell().getParent().getData()).getCurrentPage()).setDisp("SHR");
   			} else
   			if(((WizardDialog)getShell().getParent().getData()).getCurrentPage() instanceof CopyVSAMToWizardPage){
   				((CopyVSAMToWizardPage)((WizardDialog)getShell().getParent().getData()).getCurrentPage()).setDisp("SHR");
   			}else
   			if(((WizardDialog)getShell().getParent().getData()).getCurrentPage() instanceof PrintUtilityWizardPageThree){
   				((PrintUtilityWizardPageThree)((WizardDialog)getShell().getParent().getData()).getCurrentPage()).setDisp("SHR");
   			}else
			if(((WizardDialog)getShell().getParent().getData()).getCurrentPage() instanceof ConfigureSettingsWizardPageOne){
   				((ConfigureSettingsWizardPageOne)((WizardDialog)getShell().getParent().getData()).getCurrentPage()).setPrintTabDisp("SHR");
   			}
		}	
		return true;
	}

	/**
	 * Returns the text of the element's first child, for example abc for a Message element holding
	 * abc, or an empty string when the element has no children.
	 */
	private static String getTagValue(String sTag, Element eElement) {
		NodeList nlList = eElement.getChildNodes();
		Node nValue = nlList.item(0);
		if (nValue != null)
			return nValue.getNodeValue();
			return "";
		 }

	/**
	 * The date picker is enabled only when the expiration radio is selected; the none and
	 * permanent choices disable it.
	 */
	public void widgetSelected(SelectionEvent e) {
		if (e.getSource()==noneRadio||e.getSource()==permRadio) 
		{
			dateTime.setEnabled(false);
		}
		else if (e.getSource()==expirationRadio)
		{
			dateTime.setEnabled(true);
		}
	}
	public void widgetDefaultSelected(SelectionEvent e) {
	}
	
	@Override
	public void setVisible(boolean visible)
	{
		super.setVisible(visible);
		container.setFocus();
	}
	
	/**
	 * This is the wizard's final page, so Next stays disabled and the user can only finish.
	 */
	@Override
	public boolean canFlipToNextPage() {
		return false;
	}

	/**
	 * Must run after createControl, since it casts cells that getCellEditData creates. It removes
	 * the page's modify listeners from the CI size, primary and secondary cells. The helper
	 * methods then set the index cells' enabled state again and add the listeners back, so each
	 * cell carries the page once.
	 */
	public void setIndexNeeded(boolean indexNeeded) {
		this.indexNeeded = indexNeeded;
		((Text)dataText[CISIZE]).removeModifyListener(this);
		((Text)indexText[CISIZE]).removeModifyListener(this);
		((Text)dataText[PRIMARY]).removeModifyListener(this);
		((Text)indexText[PRIMARY]).removeModifyListener(this);
		((Text)dataText[SECONDARY]).removeModifyListener(this);
		((Text)indexText[SECONDARY]).removeModifyListener(this);
		verifyCISIZE();
		// The unit combo is toggled directly, with its listener removed around the change and
		// added back afterwards.
		if (indexText[UNIT] != null) {
			((Combo)indexText[UNIT]).removeModifyListener(this);
			if (indexNeeded) 
				((Combo)indexText[UNIT]).setEnabled(true);
			else {
				((Combo)indexText[UNIT]).setEnabled(false);
			}	
			((Combo)indexText[UNIT]).addModifyListener(this);
		}
		verifyPrimaryAlloc();
		verifySecondaryAlloc();
	}

	/**
	 * These lists become the request's volume lists; doFinish later overwrites their first entry
	 * or, with SMS classes, replaces them.
	 */
	public void setIndexSerials(ArrayList<String> serials) {
		vsamDSN.setIndexVolumes(serials);
	}

	public void setDataSerials(ArrayList<String> serials) {		
		vsamDSN.setDataVolumes(serials);
	}
	public ArrayList<String> getIndexSerials() {		
		return vsamDSN.getIndexVolumes();
	}
	public ArrayList<String> getDataSerials() {		
		return vsamDSN.getDataVolumes();
	}	
	/**
	 * Volume counts pass straight to the request object as strings.
	 */
	public void setDataVolumesCount(String dataVolumesCount) {
		vsamDSN.setDataVolumesCount(dataVolumesCount);
	}
	public void setIndexVolumesCount(String indexVolumesCount) {
		vsamDSN.setIndexVolumesCount(indexVolumesCount);
	}
	public String getDataVolumesCount() {
		return vsamDSN.getDataVolumesCount();
	}
	public String getIndexVolumesCount() {
		return vsamDSN.getIndexVolumesCount();
	}
	/**
	 * Before createControl the field is null, so only the name is kept, and createControl shows it
	 * later.
	 */
	public void updateDataSet(String dataSet) {
		this.DatasetName = dataSet;
		if (ClusterLabelData != null)
			ClusterLabelData.setText(this.DatasetName);
	}
	
	/**
	 * Copies a model data set's values into the cells, and each setText fires modifyText, so the
	 * page revalidates after every copy. Unit codes TRKS, CYLS and BLK map to Tracks, Cylinders
	 * and Blocks, while any other code leaves the combo unchanged. Needs createControl to have
	 * run.
	 */
	public void setModelParameters(FileMasterDataset modelDataset) {
		((Text)dataText[CISIZE]).setText(((FMPVSAMDataset)modelDataset).getDataControlIntervalSize());
		if (((FMPVSAMDataset)modelDataset).getDataUnits().equalsIgnoreCase("TRKS"))
			((Combo)dataText[UNIT]).setText("Tracks");
		else 
		if (((FMPVSAMDataset)modelDataset).getDataUnits().equalsIgnoreCase("CYLS"))
			((Combo)dataText[UNIT]).setText("Cylinders");
		else 
		if (((FMPVSAMDataset)modelDataset).getDataUnits().equalsIgnoreCase("BLK"))
			((Combo)dataText[UNIT]).setText("Blocks");				
		((Text)dataText[PRIMARY]).setText(((FMPVSAMDataset)modelDataset).getDataPrimary());
		((Text)dataText[SECONDARY]).setText(((FMPVSAMDataset)modelDataset).getDataSecondary());
		((Text)dataText[KEYPOSITION]).setText(((FMPVSAMDataset)modelDataset).getOffset());
		((Text)dataText[KEYLENGTH]).setText(((FMPVSAMDataset)modelDataset).getLength());
		((Text)dataText[AVGRECORDSIZE]).setText(((FMPVSAMDataset)modelDataset).getAverage());
		((Text)dataText[MAXRECORDSIZE]).setText(((FMPVSAMDataset)modelDataset).getMaximum());
		// For type R, the maximum cell is overwritten with the average, so the type R rule in
		// isPageComplete sees equal sizes.
		if (modelDataset.getDsType().equalsIgnoreCase("R")) 
			((Text)dataText[MAXRECORDSIZE]).setText(((FMPVSAMDataset)modelDataset).getAverage());
		((Text)dataText[OWNERID]).setText(((FMPVSAMDataset)modelDataset).getOwner());
		((Text)dataText[PERCENTFREECICA]).setText(((FMPVSAMDataset)modelDataset).getDataCApercent());
		((Text)dataText[SHAREOPTIONSCR]).setText(((FMPVSAMDataset)modelDataset).getCrossregion());
		((Text)dataText[BUFFERSPACE]).setText(((FMPVSAMDataset)modelDataset).getBufferSpace());
		
			((Text)indexText[CISIZE]).setText(((FMPVSAMDataset)modelDataset).getIndexControlIntervalSize());
			// Index values are copied whatever indexNeeded is, including into disabled index
			// cells.
			if (((FMPVSAMDataset)modelDataset).getIndexUnits().equalsIgnoreCase("TRKS"))
				((Combo)indexText[UNIT]).setText("Tracks");
			else 
			if (((FMPVSAMDataset)modelDataset).getIndexUnits().equalsIgnoreCase("CYLS"))
				((Combo)indexText[UNIT]).setText("Cylinders");
			else 
			if (((FMPVSAMDataset)modelDataset).getIndexUnits().equalsIgnoreCase("BLK"))
				((Combo)indexText[UNIT]).setText("Blocks");				
			((Text)indexText[PRIMARY]).setText(((FMPVSAMDataset)modelDataset).getIndexPrimary());
			((Text)indexText[SECONDARY]).setText(((FMPVSAMDataset)modelDataset).getIndexSecondary());
			((Text)indexText[PERCENTFREECICA]).setText(((FMPVSAMDataset)modelDataset).getDataCIpercent());
			((Text)dataText[SHAREOPTIONSCS]).setText(((FMPVSAMDataset)modelDataset).getCrosssystem());			
	}

	/**
	 * Null until doFinish has parsed a response that contains a CreateFileResponse element.
	 */
	public String getProgramReturnCode() {
		return programReturnCode;
	}

}
