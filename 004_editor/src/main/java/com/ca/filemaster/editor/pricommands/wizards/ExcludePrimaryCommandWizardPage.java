/*
 * Builds an exclude command from the user's search text, value type, packed length, column range,
 * occurrence and location, then sends it to the server and applies the reply to the active editor
 * view. Every text edit runs isPageComplete, which calls controlModifiedAny to set the error
 * message and enable or disable the Exclude and Exclude All buttons. Pressing either button runs
 * widgetSelected, which saves combo history, formats the search string by type, and picks a cursor
 * by display mode. It then runs RunGetFindExclude under a busy indicator and passes the XML reply
 * to the matching update method of the EditorView. The page hides the wizard's Finish button and
 * relabels Cancel as Close, so the action buttons are the only way to submit.
 */
package com.ca.filemaster.editor.pricommands.wizards;

import com.ca.filemaster.common.Constants;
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

import java.util.logging.Logger;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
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
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartSite;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

/**
 * Serves as the modify listener for the text fields and as the selection listener for the two
 * action buttons; widgetSelected tells the buttons apart by event source.
 */
public class ExcludePrimaryCommandWizardPage extends WizardPage implements ModifyListener, SelectionListener {

	protected Composite container;
	private Composite parentComposite;
	private Logger logger = Logger.getLogger(ExcludePrimaryCommandWizardPage.class.getName());

	/**
	 * Bound to the parent composite in createControl so the platform help system opens the exclude
	 * topic.
	 */
	public static final String CONTEXT_HELP_ID = "com.ca.filemaster.help.exclude";

	public Label excString;
	private Label findLim;
	private Label startCol;
	private Label endCol;
	private Label changeLabel;
	private Label totalMatch;

	protected Combo txtExcString;
	protected Spinner txtFindLim;
	protected Combo txtstartCol;
	protected Combo txtendCol;
	protected Combo textChange;
	private Button nextBtn;
	private Button prevBtn;
	private Button firstBtn;
	private Button lastBtn;
	private Composite btnComposite;
	private Button excludeBtn;
	private Button excludeAllBtn;
	private Button charBtn;
	private Button wordBtn;
	private Button prefixBtn;
	private Button suffixBtn;
	private Button fieldBtn;
	protected FileMasterServer server;
	protected String uuid;
	protected String displayMode;
	protected String hexMode;
	protected EditorView editorView;
	/**
	 * Replaced in widgetSelected according to the display mode before being sent with the request.
	 */
	private FMPCursor cursorRange;
	/**
	 * Passed to the runner as the find limit; the shown code never assigns it, so it keeps its
	 * default of 0.
	 */
	private int findlimit;
	private Combo cmbType;
	private Text txtLength;
	private static final int EXCLUDE_VALUE_MIN = 1;
	/**
	 * Upper bound on the exclude text length, checked only for the packed-decimal type.
	 */
	private static final int EXCLUDE_VALUE_MAX = 32;
	/**
	 * Bounds for the Length field; determineIfThereAreErrorsWithTheQuery rejects values outside 1
	 * to 16.
	 */
	private static final int EXCLUDE_LENGTH_MIN = 1;
	private static final int EXCLUDE_LENGTH_MAX = 16;

	/**
	 * Sets only the title; the server, session and display fields stay null.
	 */
	public ExcludePrimaryCommandWizardPage(String pageName) {
		super(pageName);
		setTitle("Exclude");
	}

	/**
	 * Keeps the server, session id, display and hex modes, editor view and starting cursor that
	 * each exclude request is built from.
	 */
	public ExcludePrimaryCommandWizardPage(String pageName, FileMasterServer server, String uuid, String displayMode,
			String hexMode, EditorView editorView, FMPCursor cursorRange) {
		super(pageName);
		setTitle("Exclude");
		this.server = server;
		this.uuid = uuid;
		this.displayMode = displayMode;
		this.hexMode = hexMode;
		this.editorView = editorView;
		this.cursorRange = cursorRange;
	}

