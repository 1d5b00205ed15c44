package com.ca.testingtools.ui;

import com.ca.testingtools.common.HexUtil;

import java.util.regex.Pattern;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.widgets.Text;

/**
 * This class is used to verify that what the user enters into a widget only contains the characters
 * accepted by {@link HexUtil}.<br>
 * Insertions and deletions are only allowed when no {@link HexUtil#dot} follows the affected position.<br>
 * Once the text limit is reached, typed characters overwrite the existing ones.
 * 
 */
public class verifyFixed implements VerifyListener {
	static String cacopyright = "Copyright © 2016 Example Vendor";
	private static final Pattern all = Pattern.compile(HexUtil.getMatchesAllCharacters());
	private static final Pattern pattern = Pattern.compile(HexUtil.getMatchesCharacters());

	@Override
	public void verifyText(VerifyEvent e) {
		if (!e.doit) {
			return;
		}
		Text text = (Text) e.getSource();
		String string = text.getText();
		// Character 8 is the backspace key.
		if (e.character == 8) { // back space
			// deletion is only allowed when no dot follows the deleted position
			if (e.end - e.start != string.length()) { // user is not deleting everything
				e.doit = string.indexOf(HexUtil.dot, e.start + 1) == -1;
			}
			return;
		}
		if (e.character == SWT.DEL || e.keyCode == SWT.DEL) {
			try {
				if (e.end - e.start != string.length()) { // user is not deleting everything
					e.doit = string.indexOf(HexUtil.dot, e.start + 1) == -1;
				}
			} catch (Exception e1) {
				// nothing to do here
			}
			return;
		}
		// A character of zero means the text did not come from a single keystroke, such as a paste
		// or setText.
		if (e.character == '\0') {
			// paste component
			e.doit = all.matcher(e.text).matches();
			// A paste that changes the length is only allowed when no dot comes at or after the
			// end of the replaced range.
			if (e.doit && e.text.length() != e.end - e.start) {
				e.doit = string.indexOf(HexUtil.dot, e.end) == -1;
			}
			return;
		}
		// Typed text uses the smaller character set. Pastes use the set from
		// getMatchesAllCharacters.
		e.doit = pattern.matcher(e.text).matches();
		if (!e.doit) {
			return;
		}
		if (e.text.length() != 1 || e.character == '\0') { return; }
		if (string.length() < text.getTextLimit()) {
			e.doit = string.indexOf(HexUtil.dot, e.end) == -1;
		} else {
			// text is full: overwrite the character at the cursor
			e.doit = false;
			char thischar = e.text.charAt(0);
			try {
				if (thischar != string.charAt(e.start)) {
					StringBuilder buff = new StringBuilder(string);
					buff.setCharAt(e.start, thischar);
					text.setText(buff.toString());
				}
				// The cursor moves one position forward after writing. An index past the end is
				// caught and ignored.
				text.setSelection(e.start + 1, e.end + 1);
			} catch (Exception e1) {
				// Ignore failures to overwrite
			}
		}
	}
}
