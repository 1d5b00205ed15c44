/*
 * Base text cell editor that checks input as keys are released and when the value changes, and
 * opens an ExploreEditDialog when the edited text turns invalid. Subclasses supply the per-key
 * check, whole-value validation and formatting, and the validator set in the constructor routes
 * JFace validation to validate. keyReleaseOccured records whether the last key was checked and
 * accepted, valueChanged reads those flags to decide on the dialog, and postExplodeEdit later
 * closes it.
 */
package com.ca.db2.editor.ui.utils;

import com.ca.db2.editor.ui.model.ColumnModel;
import com.ca.db2.editor.ui.model.ObjectIdentity;
import com.ca.db2.editor.ui.widgets.ExploreEditDialog;

import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.viewers.ICellEditorValidator;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.widgets.Composite;

public abstract class AbstractCellEditor extends TextCellEditor {
	
	private ColumnModel columnModel;
	private ObjectIdentity identity;
	
	/**
	 * Reset to true on every key release, so keys that skip the per-key check count as accepted.
	 */
	boolean validCharacterEntered = true;
	private InputDialog dialog = null;
	/**
	 * True only when the last released key was an ordinary key passed to onKeyPressValidation.
	 */
	private boolean keyValidationsExecuted;
	
	public AbstractCellEditor(Composite parent, ObjectIdentity identity, ColumnModel model) {
		super(parent);
		setIdentity(identity);
		setColumnModel(model);
		setValidator(new ICellEditorValidator() {
	 		// JFace treats a null return as valid and any string as the error message.
	 		public String isValid(Object value) {
	 			return AbstractCellEditor.this.validate(value);
	 		}
	 	});
	}
	
	private void setIdentity(ObjectIdentity identity) {
		this.identity = identity;
		
	}

	public abstract boolean onKeyPressValidation(KeyEvent e);
	public abstract String validate(Object value);
	public abstract Object formatValue(Object value);
	
	@Override
	protected void keyReleaseOccured(KeyEvent e) {
	
		validCharacterEntered = true;
		// Special keys and arrow keys skip the subclass check and clear keyValidationsExecuted.
		if (!specialKeys(e)) {
			if (!arrowKeys(e)) {
				validCharacterEntered = onKeyPressValidation(e);
				keyValidationsExecuted = true;
			} else {
				keyValidationsExecuted = false;
			}
		} else {
			keyValidationsExecuted = false;
		}
		super.keyReleaseOccured(e);
	}
	
	
	
	private boolean specialKeys(KeyEvent e) {
		if (specialKeysByKeyChar(e) || specialKeysByKeyCode(e)) {
			return true;
		}
		return false;
	}
	
	/**
	 * Special keys by key character
	 */
	private boolean specialKeysByKeyChar(KeyEvent e) {
		switch (e.character) {
		case SWT.BS:
		case SWT.DEL:
		case SWT.TAB:
		case SWT.CR:
		case SWT.LF:
		case SWT.ESC:
			return true;
		default:
			return false;
		}
	}

	/**
	 * Special keys by key code
	 */
	private boolean specialKeysByKeyCode(KeyEvent e) {
		switch (e.keyCode) {
		case SWT.SHIFT:
		case SWT.ALT:
		case SWT.CTRL:
		case SWT.PAGE_UP:
		case SWT.PAGE_DOWN:
		case SWT.HOME:
		case SWT.END:
		case SWT.INSERT:
			return true;
		default:
			return false;
		}
	}

	/**
	 * Arrow keys
	 */
	private boolean arrowKeys(KeyEvent e) {
		switch (e.keyCode) {
		case SWT.ARROW_UP:
		case SWT.ARROW_DOWN:
		case SWT.ARROW_RIGHT:
		case SWT.ARROW_LEFT:
			return true;
		default:
			return false;
		}
	}

	
	@Override
	protected void doSetValue(Object value) {
		// Converts any value to text: null becomes "" and an Integer 42 becomes "42".
		String s = (value instanceof String) ? (String) value : (value != null) ? value.toString() : "";
		if (s != null) {
			super.doSetValue(s);
		}
	}
	
	public void setColumnModel(ColumnModel columnModel) {
		this.columnModel = columnModel;
	}
	
	public ColumnModel getColumnModel() {
		return columnModel;
	}
	
	@Override
	protected void valueChanged(boolean oldValue, boolean newValue) {
		super.valueChanged(oldValue, newValue);

		// The dialog opens when the value has just become invalid, unless the last key was checked
		// and accepted. Pressing Delete into an invalid value opens it; typing an accepted
		// character that still fails validate does not.
		if (!newValue && (!keyValidationsExecuted || (keyValidationsExecuted && !validCharacterEntered))) {
			dialog = new ExploreEditDialog(identity, columnModel, text.getText(), true);
			dialog.open();
		}
	}
		
	/**
	 * Closes and forgets the dialog that valueChanged opened; with no dialog open it does nothing.
	 */
	public void postExplodeEdit() {
		if (dialog != null) {
			dialog.close();
			dialog = null;
		}
	}
}
