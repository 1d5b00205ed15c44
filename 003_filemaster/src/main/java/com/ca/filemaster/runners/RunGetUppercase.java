/*
 * Asks the filemaster/fmp service to uppercase lines in an edit session, sending command lupcase
 * under a uuid the caller supplies. run() pauses about 200 ms, builds a ProcessLines request with
 * createXml() and keeps the reply for getXml(). When the reply has an attached file, that file's
 * parsed XML replaces it. Failures from the connection or from opening the attached file are only
 * logged.
 */
package com.ca.filemaster.runners;

import com.ca.filemaster.common.CommonMFCalls;
import com.ca.filemaster.common.FileMasterServer;
import com.ca.filemaster.common.LineRange;
import com.ca.testingtools.common.TTException;
import com.ca.testingtools.common.XMLDocument;
import com.ca.testingtools.common.XMLRequest;
import com.ca.testingtools.core.ServerConnect;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

public class RunGetUppercase implements Runnable {

	Logger log = Logger.getLogger(getClass().getName());
	private XMLRequest xml = null;
	private FileMasterServer server = null;
	private String displayMode;
	private String uuid;
	private boolean canRetry = true;

	private static final String SERVICE = "filemaster/fmp";
	private String hexMode = "N";
	/**
	 * This must be non-null when createXml() runs, since its size is read in the loop.
	 */
	private ArrayList<LineRange> ranges;

	public RunGetUppercase(FileMasterServer server, String uuid, String displayMode, String hexMode,  ArrayList<LineRange> ranges) {

		this.displayMode = displayMode;
		this.server = server;
		this.hexMode = hexMode;
		this.uuid = uuid;
		this.ranges = ranges;
		
	}

	public void run() {
		ServerConnect connection = new ServerConnect(server, SERVICE);
		HashMap<String, Object> params = new HashMap<String, Object>();

		try {
			params.put("uuid", uuid);
			// wait 200 milliseconds
			long now = System.currentTimeMillis();
			while (true)
				if (System.currentTimeMillis() - now >= 200L)
					break;

			// createXml() runs before connect, and a null ranges list throws there, an exception
			// neither catch block handles.
			xml = connection.connect("lupcase", params, false, createXml());
			if (xml.getAttachedFile() != null) {
				File file = xml.getAttachedFile();
				InputStream is = new FileInputStream(file);
				xml = new XMLRequest(is);
			} else {
				xml.getRoot();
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

	private XMLDocument createXml() {
		String command = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><GUIRequest GUIsession=\"" + uuid + "\" requestID=\"1\">";
		command += "<Edit displayMode=\"" + displayMode + "\" hex=\"" + hexMode + "\">";
		command += "<ProcessLines>";
		command += "<SimpleCommand operation=\"UPPERCASE\" />";
		// For ranges 1 to 5 and 10 to 12, this adds two LineRange elements in list order, start 1
		// end 5 then start 10 end 12; an empty list sends the operation with no ranges.
		for (int i=0; i<ranges.size(); i++) {
			command += "<LineRange start=\"" + ranges.get(i).getStart() + "\" end=\"" + ranges.get(i).getEnd() + "\" />";
		}
		command += "</ProcessLines></Edit></GUIRequest>";
		return CommonMFCalls.createXMLDoc(command);
	}
}
