/*
 * Turns a reply file into an MFRequestType by reading its root through ImsXml.read and keeping it
 * for getResponse() until the next read.
 */
package com.ca.fmp.ims.model;

import com.ca.fmp.ims.model.generated.MFRequestType;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

/** Reads a reply file; getResponse() is null when the reply is no MFRequest. */
public class UnmarshalMFRequest {

	private MFRequestType response;
	private Logger log = Logger.getLogger(getClass().getName());

	public void readAndUnmarshal(File file) {
		// Reset before reading, so a stale reply never survives a failed or wrong-typed read.
		response = null;
		try {
			Object root = ImsXml.read(file);
			if (root instanceof MFRequestType) {
				response = (MFRequestType) root;
			}
		} catch (Exception e) {
			// Errors are logged, not thrown; getResponse() then returns null.
			log.log(Level.WARNING, "reply not read: " + file, e);
		}
	}

	public MFRequestType getResponse() {
		return response;
	}
}
