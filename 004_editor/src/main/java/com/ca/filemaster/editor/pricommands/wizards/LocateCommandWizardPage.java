/*
 * Collects the settings for a locate request against an open dataset and then runs it on the
 * server. The user picks one of three radio modes: line number, key value (enabled only for VSAM
 * datasets), or keyword with a direction chosen under Options. Each mode's listener records
 * locateType, points text at the matching combo and sets errorMessage. isPageComplete turns
 * errorMessage, the keyword checkboxes and the hexadecimal check into the page's error text and
 * completion state. doFinish saves combo history, runs RunGetLocateRecords under a busy indicator
 * and passes the XML response to the active EditorView according to displayMode.
 */
package com.ca.filemaster.editor.pricommands.wizards;

import com.ca.filemaster.common.CommonMFCalls;
import com.ca.filemaster.common.FMHistory;
import com.ca.filemaster.common.FileMasterDataset;
import com.ca.filemaster.common.FileMasterServer;
import com.ca.filemaster.common.Validator;
import com.ca.filemaster.editor.virtualtableviews.EditorView;
import com.ca.filemaster.runners.RunGetLocateRecords;
import com.ca.testingtools.common.XMLRequest;
import com.ca.testingtools.ui.verifyDigit;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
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
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartSite;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * LocateCommandWizardPage is used to define the commands that can be performed on a locate command. These commands include next, first, last
 * and previous. Additionally, you can do combinations of the commands as well. (ie. Find the previous record that has a keyword ERROR).
 */
public class LocateCommandWizardPage extends WizardPage implements SelectionListener {
    
    /**
     * Error texts stored in errorMessage by the listeners; isPageComplete shows any non-empty one
     * in the page header and keeps the page incomplete.
     */
    protected static final String LINE_NUMBER_ERROR_MESSAGE = "Please insert a line number";
    protected static final String LINE_NUMBER_VALUE_TOO_HIGH = "Line number value is too high";
    protected static final String LABEL_ERROR_MESSAGE = "Please insert a label";
    protected static final String KEY_VALUE_ERROR_MESSAGE = "Please insert a key value";
    protected static final String KEYWORD_ERROR_MESSAGE = "Please choose a keyword";
    /**
     * Help context attached to the parent composite in createControl.
     */
    public static final String CONTEXT_HELP_ID = "com.ca.filemaster.help.locate";
    
    private Combo lineNumberCombo;
    private Combo keyValueCombo;
    /**
     * These constructor values are passed unchanged to RunGetLocateRecords in doFinish.
     */
    protected FileMasterServer server;
    private FileMasterDataset dataset;
    protected String uuid;
    protected String displayMode;
    protected String hexMode;
    /**
     * Validation state shared by every listener and isPageComplete; null or empty means the
     * current input is acceptable.
     */
    private String errorMessage;
    /**
     * One of "CHANGE", "COMMAND" or "ERROR", set by widgetSelected; it stays null until a keyword
     * checkbox is clicked.
     */
    private String keyworkType;
    /**
     * Direction sent with keyword locates: "NEXT", "PREV", "FIRST" or "LAST".
     */
    private String optionsType;
    /**
     * The combo whose text doFinish sends for non-keyword locates; the line number or key value
     * radio listener assigns it.
     */
    private Combo text;
    private Button lineNumberRadioButton;
    private Button keyValueRadioButton;
    private Button keywordRadioButton;
    private Composite keywordsGroup;
    private Composite composite;
    private Group optionsGroup;
       
    /**
     * "LineNumber", "KeyValue" or "Keyword"; while null, isPageComplete returns false, so Finish
     * stays disabled until a radio is chosen.
     */
    private String locateType;
    
    /**
     * Index 1 (Hexadecimal) is the index that isPageComplete and doFinish test for the hex check
     * and the X'' wrapping.
     */
    protected static String[] types = new String[] { "Character", "Hexadecimal" };

   private Combo cmbLocateType;	// for character type selection
    
