/*
 * Fetches a selection member for one dataset and member from the filemaster/fmp service on a
 * worker thread. run() gets a session uuid, builds a GetSelectionMbr request with
 * createXMLSelMem(), sends it as command impsc and keeps the reply for getXml(). A reply with an
 * attached file is replaced by that file's parsed XML. Otherwise the root errorlevel decides
 * whether the session is dropped and the call is repeated once.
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

public class RunGetSelectionMem implements Runnable {
	Logger log = Logger.getLogger(getClass().getName());
	private FileMasterServer server = null;
	private String dataset = "";
	private String member = "";
	private static final String service = "filemaster/fmp";
	private XMLRequest xml = null;
	/**
	 * This is instance-wide, so the first retry from either error path clears it and no later
	 * run() on this object retries, which limits the recursion to one extra call.
	 */
	private boolean canRetry = true;
	private String command;

	private String uuid;

	public RunGetSelectionMem(FileMasterServer server, String dataset, String member) {

		this.dataset = dataset;
		this.server = server;

		this.member = member;
	}

	public void run() {
		ServerConnect connection = new ServerConnect(server, service);
		HashMap<String, Object> params = new HashMap<String, Object>();

		try {
			// A null uuid skips the request entirely, so xml keeps its previous value, which is
			// null on a fresh object.
			uuid = FileMasterSession.getUUID(server, true);
			if (uuid != null) {
				params.put("uuid", uuid);
				 //wait 200 milliseconds
	            long now=System.currentTimeMillis();
	            // This spins on the clock instead of sleeping, so the thread stays busy for the
	            // whole pause.
	            while (true)
	                if (System.currentTimeMillis() - now >= 200L)
	                    break;
				xml = connection.connect("impsc", params, false, createXMLSelMem());
				if (xml.getAttachedFile() != null) {
					File file = xml.getAttachedFile();
					InputStream is = new FileInputStream(file);
					xml = new XMLRequest(is);
				} else {
					Element reqElement = xml.getRoot();
					if (reqElement != null) {
						if (reqElement.getAttribute("errorlevel").equalsIgnoreCase(FMXMLConstants.BROKEN_PIPE)) {
							if (canRetry) {
								canRetry = false;
								FileMasterSession.removeSession(server, uuid);
								run();
							}
							// This runs whether or not a retry happened; after a retry, uuid holds
							// the session the retried run() obtained.
							FileMasterSession.removeSession(server, uuid);
						}
						// Errorlevel 16 drops the session and retries once through a recursive
						// run(), sharing canRetry with the errorlevel 32 path.
						if (reqElement.getAttribute("errorlevel").equalsIgnoreCase(FMXMLConstants.MISSING_SESSION)) {
							FileMasterSession.removeSession(server, uuid);
							if (canRetry) {
								canRetry = false;
								run();
							}
						}
					}
				}
			}
		} catch (TTException e) {
			log.log(Level.INFO, e.getClass().getSimpleName(), e);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	public XMLRequest getXml() {
		return xml;
	}

	public XMLDocument createXMLSelMem() {
		// This reads the uuid field that run() sets, so calling it before run() writes the text
		// null into GUIsession.
		this.command = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><GUIRequest GUIsession=\"" + uuid
				+ "\" requestID=\"1\">";
			this.command += "<GetSelectionMbr>"
					+ "<SelectionMember dsname=\"" + dataset + "\" member=\"" + member + "\"/>";
		this.command += "</GetSelectionMbr></GUIRequest>";
		return CommonMFCalls.createXMLDoc(this.command);
	}
}
