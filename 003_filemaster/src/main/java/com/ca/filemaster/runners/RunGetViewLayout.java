/*
 * Requests a data layout view for a dataset and member from the filemaster/fmp service under
 * command vlay. Each constructor wraps the two names in new FileMasterDataset and FileMasterMember
 * objects and records which optional flags apply: occurs fields, a top-level name, or
 * only01Levels. run() gets a session uuid, sends the request built by ViewLayMem() and stores the
 * reply for getXml(). An attached file in the reply replaces it with that file's parsed XML.
 * Otherwise the session is dropped and the call repeated once on the BROKEN_PIPE or
 * MISSING_SESSION errorlevels.
 */
package com.ca.filemaster.runners;

import com.ca.filemaster.common.CommonMFCalls;
import com.ca.filemaster.common.FileMasterDataset;
import com.ca.filemaster.common.FileMasterMember;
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

public class RunGetViewLayout implements Runnable {
	Logger log = Logger.getLogger(getClass().getName());
	private XMLRequest xml = null;
	private FileMasterServer server = null;
	private FileMasterDataset dataset = null;
	private FileMasterMember member = null;
	/**
	 * This is empty by default; only a non-empty value adds the topName attribute.
	 */
	private String TopLevel = "";
	private boolean occursField = false;
	private boolean Only01Levels = false;
	private static final String service = "filemaster/fmp";
	/**
	 * Starts true, allowing a single retry after errorlevel 32 or 16.
	 */
	private boolean canRetry = true;
	private String command;
	private String uuid;
	
	/**
	 * This constructor leaves TopLevel empty and Only01Levels false.
	 */
	public RunGetViewLayout(String dataset, String member, FileMasterServer server, boolean occursField) {

		FileMasterDataset ds = new FileMasterDataset(null);
		ds.setName(dataset);
		FileMasterMember mem = new FileMasterMember(null);
		mem.setName(member);
		this.dataset = ds;
		this.member = mem;
		this.server = server;
		this.occursField = occursField;
	}

	public RunGetViewLayout(String dataset, String member, FileMasterServer server, boolean occursField, String TopLevel) {

		FileMasterDataset ds = new FileMasterDataset(null);
		ds.setName(dataset);
		FileMasterMember mem = new FileMasterMember(null);
		mem.setName(member);
		this.dataset = ds;
		this.member = mem;
		this.server = server;
		this.occursField = occursField;
		this.TopLevel = TopLevel;

	}

	/**
	 * This constructor takes the booleans first and leaves TopLevel empty, so no topName is sent.
	 */
	public RunGetViewLayout(boolean Only01Levels, boolean occursField, String dataset, String member, FileMasterServer server) {

		FileMasterDataset ds = new FileMasterDataset(null);
		ds.setName(dataset);
		FileMasterMember mem = new FileMasterMember(null);
		mem.setName(member);
		this.dataset = ds;
		this.member = mem;
		this.server = server;
		this.Only01Levels = Only01Levels;
		this.occursField = occursField;
	}

	public void run() {
		ServerConnect connection = new ServerConnect(server, service);
		HashMap<String, Object> params = new HashMap<String, Object>();

		try {
			// A null uuid skips the request entirely, so xml stays null on a fresh object.
			uuid = FileMasterSession.getUUID(server, true);
			if (uuid != null) {
				params.put("uuid", uuid);
				// wait 200 milliseconds
                long now=System.currentTimeMillis();
                while (true)
                    if (System.currentTimeMillis() - now >= 200L)
                        break;
				xml = connection.connect("vlay", params, false, ViewLayMem());
				
				if (xml.getAttachedFile() != null) {
					File file = xml.getAttachedFile();
					InputStream is =new FileInputStream(file);
					 xml = new XMLRequest(is);
				} else {
					Element reqElement = xml.getRoot();
					if (reqElement != null) {
						if (reqElement.getAttribute("errorlevel").equalsIgnoreCase(FMXMLConstants.BROKEN_PIPE)) {
							if (canRetry) {
								canRetry = false;
								FileMasterSession.removeSession(server, uuid);
								run();
							}
							// This is reached whether or not a retry ran; after a retry, uuid is
							// the one the retried run() obtained.
							FileMasterSession.removeSession(server, uuid);
						}
						// Errorlevel 16 removes the session and retries once while canRetry allows it.
						if (reqElement.getAttribute("errorlevel").equalsIgnoreCase(FMXMLConstants.MISSING_SESSION)) {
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
		    log.log(Level.INFO,e.getClass().getSimpleName(), e);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	public XMLRequest getXml() {
		return xml;
	}

	/**
	 * This uses the uuid field that run() assigns, so calling it before run() writes the text null
	 * into GUIsession.
	 */
	public XMLDocument ViewLayMem() {
		this.command = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><GUIRequest GUIsession=\"" + uuid + "\" requestID=\"1\">";
		this.command += "<ViewLayout";
		// With occursField true, TopLevel ABC and Only01Levels false, the opening ViewLayout tag
		// gets occursField Y then topName ABC; with all options off, it has no attributes.
		if (occursField) {
			this.command += " occursField=\"Y\"";
		}
		if (!TopLevel.isEmpty()) {
			this.command += " topName=\"" + TopLevel + "\"";
		}

		if (Only01Levels) {
			this.command += " only01Levels=\"Y\"";
		}
		// dataset and member are FileMasterDataset and FileMasterMember objects, so the element
		// text comes from their toString(), not directly from the names passed to the constructor.
		this.command += ">" + "<Layout>" + "<DataSetName>" + dataset + "</DataSetName>" + "<MemberName>" + member + "</MemberName>";
			this.command += "</Layout>";
		this.command += "</ViewLayout></GUIRequest>";
		return CommonMFCalls.createXMLDoc(this.command);
	}

}