    private Button errorCheckButton;
    private Button changeCheckButton;
    private Button commandCheckButton;
    private Button nextRadioButton;
    private Button previousRadioButton;
    private Button firstRadioButton;
    private Button lastRadioButton;

    /*
     * Constructor for the LocateCommandWizardPage class.
     * @param pageName
     * @param server
     * @param dataset
     * @param uuid
     * @param displayMode
     * @param hexMode
     */
    public LocateCommandWizardPage(String pageName, FileMasterServer server, FileMasterDataset dataset, 
    		String uuid, String displayMode, String hexMode) {
        super(pageName);
        setTitle("Locate");
        // Only stores references; no widgets exist until createControl runs.
        this.server = server;
        this.dataset = dataset;
        this.uuid = uuid;
        this.displayMode = displayMode;
        this.hexMode = hexMode;
    }

    @Override
    public void createControl(Composite parent) {
    	Composite container = new Composite(parent, SWT.NULL);
        container.setLayout(new GridLayout(1, false));
        PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, CONTEXT_HELP_ID);
        
        composite = new Composite(container, SWT.NULL);
        composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
        // Three columns per row: radio button, input, and a third cell that holds either the type
        // combo or an empty Label placeholder.
        composite.setLayout(new GridLayout(3, false));

        lineNumberRadioButton = new Button(composite, SWT.RADIO);
        lineNumberRadioButton.setText("&Line number:");
        // Enables only the line number combo and recomputes the error from its current text,
        // because the combo may already hold a value from history.
        lineNumberRadioButton.addSelectionListener(new SelectionAdapter() {
        	public void widgetSelected(SelectionEvent e) {
                lineNumberCombo.setEnabled(true);
                lineNumberCombo.setFocus();
                keyValueCombo.setEnabled(false);
                // doFinish reads the locate value through text, so it must point at the combo of
                // the selected mode.
                text = lineNumberCombo;
                locateType = "LineNumber";
                if (lineNumberCombo.getText().isEmpty()) {
                    errorMessage = LINE_NUMBER_ERROR_MESSAGE;
                }
                else {
                    errorMessage = "";
                }
                // isPageComplete also pushes errorMessage into the page header, so it is called
                // here rather than just returning a flag.
                setPageComplete(isPageComplete());
            }
        });

        lineNumberCombo = new Combo(composite, SWT.BORDER);
        lineNumberCombo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
        lineNumberCombo.addVerifyListener(new verifyDigit(true));
        // Ten characters are enough for Integer.MAX_VALUE (2147483647); the modify listener below
        // rejects larger ten-digit values.
        lineNumberCombo.setTextLimit(10);
        lineNumberCombo.addModifyListener(new ModifyListener() {
            @Override
            public void modifyText(ModifyEvent e) {
                // The limit is held as a Long so that a ten-digit entry compares without overflow:
                // 2147483648 makes compareTo negative and selects LINE_NUMBER_VALUE_TOO_HIGH,
                // while 2147483647 is accepted.
                final Long MAX_LINE_NUMBER_VALUE = new Long("2147483647");
                if(lineNumberCombo.getText().isEmpty()) {
                    errorMessage = LINE_NUMBER_ERROR_MESSAGE;
                } else if(MAX_LINE_NUMBER_VALUE.compareTo(new Long(lineNumberCombo.getText())) < 0) {
                	errorMessage = LINE_NUMBER_VALUE_TOO_HIGH;
                }
                else {
                	errorMessage = "";
                }
                setPageComplete(isPageComplete());
            }
        });
        // Loads earlier entries stored under this key; doFinish writes the current text back with
        // insertHistory under the same key.
        FMHistory.intializeComboBoxes(lineNumberCombo, "lineNumberComboLocateCommandWizardPage");
        
        // Empty third cell of the line number row.
        new Label(composite, SWT.NONE);
        
        keyValueRadioButton = new Button(composite, SWT.RADIO);
        keyValueRadioButton.setText("Key &value:");
        
