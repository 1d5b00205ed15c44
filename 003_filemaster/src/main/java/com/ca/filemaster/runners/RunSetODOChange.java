/*
 * Sends the user's answer to an ODO change prompt to the filemaster/fmp service with the flip verb
 * and keeps the reply for getXml. It uses the session id passed to the constructor rather than
 * fetching one. A broken pipe or missing session errorlevel removes that session and repeats run
 * once on the same instance.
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

public class RunSetODOChange implements Runnable {

	final static String cacopyright = "Copyright \u00a9 2016 Example Software";

	Logger				log					= Logger.getLogger(this.getClass().getName());

	private XMLRequest xml = null;
	private FileMasterServer server;

	private String	uuid;

	/**
	 * Only ever set to false, so the instance repeats run at most once in its life.
	 */
	private boolean canRetry = true;
	private static final String SERVICE = "filemaster/fmp";
	private boolean confirmODOChange;

	/**
	 * Constructor
	 * @param server {@link FileMasterServer} to send the response to
	 * @param uuid session id
	 * @param confirmODOChange true to confirm the ODO change, false to cancel it
	 */
	public RunSetODOChange(FileMasterServer server, String uuid, boolean confirmODOChange) {
		this.server = server;
		this.uuid = uuid;
		this.confirmODOChange = confirmODOChange;
	}

	public void run() {

		ServerConnect connection = new ServerConnect(server, SERVICE);
		HashMap<String, Object> map = new HashMap<String, Object>();
		try {
			map.put("uuid", uuid);
			long start = System.currentTimeMillis();
			while ((System.currentTimeMillis() - start) < 200) {
				// busy-wait about 200 ms
			}

			// When an attached file is present, its parsed content replaces the reply and the
			// errorlevel checks are skipped.
			xml = connection.connect("flip", map, false, createXml());
			if (xml.getAttachedFile() != null) {
				File file = xml.getAttachedFile();
				InputStream is = new FileInputStream(file);
				xml = new XMLRequest(is);
			} else {
				Element reqElement = xml.getRoot();
				if(reqElement != null){
					// On a broken pipe the session is removed before the retry and again after the
					// retried run returns. Once the retry has been used, only the second removal
					// happens.
					if (reqElement.getAttribute("errorlevel").equalsIgnoreCase(FMXMLConstants.BROKEN_PIPE)) {
						if (canRetry) {
							canRetry = false;
							FileMasterSession.removeSession(server, uuid);
							run();
						}
						FileMasterSession.removeSession(server, uuid);
					}

					// A missing session removes the session first and then retries with the same
					// uuid field as before.
					if (reqElement.getAttribute("errorlevel").equalsIgnoreCase(FMXMLConstants.MISSING_SESSION)) {
						FileMasterSession.removeSession(server, uuid);
						if (canRetry) {
							canRetry = false;
							run();
						}
					}


				}
			}

		} catch (TTException e) {
			log.log(Level.INFO, e.getClass().getSimpleName(), e);

		} catch (FileNotFoundException e) {
			log.log(Level.INFO, e.getClass().getSimpleName(), e);
		} 

	}

	public XMLRequest getXml() {
		return xml;
	}

	/**
	 * confirmODOChange true sends response G and false sends C, e.g. <EditODOChangeResponse
	 * response="G"/>. The body is wrapped in MFResponse, not GUIRequest.
	 */
	private XMLDocument createXml() {

		String command = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + 
				"<MFResponse GUIsession=\""+ uuid + "\" requestID=\"1\">"+
				"<EditODOChangeResponse response=\"" + (confirmODOChange ? "G" : "C") + "\"/>"
				+"</MFResponse>";


		return CommonMFCalls.createXMLDoc(command);

	}

}
