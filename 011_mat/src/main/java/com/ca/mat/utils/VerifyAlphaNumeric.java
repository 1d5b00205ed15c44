/*
 * SWT verify listener that upper-cases inserted text and cancels any insertion holding characters
 * other than digits and A to Z.
 */
package com.ca.mat.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;

public class VerifyAlphaNumeric implements VerifyListener {

    static final String cacopyright = "Copyright © 2011 Example Corp"; //$NON-NLS-1$

    private static final Pattern p = Pattern.compile("[0-9A-Z]+");

    public void verifyText(final VerifyEvent e) {

        if (!e.doit) {
            return;
        }

        if (e.text.length() == 0) {
            return;
        }

        // Upper-casing before the match lets lower case pass, so typing "ab1" inserts "AB1".
        e.text = e.text.toUpperCase();
        final Matcher m = p.matcher(e.text);
        e.doit = m.matches();
    }
}