        // Key values can only be located in VSAM datasets
        if(!dataset.getDsOrg().equalsIgnoreCase("VSAM")){
        	keyValueRadioButton.setEnabled(false);
        }
        
        // Mirrors the line number listener: enables only the key value combo, retargets text and
        // validates the combo's current contents.
        keyValueRadioButton.addSelectionListener(new SelectionAdapter() {
        	public void widgetSelected(SelectionEvent e) {
                keyValueCombo.setEnabled(true);
                keyValueCombo.setFocus();
                lineNumberCombo.setEnabled(false);
                text = keyValueCombo;
                locateType = "KeyValue";
                if (keyValueCombo.getText().isEmpty()) {
                    errorMessage = KEY_VALUE_ERROR_MESSAGE;
                }
                else {
                    errorMessage = "";
                }
                setPageComplete(isPageComplete());
            }
        });

        keyValueCombo = new Combo(composite, SWT.BORDER);
        keyValueCombo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
        keyValueCombo.addModifyListener(new ModifyListener() {
            @Override
            public void modifyText(ModifyEvent e) {
                if(keyValueCombo.getText().isEmpty()) {
                    errorMessage = KEY_VALUE_ERROR_MESSAGE;
                } else {
                    errorMessage = "";
                }
                setPageComplete(isPageComplete());
            }
        });
        // History key matched by the insertHistory call in doFinish.
        FMHistory.intializeComboBoxes(keyValueCombo, "keyValueComboLocateCommandWizardPage");
        
         // Character or Hexadecimal interpretation of the key value; it sits in the third cell of
         // the key value row.
         cmbLocateType = new Combo(composite, SWT.READ_ONLY);
		cmbLocateType.setItems(types);
		cmbLocateType.setText(types[0]);
		cmbLocateType.addSelectionListener( new SelectionListener(){

			@Override
			public void widgetSelected(SelectionEvent e) {
				// Re-runs validation so the hexadecimal check in isPageComplete updates the
				// message in the header.
				isPageComplete();
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				
			}
		 });
        
        keywordRadioButton = new Button(composite, SWT.RADIO);
        keywordRadioButton.setText("&Keyword:");
        keywordRadioButton.addSelectionListener(new SelectionAdapter() {
        	public void widgetSelected(SelectionEvent e) {
                // SWT also sends this event when the radio loses its selection, so the else branch
                // disables the keyword and options controls when another mode is chosen.
                if(keywordRadioButton.getSelection() == true) {
                    // Starts from the keyword error; the final isPageComplete call recomputes it
                    // from the checkboxes, clearing it if any box is checked.
                    errorMessage = KEYWORD_ERROR_MESSAGE;
                    lineNumberCombo.setEnabled(false);
                    keyValueCombo.setEnabled(false);
                    boolean keywordSelected = false;
                    for(int x = 0; x < keywordsGroup.getChildren().length; x++) {
                        keywordsGroup.getChildren()[x].setEnabled(true);
                        if(keywordsGroup.getChildren()[x] instanceof Button && !keywordSelected) {
                            if(((Button) keywordsGroup.getChildren()[x]).getSelection()) {
                            	setErrorMessage(null);
                                keywordSelected = true;
                            }
                        }
                    }
                    for(int x = 0; x < optionsGroup.getChildren().length; x++) {
                        optionsGroup.getChildren()[x].setEnabled(true);
                    }
                    locateType = "Keyword";
                }
                else {
                    // Keeps keyword checkboxes and direction radios inert while line number or key
                    // value mode is active.
                    for(int x = 0; x < keywordsGroup.getChildren().length; x++) {
                        keywordsGroup.getChildren()[x].setEnabled(false);
                    }
                    for(int x = 0; x < optionsGroup.getChildren().length; x++) {
                        optionsGroup.getChildren()[x].setEnabled(false);
                    }
                }
                setPageComplete(isPageComplete());
            }
        });
        
