/*
 * Sends a locate request for an edit session and keeps the reply for getXml. run busy-waits about
 * 200 ms and then posts, under the "locate" action of the "filemaster/fmp" service, the
 * GUIRequest/Edit/Locate document built by createXml. The document wraps value in an element named
 * by type. A reply with an attached file is parsed again from that file, and exceptions are only
 * logged.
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

public class RunGetLocateRecords implements Runnable{

	static final String cacopyright = "Copyright © 2016 CA";

	private static final String SERVICE = "filemaster/fmp";

	Logger log = Logger.getLogger(this.getClass().getName());

	private XMLRequest xml = null;

	private FileMasterServer server;

	
	private boolean canRetry = true;

	/** File Master session uuid */
	private String uuid;

	/**
	 * Used verbatim as the element name inside Locate; a value ending in "Keyword" also adds the
	 * keyword and option attributes.
	 */
	private String type;

	private String keyword;

	private String option;

	private String displayMode;
	
	private String hexMode;
	
	/**
	 * Written as the text content of the type element.
	 */
	private String value;
	
	public RunGetLocateRecords(FileMasterServer server, 
			String uuid, String type,String value, String keyword,String option,String displayMode, String hexMode) {
				
		this.displayMode = displayMode;
		this.hexMode = hexMode;
		this.type = type;
		this.value = value;
		this.keyword = keyword;
		this.option = option;
		this.server = server;
		this.uuid = uuid;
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
			this.xml = conn.connect("locate"
					, requestParams, false, this.createXml());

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
	 * creates the xml for GUI to do the Filemaster locate operation
	 * 
	 * @return the request document
	 * 
	 */
	private XMLDocument createXml() {

		String command = new StringBuilder().append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
								).append("<GUIRequest "+"GUIsession=\""
				).append(this.uuid).append("\" requestID=\"1\">"
				).append("<Edit displayMode=\""
				).append(this.displayMode).append("\" hex=\""
				).append(hexMode).append("\">").toString();
		
		// endsWith is case-sensitive. Example: type "LabelKeyword", keyword "K", option "O", value
		// "V" gives <Locate><LabelKeyword keyword="K" option="O">V</LabelKeyword></Locate>, while
		// type "Record" with value "10" gives <Locate><Record>10</Record></Locate>.
		if(this.type.endsWith("Keyword")){
		command = new StringBuilder().append(command
				).append("<Locate><"
				).append(this.type).append(" keyword=\""
				).append(this.keyword).append("\" option=\""
				).append(this.option).append("\">"
				).append(this.value).append("</"
				).append(this.type).append(">").toString();
		}else{
			command = new StringBuilder().append(command
					).append("<Locate><"
					).append(this.type).append(">"	
					).append(this.value).append("</"
					).append(this.type).append(">").toString();
		}
		command = new StringBuilder().append(command
				).append("</Locate></Edit></GUIRequest>").toString();
		

		XMLDocument doc = CommonMFCalls.createXMLDoc(command);
	
		return doc;

	}
}
