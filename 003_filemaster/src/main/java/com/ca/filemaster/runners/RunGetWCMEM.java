/*
 * Builds an XML request that either lists the members of a data set matching a wildcard name or
 * asks for one member's information, sends it to the server's filemaster/fmp service, and stores
 * the parsed reply for getXml. run first obtains a session uuid, waits 200 ms, and only then calls
 * createXMLCopy, which embeds the uuid field, so the request is built inside run. A reply
 * delivered as an attached file is re-parsed from that file. Otherwise the root's errorlevel
 * decides whether the session is dropped and the call retried once by recursing on this same
 * instance.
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.w3c.dom.Element;

/**
 * gets all members matching the wildCard, or the info of a single member
 *
 */
public class RunGetWCMEM implements Runnable {
	static final String cacopyright = "Copyright \u00a9 2016 CA";

	Logger log = Logger.getLogger(this.getClass().getName());

	private XMLRequest xml = null;
	private FileMasterServer server;
	private FileMasterDataset dataset;
	private FileMasterMember member;

	private static final String SERVICE = "filemaster/fmp";
	/**
	 * Never reset, so across recursive runs and any later reuse of this instance at most one retry
	 * ever happens.
	 */
	private boolean canRetry = true;
	private String command;
	private String type;
	/**
	 * Set by run and read by createXMLCopy; if the request were built before run, it would carry
	 * the text "null" as its session.
	 */
	private String uuid;
	private boolean isWCMem;
	private String layoutDsn;
	private String layoutMem;
	private String selCritDynamic;
	private String[] selectionCriteria;

	public RunGetWCMEM(FileMasterDataset dataset, FileMasterServer server, FileMasterMember member, boolean isWCMem, String type) {
		this.dataset = dataset;
		this.server = server;
		this.member = member;
		this.isWCMem = isWCMem;
		this.type = type;
	}

	public RunGetWCMEM(FileMasterDataset dataset, FileMasterServer server, FileMasterMember member, boolean isWCMem, String type,
			ArrayList<String> selCrit,
			String layoutDsn, String layoutMem) {
		this.dataset = dataset;
		this.server = server;
		this.member = member;
		this.isWCMem = isWCMem;
		this.type = type;
		this.layoutDsn = layoutDsn;
		this.layoutMem = layoutMem;
		// Only the first list entry is used, and an empty list leaves selectionCriteria null, so
		// no criteria block is sent. For example "A\r\n\r\nB\n" splits into "A", "" and "B", since
		// split drops trailing empty strings.
		if (selCrit.size() > 0) {
			this.selCritDynamic = selCrit.get(0);
			// Lines end in CRLF or, as typed on some platforms, in a bare LF.
			this.selectionCriteria = selCritDynamic.split("\r?\n");
		}
	}

	public void run() {
		ServerConnect connection = new ServerConnect(server, SERVICE);
		HashMap<String, Object> map = new HashMap<String, Object>();

		try {
			uuid = FileMasterSession.getUUID(server, true);
			if (uuid != null) {
				map.put("uuid", uuid);
				// Spins on the clock until at least 200 ms have passed before the request, and a
				// retry waits again.
				long t0 = System.currentTimeMillis();
				long t1;
				do {

					t1 = System.currentTimeMillis();
				} while (t1 - t0 < 200);
				xml = connection.connect("wcmem", map, false, createXMLCopy());
				if (xml.getAttachedFile() != null) {
					File file = xml.getAttachedFile();
					InputStream is = new FileInputStream(file);
					xml = new XMLRequest(is);
				} else {
					Element reqElement = xml.getRoot();
					if (reqElement != null) {
						// The session is dropped before the recursive run, which then looks up a
						// uuid again and rebuilds the request with it.
						if (reqElement.getAttribute("errorlevel").equalsIgnoreCase(FMXMLConstants.BROKEN_PIPE)) {
							if (canRetry) {
								canRetry = false;
								FileMasterSession.removeSession(server, uuid);
								this.run();
							}
							// Runs after any retry has returned, and also when no retry was left,
							// so in the retry case the first call's uuid is removed a second time.
							FileMasterSession.removeSession(server, uuid);
						}
						// Errorlevel 16 drops the session and retries once, sharing canRetry with
						// errorlevel 32, so a server that keeps answering 16 only drops the session.
						if (reqElement.getAttribute("errorlevel").equalsIgnoreCase(FMXMLConstants.MISSING_SESSION)) {
							FileMasterSession.removeSession(server, uuid);
							if (canRetry) {
								canRetry = false;
								this.run();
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

	public XMLRequest getXml() {
		return xml;
	}

	public XMLDocument createXMLCopy() {
		if (isWCMem) {
			// An empty name becomes "*" on the caller's own member object, so the change is still
			// visible after this call.
			if (member.getName().isEmpty())
				member.setName("*");
			command = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + "<GUIRequest GUIsession=\"" + uuid + "\" requestID=\"1\">"
					+ "<WildCardMember>" + "<DataSet dsname=\"" + dataset + "\" volumeSerial=\"" + dataset.getVolume() + "\"/>"
					+ "<WCMemberName>" + member + "</WCMemberName>" + "<WCMemberType>" + type + "</WCMemberType>";
			if (!(layoutDsn == null || layoutMem == null || layoutDsn.isEmpty() || layoutMem.isEmpty())) {
				command += "<Layout>" + "<DataSetName>" + layoutDsn + "</DataSetName>" + "<MemberName>" + layoutMem + "</MemberName>"
						+ "</Layout>";
			}
			// With any criteria line present, the block and its two fixed header lines are sent
			// even if every user line is blank.
			if (selectionCriteria != null && selectionCriteria.length > 0) {
				command += "<SelectionCriteria><DynamicSelCrit>";
				command += "<DynamicSelCritLine>*** CA File Master Plus              9.0.0   Selection Criteria</DynamicSelCritLine>";
				command += "<DynamicSelCritLine>\"SELECTION CRITERIA MEMBER\"</DynamicSelCritLine>";
				// Escaping replaces "&" first so the ampersands of the entities added later are
				// not escaped again: "a<b" becomes "a&lt;b", where doing "<" first would yield
				// "a&amp;lt;b".
				for (int count = 0; count < selectionCriteria.length; count++) {
					// Blank or whitespace-only lines are dropped, but kept lines are sent
					// untrimmed, with "&", "<" and ">" escaped.
					if (!selectionCriteria[count].trim().isEmpty())
						command += "<DynamicSelCritLine>" + selectionCriteria[count].replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</DynamicSelCritLine>";
				}
				command += "</DynamicSelCrit>";
				command += "</SelectionCriteria>";
			}
			command += "</WildCardMember>" + "</GUIRequest>";
		} else {
			command = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + "<GUIRequest GUIsession=\"" + uuid + "\" requestID=\"1\">"
					+ "<GetMemberInfo>" + "<DataSet dsname=\"" + dataset + "\"/>" + "<MemberName>" + member + "</MemberName>"
					+ "<MemberType>" + type + "</MemberType>" + "</GetMemberInfo>" + "</GUIRequest>";

		}
		return CommonMFCalls.createXMLDoc(command);
	}
}