        // Four equal columns hold the three keyword checkboxes in one row.
        keywordsGroup = new Composite(composite, SWT.NULL);
        GridLayout keywordsGroupLayout = new GridLayout(4, true);
        keywordsGroup.setLayout(keywordsGroupLayout);
        keywordsGroup.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
        
        changeCheckButton = new Button(keywordsGroup, SWT.CHECK);
        changeCheckButton.setText("&Change");
        // The page's own widgetSelected maps each checkbox and direction radio to keyworkType or
        // optionsType.
        changeCheckButton.addSelectionListener(this);
        
        commandCheckButton = new Button(keywordsGroup, SWT.CHECK);
        commandCheckButton.setText("C&ommand");
        commandCheckButton.addSelectionListener(this);
        
        errorCheckButton = new Button(keywordsGroup, SWT.CHECK);
        errorCheckButton.setText("&Error");
        errorCheckButton.addSelectionListener(this);
        
        // Fills the third cell of the keyword row.
        new Label(composite, SWT.NONE);

        // Fills the first cell of the next row so the Options group lines up under the input
        // column.
        new Label(composite, SWT.NONE);
        
        optionsGroup = new Group(composite, SWT.NONE);
        optionsGroup.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
        optionsGroup.setText("Options");
        GridLayout grpOptionsLayout = new GridLayout(4, true);
        optionsGroup.setLayout(grpOptionsLayout);
        
        nextRadioButton = new Button(optionsGroup, SWT.RADIO);
        nextRadioButton.setText("&Next");
        // Next starts selected and optionsType is set to match, so a keyword locate with untouched
        // options searches forward.
        nextRadioButton.setSelection(true);
        nextRadioButton.addSelectionListener(this);
        optionsType = "NEXT";

        previousRadioButton = new Button(optionsGroup, SWT.RADIO);
        GridData gd_previousRadioButton = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
        gd_previousRadioButton.widthHint = 78;
        previousRadioButton.setLayoutData(gd_previousRadioButton);
        previousRadioButton.setText("&Previous");
        previousRadioButton.addSelectionListener(this);
        
        firstRadioButton = new Button(optionsGroup, SWT.RADIO);
        firstRadioButton.setText("&First");
        firstRadioButton.addSelectionListener(this);
        
        lastRadioButton = new Button(optionsGroup, SWT.RADIO);
        GridData gd_lastRadioButton = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
        gd_lastRadioButton.widthHint = 78;
        lastRadioButton.setLayoutData(gd_lastRadioButton);
        lastRadioButton.setText("Las&t");
        lastRadioButton.addSelectionListener(this);

