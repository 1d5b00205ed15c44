package com.ca.testingtools.ui;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;

/**
 * Class to verify text input for Hex characters.<br>
 * The characters are silently converted to Uppercase and any input containing a character
 * that is not Hexidecimal is rejected<br>
 * The user interface widget pastes, typed characters, and control characters such
 * as backspace and delete will raise a {@link VerifyEvent}, but the value of deleted text is empty
 * so it cannot be checked in this class.
 *
 */
public class verifyHex implements VerifyListener {
	static final String cacopyright = "Copyright © 2016 Example Vendor";
	private static final Pattern p = Pattern.compile("[0-9A-F]+");

	@Override
	public void verifyText(VerifyEvent e) {
		if (!e.doit) {
			return;
		}
		// Deletions are passed through without any check.
		if (e.text.length() == 0) {
			return;
		}
		// The text is made uppercase before it is checked, so a-f is stored as A-F.
		e.text = e.text.toUpperCase();
		Matcher m = p.matcher(e.text);
		e.doit = m.matches();
	}
}
