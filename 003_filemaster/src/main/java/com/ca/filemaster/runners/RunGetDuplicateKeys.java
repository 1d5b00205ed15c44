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

/**
 * Sends the user's Y/N/EndAll answer to a duplicate-key prompt, reusing the caller's existing
 * session UUID.
 */
public class RunGetDuplicateKeys implements Runnable{
	/** Copyright header for the module */
	static final String cacopyright = "Copyright © 2016 CA"; //$NON-NLS-1$

	/* Logger */
	Logger log = Logger.getLogger(this.getClass().getName());

	/* Return XML from the connection process */
	private XMLRequest xml = null;
	
	/* FM server being used */
	private FileMasterServer server;
	private String uuid;

	/* If true, rerun runner */
	private boolean canRetry = true;

	/* type of response Y/EndAll/N from dialog */
	private String responseType;

	/* FM Service */
	private static final String SERVICE = "filemaster/fmp"; //$NON-NLS-1$

	/**
	 * Runner for Duplicate Key response
	 * 
	 * @param server FileMasterServer object
	 * @param uuid unique uuid associated with run.
	 * @param responseType Y/N/EndAll if duplicate keys exist
	 */
	public RunGetDuplicateKeys(FileMasterServer server, String uuid, String responseType) {
		this.server = server;
		this.uuid = uuid;
		this.responseType = responseType;
	}

	/**
	 * Runnable thread to process duplicate keys
	 */
	public void run() {		
		ServerConnect connection = new ServerConnect(server, SERVICE);
		HashMap<String, Object> map = new HashMap<String, Object>();
		try {
			// The UUID is not null-checked or refetched; the caller's session is used as is.
			map.put("uuid",uuid);
			/*
			 * Loop for at least 200ms
			 */
			long t0 = System.currentTimeMillis();
			long t1= t0;
			do {
				t1 = System.currentTimeMillis();
			} while (t1 - t0 < 200); 
			// The request goes under "flip" with an MFResponse document, not a GUIRequest.
			xml = connection.connect("flip", map, false, createXml());
			if (xml.getAttachedFile() != null) {
				File file = xml.getAttachedFile();
				InputStream is = new FileInputStream(file);
				xml = new XMLRequest(is);
			} else {
				Element reqElement = xml.getRoot();
				if (reqElement != null) {
					// On errorlevel 32 or 16 the run is retried once, but with the same uuid field,
					// since only the session is removed and no new UUID is fetched.
					if (reqElement.getAttribute("errorlevel").equalsIgnoreCase(FMXMLConstants.BROKEN_PIPE)) {
						if (canRetry) {
							canRetry = false;
							// Run again after removing the session
							FileMasterSession.removeSession(server, uuid);
							run();
						}
						FileMasterSession.removeSession(server, uuid);
					}
					if (reqElement.getAttribute("errorlevel").equalsIgnoreCase(FMXMLConstants.MISSING_SESSION)) {
						if (canRetry) {
							canRetry = false;
							// Run again after removing the session
							FileMasterSession.removeSession(server, uuid);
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

	/**
	 * Returns XML from connection
	 * @return XML from connection
	 */
	public XMLRequest getXml() {
		return xml;
	}

	/**
	 * Generate the duplicate key response XMLDocument.
	 *  
	 * @return command for XML creation
	 */
	private XMLDocument createXml() {
		// responseType is inserted into the response attribute without escaping.
		String command = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><MFResponse GUIsession=\"" + uuid + "\" requestID=\"1\">";
		command = command + "<EditSaveDupKeyResponse response=\""
				+ responseType + "\"/>";
		command = command + "</MFResponse>";
		return CommonMFCalls.createXMLDoc(command);
	}
}