        // Keyword and option controls start disabled until the keyword radio is selected.
        for(int x = 0; x < keywordsGroup.getChildren().length; x++) {
            keywordsGroup.getChildren()[x].setEnabled(false);
        }
        for(int x = 0; x < optionsGroup.getChildren().length; x++) {
            optionsGroup.getChildren()[x].setEnabled(false);
        }
        // Relabels the wizard's default button; this relies on the shell already having a default
        // button when the page control is created.
        getShell().getDefaultButton().setText("OK");
        // Set the Control for the WizardPage
        setControl(container);
    }
    
    /**
     * Handle the widgetSelected events from the UI.
     */
    public void widgetSelected(SelectionEvent e) {
        Widget source = e.widget;
        // Buttons are matched by label text, mnemonic marker included, so every checkbox and radio
        // must keep a distinct label.
        if(source instanceof Button) {
            if(((Button) source).getText().equals(changeCheckButton.getText())) {
                // Checkboxes are not exclusive; the most recently checked one is kept, and
                // unchecking it falls back to one that is still checked.
                keyworkType = "CHANGE";
            } else if(((Button) source).getText().equals(commandCheckButton.getText())) {
                keyworkType = "COMMAND";
            } else if(((Button) source).getText().equals(errorCheckButton.getText())) {
                keyworkType = "ERROR";
            } 
            else if(((Button) source).getText().equals(nextRadioButton.getText())) {
                optionsType = "NEXT";
            } else if(((Button) source).getText().equals(previousRadioButton.getText())) {
                optionsType = "PREV";
            } else if(((Button) source).getText().equals(firstRadioButton.getText())) {
                optionsType = "FIRST";
            } else if(((Button) source).getText().equals(lastRadioButton.getText())) {
                optionsType = "LAST";
            } 
            // Example: check Change, then Error (keyworkType becomes ERROR), then uncheck Error;
            // Change is still checked, so keyworkType falls back to CHANGE. With nothing checked,
            // the old value stays and isPageComplete reports KEYWORD_ERROR_MESSAGE.
            if((source == changeCheckButton || source == commandCheckButton || source == errorCheckButton)
                    && !((Button) source).getSelection()) {
                keyworkType = changeCheckButton.getSelection() ? "CHANGE" : commandCheckButton.getSelection() ? "COMMAND"
                        : errorCheckButton.getSelection() ? "ERROR" : keyworkType;
            }
        }
        // Selecting a checkbox or direction changes completeness only in keyword mode, but the
        // check runs for every button.
        setPageComplete(isPageComplete());
    }
    
    /**
     * Called by the wizard to determine whether the Finish button should be enabled or disabled.
     */
    public boolean isPageComplete() {

    	// Validate a hexadecimal key value before the keyword checks below
    	if (keyValueRadioButton != null && keyValueRadioButton.getSelection() && 
    			keyValueCombo != null && keyValueCombo.getText().isEmpty() != true &&
    			cmbLocateType != null && cmbLocateType.getSelectionIndex() == 1)
    	{
    		// HexadecimalLength returns an index into Validator.errorMsg; the entry it picks
    		// replaces errorMessage and is judged by the empty-string test at the end.
    		errorMessage = Validator.errorMsg[Validator.HexadecimalLength(keyValueCombo
    				.getText(), false)];
    	}
    			
    	// Before createControl builds the widgets, or before a locate radio is chosen, the page
    	// reports incomplete instead of touching null buttons.
    	if (keywordRadioButton == null || locateType == null)
    		return false;
    	
        // Keyword mode overrides any earlier errorMessage. Scanning the checkboxes in order, an
        // unchecked box before the first checked one sets the keyword error, and the first checked
        // box clears it. With Change unchecked and Command checked, the error is set and then
        // cleared.
        if(keywordRadioButton.getSelection()) {
            //Check that there has been a checkbox selected if the keyword button has been selected
            boolean keywordSelected = false;
            for(int x = 0; x < keywordsGroup.getChildren().length; x++) {
                // Each call in keyword mode also re-enables the keyword checkboxes.
                keywordsGroup.getChildren()[x].setEnabled(true);
                
                if(keywordsGroup.getChildren()[x] instanceof Button) {
                	if(!keywordSelected && ((Button) keywordsGroup.getChildren()[x]).getSelection()) {
                		errorMessage = "";
                		keywordSelected = true;
                	}
                	else {
                		if (!keywordSelected)
                		{
                			errorMessage = KEYWORD_ERROR_MESSAGE;
                		}
                	}
                }
            }
        } 
        
        // The stored message is copied into the header here; an empty message clears the header
        // and completes the page.
        if (errorMessage != null && errorMessage.isEmpty() == false)
        {
        	setErrorMessage(errorMessage);
            return false;        	
        }
        else
        {
            setErrorMessage(null);            
        	return true;
        }
    }

    /**
     * Handle the widgetDefaultSelected events from the UI.
     */
    public void widgetDefaultSelected(SelectionEvent e) {
    }

    /**
     * This method is called to finish the wizard and run the locate command.
     * @return true
     */
    public boolean doFinish() {
        // Both combos are saved to history whatever mode was used.
        FMHistory.insertHistory(lineNumberCombo, "lineNumberComboLocateCommandWizardPage");
        FMHistory.insertHistory(keyValueCombo, "keyValueComboLocateCommandWizardPage");
        RunGetLocateRecords getRecordsRunner;
        // Keyword locates send no value, only the keyword type and direction.
        if(locateType.equalsIgnoreCase("Keyword")) {
            getRecordsRunner = new RunGetLocateRecords(server, uuid, locateType, "", keyworkType, optionsType, displayMode, hexMode);            
        }
        else {
            String locateParm=text.getText();
           
			// A line number that parses to zero, such as "000", is sent as "1"; other values keep
			// their typed text, so "007" is sent unchanged.
			if (locateType.equalsIgnoreCase("LineNumber") && (Long.parseLong(locateParm)==0))
            	// if line # ==0, pass in 1
            		{
            		locateParm = "1";
            		}
            // if a hex value is passed into the locate, need to encapsulate (X'') the string
			switch (locateType.equalsIgnoreCase("LineNumber") ? 0 : cmbLocateType.getSelectionIndex()) 
			{
				case 1: // Hex value
					locateParm = "X'" + locateParm + "'";
					break;
				default:
            		break;
			}
  
                // use just the string/hex string from the combo box
                getRecordsRunner = new RunGetLocateRecords(server, uuid, locateType, locateParm, "", "", displayMode, hexMode);
        }
       		
        // Runs the request on the UI display with a busy cursor and returns when it has finished,
        // so getXml below reads the finished response.
        BusyIndicator.showWhile(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getDisplay(), getRecordsRunner);
        
        XMLRequest xmlResponse = getRecordsRunner.getXml();
        Element reqElement = xmlResponse.getRoot();
        IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
        // The response is applied only when the active part is an EditorView; otherwise nothing is
        // shown, and doFinish still returns true.
        if (window.getActivePage().getActivePart() instanceof EditorView){
        	
            EditorView view = (EditorView) window.getActivePage().getActivePart();
            IWorkbenchPage page = (window).getActivePage();
			IWorkbenchPart workbenchPart = page.getActivePart();
			IWorkbenchPartSite workbenchPartSite = workbenchPart.getSite();
			// The view's secondary ID tells handleMissingSession which view instance the response
			// belongs to.
			String secondaryId = ((IViewSite)workbenchPartSite).getSecondaryId();
			
			// Collects every Message element under the response root for the character-mode dialog
			// below.
			NodeList messages=  reqElement.getElementsByTagName("Message");
			
			 // Handle a response that reports a missing session
			 view.handleMissingSession(reqElement, page, secondaryId);
              
			// Viewers are updated only when the root element is GUIResponse.
			if(xmlResponse != null && xmlResponse.getRoot().getNodeName().equals("GUIResponse")) 
			{
				// Character mode sets two flags on the view's character mode before refreshing
				// that viewer.
				if(displayMode.equalsIgnoreCase("C")){
					view.getCharMode().setLocate(true);
					view.getCharMode().setCallMF(false);
					if(messages.getLength() > 0){
						// Each Message overwrites CommonMFCalls.MESSAGE, so the dialog shows only
						// the last one; the viewer is still refreshed afterwards.
						for (int i = 0; i < messages.getLength(); i++) {
							Node msgNode=messages.item(i);
							Element msgElement = (Element)msgNode;
							CommonMFCalls.MESSAGE= CommonMFCalls.getTagValue("Message", msgElement);
						}
						MessageDialog.openInformation(null,"Locate Error", CommonMFCalls.MESSAGE);
					}
					view.updateCharEditViewer(xmlResponse);
				}
				// Multi-record mode sets its locate flag and refreshes; single-record mode, below,
				// only refreshes its viewer.
				if(displayMode.equalsIgnoreCase("M")){
					view.getMultiRecordFormatMode().setLocate(true);
					view.updateMRFEditViewer(xmlResponse);
				}
				if(displayMode.equalsIgnoreCase("S")){
					view.updateSRFEditViewer(xmlResponse);		
				}
			}
        }
        // Always reports success to the wizard, whether or not a view was updated.
        return true;
    }
}
