package com.ca.testingtools.ui;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;

/**
 * Class to verify text input for a z/OS PDS dataset name.<br>
 * The input is trimmed and silently transformed to uppercase, and any input containing a character
 * that is not alphabetic, numeric, or one of the special characters
 * .$#@() is rejected.<br>
 * The user interface widget pastes, typed characters, and control characters such
 * as backspace and delete will raise a {@link VerifyEvent}, but the value of deleted text is empty
 * so it cannot be checked in this class.
 *
 */
public class VerifyPDS implements VerifyListener {
	static String cacopyright = "Copyright © 2016 Example Vendor";
	private static final Pattern p = Pattern.compile("[.$#@0-9A-Z()]+");

	@Override
	public void verifyText(VerifyEvent e) {
		if (!e.doit) {
			return;
		}
		// Surrounding blanks are removed, so a paste of only spaces turns into an empty insertion
		// that is allowed.
		e.text = e.text.trim();
		if (e.text.length() == 0) {
			return;
		}
		// The pattern has no lowercase range, so the text must be made uppercase before it is
		// matched.
		e.text = e.text.toUpperCase();
		Matcher m = p.matcher(e.text);
		e.doit = m.matches();
	}
}
