/*
 * Exception type under MATException that offers four constructors (none, message, message with
 * cause, cause alone), each handing its arguments to the superclass.
 */
package com.ca.mat.utils;

import com.ca.mat.MATException;

public class TTHexUtilException extends MATException {

    private static final long serialVersionUID = -1572520214450677768L;

    static String cacopyright = "Copyright © 2011 Example Corp"; //$NON-NLS-1$

    public TTHexUtilException() {
    }

    public TTHexUtilException(String message) {
        super(message);
    }

    public TTHexUtilException(String string, Throwable cause) {
        super(string, cause);
    }

    public TTHexUtilException(Throwable cause) {
        super(cause);
    }

}
