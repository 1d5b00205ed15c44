package com.ca.filemaster.selection;

import com.ca.filemaster.common.CommonMFCalls;
import com.ca.filemaster.common.FMServerTreeModel;
import com.ca.filemaster.common.FileMasterServer;
import com.ca.filemaster.runners.RunGetSelectionMem;
import com.ca.filemaster.runners.RunGetSession;
import com.ca.filemaster.runners.RunPutSelectionMem;
import com.ca.filemaster.runners.RunValidateSelCriteria;
import com.ca.testingtools.common.XMLRequest;
import com.ca.testingtools.core.ServerConnect;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Runs inside a test bundle next to com.ca.filemaster: the selection criteria requests as the
 * selection wizards send them (the client's runners). Hands back plain values.
 */
public class SelectionCheck {

	/**
	 * Set by connect. Every other method needs connect to have run first.
	 */
	private static FileMasterServer server;
	private static String uuid;
	/** The records of the last validation (what the wizard saves, GenericSelectionCriteriaBox.getContent). */
	private static ArrayList<String> content = new ArrayList<String>();

	public static void connect(String host, int port) throws Exception {
		// the server as the Add Server wizard puts it into the Directory List
		FMServerTreeModel model = FMServerTreeModel.getInstance();
		server = model.insertServer(model.addServer("stand-in", host, port, UUID.randomUUID().toString(), "N"))
				.getAdapter(FileMasterServer.class);
		server.setUser("TESTER");
		server.setPassword("SECRET");
		server.setUserDialog(true);
		// FileMasterSession starts a session under the workbench's busy cursor; here it is signed on
		// directly and kept with the server as the transactional session that the runners reuse
		RunGetSession session = new RunGetSession(server);
		session.run();
		Element command = session.getXml().getCommand();
		uuid = command.getAttribute("uuid");
		model.addSession(server.getElement(), uuid, "transactional", command.getAttribute("user"));
	}

	/**
	 * Validates criteria lines (CRLF separated, as typed in the box) against a layout ("" for none).
	 * Returns the return code, then the messages, then the records kept for saving.
	 */
	public static List<String> validate(String layoutDsn, String layoutMember, String criteria) throws Exception {
		XMLRequest xml = run(new RunValidateSelCriteria(server, layoutDsn, layoutMember, criteria));
		List<String> result = new ArrayList<String>();
		// An empty string when the reply has no ReturnCode.
		result.add(text(xml.getRoot(), "ReturnCode"));
		// Replaced on each validate, so save sends only the last validation's records, even when
		// there were none.
		content = new ArrayList<String>();
		for (Element message : elements(xml.getRoot(), "Message")) {
			result.add(message.getTextContent());
		}
		for (Element record : elements(xml.getRoot(), "SelectionValidationRecord")) {
			content.add(record.getTextContent());
			result.add(record.getTextContent());
		}
		return result;
	}

	/** Saves the records of the last validation with a description (putsel). Returns "RC message". */
	public static String save(String dsn, String member, String description, boolean writeExisting) throws Exception {
		XMLRequest xml = run(new RunPutSelectionMem(server, dsn, member, content, description, writeExisting ? "Y" : "N"));
		return (text(xml.getRoot(), "ReturnCode") + " " + text(xml.getRoot(), "Message")).trim();
	}

	/**
	 * Reads a member as the update wizard does (impsc): "description", "layout dsn(member)", then the
	 * criteria lines; or "RC message" when it cannot be read.
	 */
	public static List<String> read(String dsn, String member) throws Exception {
		XMLRequest xml = run(new RunGetSelectionMem(server, dsn, member));
		List<String> result = new ArrayList<String>();
		List<Element> header = elements(xml.getRoot(), "SelectionMbrHdrInfo");
		// No header means the member could not be read. The return code and message become the
		// only entry.
		if (header.isEmpty()) {
			result.add(text(xml.getRoot(), "ReturnCode") + " " + text(xml.getRoot(), "Message"));
			return result;
		}
		result.add(header.get(0).getAttribute("FMProcessingParmDescription"));
		result.add(text(xml.getRoot(), "DataSetName") + "(" + text(xml.getRoot(), "MemberName") + ")");
		for (Element record : elements(xml.getRoot(), "FMProcessingParmMbrRecord")) {
			result.add(record.getTextContent());
		}
		return result;
	}

	/**
	 * Opens the editor on a data set with a layout and criteria lines (CRLF separated), in multi record
	 * format, with the StartEdit body RunGetStartEdit (004) builds; RunGetStartEdit and RunGetGetRecords
	 * need the workbench. Returns the numbers of the records shown, then "FIELDS" and the field names,
	 * or "RC message" when the editor is refused.
	 */
	public static List<String> edit(String dsn, String layoutDsn, String layoutMember, String criteria) throws Exception {
		// The two fixed lines come before the caller's criteria, as in the body RunGetStartEdit
		// builds.
		String body = "<Edit displayMode=\"M\" hex=\"N\"><StartEdit changeLog=\"N\" editMode=\"V\"><DataSet dsname=\"" + dsn + "\"/>"
				+ "<Layout><DataSetName>" + layoutDsn + "</DataSetName><MemberName>" + layoutMember + "</MemberName></Layout>"
				+ "<SelectionCriteria><DynamicSelCrit><DynamicSelCritLine>*** Selection Criteria</DynamicSelCritLine>"
				+ "<DynamicSelCritLine>\"SELECTION CRITERIA MEMBER\"</DynamicSelCritLine>";
		// split drops trailing empty strings, so a final CRLF adds no empty line.
		for (String line : criteria.split("\r\n")) {
			body += "<DynamicSelCritLine>" + line + "</DynamicSelCritLine>";
		}
		XMLRequest start = edit("strte", uuid, body + "</DynamicSelCrit></SelectionCriteria></StartEdit></Edit>");
		List<String> result = new ArrayList<String>();
		// Any return code but "0", including a missing one, counts as a refusal.
		if (!text(start.getRoot(), "ReturnCode").equals("0")) {
			result.add(text(start.getRoot(), "ReturnCode") + " " + text(start.getRoot(), "Message"));
			return result;
		}
		// getre runs under the GUIsession strte returned, not the sign-on uuid. It asks for
		// records 1 to 100.
		XMLRequest records = edit("getre", start.getRoot().getAttribute("GUIsession"),
				"<Edit displayMode=\"M\" hex=\"N\"><GetRecords start=\"1\" count=\"100\"></GetRecords></Edit>");
		String fields = "FIELDS";
		for (Element record : elements(records.getRoot(), "Record")) {
			if (!record.hasAttribute("excluded")) {
				result.add(record.getAttribute("number"));
				// Reset for each shown record, so only the last shown record's field names remain.
				// With no record shown, the list ends in a bare "FIELDS".
				fields = "FIELDS";
				for (Element field : elements(record, "Name")) {
					fields += " " + field.getTextContent();
				}
			}
		}
		result.add(fields);
		return result;
	}

	private static XMLRequest edit(String cmnd, String session, String request) throws Exception {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("uuid", session);
		return attached(new ServerConnect(server, "filemaster/fmp").connect(cmnd, params, false, CommonMFCalls.createXMLDoc(
				"<?xml version=\"1.0\" encoding=\"UTF-8\"?><GUIRequest GUIsession=\"" + session + "\" requestID=\"1\">" + request
						+ "</GUIRequest>")));
	}

	private static List<Element> elements(Element parent, String tag) {
		// getElementsByTagName searches all descendants, not only direct children.
		NodeList nodes = parent.getElementsByTagName(tag);
		List<Element> list = new ArrayList<Element>();
		for (int i = 0; i < nodes.getLength(); i++) {
			list.add((Element) nodes.item(i));
		}
		return list;
	}

	private static String text(Element parent, String tag) {
		NodeList nodes = parent.getElementsByTagName(tag);
		// The first match in document order, or an empty string when there is none.
		return nodes.getLength() == 0 ? "" : nodes.item(0).getTextContent();
	}

	private static XMLRequest run(Runnable runner) throws Exception {
		runner.run();
		// getXml is found by reflection, so every runner passed in must have a public getXml.
		XMLRequest xml = (XMLRequest) runner.getClass().getMethod("getXml").invoke(runner);
		if (xml == null) {
			throw new IllegalStateException(runner.getClass().getSimpleName() + " got no reply");
		}
		return attached(xml);
	}

	private static XMLRequest attached(XMLRequest xml) throws Exception {
		// Only a root named request with an attached file is replaced by that file's XML. Any
		// other reply is returned as it is.
		if (!xml.getRoot().getTagName().equals("request") || xml.getAttachedFile() == null) {
			return xml;
		}
		try (InputStream in = new FileInputStream(xml.getAttachedFile())) {
			return new XMLRequest(in);
		}
	}
}
