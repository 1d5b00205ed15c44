/*
 * Sends a reset request for an edit session and keeps the reply for getXml. run busy-waits about
 * 200 ms and then posts, under the "reset" action of "filemaster/fmp", a Reset document. The
 * document lists each option in upper case and adds a LabelPair when a start label is given. A
 * reply with an attached file is parsed again from that file, and exceptions are only logged.
 */
package com.ca.filemaster.runners;

import com.ca.filemaster.common.CommonMFCalls;
import com.ca.filemaster.common.FMPRange;
import com.ca.filemaster.common.FileMasterServer;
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

public class RunGetReset implements Runnable {

	static final String cacopyright = "Copyright © 2016 CA";

	private static final String SERVICE = "filemaster/fmp";

	Logger log = Logger.getLogger(this.getClass().getName());

	private XMLRequest xml = null;

	private FileMasterServer server;

	private String displayMode;

	private String uuid;

	private String hexMode = "N";

	private FMPRange labelPair;

	/**
	 * The initial empty list is replaced by the constructor argument, so a null argument makes
	 * createXml throw when it reads the size.
	 */
	private ArrayList<String> restOption = new ArrayList<String>();

	private boolean canRetry = true;


	public RunGetReset(FileMasterServer server, String uuid,
			String displayMode, String hexMode, FMPRange labelPair,
			ArrayList<String> restOptions) {
		this.server = server;
		this.uuid = uuid;
		this.displayMode = displayMode;
		this.hexMode = hexMode;
		this.labelPair = labelPair;
		this.restOption = restOptions;
	}

	@Override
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

			this.xml = conn.connect("reset", requestParams, false,
					this.createXml());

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

	private XMLDocument createXml() {
		String command;

		command = new StringBuilder().append(
				"<?xml version=\"1.0\" encoding=\"UTF-8\"?>").append(
				"<GUIRequest " + "GUIsession=\"").append(this.uuid).append(
				"\" requestID=\"1\">").append("<Edit displayMode=\"")
				.append(this.displayMode).append("\" hex=\"").append(hexMode).append(
				"\">").toString();

		command = new StringBuilder().append(command)
				.append("<Reset>").toString();

		// Options are upper-cased in list order. Example: ["label", "x"] gives
		// <Option>LABEL</Option><Option>X</Option>.
		for (int i = 0; i < this.restOption.size(); i++) {
			command = new StringBuilder().append(command).append("<Option>")
					.append(this.restOption.get(i).toUpperCase()).append(
							"</Option>").toString();

		}

		// A LabelPair is added only when a start label is present. An empty end is still written,
		// as end="", and getStart must not return null.
		if (this.labelPair != null && this.labelPair.getStart().length() > 0) {
			command = new StringBuilder().append(command).append(
					this.getLabelPair()).toString();

		}

		command = new StringBuilder().append(command).append(
				"</Reset></Edit></GUIRequest>").toString();

		XMLDocument doc = CommonMFCalls.createXMLDoc(command);
		return doc;

	}

	/**
	 * Builds <LabelPair start="A" end="B"/> from the pair; createXml calls it only after
	 * confirming a non-empty start.
	 */
	private String getLabelPair() {
		String labelPairString = "";

		if (this.labelPair != null) {
			labelPairString = new StringBuilder().append("<LabelPair start=\"")
					.append(this.labelPair.getStart()).append("\" end=\"")
					.append(this.labelPair.getEnd()).append("\"/>").toString();
		}
		return labelPairString;
	}

	/**
	 * Returns null until run has stored a reply.
	 */
	public XMLRequest getXml() {

		return xml;
	}

}
