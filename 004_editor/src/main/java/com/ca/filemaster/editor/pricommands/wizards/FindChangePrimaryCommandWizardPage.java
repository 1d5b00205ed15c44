/*
 * Builds a Find/Change form for the active editor view, checks the inputs on every edit, and on a
 * button press turns them into a typed find or change command that a RunGetFindExclude runner
 * executes. The XML response is then applied to whichever display mode the view is in: character
 * ("C"), multi-record ("M") or single-record ("S"). A static modified flag picks the path. After
 * an edit the command runs in full through widgetSelectedAndModified. Otherwise
 * widgetSelectedAndNotModified continues from the last hit. Status text passes through the static
 * totalMatch fields of the three format mode classes, and each cursor read or write goes through
 * the active EditorView.
 */
package com.ca.filemaster.editor.pricommands.wizards;

import com.ca.filemaster.common.FMHistory;
import com.ca.filemaster.common.FMPCursor;
import com.ca.filemaster.common.FMPRange;
import com.ca.filemaster.common.FileMasterServer;
import com.ca.filemaster.common.Validator;
import com.ca.filemaster.common.XMLResponseParser;
import com.ca.filemaster.editor.virtualtableviews.CharFormatMode;
import com.ca.filemaster.editor.virtualtableviews.EditorView;
import com.ca.filemaster.editor.virtualtableviews.MultiRecordFormatMode;
import com.ca.filemaster.editor.virtualtableviews.SingleRecordFormatMode;
import com.ca.filemaster.runners.RunGetFindExclude;
import com.ca.testingtools.common.XMLRequest;
import com.ca.testingtools.ui.verifyDigit;
import com.ca.testingtools.ui.wizards.TestingToolsWizardDialog;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Registers itself as the modify, selection and key listener on most controls, so one handler of
 * each kind serves the text fields, radio buttons and action buttons.
 */
public class FindChangePrimaryCommandWizardPage extends WizardPage implements ModifyListener, SelectionListener, KeyListener {

	private CharFormatMode charFormatMode;
	private MultiRecordFormatMode multiRecFormatMode;
	protected Composite container;
	private Composite parentComposite;
	public static final String CONTEXT_HELP_ID = "com.ca.filemaster.help.find"; //$NON-NLS-1$
	private Label findLim;
	private Label startCol;
	private Label endCol;
	private Label totalMatch;
	protected Combo txtFindString;
	protected Spinner txtFindLim;
	protected Combo txtstartCol;
	protected Combo txtendCol;
	protected Combo txtChange;
	private Button nextBtn, prevBtn;
	private Button firstBtn, lastBtn, charBtn;
	private Button wordBtn;
	private Button prefixBtn;
	private Button suffixBtn, fieldBtn;
	/**
	 * Starts as the constructor argument, but widgetSelected reloads it from the active view
	 * before every command runs.
	 */
	protected String hexMode;
	private Button srchAllBtn, excludedBtn, nonExcludedBtn;
	private Composite btnComposite;
	private Button findBtn;
	private Button findAllBtn;
	private Button changeBtn;
	private Button changeAllBtn;
	private Combo cmbFindType;
	private Combo cmbChangeType;
	private Text txtFindLength;
	private Text txtChangeLength;
	/**
	 * Copied from the find limit spinner on each button press and passed to the runner as the
	 * limit.
	 */
	private int findlimit;
	private FMPCursor fmpCursor;
	/**
	 * Either "Find" (Find, Find All) or "Change" (Change, Change All); set before the dispatch,
	 * and read when choosing the cursor adjustments.
	 */
	private String  typeofCommand;
	/**
	 * Stays null until the user confirms a shorter "Change to" string in
	 * EditChangeConfirmationDialog; after that it holds the pad the dialog chose and is sent with
	 * every later command.
	 */
	private String padCharacter;
	/**
	 * False until the first command press has been handled; after that, the M and S modes move the
	 * cursor past the previous hit before searching again.
	 */
	private boolean findAgain;
	/**
	 * For a Change, true means the command must not run; isPageComplete sets it to true and the
	 * length comparison in widgetSelected clears it.
	 */
	private boolean unevenString = false;
	/**
	 * Byte lengths of the find and change strings, worked out by isPageComplete and compared in
	 * widgetSelected to decide which length warning to show.
	 */
	private int findLenght,changeLenght;
	/**
	 * Static, so one flag is shared by every instance of this page; true means the inputs changed
	 * since the last command and the next press must run it in full.
	 */
	private static boolean modified = true;
	/**
	 * The four highlight fields hold the last range entry scanned by
	 * singleHightlightFromXMLResponse and stay -1 until a response with ranges arrives; NEXT and
	 * PREV in character mode move the cursor from them.
	 */
	private int highlightLineNumber = -1;
	private int highlightRangeIndex = -1;
	private int highlightRangeStart = -1;
	private int highlightRangeEnd = -1;
	
	Logger log = Logger.getLogger(FindChangePrimaryCommandWizardPage.class.getName());

	/**
	 * The index order matters: elsewhere index 2 is treated as hexadecimal and index 3 as packed
	 * decimal, which enables the length fields.
	 */
	protected static String[] types = { "Character", "Case-sensitive", "Hexadecimal", "Packed decimal" };

	/**
	 * cursorRange must not be null, because the log line below reads its record number and offset.
	 */
	public FindChangePrimaryCommandWizardPage(String pageName, FileMasterServer server, String uuid, String displayMode, String hexMode, FMPCursor cursorRange) {
		super(pageName);
		
		setTitle("Find/Change"); //$NON-NLS-1$
		this.hexMode = hexMode;
		this.fmpCursor = cursorRange;

		log.log(Level.INFO, "uuid: " + uuid + " initial record number: " + cursorRange.getRecordNumber() + " cursorOffset: " + cursorRange.getCursorOffset()); //$NON-NLS-1$	//$NON-NLS-2$ //$NON-NLS-3$ 
	}

	/**
	 * Create contents of the wizard.
	 * 
	 * @param parent
	 */
	public void createControl(Composite parent) {
		// The outer column stacks the inputs, column range, occurrence, location and search
		// groups, and the action buttons.
		container = new Composite(parent, SWT.NONE);
		container.setLayout(new GridLayout(1, false));
		
		//Context sensitive help for the Find/Change dialog
		PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, CONTEXT_HELP_ID);

