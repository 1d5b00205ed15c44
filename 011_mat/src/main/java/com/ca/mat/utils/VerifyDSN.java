/*
 * Verify listener and static checks for DSN text. Inserted text passes only if, trimmed and
 * upper-cased, it holds just digits, A to Z, period, dollar, hash and at sign.
 */
package com.ca.mat.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;

public class VerifyDSN implements VerifyListener {

    static String cacopyright = "Copyright © 2011 Example Corp";

    private static final Pattern p = Pattern.compile("[.$#@0-9A-Z]+");

    public void verifyText(final VerifyEvent e) {

        if (!e.doit) {
            return;
        }

        // A deletion has empty text, so it is accepted by this listener.
        e.doit = e.text.length() == 0 || isDSN(e.text);
    }

    public static boolean isDSN(String text) {
        // Trimming means "   " fails while " A" passes, and the spaces are still inserted.
        text = text.trim();
        if (text.length() == 0) {
            return false;
        }
        // Only the local copy is upper-cased, so verifyText accepts "a.b" but inserts it as typed.
        text = text.toUpperCase();
        final Matcher m = p.matcher(text);
        return m.matches();
    }

    /**
     * True when an opening parenthesis appears anywhere, e.g. "A(B"; closing parentheses are not
     * checked.
     */
    public static boolean memberCheck(final String text) {

        final int index = text.indexOf('(');
        if (index == -1) {
            return false;
        }
        return true;
    }

}
