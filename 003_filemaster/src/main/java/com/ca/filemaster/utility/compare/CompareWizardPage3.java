/*
 * Builds the wizard page where the user picks the compare output format and the record layouts for
 * the old and new data sets. Three read-only combos set the print, record display and field
 * display options. Two GenericLayoutBox panels describe the old and new layouts, and a check box
 * keeps the new panel disabled while the old layout is reused. isPageComplete re-validates
 * whenever the print choice, the check box or a text field changes. The combos and both layout
 * boxes are static, so other classes read them through static getters. The constructor must run
 * before createControl, because createControl fills in the boxes the constructor made.
 */
package com.ca.filemaster.utility.compare;

import com.ca.filemaster.common.FileMasterServer;
import com.ca.filemaster.common.FileMasterWizard;
import com.ca.filemaster.common.GenericLayoutBox;
import com.ca.filemaster.common.Validator;
import com.ca.filemaster.ui.wizards.ImportSelCritWizardPage;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.PlatformUI;

public class CompareWizardPage3 extends FileMasterWizard
{
    private final String CONTEXT_HELP_ID = "com.ca.filemaster.help.compareWizardPage"; 

    /**
     * Static, so each createControl call replaces the combos for every instance of the class. They
     * stay null until createControl runs, and isPageComplete checks for that.
     */
    private static Combo printCombo;
    private static Combo recordDisplayCombo;
    private static Combo fieldDisplayCombo;
    private Button useOldDataSetLayoutCheckBtn;
    /**
     * Each constructor call reassigns both static boxes, so the most recently built page owns
     * them.
     */
    public static GenericLayoutBox genericOldLay;
    public static GenericLayoutBox genericNewLay;
    private String selCriteriaBoxText;

    /**
     * Both boxes get the same layoutDS and layoutMem arguments, so the old and new panels start
     * from identical data set and member values.
     */
    public CompareWizardPage3(String pageName, FileMasterServer server,
            String layoutDS, String layoutMem)
    {
        super(pageName, "", server);
        setTitle(pageName);
        
        // Old data set layout
        genericOldLay = new GenericLayoutBox(server.getName(), this, layoutDS, 
                layoutMem, "");

        // New data set layout
        genericNewLay = new GenericLayoutBox(server.getName(), this, layoutDS, 
                layoutMem, "");
    }

