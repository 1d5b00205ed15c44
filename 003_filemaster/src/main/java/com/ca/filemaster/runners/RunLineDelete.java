/*
 * Deletes one or more line ranges in an edit session by sending a DELETE command to the "ldel"
 * request of the filemaster/fmp service, and stores the reply for getXml. The caller supplies the
 * session uuid, so no session lookup or retry is done here. createXml is called inside run after a
 * 200 ms spin, and an attached-file reply replaces the raw reply.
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

public class RunLineDelete implements Runnable {
	static final String cacopyright = "Copyright \u00a9 2016 CA";
	Logger log = Logger.getLogger(this.getClass().getName());

	private XMLRequest xml = null;
	private FileMasterServer server;
	private String displayMode;
	private String uuid;
	private boolean canRetry = true;
	/**
	 * Held as the caller's own list and read only when the request is built, so changes made to it
	 * before run reach the server.
	 */
	ArrayList<LineRange> selectedRanges;

	private static final String SERVICE = "filemaster/fmp";
	/**
	 * The initializer is always overwritten by the constructor argument.
	 */
	private String hexMode = "N";

	public RunLineDelete(FileMasterServer server, String uuid, String displayMode, String hexMode, ArrayList<LineRange> selectedRanges) {
		this.displayMode = displayMode;
		this.server = server;
		this.hexMode = hexMode;
		this.uuid = uuid;
		this.selectedRanges = selectedRanges;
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
			xml = connection.connect("ldel", map, false, createXml());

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

		String command = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + "<GUIRequest GUIsession=\"" + uuid + "\" requestID=\"1\">"
				+ "<Edit displayMode=\"" + displayMode + "\" hex=\"" + hexMode + "\">" + "<ProcessLines>"
				+ "<SimpleCommand operation=\"DELETE\" />";
		// Each range adds one LineRange element after the command: ranges 1-3 and 7-7 give
		// start="1" end="3" and start="7" end="7". An empty list sends DELETE with no range.
		for (int i = 0; i < this.selectedRanges.size(); i++)
			command = command + "<LineRange start=\"" + selectedRanges.get(i).getStart() + "\" end=\"" + selectedRanges.get(i).getEnd()
					+ "\" />";
		command = command + "</ProcessLines></Edit></GUIRequest>";
		return CommonMFCalls.createXMLDoc(command);
	}

}
