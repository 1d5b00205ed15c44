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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.w3c.dom.Element;

/**
 * Copy runner
 */

public class RunGetCopyDS implements Runnable{
	/** Copyright header for the module */
	static final String cacopyright = "Copyright © 2016 CA"; //$NON-NLS-1$

	/* Logger */
	Logger log = Logger.getLogger(this.getClass().getName());

	/* Return XML from the connection process */
	private XMLRequest xml = null;

	/* Command string */
	private String command;
	private String uuid;
	private XMLDocument xmlDoc;

	/* FM server being used */
	private FileMasterServer server;
	private String fromDataset;
	private String fromVolume;
	private String toDataset;
	private String toVolume;
	private String disp;
	private String replaceMembers;
	private String replaceKeys;
	private String layoutdsn;
	private String layoutmem;
	private String selCritDynamic;
	private ArrayList<String> memberList;
	private String copyType;

	/* FM Service */
	private static final String SERVICE = "filemaster/fmp"; //$NON-NLS-1$

	/* If true, rerun runner */
	private boolean canRetry = true;
	private String[] selectionCriteria;

	/**
	 * Runner for Copy Service
	 * 
	 * @param server FileMasterServer object
	 * @param datasetList from, to and optional layout FileMasterDataset objects
	 * @param memberList FileMasterMember objects to copy
	 * @param isReplaceMembers Replace Members Y/N
	 * @param isReplaceKeys Replace Keys Y/N
	 * @param disposition Copy to Dataset Disposition
	 * @param layoutMember FileMaster member object
	 * @param selectionCriteria List of dynamic selection criteria strings
	 * @param copyType Type of dataset being copied
	 */
	public RunGetCopyDS(FileMasterServer server, ArrayList<FileMasterDataset> datasetList, ArrayList<FileMasterMember> memberList,
			String isReplaceMembers, String isReplaceKeys, String disposition, FileMasterMember layoutMember, ArrayList<String> selectionCriteria, final String copyType) {
		// The list must hold at least two entries: index 0 is the source and index 1 the target; a
		// third entry, if present, names the layout dataset.
		this.fromDataset = datasetList.get(0).getName();
		this.fromVolume = datasetList.get(0).getVolume();
		this.server = server;
		this.toDataset = datasetList.get(1).getName();
		this.toVolume = datasetList.get(1).getVolume();
		this.layoutdsn = datasetList.size() > 2 ? datasetList.get(2).getName() : "";
		// The layout member and the first selection-criteria entry are required non-null; an empty
		// layout name or criteria string turns the matching XML section off.
		this.layoutmem = layoutMember.getName();
		this.selCritDynamic = selectionCriteria.get(0);
		this.disp = disposition;
		this.replaceMembers = isReplaceMembers;
		this.replaceKeys = isReplaceKeys;
		this.copyType = copyType;
		// A single CRLF- or LF-separated string becomes one DynamicSelCritLine per line, e.g. "A\r\nB"
		// gives two lines.
		this.selectionCriteria = selCritDynamic.split("\r?\n");
		// Only PDS and PDSE copies keep every member with rename info; other types keep just the first
		// member's name, and with no members memberList stays null, which createXMLCopy does not
		// allow.
		if (copyType.equalsIgnoreCase("PDS") || copyType.equalsIgnoreCase("PDSE")) {
			addMembers(memberList);
		} else if (memberList.size() > 0) {
			this.memberList = new ArrayList<String>();
			this.memberList.add(memberList.get(0).getName());
		} 
	}

