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
 * Builds and sends one of two requests: a member delete when members were given, otherwise a
 * whole-dataset delete.
 */
public class RunGetDelete implements Runnable{
	/** Copyright header for the module */
	static final String cacopyright = "Copyright © 2016 CA"; //$NON-NLS-1$

	/* Logger */
	Logger log = Logger.getLogger(this.getClass().getName());

	/* Return XML from the connection process */
	private XMLRequest xml = null;

	/* FM server and dataset being deleted */
	private FileMasterServer server;
	private FileMasterDataset dataset;

	/* FM Service */
	private static final String SERVICE = "filemaster/fmp"; //$NON-NLS-1$

	/* If true, rerun runner */
	private boolean canRetry = true;

	/* Command String */
	private String command;

	/* uuid string */
	private String uuid;

	/* List of selected members to be deleted */
	private ArrayList<FileMasterMember> memberList = new ArrayList<FileMasterMember>();
	/**
	 * Only the dataset-delete constructor sets this; it adds OverrideExpdate to the request.
	 */
	private boolean expdt = false;
	
	/**
	 * Runner for Member Delete
	 * 
	 * @param dataset FileMasterDataset object
	 * @param server FileMasterServer object
	 * @param memberList list of selected members for deletion
	 */
	public RunGetDelete(FileMasterDataset dataset, FileMasterServer server, ArrayList<FileMasterMember> memberList) {
		this.dataset = dataset;
		this.server = server;
		this.memberList = memberList;
	}
	
	/**
	 * Runner for DSN Delete
	 * 
	 * @param dataset FileMasterDataset object
	 * @param server FileMasterServer object
	 * @param expdt true to override the expiration date
	 */
	public RunGetDelete(FileMasterDataset dataset, FileMasterServer server, boolean expdt) {
		this.dataset = dataset;
		this.server = server;
		this.expdt = expdt;
	}
	
	/**
	 * Runnable thread to delete the dataset or its members
	 */
	public void run() {		

		ServerConnect connection = new ServerConnect(server, SERVICE);
		HashMap<String, Object> map = new HashMap<String, Object>();

		try {
			// This local uuid hides the field of the same name; only the local is passed to the
			// request builder and to session removal.
			String uuid = FileMasterSession.getUUID(server, true);
			if (uuid != null) {
				map.put("uuid",uuid);
				/*
				 * Loop for at least 200ms
				 */
				long t0 = System.currentTimeMillis();
				long t1= t0;
				do {
					t1 = System.currentTimeMillis();
				} while (t1 - t0 < 200); 
				// The request is sent under "find" and built by createXMLCopy, although it
				// contains a delete command.
				xml = connection.connect("find", map, false, createXMLCopy(uuid));
				if (xml.getAttachedFile() != null) {
					File file = xml.getAttachedFile();
					InputStream is = new FileInputStream(file);
					xml = new XMLRequest(is);
				} else {
					Element reqElement = xml.getRoot();
					if (reqElement != null) {
						// Errorlevel 32 retries once with a new session; errorlevel 16 also retries
						// only once.
						if (reqElement.getAttribute("errorlevel").equalsIgnoreCase(FMXMLConstants.BROKEN_PIPE)) {
							if (canRetry) {
								canRetry = false;
								// Run again after removing the session
								FileMasterSession.removeSession(server, uuid);
								run();
							}
							FileMasterSession.removeSession(server, uuid);
						}
						if (reqElement.getAttribute("errorlevel").equalsIgnoreCase(FMXMLConstants.MISSING_SESSION)) {
							// Run again after removing the session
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
			log.log(Level.INFO, e.getClass().getSimpleName(), e);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns XML from connection
	 * @return XML from connection
	 */
	public XMLRequest getXml() {
		return xml;
	}

	/**
	 * A non-empty member list gives a MemberUtility/DeleteMember request; otherwise it gives
	 * DSNUtility/DeleteDSN. The dataset-delete constructor starts with an empty list, so it always
	 * takes the DSN branch.
	 */
	public XMLDocument createXMLCopy(String uuid) {
		if (!memberList.isEmpty() && memberList.size() > 0) {
			command = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><GUIRequest GUIsession=\"" + uuid + "\" requestID=\"1\">";
			command = command + "<MemberUtility>";
			command = command + "<DeleteMember>";
			// The dataset object is concatenated here, so its toString value becomes dsname.
			command = command + "<DataSet dsname=\"" + dataset + "\"/>";
			command = command + "<MemberList>";
			for (int count = 0; count < memberList.size(); count++) {
				command = command + "<Member name=\"" + memberList.get(count).getName() + "\"/>";
			}
			command = command + "</MemberList></DeleteMember></MemberUtility></GUIRequest>";	
			return CommonMFCalls.createXMLDoc(command);			
		}

		command = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><GUIRequest GUIsession=\"" + uuid + "\" requestID=\"1\">";
		command = command + "<DSNUtility>";
		command = command + "<DeleteDSN>";
		command = command + "<DataSet dsname=\"" + dataset + "\"/>";
		if (expdt) {
			command = command + "<OverrideExpdate>Y</OverrideExpdate>";
		}
		command = command + "</DeleteDSN></DSNUtility></GUIRequest>";	
		return CommonMFCalls.createXMLDoc(command);
	}
}
