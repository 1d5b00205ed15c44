package com.ca.testingtools.ui;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;

/**
 * This class is used to verify that what the user enters into a widget is an integer.<br>
 * It restricts input to digits, optionally preceded by a single sign.
 * 
 */
public class verifyDigit implements VerifyListener {
	static String cacopyright = "Copyright © 2016 Example Vendor";
	private Pattern p = Pattern.compile("[0-9]+");

	/**
	 * Constructs the verifyDigit, optionally allowing a leading sign.
	 * 
	 * @param signed if true, indicates that signs should be allowed to be used.
	 */
	public verifyDigit(boolean signed) {
		if (signed) {
			// The sign is only checked inside one inserted chunk, so typing "-" by itself later in
			// the field is rejected.
			p = Pattern.compile("[-+]?[0-9]+");
		}
	}

	@Override
	public void verifyText(VerifyEvent e) {
		if (!e.doit) {
			return;
		}
		// Empty text is a deletion and is always allowed, even if it leaves only a sign.
		if (e.text.length() == 0) {
			return;
		}
		Matcher m = p.matcher(e.text);
		e.doit = m.matches();
	}
}
