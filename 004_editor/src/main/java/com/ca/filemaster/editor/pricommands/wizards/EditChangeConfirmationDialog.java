/*
 * Shows a warning text in a title-area dialog and lets the user choose a pad character as Space,
 * Null, a Character value or a Hexadecimal value before confirming. Picking Character or
 * Hexadecimal enables the value field. Every change to the type or the value runs isPageComplete,
 * which saves both to the preference store, checks the value through Validator and turns the Yes
 * button on or off. Pressing Yes turns the type and value into a quoted literal, which is kept in
 * both the instance field and the static pad field, and sets the static visited flag.
 */
package com.ca.filemaster.editor.pricommands.wizards;

import com.ca.filemaster.common.Validator;

import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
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
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.preferences.ScopedPreferenceStore;

public class EditChangeConfirmationDialog extends TitleAreaDialog implements ModifyListener,
		SelectionListener {

	static String cacopyright = "Copyright \u00a9 2007 CA";
	
	public static final String CONTEXT_HELP_ID = "com.ca.filemaster.help.changeInfo";

	/**
	 * Instance-scope preferences. The PAD_CHARACTER_VALUE written by isPageComplete is read back
	 * to fill in the value field the next time a dialog is built.
	 */
	private IPreferenceStore store = new ScopedPreferenceStore(new InstanceScope(),
			"com.ca.filemaster");

	protected Composite container;
	
	private Composite parentComposite;

	private Combo txtpadCharactor;
	
	private Label lblWarnning;
	
	private Label padCharactor;
	
	private Label lblvalue;
	
	private Combo txtpadCharactorValue;
	
	private String warning = "";

	private String padCharacter = "";

	/**
	 * Static, so the last confirmed literal is shared by every instance and stays until Yes is
	 * pressed again.
	 */
	public static String pad;

	/**
	 * Holds the combo's item text and changes only in the selection listener, so it starts as
	 * Space to match select(0).
	 */
	private String Padtype = "Space";

	private String value;

	private Button YesButton;

	private Button NoButton;

	private String[] types = { "Space", "Null", "Character", "Hexadecimal" };

	/**
	 * Static; set true when Yes is pressed and never reset in this class.
	 */
	public static boolean chgConfirmDialogVisited = false;

	/**
	 * Create Dialog to Check Change Confirmation
	 * 
	 * @param shell
	 * @param items
	 */
	public EditChangeConfirmationDialog(Shell shell, String items) {
		super(shell);
		this.warning = items;
		this.setShellStyle(65650);
	}

	/**
	 * Configures the given shell in preparation for opening this window in it.
	 * 
	 * @param newShell
	 *            the shell
	 */
	@Override
	public void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText("Warning");
	}

	/**
	 * Create contents of the dialog.
	 * 
	 * @param parent
	 */
	@Override
	public Control createDialogArea(Composite parent) {
		container = new Composite(parent, SWT.NONE);
		container.setLayout(new GridLayout(1, false));

		// Registers CONTEXT_HELP_ID with the workbench help system for the dialog area's parent.
		PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, CONTEXT_HELP_ID);

		parentComposite = new Composite(container, SWT.NONE);
		GridLayout gl_parentComposite = new GridLayout(1, false);
		gl_parentComposite.marginWidth = 0;
		parentComposite.setLayout(gl_parentComposite);
		parentComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1));

		lblWarnning = new Label(parentComposite, SWT.WRAP);
		lblWarnning.setText(warning);
		setTitle("Change Confirmation");

		Group padCharactorGrp = new Group(container, SWT.NONE);
		padCharactorGrp.setLayout(new GridLayout(4, false));
		padCharactorGrp.setSize(padCharactorGrp.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		padCharactorGrp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));

		/* Pad Characters */

		padCharactor = new Label(padCharactorGrp, SWT.NONE);
		padCharactor.setText("Pad Character:");

		txtpadCharactor = new Combo(padCharactorGrp, SWT.READ_ONLY);
		txtpadCharactor.setLayoutData(new GridData(GridData.CENTER, GridData.CENTER, false, false, 1,
				1));
		// This item order fixes the indices tested in the listener and in isPageComplete: 2 is
		// Character and 3 is Hexadecimal.
		txtpadCharactor.setItems(new String[] { "Space", "Null", "Character", "Hexadecimal" });
		txtpadCharactor.select(0);
		txtpadCharactor.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {

				// Keeps the item text, which widgetSelected compares without regard to case when
				// Yes is pressed.
				Padtype = txtpadCharactor.getText();

				if (txtpadCharactor.getSelectionIndex() == 3) {
					txtpadCharactorValue.setEnabled(true);
				} else if (txtpadCharactor.getSelectionIndex() == 2) {
					txtpadCharactorValue.setEnabled(true);
				} else {
					txtpadCharactorValue.setEnabled(false);
				}

				// The return value is ignored. The call is made to revalidate, so switching back
				// to Space clears an earlier Hexadecimal error and enables Yes again.
				isPageComplete();
			}
		});

		lblvalue = new Label(padCharactorGrp, SWT.NONE);
		lblvalue.setLayoutData(new GridData(GridData.CENTER, GridData.CENTER, false, false, 1, 1));
		lblvalue.setText("Value:");

		/*
		 * Pad Value for Character or Hexadecimal
		 */

		txtpadCharactorValue = new Combo(padCharactorGrp, SWT.BORDER);
		txtpadCharactorValue.setLayoutData(new GridData(GridData.CENTER, GridData.CENTER, false,
				false, 1, 1));
		// Fills in the last saved value even though the field stays disabled until Character or
		// Hexadecimal is chosen.
		txtpadCharactorValue.setText(store.getString("PAD_CHARACTER_VALUE"));
		txtpadCharactorValue.setEnabled(false);
		// Selections in this combo reach widgetSelected, which acts only when the source is the
		// Yes button.
		txtpadCharactorValue.addSelectionListener(this);
		txtpadCharactorValue.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent e) {
				value = txtpadCharactorValue.getText();
				isPageComplete();
			}
		});

		return container;
	}

	/**
	 * check error details and set into error message and validate
	 */
	private boolean isPageComplete() {

		String error = "";
		// Saved on every call, even when validation fails below, so the stored value can be one
		// that was rejected.
		store.setValue("PAD_CHARACTER_VALUE", txtpadCharactorValue.getText());
		store.setValue("PAD_CHARACTER_TYPE", txtpadCharactor.getText());
		value = txtpadCharactorValue.getText();

		boolean returnVal = true;

		if (txtpadCharactor.getSelectionIndex() == 2) {
			// Validator returns an index into errorMsg. Any non-empty message there counts as an
			// error further down.
			error = Validator.errorMsg[Validator.Character(txtpadCharactorValue.getText(), false)];
		}
		if (txtpadCharactor.getSelectionIndex() == 3) {
			error = Validator.errorMsg[Validator.Hexadecimal(txtpadCharactorValue.getText(), false)];
		}
		// An empty value for Character or Hexadecimal disables Yes even when Validator gave no
		// message to show.
		if ((txtpadCharactor.getSelectionIndex() == 3 || txtpadCharactor.getSelectionIndex() == 2)
				&& txtpadCharactorValue.getText().isEmpty()) {
			returnVal = false;
		}

		if (error.length() > 0) {
			setErrorMessage(error);
			returnVal = false;
		} else {
			setErrorMessage(null);
		}

		// YesButton exists by now because JFace builds the button bar after createDialogArea, and
		// this method runs only from listeners fired by user input.
		YesButton.setEnabled(returnVal);
		return returnVal;
	}

	/**
	 * Sets the pad character from the selected pad type when the Yes button is pressed.
	 */
	@Override
	public void widgetSelected(SelectionEvent e) {

		/* If Yes Button Clicked */

		if (e.getSource().equals(YesButton)) {

			chgConfirmDialogVisited = true;

			// For example, Character with value A gives C'A' and Hexadecimal with value FF gives
			// X'FF'. Space and Null map to fixed literals and ignore value.
			if (Padtype.equalsIgnoreCase("Space")) {
				padCharacter = "X'40'";
				pad = "X'40'";
			} else if (Padtype.equalsIgnoreCase("Null")) {
				padCharacter = "X'00'";
				pad = "X'00'";
			} else if (Padtype.equalsIgnoreCase("Character")) {
				padCharacter = "C\'" + value + "\'";
				pad = "C\'" + value + "\'";
			} else if (Padtype.equalsIgnoreCase("Hexadecimal")) {
				padCharacter = "X\'" + value + "\'";
				pad = "X\'" + value + "\'";
			}
		} else if (e.getSource().equals(NoButton)) {

		}
	}

	/**
	 * This method creates the buttons for this dialog. 
	 * This adds a listener to each button.
	 */
	protected void createButtonsForButtonBar(Composite parent) {
		// Both buttons report to this class, so widgetSelected tells them apart by event source.
		// The dialog's own OK and Cancel handling set up by createButton still runs.
		YesButton = createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
		YesButton.addSelectionListener(this);
		NoButton = createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL,
				true);
		NoButton.addSelectionListener(this);
	}

	@Override
	public void widgetDefaultSelected(SelectionEvent e) {
	}

	@Override
	public void modifyText(ModifyEvent e) {
	}

	/**
	 * Empty until Yes is pressed on this instance or setPadCharacter is called.
	 */
	public String getPadCharacter() {
		return padCharacter;
	}

	public void setPadCharacter(String padCharacter) {
		this.padCharacter = padCharacter;
	}

}
