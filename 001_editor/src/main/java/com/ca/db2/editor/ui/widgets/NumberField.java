package com.ca.db2.editor.ui.widgets;

import com.ca.db2.editor.ui.i18n.CommonBundle;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * Wraps a Text that accepts only digits typed from the keyboard and reverts values outside the
 * optional min/max bounds.
 */
public class NumberField<T extends Number> {
	private Text text;
	private T maxValue;
	private T minValue;

	/**
	 * Constructs a NumberField instance
	 *
	 */
	public NumberField(Composite parent, int style) {
		text = new Text(parent, style);
		text.addKeyListener(new KeyListener() {
			public void keyReleased(KeyEvent e) {
				NumberField.this.onKeyRelease(e);
			}

			public void keyPressed(KeyEvent e) {
				NumberField.this.onKeyPress(e);
			}
		});

		// Checks every modification, not just key events, so text set with setText is held to the
		// same bounds.
		text.addModifyListener(new ModifyListener() {
			// Will make sure that the range is as required
			@Override
			public void modifyText(ModifyEvent event) {
				NumberField.this.validateRange();
			}
		});
	}

	public NumberField(Composite parent, int style, boolean negativeNumbersAllowed) {
		this(parent, style);
	}

	/**
	 * Listener for the KeyPressed() event. Handles the checking of the input
	 * character.
	 *
	 * @param e
	 *            The KeyEvent object that describes the key event
	 */
	protected void onKeyPress(KeyEvent e) {
		// Captured before each key is handled, so validateRange can restore the text that existed
		// before an out-of-range key, e.g. max 65535 with "6553" then typing "9" reverts to
		// "6553".
		originalValue = text.getText();
		// Handle special keys, forward any other digits, immediately reject
		// anything else
		if (!specialKeys(e) && !arrowKeys(e)) {
			if (!Character.isDigit(e.character)) {
				e.doit = false;
			}
		}
	}

	String originalValue = null;

	private void validateRange() {
		// --------------------------
		// Validating the string value
		// --------------------------
		if (text.getText().trim().isEmpty()) {
			return;
		}

		try {
			// Min value
			if (minValue != null) {
				if (minValue instanceof Integer) {
					// Shorter text is still a prefix of a value that can reach the minimum
					if (text.getText().length() >= String.valueOf(minValue).length()
							&& Integer.parseInt(text.getText()) < (Integer) minValue) {
						MsgDialog.showErrorDialog(null, CommonBundle.INVALID_VALUE, CommonBundle.VALUE_CANT_BE_LESS_THAN + minValue);
						// Setting the old text fires this listener again; it passes because the old
						// text was within range.
						text.setText(originalValue);
					}
				}
			}

			// Max value
			if (maxValue != null) {
				if (maxValue instanceof Integer) {
					if (Integer.parseInt(text.getText()) > (Integer) maxValue) {
						MsgDialog.showErrorDialog(null, CommonBundle.INVALID_VALUE, CommonBundle.VALUE_CANT_BE_GREATER_THAN + maxValue);
						text.setText(originalValue);
					}
				}
			}
		} catch (NumberFormatException e) {
			if (originalValue != null) {
				text.setText(originalValue);
			}
		}
	}


	/**
	 * Listener for the KeyReleased() event. Does nothing by default.
	 *
	 * @param e
	 *            The KeyEvent object that describes the key event
	 */
	protected void onKeyRelease(KeyEvent e) {
	}

	/**
	 * Checks whether this is a special key (by examining the keychar and the
	 * keycode)
	 *
	 * @param e
	 *            The KeyEvent object that describes the key event
	 */
	protected boolean specialKeys(KeyEvent e) {
		if (specialKeysByKeyChar(e) || specialKeysByKeyCode(e))
			return true;
		return false;
	}

	/**
	 * Checks whether the given KeyEvent represents a special key (by examining
	 * the keychar)
	 *
	 * @param e
	 *            The KeyEvent object that describes the key event
	 * @return true if the character is an unimportant one
	 * @see KeyEvent#character
	 */
	protected boolean specialKeysByKeyChar(KeyEvent e) {
		switch (e.character) {
		case SWT.BS:
		case SWT.CR:
		case SWT.DEL:
		case SWT.TAB:
		case SWT.ESC:
		case SWT.LF:
			return true;
		default:
			return false;
		}
	}

	/**
	 * Checks whether the given KeyEvent represents a special key (by examining
	 * the keycode)
	 *
	 * @param e
	 *            The KeyEvent object that describes the key event
	 * @return true if the character is an unimportant one
	 * @see KeyEvent#keyCode
	 */
	protected boolean specialKeysByKeyCode(KeyEvent e) {
		switch (e.keyCode) {
		case SWT.HOME:
		case SWT.END:
		case SWT.PAGE_DOWN:
		case SWT.PAGE_UP:
		case SWT.ALT:
		case SWT.SHIFT:
		case SWT.CTRL:
		case SWT.INSERT:
			return true;
		default:
			return false;
		}
	}

	protected boolean arrowKeys(KeyEvent e) {
		switch (e.keyCode) {
		case SWT.ARROW_UP:
		case SWT.ARROW_DOWN:
		case SWT.ARROW_LEFT:
		case SWT.ARROW_RIGHT:
			return true;
		default:
			return false;
		}
	}

	/**
	 * Returns the SWT text widget for further configuration from the outside
	 *
	 * @return the custom widget
	 */
	public Text getWidget() {
		return text;
	}

	public void setMaxValue(T maxValue) {
		this.maxValue = maxValue;
	}

	public T getMaxValue() {
		return maxValue;
	}

	public void setMinValue(T minValue) {
		this.minValue = minValue;
	}

	public T getMinValue() {
		return minValue;
	}

	public void setTextLimit(int limit) {
		text.setTextLimit(limit);
	}

}
