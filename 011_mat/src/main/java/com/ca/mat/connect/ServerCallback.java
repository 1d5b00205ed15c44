package com.ca.mat.connect;

import com.ca.mat.MATException;
import com.ca.testingtools.common.XMLRequest;

/**
 * Outcome hooks for a server request: a reply, a cancel or an abort with its exception.
 */
public interface ServerCallback {

	/**
	 * Process the reply from the server.
	 *
	 * @param reply  The request to process
	 */
	public abstract void processReply(XMLRequest reply, MATServer server);
	
	/**
	 * Process the cancellation of the request
	 *
	 * @param reply  The request to process
	 */
	public abstract void cancel(XMLRequest reply, MATServer server);
	
	/**
	 * Process the abortion of the request
	 *
	 * @param reply  The request to process
	 */
	public abstract boolean abort(XMLRequest reply, MATException e, MATServer server);
}
