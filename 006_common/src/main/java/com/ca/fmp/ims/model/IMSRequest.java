package com.ca.fmp.ims.model;

import com.ca.fmp.ims.common.FileMasterServer;
import com.ca.fmp.ims.common.FileMasterSession;
import com.ca.fmp.ims.model.generated.GUIRequestType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Base of the IMS editor's requests: a GUIRequest document for one session
 * (GUIsession attribute), written to a temporary file that becomes the POST body.
 */
public abstract class IMSRequest {

	protected final FileMasterServer server;
	/**
	 * Each subclass fills one child element of this document in its constructor. The session and
	 * request id are set only when the document is written.
	 */
	protected final GUIRequestType request = new GUIRequestType();
	protected String uuid;
	private Logger log = Logger.getLogger(getClass().getName());

	/** A request in the given session. */
	protected IMSRequest(FileMasterServer server, String uuid) {
		this.server = server;
		this.uuid = uuid;
	}

	/** A request in the session of the editor that is active for the server. */
	protected IMSRequest(FileMasterServer server) {
		// With no active editor session the request goes out with an empty session instead of
		// failing here.
		this(server, server.getFmpSession() == null ? "" : server.getFmpSession().getUuid());
	}

	/** A request in the server's transactional session (one is started when there is none). */
	protected static String transactionalSession(FileMasterServer server) {
		return FileMasterSession.getUUID(server, true);
	}

	/** The session of the request; empty when none could be had. */
	public String getUUID() {
		return uuid;
	}

	/** Writes the request document; null when it cannot be written. */
	public File createXml() {
		// A null session is written as an empty attribute. The request id is always 1.
		request.setGUIsession(uuid == null ? "" : uuid);
		request.setRequestID("1");
		try {
			// Each call writes a new temporary file, which is deleted when the JVM exits if it has
			// not been removed before.
			File file = File.createTempFile("com.ca.fmp.ims.", ".xml");
			file.deleteOnExit();
			try (OutputStream out = new FileOutputStream(file)) {
				ImsXml.write(request, out);
			}
			return file;
		} catch (Exception e) {
			log.log(Level.WARNING, "request not written", e);
			return null;
		}
	}

	/** Same as createXml(). */
	public File createXML() {
		return createXml();
	}
}
