package com.ca.testingtools.common;

/**
 * The user cancelled the logon dialog, so the request that needed the log on is not sent.
 */
public class TTLoginCancelledException extends TTException {

	private static final long serialVersionUID = -8094461788306321532L;

	public TTLoginCancelledException() {
		// There is no cause, so getReasonCode stays null unless it is set.
		super("Logon cancelled");
	}
}
