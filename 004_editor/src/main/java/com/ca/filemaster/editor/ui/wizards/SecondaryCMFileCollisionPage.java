/*
 * Builds a warning page for a data set in use elsewhere. It shows the data set name and explains
 * the share options taken from the first conflict entry. A table then lists every conflict, one
 * row per entry, with four fixed columns whose cell text comes from JobNameInfoLabelProvider. The
 * wizard's default button is relabelled Continue.
 */
package com.ca.filemaster.editor.ui.wizards;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.ui.PlatformUI;

public class SecondaryCMFileCollisionPage extends WizardPage {
	private Label lbInformation;
	private Label lbInformationPart2;
	private Label lbDatasetName;
	private Label lbDatasetNameValue;
	private Composite container;
	private TableViewer tableViewer;
	private Table jobsNameTable;
	private String datasetNameValue;
	/**
	 * The list must hold at least one entry, because createControl reads element 0 without a
	 * check.
	 */
	private List<EnqueueConflictListVariable>  enqueueConflictArrayList = new ArrayList<EnqueueConflictListVariable>();
	private final String CONTEXT_HELP_ID = "com.ca.filemaster.help.FileAllocationInUse";
	/**
	 * Create the wizard page.
	 */
	protected SecondaryCMFileCollisionPage(String datasetName, List<EnqueueConflictListVariable>  enqueueConflictArrayList) {
		super("wizardPage");
		setTitle("Data Set in Use");
		setDescription("");
		this.datasetNameValue = datasetName;
		this.enqueueConflictArrayList = enqueueConflictArrayList;
	}

	/**
	 * Returns false and does nothing else.
	 */
	public boolean doFinish() {
     return false;
	}
	

	public void createControl(Composite parent) {
		  PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, CONTEXT_HELP_ID);
		
		container = new Composite(parent, SWT.NULL); 
	    container.setLayout(new GridLayout(1, false));
	    // The warning sits in the page header, apart from the explanatory labels.
	    setMessage("Concurrent edits may occur", IMessageProvider.WARNING);
	    
		/**
		 * The first labels of the page
		 */
	    
		Composite lbInformationComposite = new Composite(container, SWT.NONE);
		lbInformationComposite
				.setLayout(new GridLayout(1, false));
		lbInformation = new Label(lbInformationComposite, SWT.NONE);
		lbInformation.setText("The data set is in use by another job or TSO user.");
		
		Composite dataSetComposite = new Composite(container, SWT.NONE);
		dataSetComposite
				.setLayout(new GridLayout(2, false));
		lbDatasetName = new Label(dataSetComposite, SWT.NONE);
		lbDatasetName.setText("Data set name:");
		
		lbDatasetNameValue = new Label(dataSetComposite, SWT.NONE);
		lbDatasetNameValue.setText(datasetNameValue);
		
		Composite InformationPart2Composite = new Composite(container, SWT.NONE);
		InformationPart2Composite.setLayout(new GridLayout(1, false));
		
		// Only the first conflict decides the share option text. Both getters must return non-null
		// values, since isEmpty is called on them.
		String crossRegion = enqueueConflictArrayList.get(0).getCrossRegion();
		String crossSystem = enqueueConflictArrayList.get(0).getCrossSystem();
		String ShareProperties = " ";
		
		// If either value is empty, no explanation label is created, but the table below is still
		// built.
		if((crossRegion.isEmpty()) || (crossSystem.isEmpty())){
			
		}else{
		       // A cross-region value of "2" selects the single-writer text. Any other non-empty
		       // value, such as ("3","3"), selects the many-writers text.
		       if(("2").equals(crossRegion)){
		    	   
		    	 ShareProperties = "This means that one user may write to the data set while many users are reading it.";  
		       }else{
		    	   ShareProperties = "This means that many users may write to the data set while many users are reading it.";
		       }
		       
		       lbInformationPart2 = new Label(InformationPart2Composite, SWT.NONE);
				lbInformationPart2.setText("The share options for this data set are ("+ crossRegion+","+crossSystem+"). "+ShareProperties+
						"\n\nClick Continue to edit the data set. If other users update the data set simultaneously, "+
						"data may be corrupted and the data set itself may be rendered unusable.");
				
				// An empty label acts as a spacer between the explanation and the table.
				new Label(InformationPart2Composite, SWT.NONE);
		}
		
		
		// The table goes in the same composite as the explanation, below it.
		createViewer(InformationPart2Composite);
		setControl(container);
		
		// The default button is relabelled here, and the shell is then resized to fit the new
		// content.
		getShell().getDefaultButton().setText("Continue");
		
		 Point size = getShell().computeSize(SWT.DEFAULT, SWT.DEFAULT);
		 getShell().setSize(size);
	}
	
	/**
	 * Create the table of conflicting jobs
	 */
	private void createViewer(Composite parent) {
	  
	    tableViewer = new TableViewer(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL
				| SWT.FULL_SELECTION | SWT.BORDER);
		jobsNameTable = tableViewer.getTable();
		jobsNameTable.setLinesVisible(true);
		jobsNameTable.setHeaderVisible(true);
		
		GridData gd_table = new GridData(SWT.LEFT, SWT.FILL, false,
				false, 1, 1);
		
		tableViewer.getTable().setLayoutData(gd_table);
		createColumns(parent, tableViewer);
		// setInput must come after createColumns, because JFace needs a content provider before
		// input is set. ArrayContentProvider then yields one row per array element.
		tableViewer.setInput(enqueueConflictArrayList.toArray());
	}

	/**
	 * Create the columns
	 */
	private void createColumns(final Composite parent, final TableViewer viewer) {
		String[] titles = { "Job Name", "Major Enqueue Name", "Enqueue Type", "System" };
		// Four columns of 170 pixels each, 680 in total; all can be resized.
		int[] bounds = { 170, 170, 170, 170 };

		for (int i = 0; i < titles.length; i++) {
			TableViewerColumn tableViewerColumn = new TableViewerColumn(viewer,
					SWT.NONE);
			tableViewerColumn.getColumn()
					.setResizable(true);
			tableViewerColumn.getColumn().setText(titles[i]);
			tableViewerColumn.getColumn().setWidth(
					bounds[i]);

		}
	
		tableViewer.setContentProvider(new ArrayContentProvider());
		tableViewer.setLabelProvider(new JobNameInfoLabelProvider());
	}
}
