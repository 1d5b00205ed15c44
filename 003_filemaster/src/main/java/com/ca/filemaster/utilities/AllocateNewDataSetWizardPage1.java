/*
 * Collects the settings for allocating a new sequential or partitioned data set: a fixed new name,
 * an optional model data set, and either SMS classes or a non-SMS volume serial or generic unit.
 * Each registered field change goes through modifyText to isPageComplete, which validates every
 * field with Validator codes, joins the problems into the page error message and enables or
 * disables the Select and Confirm buttons. Confirm looks up the model on the server and copies its
 * SMS classes, volume and unit into the fields, then hands the model to page 2. getNextPage
 * creates page 2 once and returns it by name. insertIntoDirecotryList adds the new name to the
 * server tree model and refreshes the Directory List view.
 */
package com.ca.filemaster.utilities;

import com.ca.filemaster.AllocateNewParmPDSWizard;
import com.ca.filemaster.common.CommonMFCalls;
import com.ca.filemaster.common.FMHistory;
import com.ca.filemaster.common.FMServerTreeModel;
import com.ca.filemaster.common.FileMasterDataset;
import com.ca.filemaster.common.FileMasterServer;
import com.ca.filemaster.common.Validator;
import com.ca.filemaster.ui.wizards.AllocateDatasetWizard;
import com.ca.filemaster.ui.wizards.DatasetWizard;
import com.ca.filemaster.ui.wizards.GenericImportWizard;
import com.ca.filemaster.views.directorylist.DirectoryListView;
import com.ca.testingtools.ui.TextUtil;
import com.ca.testingtools.ui.dialogs.TT_ErrorDialog;
import com.ca.testingtools.ui.verifytoUpperCase;
import com.ca.testingtools.ui.wizards.TestingToolsWizardDialog;

import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.preferences.ScopedPreferenceStore;
import org.w3c.dom.Element;

/**
 * First wizard page for allocating a new sequential or partitioned data set:
 * data set name, model data set and SMS / non-SMS allocation options.
 */
public class AllocateNewDataSetWizardPage1 extends WizardPage implements ModifyListener
{

    static final String cacopyright = "Copyright \u00a9 2011 Example Software";   
    /**
     * Registered on the container in createControl when isPDS is true; CONTEXT_HELP_IDSEQ is used
     * for sequential data sets.
     */
    private final String CONTEXT_HELP_ID = "com.ca.filemaster.help.allocateNewDataSetWizardPageOne";
    private final String CONTEXT_HELP_IDSEQ = "com.ca.filemaster.help.allocateNewDataSetSEQPageOne";
    
    /**
     * Root composite of the page; it becomes the page control and takes focus in setVisible.
     */
    private Composite container;
    private Text dataSetNameText;
    /**
     * Editable combo with history, not a plain text field; page 2 receives the control itself and
     * getModelDataSetName reads its current text.
     */
    private Combo modelDataSetNameText;
    private Text volumeSerialNonSmsText;
    private Text managementClassText;
    private Text storageClassText;
    private Text dataClassText;
    private Text genericUnitNameText;
    /**
     * Labelled "Use Non-SMS", so a checked box means a non-SMS allocation: SMS fields are disabled
     * and the volume serial / generic unit radios are enabled.
     */
    private Button useSmsCheck;
    private Button volumeSerialRadioButton;
    private Button genericUnitNameRadioButton;
    private Button selectButton;
    private Button confirmButton;
    private Button dirListInsert;
    /**
     * Chooses the title, help ID, page 2 name, the model types accepted by setModelParameters and
     * the DSORG used for the Directory List entry.
     */
    private boolean isPDS;
    /**
     * Makes getNextPage fetch page 2 from an AllocateNewParmPDSWizard under the partitioned page
     * name.
     */
    private boolean isAllocateNewParmPDSWizard;
    /**
     * Shown read-only; it changes only through a constructor or updateDataSet.
     */
    private String newDataSetName =  new String();
    private String modelDataSetName =  new String();
    /**
     * Rebuilt from scratch on each isPageComplete call, one message per line.
     */
    private String error;
    /**
     * Set only by the two longest constructors; the Select handler, setModelParameters and
     * insertIntoDirecotryList all read it.
     */
    private FileMasterServer server;
    private FMServerTreeModel model = FMServerTreeModel.getInstance();
    /**
     * The model most recently applied by setModelParameters, either passed in or fetched from the
     * server.
     */
    FileMasterDataset modelDataset;
    private Label managementClassLabel;
    private Label storageClassLabel;
    private Label dataClassLabel;
    /**
     * Page 2, created and added to the wizard by the first getNextPage call; setModelParameters
     * forwards the model to it.
     */
    private AllocateNewDataSetWizardPage2 nextPage;