    public void createControl(Composite parent)
    {
        super.createControl(parent);
        
        // Clears the conditions held by ImportSelCritWizardPage before this page's criteria box is
        // built.
        ImportSelCritWizardPage.setConditions("");
        container.setLayout(new GridLayout(1, false));
        PlatformUI.getWorkbench().getHelpSystem().setHelp(container, CONTEXT_HELP_ID);
        
        // Output format box
        Group outputFormatGroup = new Group(container, SWT.NONE); 
        outputFormatGroup.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, 
                true, false, 1, 1));
        // 6 columns
        outputFormatGroup.setLayout(new GridLayout(6, false));
        outputFormatGroup.setSize(outputFormatGroup.computeSize(SWT.DEFAULT,
                SWT.DEFAULT));
        outputFormatGroup.setText("Output format");
        
        // Top (print/recDisplay/fieldDisplay)
        Label printLabel = new Label(outputFormatGroup, SWT.NONE);
        // The ampersand marks the mnemonic letter, here "r". The other labels use the same
        // convention.
        printLabel.setText("P&rint:");
        
        printCombo = new Combo(outputFormatGroup, SWT.READ_ONLY);
        GridData gd_printCombo = new GridData(SWT.LEFT, SWT.CENTER, 
                true, false, 1, 1);
        gd_printCombo.horizontalIndent = 2;
        printCombo.setLayoutData(gd_printCombo);
        // A print change can turn a missing layout view into an error, because "Single Record"
        // (item 2) requires one. So completeness is recomputed here.
        printCombo.addSelectionListener(new SelectionAdapter()
        {
            public void widgetSelected(SelectionEvent e)
            {
                setPageComplete(isPageComplete());
            }
        });
        printCombo.setItems(new String[] {
                "Character",
                "Hexadecimal",
                "Single Record" });
        // Defaults to "Character".
        printCombo.select(0);

        Label recordDisplayLabel = new Label(outputFormatGroup, SWT.NONE);
        recordDisplayLabel.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, 
                true, false, 1, 1));
        recordDisplayLabel.setText("Rec&ord display:");
        recordDisplayCombo = new Combo(outputFormatGroup, SWT.READ_ONLY);
        GridData gd_recordDisplayCombo = new GridData(SWT.LEFT, 
                SWT.CENTER, true, false, 1, 1);
        gd_recordDisplayCombo.horizontalIndent = 2;
        recordDisplayCombo.setLayoutData(gd_recordDisplayCombo);
        recordDisplayCombo.setItems(new String[] {
                "All",
                "Mismatched",
                "Summary" });
        // Defaults to "Mismatched" (index 1).
        recordDisplayCombo.select(1);
        
        Label fieldDisplayLabel = new Label(outputFormatGroup, SWT.NONE);
        fieldDisplayLabel.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, 
                true, false, 1, 1));
        fieldDisplayLabel.setText("&Field display:");
        fieldDisplayCombo = new Combo(outputFormatGroup, SWT.READ_ONLY);
        GridData gd_fieldDisplayCombo = new GridData(SWT.RIGHT, SWT.CENTER, 
                false, false, 1, 1);
        gd_fieldDisplayCombo.horizontalIndent = 2;
        fieldDisplayCombo.setLayoutData(gd_fieldDisplayCombo);
        fieldDisplayCombo.setItems(new String[] {
                "All",
                "Mismatched" });
        // Defaults to "Mismatched" (index 1), the last item.
        fieldDisplayCombo.select(1);
        
        // Old data set layout
        genericOldLay.createLayoutBox(container, "oldLayout");
        
        // Short space
        new Label(container, SWT.NONE);
        
        Composite composite1 = new Composite(container, SWT.NONE); 
        composite1.setLayout(new GridLayout(1, false));
        
        // Use old data set layout
        useOldDataSetLayoutCheckBtn = new Button(composite1, SWT.CHECK);
        // Starts checked, which matches the new layout box being disabled further down.
        useOldDataSetLayoutCheckBtn.setSelection(true);
        GridData gd_btnCheckButton = new GridData(SWT.LEFT, SWT.CENTER, false, 
                false, 1, 1);
        // A negative indent shifts the check box 5 pixels left of its grid cell.
        gd_btnCheckButton.horizontalIndent = -5;
        useOldDataSetLayoutCheckBtn.setLayoutData(gd_btnCheckButton);
        useOldDataSetLayoutCheckBtn.setText("&Use old data set layout");
        useOldDataSetLayoutCheckBtn.addSelectionListener(new SelectionListener()
        {
            public void widgetSelected(SelectionEvent e)
            {
                // Checked means the old layout is reused, so the whole new box is disabled.
                if(useOldDataSetLayoutCheckBtn.getSelection())
                {
                    genericNewLay.disableLayoutBox();
                }
                else
                {
                    // Unchecked re-enables the new box and focuses its data set combo. Both select
                    // buttons start disabled, and the radio state then decides which fields come
                    // back.
                    genericNewLay.enableLayoutBox();
                    genericNewLay.layoutDataSetCombo.setFocus();
                    genericNewLay.layoutDataSetSelectBtn.setEnabled(false);
                    // This disables the member select button on the new layout box whenever the
                    // new box gets enabled.
                    genericNewLay.layoutMemberSelectBtn.setEnabled(false);
                    // With the layout view radio on, the box is enabled again and the data set
                    // fields are turned off. Otherwise the data set fields are enabled only if the
                    // DSN list button is selected.
                    if(genericNewLay.layoutViewRadio.getSelection())
                    {
                        genericNewLay.enableLayoutBox();
                        genericNewLay.disableDsn();    
                    }
                    else
                    {
                        if(genericNewLay.layoutDataSetDSNListBtn.getSelection())
                        {
                            genericNewLay.enableDsn();    
                        }
                        
                    }
                }
                // Runs in both branches, so a new-layout error appears or clears as soon as the
                // box is toggled.
                setPageComplete(isPageComplete());
            }

            public void widgetDefaultSelected(SelectionEvent e)
            {
                //nothing to do here
            }
        });

        // New data set layout
        genericNewLay.createLayoutBox(container, "newLayout", "L&ayout view:", "Da&ta set name:", 
                "&Select...", "DSN &List...","&Member name:", "S&elect...");
        
        // New data set layout stays disabled while the old layout is used
        genericNewLay.disableLayoutBox();
        genericNewLay.disableDsn();
        
        // Spacer label
        new Label(container, SWT.NONE);
        
        // By this point the check box exists, so isPageComplete also takes its state into account.
        setPageComplete(isPageComplete());
        setControl(container);
        
        // Select radio button for layout view, enable view combo, disable data set name combo, disable member name combo
        genericOldLay.layoutViewRadio.setSelection(true);
        genericOldLay.layoutViewCombo.setEnabled(true);
        genericOldLay.layoutDsnRadio.setSelection(false);
        genericOldLay.layoutDataSetCombo.setEnabled(false);
        genericOldLay.layoutMemberNameCombo.setEnabled(false);
        
        // Select radio button for layout view, disable view combo, disable data set name combo, disable member name combo
        genericNewLay.layoutViewRadio.setSelection(true);
        genericNewLay.layoutViewCombo.setEnabled(false);
        genericNewLay.layoutDsnRadio.setSelection(false);
        genericNewLay.layoutDataSetCombo.setEnabled(false);
        genericNewLay.layoutMemberNameCombo.setEnabled(false);
    }
    
    @Override
    public void modifyText(ModifyEvent e)
    {
        setPageComplete(isPageComplete());
    }

    /**
     * Resets error, then checks the old box: a "(none)" view with Single Record print is an error,
     * and a selected DSN radio runs the data set and member validators, each taking the prior
     * error. For example, print "Character" with view "(none)" passes. The new box is checked only
     * when the check box is unchecked and no old-box error exists. The criteria text result is
     * always appended, and any non-empty error sets the message and returns false.
     */
    public boolean isPageComplete()
    {
        error = "";
        // printCombo is null before createControl, so only the criteria box validation runs then.
        if (printCombo != null)
        {
            if (   genericOldLay.layoutViewRadio.getSelection()
                && genericOldLay.layoutViewCombo.getText().equals("(none)")
                && printCombo.getText().equals(printCombo.getItem(2)))
            {
                 // Error if layout view not selected and print is single record
                error = "Missing old data set layout view";
            }
            else if(genericOldLay.layoutDsnRadio.getSelection())
            {
                error = Validator.validateDataSet(genericOldLay.layoutDataSetCombo, 
                        genericOldLay.layoutMemberNameCombo, genericOldLay.layoutDataSetSelectBtn, 
                        genericOldLay.layoutMemberSelectBtn, error);
                error = Validator.validateMember(genericOldLay.layoutMemberNameCombo, 
                        genericOldLay.layoutDataSetSelectBtn, error);
            }
 
            // The null check covers calls made before createControl creates the check box.
            if ((useOldDataSetLayoutCheckBtn != null) && 
                !useOldDataSetLayoutCheckBtn.getSelection() && error.isEmpty())
            {
                if (   genericNewLay.layoutViewRadio.getSelection()
                    && genericNewLay.layoutViewCombo.getText().equals("(none)")
                    && printCombo.getText().equals(printCombo.getItem(2)))
                {
                    // Error if layout view not selected and print is single record
                    error = "Missing new data set layout view";
                }
                else if(genericNewLay.layoutDsnRadio.getSelection())
                {
                    error = Validator.validateDataSet(genericNewLay.layoutDataSetCombo, 
                            genericNewLay.layoutMemberNameCombo, genericNewLay.layoutDataSetSelectBtn, 
                            genericNewLay.layoutMemberSelectBtn, error);
                    error = Validator.validateMember(genericNewLay.layoutMemberNameCombo, 
                            genericNewLay.layoutMemberSelectBtn, error);
                }
            }
        }
        // Appended rather than assigned, so criteria errors and layout errors can show together.
        error += genericOldLay.validateCriteriaBox();
        
        if(error.length() > 0)
        {
            setErrorMessage(error);
            return false;
        }
        setErrorMessage(null);
        return true;
    }

    /**
     * Reads the criteria text from the old layout box.
     */
    public String getSelCriteriaBoxText()
    {
        return genericOldLay.getSelCriteriaBoxText();
    }

    public void setSelCriteriaBoxText(String selCriteriaBoxText)
    {
        this.selCriteriaBoxText = selCriteriaBoxText;
    }

    /**
     * These static getters return null until createControl has run.
     */
    public static Combo getPrintCombo()
    {
        return printCombo;
    }

    public static Combo getRecordDisplayCombo()
    {
        return recordDisplayCombo;
    }

    public static Combo getFieldDisplayCombo()
    {
        return fieldDisplayCombo;
    }
    
    public Combo getOldDataSetCombo()
    {
        return genericOldLay.layoutDataSetCombo;
    }
    
    public Combo getOldMemberNameCombo()
    {
        return genericOldLay.layoutMemberNameCombo;
    }
    
    public Combo getOldLayoutViewCombo()
    {
        return genericOldLay.layoutViewCombo;
    }
    
    public Combo getNewDataSetCombo()
    {
        return genericNewLay.layoutDataSetCombo;
    }
    
    public Combo getNewMemberNameCombo()
    {
        return genericNewLay.layoutMemberNameCombo;
    }
    
    public Combo getNewLayoutViewCombo()
    {
        return genericNewLay.layoutViewCombo;
    }
    
    /**
     * Requires createControl to have run, since the check box is created there.
     */
    public boolean useOldDataSetLayout()
    {
        return useOldDataSetLayoutCheckBtn.getSelection();
    }
    
    public boolean useOldLayoutView()
    {
        return genericOldLay.layoutViewRadio.getSelection();
    }
    
    public boolean useNewLayoutView()
    {
        return genericNewLay.layoutViewRadio.getSelection();
    }
    
    /**
     * Focus moves to the print combo on every visibility change, including when the page is
     * hidden.
     */
    public void setVisible(boolean visible) 
    {
        super.setVisible(visible);
        printCombo.setFocus();
    }
    
    /**
     * Writes into the dataSetCombo inherited from FileMasterWizard, not into either layout box's
     * combo.
     */
    public void insertDSNToField(String value)
    {
        super.dataSetCombo.setText(value);
    }
}
