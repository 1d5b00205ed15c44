package com.ca.filemaster.runners;

import com.ca.filemaster.common.FileMasterServer;
import com.ca.filemaster.common.FileMasterSession;
import com.ca.filemaster.common.FMXMLConstants;
import com.ca.testingtools.common.TTException;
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
 * Sends an fdsn request with an offset and length to the FM service and keeps the reply for
 * getXml.
 */
public class RunGetDSN implements Runnable{
	/** Copyright header for the module */
	static final String cacopyright = "Copyright © 2016 CA"; //$NON-NLS-1$

	/* Logger */
	Logger log = Logger.getLogger(this.getClass().getName());

	/* Return XML from the connection process */
	private XMLRequest xml = null;
	
	/* FM server being used */
	private FileMasterServer server;
	
	/* Offset and length sent with the request */
	private int offset;
	private int length;

	/* FM Service */
	private static final String SERVICE = "filemaster/fmp"; //$NON-NLS-1$
	
	/* If true, rerun runner */
	private boolean canRetry = true;
	
	/**
	 * Runner for the fdsn request
	 * 
	 * @param offset offset sent with the request
	 * @param server FileMasterServer object
	 * @param length length sent with the request
	 */
	public RunGetDSN(int offset, FileMasterServer server, int length) {
		this.offset = offset;
		this.server = server;
		this.length = length;
	}

	/**
	 * Runnable thread to send the fdsn request
	 */
	public void run() {		
		
		ServerConnect connection = new ServerConnect(server, SERVICE);
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("offset", offset);
		map.put("length", length);
		try {
			String uuid = FileMasterSession.getUUID(server, true);
			if (uuid != null) {
				map.put("uuid",uuid);
				/*
				 * Loop for at least 200ms
				 */
				long t0 = System.currentTimeMillis();
				long t1= t0;
				do {
					t1 = System.currentTimeMillis();
				} while (t1 - t0 < 200); 
				xml = connection.connect("fdsn", map, false);
				// An attached file is parsed as the reply, and the errorlevel checks are skipped.
				if (xml.getAttachedFile() != null) {
					File file = xml.getAttachedFile();
					InputStream is = new FileInputStream(file);
					xml = new XMLRequest(is);
				} else {
					Element reqElement = xml.getRoot();
					if (reqElement != null) {
						// Errorlevel 32 retries once; canRetry stays false afterwards, so later
						// 32s only remove the session.
						if (reqElement.getAttribute("errorlevel").equalsIgnoreCase(FMXMLConstants.BROKEN_PIPE)) {
							if (canRetry) {
								canRetry = false;
								// Run again after removing the session
								FileMasterSession.removeSession(server, uuid);
								run();
							}
							FileMasterSession.removeSession(server, uuid);
						}
						// Errorlevel 16 retries once, sharing the canRetry limit with
						// errorlevel 32.
						if (reqElement.getAttribute("errorlevel").equalsIgnoreCase(FMXMLConstants.MISSING_SESSION)) {
							// Run again after removing the session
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

	/**
	 * Returns XML from connection
	 * @return XML from connection
	 */
	public XMLRequest getXml() {
		return xml;
	}
}
