/*
 * Sends an enqueue or change-log-error response for an edit session to the "filemaster/fmp"
 * service and keeps the reply for getXml. run busy-waits about 200 ms. It then posts the document
 * built by createXml under the "Find" action, but only when the uuid is non-empty. A reply that
 * carries an attached file is parsed again from that file. A reply whose root errorlevel reports a
 * broken pipe or a missing session drops the session and runs once more. Exceptions are logged at
 * INFO and not rethrown, so the caller must check getXml after run returns.
 */
package com.ca.filemaster.runners;

import com.ca.filemaster.common.CommonMFCalls;
import com.ca.filemaster.common.FileMasterServer;
import com.ca.filemaster.common.FileMasterSession;
import com.ca.filemaster.common.FMXMLConstants;
import com.ca.testingtools.common.TTException;
import com.ca.testingtools.common.XMLDocument;
import com.ca.testingtools.common.XMLRequest;
import com.ca.testingtools.core.ServerConnect;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.w3c.dom.Element;

public class RunGetEditEnqResORChgLogErrRes implements Runnable {

	static final String cacopyright = "Copyright © 2016 CA";

	Logger log = Logger.getLogger(this.getClass().getName());

	private XMLRequest xml = null;

	private FileMasterServer server;

	private String command;

	private String uuid;

	File file;

	/**
	 * Set to false before the recursive retry in run, so a broken-pipe or missing-session reply
	 * causes at most one extra attempt.
	 */
	private boolean canRetry = true;

	/**
	 * Holds "Y" or "N" from the constructor flag and is written as-is into the cancel attribute.
	 */
	private String isCancel;

	/**
	 * "EnqueueRes" in any case selects EditEnqueueResponse and any other value selects
	 * EditChangeLogErrorResponse; it must be non-null because equalsIgnoreCase is called on it.
	 */
	private String MFRespondType;

	private static final String SERVICE = "filemaster/fmp";

	public RunGetEditEnqResORChgLogErrRes(FileMasterServer server, String uuid,
			boolean isCancel, String MFRespondType) {
		this.server = server;
		this.MFRespondType = MFRespondType;
		if (isCancel) {
			this.isCancel = "Y";
		} else {
			this.isCancel = "N";
		}

		this.uuid = uuid;
	}

	@Override
	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Runnable#run()
	 */

	public void run() {

		ServerConnect conn = new ServerConnect(this.server, SERVICE);
		HashMap<String, Object> requestParams = new HashMap<String, Object>();
		try {

			requestParams.put("uuid", this.uuid);
			long time = System.currentTimeMillis();
			long time1 = System.currentTimeMillis();
			// Spins on the clock for about 200 ms before sending, which keeps the thread busy
			// instead of sleeping.
			while (time1 - time < 200) {
				time1 = System.currentTimeMillis();
			}
			// A null or empty uuid sends nothing, so xml stays null on a first run.
			if (uuid != null && !uuid.isEmpty()) {
				xml = conn.connect("Find", requestParams, false, this
						.createXml());

				// When the reply points to an attached file, that file's content replaces the
				// reply as the stored result.
				if (xml.getAttachedFile() != null) {
					File file = xml.getAttachedFile();
					InputStream is = new FileInputStream(file);
					xml = new XMLRequest(is);
				} else {
					Element reqElement = xml.getRoot();
					// DOM getAttribute returns an empty string for a missing attribute, so a root
					// without errorlevel simply fails both comparisons.
					if (reqElement != null
							&& (reqElement
									.getAttribute("errorlevel")
									.equalsIgnoreCase(FMXMLConstants.BROKEN_PIPE) || reqElement
									.getAttribute("errorlevel")
									.equalsIgnoreCase(FMXMLConstants.MISSING_SESSION))) {
						if (canRetry) {
							this.canRetry = false;
							FileMasterSession
									.removeSession(server, this.uuid);
							this.run();
						}
						FileMasterSession.removeSession(server, this.uuid);
					}

				}

			}

		} catch (TTException e) {
			this.log.log(Level.INFO, e.getClass().getSimpleName(), e);

		} catch (FileNotFoundException e) {
			log.log(Level.INFO, e.getClass().getSimpleName(), e);
		}

	}

	/**
	 * Returns null until run has received a reply; after a failed connect it keeps whatever was
	 * stored last.
	 */
	public XMLRequest getXml() {

		return xml;
	}

	/**
	 * 
	 * creates the enqueue or change log error response xml for the mainframe
	 * 
	 * @return the response document
	 * 
	 */
	private XMLDocument createXml() {

		// Example: uuid "abc", type "EnqueueRes", cancel true gives <?xml ...?><MFResponse
		// GUIsession="abc" requestID="1"><EditEnqueueResponse  cancel="Y" /></MFResponse>, with
		// the uuid inserted verbatim.
		command = new StringBuilder().append(
				"<?xml version=\"1.0\" encoding=\"UTF-8\"?>").append(
				"<MFResponse " + "GUIsession=\"").append(this.uuid).append(
				"\" requestID=\"1\">")
				.toString();

		if (MFRespondType.equalsIgnoreCase("EnqueueRes"))
			command = new StringBuilder().append(command).append(
					"<EditEnqueueResponse ").toString();
		else
			command = new StringBuilder().append(command).append(
					"<EditChangeLogErrorResponse ").toString();

		command = new StringBuilder().append(command).append(
				" cancel=\"" + this.isCancel + "\" />").toString();
		command = new StringBuilder().append(command).append("</MFResponse>")
				.toString();

		XMLDocument doc = CommonMFCalls.createXMLDoc(command);
		return doc;
	}

}
