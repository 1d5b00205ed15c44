/*
 * Builds a Locate dialog with four radio choices. Line number, label and key value each pair with
 * a text field. Keyword instead unlocks a group of six keyword check boxes and a row of four
 * First/Last/Next/Previous radio buttons. The dialog listens to its own modify and selection
 * events, and setVariables maps the selected radio to its error text and field in shared fields
 * that modifyText and widgetSelected then read. The enabled state of OK follows the title-area
 * error message, and OK only closes the dialog.
 */
package com.ca.filemaster.editor.pricommands.wizards;

import com.ca.filemaster.common.FileMasterServer;
import com.ca.testingtools.ui.verifyDigit;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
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
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class LocateDialog extends TitleAreaDialog implements
		ModifyListener, SelectionListener {

	/**
	 * Messages shown in the title area while the chosen search kind lacks input; setVariables
	 * picks one per selected radio button.
	 */
	protected static final String LINE_NUMBER_ERROR_MESSAGE = "Please insert a line number";
	protected static final String LABEL_ERROR_MESSAGE = "Please insert a label";
	protected static final String KEY_VALUE_ERROR_MESSAGE = "Please insert a key value";
	protected static final String KEYWORD_ERROR_MESSAGE = "Please choose a keyword";
	private Text lineNumberText;
	private Text labelText;
	private Text keyValueText;
	private Button okButton;
	private FileMasterServer server;
	private String uuid;
	private String displayMode;
	private String hexMode;

	/**
	 * Scratch state written by setVariables and read by modifyText and widgetSelected; it keeps
	 * its last values when no radio button is selected, which is why text can still be null.
	 */
	private String errorMessage;
	private Text text;
	private Button radioButton;
	private Button lineNumberRadioButton;
	private Button labelRadioButton;
	private Button keyValueRadioButton;
	private Button keywordRadioButton;
	private Group keywordsGroup;
	private Composite composite;
	private Group optionsGroup;

	/**
	 * Only stores its arguments; widgets are created later, when JFace builds the dialog area and
	 * then the button bar.
	 */
	public LocateDialog(Shell parentShell, FileMasterServer server,
			String uuid, String displayMode, String hexMode) {
		super(parentShell);
		setHelpAvailable(false);
		this.server = server;
		this.uuid = uuid;
		this.displayMode = displayMode;
		this.hexMode = hexMode;
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		setTitle("Locate");
		setMessage("");

		Composite area = (Composite) super.createDialogArea(parent);

		Composite container = new Composite(area, SWT.NONE);
		GridData gd_container = new GridData(SWT.FILL, SWT.CENTER, true, false,
				1, 1);
		gd_container.widthHint = 332;
		container.setLayoutData(gd_container);
		container.setLayout(new GridLayout(1, false));

		composite = new Composite(container, SWT.NONE);
		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false,
				1, 1));
		// Two columns so each radio button sits beside its text field on one row; the keyword row
		// fills its second cell with an empty label to keep that pairing.
		composite.setLayout(new GridLayout(2, false));

		lineNumberRadioButton = new Button(composite, SWT.RADIO);
		lineNumberRadioButton.setText("&Line number");
		lineNumberRadioButton.addSelectionListener(this);
		lineNumberText = new Text(composite, SWT.BORDER);
		lineNumberText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true,
				false, 1, 1));
		lineNumberText.addVerifyListener(new verifyDigit(true));
		lineNumberText.addModifyListener(this);

		labelRadioButton = new Button(composite, SWT.RADIO);
		labelRadioButton.setText("L&abel");
		labelRadioButton.addSelectionListener(this);
		labelText = new Text(composite, SWT.BORDER);
		labelText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false,
				false, 1, 1));
		labelText.addModifyListener(this);

		keyValueRadioButton = new Button(composite, SWT.RADIO);
		keyValueRadioButton.setText("Key &value");
		keyValueRadioButton.addSelectionListener(this);
		keyValueText = new Text(composite, SWT.BORDER);
		keyValueText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false,
				false, 1, 1));
		keyValueText.addModifyListener(this);

		keywordRadioButton = new Button(composite, SWT.RADIO);
		keywordRadioButton.setText("&Keyword ");

		// empty cell next to the keyword radio button
		new Label(composite, SWT.NONE);

		// Only the keyword radio gets this listener, and SWT also sends it an event when another
		// radio deselects it, so the else branch locks the keyword and option groups again. On
		// selection the error is cleared only if a keyword box is already checked; otherwise the
		// current message stays.
		keywordRadioButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (keywordRadioButton.getSelection()) {
					lineNumberText.setEnabled(false);
					labelText.setEnabled(false);
					keyValueText.setEnabled(false);
					boolean keywordSelected = false;
					for (int x = 0; x < keywordsGroup.getChildren().length; x++) {
						keywordsGroup.getChildren()[x].setEnabled(true);
						if (!keywordSelected && ((Button) keywordsGroup.getChildren()[x]).getSelection()) {
							setErrorMessage(null);
							keywordSelected = true;
						}
					}
					for (int x = 0; x < optionsGroup.getChildren().length; x++) {
						optionsGroup.getChildren()[x].setEnabled(true);
					}
				} else {
					for (int x = 0; x < keywordsGroup.getChildren().length; x++) {
						keywordsGroup.getChildren()[x].setEnabled(false);

					}
					for (int x = 0; x < optionsGroup.getChildren().length; x++) {
						optionsGroup.getChildren()[x].setEnabled(false);
					}
				}
			}
		});
		/*****************************************************************************KEYWORDS GROUP*************************************************************************/
		keywordsGroup = new Group(container, SWT.NONE);
		// Three equal columns put the six keyword boxes in two rows of three.
		GridLayout keywordsGroupLayout = new GridLayout(3, true);
		keywordsGroupLayout.horizontalSpacing = 50;
		keywordsGroup.setLayout(keywordsGroupLayout);
		keywordsGroup.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true,
				false, 1, 1));
		keywordsGroup.setText("Keywords");

		Button changeCheckButton = new Button(keywordsGroup, SWT.CHECK);
		changeCheckButton.setText("&Change");
		changeCheckButton.addSelectionListener(this);

		Button duplicateCheckButton = new Button(keywordsGroup, SWT.CHECK);
		duplicateCheckButton.setText("&Duplicate");
		duplicateCheckButton.addSelectionListener(this);

		Button labelCheckButton = new Button(keywordsGroup, SWT.CHECK);
		labelCheckButton.setText("La&bel");
		labelCheckButton.addSelectionListener(this);

		Button commandCheckButton = new Button(keywordsGroup, SWT.CHECK);
		commandCheckButton.setText("C&ommand");
		commandCheckButton.addSelectionListener(this);

		Button sequenceCheckButton = new Button(keywordsGroup, SWT.CHECK);
		sequenceCheckButton.setText("&Sequence");
		sequenceCheckButton.addSelectionListener(this);

		Button errorCheckButton = new Button(keywordsGroup, SWT.CHECK);
		errorCheckButton.setText("&Error ");
		errorCheckButton.addSelectionListener(this);
		/*****************************************************************************OPTIONS GROUP*************************************************************************/
		optionsGroup = new Group(container, SWT.NONE);
		optionsGroup.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true,
				false, 1, 1));
		optionsGroup.setText("Options");
		// Four equal columns keep the four direction radios on one row; Next starts selected.
		GridLayout optionsGroupLayout = new GridLayout(4, true);
		optionsGroupLayout.horizontalSpacing = 15;
		optionsGroup.setLayout(optionsGroupLayout);
		Button firstRadioButton = new Button(optionsGroup, SWT.RADIO);
		firstRadioButton.setText("&First");

		Button lastRadioButton = new Button(optionsGroup, SWT.RADIO);
		lastRadioButton.setText("Las&t");

		Button nextRadioButton = new Button(optionsGroup, SWT.RADIO);
		nextRadioButton.setText("&Next");
		nextRadioButton.setSelection(true);

		Button previousRadioButton = new Button(optionsGroup, SWT.RADIO);
		previousRadioButton.setText("&Previous");

		// Both groups start disabled and are enabled only by the keyword radio's listener.
		for (int x = 0; x < keywordsGroup.getChildren().length; x++) {
			keywordsGroup.getChildren()[x].setEnabled(false);
		}

		for (int x = 0; x < optionsGroup.getChildren().length; x++) {
			optionsGroup.getChildren()[x].setEnabled(false);
		}

		return area;
	}

	// overriding this methods allows you to set the
	// labels of the button for the dialog's button bar
	protected void createButtonsForButtonBar(Composite parent) {
		// okButton is used by the listeners, which can only fire after this runs because the
		// button bar is built after the dialog area.
		okButton = createButton(parent, IDialogConstants.OK_ID,
				IDialogConstants.OK_LABEL, true);
		createButton(parent, IDialogConstants.CANCEL_ID,
				IDialogConstants.CANCEL_LABEL, false);
	}

	/**
	 * Fixed size instead of the size JFace would compute from the layout.
	 */
	protected Point getInitialSize() {
		return new Point(334, 394);
	}

	/**
	 * Closes through close() directly, so Dialog.okPressed is not run.
	 */
	protected void okPressed() {
		close();
	}

	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText("Locate");
	}

	@Override
	protected void buttonPressed(int buttonId) {
		super.buttonPressed(buttonId);
	}

	/**
	 * Checks the radios in the order line number, label, key value, keyword and takes the first
	 * selected; the keyword branch leaves text unchanged since keyword has no text field, and with
	 * none selected all three fields keep their earlier values.
	 */
	private void setVariables() {
		if (lineNumberRadioButton.getSelection()) {
			errorMessage = LINE_NUMBER_ERROR_MESSAGE;
			text = lineNumberText;
			radioButton = lineNumberRadioButton;
		} else if (labelRadioButton.getSelection()) {
			errorMessage = LABEL_ERROR_MESSAGE;
			text = labelText;
			radioButton = labelRadioButton;
		} else if (keyValueRadioButton.getSelection()) {
			errorMessage = KEY_VALUE_ERROR_MESSAGE;
			text = keyValueText;
			radioButton = keyValueRadioButton;
		} else if (keywordRadioButton.getSelection()) {
			errorMessage = KEYWORD_ERROR_MESSAGE;
			radioButton = keywordRadioButton;
		}
	}

	// for Line number, Label, Key value
	@Override
	public void modifyText(ModifyEvent e) {
		// Decides from the field of the selected radio, not the event's source; example: with
		// Label selected and its field emptied, the title shows Please insert a label and OK is
		// disabled.
		setVariables();
		if (text == null) {
			return;
		}
		if (text.getText().isEmpty()) {
			setErrorMessage(errorMessage);
			okButton.setEnabled(false);
		} else {
			setErrorMessage(null);
			okButton.setEnabled(true);
		}
	}

	// for keywords' check buttons and the locate radio buttons
	@Override
	public void widgetSelected(SelectionEvent e) {
		// The event is taken as coming from a keyword check box when its style has the SWT.CHECK
		// bit set. Every other style goes to the radio branch.
		if ((e.widget.getStyle() & SWT.CHECK) != 0) { // widget is a Check Button!
			// Scans boxes in order: each unchecked box before the first checked one sets the
			// keyword error, and the first checked one clears it; example: off, on, off gives
			// error, cleared, then nothing, so OK ends enabled, while all off leaves the error.
			boolean keywordSelected = false;
			for (int x = 0; x < keywordsGroup.getChildren().length; x++) {
				keywordsGroup.getChildren()[x].setEnabled(true);
				if (!keywordSelected && ((Button) keywordsGroup.getChildren()[x]).getSelection()) {
					setErrorMessage(null);
					keywordSelected = true;
				} else if(!keywordSelected){
					setErrorMessage(KEYWORD_ERROR_MESSAGE);
				}
			}
		} else { // widget is a Radio Button!
			// Disables every text field in the top grid first, so only the one matching the
			// selected radio is enabled again below.
			for (int count = 0; count < composite.getChildren().length; count++) {
				if (composite.getChildren()[count] instanceof Text) {
					composite.getChildren()[count].setEnabled(false);
				}
			}

			setVariables();
			// The deselected radio also receives this event; only the newly selected one enables
			// its field, takes focus and sets the message.
			if (((Button) e.widget).getSelection()) {
				text.setEnabled(true);
				text.setFocus();
				if (text.getText().isEmpty()) {
					setErrorMessage(errorMessage);
				} else {
					setErrorMessage(null);
				}
			}
		}
		// For both branches OK ends enabled exactly when no error message is showing.
		if (getErrorMessage() == null) {
			okButton.setEnabled(true);
		} else {
			okButton.setEnabled(false);
		}
	}

	@Override
	public void widgetDefaultSelected(SelectionEvent e) {
	}
}
