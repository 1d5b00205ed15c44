package com.ca.testingtools.common;

/**
 * An error of a serialized-object request (FMDB2ServerConnect). The server may send it back as the
 * serialized reply object, so client and server share this class.
 */
public class FMDB2ServerException extends Exception {

	/**
	 * Keep this value unchanged, because client and server must agree on it to deserialize an
	 * exception sent back as a reply.
	 */
	private static final long serialVersionUID = 6528148741127383651L;

	public FMDB2ServerException(String message) {
		super(message);
	}
}
