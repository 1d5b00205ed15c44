/*
 * Collects an old position, a length and an optional new position from three digit-only combos,
 * and turns them into a Position when the wizard finishes. Each edit in any combo re-runs
 * isPageComplete. That method validates the fields in order, enables the length combo and then the
 * new-position combo only as the earlier fields pass, and gathers every message into one error
 * string. doFinish writes the entered values to the shared combo history and builds the Position
 * that getPosition later returns.
 */
package com.ca.filemaster.utility.compare;

import com.ca.filemaster.common.FMHistory;
import com.ca.filemaster.common.Validator;
import com.ca.testingtools.ui.TextUtil;
import com.ca.testingtools.ui.verifyDigit;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class InsertPositionWizardPage extends WizardPage implements ModifyListener {

	private Combo oldPositionCombo;
	private Combo newPositionCombo;
	private Combo lengthCombo;
	/**
	 * Messages from the latest validation pass, one per line; an empty string means the page is
	 * complete.
	 */
	private String error;
	/**
	 * Stays null until doFinish runs.
	 */
	private Position position;
	protected InsertPositionWizardPage() {
		super("");
		setTitle("Position");
		setDescription("Insert the position of the record to be compared ");
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
	 */
	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		setControl(container);
		container.setLayout(new GridLayout(2, false));
		Label oldPositonLabel = new Label(container, SWT.NONE);
		oldPositonLabel.setText("&Old position:");
		oldPositionCombo = new Combo(container, SWT.BORDER);
		oldPositionCombo.setTextLimit(5);
		GridData gd_odlDataSetNameCombo = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		gd_odlDataSetNameCombo.widthHint = 320;
		gd_odlDataSetNameCombo.horizontalIndent = 2;
		oldPositionCombo.setLayoutData(gd_odlDataSetNameCombo);
		TextUtil.setWidth(oldPositionCombo, 37);
		oldPositionCombo.addModifyListener(this);
		oldPositionCombo.addVerifyListener(new verifyDigit(true));
		Label lengthLabel = new Label(container, SWT.NONE);
		lengthLabel.setText("&Length:");
		lengthCombo = new Combo(container, SWT.NONE);
		// Length and new position start disabled; isPageComplete enables them once the fields
		// above them validate.
		lengthCombo.setEnabled(false);
		lengthCombo.setTextLimit(5);
		GridData gd_lengthCombo = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		gd_lengthCombo.widthHint = 320;
		gd_lengthCombo.horizontalIndent = 2;
		lengthCombo.setLayoutData(gd_lengthCombo);
		TextUtil.setWidth(lengthCombo, 37);
		Label newPositionLabel = new Label(container, SWT.NONE);
		newPositionLabel.setText("&New position:");
		newPositionCombo = new Combo(container, SWT.BORDER);
		newPositionCombo.setEnabled(false);
		GridData gd_newPositionCombo = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		gd_newPositionCombo.widthHint = 320;
		gd_newPositionCombo.horizontalIndent = 2;
		newPositionCombo.setLayoutData(gd_newPositionCombo);
		newPositionCombo.setTextLimit(5);
		TextUtil.setWidth(newPositionCombo, 37);
		lengthCombo.addModifyListener(this);
		lengthCombo.addVerifyListener(new verifyDigit(true));
		newPositionCombo.addModifyListener(this);
		newPositionCombo.addVerifyListener(new verifyDigit(true));
		// Fills each drop-down from the history kept under its key; doFinish writes back under the
		// same keys, so the strings must match.
		FMHistory.intializeComboBoxes(oldPositionCombo, "OldPositionCombo");
		FMHistory.intializeComboBoxes(lengthCombo, "LengthCombo");
		FMHistory.intializeComboBoxes(newPositionCombo, "NewPositionCombo");
		getShell().getDefaultButton().setText("OK");
		// Resizes the wizard shell to this page's preferred size.
		Point size = getShell().computeSize(SWT.DEFAULT, SWT.DEFAULT);
		getShell().setSize(size);
		
	}
	
	public void modifyText(ModifyEvent e) {
		// Pushes the fresh validation result into the wizard, so its buttons follow every edit.
		setPageComplete(isPageComplete());

	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.wizard.WizardPage#isPageComplete()
	 */
	public boolean isPageComplete() {
		// Reset so each call reports only the current state of the fields.
		error = "";

		// Validating Old Position.
		switch (Validator.oldPosition(oldPositionCombo.getText(), true)) {
		case 0:
			lengthCombo.setEnabled(true);
			break;
		case 12:
			error += Validator.errorMsg[Validator.OLD_POSITION_MISSING] + "\n ";
			break;
		case 13:
			error += Validator.errorMsg[Validator.OLD_POSITION_INVALID] + "\n";
			lengthCombo.setEnabled(false);
			newPositionCombo.setEnabled(false);
			break;
		}

		// Validating Length.
		if (lengthCombo.getEnabled()) {
			switch (Validator.length(lengthCombo.getText(), true)) {
			case 0:
				newPositionCombo.setEnabled(true);
				break;
			case 14:
				error += Validator.errorMsg[Validator.LENGTH_MISSING] + "\n";
				newPositionCombo.setEnabled(false);
				break;
			case 15:
				error += Validator.errorMsg[Validator.LENGTH_INVALID] + "\n";
				newPositionCombo.setEnabled(false);
				break;
			}
		}

		// Validating New position.
		switch (Validator.newPosition(newPositionCombo.getText(), false)) {
		case 0:
			break;
		case 16:
			error += Validator.errorMsg[Validator.NEW_POSITION_MISSING] + "\n";
			break;
		case 17:
			error += Validator.errorMsg[Validator.NEW_POSITION_INVALID] + "\n";
			break;
		}

		// Any appended message makes the page incomplete and shows all messages together; with
		// none, setErrorMessage(null) clears the error line.
		if (error.length() > 0) {
			setErrorMessage(error);
			return false;
		} else {
			setErrorMessage(null);
			return true;
		}
	}
	
	/**
	 * Saves the three combo texts to history, then parses them as decimal ints into a new Position
	 * and always returns true. Integer.parseInt throws NumberFormatException on text that is not
	 * an int, so this relies on the combos holding digits.
	 */
	public boolean doFinish() {
		FMHistory.insertHistory(oldPositionCombo, "OldPositionCombo");
		FMHistory.insertHistory(lengthCombo, "LengthCombo");
		FMHistory.insertHistory(newPositionCombo, "NewPositionCombo");
		position = new Position();
		position.setOldPosition(Integer.parseInt(oldPositionCombo.getText()));
		position.setLength(Integer.parseInt(lengthCombo.getText()));
		// A blank new position keeps the old one: old "10", length "4" and new "" give [ 10, 4, 10
		// ].
		if (newPositionCombo.getText().isEmpty()) {
			position.setNewPosition(Integer.parseInt(oldPositionCombo.getText()));
		} else {
			position.setNewPosition(Integer.parseInt(newPositionCombo.getText()));
		}
		return true;
	}
	
	/**
	 * Returns null if doFinish has not run.
	 */
	public Position getPosition() {
		return position;
	}

}