	/**
	 * Lays out, from top to bottom, a three-column row (text, type, length), the column range
	 * group, the occurrence radios, the location radios and the action buttons. It then loads
	 * history and adjusts the dialog's own buttons.
	 */
	public void createControl(Composite parent) {

		container = new Composite(parent, SWT.NULL);
		container.setLayout(new GridLayout(1, false));
		PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, ExcludePrimaryCommandWizardPage.CONTEXT_HELP_ID);

		parentComposite = new Composite(container, SWT.NONE);
		GridLayout gl_parentComposite = new GridLayout(1, false);
		gl_parentComposite.marginHeight = 0;
		gl_parentComposite.marginWidth = 0;
		parentComposite.setLayout(gl_parentComposite);
		parentComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));

		Composite composite1 = new Composite(parentComposite, SWT.NULL);
		GridLayout gl_comp = new GridLayout(3, false);
		gl_comp.marginHeight = 0;
		gl_comp.marginWidth = 0;
		composite1.setLayout(gl_comp);
		composite1.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));

		Composite firstColumn = new Composite(composite1, SWT.NONE);
		GridLayout gl_firstColumn = new GridLayout(1, false);
		gl_firstColumn.marginHeight = 0;
		gl_firstColumn.marginWidth = 0;
		firstColumn.setLayout(gl_firstColumn);
		firstColumn.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

		excString = new Label(firstColumn, SWT.NONE);
		excString.setText("E&xclude:");

		txtExcString = new Combo(firstColumn, SWT.BORDER);
		txtExcString.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
		txtExcString.addModifyListener(this);

		Composite SecondColumn = new Composite(composite1, SWT.NONE);
		GridLayout gl_SecondColumn = new GridLayout(1, false);
		gl_SecondColumn.marginHeight = 0;
		gl_SecondColumn.marginWidth = 0;
		SecondColumn.setLayout(gl_SecondColumn);
		SecondColumn.setLayoutData(new GridData(SWT.LEFT, SWT.FILL, false, false, 1, 1));

		Label lblType = new Label(SecondColumn, SWT.NONE);
		lblType.setText("&Type:");

		cmbType = new Combo(SecondColumn, SWT.READ_ONLY);
		// Uses the same type list as the find/change page, with index 0 as the default. Later code
		// gives index 2 hexadecimal validation and index 3 packed-decimal handling.
		cmbType.setItems(FindChangePrimaryCommandWizardPage.types);
		cmbType.setText(FindChangePrimaryCommandWizardPage.types[0]);
		cmbType.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				// The length field only applies to packed decimal searches
				if (cmbType.getSelectionIndex() == 3) {
					txtLength.setEnabled(true);
				} else {
					txtLength.setEnabled(false);
				}
				// Called only for its side effects of refreshing button states and the error
				// message after a type change; the boolean result is ignored.
				isPageComplete();
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {

			}
		});

		Composite ThirdColumn = new Composite(composite1, SWT.NONE);
		GridLayout gl_ThirdColumn = new GridLayout(1, true);
		gl_ThirdColumn.marginHeight = 0;
		gl_ThirdColumn.marginWidth = 0;
		ThirdColumn.setLayout(gl_ThirdColumn);

		Label lblLength = new Label(ThirdColumn, SWT.NONE);
		lblLength.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1));
		lblLength.setText("Len&gth:");

		txtLength = new Text(ThirdColumn, SWT.BORDER);
		// Starts disabled because the default type is index 0, and only index 3 enables it.
		txtLength.setEnabled(false);
		txtLength.addModifyListener(this);
		txtLength.addVerifyListener(new verifyDigit(true));




		Composite composite = new Composite(parentComposite, SWT.NULL);
		GridLayout gl_composite = new GridLayout(1, true);
		gl_composite.marginHeight = 0;
		gl_composite.marginWidth = 0;
		composite.setLayout(gl_composite);
		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));


		Group colRange = new Group(composite, SWT.NONE);
		colRange.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		colRange.setLayout(new GridLayout(3, false));
		colRange.setText("Column range");

		startCol = new Label(colRange, SWT.NONE);
		startCol.setText("&Start:");

		txtstartCol = new Combo(colRange, SWT.BORDER);
		txtstartCol.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		txtstartCol.addModifyListener(this);
		txtstartCol.addVerifyListener(new verifyDigit(true));

		endCol = new Label(colRange, SWT.NONE);
		endCol.setText("En&d:");

		txtendCol = new Combo(colRange, SWT.BORDER);
		txtendCol.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		txtendCol.addModifyListener(this);
		txtendCol.addVerifyListener(new verifyDigit(true));

		// getOccurrence turns these radios into NEXT, PREV, FIRST or LAST; Next is selected by
		// default.
		Group occurenceGrp = new Group(container, SWT.NONE);
		occurenceGrp.setLayout(new GridLayout(4, false));
		occurenceGrp.setSize(occurenceGrp.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		occurenceGrp.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		occurenceGrp.setText("Occurrences");
		setControl(container);
		nextBtn = new Button(occurenceGrp, SWT.RADIO);
		nextBtn.setText("&Next");
		nextBtn.setSelection(true);

		prevBtn = new Button(occurenceGrp, SWT.RADIO);
		prevBtn.setText("&Previous");

		firstBtn = new Button(occurenceGrp, SWT.RADIO);
		firstBtn.setText("&First");

		lastBtn = new Button(occurenceGrp, SWT.RADIO);
		lastBtn.setText("&Last");

		Group locatnGrp = new Group(container, SWT.NONE);
		locatnGrp.setLayout(new GridLayout(5, false));
		locatnGrp.setSize(locatnGrp.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		locatnGrp.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		locatnGrp.setText("Location");

		// Character is the default, and getLocation returns an empty string for it.
		charBtn = new Button(locatnGrp, SWT.RADIO);
		charBtn.setText("C&haracter");
		charBtn.setSelection(true);

		wordBtn = new Button(locatnGrp, SWT.RADIO);
		wordBtn.setText("&Word");

		prefixBtn = new Button(locatnGrp, SWT.RADIO);
		prefixBtn.setText("P&refix");

		suffixBtn = new Button(locatnGrp, SWT.RADIO);
		suffixBtn.setText("S&uffix");


		btnComposite = new Composite(container, SWT.NONE);
		GridLayout gl_btnComposite = new GridLayout(4, false);
		gl_btnComposite.marginWidth = 0;
		btnComposite.setLayout(gl_btnComposite);
		btnComposite.setLayoutData(new GridData(SWT.RIGHT, SWT.BOTTOM, false, true, 1, 1));

		initializeDialogUnits(parent);
		excludeBtn = new Button(btnComposite, SWT.NONE);
		excludeBtn.addSelectionListener(this);
		excludeBtn.setText("&Exclude");
		setButtonLayoutData(excludeBtn);

		excludeAllBtn = new Button(btnComposite, SWT.NONE);
		excludeAllBtn.addSelectionListener(this);
		excludeAllBtn.setText("Exclude &All");

		totalMatch = new Label(btnComposite, SWT.NONE);
		totalMatch.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 4, 1));
		totalMatch.setText("  ");
		// Clears the static match text kept by the three format-mode classes so that no earlier
		// count appears when the page opens.
		CharFormatMode.totalMatch = "";
		SingleRecordFormatMode.totalMatch = "";
		MultiRecordFormatMode.totalMatch = "";
		setButtonLayoutData(excludeAllBtn);
		
		// Fills the combos from saved history; doFinish and widgetSelected save under the same
		// three keys.
		FMHistory.intializeComboBoxes(txtExcString, "excludeExcString");
		FMHistory.intializeComboBoxes(txtstartCol, "excludestartCol");
		FMHistory.intializeComboBoxes(txtendCol, "excludeendCol");
		
		((TestingToolsWizardDialog) getWizard().getContainer()).getButton(IDialogConstants.FINISH_ID).setEnabled(false);
		((TestingToolsWizardDialog) getWizard().getContainer()).getButton(IDialogConstants.FINISH_ID).setVisible(false);
		((TestingToolsWizardDialog) getWizard().getContainer()).getButton(IDialogConstants.CANCEL_ID).setText("Close");
		// Hides the shell's default button, so pressing Enter in a field is less likely to trigger
		// it.
		getShell().getDefaultButton().setVisible(false);
		// Computes the shell size for a hint of 400 by 550 and applies it.
		Point size = getShell().computeSize(400, 550);
		getShell().setSize(size);
		setControl(container);
		// Sets the initial completion state; the button states come from the same isPageComplete
		// call.
		setPageComplete(isPageComplete());


	}

	@Override
	public void modifyText(ModifyEvent e) {
		// Re-validates the whole page after every keystroke in any listened field.
		setPageComplete(isPageComplete());
	}

	/**
	 * Calls controlModifiedAny first, then checks the column range. With start empty and end 5 it
	 * reports a missing start. With start 10 and end 5 it reports the order error. In both cases
	 * it disables both buttons and returns false. Start 5 with an empty end passes. It returns
	 * true even when the earlier query check set an error; that message and the disabled buttons
	 * stay in place.
	 */
	public boolean isPageComplete() {
		controlModifiedAny();
		if (txtstartCol.getText().isEmpty() && !txtendCol.getText().isEmpty()) {
			setErrorMessage("Missing start column value");
			toggleBtns(false);
			return false;
		} else if (!txtstartCol.getText().isEmpty() && !txtendCol.getText().isEmpty()) {
			if (Integer.parseInt(txtstartCol.getText()) > Integer.parseInt(txtendCol.getText())) {
				setErrorMessage("End column range should be greater than start column range.");
				toggleBtns(false);
				return false;
			}
		}
		return true;
	}

	private void toggleBtns(boolean state) {
		excludeBtn.setEnabled(state);
		excludeAllBtn.setEnabled(state);
	}

	/**
	 * The query error check runs last, so any error it finds disables both buttons after the two
	 * enable checks have run.
	 */
	private void controlModifiedAny() {

		determineIfExcludeButtonsShouldBeEnabledOrDisabled();
		determineIfExcludeAllButtonsShouldBeEnabledOrDisabled();
		determineIfThereAreErrorsWithTheQuery();
	}

	/**
	 * With text present, both buttons are enabled. With no text and the packed type, Exclude All
	 * is enabled only once a Length is given. For example, type 3 with Length 4 enables Exclude
	 * All and sends "PL4". With no text and any other type, only Exclude All is enabled.
	 */
	private void determineIfExcludeAllButtonsShouldBeEnabledOrDisabled() {
		if (!txtExcString.getText().isEmpty() && txtExcString != null) {
			excludeAllBtn.setEnabled(true);
			excludeBtn.setEnabled(true);
		} else if (cmbType.getSelectionIndex() == 3) {
			if (!txtLength.getText().isEmpty()) {
				excludeAllBtn.setEnabled(true);
				excludeBtn.setEnabled(false);
			} else {
				toggleBtns(false);
			}
		} else {
			excludeAllBtn.setEnabled(true);
			excludeBtn.setEnabled(false);
		}

	}

	/**
	 * Exclude needs non-empty search text; the following exclude-all check sets the same button
	 * again with the same result.
	 */
	private void determineIfExcludeButtonsShouldBeEnabledOrDisabled() {
		if (!txtExcString.getText().isEmpty() && txtExcString != null) {
			excludeBtn.setEnabled(true);
		} else {
			excludeBtn.setEnabled(false);
		}

	}

	/**
	 * Clears any earlier error, then validates. For the packed type, a Length that cannot be
	 * parsed stays 0 and gives the "less than 1" error, and 20 gives "more than 16". Text longer
	 * than 32 characters sets an error but does not return, so the type validation below still
	 * runs.
	 */
	private void determineIfThereAreErrorsWithTheQuery() {
		setErrorMessage(null);
		if (cmbType.getSelectionIndex() == 3) {
			int packedDecimalLength = 0;
			if (txtLength.isEnabled() && !txtLength.getText().isEmpty()) {
				try {
					packedDecimalLength = Integer.parseInt(txtLength.getText());
				} catch (NumberFormatException ne) {
				}

				if (packedDecimalLength > EXCLUDE_LENGTH_MAX) {
					disableSubmissionButtonsBecauseOfErrorInQuery("Find Length cannot be more than 16");
					return;
				} else if (packedDecimalLength < EXCLUDE_LENGTH_MIN) {
					disableSubmissionButtonsBecauseOfErrorInQuery("Find Length cannot be less than 1");
					return;
				}
			}
			if (txtExcString.getText().length() > EXCLUDE_VALUE_MAX) {
				disableSubmissionButtonsBecauseOfErrorInQuery("Find Value cannot be more than 32");

			}
		}
		if (!txtExcString.getText().isEmpty()) {
			if (cmbType.getSelectionIndex() == 2) {
				// HexadecimalLength returns an index into Validator.errorMsg. An empty entry there
				// clears the error message without re-enabling any button.
				String errorMessage = Validator.errorMsg[Validator.HexadecimalLength(txtExcString.getText(), false)];
				disableSubmissionButtonsBecauseOfErrorInQuery(errorMessage);
				return;
			}

			if (cmbType.getSelectionIndex() == 3) {
				// Validates the packed-decimal text the same way through PackedDecimalLength.
				String errorMessage = Validator.errorMsg[Validator.PackedDecimalLength(txtExcString.getText(), false)];
				disableSubmissionButtonsBecauseOfErrorInQuery(errorMessage);
				return;
			}
		}
	}

	/**
	 * A null or empty message only clears the error; it never enables buttons, so re-enabling is
	 * left to the two determine methods.
	 */
	private void disableSubmissionButtonsBecauseOfErrorInQuery(String errorMessage) {
		if (errorMessage != null && errorMessage.length() > 0) {
			setErrorMessage(errorMessage);
			excludeBtn.setEnabled(false);
			excludeAllBtn.setEnabled(false);
		} else {
			setErrorMessage(null);
		}

	}

	/**
	 * Returns an empty string if no occurrence radio is selected.
	 */
	protected String getOccurrence() {
		if (nextBtn.getSelection()) {
			return "NEXT";
		} else if (prevBtn.getSelection()) {
			return "PREV";
		} else if (firstBtn.getSelection()) {
			return "FIRST";
		} else if (lastBtn.getSelection()) {
			return "LAST";
		}
		return "";
	}

	/**
	 * Character, the default, and an empty selection both map to an empty string.
	 */
	protected String getLocation() {
		if (wordBtn.getSelection()) {
			return "WORD";
		} else if (prefixBtn.getSelection()) {
			return "PREFIX";
		} else if (suffixBtn.getSelection()) {
			return "SUFFIX";
		}
		return "";
	}

	/**
	 * Saves the three combo values to history under the keys loaded in createControl and returns
	 * false.
	 */
	public boolean doFinish() {
		FMHistory.insertHistory(txtExcString, "excludeExcString");
		FMHistory.insertHistory(txtstartCol, "excludestartCol");
		FMHistory.insertHistory(txtendCol, "excludeendCol");
		return false;
	}

	/**
	 * Runs the exclude for both action buttons: it saves history, formats the search string, picks
	 * the cursor, calls the server, then shows the match message and refreshes the editor view.
	 */
	public void widgetSelected(SelectionEvent e) {

		String findString = "";
		EditorView view = null;
		// Taken from the active EditorView when there is one, otherwise a default cursor.
		FMPCursor cursor = getCursor();
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();

		IWorkbenchPage page = window.getActivePage();
		if (page.getActivePart() instanceof EditorView) {
			view = (EditorView) page.getActivePart();
		}

		String changeString = "";
		String padcharecter = "";
		String excludeOption = "";
		if (e.getSource().equals(excludeBtn) || e.getSource().equals(excludeAllBtn)) {
			FMHistory.insertHistory(txtExcString, "excludeExcString");
			FMHistory.insertHistory(txtstartCol, "excludestartCol");
			FMHistory.insertHistory(txtendCol, "excludeendCol");
		}

		String occurence;
		// Exclude All resets the cursor to record 1, writes it back to the view, and sends
		// occurrence ALL, ignoring the radios.
		if (e.getSource().equals(excludeAllBtn)) {
			cursor.setRecordNumber(1);
			setCursor(cursor);
			occurence = "ALL";
		} else {
			occurence = getOccurrence();
		}
		findString = txtExcString.getText().trim();
		if (!findString.isEmpty()) {
			// Wraps the trimmed text in quotes with a type prefix. For example, abc as type 0
			// becomes T'abc', and C1 as type 2 becomes X'C1'. For type 3, 123 becomes PL4'123'
			// when Length is 4 and P'123' when Length is empty.
			switch (cmbType.getSelectionIndex()) {
			case 0:
				findString = new StringBuilder("T").append("'").append(findString)
						.append("'").toString();
				break;
			case 1:
				findString = new StringBuilder("C").append("'").append(findString)
						.append("'").toString();
				break;
			case 2:
				findString = new StringBuilder("X").append("'").append(findString)
						.append("'").toString();
				break;
			case 3:
				if (txtLength.getText().length() > 0) {
					findString = new StringBuilder("PL").append(txtLength.getText()).append("'").append(findString).append("'").toString();
				} else {
					findString = new StringBuilder("P").append("'").append(findString)
							.append("'").toString();
				}
				break;
			}
		} else {
			// With no text, only the packed type sends anything: "PL" plus the Length, for example
			// "PL4". Other types send an empty string.
			if (findString.isEmpty() && cmbType.getSelectionIndex() == 3) {
				findString = new StringBuilder("PL").append(txtLength.getText()).toString();
			}
		}
		
		// Both bounds are trimmed strings and may be empty when no column range is entered.
		FMPRange colsRange = new FMPRange(txtstartCol.getText().trim(), txtendCol.getText().trim());

		String location = getLocation();
		// Modes C and M send the active view's cursor; mode S asks the constructor's editorView
		// for its cursor instead.
		if (displayMode.equalsIgnoreCase("C")) {
			cursorRange = cursor;
		}
		if (displayMode.equalsIgnoreCase("M")) {
			cursorRange = cursor;
		}
		if (displayMode.equalsIgnoreCase("S")) {
			cursorRange = editorView.getCursor();
		}
		// The change string, pad character and exclude option are always sent as empty strings for
		// an exclude.
		RunGetFindExclude runner = new RunGetFindExclude("Exclude", server, uuid, displayMode, hexMode, findlimit,
				findString, changeString, padcharecter, cursorRange, colsRange, occurence, location, excludeOption);

		Display display = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getDisplay();

		// Runs the request on the UI thread behind a busy cursor; the reply can be read only after
		// showWhile returns.
		BusyIndicator.showWhile(display, runner);
		XMLRequest xmlResponse = runner.getXml();
		XMLResponseParser xmlResponseParser = new XMLResponseParser(xmlResponse);
		// Shows the server's display message, for example a match count, under the buttons.
		totalMatch.setText(xmlResponseParser.getDisplayMessage());
		Element reqElement = xmlResponse.getRoot();
		// Passes the reply root and the view's secondary id so the view can deal with an ended
		// session before any refresh.
		if (null != view) {
			IWorkbenchPart workbenchPart = page.getActivePart();
			IWorkbenchPartSite workbenchPartSite = workbenchPart.getSite();
			String secondaryId = ((IViewSite) workbenchPartSite).getSecondaryId();
			view.handleMissingSession(reqElement, page, secondaryId);
		}
		// Refreshes the editor only when the reply root is GUIResponse.
		if (null != xmlResponse && (xmlResponse.getRoot().getNodeName().equals("GUIResponse"))) {
			if (null != view) {
				if (displayMode.equalsIgnoreCase("C")) {

					if (e.getSource().equals(excludeAllBtn)) {
						if (null != xmlResponse) {
							Element element = xmlResponse.getRoot();
							NodeList nodeListRecord = element.getElementsByTagName(Constants.ELEMENT_RECORD);
							if (nodeListRecord.getLength() != 0) {
								NamedNodeMap map = nodeListRecord.item(0).getAttributes();
								if (null != map.getNamedItem("number")) {
									int newTableLineNumber = Integer
											.valueOf(map.getNamedItem("number").getNodeValue()) + 1;
									if (newTableLineNumber > 0)
										view.getCharMode().setCursor(newTableLineNumber);
								}
							}
						}
					}
					// Marks the character view as excluded and resets its record count before
					// redrawing from the reply.
					view.getCharMode().setExcluded(true);
					CharFormatMode.resetRecordCount();
					view.updateCharEditViewer(xmlResponse, true);
				}
				if (displayMode.equalsIgnoreCase("M")) {
					// Sets the exclude-all flag only for ALL, then always marks the view excluded
					// and asks for a redraw of the current display.
					if (occurence.equals("ALL")) {
						view.getMultiRecordFormatMode().setExcludeAll(true);
					}
					view.getMultiRecordFormatMode().setExcluded(true);
					view.getMultiRecordFormatMode().setUpdateCurrentDisplay(true);
					view.updateMRFEditViewer(xmlResponse);
				}
				if (displayMode.equalsIgnoreCase("S")) {
					view.updateSRFEditViewer(xmlResponse);
				}
			}
		}

	}

	/**
	 * Closes the active shell only if its data is a TestingToolsWizardDialog whose current page is
	 * named "Exclude".
	 */
	private void closeExcludeDialogBox() {
		Shell activeShell = PlatformUI.getWorkbench().getDisplay().getActiveShell();
		Shell shell = activeShell.getShell();
		if (null != shell) {
			Object object = shell.getData();
			if (null != object && object instanceof TestingToolsWizardDialog) {
				TestingToolsWizardDialog ttwd = (TestingToolsWizardDialog) object;
				String name = ttwd.getCurrentPage().getName();
				if (name.equals("Exclude")) {
					shell.close();
				}
			}
		}
	}

	public void widgetDefaultSelected(SelectionEvent e) {

	}

	/**
	 * Returns the cursor kept by the active EditorView under its secondary id. If the active part
	 * is not an EditorView, it returns new FMPCursor(0, "", 1, 0).
	 */
	private FMPCursor getCursor() {
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();

		IWorkbenchPage page = window.getActivePage();
		if (page.getActivePart() instanceof EditorView) {
			EditorView view = (EditorView) page.getActivePart();
			String secondaryId = ((IViewSite) view.getSite()).getSecondaryId();
			return view.getCursor(secondaryId);
		}
		return new FMPCursor(0, "", 1, 0);
	}

	/**
	 * Does nothing when the active part is not an EditorView.
	 */
	private void setCursor(FMPCursor cursor) {
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();

		IWorkbenchPage page = window.getActivePage();
		EditorView view;
		if (page.getActivePart() instanceof EditorView) {
			view = (EditorView) page.getActivePart();
			view.setCursor(cursor);
		}
	}

}
