/*
 * Exception that MATServer.getLogonUser throws when the logon dialog closes without OK and the
 * failure is not marked as a security one.
 */
package com.ca.mat.connect;

import com.ca.mat.MATException;

public class MATLoginCancelledException extends MATException {

	static final String cacopyright = "Copyright © 2011 CA";
	private static final long serialVersionUID = -8617333695334304698L;
}
