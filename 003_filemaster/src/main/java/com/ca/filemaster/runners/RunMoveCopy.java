/*
 * Sends a MOVE or COPY of one line range in an edit session to the "lcutcopy" request of the
 * filemaster/fmp service, and stores the reply for getXml. The caller gives the session uuid, so
 * there is no session lookup or retry. run waits 200 ms, builds the XML from the constructor's
 * fields, and re-parses an attached-file reply when present.
 */
package com.ca.filemaster.runners;

import com.ca.filemaster.common.CommonMFCalls;
import com.ca.filemaster.common.FileMasterServer;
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

public class RunMoveCopy implements Runnable {
	static final String cacopyright = "Copyright \u00a9 2016 CA";

	Logger log = Logger.getLogger(this.getClass().getName());

	private XMLRequest xml = null;
	private FileMasterServer server;
	private String displayMode;
	private String uuid;
	private boolean canRetry = true;
	/**
	 * true sends MOVE, false sends COPY.
	 */
	private boolean isCut;
	/**
	 * start and end are copied into the range as given.
	 */
	private int start;
	private int end;
	private static final String SERVICE = "filemaster/fmp";
	private String hexMode = "N";

	public RunMoveCopy(FileMasterServer server, String uuid, String displayMode, String hexMode, boolean isCut, int start, int end) {
		this.displayMode = displayMode;
		this.server = server;
		this.hexMode = hexMode;
		this.uuid = uuid;
		this.isCut = isCut;
		this.start = start;
		this.end = end;
	}

	@Override
	public void run() {
		ServerConnect connection = new ServerConnect(server, SERVICE);
		HashMap<String, Object> map = new HashMap<String, Object>();
		try {
			map.put("uuid", uuid);
			long t0 = System.currentTimeMillis();
			long t1;
			do {

				t1 = System.currentTimeMillis();
			} while (t1 - t0 < 200);
			xml = connection.connect("lcutcopy", map, false, createXml());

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
		// For example isCut true with start 5 and end 9 sends operation="MOVE" with LineRange
		// start="5" end="9".
		String command = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + "<GUIRequest GUIsession=\"" + uuid + "\" requestID=\"1\">"
				+ "<Edit displayMode=\"" + displayMode + "\" hex=\"" + hexMode + "\">" + "<ProcessLines>"
				+ "<SimpleCommand operation=\"" + (isCut ? "MOVE" : "COPY") + "\" />" + "<LineRange start=\"" + start + "\" end=\"" + end
				+ "\" />" + "</ProcessLines>" + "</Edit>" + "</GUIRequest>";
		return CommonMFCalls.createXMLDoc(command);
	}
}
