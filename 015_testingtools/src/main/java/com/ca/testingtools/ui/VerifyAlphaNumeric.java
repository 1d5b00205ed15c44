package com.ca.testingtools.ui;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;

/**
 * Class to verify text input for Alphabetic and Numeric characters.<br>
 * The characters are silently transformed to uppercase and any input containing a character
 * that is not alphabetic or numeric is rejected<br>
 * The user interface widget pastes, typed characters, and control characters such
 * as backspace and delete will raise a {@link VerifyEvent}, but the value of deleted text is empty
 * so it cannot be checked in this class.
 *
 */
public class VerifyAlphaNumeric implements VerifyListener {
	static final String cacopyright = "Copyright © 2016 Example Vendor";
	private static final Pattern p = Pattern.compile("[0-9A-Z]+");

	@Override
	public void verifyText(VerifyEvent e) {
		// An earlier listener has already rejected the change, so it is left rejected.
		if (!e.doit) {
			return;
		}
		// Deletions have empty text and are always allowed.
		if (e.text.length() == 0) {
			return;
		}
		// Text is made uppercase before matching, so lowercase input is accepted and stored as
		// uppercase.
		e.text = e.text.toUpperCase();
		Matcher m = p.matcher(e.text);
		e.doit = m.matches();
	}
}
