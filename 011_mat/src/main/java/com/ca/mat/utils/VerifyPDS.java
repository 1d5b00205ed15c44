/*
 * Verify listener with the same checks as the DSN verifier, except that parentheses are also
 * allowed, so "A.B(C)" passes.
 */
package com.ca.mat.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;

public class VerifyPDS implements VerifyListener {

    static String cacopyright = "Copyright © 2011 Example Corp";

    private static final Pattern p = Pattern.compile("[.$#@0-9A-Z()]+");

    public void verifyText(final VerifyEvent e) {

        if (!e.doit) {
            return;
        }

        // Empty text fails the check, so deletions are let through before it.
        e.doit = e.text.length() == 0 || isDSN(e.text);
    }

    /**
     * Blank text returns false; upper-casing only affects this copy, so the field keeps the case
     * as typed.
     */
    public static boolean isDSN(String text) {
        text = text.trim();
        if (text.length() == 0) {
            return false;
        }
        text = text.toUpperCase();
        final Matcher m = p.matcher(text);
        return m.matches();
    }

}
