/*
 * Sends one edited record back to the filemaster/fmp service as an UpdateRecords request under
 * command find, using a session uuid the caller supplies rather than fetching one here. run()
 * pauses, builds the XML with createXml(), sends it and keeps the reply for getXml(), swapping in
 * the parsed attached file when the reply has one. createXml() walks the record's fields in order,
 * escapes each field's character data and picks the RecordField form from displayMode and the
 * per-field hex flag.
 */
package com.ca.filemaster.runners;

import com.ca.filemaster.common.CommonMFCalls;
import com.ca.filemaster.common.Constants;
import com.ca.filemaster.common.FileMasterRecord;
import com.ca.filemaster.common.FileMasterRecordField;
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

public class RunGetUpdateRecords implements Runnable {

	private XMLRequest xml = null;
	private FileMasterServer server = null;
	private String displayMode;
	private String uuid;
	private boolean canRetry = true;
	private FileMasterRecord fmRecord;
	/**
	 * Holds the field being written during createXml(); it is reassigned on each loop pass and
	 * keeps the last field afterwards.
	 */
	private FileMasterRecordField fmRecordField;

	private static final String SERVICE = "filemaster/fmp";
	private String hexMode = "N";

	private Logger log = Logger.getLogger(RunGetUpdateRecords.class.getName());

	public RunGetUpdateRecords(FileMasterServer server, String uuid, String displayMode, String hexMode, FileMasterRecord fmRecord) {

		this.displayMode = displayMode;
		this.server = server;
		this.hexMode = hexMode;
		this.uuid = uuid;
		this.fmRecord = fmRecord;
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
			XMLDocument xmlDocument = createXml();
			// A null document ends run() before any call, leaving xml as it was.
			if (xmlDocument == null) {
				log.log(Level.WARNING, "xmlDocument is null");
				return;
			}
			xml = connection.connect("find", params, false, xmlDocument);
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
		String charData = "";
		String command = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><GUIRequest GUIsession=\"" + uuid + "\" requestID=\"1\">";
		command += "<Edit displayMode=\"" + displayMode + "\" hex=\"" + hexMode + "\">";
		command += "<UpdateRecords>";
		command += "<RecordList>";
		command += "<Record number=\"" + fmRecord.getNumber() + "\">";
		command += "<RecordFields>";
		// getRecordFields() is called on each pass, so it must not return null; an empty list
		// yields an empty RecordFields element.
		for (int i = 0; i < fmRecord.getRecordFields().size(); i++) {
			fmRecordField = fmRecord.getRecordFields().get(i);
			charData = fmRecordField.getCharData();
			// Ampersand must be escaped first, or the entities added after it would be double
			// escaped, so a < would become &amp;lt;.
			charData = charData.replace("&", "&amp;");
			charData = charData.replace(">", "&gt;");
			charData = charData.replace("<", "&lt;");
			charData = charData.replace("\"", "&quot;");
			charData = charData.replace("'", "&apos;");
			// A displayMode containing S anywhere, or equal to M or C ignoring case, gets field
			// ids; for example SX qualifies, while X produces a bare RecordField element.
			if (displayMode.contains("S") || displayMode.equalsIgnoreCase("M") || displayMode.equalsIgnoreCase("C")) {
				String charDataHex = fmRecordField.getCharDataHex();
				// A field whose charDataHex is Y, in any case, also carries the CHARDATAWASHEX
				// attribute set to Y.
				if (charDataHex.equalsIgnoreCase("Y")) {
					command += "<RecordField ";
					command += "id=\"" +  fmRecordField.getLayoutField().getId() + "\" ";
					command += Constants.ATTRIBUTE_CHARDATAWASHEX + "=\"Y\"";
					command += ">";
				
				} else {
					command += "<RecordField id=\"" + fmRecordField.getLayoutField().getId() + "\" >";
				}
			} else {
				command += "<RecordField>";
			}
			// Escaping never changes whether the text is empty, so an empty field is written as a
			// self-closing CharData element.
			if (charData.isEmpty()) {
				command += "<CharData/>";
			} else {
				command += "<CharData>" + charData + "</CharData>";
			}
			// Hex data is added only when hexMode equals Y exactly, which is case-sensitive unlike
			// the charDataHex test, and the field has a first hex value; HexData2 is then written
			// as returned by getHexData2().
			if (hexMode.equals("Y") && fmRecordField.getHexData1() != null) {
				command += "<HexData1>" + fmRecordField.getHexData1()  + "</HexData1>";
				command += "<HexData2>" + fmRecordField.getHexData2()  + "</HexData2>";
			}
			command += "</RecordField>";
		}

		command += "</RecordFields>";
		command += "</Record>";
		command += "</RecordList>";
		command += "</UpdateRecords></Edit></GUIRequest>";
		XMLDocument result = CommonMFCalls.createXMLDoc(command);
		return result;
	}
}
