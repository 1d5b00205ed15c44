package com.ca.testingtools.common;

/**
 * A request refused by the server's security: the log on failed (HTTP 401/422, or a sign-on error in
 * the logon dialog).
 */
public class TTSecurityException extends TTException {

	private static final long serialVersionUID = 4467385127402745561L;

	public TTSecurityException() {
		// There is no message and no cause, so getErrorMessage derives its text from this
		// exception itself.
		super();
	}
}
