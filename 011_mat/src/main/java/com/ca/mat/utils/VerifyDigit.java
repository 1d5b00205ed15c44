/*
 * Verify listener that lets through only insertions made of digits, or with the signed
 * constructor, digits after one optional plus or minus sign.
 */
package com.ca.mat.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;

public class VerifyDigit implements VerifyListener {

    static String cacopyright = "Copyright © 2011 Example Corp";

    private Pattern p = Pattern.compile("[0-9]+");

    /**
     * With signed true, "-12" matches but a lone "-" still fails, since each insertion alone must
     * hold at least one digit.
     */
    public VerifyDigit(final boolean signed) {

        if (signed) {
            p = Pattern.compile("[-+]?[0-9]+");
        }
    }

    public void verifyText(final VerifyEvent e) {

        if (!e.doit) {
            return;
        }

        if (e.text.length() == 0) {
            return;
        }

        final Matcher m = p.matcher(e.text);
        e.doit = m.matches();
    }

}
