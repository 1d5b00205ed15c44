package com.ca.testingtools.ui;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;

/**
 * This class is used to set the user's input into a widget to upper case.<br>
 * 
 */
public class verifytoUpperCase implements VerifyListener {
	static String cacopyright = "Copyright © 2016 Example Vendor";

	@Override
	public void verifyText(VerifyEvent e) {
		// Only the case is changed. The edit is never rejected, and an earlier rejection is kept.
		if (e.doit && e.text.length() > 0) {
			e.text = e.text.toUpperCase();
		}
	}
}
