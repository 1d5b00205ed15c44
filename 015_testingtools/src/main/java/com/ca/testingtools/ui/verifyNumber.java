package com.ca.testingtools.ui;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;

/**
 * This class is used to verify that what the user enters into a widget is an number.<br>
 * It restricts input and allows for decimal points.
 * 
 */
public class verifyNumber implements VerifyListener {
	static String cacopyright = "Copyright © 2016 Example Vendor";
	/**
	 * One mask allows digits and dots, the other also allows + and -. The order and number of
	 * signs and dots in a chunk are not checked.
	 */
	private static final String mask = "[0-9\\.]+"; //$NON-NLS-1$
	private static final String signedmask = "[0-9\\.+-]+"; //$NON-NLS-1$
	private Pattern pattern;

	/**
	 * Constructs the verifyNumber to allow for signed numbers and floating point numbers.
	 * 
	 * @param signed if true, indicates that signs should be allowed to be used.
	 */
	public verifyNumber(boolean signed) {
		pattern = Pattern.compile(signed ? signedmask : mask);
	}

	/**
	 * Constructs the verifyNumber for the supplied mask.
	 *
	 * @param mask of the input
	 */
	public verifyNumber(String mask) throws Exception {
		// A bad mask throws PatternSyntaxException, and the listener is not created.
		pattern = Pattern.compile(mask);
	}

	@Override
	public void verifyText(VerifyEvent e) {
		if (!e.doit) {
			return;
		}
		if (e.text.length() == 0) {
			return;
		}
		Matcher m = pattern.matcher(e.text);
		e.doit = m.matches();
	}

	/**
	 * Sets the mask for subsequent input.
	 *
	 * @param mask of the input
	 */

	public void setPattern(String mask) throws Exception {
		// A bad mask throws and the current pattern is kept.
		pattern = Pattern.compile(mask);
	}
}
