/*
 * Inserts new records into an edit session by sending an InsertCommand to the "lins" request of
 * the filemaster/fmp service, and stores the reply for getXml. The uuid comes from the caller, so
 * no session lookup or retry happens here. run spins for 200 ms, builds the request, and replaces
 * the reply with the parsed attached file when one is returned.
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

public class RunLineInsert implements Runnable {
	static final String cacopyright = "Copyright \u00a9 2016 CA";
	Logger log = Logger.getLogger(this.getClass().getName());

	private XMLRequest xml = null;
	private FileMasterServer server;
	private String displayMode;
	private String uuid;
	private boolean canRetry = true;
	private ArrayList<LineRange> selectedRanges;
	/**
	 * Values of 1 or less send no executeCount attribute.
	 */
	private int numberOfRecords;
	/**
	 * -1 marks no length. The shorter constructor keeps it, which leaves the length attribute out.
	 */
	private int recordLength = -1;

	private static final String SERVICE = "filemaster/fmp";
	private String hexMode = "N";

	public RunLineInsert(FileMasterServer server, String uuid, String displayMode, String hexMode, ArrayList<LineRange> selectedRanges,
			int numberOfRecords) {
		this.displayMode = displayMode;
		this.server = server;
		this.hexMode = hexMode;
		this.uuid = uuid;
		this.selectedRanges = selectedRanges;
		this.numberOfRecords = numberOfRecords;
	}

	public RunLineInsert(FileMasterServer server, String uuid, String displayMode, String hexMode, ArrayList<LineRange> selectedRanges,
			int numberOfRecords, int recordLength) {
		this.displayMode = displayMode;
		this.server = server;
		this.hexMode = hexMode;
		this.uuid = uuid;
		this.selectedRanges = selectedRanges;
		this.numberOfRecords = numberOfRecords;
		this.recordLength = recordLength;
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
			// The request body is built here, after the wait, from the fields set by the
			// constructor.
			xml = connection.connect("lins", map, false, createXml());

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
				+ "<Edit displayMode=\"" + displayMode + "\" hex=\"" + hexMode + "\">" + "<ProcessLines>" + "<InsertCommand ";
		// For example recordLength 80 and numberOfRecords 3 yield InsertCommand length="80"
		// executeCount="3". With numberOfRecords 1 only the length is sent.
		if (recordLength != -1)
			command += "length=\"" + recordLength + "\" ";
		if (numberOfRecords > 1)
			command += "executeCount=\"" + numberOfRecords + "\" ";
		command += "/>";
		// Only the first range is sent, so the list must hold at least one entry or get(0) throws
		// IndexOutOfBoundsException, which run does not catch. Extra ranges are ignored.
		command += "<LineRange start=\"" + selectedRanges.get(0).getStart() + "\" end=\"" + selectedRanges.get(0).getEnd() + "\" />";
		command += "</ProcessLines></Edit></GUIRequest>";
		return CommonMFCalls.createXMLDoc(command);
	}

}
