/*
 * Asks the server to lowercase given line ranges in an edit session and keeps the reply for
 * getXml. run busy-waits about 200 ms and then posts, under the "llocase" action of
 * "filemaster/fmp", a ProcessLines request. That request holds a LOWERCASE SimpleCommand followed
 * by one LineRange per range. A reply with an attached file is parsed again from that file, and
 * exceptions are only logged.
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

public class RunGetLowercase implements Runnable {

	static final String cacopyright = "Copyright © 2016 CA";

	Logger log = Logger.getLogger(this.getClass().getName());

	private XMLRequest xml = null;

	private FileMasterServer server;

	private String displayMode;

	private String uuid;

	private boolean canRetry = true;

	private static final String SERVICE = "filemaster/fmp";

	private String hexMode = "N";

	/**
	 * Each entry becomes one LineRange element in list order. An empty list sends the command with
	 * no ranges, and a null list throws when createXml reads its size.
	 */
	private ArrayList<LineRange> ranges;

	public RunGetLowercase(FileMasterServer server, String uuid,
			String displayMode, String hexMode, ArrayList<LineRange> ranges) {
		this.displayMode = displayMode;
		this.server = server;
		this.hexMode = hexMode;
		this.uuid = uuid;
		this.ranges = ranges;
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
			// Spins for about 200 ms before connecting, keeping the thread busy.
			while (time1 - time < 200) {
				time1 = System.currentTimeMillis();
			}

			this.xml = conn.connect("llocase", requestParams, false, this
					.createXml());

			if (xml.getAttachedFile() != null) {
				File file = xml.getAttachedFile();
				InputStream is = new FileInputStream(file);
				this.xml = new XMLRequest(is);
			} else {
				xml.getRoot();
			}

		} catch (TTException e) {
			this.log.log(Level.INFO, e.getClass().getSimpleName(), e);

		} catch (FileNotFoundException e) {
			log.log(Level.INFO, e.getClass().getSimpleName(), e);
		}

	}

	/**
	 * Returns null until run has stored a reply.
	 */
	public XMLRequest getXml() {

		return xml;
	}

	/**
	 * 
	 * creates the xml for GUI to lowercase the given line ranges
	 * 
	 * @return the request document
	 * 
	 */

	private XMLDocument createXml() {
		String command;

		command = new StringBuilder().append(
				"<?xml version=\"1.0\" encoding=\"UTF-8\"?>").append(
				"<GUIRequest " + "GUIsession=\"").append(this.uuid).append(
				"\" requestID=\"1\">").append("<Edit displayMode=\"")
				.append(this.displayMode).append("\" hex=\"").append(hexMode).append(
				"\">").append("<ProcessLines>").append(
				"<SimpleCommand operation=\"LOWERCASE\" />").toString();

		// Example: ranges (1,5) and (10,12) append <LineRange start="1" end="5" /><LineRange
		// start="10" end="12" /> after the SimpleCommand element.
		for (int i = 0; i < ranges.size(); i++) {
			command = new StringBuilder().append(command).append(
					"<LineRange start=\"").append(ranges.get(i).getStart()).append(
					"\" end=\"").append(ranges.get(i).getEnd()).append(
					"\" />").toString();
		}
		command = new StringBuilder().append(command).append(
				"</ProcessLines></Edit></GUIRequest>").toString();

		XMLDocument doc = CommonMFCalls.createXMLDoc(command);
		return doc;

	}

}
