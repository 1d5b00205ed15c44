package com.ca.mat;

import com.ca.testingtools.common.HexUtil;
import com.ca.testingtools.common.TTException;
import com.ca.testingtools.common.XMLRequest;

/**
 * Unchecked exception that may carry a message, a severity level and a reason code taken from a
 * server reply.
 */
public class MATException extends TTException {

	static String cacopyright = "Copyright © 2011 Example Corp";

	private static final long serialVersionUID = -1572520214450677768L;
	private String errorMessage;
	private int errorLevel = 0;
	private String reasonCode;


	public MATException() {
		super();
	}

	public MATException(String message) {
		super(message);

	}

	public MATException(String string, Throwable cause) {
		super(string, cause);
	}

	public MATException(Throwable cause) {
		super(cause);
	}

	/**
	 * xml.getErrorMessage() is read twice, once for the super message and once for the field; a
	 * null xml throws NullPointerException.
	 */
	public MATException(XMLRequest xml) {
		this(xml.getErrorMessage());
		this.errorMessage = xml.getErrorMessage();
		this.errorLevel = xml.getErrorLevel();
		this.reasonCode = xml.getReasonCode();
	}

	/**
	 * returns the error message. If none is set, it is derived from this
	 * exception's error text.
	 * 
	 */
	public String getErrorMessage() {
		// The derived text is cached in the field, so later calls return it even if the state
		// changes.
		if (errorMessage == null) {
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

	/**
	 * @return 
	 * Reason code given by the server side response. If none is set, it is
	 * derived from the exception's cause
	 */
	public String getReasonCode() {
		// An empty string counts as unset, just like null, and is replaced by text from the cause.
		if (reasonCode == null || reasonCode.isEmpty()) {
			Throwable cause = this.getCause();
			// With no cause, the unset value is returned as-is, which may be null or empty.
			if (cause != null) {
				reasonCode = HexUtil.getErrorText(cause, true);
			}
		}
		return reasonCode;
	}

	/**
	 * Set reason code manually. If no reason code is set, it is determined from
	 * the cause of the exception.
	 * 
	 * @param reasonCode
	 * Reason code to set
	 */
	public void setReasonCode(String reasonCode) {
		this.reasonCode = reasonCode;
	}

	@Override 
	public Throwable getCause() {
		return super.getCause();
	}


}
