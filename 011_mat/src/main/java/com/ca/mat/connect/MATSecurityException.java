/*
 * Exception that MATServer.getLogonUser throws, carrying the dialog's error level, text and
 * reason, when the logon dialog returns -1 with a nonzero error result.
 */
package com.ca.mat.connect;

import com.ca.mat.MATException;

public class MATSecurityException extends MATException {
	
	static final String cacopyright = "Copyright © 2011 CA";
	private static final long serialVersionUID = 5839465506298728612L;

	public MATSecurityException (Exception e) {
		super(e);
	}

	public MATSecurityException(Error e) {
		super(e);
	}
	
	public MATSecurityException(){
		super();
	}
}