	/**
	 * Each entry is "name" or "name:newname" when a new name is set; createXMLCopy splits on ':'
	 * to rebuild the name and newname attributes.
	 */
	private void addMembers(ArrayList<FileMasterMember> memberList) {
		this.memberList = new ArrayList<String>();
		for (int count = 0; count < memberList.size(); count++) {
			if (!memberList.get(count).getNewName().isEmpty()) {
				this.memberList.add(memberList.get(count).getName() + ":" + memberList.get(count).getNewName());
			} else {
				this.memberList.add(memberList.get(count).getName());
			}
		}
	}
	/**
	 * Runnable thread to send a copy request to the FM Server
	 */
	public void run() {		
		ServerConnect connection = new ServerConnect(server, SERVICE);
		HashMap<String, Object> map = new HashMap<String, Object>();

		// The UUID is fetched again inside the try; this first call's result is always
		// overwritten.
		uuid = FileMasterSession.getUUID(server, true);
		try {
			uuid = FileMasterSession.getUUID(server, true);
			if (uuid != null) {
				map.put("xml", xmlDoc);
				map.put("uuid", uuid);
				/*
				 * Loop for at least 200ms
				 */
				long t0 = System.currentTimeMillis();
				long t1= t0;
				// Busy-waits at least 200 ms before each request, so every retry also waits before
				// sending.
				do {
					t1 = System.currentTimeMillis();
				} while (t1 - t0 < 200); 
				// The request XML is built here, after the UUID is known, because createXMLCopy
				// puts uuid into the GUIsession attribute.
				xml = connection.connect("copy", map, false, createXMLCopy());

				// An attached file replaces the reply with the file's parsed contents, and the
				// errorlevel checks are skipped.
				if (xml.getAttachedFile() != null) {
					File file = xml.getAttachedFile();
					InputStream is = new FileInputStream(file);
					xml = new XMLRequest(is);
				} else {
					Element reqElement = xml.getRoot();
					if (reqElement != null) {
						// Errorlevel 32 retries once with a fresh session; canRetry is an instance
						// field, so once it is cleared a later 32 only removes the session.
						if (reqElement.getAttribute("errorlevel").equalsIgnoreCase(FMXMLConstants.BROKEN_PIPE)) {
							if (canRetry) {
								canRetry = false;
								//Run again afresh with new UUID
								FileMasterSession.removeSession(server, uuid);
								run();
							}
							FileMasterSession.removeSession(server, uuid);
						}
						// Errorlevel 16 retries once with a fresh session, sharing canRetry with
						// errorlevel 32.
						if (reqElement.getAttribute("errorlevel").equalsIgnoreCase(FMXMLConstants.MISSING_SESSION)) {
							FileMasterSession.removeSession(server, uuid);
							if (canRetry) {
								canRetry = false;
								//Run again afresh with new UUID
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
	 * Builds the Copy request by string concatenation; member names and selection criteria are XML-escaped.
	 */
	public XMLDocument createXMLCopy() {
		String member = "";
		command = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><GUIRequest GUIsession=\"" + uuid + "\" requestID=\"1\">";
		command = command + "<Copy";
		if (!replaceMembers.trim().isEmpty()) {
			command = command + " replaceMembers=\""
					+ replaceMembers + "\"";
		}
		if (copyType.equalsIgnoreCase("VSAM") || copyType.equalsIgnoreCase("SEQ")) {
			command = command + " replaceKeys=\""
					+ replaceKeys + "\"";
		}
		// For a single PDS/PDSE member without a rename, the member also goes on FromDataSet; a
		// "name:newname" entry leaves it off and relies on MemberList.
		if (memberList.size() == 1 && (copyType.equalsIgnoreCase("PDS") || copyType.equalsIgnoreCase("PDSE"))) {
			if (memberList.get(0).contains(":")) {
				command = command + "><FromDataSet dsname=\"" + fromDataset + "\" volumeSerial=\"" + fromVolume +"\"/>";
			} else {
				member = RunGetCompareReport.escapeXml(memberList.get(0));
				command = command + "><FromDataSet dsname=\"" + fromDataset + "\" member=\"" + member + "\" volumeSerial=\"" + fromVolume +"\"/>";
			}
		} else {
			command = command + "><FromDataSet dsname=\"" + fromDataset + "\" volumeSerial=\"" + fromVolume +"\"/>";
		}
		command = command + "<ToDataSet dsname=\"" + toDataset;
		// The target member is set only for one plain name; empty, renamed or wildcard ("*")
		// entries leave it unset.
		if (memberList.size() == 1 && !memberList.get(0).isEmpty() && !memberList.get(0).contains(":")&& !memberList.get(0).contains("*")) {
			member = RunGetCompareReport.escapeXml(memberList.get(0));
			command = command + "\" member=\"" + member;
		}
		command = command + "\" volumeSerial=\"" + toVolume +"\"/>";
		command = command + "<ToDisp>" + disp +"</ToDisp>";
		/* PDS, PDSE */
		if (memberList.size() >= 1 && (copyType.equalsIgnoreCase("PDS") || copyType.equalsIgnoreCase("PDSE")) && !memberList.get(0).trim().isEmpty()) {
			command = command + "<MemberList>";
			for (int count = 0; count < memberList.size(); count++) {
				command = command + "<Member name=\"" + RunGetCompareReport.escapeXml(memberList.get(count).split(":")[0]) + "\"";
				// "A:B" gives name="A" newname="B"; any text after a second ':' is dropped.
				if (memberList.get(count).split(":").length > 1) {
					command = command + " newname=\"" + RunGetCompareReport.escapeXml(memberList.get(count).split(":")[1]) + "\"";
				}
				command = command + "/>";
			}
			command = command + "</MemberList>";
		}
		if (!layoutdsn.isEmpty() && !layoutmem.isEmpty()) {
			command = command + "<Layout><DataSetName>" + layoutdsn + "</DataSetName>"
					+"<MemberName>" + layoutmem + "</MemberName>"
					+"</Layout>";		
		}
		if (selectionCriteria.length > 0 && !selectionCriteria[0].trim().isEmpty()) {
			command = command + "<SelectionCriteria><DynamicSelCrit>";
			for (int count = 0; count < selectionCriteria.length; count++) {
				command = command 
						+ "<DynamicSelCritLine>" 
						+ RunGetCompareReport.escapeXml(selectionCriteria[count])
						+ "</DynamicSelCritLine>";
			}
			command = command + "</DynamicSelCrit>";		
			command = command + "</SelectionCriteria>";		
		}
		command = command + "</Copy></GUIRequest>";	
		return CommonMFCalls.createXMLDoc(command);
	}

	/**
	 * Returns XML from connection
	 * @return XML from connection
	 */
	public XMLRequest getXml() {
		return xml;
	}
}
