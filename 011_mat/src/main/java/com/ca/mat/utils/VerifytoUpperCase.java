package com.ca.mat.utils;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;

/**
 * VerifytoUpperCase changes values to upper case
 */
public class VerifytoUpperCase implements VerifyListener {

    static String cacopyright = "Copyright © 2011 Example Corp";

    /**
     * Method verifyText.
     * 
     * @param e
     *            VerifyEvent
     * 
     */
    public void verifyText(final VerifyEvent e) {

        // Only the case is changed; the text is never rejected.
        if (e.doit) {
            if (e.text.length() > 0) {
                e.text = e.text.toUpperCase();
            }
        }
    }
}