		// Three columns: a row of labels above a row of value, type and length controls, for both
		// find and change.
		parentComposite = new Composite(container, SWT.NONE);
		GridLayout gl_parentComposite = new GridLayout(3, false);
		gl_parentComposite.marginWidth = 0;
		parentComposite.setLayout(gl_parentComposite);
		parentComposite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));

		Label lblFind = new Label(parentComposite, SWT.NONE);
		lblFind.setText("F&ind:"); //$NON-NLS-1$
		Label lblFindType = new Label(parentComposite, SWT.NONE);
		lblFindType.setText("T&ype:"); //$NON-NLS-1$
		Label lblLength = new Label(parentComposite, SWT.NONE);
		lblLength.setText("&Length:"); //$NON-NLS-1$

		txtFindString = new Combo(parentComposite, SWT.BORDER);
		txtFindString.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		 txtFindString.addModifyListener(this);
		 txtFindString.addKeyListener(this);

		cmbFindType = new Combo(parentComposite, SWT.READ_ONLY);
		cmbFindType.setItems(types);
		cmbFindType.setText(types[0]);
		// Choosing packed decimal enables the length field; any type change also marks the inputs
		// modified and re-runs validation so the buttons match the new type.
		cmbFindType.addSelectionListener(new SelectionListener() {

			public void widgetSelected(SelectionEvent e) {

				if (cmbFindType.getSelectionIndex() == 3) {
					txtFindLength.setEnabled(true);
				} else {
					txtFindLength.setEnabled(false);
				}
				
				setModified(true);
				isPageComplete();
				

			}
			
			public void widgetDefaultSelected(SelectionEvent e) {
				
			}
		});
		cmbFindType.addKeyListener(this);

		txtFindLength = new Text(parentComposite, SWT.BORDER);
		txtFindLength.setEnabled(false);
		// The length field starts disabled and is enabled only while packed decimal is the
		// selected type.
		txtFindLength.addVerifyListener(new verifyDigit(true));
		txtFindLength.addModifyListener(this);
		txtFindLength.addKeyListener(this);

		Label lblChange = new Label(parentComposite, SWT.NONE);
		lblChange.setText("C&hange to:"); //$NON-NLS-1$
		Label lblChangeType = new Label(parentComposite, SWT.NONE);
		lblChangeType.setText("Ty&pe:"); //$NON-NLS-1$
		Label lblChangeLength = new Label(parentComposite, SWT.NONE);
		lblChangeLength.setText("Le&ngth:"); //$NON-NLS-1$

		txtChange = new Combo(parentComposite, SWT.BORDER);
		txtChange.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		 txtChange.addModifyListener(this);
		 txtChange.addKeyListener(this);

		// The change type follows the same rule as the find type: only packed decimal enables the
		// change length field.
		cmbChangeType = new Combo(parentComposite, SWT.READ_ONLY);
		cmbChangeType.setItems(types);
		cmbChangeType.setText(types[0]);

		cmbChangeType.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {

				if (cmbChangeType.getSelectionIndex() == 3) {
					txtChangeLength.setEnabled(true);
				} else {
					txtChangeLength.setEnabled(false);
				}
				
				setModified(true);
				isPageComplete();
				

			}
			
			public void widgetDefaultSelected(SelectionEvent e) {
				
			}
		});
		cmbChangeType.addKeyListener(this);

		txtChangeLength = new Text(parentComposite, SWT.BORDER);
		txtChangeLength.setEnabled(false);
		txtChangeLength.addVerifyListener(new verifyDigit(true));
		txtChangeLength.addModifyListener(this);
	    txtChangeLength.addKeyListener(this);

		Composite composite = new Composite(container, SWT.NONE);
		GridLayout gl_composite = new GridLayout(1, true);
		gl_composite.marginHeight = 0;
		gl_composite.marginWidth = 0;
		composite.setLayout(gl_composite);
		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));

		Group colRange = new Group(composite, SWT.NONE);
		colRange.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		colRange.setLayout(new GridLayout(3, false));
		colRange.setText("Column range"); //$NON-NLS-1$
		startCol = new Label(colRange, SWT.NONE);
		startCol.setText("&Start:"); //$NON-NLS-1$
		// The column range combos keep their history and accept only what the digit verifier
		// allows; the start and end are compared in isPageComplete.
		txtstartCol = new Combo(colRange, SWT.BORDER);
		txtstartCol.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		 txtstartCol.addModifyListener(this);
		 txtstartCol.addVerifyListener(new verifyDigit(true));
		 txtstartCol.addKeyListener(this);
		 
		 
		endCol = new Label(colRange, SWT.NONE);
		endCol.setText("&End:"); //$NON-NLS-1$
		txtendCol = new Combo(colRange, SWT.BORDER);
		txtendCol.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		 txtendCol.addModifyListener(this);
		 txtendCol.addVerifyListener(new verifyDigit(true));
		 txtendCol.addKeyListener(this);

		Group occurenceGrp = new Group(container, SWT.NONE);
		occurenceGrp.setLayout(new GridLayout(5, false));
		occurenceGrp.setSize(occurenceGrp.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		occurenceGrp.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		occurenceGrp.setText("Occurrences"); //$NON-NLS-1$
		
		// The control is registered before the remaining groups are added; the second setControl
		// at the end sets the same composite again.
		setControl(container);

		// Next and Previous get no selection listener, so choosing them does not mark the inputs
		// modified; First, Last and the other radios do.
		nextBtn = new Button(occurenceGrp, SWT.RADIO);
		nextBtn.setText("&Next"); //$NON-NLS-1$
		nextBtn.setSelection(true);
		nextBtn.addKeyListener(this);
		
		prevBtn = new Button(occurenceGrp, SWT.RADIO);
		prevBtn.setText("Pre&vious"); //$NON-NLS-1$
		prevBtn.addKeyListener(this);
		
		firstBtn = new Button(occurenceGrp, SWT.RADIO);
		firstBtn.setText("Firs&t"); //$NON-NLS-1$
		firstBtn.addSelectionListener(this);
		firstBtn.addKeyListener(this);
		
		lastBtn = new Button(occurenceGrp, SWT.RADIO);
		lastBtn.setText("&Last"); //$NON-NLS-1$
		lastBtn.addSelectionListener(this);
		lastBtn.addKeyListener(this);
		
		Group locatnGrp = new Group(container, SWT.NONE);
		locatnGrp.setLayout(new GridLayout(5, false));
		locatnGrp.setSize(locatnGrp.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		locatnGrp.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		locatnGrp.setText("Location"); //$NON-NLS-1$
		
		// The location radios map to CHAR, WORD, PREFIX, SUFFIX and FIELD in getLocation; Field
		// also changes the cursor handling in multi-record mode.
		charBtn = new Button(locatnGrp, SWT.RADIO);
		charBtn.setText("Characte&r"); //$NON-NLS-1$
		charBtn.setSelection(true);
		charBtn.addSelectionListener(this);
		charBtn.addKeyListener(this);
		
		wordBtn = new Button(locatnGrp, SWT.RADIO);
		wordBtn.setText("&Word"); //$NON-NLS-1$
		wordBtn.addSelectionListener(this);
		wordBtn.addKeyListener(this);
		
		prefixBtn = new Button(locatnGrp, SWT.RADIO);
		prefixBtn.setText("Prefi&x"); //$NON-NLS-1$
		prefixBtn.addSelectionListener(this);
		prefixBtn.addKeyListener(this);
		
		suffixBtn = new Button(locatnGrp, SWT.RADIO);
		suffixBtn.setText("S&uffix"); //$NON-NLS-1$
		suffixBtn.addSelectionListener(this);
		suffixBtn.addKeyListener(this);
		
		fieldBtn = new Button(locatnGrp, SWT.RADIO);
		fieldBtn.setText("Fi&eld"); //$NON-NLS-1$
		fieldBtn.addSelectionListener(this);
		fieldBtn.addKeyListener(this);

		Group searchGrp = new Group(container, SWT.NONE);
		searchGrp.setLayout(new GridLayout(3, false));
		searchGrp.setSize(searchGrp.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		searchGrp.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		searchGrp.setText("Search"); //$NON-NLS-1$
		
		// These radios map to "", "X" and "NX" in getExcludeOption.
		srchAllBtn = new Button(searchGrp, SWT.RADIO);
		srchAllBtn.setText("All l&ines"); //$NON-NLS-1$
		srchAllBtn.setSelection(true);
		srchAllBtn.addSelectionListener(this);
		srchAllBtn.addKeyListener(this);
		
		excludedBtn = new Button(searchGrp, SWT.RADIO);
		excludedBtn.setText("E&xcluded"); //$NON-NLS-1$
		excludedBtn.addSelectionListener(this);
		excludedBtn.addKeyListener(this);
		
		nonExcludedBtn = new Button(searchGrp, SWT.RADIO);
		nonExcludedBtn.setText("N&onexcluded lines"); //$NON-NLS-1$
		nonExcludedBtn.addSelectionListener(this);
		nonExcludedBtn.addKeyListener(this);
		
		findLim = new Label(searchGrp, SWT.NONE);
		findLim.setText("Find li&mit:"); //$NON-NLS-1$
		// The spinner accepts 0 to 99999999, and its initial value is taken from the view profile
		// near the end of this method.
		txtFindLim = new Spinner(searchGrp, SWT.BORDER);
		txtFindLim.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		txtFindLim.setMinimum(0);
		txtFindLim.setMaximum(99999999);
		txtFindLim.getSelection();
		txtFindLim.addModifyListener(this);
		txtFindLim.addKeyListener(this);

		btnComposite = new Composite(container, SWT.NONE);
		GridLayout gl_btnComposite = new GridLayout(4, false);
		gl_btnComposite.marginWidth = 0;
		btnComposite.setLayout(gl_btnComposite);
		btnComposite.setLayoutData(new GridData(SWT.RIGHT, SWT.BOTTOM, false, true, 1, 1));

		// setButtonLayoutData converts dialog units to pixels, which needs the font metrics that
		// initializeDialogUnits sets up; without this call the button sizing fails.
		initializeDialogUnits(parent);

		findBtn = new Button(btnComposite, SWT.NONE);
		findBtn.addSelectionListener(this);
		findBtn.setText("&Find"); //$NON-NLS-1$
		setButtonLayoutData(findBtn);
		
		
		findAllBtn = new Button(btnComposite, SWT.NONE);
		findAllBtn.addSelectionListener(this);
		findAllBtn.setText("Find &All"); //$NON-NLS-1$
		setButtonLayoutData(findAllBtn);
		
		changeBtn = new Button(btnComposite, SWT.NONE);
		changeBtn.addSelectionListener(this);
		changeBtn.setText("&Change"); //$NON-NLS-1$
		setButtonLayoutData(changeBtn);
		
		changeAllBtn = new Button(btnComposite, SWT.NONE);
		changeAllBtn.addSelectionListener(this);
		changeAllBtn.setText("Chan&ge All"); //$NON-NLS-1$
		setButtonLayoutData(changeAllBtn);
		
		// The status label spans all four button columns and is filled from the static totalMatch
		// texts.
		totalMatch = new Label(btnComposite, SWT.NONE);
		totalMatch.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 4, 1));
		totalMatch.setText("  "); //$NON-NLS-1$
		
		// Clears the status text left by an earlier session; otherwise isPageComplete would copy
		// an old "Found" or "String not found" message into the new dialog.
		CharFormatMode.totalMatch = ""; //$NON-NLS-1$
		SingleRecordFormatMode.totalMatch = ""; //$NON-NLS-1$
		MultiRecordFormatMode.totalMatch = ""; //$NON-NLS-1$
		
		((TestingToolsWizardDialog) getWizard().getContainer()).getButton(IDialogConstants.FINISH_ID).setEnabled(false);
		((TestingToolsWizardDialog) getWizard().getContainer()).getButton(IDialogConstants.FINISH_ID).setVisible(false);
		((TestingToolsWizardDialog) getWizard().getContainer()).getButton(IDialogConstants.CANCEL_ID).setText("Close"); //$NON-NLS-1$


		//initialize the combos with the previously used values from the history
		FMHistory.intializeComboBoxes(txtFindString ,"excludeExcString"); //$NON-NLS-1$
		// Each combo is filled from the history under the key it is saved with in widgetSelected.
		FMHistory.intializeComboBoxes(txtChange ,"changeWithString"); //$NON-NLS-1$

		FMHistory.intializeComboBoxes(txtstartCol ,"excludestartCol"); //$NON-NLS-1$
		FMHistory.intializeComboBoxes(txtendCol ,"excludeendCol"); //$NON-NLS-1$
		// The active part is cast to EditorView without a check, so the page expects to be opened
		// while an editor view has focus; the profile supplies the starting find limit.
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		IWorkbenchPage page = window.getActivePage();
		EditorView view = (EditorView) page.getActivePart();
		txtFindLim.setSelection(Integer.valueOf(view.getProfile().getFindlim()));
		txtFindString.setFocus();
		
		// Sizes the shell from a 400 by 610 hint after all controls exist.
		Point shellSize = getShell().computeSize( 400, 610 );
		getShell().setSize( shellSize );
		setControl(container);
	}

	/**
	 * Returns "X" for excluded lines, "NX" for nonexcluded lines, and an empty string when All
	 * lines is selected.
	 */
	private String getExcludeOption() {
		if (excludedBtn.getSelection())
			return "X"; //$NON-NLS-1$
		else if (nonExcludedBtn.getSelection())
			return "NX"; //$NON-NLS-1$
		else
			return ""; //$NON-NLS-1$
	}

	// Keeps the earlier error when a later check passes with an empty message.
	private String keepError(String error, String message) {
		return message.isEmpty() ? error : message;
	}

	/**
	 * Validation runs before the flag is set, so every keystroke refreshes the buttons and the
	 * error text and also forces the next press down the full-run path.
	 */
	public void modifyText(ModifyEvent e) {
		
		setPageComplete(isPageComplete());
		setModified(true);
		
	}
	
	/**
	 * Overrides the wizard check, but it also has side effects: it refreshes the status label,
	 * resets the change confirmation flag, stores the byte lengths, sets the error message and
	 * enables or disables the four action buttons.
	 */
	public boolean isPageComplete() {
		
		String error ="";
	    boolean returnVal = true;
	    // Re-arms the length check, so after any edit the next Change press is compared and warned
	    // about again.
	    unevenString = true;
	    // Shows the first non-blank status text, checking character mode, then single-record, then
	    // multi-record.
	    if (!CharFormatMode.totalMatch.trim().isEmpty()) {
			totalMatch.setText(CharFormatMode.totalMatch);
		}
		else if (!SingleRecordFormatMode.totalMatch.trim().isEmpty()) {
			totalMatch.setText(SingleRecordFormatMode.totalMatch);
		}
		else if ( !MultiRecordFormatMode.totalMatch.trim().isEmpty()) {
			totalMatch.setText(MultiRecordFormatMode.totalMatch);
		}
		
		// After any edit the shorter-string confirmation dialog can appear again.
		EditChangeConfirmationDialog.chgConfirmDialogVisited = false;
	//error checking for columns Range	
	if (!txtstartCol.getText().isEmpty() && !txtendCol.getText().isEmpty()) {
		// Example: start 10 and end 5 gives the range error; equal values pass.
		if(Integer.parseInt(txtstartCol.getText()) > Integer.parseInt(txtendCol.getText()))
		{
			error = "End column range should be greater than start column range.";  //$NON-NLS-1$
		}
		
	}
		// An end column without a start column is an error, while a start without an end is
		// accepted.
		if (txtstartCol.getText().isEmpty() && !txtendCol.getText().isEmpty()){
			error = "Missing start column value"; //$NON-NLS-1$
		}
	
	// An empty find string is allowed only for packed decimal with a valid length, for example
	// type packed decimal, empty find and length 3, which later becomes the search term PL3.
	if (txtFindString.getText().isEmpty() && !(txtFindLength.isEnabled() && txtFindLength.getText().trim().length() > 0
			&& Validator.length( txtFindLength.getText(), false ) == Validator.NO_ERROR)) {
		returnVal = false;
	}
	
	if( !txtFindString.getText().isEmpty())
	   {		    	
			// Hexadecimal and packed decimal find strings are checked against the Validator rules;
			// plain and case-sensitive text is not checked here.
			if (cmbFindType.getSelectionIndex() == 2) {
				// Each failing check replaces error, so only the last failing check is shown. The length
				// checks further down can replace a hex or packed-decimal error.
				error = keepError(error, Validator.errorMsg[ Validator.HexadecimalLength( txtFindString.getText(), false) ]);
			}
			else if (cmbFindType.getSelectionIndex() == 3) {
				error = keepError(error, Validator.errorMsg[ Validator.PackedDecimalLength( txtFindString.getText(), false) ]);
		    }
			// An explicit packed decimal length overrides the computed one; if parsing fails,
			// findLenght keeps its earlier value.
			if(txtFindLength.isEnabled() && !txtFindLength.getText().isEmpty()){
				try {
					findLenght = Integer.parseInt( txtFindLength.getText());
				} catch (NumberFormatException e) {
				}
				
			}else {
				// Example: hexadecimal "C1C2" gives 2 bytes and character "ABC" gives 3.
				findLenght = byteCalculator(cmbFindType.getSelectionIndex(), txtFindString.getText());
	    	}
			
			
	   }
	
	
	// The change string follows the same checks and length rules as the find string.
	if( !txtChange.getText().isEmpty())
	   {		    	
			if (cmbChangeType.getSelectionIndex() == 2) {
				error = keepError(error, Validator.errorMsg[ Validator.HexadecimalLength( txtChange.getText(), false) ]);
			}
			else if (cmbChangeType.getSelectionIndex() == 3) {
				error = keepError(error, Validator.errorMsg[ Validator.PackedDecimalLength( txtChange.getText(), false) ]);
				
			}
			// An explicit change length overrides the computed value; a parse failure leaves the
			// previous changeLenght.
			if(txtChangeLength.isEnabled() && !txtChangeLength.getText().isEmpty()){
				try {
					changeLenght = Integer.parseInt( txtChangeLength.getText());
				} catch (NumberFormatException e) {
				}
			}else {
				changeLenght = byteCalculator(cmbChangeType.getSelectionIndex(), txtChange.getText());
			}
	   }
	
	  
		// The length fields are validated only while enabled (packed decimal) and not empty.
		if (txtFindLength.isEnabled() && !txtFindLength.getText().isEmpty()) {
			error = keepError(error, Validator.errorMsg[ Validator.length( txtFindLength.getText(), false ) ]);
			
		}
		if (txtChangeLength.isEnabled() &&  !txtChangeLength.getText().isEmpty()) {
			error = keepError(error, Validator.errorMsg[ Validator.length( txtChangeLength.getText(), false ) ]);
			
		}
		
		// Any message blocks completion; a null message clears an earlier error from the page.
		if (error.length() > 0) {
			setErrorMessage(error);
			returnVal = false;
		} else {
			setErrorMessage(null);
		}
		
		// Find and Find All need only a valid page.
		findBtn.setEnabled(returnVal);
		findAllBtn.setEnabled(returnVal);
		// Change and Change All also need both a find string and a change string.
		changeBtn.setEnabled(returnVal && !txtChange.getText().isEmpty() && !txtFindString.getText().isEmpty());
		changeAllBtn.setEnabled(returnVal && !txtChange.getText().isEmpty() && !txtFindString.getText().isEmpty());
		
		return returnVal;
		
	}
	
	
	/**
	 * Maps the occurrence radios to the keyword sent with the command; an empty string is returned
	 * only if no radio is selected.
	 */
	protected String getOccurrence() {
		if (nextBtn.getSelection())
			return "NEXT"; //$NON-NLS-1$
		else if (prevBtn.getSelection())
			return "PREV";//$NON-NLS-1$
		else if (firstBtn.getSelection())
			return "FIRST";//$NON-NLS-1$
		else if (lastBtn.getSelection()) 
			return "LAST"; //$NON-NLS-1$
		else
			return ""; //$NON-NLS-1$
	}

	/**
	 * Maps the location radios to CHAR, WORD, PREFIX, SUFFIX or FIELD, or an empty string if none
	 * is selected.
	 */
	protected String getLocation() {
		if (charBtn.getSelection())
			return "CHAR"; //$NON-NLS-1$
		else if (wordBtn.getSelection())
			return "WORD"; //$NON-NLS-1$
		else if (prefixBtn.getSelection())
			return "PREFIX"; //$NON-NLS-1$
		else if (suffixBtn.getSelection())
			return "SUFFIX"; //$NON-NLS-1$	
		else if (fieldBtn.getSelection())
			return "FIELD"; //$NON-NLS-1$
		else
			return ""; //$NON-NLS-1$
	}

	/**
	 * Always succeeds; the Finish button is hidden and disabled in createControl, so the page is
	 * left through Close.
	 */
	public boolean doFinish() {

		return true;
	}
	
	/**
	 * Option radios only mark the inputs modified. The four action buttons run the command against
	 * the active EditorView and do nothing when another part is active.
	 */
	public void widgetSelected(SelectionEvent e) {
		FMPRange labelPair = new FMPRange ("", "");
		FMPCursor cursor = getCursor();
		if (e.getSource().equals(firstBtn) ||
			e.getSource().equals(lastBtn) ||
			e.getSource().equals(charBtn) || 
			e.getSource().equals(wordBtn) || 
			e.getSource().equals(prefixBtn) || 
			e.getSource().equals(suffixBtn) ||
			e.getSource().equals(fieldBtn) ||
			e.getSource().equals(srchAllBtn) ||
			e.getSource().equals(excludedBtn) ||
			e.getSource().equals(nonExcludedBtn)
			) {
			
			setModified(true);
		}else {
			
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		IWorkbenchPage page = window.getActivePage();
		
		if (page.getActivePart() instanceof EditorView) {
			
			EditorView view = (EditorView) page.getActivePart();
			
			charFormatMode = view.getCharMode();
			multiRecFormatMode = view.getMultiRecordFormatMode();
			
			if (e.getSource().equals(findBtn) ||
				e.getSource().equals(findAllBtn) ||
				e.getSource().equals(changeBtn) ||
				e.getSource().equals(changeAllBtn)){
				// Saves the current find, change and column values to history under the keys used
				// to fill the combos.
				FMHistory.insertHistory(txtFindString, "excludeExcString");  //$NON-NLS-1$
				FMHistory.insertHistory(txtChange,"changeWithString"); //$NON-NLS-1$
				
				FMHistory.insertHistory(txtstartCol,"excludestartCol"); //$NON-NLS-1$
				FMHistory.insertHistory(txtendCol,"excludeendCol"); //$NON-NLS-1$
				}
			
			// Change and Change All mark the view dirty and set modified, so every Change goes
			// down the full-run path in widgetSelectedAndModified.
			if (e.getSource().equals(findBtn) ||
				e.getSource().equals(findAllBtn)) {
				typeofCommand = "Find"; //$NON-NLS-1$
			} 
			else {
				typeofCommand = "Change"; //$NON-NLS-1$
				view.setDirty(true);
				setModified(true);
			}
			String findString;
			String changeString;
			findlimit = txtFindLim.getSelection();
			findString = txtFindString.getText();
			
			log.log(Level.INFO, "findString: " + findString); //$NON-NLS-1$ 

			changeString = txtChange.getText();
			
			String displayMode = getDisplayModeOfActiveView();
			// In character mode the stored offset is kept only while a table row is selected; with
			// no selection the search starts at offset 0.
			if (displayMode.equalsIgnoreCase("C")) { //$NON-NLS-1$
				int newCursorOffset;
				if (charFormatMode.getTableViewer().getTable().getSelectionIndex() != -1) {
					newCursorOffset = cursor.getCursorOffset();
				} else {
					newCursorOffset = 0;
				}
				cursor.setCursorOffset(newCursorOffset);
				setCursor(cursor);
				
				log.log(Level.INFO, "recordNumber:cursorOffset --> " + cursor.getRecordNumber() + ":" + newCursorOffset); //$NON-NLS-1$ 

			} else if (displayMode.equalsIgnoreCase("M")) { //$NON-NLS-1$
				// Set record number to 1 if field button is selected
				cursor.setField(fieldBtn.getSelection());
				if(fieldBtn.getSelection()){
					cursor.setRecordNumber(1);
				}
				// On repeated presses, NEXT and other directions move past the last hit: offset 10
				// with find "ABC" becomes 13. PREV keeps the offset.
				if(findAgain){
					int newCursorOffset;
					if(getOccurrence().equalsIgnoreCase("PREV")){ //$NON-NLS-1$
						newCursorOffset = getCursor().getCursorOffset();
					}else{
						newCursorOffset = txtFindString.getText().length() + getCursor().getCursorOffset();
					}
					cursor.setCursorOffset(newCursorOffset);
				}
				
				setCursor(cursor);
				fmpCursor = getCursor();
				
			} else if (displayMode.equalsIgnoreCase("S")) { //$NON-NLS-1$

				// Single-record mode works on the static cursor of SingleRecordFormatMode rather
				// than on the cursor read from the view.
				SingleRecordFormatMode.Fmpcursor.setField(fieldBtn.getSelection());
				if(findAgain){
					int newCursorOffset = txtFindString.getText().length() + SingleRecordFormatMode.Fmpcursor.getCursorOffset();
					SingleRecordFormatMode.Fmpcursor.setCursorOffset(newCursorOffset);
				}
				fmpCursor=SingleRecordFormatMode.Fmpcursor;


			}

			// Blank start and end columns are passed through as empty strings after trimming.
			FMPRange colsRange = new FMPRange(txtstartCol.getText().trim(), txtendCol.getText().trim());
			String occurence;
			
			// Find All and Change All restart at record 1 with occurrence ALL; hiliteAllHits is
			// true only for Find All and Change, and false for Change All and Find.
			if (e.getSource().equals(findAllBtn)) {
				cursor.setRecordNumber(1);
				setCursor(cursor);
				occurence = "ALL"; //$NON-NLS-1$
				charFormatMode.hiliteAllHits = true;
			} else if (e.getSource().equals(changeAllBtn)) {
				cursor.setRecordNumber(1);
				setCursor(cursor);
				occurence = "ALL"; //$NON-NLS-1$
				charFormatMode.hiliteAllHits = false;
			} else if (e.getSource().equals(changeBtn)) {
				occurence = getOccurrence();
				charFormatMode.hiliteAllHits = true;
			} else {
				occurence = getOccurrence();
				charFormatMode.hiliteAllHits = false;
			}
			
			String location = getLocation();
			String excludeOption = getExcludeOption();
			
			
			String dialogTitle = "Edit Change Confirmation";
			String dialogMessage = "";
			int result = 0;
			if(e.getSource().equals(changeBtn)
					|| e.getSource().equals(changeAllBtn)) {
				
				
				// Runs once per edit (until chgConfirmDialogVisited is set). Example: a 5-byte
				// find and a 3-byte change give a message about 2 bytes and 2 pad characters; OK
				// allows the change and keeps the chosen pad.
				if (findLenght > changeLenght && !EditChangeConfirmationDialog.chgConfirmDialogVisited) {
					unevenString = true;
					dialogMessage = "The “Change to ” string is " + (findLenght - changeLenght)+ " bytes shorter than the “Find” string.\n Bytes to the right of the “Find” string will be shifted left,\n and " + (findLenght - changeLenght)+" fill pad characters will be added to the end of the bounded area.";
					EditChangeConfirmationDialog dialog = new EditChangeConfirmationDialog(new Shell(),dialogMessage.trim());
					int Result = dialog.open();
					if (Result == Window.OK) {
	    				unevenString = false;	    				
	    				padCharacter = EditChangeConfirmationDialog.pad;
	    			}else if(Result == Window.CANCEL) {
	    				unevenString = true;
	    			}
				}
				else if (findLenght < changeLenght && unevenString) {
					unevenString = true;
					dialogMessage = "The “Change to ” string is " + (changeLenght - findLenght) + " bytes longer than the “Find” string. Data to the right of the “Change to” string will be shifted right, and excess characters at the end of the bounded area will be truncated.";
					MessageDialog warningDialog = new MessageDialog(null, dialogTitle, null,
				            dialogMessage, MessageDialog.WARNING, new String[] { "OK", "Cancel" }, 0);
					
					result = warningDialog.open();
					// Index 0 is "OK". Cancel or closing the dialog keeps unevenString true, which
					// stops the runner from being called.
					if (result != 0) {
						unevenString = true;
					} else {
						unevenString = false;
					}
				}
				else {
					// Equal lengths, or a longer change already accepted, let the change run
					// without a prompt.
					unevenString = false;
				}
				
			}
				// Reads the hex mode of the active view by its secondary id, so the command uses
				// the view's current setting and not the one passed to the constructor.
				String viewName = ((IViewSite) window.getActivePage().getActivePart().getSite()).getSecondaryId();
				EditorView editorView = ((EditorView) window.getActivePage().getActivePart());
				hexMode = editorView.getHexMode(viewName); 
		
				
			// For a Change, unevenString true means the user cancelled a length warning, so neither
			// branch runs the command. A Find always runs. findAgain is still set below.
			if (!unevenString || typeofCommand.equals("Find")) { //$NON-NLS-1$
				// modified is true after any edit, option change or Change press, which runs the
				// command in full; otherwise the search continues from the last hit.
				if (isModified()) {
			
					widgetSelectedAndModified(e, view, findString, changeString, colsRange, occurence, location, labelPair, excludeOption);
			
				}else {
			
					widgetSelectedAndNotModified(e, view, findString, changeString, colsRange, occurence, location, labelPair, excludeOption);
			
				}
				
				// Copies the status text of the current mode into the label after the command has
				// run.
				if (displayMode.equalsIgnoreCase("C")) { //$NON-NLS-1$
					totalMatch.setText(CharFormatMode.totalMatch);
				}
				else if (displayMode.equalsIgnoreCase("S")) { //$NON-NLS-1$
					totalMatch.setText(SingleRecordFormatMode.totalMatch);
				}
				else if (displayMode.equalsIgnoreCase("M")) { //$NON-NLS-1$
					totalMatch.setText(MultiRecordFormatMode.totalMatch);
				}
			}
			findAgain = true;
			
			
		}
		}
		
	}

	/**
	 * Continues a search from the last hit with unchanged inputs. Character mode moves the cursor
	 * from the stored highlight range, while multi-record and single-record modes reposition their
	 * selection after the response.
	 */
	private void widgetSelectedAndNotModified(SelectionEvent e, EditorView view, String findString, String changeString,
			FMPRange colsRange, String occurence, String location, FMPRange labelPair, String excludeOption) {
		
		// Reloads the cursor from the view, because widgetSelected may have changed it through
		// setCursor.
		fmpCursor = getCursor();
    	log.log(Level.INFO, "modified is false"); //$NON-NLS-1$ 
		
		// quotes delimit the strings in the command, so double them
		findString = findString.replace("'", "''"); //$NON-NLS-1$ //$NON-NLS-2$
		changeString = changeString.replace("'", "''"); //$NON-NLS-1$ //$NON-NLS-2$
		String displayMode = getDisplayModeOfActiveView();

		// In character mode the offset comes from the last highlighted range rather than the view
		// selection.
		if (displayMode.equalsIgnoreCase("C")) { //$NON-NLS-1$

			
			// Example: a last hit spanning offsets 5 to 7 gives offset 8 for NEXT and 4 for PREV.
			// FIRST, LAST and ALL keep the offset, and any other value is logged and returns
			// without running.
			if (occurence.equals("NEXT")) {
				fmpCursor.setCursorOffset(highlightRangeEnd + 1);
				setCursor(fmpCursor);
			} else if (occurence.equals("PREV")) {
				fmpCursor.setCursorOffset(highlightRangeStart - 1);
				setCursor(fmpCursor);
			} else if (occurence.equals("FIRST") || occurence.equals("LAST") || occurence.equals("ALL")) {
			} else {
				log.log(Level.WARNING, "unknown occurrence value: " + occurence); //$NON-NLS-1$ 
				return;
			}

			// BusyIndicator runs the runner on the UI thread while showing a busy cursor, so the
			// response is ready on the next line.
			RunGetFindExclude runner = callRunner(typeofCommand, displayMode, hexMode, findlimit, findString,
					changeString, padCharacter, fmpCursor, colsRange, occurence, location, labelPair, excludeOption);
			BusyIndicator.showWhile(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getDisplay(),
					runner);
			
			XMLRequest xmlResponse = runner.getXml();
			// These flags tell the character view to redraw the result as a find result without
			// making the call that setCallMF(true) would request.
			view.getCharMode().updateDisplay = true;
			view.getCharMode().setCallMF(false);
			view.getCharMode().setFind(true);

			
			XMLResponseParser xmlResponseParser = new XMLResponseParser(xmlResponse);
			// Find gets a single highlight; Find All and Change report a count and highlight every
			// hit.
			if (e.getSource().equals(findBtn)) {
				findNotModified(xmlResponseParser, view);

			} else if (e.getSource().equals(findAllBtn) || e.getSource().equals(changeBtn)) {

				findAllNotModified(xmlResponseParser);
			}
		}else if (displayMode.equalsIgnoreCase("M")) { //$NON-NLS-1$

			RunGetFindExclude runner = callRunner(typeofCommand, displayMode, hexMode, findlimit, findString,
					changeString, padCharacter, fmpCursor, colsRange, occurence, location, labelPair, excludeOption);
			BusyIndicator.showWhile(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getDisplay(),
					runner);
			XMLRequest xmlResponse = runner.getXml();
			
			int findSelectionLength = txtFindString.getText().length();
			int changeSelectionLength = txtChange.getText().length();
			
			XMLResponseParser xmlResponseParser = new XMLResponseParser(xmlResponse);
			// This code means not found here: the status is set, the selection is cleared, and the
			// method returns before the viewer is updated.
			if (xmlResponseParser.getMessageCode().equals("CAWA446I")) { //$NON-NLS-1$
				MultiRecordFormatMode.totalMatch = "String not found"; //$NON-NLS-1$
				fmpCursor.setSelectionEnd(0);
				return;
				}
			
			view.updateMRFEditViewer(xmlResponse);
			

			// Two hex digits make one byte, so "C1C2" selects 2 positions, not 4.
			if (cmbFindType.getText().equals(types[2])) {
				
				findSelectionLength = findSelectionLength/2;
				changeSelectionLength = changeSelectionLength/2;
			}

			int cursorOffset = getCursor().getCursorOffset();
			
			// For a Change the offset moves back by the length of the change text; the selection
			// end set right after this block replaces the one set here.
			if(typeofCommand.equals("Change")) {
				
				cursorOffset = cursorOffset - txtChange.getText().length() ;
				fmpCursor.setCursorOffset(cursorOffset);
				fmpCursor.setSelectionEnd(changeSelectionLength - 1);

			}
			fmpCursor.setSelectionEnd(findSelectionLength - 1);
			setCursor(fmpCursor);
			view.getMultiRecordFormatMode().setUpdateCurrentDisplay(true);
			view.getMultiRecordFormatMode().setFind(true);
			
			if (e.getSource().equals(findBtn)) {
				findNotModified(xmlResponseParser, view);
			} else if (e.getSource().equals(findAllBtn) || e.getSource().equals(changeBtn)) {

				findAllNotModified(xmlResponseParser);
			}

		}else if (displayMode.equalsIgnoreCase("S")){

			// Single-record mode does not check the message code here; it always reloads the
			// viewer, then places the selection relative to the static cursor.
			RunGetFindExclude runner = callRunner(typeofCommand, displayMode, hexMode, findlimit, findString,
					changeString, padCharacter, fmpCursor, colsRange, occurence, location, labelPair, excludeOption);
			BusyIndicator.showWhile(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getDisplay(),
					runner);

			XMLRequest xmlResponse = runner.getXml();
			int findSelectionLength = txtFindString.getText().length();
			int changeSelectionLength = txtChange.getText().length();
			view.updateSRFEditViewer(xmlResponse, true, true);
			int cursorOffset = SingleRecordFormatMode.Fmpcursor.getCursorOffset();

			if(typeofCommand.equals("Change")) { //$NON-NLS-1$
				cursorOffset = cursorOffset - txtChange.getText().length() ;
				SingleRecordFormatMode.Fmpcursor.setCursorOffset(cursorOffset);
				SingleRecordFormatMode.Fmpcursor.setSelectionEnd(cursorOffset + changeSelectionLength - 1);

			}
			// Example: offset 20 and find "AB" give a selection end of 21.
			SingleRecordFormatMode.Fmpcursor.setSelectionEnd(cursorOffset + findSelectionLength - 1);
			
		}
	}

	/**
	 * Three message codes count as not found; any other code is treated as a hit and highlighted.
	 */
	private void findNotModified(XMLResponseParser xmlResponseParser, EditorView view) {

	
		String messageCode = xmlResponseParser.getMessageCode();
		if (messageCode.equals("CAWA445I") || //$NON-NLS-1$
				messageCode.equals("CAWA446I") || //$NON-NLS-1$
				messageCode.equals("CAWA447I")) { //$NON-NLS-1$

			// Single-record mode gets no status text from this method.
			String displayMode = getDisplayModeOfActiveView();
			// S---Signle record, M---Multiple Record, C---Character
			if (displayMode.equalsIgnoreCase("C")) { //$NON-NLS-1$
				CharFormatMode.totalMatch = "String not found"; //$NON-NLS-1$
			}else if (displayMode.equalsIgnoreCase("M")) { //$NON-NLS-1$
				MultiRecordFormatMode.totalMatch = "String not found"; //$NON-NLS-1$
			}

		} else {
			singleHightlightFromXMLResponse(xmlResponseParser, view);

		}
	}

	/**
	 * Sets the status for a Find All or Change result in character and multi-record modes, then
	 * highlights all hits in the character mode table.
	 */
	private void findAllNotModified(XMLResponseParser xmlResponseParser) {
		String messageCode = xmlResponseParser.getMessageCode();
		String displayMode = getDisplayModeOfActiveView();
		if (messageCode.equals("CAWA442I")) { // Found //$NON-NLS-1$

			// S---Signle record, M---Multiple Record, C---Character
			if (displayMode.equalsIgnoreCase("C")) { //$NON-NLS-1$

				// Element 5 of the response message is shown as the hit count, for example "Found
				// 12 times".
				CharFormatMode.totalMatch = "Found " + xmlResponseParser.getMessage()[5] + " times"; //$NON-NLS-1$ //$NON-NLS-2$

			}else if (displayMode.equalsIgnoreCase("M")) { //$NON-NLS-1$

				MultiRecordFormatMode.totalMatch = "Found " + xmlResponseParser.getMessage()[5] + " times"; //$NON-NLS-1$ //$NON-NLS-2$

			}

		} else if (messageCode.equals("CAWA445I")) { //$NON-NLS-1$

			// S---Signle record, M---Multiple Record, C---Character
			if (displayMode.equalsIgnoreCase("C")) { //$NON-NLS-1$
				CharFormatMode.totalMatch = "String not found"; //$NON-NLS-1$
			}else if (displayMode.equalsIgnoreCase("M")) { //$NON-NLS-1$
				MultiRecordFormatMode.totalMatch = "String not found"; //$NON-NLS-1$
			}

		}
		// Runs for every message code and display mode, using the line number of the response
		// cursor position.
		charFormatMode.setHightlightAll(xmlResponseParser.getCursorPositionLineNumber());
	}

	/**
	 * Scans the response ranges and highlights the one on the line the response cursor points to.
	 * The four range lists are read in parallel by index, so each must have at least as many
	 * entries as the begin list.
	 */
	private void singleHightlightFromXMLResponse(XMLResponseParser xmlResponseParser, EditorView view) {
		String displayMode = getDisplayModeOfActiveView();

		fmpCursor = getCursor();

    	int cursorPositionLineNumber = xmlResponseParser.getCursorPositionLineNumber();
    	ArrayList<Integer> rangeLineNumberList = xmlResponseParser.getRangeLineNumber();
    	ArrayList<Integer> rangeEndList = xmlResponseParser.getRangeEnd();
    	ArrayList<Integer> rangeBeginList = xmlResponseParser.getRangeBegin();
    	ArrayList<Integer> rangeIndexList = xmlResponseParser.getRangeIndex();
    	for (int x=0; x<rangeBeginList.size(); x++) {

    		// These assignments run for every entry, so after the loop the highlight fields hold
    		// the last range, whether or not its line matched.
    		highlightLineNumber = rangeLineNumberList.get(x);
    		highlightRangeIndex = rangeIndexList.get(x);
    		highlightRangeStart = rangeBeginList.get(x);
    		highlightRangeEnd = rangeEndList.get(x);
    		if (highlightLineNumber == cursorPositionLineNumber) {

    			log.log(Level.INFO, "need to hightlight -->" + highlightLineNumber + ":" + highlightRangeIndex  //$NON-NLS-1$	//$NON-NLS-2$
    					 + ":" + highlightRangeStart + ":" + highlightRangeEnd); //$NON-NLS-1$	//$NON-NLS-2$


    			// S---Signle record, M---Multiple Record, C---Character
    			if(displayMode.equalsIgnoreCase("C")) { //$NON-NLS-1$
    				// A hit above the first visible row needs the viewer reloaded from the
    				// response; otherwise the mode is flagged to make its own call when it
    				// redraws.
    				if(charFormatMode.getTableViewer().getTable().getTopIndex() > highlightLineNumber){

    					view.updateCharEditViewer(xmlResponseParser.getXmlRequest());
    				}else{

    					view.getCharMode().setCallMF(true);
    				}
    				charFormatMode.setHighlight(highlightLineNumber, highlightRangeIndex);
    				log.log(Level.INFO, "setting cursor offset to the beginning letter of the found word: " + highlightRangeStart); //$NON-NLS-1$

					// Moving the cursor to the start of the hit is what the next NEXT or PREV in
					// widgetSelectedAndNotModified steps from.
					fmpCursor.setCursorOffset(highlightRangeStart);
					setCursor(fmpCursor);

					CharFormatMode.totalMatch = "String found"; //$NON-NLS-1$
				}

				// Multi-record mode follows the same steps against its own table, highlight and
				// status text.
				if(displayMode.equalsIgnoreCase("M")) { //$NON-NLS-1$
					if(multiRecFormatMode.getTableViewer().getTable().getTopIndex() > highlightLineNumber){

						view.updateMRFEditViewer(xmlResponseParser.getXmlRequest());
					}else{
						view.getMultiRecordFormatMode().callMF = true;			
					}
					multiRecFormatMode.setHighlight(highlightLineNumber, highlightRangeIndex);

					log.log(Level.INFO, "setting cursor offset to the beginning letter of the found word: " + highlightRangeStart); //$NON-NLS-1$

					fmpCursor.setCursorOffset(highlightRangeStart);
					setCursor(fmpCursor);

					MultiRecordFormatMode.totalMatch = "String found"; //$NON-NLS-1$
				}

			}
		}
	}

	/**
	 * Runs the command in full after the inputs changed. The flag is cleared first so the next
	 * press with the same inputs continues from the hit, unless a character-mode change sets it
	 * again.
	 */
	private void widgetSelectedAndModified(SelectionEvent e, EditorView view, String findString, String changeString,
			FMPRange colsRange, String occurence, String location, FMPRange labelPair, String excludeOption) {
		String displayMode = getDisplayModeOfActiveView();
		

		// The cursor passed to the runner is the one the view holds after widgetSelected adjusted
		// it.
		fmpCursor = getCursor();
		
    	log.log(Level.INFO, "\nmodified is true: \nrecordNumber: " + fmpCursor.getRecordNumber() + "\n" + "cursorOffset: " + fmpCursor.getCursorOffset()); //$NON-NLS-1$	//$NON-NLS-2$ //$NON-NLS-3$

		setModified(false);
		// Quotes are doubled as in the continuation path, before callRunner wraps the strings in
		// their type prefix.
		findString = findString.replace("'", "''"); //$NON-NLS-1$ //$NON-NLS-2$
		changeString = changeString.replace("'", "''"); //$NON-NLS-1$ //$NON-NLS-2$
		RunGetFindExclude runner = callRunner(typeofCommand, displayMode, hexMode, findlimit, findString, changeString,
				padCharacter, fmpCursor, colsRange, occurence, location, labelPair, excludeOption);
		BusyIndicator.showWhile(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getDisplay(), runner);

		XMLRequest xmlResponse = runner.getXml();

		// S---Signle record, M---Multiple Record, C---Character
		if (displayMode.equalsIgnoreCase("C")) { //$NON-NLS-1$
			// Tells the character view to redraw the response as a find result without making the
			// call that setCallMF(true) would request.
			view.getCharMode().updateDisplay = true;
			view.getCharMode().setCallMF(false);
			view.getCharMode().setFind(true);

				XMLResponseParser xmlResponseParser = new XMLResponseParser(xmlResponse);
				String messageCode = xmlResponseParser.getMessageCode();

				if (e.getSource().equals(findBtn)) {
					if (messageCode.equals("CAWA445I") || //$NON-NLS-1$
							messageCode.equals("CAWA446I") || //$NON-NLS-1$
							messageCode.equals("CAWA447I")) { //$NON-NLS-1$

						CharFormatMode.totalMatch = "String not found"; //$NON-NLS-1$

					} else { // Found the item

						singleHightlightFromXMLResponse(xmlResponseParser, view);
					}

				 }else if (e.getSource().equals(findAllBtn)) {
					 // Earlier hits are cleared and the table refreshed before the new result is
					 // shown, so old highlights do not stay.
					 charFormatMode.clearHits();
					 charFormatMode.getTableViewer().refresh();
					 if (messageCode.equals("CAWA445I") || //$NON-NLS-1$
							messageCode.equals("CAWA446I") || //$NON-NLS-1$
							messageCode.equals("CAWA447I")) { //$NON-NLS-1$
	
						CharFormatMode.totalMatch = "String not found"; //$NON-NLS-1$
	
					}
	
				} else if (e.getSource().equals(changeBtn) || e.getSource().equals(changeAllBtn)) {
					charFormatMode.clearHits();
					// The viewer reports "cancel" when it does not apply the change; otherwise the
					// table is refreshed and the row selection saved before the refresh is
					// restored.
					String result = view.updateCharEditViewer(xmlResponse);
					if( !result.equalsIgnoreCase("cancel")){ //$NON-NLS-1$
						int [] selection = charFormatMode.getTableViewer().getTable().getSelectionIndices();
						
						charFormatMode.getTableViewer().refresh();
						charFormatMode.getTableViewer().getTable().select(selection);
					}
					// Sets modified again, so the next character-mode press also runs in full
					// instead of stepping from a stored hit.
					setModified(true);
				}
			} 	
			
		// Selection lengths are measured in characters and halved for hexadecimal find types; they
		// are used by the multi-record and single-record branches below.
		int findSelectionLength = txtFindString.getText().length();
		int changeSelectionLength = txtChange.getText().length();
		if (cmbFindType.getText().equals(types[2])) {
			
			findSelectionLength = findSelectionLength/2;
			changeSelectionLength = changeSelectionLength/2;
		}
		
		
		// The cursor offset is read before the response is handled, so the Change adjustment
		// starts from the position the command ran at.
		if (displayMode.equalsIgnoreCase("M")) { //$NON-NLS-1$
			int cursorOffset = getCursor().getCursorOffset();
			
			XMLResponseParser xmlResponseParser = new XMLResponseParser(xmlResponse);
			String messageCode = xmlResponseParser.getMessageCode();
			if (e.getSource().equals(findBtn)) {
				if (messageCode.equals("CAWA445I") || //$NON-NLS-1$
						messageCode.equals("CAWA446I") || //$NON-NLS-1$
						messageCode.equals("CAWA447I")) { //$NON-NLS-1$

					MultiRecordFormatMode.totalMatch = "String not found"; //$NON-NLS-1$

				} else { // Found the item
					singleHightlightFromXMLResponse(xmlResponseParser, view);
				}

			} else if (e.getSource().equals(findAllBtn)) {
				multiRecFormatMode.clearHits();
				multiRecFormatMode.getTableViewer().refresh();
				if (messageCode.equals("CAWA445I") || //$NON-NLS-1$
						messageCode.equals("CAWA446I") || //$NON-NLS-1$
						messageCode.equals("CAWA447I")) { //$NON-NLS-1$

					MultiRecordFormatMode.totalMatch = "String not found"; //$NON-NLS-1$

				}
			}

			if (typeofCommand.equals("Change")) { //$NON-NLS-1$
				cursorOffset = cursorOffset - txtChange.getText().length() ;
				fmpCursor.setCursorOffset(cursorOffset);
				fmpCursor.setSelectionEnd(cursorOffset + changeSelectionLength - 1);
			}
			// This selection end replaces the one set in the Change branch, so the selection
			// always covers the find string's length.
			fmpCursor.setSelectionEnd(findSelectionLength - 1);
			setCursor(fmpCursor);
			view.getMultiRecordFormatMode().setUpdateCurrentDisplay(true);
			view.getMultiRecordFormatMode().setFind(true);
			// The viewer is updated last, after the cursor and the update flags are set, so it
			// redraws with the new selection.
			view.updateMRFEditViewer(xmlResponse);
		}
		// Single-record mode reloads the viewer first, then positions the selection on its static
		// cursor.
		if (displayMode.equalsIgnoreCase("S")) { //$NON-NLS-1$
			view.updateSRFEditViewer(xmlResponse, true, true);
			int cursorOffset = SingleRecordFormatMode.Fmpcursor.getCursorOffset();

			if(typeofCommand.equals("Change")) { //$NON-NLS-1$
				cursorOffset = cursorOffset - txtChange.getText().length() ;
				SingleRecordFormatMode.Fmpcursor.setCursorOffset(cursorOffset);
				SingleRecordFormatMode.Fmpcursor.setSelectionEnd(cursorOffset + changeSelectionLength - 1);
			}
			SingleRecordFormatMode.Fmpcursor.setSelectionEnd(cursorOffset + findSelectionLength - 1);
		}
	

	}

	public void widgetDefaultSelected(SelectionEvent e) {
	}

	/**
	 * Wraps the find and change strings in their type prefix and builds the runner for the command.
	 */
	private RunGetFindExclude callRunner(String commandIdentifier, String layout, String hexMode, int findLim, String findString,
			String changeString, String padChar, FMPCursor cursor, FMPRange colsRange, String occurence, String location, FMPRange labelPair, String excludeOption) {

		// Each type gets a prefix and quotes, for example "ABC" as case-sensitive becomes C'ABC'.
		// The quotes were doubled by the caller, so a quote inside the text is not read as the end
		// of the string.
		switch (cmbFindType.getSelectionIndex()) {
		case 0:
			findString = "T'" + findString + "'";
			break;
		case 1:
			findString = "C'" + findString + "'";
			break;
		case 2:
			findString = "X'" + findString + "'";
			break;
		// Packed decimal with a length: find "123" and length 3 give PL3'123'; an empty find with
		// length 3 gives PL3; without a length it is P'123'.
		case 3:
			if (findString.isEmpty() && (txtFindLength.getText().length() > 0)) {
				findString = "PL" + txtFindLength.getText();
			} else {
				if (!findString.isEmpty() && txtFindLength.getText().length() > 0) {
					findString = "PL" + txtFindLength.getText() + "'"
							+ findString + "'";
				} else {
					findString = "P'" + findString + "'";
				}
			}
			break;
		default:
			break;
		}
		
		switch (cmbChangeType.getSelectionIndex()) {
		case 0:
			changeString = "T'" + changeString + "'";
			break;
		case 1:
			changeString = "C'" + changeString + "'";
			break;
		case 2:
			changeString = "X'" + changeString + "'";
			break;
		// A packed change with a length gives PL3'45'; without one, P'45'. Unlike the find string,
		// an empty change string is still quoted.
		case 3:
			if (txtChangeLength.getText().length() > 0) {
				changeString = "PL" + txtChangeLength.getText() + "'" + changeString + "'";
			} else {
				changeString = "P'" + changeString + "'";
			}
			break;
		default:
			break;
		}
		
		// Refreshes the static active server and uuid from the focused editor view, so the runner
		// is built for that view.
		EditorView.setActiveServerAndUuidOfActiveEditorView();
		
		return new RunGetFindExclude(commandIdentifier, EditorView.ACTIVE_SERVER, EditorView.ACTIVE_UUID, layout, hexMode, findLim, findString, changeString, padChar, cursor, colsRange, occurence, location, excludeOption);

	}

	// calculate the byte length for the given input
	private int byteCalculator(int index, String targetString){
		// Index 0 and 1 count one byte per character, and hexadecimal counts one byte per two
		// digits; any other index returns 0.
		int length = 0;
		 if (index == 0) {
			length = targetString.length();
		}
		else if (index == 1) {
			length = targetString.length();
		}
		else if (index == 2) {
			length = targetString.length() / 2;
		}
		else if (index == 3){
			// Packed decimal stores two digits per byte plus a sign nibble. Unsigned "123" gives
			// (3+1)/2 = 2 and "1234" gives 5/2 = 2 plus 1 for the remainder, so 3. Signed "-12"
			// gives 3/2 = 1 plus 1, so 2.
			int remainder;
			if(targetString.contains("+")||targetString.contains("-")){
				remainder = ((targetString.length()) % 2);
				length = (targetString.length()/2);
			}else{
				remainder = ((targetString.length() + 1) % 2);
				length = ((targetString.length() + 1)/2);
			}
				
			if(remainder!=0){
				length = length + 1;
			}
		}
		
		return length;
		
	}
	
	/**
	 * Static, so setting it from any listener or instance changes which path the next button press
	 * takes.
	 */
	public static void setModified(boolean modifyFlag) {
		modified = modifyFlag;		
	}

	public static boolean isModified() {
		return modified;
	}
	
	// Enter in any field triggers the Find button
	public void keyPressed(KeyEvent e) {
		// Enter in any control that has this key listener sends a selection event to the Find
		// button's listeners, so the same handler runs as for a click.
		if(e.character == SWT.CR) {
			findBtn.notifyListeners(SWT.Selection, new Event());
		}				
	}
	
	public void keyReleased(KeyEvent e) {
		
	}
	
	/**
	 * Returns the info of current cursor
	 * @return FMPCursor
	 */
	private FMPCursor getCursor() {

		// With no EditorView active, a new default cursor is returned, so callers never get null
		// from this method.
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		IWorkbenchPage page = window.getActivePage();
		
		if (page.getActivePart() instanceof EditorView) {
		
			EditorView view = (EditorView) page.getActivePart();
			String viewName = ((IViewSite) view.getSite()).getSecondaryId();
			return view.getCursor(viewName);
		}
			
		return (new FMPCursor(0, "", 1, 0)); //$NON-NLS-1$
	}

	/**
	 * Sets the info of current cursor
	 * @param cursor
	 */
	private void setCursor(FMPCursor cursor) {

		// Does nothing when the active part is not an EditorView, so the cursor change is dropped.
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		IWorkbenchPage page = window.getActivePage();
		if (page.getActivePart() instanceof EditorView) {
			EditorView view = (EditorView) page.getActivePart();
			view.setCursor(cursor);
		}
		
	}
	
	/**
	 * Returns null when the active part is not an EditorView; otherwise the display mode of the
	 * view's current session, which the callers compare with "C", "M" and "S".
	 */
	private String getDisplayModeOfActiveView() {
		String displayMode = null;
		IWorkbenchPart workbenchPart = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActivePart();
		if ( !(workbenchPart instanceof EditorView)) {
			log.log(Level.WARNING, "workbenchPart is not instance of EditorView"); //$NON-NLS-1$

		}
		else {
			EditorView editorView = (EditorView) workbenchPart;
			String secondaryId = ((IViewSite)editorView.getSite()).getSecondaryId();
			displayMode = editorView.getCurrentSession(secondaryId).getDisplayMode();
		}
		return displayMode;
	}
	
	
}
