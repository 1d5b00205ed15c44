package com.ca.filemaster.selection;

import com.ca.filemaster.common.FMServerTreeModel;
import com.ca.filemaster.common.FileMasterServer;
import com.ca.filemaster.runners.RunGetSelectionMem;
import com.ca.filemaster.runners.RunGetSession;
import com.ca.filemaster.runners.RunPutSelectionMem;
import com.ca.filemaster.runners.RunValidateSelCriteria;
import com.ca.testingtools.common.XMLRequest;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Runs inside a test bundle next to com.ca.filemaster: the selection criteria requests as the
 * selection wizards send them (the client's runners). Hands back plain values.
 */
public class SelectionCheck {

	private static FileMasterServer server;
	/** The records of the last validation (what the wizard saves, GenericSelectionCriteriaBox.getContent). */
	private static ArrayList<String> content = new ArrayList<String>();

	public static void connect(String host, int port) throws Exception {
		// the server as the Add Server wizard puts it into the Directory List
		FMServerTreeModel model = FMServerTreeModel.getInstance();
		server = (FileMasterServer) model.insertServer(model.addServer("stand-in", host, port, UUID.randomUUID().toString(), "N"))
				.getAdapter(FileMasterServer.class);
		server.setUser("TESTER");
		server.setPassword("SECRET");
		server.setUserDialog(true);
		// FileMasterSession starts a session under the workbench's busy cursor; here it is signed on
		// directly and kept with the server as the transactional session that the runners reuse
		RunGetSession session = new RunGetSession(server);
		session.run();
		Element command = session.getXml().getCommand();
		model.addSession(server.getElement(), command.getAttribute("uuid"), "transactional", command.getAttribute("user"));
	}

	/**
	 * Validates criteria lines (CRLF separated, as typed in the box) against a layout ("" for none).
	 * Returns the return code, then the messages, then the records kept for saving.
	 */
	public static List<String> validate(String layoutDsn, String layoutMember, String criteria) throws Exception {
		XMLRequest xml = run(new RunValidateSelCriteria(server, layoutDsn, layoutMember, criteria));
		List<String> result = new ArrayList<String>();
		result.add(text(xml.getRoot(), "ReturnCode"));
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

	private static List<Element> elements(Element parent, String tag) {
		NodeList nodes = parent.getElementsByTagName(tag);
		List<Element> list = new ArrayList<Element>();
		for (int i = 0; i < nodes.getLength(); i++) {
			list.add((Element) nodes.item(i));
		}
		return list;
	}

	private static String text(Element parent, String tag) {
		NodeList nodes = parent.getElementsByTagName(tag);
		return nodes.getLength() == 0 ? "" : nodes.item(0).getTextContent();
	}

	private static XMLRequest run(Runnable runner) throws Exception {
		runner.run();
		XMLRequest xml = (XMLRequest) runner.getClass().getMethod("getXml").invoke(runner);
		if (xml == null) {
			throw new IllegalStateException(runner.getClass().getSimpleName() + " got no reply");
		}
		if (!xml.getRoot().getTagName().equals("request") || xml.getAttachedFile() == null) {
			return xml;
		}
		try (InputStream in = new FileInputStream(xml.getAttachedFile())) {
			return new XMLRequest(in);
		}
	}
}