    /**
     * Create the wizard page.
     */
    public AllocateNewDataSetWizardPage1()
    {
        // Leaves isPDS false, server unset and the new name empty.
        super("allocateNewSeqDataSetWizardPage1");
        setTitle("Allocate New Sequential Or Partitioned Data Set (Page 1 of 2)");
        setDescription("New data set allocation parameters");
    }

    public AllocateNewDataSetWizardPage1(boolean isPDS)
    {
        // Uses the partitioned page name whatever isPDS is; only the title follows isPDS.
        super("allocateNewPDSDataSetWizardPage1");
        this.isPDS = isPDS;
        if(isPDS)
        	setTitle("Allocate New Partitioned Data Set (Page 1 of 2)");
        else
        	setTitle("Allocate New Sequential Data Set (Page 1 of 2)");        	
        setDescription("New data set allocation parameters");
    }

    public AllocateNewDataSetWizardPage1(boolean isPDS, String newDataSetName, boolean isAllocateNewParmPDSWizard, FileMasterServer server)
    {
        // The page name follows isPDS here, unlike the single-argument constructor.
        super(isPDS ? "allocateNewPDSDataSetWizardPage1" : "allocateNewSeqDataSetWizardPage1");
   
        this.newDataSetName = newDataSetName;
        this.isPDS = isPDS;
        this.isAllocateNewParmPDSWizard = isAllocateNewParmPDSWizard;
        if(isPDS)
        	setTitle("Allocate New Partitioned Data Set (Page 1 of 2)");
        else
        	setTitle("Allocate New Sequential Data Set (Page 1 of 2)");
        setDescription("New data set allocation parameters");
        this.server = server;
    }

    public AllocateNewDataSetWizardPage1(boolean isPDS, String newDataSetName, boolean isAllocateNewParmPDSWizard, FileMasterServer server, String modelDataSetName)
    {
        // Same as the four-argument constructor, plus a model name that createControl puts into
        // the combo.
        super(isPDS ? "allocateNewPDSDataSetWizardPage1" : "allocateNewSeqDataSetWizardPage1");
   
        this.newDataSetName = newDataSetName;
        this.isPDS = isPDS;
        this.isAllocateNewParmPDSWizard = isAllocateNewParmPDSWizard;
        if(isPDS)
        	setTitle("Allocate New Partitioned Data Set (Page 1 of 2)");
        else
        	setTitle("Allocate New Sequential Data Set (Page 1 of 2)");
        setDescription("New data set allocation parameters");
        this.server = server;
        this.modelDataSetName = modelDataSetName;
    }

