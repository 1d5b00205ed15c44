package com.ca.testingtools.common;

/**
 * The error every request to the server and every XML document reports: message, error level and reason
 * code of a failed request. Unchecked, like its fork com.ca.mat.MATException, which extends it.
 */
public class TTException extends RuntimeException {

	private static final long serialVersionUID = 3184602217398601753L;
	private String errorMessage;
	/**
	 * 0 unless it is set or taken from a server reply.
	 */
	private int errorLevel = 0;
	private String reasonCode;

	public TTException() {
		super();
	}

	public TTException(String message) {
		super(message);
	}

	public TTException(String message, Throwable cause) {
		super(message, cause);
	}

	public TTException(Throwable cause) {
		super(cause);
	}

	/** The error message, level and reason code of a server reply. */
	public TTException(XMLRequest xml) {
		// The reply's message also becomes the exception message, so getMessage and
		// getErrorMessage agree.
		this(xml.getErrorMessage());
		this.errorMessage = xml.getErrorMessage();
		this.errorLevel = xml.getErrorLevel();
		this.reasonCode = xml.getReasonCode();
	}

	/** The error message; if none is set, it is derived from this exception's error text (and kept). */
	public String getErrorMessage() {
		if (errorMessage == null) {
			// This is computed on the first call and then kept. Setting null again makes the next
			// call derive it anew.
			errorMessage = HexUtil.getErrorText(this, true);
		}
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public int getErrorLevel() {
		return errorLevel;
	}

	public void setErrorLevel(int errorLevel) {
		this.errorLevel = errorLevel;
	}

	/** The server's reason code; if none (or empty) is set, it is derived from the cause's error text. */
	public String getReasonCode() {
		if (reasonCode == null || reasonCode.isEmpty()) {
			Throwable cause = this.getCause();
			if (cause != null) {
				// With no cause and no reason code set, this returns null (or the empty string as
				// set).
				reasonCode = HexUtil.getErrorText(cause, true);
			}
		}
		return reasonCode;
	}

	public void setReasonCode(String reasonCode) {
		this.reasonCode = reasonCode;
	}
}
