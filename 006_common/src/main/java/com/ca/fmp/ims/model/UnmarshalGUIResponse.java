/*
 * Turns a reply file into a GUIResponseType by reading its root through ImsXml.read and keeping it
 * for getResponse() until the next read.
 */
package com.ca.fmp.ims.model;

import com.ca.fmp.ims.model.generated.GUIResponseType;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

/** Reads a reply file; getResponse() is null when the reply is no GUIResponse. */
public class UnmarshalGUIResponse {

	private GUIResponseType response;
	private Logger log = Logger.getLogger(getClass().getName());

	public void readAndUnmarshal(File file) {
		// Cleared first, so a failed or mismatched read never leaves the previous reply behind.
		response = null;
		try {
			Object root = ImsXml.read(file);
			if (root instanceof GUIResponseType) {
				response = (GUIResponseType) root;
			}
		} catch (Exception e) {
			// Read and parse failures are only logged; the caller sees a null response.
			log.log(Level.WARNING, "reply not read: " + file, e);
		}
	}

	public GUIResponseType getResponse() {
		return response;
	}
}
