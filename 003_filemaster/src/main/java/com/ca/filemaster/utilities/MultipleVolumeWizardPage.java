/*
 * Collects either explicit volume serials or just a number of data and index volumes, depending on
 * the mode flag given at construction, and hands the result to the
 * AllocateNewVSAMDataSetWizardPage2 it was built with. In serial mode createControl builds 50 data
 * and 5 index text fields. It prefills them from that receiving page and from the page named
 * allocateNewVSAMDataSetWizardPage1, and wires each field to a verify listener and to this page's
 * modifyText; in count mode it builds two spinners instead. Every edit runs isPageComplete, which
 * validates the widgets of whichever mode was built and sets the error message. doFinish copies
 * the entered values to the receiving page and, in serial mode, passes the first data and index
 * serial to that page's previous page. Which widget fields are non-null tells isPageComplete and
 * doFinish which mode is active, so createControl must run before either of them.
 */
package com.ca.filemaster.utilities;

import com.ca.filemaster.common.Validator;
import com.ca.testingtools.ui.TextUtil;
import com.ca.testingtools.ui.verifytoUpperCase;

import java.util.ArrayList;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

/**
 * Registered as the modify listener of every serial text field and both spinners it creates, so
 * any edit re-evaluates page completeness through modifyText.
 */
public class MultipleVolumeWizardPage extends WizardPage implements
        ModifyListener {
	/**
	 * Help context id bound to the parent composite at the start of createControl, before any
	 * child widget is created.
	 */
	private final String CONTEXT_HELP_ID = "com.ca.filemaster.help.multipleVol"; //$NON-NLS-1$
	/**
	 * Total number of serial fields: 50 in the data group plus 5 in the index group.
	 * isPageComplete compares its blank count with this value, so changing how many fields
	 * createControl builds means changing this too.
	 */
	private static final int DATAPLUSINDEXVOLS = 55;
    /**
     * Created only in serial mode and null in count mode, which isPageComplete relies on to tell
     * the modes apart. Its Text children are walked in order by the prefill loop, the clear
     * button, isPageComplete and doFinish.
     */
    private Group dataVolumesGrp;
    /**
     * Holds the five index serial fields; like the data group it stays null in count mode.
     */
    private Group indexVolumesGrp;
    
    private boolean useNumberOfVolumes; // If true we want to enter the number of data and index volumes, if false
    									// we want to enter volume serials.
    private boolean indexNeeded;

    /**
     * Created only in count mode and null otherwise; isPageComplete takes its spinner branch only
     * when both spinners are non-null.
     */
    private Spinner spinnerNumberOfDataVolumes;
    private Spinner spinnerNumberOfIndexVolumes;
    /**
     * Receives the results in doFinish and supplies the stored serials and counts used to prefill
     * the widgets; it also gives access to the wizard and, through getPreviousPage, to the first
     * page.
     */
    AllocateNewVSAMDataSetWizardPage2 valuesReciever;

    /**
     * Create the wizard page.
     * 
     * @param useNumberOfVolumes		if we want to enter the number of volumes as opposed to entering volume serials
     */
    public MultipleVolumeWizardPage(boolean useNumberOfVolumes, boolean indexNeeded, AllocateNewVSAMDataSetWizardPage2 valuesReciever) {
        // Page name handed to WizardPage; the title and description set next are what the page
        // header shows.
        super("add volume"); //$NON-NLS-1$
        this.useNumberOfVolumes = useNumberOfVolumes;
        this.indexNeeded = indexNeeded;
        setTitle("Add Multiple Volumes");
        setDescription("New data and index volumes");
        this.valuesReciever = valuesReciever;
    }

    /**
     * Create contents of the wizard page.
     * @param parent
     */
    @Override
    public void createControl(Composite parent) { 
    	PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, CONTEXT_HELP_ID);
        // Every group and the clear button go into this container rather than directly into the
        // parent.
        Composite container = new Composite(parent, SWT.NONE);
        // One column, so the data group, index group and clear button, or the single count group,
        // stack vertically.
        GridLayout container_layout = new GridLayout(1, false);
        container.setLayout(container_layout);
        // Depending on the value passed into this constructor we show the appropriate UI
        if (!useNumberOfVolumes) {
                dataVolumesGrp = new Group(container, SWT.NONE);
                // Fills the container's width and keeps its preferred height.
                GridData gd_dataSetGroup = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
                dataVolumesGrp.setLayoutData(gd_dataSetGroup);
                // The ampersand marks the following letter as the group's mnemonic.
                dataVolumesGrp.setText("&Data volumes");
                
                // Five equal-width columns, so the 50 data fields below wrap into ten rows of
                // five.
                GridLayout dataVolumesLayout = new GridLayout(5, true);
                dataVolumesGrp.setLayout(dataVolumesLayout);
                
                // Each serial field is limited to six characters and given a width of 6 through
                // TextUtil.setWidth; all 50 data fields repeat the same four steps. The order of
                // creation is the order getChildren returns them in, which fixes which field
                // receives which prefilled serial and the order doFinish collects them in.
                Text Tab_Vol_1 = new Text(dataVolumesGrp, SWT.NONE);
                GridData gd_Tab_vol_1 = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
                Tab_Vol_1.setLayoutData(gd_Tab_vol_1);                
				TextUtil.setWidth(Tab_Vol_1, 6);
                Tab_Vol_1.setTextLimit(6);
                
                Text Tab_Vol_2 = new Text(dataVolumesGrp, SWT.NONE);
                GridData gd_Tab_vol_2 = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
                Tab_Vol_2.setLayoutData(gd_Tab_vol_2);  
				TextUtil.setWidth(Tab_Vol_2, 6);
                Tab_Vol_2.setTextLimit(6);
                
                Text Tab_Vol_3 = new Text(dataVolumesGrp, SWT.NONE);
                GridData gd_Tab_vol_3 = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
                Tab_Vol_3.setLayoutData(gd_Tab_vol_3); 
				TextUtil.setWidth(Tab_Vol_3, 6); 
                Tab_Vol_3.setTextLimit(6);
                
                Text Tab_Vol_4 = new Text(dataVolumesGrp, SWT.NONE);
                GridData gd_Tab_vol_4 = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
                Tab_Vol_4.setLayoutData(gd_Tab_vol_4); 
				TextUtil.setWidth(Tab_Vol_4, 6); 
                Tab_Vol_4.setTextLimit(6);
                
                
                Text Tab_Vol_5 = new Text(dataVolumesGrp, SWT.NONE);
                GridData gd_Tab_vol_5 = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
                Tab_Vol_5.setLayoutData(gd_Tab_vol_5); 
				TextUtil.setWidth(Tab_Vol_5, 6); 
                Tab_Vol_5.setTextLimit(6);
                
                Text Tab_Vol_6 = new Text(dataVolumesGrp, SWT.NONE);
                GridData gd_Tab_vol_6 = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
                Tab_Vol_6.setLayoutData(gd_Tab_vol_6); 
				TextUtil.setWidth(Tab_Vol_6, 6); 
                Tab_Vol_6.setTextLimit(6);
                
                Text Tab_Vol_7 = new Text(dataVolumesGrp, SWT.NONE);
                GridData gd_Tab_vol_7 = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
                Tab_Vol_7.setLayoutData(gd_Tab_vol_7); 
				TextUtil.setWidth(Tab_Vol_7, 6); 
                Tab_Vol_7.setTextLimit(6);
                
                Text Tab_Vol_8 = new Text(dataVolumesGrp, SWT.NONE);
                GridData gd_Tab_vol_8 = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
                Tab_Vol_8.setLayoutData(gd_Tab_vol_8); 
				TextUtil.setWidth(Tab_Vol_8, 6); 
                Tab_Vol_8.setTextLimit(6);
                
                Text Tab_Vol_9 = new Text(dataVolumesGrp, SWT.NONE);
                GridData gd_Tab_vol_9 = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
                Tab_Vol_9.setLayoutData(gd_Tab_vol_9); 
				TextUtil.setWidth(Tab_Vol_9, 6); 
                Tab_Vol_9.setTextLimit(6);
                
                Text Tab_Vol_10 = new Text(dataVolumesGrp, SWT.NONE);
                GridData gd_Tab_vol_10 = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
                Tab_Vol_10.setLayoutData(gd_Tab_vol_10); 
				TextUtil.setWidth(Tab_Vol_10, 6); 
                Tab_Vol_10.setTextLimit(6);
                
                Text Tab_Vol_11 = new Text(dataVolumesGrp, SWT.NONE);
                GridData gd_Tab_vol_11 = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
                Tab_Vol_11.setLayoutData(gd_Tab_vol_11);
				TextUtil.setWidth(Tab_Vol_11, 6); 
                Tab_Vol_11.setTextLimit(6);
                
                Text Tab_Vol_12 = new Text(dataVolumesGrp, SWT.NONE);
                GridData gd_Tab_vol_12 = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
                Tab_Vol_12.setLayoutData(gd_Tab_vol_12);
				TextUtil.setWidth(Tab_Vol_12, 6); 
                Tab_Vol_12.setTextLimit(6);
                
                Text Tab_Vol_13 = new Text(dataVolumesGrp, SWT.NONE);
                GridData gd_Tab_vol_13 = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
                Tab_Vol_13.setLayoutData(gd_Tab_vol_13);
				TextUtil.setWidth(Tab_Vol_13, 6);                
                Tab_Vol_13.setTextLimit(6);
                
                Text Tab_Vol_14 = new Text(dataVolumesGrp, SWT.NONE);
                GridData gd_Tab_vol_14 = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
                Tab_Vol_14.setLayoutData(gd_Tab_vol_14); 
				TextUtil.setWidth(Tab_Vol_14, 6);               
                Tab_Vol_14.setTextLimit(6);
                
                Text Tab_Vol_15 = new Text(dataVolumesGrp, SWT.NONE);
                GridData gd_Tab_vol_15 = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
                Tab_Vol_15.setLayoutData(gd_Tab_vol_15);
				TextUtil.setWidth(Tab_Vol_15, 6);                
                Tab_Vol_15.setTextLimit(6);
                
                Text Tab_Vol_16 = new Text(dataVolumesGrp, SWT.NONE);
                GridData gd_Tab_vol_16 = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
                Tab_Vol_16.setLayoutData(gd_Tab_vol_16);
				TextUtil.setWidth(Tab_Vol_16, 6);                
                Tab_Vol_16.setTextLimit(6);
                
                Text Tab_Vol_17 = new Text(dataVolumesGrp, SWT.NONE);
                GridData gd_Tab_vol_17 = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
                Tab_Vol_17.setLayoutData(gd_Tab_vol_17);
				TextUtil.setWidth(Tab_Vol_17, 6);               
                Tab_Vol_17.setTextLimit(6);
                
                Text Tab_Vol_18 = new Text(dataVolumesGrp, SWT.NONE);
                GridData gd_Tab_vol_18 = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
                Tab_Vol_18.setLayoutData(gd_Tab_vol_18);
				TextUtil.setWidth(Tab_Vol_18, 6);                 
                Tab_Vol_18.setTextLimit(6);
                
                Text Tab_Vol_19 = new Text(dataVolumesGrp, SWT.NONE);
                GridData gd_Tab_vol_19 = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
                Tab_Vol_19.setLayoutData(gd_Tab_vol_19);
				TextUtil.setWidth(Tab_Vol_19, 6);                 
                Tab_Vol_19.setTextLimit(6);
                
                Text Tab_Vol_20 = new Text(dataVolumesGrp, SWT.NONE);
                GridData gd_Tab_vol_20 = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
                Tab_Vol_20.setLayoutData(gd_Tab_vol_20);
				TextUtil.setWidth(Tab_Vol_20, 6);                
                Tab_Vol_20.setTextLimit(6);
                
                Text Tab_Vol_21 = new Text(dataVolumesGrp, SWT.NONE);
                GridData gd_Tab_vol_21 = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
                Tab_Vol_21.setLayoutData(gd_Tab_vol_21);
				TextUtil.setWidth(Tab_Vol_21, 6);                
                Tab_Vol_21.setTextLimit(6);
                
                Text Tab_Vol_22 = new Text(dataVolumesGrp, SWT.NONE);
                GridData gd_Tab_vol_22 = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
                Tab_Vol_22.setLayoutData(gd_Tab_vol_22); 
				TextUtil.setWidth(Tab_Vol_22, 6);                
                Tab_Vol_22.setTextLimit(6);
                
                Text Tab_Vol_23 = new Text(dataVolumesGrp, SWT.NONE);
                GridData gd_Tab_vol_23 = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
                Tab_Vol_23.setLayoutData(gd_Tab_vol_23);
				TextUtil.setWidth(Tab_Vol_23, 6);               
                Tab_Vol_23.setTextLimit(6);
                
                Text Tab_Vol_24 = new Text(dataVolumesGrp, SWT.NONE);
                GridData gd_Tab_vol_24 = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
                Tab_Vol_24.setLayoutData(gd_Tab_vol_24);
				TextUtil.setWidth(Tab_Vol_24, 6);               
                Tab_Vol_24.setTextLimit(6);
                
                Text Tab_Vol_25 = new Text(dataVolumesGrp, SWT.NONE);
                GridData gd_Tab_vol_25 = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
                Tab_Vol_25.setLayoutData(gd_Tab_vol_25);
				TextUtil.setWidth(Tab_Vol_25, 6);                
                Tab_Vol_25.setTextLimit(6);
                
                Text Tab_Vol_26 = new Text(dataVolumesGrp, SWT.NONE);
                GridData gd_Tab_vol_26 = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
                Tab_Vol_26.setLayoutData(gd_Tab_vol_26); 
				TextUtil.setWidth(Tab_Vol_26, 6);                
                Tab_Vol_26.setTextLimit(6);
                
                Text Tab_Vol_27 = new Text(dataVolumesGrp, SWT.NONE);
                GridData gd_Tab_vol_27 = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
                Tab_Vol_27.setLayoutData(gd_Tab_vol_27);
				TextUtil.setWidth(Tab_Vol_27, 6);                
                Tab_Vol_27.setTextLimit(6);
                
                Text Tab_Vol_28 = new Text(dataVolumesGrp, SWT.NONE);
                GridData gd_Tab_vol_28 = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
                Tab_Vol_28.setLayoutData(gd_Tab_vol_28);
				TextUtil.setWidth(Tab_Vol_28, 6);                
                Tab_Vol_28.setTextLimit(6);
                
                Text Tab_Vol_29 = new Text(dataVolumesGrp, SWT.NONE);
                GridData gd_Tab_vol_29 = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
                Tab_Vol_29.setLayoutData(gd_Tab_vol_29);
				TextUtil.setWidth(Tab_Vol_29, 6);              
                Tab_Vol_29.setTextLimit(6);
                
                Text Tab_Vol_30 = new Text(dataVolumesGrp, SWT.NONE);
                GridData gd_Tab_vol_30 = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
                Tab_Vol_30.setLayoutData(gd_Tab_vol_30);
				TextUtil.setWidth(Tab_Vol_30, 6);               
                Tab_Vol_30.setTextLimit(6);
                
                Text Tab_Vol_31 = new Text(dataVolumesGrp, SWT.NONE);
                GridData gd_Tab_vol_31 = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
                Tab_Vol_31.setLayoutData(gd_Tab_vol_31); 
				TextUtil.setWidth(Tab_Vol_31, 6);              
                Tab_Vol_31.setTextLimit(6);
                
                Text Tab_Vol_32 = new Text(dataVolumesGrp, SWT.NONE);
                GridData gd_Tab_vol_32 = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
                Tab_Vol_32.setLayoutData(gd_Tab_vol_32);
				TextUtil.setWidth(Tab_Vol_32, 6);                
                Tab_Vol_32.setTextLimit(6);
                
                Text Tab_Vol_33 = new Text(dataVolumesGrp, SWT.NONE);
                GridData gd_Tab_vol_33 = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
                Tab_Vol_33.setLayoutData(gd_Tab_vol_33);
				TextUtil.setWidth(Tab_Vol_33, 6);                
                Tab_Vol_33.setTextLimit(6);
                
                Text Tab_Vol_34 = new Text(dataVolumesGrp, SWT.NONE);
                GridData gd_Tab_vol_34 = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
                Tab_Vol_34.setLayoutData(gd_Tab_vol_34); 
				TextUtil.setWidth(Tab_Vol_34, 6);               
                Tab_Vol_34.setTextLimit(6);
                
                Text Tab_Vol_35 = new Text(dataVolumesGrp, SWT.NONE);
                GridData gd_Tab_vol_35 = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
                Tab_Vol_35.setLayoutData(gd_Tab_vol_35);
				TextUtil.setWidth(Tab_Vol_35, 6);               
                Tab_Vol_35.setTextLimit(6);
                
                Text Tab_Vol_36 = new Text(dataVolumesGrp, SWT.NONE);
                GridData gd_Tab_vol_36 = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
                Tab_Vol_36.setLayoutData(gd_Tab_vol_36);
				TextUtil.setWidth(Tab_Vol_36, 6);                
                Tab_Vol_36.setTextLimit(6);
                
                Text Tab_Vol_37 = new Text(dataVolumesGrp, SWT.NONE);
                GridData gd_Tab_vol_37 = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
                Tab_Vol_37.setLayoutData(gd_Tab_vol_37);
				TextUtil.setWidth(Tab_Vol_37, 6);               
                Tab_Vol_37.setTextLimit(6);
                
                Text Tab_Vol_38 = new Text(dataVolumesGrp, SWT.NONE);
                GridData gd_Tab_vol_38 = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
                Tab_Vol_38.setLayoutData(gd_Tab_vol_38);
				TextUtil.setWidth(Tab_Vol_38, 6);                
                Tab_Vol_38.setTextLimit(6);
                
                Text Tab_Vol_39 = new Text(dataVolumesGrp, SWT.NONE);
                GridData gd_Tab_vol_39 = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
                Tab_Vol_39.setLayoutData(gd_Tab_vol_39);
				TextUtil.setWidth(Tab_Vol_39, 6);                
                Tab_Vol_39.setTextLimit(6);
                
                Text Tab_Vol_40 = new Text(dataVolumesGrp, SWT.NONE);
                GridData gd_Tab_vol_40 = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
                Tab_Vol_40.setLayoutData(gd_Tab_vol_40);
				TextUtil.setWidth(Tab_Vol_40, 6);                
                Tab_Vol_40.setTextLimit(6);
                
                Text Tab_Vol_41 = new Text(dataVolumesGrp, SWT.NONE);
                GridData gd_Tab_vol_41 = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
                Tab_Vol_41.setLayoutData(gd_Tab_vol_41);
				TextUtil.setWidth(Tab_Vol_41, 6);                
                Tab_Vol_41.setTextLimit(6);
                
                Text Tab_Vol_42 = new Text(dataVolumesGrp, SWT.NONE);
                GridData gd_Tab_vol_42 = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
                Tab_Vol_42.setLayoutData(gd_Tab_vol_42);
				TextUtil.setWidth(Tab_Vol_42, 6);              
                Tab_Vol_42.setTextLimit(6);
                
                Text Tab_Vol_43 = new Text(dataVolumesGrp, SWT.NONE);
                GridData gd_Tab_vol_43 = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
                Tab_Vol_43.setLayoutData(gd_Tab_vol_43);
				TextUtil.setWidth(Tab_Vol_43, 6);                 
                Tab_Vol_43.setTextLimit(6);
                
                Text Tab_Vol_44 = new Text(dataVolumesGrp, SWT.NONE);
                GridData gd_Tab_vol_44 = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
                Tab_Vol_44.setLayoutData(gd_Tab_vol_44);
				TextUtil.setWidth(Tab_Vol_44, 6);                
                Tab_Vol_44.setTextLimit(6);
                
                Text Tab_Vol_45 = new Text(dataVolumesGrp, SWT.NONE);
                GridData gd_Tab_vol_45 = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
                Tab_Vol_45.setLayoutData(gd_Tab_vol_45);
				TextUtil.setWidth(Tab_Vol_45, 6);                
                Tab_Vol_45.setTextLimit(6);
                
                Text Tab_Vol_46 = new Text(dataVolumesGrp, SWT.NONE);
                GridData gd_Tab_vol_46 = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
                Tab_Vol_46.setLayoutData(gd_Tab_vol_46);
				TextUtil.setWidth(Tab_Vol_46, 6);                     
                Tab_Vol_46.setTextLimit(6);
                
                Text Tab_Vol_47 = new Text(dataVolumesGrp, SWT.NONE);
                GridData gd_Tab_vol_47 = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
                Tab_Vol_47.setLayoutData(gd_Tab_vol_47);
				TextUtil.setWidth(Tab_Vol_47, 6);                 
                Tab_Vol_47.setTextLimit(6);
                
                Text Tab_Vol_48 = new Text(dataVolumesGrp, SWT.NONE);
                GridData gd_Tab_vol_48 = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
                Tab_Vol_48.setLayoutData(gd_Tab_vol_48);
				TextUtil.setWidth(Tab_Vol_48, 6);                 
                Tab_Vol_48.setTextLimit(6);
                
                Text Tab_Vol_49 = new Text(dataVolumesGrp, SWT.NONE);
                GridData gd_Tab_vol_49 = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
                Tab_Vol_49.setLayoutData(gd_Tab_vol_49);
				TextUtil.setWidth(Tab_Vol_49, 6);                 
                Tab_Vol_49.setTextLimit(6);
                
                Text Tab_Vol_50 = new Text(dataVolumesGrp, SWT.NONE);
                GridData gd_Tab_vol_50 = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
                Tab_Vol_50.setLayoutData(gd_Tab_vol_50);
				TextUtil.setWidth(Tab_Vol_50, 6);                 
                Tab_Vol_50.setTextLimit(6);
               

                // Index group built like the data group; its five fields fill exactly one row of
                // the five-column grid.
                indexVolumesGrp = new Group(container, SWT.NONE);
                GridData gd_indexVolumesGroup = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
                indexVolumesGrp.setLayoutData(gd_indexVolumesGroup);
                indexVolumesGrp.setText("&Index volumes");
                
                GridLayout indexVolumesLayout = new GridLayout(5, true);
                indexVolumesGrp.setLayout(indexVolumesLayout);
                
                // Index fields get the same six-character limit and width as the data fields.
                Text Tab_Vol_51 = new Text(indexVolumesGrp, SWT.NONE);
                GridData gd_Tab_vol_51 = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
                Tab_Vol_51.setLayoutData(gd_Tab_vol_51);
				TextUtil.setWidth(Tab_Vol_51, 6);                 
                Tab_Vol_51.setTextLimit(6);
                
                Text Tab_Vol_52 = new Text(indexVolumesGrp, SWT.NONE);
                GridData gd_Tab_vol_52 = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
                Tab_Vol_52.setLayoutData(gd_Tab_vol_52);
				TextUtil.setWidth(Tab_Vol_52, 6);                 
                Tab_Vol_52.setTextLimit(6);
                
                Text Tab_Vol_53 = new Text(indexVolumesGrp, SWT.NONE);
                GridData gd_Tab_vol_53 = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
                Tab_Vol_53.setLayoutData(gd_Tab_vol_53);
				TextUtil.setWidth(Tab_Vol_53, 6);                 
                Tab_Vol_53.setTextLimit(6);
                
                Text Tab_Vol_54 = new Text(indexVolumesGrp, SWT.NONE);
                GridData gd_Tab_vol_54 = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
                Tab_Vol_54.setLayoutData(gd_Tab_vol_54);
				TextUtil.setWidth(Tab_Vol_54, 6);                 
                Tab_Vol_54.setTextLimit(6);
                
                Text Tab_Vol_55 = new Text(indexVolumesGrp, SWT.NONE);
                GridData gd_Tab_vol_55 = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
                Tab_Vol_55.setLayoutData(gd_Tab_vol_55);
				TextUtil.setWidth(Tab_Vol_55, 6);                
                Tab_Vol_55.setTextLimit(6);
                
                // Placed in the container below the two groups.
                Button clearbtn = new Button(container,SWT.PUSH);
                clearbtn.setText("&Clear");
                // Clear handler: empties every Text child in both groups, then recomputes
                // completeness. With all 55 fields blank the blank count in isPageComplete reaches
                // DATAPLUSINDEXVOLS, so the page turns incomplete.
                clearbtn.addSelectionListener(new SelectionListener()
                 {                	
                	Object Data=null;
         			@Override
         			public void widgetSelected(SelectionEvent e) {               	
         				for(int controlCount=0;controlCount<dataVolumesGrp.getChildren().length;controlCount++ )
         			{
         				Data=dataVolumesGrp.getChildren()[controlCount];
         					// Picks out Text children by their string form, which for SWT widgets
         					// begins with the simple class name; substring(0, 4) requires that
         					// string to be at least four characters long.
         					if(Data.toString().substring(0, 4).equalsIgnoreCase("Text"))
         					{
         						((Text) Data).setText("");
         					}
         			}
         				for(int controlCount=0;controlCount<indexVolumesGrp.getChildren().length;controlCount++ )
         				{
         					Data=indexVolumesGrp.getChildren()[controlCount];
         							if(Data.toString().substring(0, 4).equalsIgnoreCase("Text"))
         							{
         								((Text) Data).setText("");
         							}
         				}
         				// Pushes the recomputed state to the wizard so its buttons reflect the
         				// cleared fields.
         				setPageComplete(isPageComplete());
         			}

         			// Default selection has no separate handling.
         			@Override
         			public void widgetDefaultSelected(SelectionEvent arg0) {
         			}
                	
                 }
                );
                // Listeners are attached before the prefill loops below, so the setText calls
                // there already pass through the verify listener and fire modifyText. The page's
                // complete flag and error message therefore match the prefilled values as soon as
                // the page is built.
                Object Data=null;
                for(int controlCount=0;controlCount<dataVolumesGrp.getChildren().length;controlCount++ )
    			{
    				Data=dataVolumesGrp.getChildren()[controlCount];
    				if(Data.toString().substring(0, 4).equalsIgnoreCase("Text"))
    				{
    					((Text) Data).addVerifyListener(new verifytoUpperCase());
    					((Text) Data).addModifyListener(this);		
    				}
    			}				
                // Same listener wiring for the five index fields.
                for(int controlCount=0;controlCount<indexVolumesGrp.getChildren().length;controlCount++ )
				{
					Data=indexVolumesGrp.getChildren()[controlCount];
					if(Data.toString().substring(0, 4).equalsIgnoreCase("Text"))
					{
						((Text) Data).addVerifyListener(new verifytoUpperCase());
						((Text) Data).addModifyListener(this);		
					}
				}
                
                // i counts the fields filled so far. Field 0 takes the data volume of the page
                // named allocateNewVSAMDataSetWizardPage1; field i, for i of 1 or more, takes
                // element i of getDataSerials, so element 0 of that list is never shown. Example:
                // a list of three serials fills field 0 from the first page and fields 1 and 2
                // from elements 1 and 2; at field 3, i + 1 = 4 exceeds 3 and the loop stops,
                // leaving fields 3 to 49 empty.
                int i=0;
                // This loop uses instanceof, while the listener loops use the string test; both
                // select the same Text children.
                for (Control Tab_Vol : dataVolumesGrp.getChildren())
    			{
    				 if (Tab_Vol instanceof Text)
    		         {
    					 Text t = (Text)Tab_Vol;
    					 if(i==0)
    					 {
    						
    						 // The page is fetched from the wizard by name and cast to
    						 // AllocateNewVSAMDataSetWizardPage1, so a page registered under that
    						 // name with another type would make this cast fail.
    						 t.setText(((AllocateNewVSAMDataSetWizardPage1)valuesReciever.getWizard().getPage(
    								 	"allocateNewVSAMDataSetWizardPage1")).getVolumeData());
    						 i++;
    					 }
    					 else
    					 {
    						 // Stops as soon as the list has no element i, so a list of size 0 or
    						 // 1 leaves every field after the first empty.
    						 if( (i+1) > valuesReciever.getDataSerials().size())
    							 break;
    						 t.setText(valuesReciever.getDataSerials().get(i));
    						 i++;
    					 }
    		         }
    			}
                
             // Index fields are prefilled the same way: field 0 from the first page's index
             // volume, later fields by position from getIndexSerials.
             i=0;
             for (Control Tab_Vol : indexVolumesGrp.getChildren())
 			{
 				 if (Tab_Vol instanceof Text)
 		         {
 					 Text t = (Text)Tab_Vol;
 					 if(i==0)
 					 {
 						 
 						 // Same named-page lookup and cast as for the data volume.
 						 t.setText(((AllocateNewVSAMDataSetWizardPage1)valuesReciever.getWizard().getPage(
								 	"allocateNewVSAMDataSetWizardPage1")).getVolumeIndex());
 						 i++;
 					 }
 					 else
 					 {
 						 if( (i+1) > valuesReciever.getIndexSerials().size())
							 break;
 						 t.setText(valuesReciever.getIndexSerials().get(i));
 						 i++;
 					 }
 					 
 		         }
 			}
        }
        else {

                // Count mode: a one-column group holding a two-column grid of label and spinner
                // pairs.
                Group numVolumesGrp = new Group(container, SWT.NONE);
                numVolumesGrp.setLayout(new GridLayout(1, true));
                numVolumesGrp.setText("For SMS-controlled volume allocation");
                GridData gd_numVolumesGrp = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
                
                numVolumesGrp.setLayoutData(gd_numVolumesGrp);

                Composite numVolumes = new Composite(numVolumesGrp, SWT.NONE);
                // Sets the composite to its preferred size at this point, before the labels and
                // spinners inside it exist.
                numVolumes.setSize(numVolumes.computeSize(SWT.DEFAULT, SWT.DEFAULT));
                numVolumes.setLayout(new GridLayout(2, true));

                // Label and spinner sit side by side in the two equal columns; the ampersand in
                // the text marks the mnemonic.
                Label numDataVolumesLabel = new Label(numVolumes, SWT.NONE);
                numDataVolumesLabel.setText("Number of &data volumes:");
                // Left-aligned, with a width hint of 50 pixels, and grabs extra vertical space in
                // its row.
                GridData gd_NumberOfDataVols = new GridData(SWT.LEFT, SWT.FILL, false, true, 1, 1);
                gd_NumberOfDataVols.widthHint = 50;
                this.spinnerNumberOfDataVolumes = new Spinner(numVolumes, SWT.BORDER);
                this.spinnerNumberOfDataVolumes.setLayoutData(gd_NumberOfDataVols);
                // The spinner accepts up to 99999 and five typed digits; isPageComplete narrows
                // the accepted range to 0 through 32768.
                this.spinnerNumberOfDataVolumes.setMaximum(99999);
                this.spinnerNumberOfDataVolumes.setTextLimit(5);
                this.spinnerNumberOfDataVolumes.addModifyListener(this);
                // Starts at the stored data volume count, which is kept as a string;
                // Integer.valueOf throws NumberFormatException if that string is not a decimal
                // integer.
                this.spinnerNumberOfDataVolumes.setSelection(Integer.valueOf(valuesReciever.getDataVolumesCount()));
            
                Label numIndexVolumesLabel = new Label(numVolumes, SWT.NONE);
                numIndexVolumesLabel.setText("Number of index &volumes:");
                GridData gd_NumberOfIndexVols = new GridData(SWT.LEFT, SWT.FILL, false, true, 1, 1);
                gd_NumberOfIndexVols.widthHint = 50;
                    spinnerNumberOfIndexVolumes = new Spinner(numVolumes, SWT.BORDER);
                spinnerNumberOfIndexVolumes.setLayoutData(gd_NumberOfIndexVols);
                spinnerNumberOfIndexVolumes.setMaximum(99999);
                spinnerNumberOfIndexVolumes.setTextLimit(5);
                spinnerNumberOfIndexVolumes.addModifyListener(this);
                // The initial index count is read from the receiving page the same way as the data
                // count.
                spinnerNumberOfIndexVolumes.setSelection(Integer.valueOf(valuesReciever.getIndexVolumesCount()));
        }

        // Registers the parent composite passed in as this page's control.
        setControl(parent);

        // Relabels the shell's current default button to OK before the shell is resized to its
        // preferred size.
        Button defaultButton = getShell().getDefaultButton();
        defaultButton.setText("OK");
        // Create a Point where we want the new size
        Point size = getShell().computeSize(SWT.DEFAULT, SWT.DEFAULT);
        // Set the size
        getShell().setSize(size);
    }

    
    /**
     * Extract SMS managed data from spinner values or extract entered volume serials.
     */
    public boolean doFinish() {
        // Fresh lists are built on every call, so nothing from an earlier doFinish is merged into
        // them.
        ArrayList<String> dataSerials = new ArrayList<String>();
        ArrayList<String> indexSerials = new ArrayList<String>();

        // If the flag is false (user entered volume serials instead of number of volumes)
        if (!this.useNumberOfVolumes) {
        	// Empty whatever dataSerials contains, it should not contain anything
        	// but making sure.
            dataSerials.clear();

            // Write all of the text boxes on data serial tab into the arrayList
            for (Control Tab_Vol : dataVolumesGrp.getChildren())
			{
				 // Only Text children are collected, in child order; each value is trimmed and
				 // blank ones are skipped. Example: fields holding VOL001, blank and VOL003 give
				 // the list [VOL001, VOL003] and a count of 2.
				 if (Tab_Vol instanceof Text)
		         {
					 // Trimming means a field of only spaces counts as blank here.
					 String volume = ((Text)Tab_Vol).getText().trim();
					 if (volume.length() != 0){
					 	dataSerials.add(volume);
					 }
		         }
			}            
            
            // The list and its size, as a decimal string, replace whatever the receiving page
            // held.
            this.valuesReciever.setDataSerials(dataSerials);
            this.valuesReciever.setDataVolumesCount(String.valueOf(dataSerials.size()));
            // The first collected serial, or an empty string when none was entered, goes to the
            // previous page as its data volume; createControl shows that same value in field 0
            // when the page is built again.
            String volume ="";
            if (dataSerials.size() > 0){
                volume = dataSerials.get(0);
            }            
            ((AllocateNewVSAMDataSetWizardPage1)this.valuesReciever.getPreviousPage()).setVolumeData(volume);           

            // Empty whatever indexSerials contains, it should not contain anything
        	// but making sure.
            indexSerials.clear();
            
            // Write all of the text boxes on index serial tab into the arrayList
            for (Control Tab_Vol : indexVolumesGrp.getChildren())
			{
				 // Index fields are collected the same way; getText still reads a field that
				 // isPageComplete has disabled.
				 if (Tab_Vol instanceof Text)
		         {
					 // Reuses the same local, so it ends as the last index value read until it is
					 // reset below.
					 volume = ((Text)Tab_Vol).getText().trim();
					 if (volume.length() != 0){
					 	indexSerials.add(volume);
					 }
		         }
			}            
            
            // Stored like the data list; the first index serial, or an empty string, then goes to
            // the previous page as its index volume.
            this.valuesReciever.setIndexSerials(indexSerials);
            this.valuesReciever.setIndexVolumesCount(String.valueOf(indexSerials.size()));
            volume ="";
            if (indexSerials.size() > 0){
                volume = indexSerials.get(0);
            }
            ((AllocateNewVSAMDataSetWizardPage1)this.valuesReciever.getPreviousPage()).setVolumeIndex(volume);
            
        } 
        // If the flag is true (user used number of data volumes and number of index volumes instead of volume serials)
        else {
        	// Write whatever is in the spinner boxes into dataVolumesCount and indexVolumesCount.
            this.valuesReciever.setDataVolumesCount(this.spinnerNumberOfDataVolumes.getText());
            // Counts are stored as the spinners' text, not parsed, so they keep exactly the digits
            // shown.
            this.valuesReciever.setIndexVolumesCount(this.spinnerNumberOfIndexVolumes.getText());
        	// Empty the data and index lists.  There shouldn't be anything in there
        	// but making sure.
            this.valuesReciever.setDataSerials(dataSerials);
            // Both lists are still empty here, so count mode replaces any serials stored earlier
            // with empty lists.
            this.valuesReciever.setIndexSerials(indexSerials);
        }

        // Always returns true; any checking happens in isPageComplete.
        return true;
    }

	/**
	 * Chooses its checks by which widgets exist: spinners in count mode, the two groups in serial
	 * mode, and neither before createControl has run, in which case it returns true.
	 */
	@Override
	public boolean isPageComplete() {
		 // error collects message text; since each branch returns at its first failure, at most
		 // one message, followed by a newline and a space, is ever shown.
		 Object Index=null;
		 String error=new String();
     	 Object Data=null;
     	 int counter=0;
         // Both spinners are non-null only in count mode.
         if(spinnerNumberOfDataVolumes != null && spinnerNumberOfIndexVolumes != null){     
        	 // Clears any earlier message first, so a corrected count removes it.
        	 setErrorMessage(null);     
                   
                   // Empty text is skipped rather than parsed; otherwise the value must lie in 0
                   // through 32768. Example: typing 40000, which the spinner's maximum of 99999
                   // allows, fails here and sets the message.
                   if(!spinnerNumberOfDataVolumes.getText().isEmpty()&&(Integer.parseInt(spinnerNumberOfDataVolumes.getText())> 32768 ||  Integer.parseInt(spinnerNumberOfDataVolumes.getText())< 0 )){
                	   error = error + "Number Of Data Volumes must be in between 0 - 32768" + "\n ";     
                   	   setErrorMessage(error );
                   	   return false;
                   }
                   
                   // The index count follows the same rule.
                   if(!spinnerNumberOfIndexVolumes.getText().isEmpty()&&(Integer.parseInt(spinnerNumberOfIndexVolumes.getText())> 32768 || Integer.parseInt(spinnerNumberOfIndexVolumes.getText())< 0)){
                	   error = error + "Number Of Index Volumes must be in between 0 - 32768"+ "\n ";     
                   	   setErrorMessage(error );
                   	   return false;
                   }        
           	   // Both counts in range, or empty, means complete.
           	   return true;       
            }
            else if(dataVolumesGrp != null && indexVolumesGrp != null)
            {
            	// Enables or disables every index field according to indexNeeded on each check, so
            	// that state is reapplied whenever any field or the clear button changes the page.
            	for(int controlCount=0;controlCount<indexVolumesGrp.getChildren().length;controlCount++ )
            	{
            		Index=indexVolumesGrp.getChildren()[controlCount];
            		if(Index.toString().substring(0, 4).equalsIgnoreCase("Text"))
            		{
            			if(!indexNeeded) 
                 		{
                 			((Text) Index).setEnabled(false);
                 		}	
                 		else
                 		{
                 			((Text) Index).setEnabled(true);
                 		}
            		}
            	}
           
            	// Validator.volume result: 0 = valid, 8 = blank, 9 = invalid
            	for(int controlCount=0;controlCount<dataVolumesGrp.getChildren().length;controlCount++ )
            	{
            		// Each data field is classified by Validator.volume with the flag true; blank
            		// fields add to counter instead of failing.
            		Data=dataVolumesGrp.getChildren()[controlCount];
            		if(Data.toString().substring(0, 4).equalsIgnoreCase("Text"))
            		{   	
                		switch(Validator.volume(((Text) Data).getText(), true))
	            		{
	            			// A valid field clears any message left by an earlier check.
	            			case 0:	setErrorMessage(null);
	            								break;
	            			case 8:	counter = counter +1;
	            									break;
	            									
	            			// The message is chosen by calling Validator.volume again with the
	            			// flag false and using its result as an index into Validator.errorMsg;
	            			// the first invalid field ends the check.
	            			case 9: error = error + Validator.errorMsg[Validator.volume(((Text) Data).getText(), false)] + "\n ";     
				            						setErrorMessage(error );
	                     							return false;
	            			// Any other result leaves counter and the message unchanged.
	            			default:
	            									break;
	            		}
            		}
            	}
            	
            	// Index fields are checked the same way and add to the same counter, including
            	// fields disabled above.
            	for(int controlCount=0;controlCount<indexVolumesGrp.getChildren().length;controlCount++ )
            	{
            		Data=indexVolumesGrp.getChildren()[controlCount];
            		if(Data.toString().substring(0, 4).equalsIgnoreCase("Text"))
            		{   	
                		switch(Validator.volume(((Text) Data).getText(), true))
	            		{
	            			case 0:	setErrorMessage(null);
	            								break;
	            			case 8:	counter = counter +1;
	            									break;
	            									
	            			case 9: error = error + Validator.errorMsg[Validator.volume(((Text) Data).getText(), false)] + "\n ";     
				            						setErrorMessage(error );
	                     							return false;
	            			default:
	            									break;
	            		}
            		}
            	}
            	
            	// The page is incomplete when every data and index volume is blank
            	if(counter==DATAPLUSINDEXVOLS)
            		{
            		// Example: with one valid data serial entered and everything else blank,
            		// counter ends at 54 and the page is complete; with all 55 fields blank it is
            		// 55 and the page is not.
            		return false;
            		}
            	else
            		return true;
           }        

         // Reached only before createControl has built either set of widgets.
         return true; 
        
     }
	
	/**
	 * Runs on every edit to any serial field or spinner; setPageComplete hands the result to the
	 * wizard, which updates its buttons accordingly.
	 */
	public void modifyText(ModifyEvent e) {
        setPageComplete(isPageComplete());
    }
	
}
