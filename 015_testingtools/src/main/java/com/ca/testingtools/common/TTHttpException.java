package com.ca.testingtools.common;

/**
 * A request the server answered with an HTTP status other than 200 (and other than the security
 * ones); the status code is kept so that callers can tell, for example, a missing service (404).
 */
public class TTHttpException extends TTException {

	private static final long serialVersionUID = -2207418350329112760L;
	private final int httpStatusCode;

	public TTHttpException(String message, int httpStatusCode) {
		// The status is not part of the message, so callers must read it through
		// getHttpStatusCode.
		super(message);
		this.httpStatusCode = httpStatusCode;
	}

	public int getHttpStatusCode() {
		return httpStatusCode;
	}
}