    /**
     * Create contents of the wizard page.
     * @param parent
     */
    public void createControl(Composite parent)
    {
        // One column: each group or checkbox below takes its own row.
        container = new Composite(parent, SWT.NONE);
        container.setSize(container.computeSize(SWT.DEFAULT, SWT.DEFAULT));
        container.setLayout(new GridLayout(1, false));

        Composite dataSetComposite = new Composite(container, SWT.NONE);
        // Label and read-only name side by side; zero margins line the row up with the groups
        // below.
        GridLayout gl_dataSetComposite = new GridLayout(2, false);
        gl_dataSetComposite.marginWidth = 0;
        gl_dataSetComposite.marginHeight = 0;
        dataSetComposite.setLayout(gl_dataSetComposite);
        dataSetComposite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
        
        Label dataSetNameLabel = new Label(dataSetComposite, SWT.NONE);
        dataSetNameLabel.setText("Ne&w data set name:");

        // READ_ONLY, and no modify listener is added, so this field does not trigger validation.
        dataSetNameText = new Text(dataSetComposite, SWT.READ_ONLY);
        GridData gd_clusterLabelData = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
        dataSetNameText.setLayoutData(gd_clusterLabelData);
        dataSetNameText.setText(newDataSetName);
        
        // Model data set group
        Group modelDataSetGroup = new Group(container, SWT.NONE);
        // Four columns: label, combo, Select and DSN List on the first row; Confirm and three
        // empty labels on the second.
        modelDataSetGroup.setLayout(new GridLayout(4, false));
        modelDataSetGroup.setSize(modelDataSetGroup.computeSize(SWT.DEFAULT, SWT.DEFAULT));
        modelDataSetGroup.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
        modelDataSetGroup.setText("Options");

        Label modelDataSetNameLabel = new Label(modelDataSetGroup, SWT.NONE);
        modelDataSetNameLabel.setText("Model data set nam&e:");

        modelDataSetNameText = new Combo(modelDataSetGroup, SWT.BORDER);        
        modelDataSetNameText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
        TextUtil.setWidth(modelDataSetNameText, 35);
        // The listener is added before setText, so the initial text already calls isPageComplete;
        // that call returns false early because confirmButton does not exist yet.
        modelDataSetNameText.addModifyListener(this);        
        modelDataSetNameText.addVerifyListener(new verifytoUpperCase()); 
        // Fills the combo from the history stored under the key modelDataSetNameList.
        FMHistory.intializeComboBoxes(modelDataSetNameText, "modelDataSetNameList");
        modelDataSetNameText.setText(modelDataSetName);

        
        // isPageComplete enables Select only when the model name is validated as a wildcard
        // pattern (code 3).
        selectButton = new Button(modelDataSetGroup, SWT.NONE);
        selectButton.setText("&Select...");        
        selectButton.addSelectionListener(new SelectionAdapter()
        {
            public void widgetSelected(SelectionEvent e)
            {            	
            	// Passes the current combo text as the starting pattern and the server name for
            	// the lookup.
            	DatasetWizard wizard = new DatasetWizard(false, modelDataSetNameText.getText(), "", server.getName());            
                TestingToolsWizardDialog dialog = new TestingToolsWizardDialog(getShell(), wizard);                
                dialog.open();                
            }
        });
        
        Button dsnListButton = new Button(modelDataSetGroup, SWT.NONE);
        dsnListButton.setText("DSN &List...");       
        // Hidden, so its handler can only run if something makes the button visible.
        dsnListButton.setVisible(false);
        dsnListButton.addSelectionListener(new SelectionAdapter()
        {
            public void widgetSelected(SelectionEvent e)
            {
            	// getDSNListPDS returns an empty string when no DSN Lists PDS is set in the
            	// preferences.
            	if (getDSNListPDS().isEmpty())
            	{            		
            		MessageDialog.openWarning(getShell(), "Warning", "DSN Lists PDS in Prefernces is undefined. No DSNLists found");            		            		
            	}
            	else if ( !modelDataSetNameText.getText().isEmpty() && 
            			Validator.dataset( modelDataSetNameText.getText(), true) != Validator.DS_WILDCARD) 
            	{
            		DatasetWizard wizard = new DatasetWizard(false); // model name given without wildcard
            		TestingToolsWizardDialog dialog = new TestingToolsWizardDialog(getShell(), wizard);
            		dialog.open();            		
            	}
            	else{
            		// Reached when the model name is empty or a wildcard pattern.
            		GenericImportWizard wizard = new GenericImportWizard("Select DSN List", server, false);
            		TestingToolsWizardDialog dialog = new TestingToolsWizardDialog(getShell(), wizard);
            		dialog.open();
            	}               
            }
        });

        confirmButton = new Button(modelDataSetGroup, SWT.NONE);
        confirmButton.setText("&Confirm");
        // Starts disabled; isPageComplete enables it only when the model name validates as code 0.
        confirmButton.setEnabled(false);
        // Three empty labels fill the rest of the second row in the four-column grid.
        new Label(modelDataSetGroup, SWT.NONE);
        new Label(modelDataSetGroup, SWT.NONE);
        new Label(modelDataSetGroup, SWT.NONE);
        // This runs before the wizard has a page named for step two. getNextPage adds page 2
        // on its first call only. nextPage keeps whatever this call returned, and
        // setModelParameters later passes the model's values to it.
        nextPage = (AllocateNewDataSetWizardPage2) getNextPage();
        confirmButton.addSelectionListener(new SelectionAdapter()
        {
            public void widgetSelected(SelectionEvent e)
            {
                // A null argument makes setModelParameters fetch the model named in the combo from
                // the server.
                setModelParameters(null);
            }
        });
        
        // SMS data set group
        Group smsGroup = new Group(container, SWT.NONE);
        smsGroup.setLayout(new GridLayout(2, false));
        smsGroup.setSize(smsGroup.computeSize(SWT.DEFAULT, SWT.DEFAULT));
        smsGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1));
        smsGroup.setText("SMS data set");

        managementClassLabel = new Label(smsGroup, SWT.NONE);
        managementClassLabel.setText("&Management class:");

        managementClassText = new Text(smsGroup, SWT.BORDER);
        managementClassText.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1));
        managementClassText.addModifyListener(this);
        managementClassText.addVerifyListener(new verifytoUpperCase());
        TextUtil.setWidth(managementClassText, 30);
        // SMS class names are limited to 8 characters; every keystroke revalidates through
        // modifyText.
        managementClassText.setTextLimit(8);

        storageClassLabel = new Label(smsGroup, SWT.NONE);
        storageClassLabel.setText("St&orage class:");

        storageClassText = new Text(smsGroup, SWT.BORDER);
        storageClassText.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1));
        storageClassText.addModifyListener(this);
        storageClassText.addVerifyListener(new verifytoUpperCase());  
        TextUtil.setWidth(storageClassText, 30);
        storageClassText.setTextLimit(8);
        

        dataClassLabel = new Label(smsGroup, SWT.NONE);
        dataClassLabel.setText("D&ata class:");

        dataClassText = new Text(smsGroup, SWT.BORDER);
        dataClassText.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1));
        dataClassText.addModifyListener(this);  
        dataClassText.addVerifyListener(new verifytoUpperCase());
        TextUtil.setWidth(dataClassText, 30);
        dataClassText.setTextLimit(8);
        
        // Placed between the SMS and non-SMS groups; its listener is added after both groups are
        // built, because it touches controls from both.
        useSmsCheck = new Button(container, SWT.CHECK);
        useSmsCheck.setText("&Use Non-SMS");

        // Non-SMS data set group
        Group nonSmsGroup = new Group(container, SWT.NONE);
        nonSmsGroup.setLayout(new GridLayout(2, false));
        nonSmsGroup.setSize(nonSmsGroup.computeSize(SWT.DEFAULT, SWT.DEFAULT));
        nonSmsGroup.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
        nonSmsGroup.setText("Non-SMS data set");

        volumeSerialRadioButton = new Button(nonSmsGroup, SWT.RADIO);
        // Disabled until Use Non-SMS is checked.
        volumeSerialRadioButton.setEnabled(false);
        volumeSerialRadioButton.addSelectionListener(new SelectionAdapter()
        {
            public void widgetSelected(SelectionEvent e)
            {
                volumeSerialNonSmsText.setEnabled(true);
                volumeSerialNonSmsText.setFocus();
                genericUnitNameText.setEnabled(false);
                
                // Revalidates because a volume serial error (code 8) counts only while this radio
                // is selected.
                setPageComplete(isPageComplete());
            }
        });
        
        volumeSerialRadioButton.addFocusListener(new FocusListener(){
            public void focusLost(FocusEvent e)
            {        
            	
            }
            public void focusGained(FocusEvent e)
            {
        		 
	        	// Moves focus straight from the radio to its text field, so tabbing lands on the
	        	// editable value.
	        	volumeSerialNonSmsText.setFocus();
                
            }     	
        });   
        

        volumeSerialRadioButton.setText("&Volume serial:");

        volumeSerialNonSmsText = new Text(nonSmsGroup, SWT.BORDER);
        volumeSerialNonSmsText.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1));
        volumeSerialNonSmsText.setEnabled(false);
        volumeSerialNonSmsText.addVerifyListener(new verifytoUpperCase());
        TextUtil.setWidth(volumeSerialNonSmsText, 28);
        // Volume serials are limited to 6 characters.
        volumeSerialNonSmsText.setTextLimit(6);
        volumeSerialNonSmsText.addModifyListener(this);

        genericUnitNameRadioButton = new Button(nonSmsGroup, SWT.RADIO);
        genericUnitNameRadioButton.setEnabled(false);
        // Generic unit is the default non-SMS choice, which useNumberOfVolumes reports as true.
        genericUnitNameRadioButton.setSelection(true);
        genericUnitNameRadioButton.addSelectionListener(new SelectionAdapter()
        {
            public void widgetSelected(SelectionEvent e)
            {
                genericUnitNameText.setEnabled(true);
                genericUnitNameText.setFocus();
                volumeSerialNonSmsText.setEnabled(false);
                setPageComplete(isPageComplete());
            }
        });
        
        genericUnitNameRadioButton.addFocusListener(new FocusListener(){
            public void focusLost(FocusEvent e)
            {        
            	
            }
            public void focusGained(FocusEvent e)
            {
        		 
            	genericUnitNameText.setFocus();
                
            }     	
        }); 
        
        genericUnitNameRadioButton.setText("&Generic unit name:");

        genericUnitNameText = new Text(nonSmsGroup, SWT.BORDER);
        genericUnitNameText.setEnabled(false);
        // Default unit; setModelParameters may overwrite it with the model's unit type.
        genericUnitNameText.setText("SYSDA"); // default generic unit name
        genericUnitNameText.setTextLimit(6);
        genericUnitNameText.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1));
        genericUnitNameText.addModifyListener(this);
        genericUnitNameText.addVerifyListener(new verifytoUpperCase()); 
        TextUtil.setWidth(genericUnitNameText, 28);

        useSmsCheck.addSelectionListener(new SelectionListener()
        {
            public void widgetSelected(SelectionEvent e)
            {
                // Unchecked means SMS: enable the class fields and disable every non-SMS control.
                if (!(((Button) e.getSource()).getSelection()))
                {
                    managementClassText.setEnabled(true);
                    storageClassText.setEnabled(true);
                    dataClassText.setEnabled(true);

                    managementClassLabel.setEnabled(true);
                    storageClassLabel.setEnabled(true);
                    dataClassLabel.setEnabled(true);
                    
                    volumeSerialRadioButton.setEnabled(false);
                    genericUnitNameRadioButton.setEnabled(false);
                    
                    volumeSerialNonSmsText.setEnabled(false);
                    genericUnitNameText.setEnabled(false);
                    
                    setPageComplete(isPageComplete());
                }
                else
                {
                    managementClassText.setEnabled(false);
                    storageClassText.setEnabled(false);
                    dataClassText.setEnabled(false);
                    
                    managementClassLabel.setEnabled(false);
                    storageClassLabel.setEnabled(false);
                    dataClassLabel.setEnabled(false);

                   	// Enables both radios but only the text field beside the selected one; e.g.
                   	// with Generic unit selected, the volume serial field stays disabled.
                   	if(genericUnitNameRadioButton.getSelection())
                    {
	                    genericUnitNameRadioButton.setEnabled(true);
	                    genericUnitNameText.setEnabled(true);
	                    volumeSerialRadioButton.setEnabled(true);

                    }
                   	else
                   	{
	                    volumeSerialRadioButton.setEnabled(true);
	                    volumeSerialNonSmsText.setEnabled(true);
	                    genericUnitNameRadioButton.setEnabled(true);
                   	}

                    // Both branches revalidate, since volume serial and generic unit errors depend
                    // on the checkbox state.
                    setPageComplete(isPageComplete());
                }
            }

			public void widgetDefaultSelected(SelectionEvent e)
			{		
			}
        });
        
        dirListInsert = new Button(container, SWT.CHECK);
        // The wizard reads this checkbox through getDirListInsert.
        dirListInsert.setText("Add to Director&y List view");
        if(isPDS)
        	PlatformUI.getWorkbench().getHelpSystem().setHelp(container, CONTEXT_HELP_ID);
        else
        	PlatformUI.getWorkbench().getHelpSystem().setHelp(container, CONTEXT_HELP_IDSEQ);

        setControl(container);
        
        //to adjust the dialog
        Point size = getShell().computeSize(SWT.DEFAULT, SWT.DEFAULT);        
        getShell().setSize(size);
    }
    
    public boolean useNumberOfVolumes()
    {
        // False only for a non-SMS allocation with the generic unit field disabled, i.e. volume
        // serial chosen; SMS, or non-SMS with generic unit, gives true. The non-short-circuit |
        // evaluates both sides.
        boolean useNumberOfVolumes = (useSmsCheck.getSelection() ? false : true) 
            | (useSmsCheck.getSelection() && genericUnitNameText.getEnabled());
        
        if (useNumberOfVolumes)
        {
            return true;
        }
        else
        {
            return false;
        }
    }
    
    
    private String getDSNListPDS()
    {

		ScopedPreferenceStore store = null;    	
		if (store == null)
		{
		      store = new ScopedPreferenceStore
		      (new InstanceScope(),
		  	          "com.ca.filemaster");		      
		} 
	
		
		// Reads the DSNLISTSPDS_VALUE key from instance-scope preferences of the com.ca.filemaster
		// node; an unset key gives an empty string.
		String DSNListPDS = store.getString("DSNLISTSPDS_VALUE");		
		return DSNListPDS;
    }
    
    public void modifyText(ModifyEvent e)
    {        
        // Shared handler for the model combo, the three SMS class fields, the volume serial and
        // the generic unit fields.
        setPageComplete(isPageComplete());
    }

    @Override
    public boolean isPageComplete()
    {
        // Also runs when JFace updates wizard buttons, and each call has side effects: it toggles
        // Select and Confirm and sets the page error message.
        error = new String();

    	// Returns false before createControl has built these controls, e.g. during the combo's
    	// initial setText.
    	if (dataSetNameText == null || volumeSerialNonSmsText == null || volumeSerialRadioButton == null
        		|| modelDataSetNameText == null || selectButton == null || confirmButton == null)
        	return false;
        
        //assume confirmed is false
        confirmButton.setEnabled(false);

        switch (Validator.dataset(dataSetNameText.getText(), true))
        {
            // Codes 1, 2 and 4 use Validator's own message text, so the new name calls
            // Validator.dataset a second time to index errorMsg.
            case 1: case 2: case 4:
            {
                error = error + Validator.errorMsg[Validator.dataset(dataSetNameText.getText(), true)] + "\n ";
                break;
            }
            // wildcard in name
            case 3:
            {
                error += "Wildcard is not allowed in new data set name" + "\n ";
                break;
            }
        }
        
        switch (Validator.volume(volumeSerialNonSmsText.getText(), true))
        {
        	// only an error when the non-SMS volume serial is chosen
            case 8:
            {
            	if(useSmsCheck.getSelection() && volumeSerialRadioButton.getSelection())
            		error = error + Validator.errorMsg[Validator.volume(volumeSerialNonSmsText.getText(), true)] + "\n ";
            	break;
            }
            case 9:
            {
                error = error + Validator.errorMsg[Validator.volume(volumeSerialNonSmsText.getText(), true)] + "\n ";
                break;
            }
        }
        
        switch (Validator.dataset(modelDataSetNameText.getText(), true))
        {
            // A valid model name enables Confirm and disables Select, which is only for wildcard
            // lookups.
            case 0:
            {            	
                selectButton.setEnabled(false);
                confirmButton.setEnabled(true);
                break;
            }
            // Code 1 adds no error for the model name, unlike the new name, so the page can
            // complete without using a model.
            case 1:
            {
                confirmButton.setEnabled(false);
                selectButton.setEnabled(false);
                break;
            }
            case 2:
            {
                error += "Model data set name has invalid format" + "\n ";
                selectButton.setEnabled(false);
                break;
            }
            // wildcard in name
            case 3:
            {
                selectButton.setEnabled(true);
                break;
            }
            case 4:
            {                                                              
                error += "Model data set name is too long" + "\n ";                    
                selectButton.setEnabled(false);
                break;
            }            
        }
        
        // Codes 6 and 7 give the same message; the SMS fields are checked even while disabled for
        // a non-SMS allocation.
        switch (Validator.member(managementClassText.getText(), false))
        {
	        case 6:
	        {
	            error += "SMS Management Class has invalid format" + "\n ";
	            break;
	        }
	        case 7:
	        {
	            error += "SMS Management Class has invalid format" + "\n ";
	            break;
	        }
	    }
		
        switch (Validator.member(storageClassText.getText(), false))
        {
	        case 6:
	        {
	            error += "SMS Storage Class has invalid format" + "\n ";
	            break;
	        }
	        case 7:
	        {
	            error += "SMS Storage Class has invalid format" + "\n ";
	            break;
	        }
	    }
            
	        switch (Validator.member(dataClassText.getText(), false))
	        {
		        case 6:
		        {
		            error += "SMS Data Class has invalid format" + "\n ";
		            break;
		        }
		        case 7:
		        {
		            error += "SMS Data Class has invalid format" + "\n ";
		            break;
		        }
		    }

        // Required only for non-SMS with Generic unit selected; a name of blanks alone counts as
        // missing.
        if (useSmsCheck.getSelection() && genericUnitNameRadioButton.getSelection()
                && genericUnitNameText.getText().trim().length() == 0)
        {
                error = error + "Generic unit name missing" + "\n ";
        }
        
        // Any message fails the page; e.g. a wildcard new name plus a too-long model name gives
        // two lines, each ending "\n ".
        if (error.length() > 0)
        {
            setErrorMessage(error);
            return false;
        }

        setErrorMessage(null);
        return true;
    }

    @Override
    public IWizardPage getNextPage()
    {    
    	// A parm PDS wizard always asks for the PDS page 2 name, whatever isPDS is set to. The
    	// other wizards choose the name by isPDS. Any wizard that is not one of the first two is
    	// cast to AllocateDatasetWizard. Page 2 is added on the first call only.
    	if(nextPage == null)
    	{
    		// Page 2 receives the combo control itself, not its current text.
    		nextPage = new AllocateNewDataSetWizardPage2(isPDS, modelDataSetNameText, newDataSetName);
    		((Wizard) getWizard()).addPage(nextPage);
    	}
    	if(isAllocateNewParmPDSWizard)
    	{
	    	 setModelPage2();
	    	 return ((AllocateNewParmPDSWizard) getWizard()).getPage("allocateNewPDSDataSetWizardPage2");
    	}
    	else if(getWizard() instanceof AllocateNewDataSetWizard)
    	{
        	setModelPage2();
            return ((AllocateNewDataSetWizard) getWizard()).getPage(isPDS ? "allocateNewPDSDataSetWizardPage2"
        		: "allocateNewSeqDataSetWizardPage2");
    	}
    	else
    	{
        	setModelPage2();
            return ((AllocateDatasetWizard) getWizard()).getPage(isPDS ? "allocateNewPDSDataSetWizardPage2"
        		: "allocateNewSeqDataSetWizardPage2");    		
    	}
    }  
    private void setModelPage2(){
    }
    /**
     * Moves focus to the container whenever the page is shown or hidden.
     */
    @Override
    public void setVisible(boolean visible)
    {
         super.setVisible(visible);
         container.setFocus();
    }
    
    public void insertDSNToField(String value)
    {    
    	// Setting combo text fires a modify event, so validation reruns with the inserted name.
    	modelDataSetNameText.setText(value);    	
    }    
    
    public Button getDirListInsert(){
        return dirListInsert;
    }
    
	public void insertIntoDirecotryList() {
		
		// Builds a minimal dataset with only name and DSORG, "PDS" or "Sequential" depending on
		// isPDS, for the tree lookup and insert.
		FileMasterDataset fmdataset = new FileMasterDataset(null);
		fmdataset.setName(newDataSetName);
		fmdataset.setDsOrg(isPDS?"PDS":"Sequential");
		// find the index of this server in the tree model
		int index = 0;
		
		// Matches servers by name; if none matches, index stays 0 and the first server in the tree
		// is used. E.g. servers [A, B] with server B gives index 1.
		for (int i=0; i < model.getServers().length; i++){
			if (model.getServers()[i].getName().equals(server.getName()))
			{
				index = i;
			    break;
			}
		}
		
		// Adds and saves only when the data set is not already under that server, so repeated
		// calls do not add duplicates.
		if (model.findObjectInTree(fmdataset, model.getServers()[index]) == null) {
			Element dsElement = model.addDataset(server.getElement(), fmdataset.getName(), "", "", "", fmdataset.getDsOrg());
			model.insertDataset(model.getServers()[index], dsElement);
			model.save();
		}
		
	    IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
	    IWorkbenchPage page = window.getActivePage();
		    
	    // Refresh the Directory List view and clear its selection
	    try
		{
	    	// If the view is not open, findView returns null and the resulting exception is
	    	// caught, leaving the tree saved but no view refreshed.
	    	DirectoryListView DirectoryView = (DirectoryListView) page.findView("com.ca.filemaster.views.directorylist");	    	
		    TreeViewer viewer = DirectoryView.getViewer();		        			        			                	
			viewer.refresh();	        				
			// An empty selection clears whatever was selected before the refresh.
			viewer.setSelection(new StructuredSelection(), true);  
		}
		catch (Exception e)
		{			
		}
	    		
	}
    
    public FileMasterServer getServer() {
		return server;
	}

	public String getNewDataSetName()
    {
        return newDataSetName;
    }
    
    public String getModelDataSetName()
    {
        return modelDataSetNameText.getText();
    }
    
    public String getManagementClass()
    {

        return managementClassText.getText();
    }
    
    public String getStorageClass()
    {
        return storageClassText.getText();
    }
    
    public String getDataClass()
    {
        return dataClassText.getText();
    }
    
    public String getGenericUnitName()
    {
        return genericUnitNameText.getText();
    }

    /**
     * True means non-SMS, since the checkbox is labelled Use Non-SMS.
     */
    public boolean getUseNonSMS()
    {
        return useSmsCheck.getSelection();
    }
    /**
     * Meaningful only when getUseNonSMS is true; otherwise the radios are disabled but keep their
     * last selection.
     */
    public boolean getUseVolumeSerial()
    {

        return volumeSerialRadioButton.getSelection();
    }

    public String getVolumeSerial()
    {
        return volumeSerialNonSmsText.getText();       
    }
    
    public void setVolumeSerial(String volume){
    	
		// setText fires modifyText, so the page is revalidated with the new volume.
		volumeSerialNonSmsText.setText(volume);		
    		
    }

    public Combo getModelDataSetNameText()
    {
        return modelDataSetNameText;
    }

    /**
     * May be called before createControl; the stored name is then shown when the field is built.
     */
    public void updateDataSet(String dataSet)
    {
        newDataSetName = dataSet;
        if (dataSetNameText != null)
        {
            dataSetNameText.setText(newDataSetName);
        }
    }
    
    public void setModelParameters(FileMasterDataset model)
    {
        // Null means read the model from the server using the combo text; a non-zero RETURN_CODE
        // returns with no dialog, and the previous model and fields stay as they were.
        if (model == null){
        	FileMasterDataset FMDataSet = CommonMFCalls.getFQDSN(modelDataSetNameText.getText(),"", server);
        	if(!CommonMFCalls.RETURN_CODE.equals("0"))
        		return;
            modelDataset = FMDataSet;
        }
        else
        	modelDataset = model;        
        // A volume of ARCIVE makes the model unusable, and nothing is copied.
        if(modelDataset.getVolume().equalsIgnoreCase("ARCIVE"))
            TT_ErrorDialog.openError(null, "Error", "Archived data set");
        else if(
        		(isPDS && (modelDataset.getDsType().equalsIgnoreCase("P") || modelDataset.getDsType().equalsIgnoreCase("X")
        				 || modelDataset.getDsType().equalsIgnoreCase("L"))) 
        		|| (!isPDS && modelDataset.getDsType().equalsIgnoreCase("S")))
        {
            // Each setText fires modifyText, so the page revalidates as the model's values arrive.
            managementClassText.setText(modelDataset.getSmsManagement());
            storageClassText.setText(modelDataset.getSmsStorage());
            dataClassText.setText(modelDataset.getSmsData());
            volumeSerialNonSmsText.setText(modelDataset.getVolume());
            genericUnitNameText.setText(modelDataset.getUnitType());
            // Programmatic setSelection in SWT fires no selection event, so the enabled states the
            // checkbox listener would set are repeated here by hand.
            if (modelDataset.isSMSdataset())
            {
            	
                useSmsCheck.setSelection(false);
                managementClassLabel.setEnabled(true);
                storageClassLabel.setEnabled(true);
                dataClassLabel.setEnabled(true);
                
                managementClassText.setEnabled(true);
                storageClassText.setEnabled(true);
                dataClassText.setEnabled(true);
                
            	volumeSerialRadioButton.setEnabled(false);
        	    genericUnitNameRadioButton.setEnabled(false);
        	    volumeSerialNonSmsText.setEnabled(false);
        	    genericUnitNameText.setEnabled(false);
            }
            else
            {
            	
                // A non-SMS model switches to Use Non-SMS with Volume serial selected, so its
                // copied volume is used and the generic unit field stays disabled.
                useSmsCheck.setSelection(true);
                volumeSerialRadioButton.setSelection(true);
                genericUnitNameRadioButton.setSelection(false);
                
                managementClassLabel.setEnabled(false);
                storageClassLabel.setEnabled(false);
                dataClassLabel.setEnabled(false);
                
                managementClassText.setEnabled(false);
                storageClassText.setEnabled(false);
                dataClassText.setEnabled(false);

             	volumeSerialRadioButton.setEnabled(true);
        	    genericUnitNameRadioButton.setEnabled(true);
        	    volumeSerialNonSmsText.setEnabled(true);
        	    genericUnitNameText.setEnabled(false);
        	    
            }
            // Forwarded only when the model passed both the archive and type checks.
            nextPage.setModelParameters(modelDataset);
        }
        else
			TT_ErrorDialog.openError(null, "Error", "Invalid model data set", new Throwable("Model data set and new data set must" +
			" have the same file type."));
		
    }
}
