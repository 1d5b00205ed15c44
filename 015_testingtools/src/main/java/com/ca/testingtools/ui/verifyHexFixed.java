package com.ca.testingtools.ui;

import java.util.regex.Pattern;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.widgets.Text;

/**
 * This class is used to verify that what the user enters into a fixed length widget is only valid hex characters.<br>
 * The characters are silently converted to uppercase and typed characters overwrite the existing ones.<br>
 * Backspace and delete do not remove characters; backspace only moves the cursor.<br>
 * Pasted text is only accepted when it consists of 0-9, A-F, space and underscore and
 * has the same length as the text it replaces.<br>
 * As characters are entered, the following takes place:
 * <ul>
 * <li>Typing a space or underscore moves the cursor past the next space
 * <li>Typing a hex character on top of a space or underscore writes it into the following position
 * <li>Typing any other character is rejected
 * </ul>
 * 
 */
public class verifyHexFixed implements VerifyListener {
	static final String cacopyright = "Copyright © 2016 Example Vendor";
	private static final Pattern all = Pattern.compile("[ _0-9A-F]+");
	private static final Pattern p = Pattern.compile("[0-9A-F]+");

	@Override
	public void verifyText(VerifyEvent e) {
		if (!e.doit) {
			return;
		}
		Text text = (Text) e.getSource();
		String string = text.getText();
		// An empty field is not treated as fixed length, so the first text can be entered freely.
		if (string.length() == 0) {
			return;
		}
		if (e.character == 8) { // back space
			// block the deletion and only move the cursor back
			e.doit = false;
			if (e.start >= 0) {
				text.setSelection(e.start, e.start);
			}
			return;
		}
		if (e.character == SWT.DEL || e.keyCode == SWT.DEL) {
			e.doit = false;
			return;
		}
		// When the whole text is replaced, for example by setText, it is handled like a paste. It
		// must keep the same length and use only hex digits, spaces or underscores.
		if (e.character == '\0'
				|| (string.length() == e.end - e.start)) {
			// paste or full replacement, only accepted when the length stays the same
			e.text = e.text.toUpperCase();
			e.doit = all.matcher(e.text).matches();
			if (e.doit) {
				e.doit = e.text.length() == e.end - e.start;
			}
		} else {
			// Only a single character typed at a collapsed cursor is handled from here on.
			if (e.start != e.end || e.text.length() > 1) {
				e.doit = false; // no replacing of ranges
				return;
			}
			if (e.character == '_' || e.character == 32) {
				e.doit = false;
				// move cursor past the next space
				int ix = string.indexOf(32, e.start);
				// The cursor does not move when there is no later space or the space is the last
				// character.
				if (ix != -1 && ix < string.length() - 1) {
					text.setSelection(ix + 1, ix + 1);
				}
				return;
			}
			// typing char on top of spaces, moves it to the next position.
			e.text = e.text.toUpperCase();
			e.doit = p.matcher(e.text).matches();
			if (!e.doit) {
				return;
			}
			e.doit = false; // the text is updated directly instead
			char thischar = e.text.charAt(0);
			// When the cursor is at the end, nothing is written.
			if (e.start < string.length()) {
				char startbyte = string.charAt(e.start);
				// skip a separator
				if (startbyte == 32 || startbyte == '_') {
					// The index moves past a separator, so for "AB CD" with the cursor at 2,
					// typing E writes at 3.
					e.start++;
					e.end++;
					if (e.start >= string.length()) {
						return;
					}
				}
				// The check uses the original string, so the index refers to the text before the
				// change.
				if (thischar != string.charAt(e.start)) {
					StringBuilder buff = new StringBuilder(string);
					buff.setCharAt(e.start, thischar);
					text.setText(buff.toString());
				}
				// skip a separator following the typed character
				try {
					// The index can go past the end at the last position, which is why the
					// exception is caught.
					startbyte = string.charAt(e.start + 1);
					if (startbyte == 32 || startbyte == '_') {
						e.start++;
						e.end++;
					}
				} catch (Exception ignored) {
					// Nothing todo here
				}
				text.setSelection(e.start + 1, e.end + 1);
			}
		}
	}
}
