/*
 * Runs the editing jobs end to end against a MainframeStub server that serves a temporary copy of
 * the sample data sets. The setup starts an OSGi framework, because the client's server settings
 * need a preference store, and then builds a FileMasterServer that points at the stub's port. Each
 * test opens its own edit session, drives it through the client's runner classes or through raw
 * GUIRequest bodies sent with ServerConnect, and reads Record elements from the replies through
 * the DOM helpers. The static server, stub and data directory are shared by all tests. Save tests
 * check the data set file on disk, and stop deletes the whole temporary tree.
 */
package com.ca.filemaster.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ca.filemaster.common.FMPCursor;
import com.ca.filemaster.common.FMPRange;
import com.ca.filemaster.common.FileMasterRecord;
import com.ca.filemaster.common.FileMasterRecordField;
import com.ca.filemaster.common.FileMasterServer;
import com.ca.filemaster.common.LineRange;
import com.ca.filemaster.common.XMLResponseParser;
import com.ca.filemaster.runners.RunFlip;
import com.ca.filemaster.runners.RunGetFindExclude;
import com.ca.filemaster.runners.RunGetLocateRecords;
import com.ca.filemaster.runners.RunGetReset;
import com.ca.filemaster.runners.RunGetSession;
import com.ca.filemaster.runners.RunGetUpdateRecords;
import com.ca.filemaster.runners.RunGetUppercase;
import com.ca.filemaster.runners.RunLineDelete;
import com.ca.filemaster.runners.RunLineInsert;
import com.ca.filemaster.runners.RunMoveCopy;
import com.ca.filemaster.runners.RunPaste;
import com.ca.filemaster.runners.RunSave;
import com.ca.filemaster.runners.RunSecCM4EditChangeLogOption;
import com.ca.filemaster.common.CommonMFCalls;
import com.ca.testingtools.common.XMLRequest;
import com.ca.testingtools.core.ServerConnect;
import com.ca.testingtools.test.OsgiRuntime;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Stream;

import javax.xml.parsers.DocumentBuilderFactory;

import mainframe.stub.MainframeStub;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.osgi.framework.BundleContext;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The editing jobs against the stand-in, through the client's runners: open a data set
 * with a layout and page through it, line commands, overtype a field, find,
 * change, exclude, locate, reset and flip, save with and without the change log. The
 * stand-in works on a copy of the editor's sample data sets, since saving writes them.
 */
class EditingJobsTest {

	/**
	 * The customer data set that most tests edit; saves rewrite its copy under the temporary
	 * directory, which lines() reads back.
	 */
	private static final String DATA = "TESTER.EDITOR.CUSTOMER";
	private static final String COPYLIB = "TESTER.EDITOR.COPYLIB";
	/**
	 * Used only by the locate test, which needs a data set with at least 120 records.
	 */
	private static final String BIG = "TESTER.EDITOR.BIG";
	/**
	 * Temporary root that holds the OSGi area, users.properties and the datasets directory that
	 * the stub serves.
	 */
	private static Path data;
	private static MainframeStub stub;
	private static FileMasterServer server;

	@BeforeAll
	static void start() throws Exception {
		// A fresh directory for each run, so saves never write to the sample files under
		// ../stubs/data.
		data = Files.createTempDirectory("editor-data");
		// Must come before the FileMasterServer is built, because its settings go to a preference
		// store that needs the running framework.
		startOsgi(data.resolve("osgi").toFile());
		// A relative path, so the tests must run with the module directory as the working
		// directory.
		Path source = new File("../stubs/data").toPath();
		Files.copy(source.resolve("users.properties"), data.resolve("users.properties"));
		// The layout member is stored as a file inside a directory named after the copy library,
		// so that directory must exist before the copy.
		Files.createDirectories(data.resolve("datasets").resolve(COPYLIB));
		for (String name : new String[] { DATA, BIG, COPYLIB + "/CUSTREC" }) {
			Files.copy(source.resolve("datasets").resolve(name), data.resolve("datasets").resolve(name));
		}
		// Port 0 lets the stub pick a free port, which is read back with getPort below.
		stub = new MainframeStub(0, data.toFile());
		stub.start();
		// FileMasterServer is built from a DOM element; a detached element in an empty document is
		// enough to carry the attributes.
		Element element = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument().createElement("server");
		element.setAttribute("Name", "stand-in");
		element.setAttribute("Host", "127.0.0.1");
		element.setAttribute("Port", Integer.toString(stub.getPort()));
		// A new UUID on each run, so no two runs share the same server identity.
		element.setAttribute("UUID", java.util.UUID.randomUUID().toString());
		server = new FileMasterServer(element);
		// These credentials must match an entry in the users.properties copied above, or the stub
		// refuses the session.
		server.setUser("TESTER");
		server.setPassword("SECRET");
		server.setUserDialog(true);
	}

	@AfterAll
	static void stop() throws Exception {
		// The stub stops before the framework, so no request reaches a stopped preference store.
		stub.stop();
		OsgiRuntime.stop();
		try (Stream<Path> files = Files.walk(data)) {
			// Reverse path order deletes children before their parents, since File.delete removes
			// only empty directories; any failed delete is ignored.
			files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
		}
	}

	// ------------------------------------------------------------------ jobs

	@Test
	void openWithLayoutAndPageThroughRecords() throws Exception {
		// Edit mode, character display, with the CUSTREC layout, no change log and no selection
		// criteria.
		String uuid = startEdit("E", "C", true, false, null);
		Element first = records(getRecords(uuid, 1, 5, "C", "N")).get(0);
		assertEquals("1", first.getAttribute("number"));
		// Character mode shows the whole record as field 0, beginning with the six-digit customer
		// id.
		assertTrue(charData(first, 0).startsWith("100001ANDERSON, JOHN"));

		// single record format: the layout's fields, by name
		List<Element> single = records(getRecords(uuid, 2, 1, "S", "N"));
		assertEquals(1, single.size());
		// The name comes back padded to its full 20-character field length: "BAKER, MARY" is 11
		// characters plus 9 blanks.
		assertEquals("BAKER, MARY         ", fieldByName(single.get(0), "CUST-NAME").getElementsByTagName("CharData").item(0).getTextContent());

		// multi record format: a column for each field, the first one CUST-ID and not the 01 group
		Element multi = records(getRecords(uuid, 1, 1, "M", "N")).get(0);
		// The element order shows the first multi-record column is CUST-ID, not the enclosing
		// group item.
		assertEquals("CUST-ID", multi.getElementsByTagName("Name").item(0).getTextContent());

		// hex shows the record in EBCDIC: '1' is F1
		Element hex = records(getRecords(uuid, 1, 1, "C", "Y")).get(0);
		// The two hex lines hold the high and low halves of each byte, so the id 100001 gives F's
		// on the first line and the digits on the second.
		assertTrue(hex.getElementsByTagName("HexData1").item(0).getTextContent().startsWith("FFFFFF"));
		assertTrue(hex.getElementsByTagName("HexData2").item(0).getTextContent().startsWith("100001"));

		// page up from the end: the last records, the last one flagged end of file
		List<Element> last = records(getRecords(uuid, -1, 3, "C", "N"));
		// 12 is the record count of the sample data set, so the last row of a page up from the end
		// is record 12.
		assertEquals("12", last.get(last.size() - 1).getAttribute("number"));
		assertEquals("Y", last.get(last.size() - 1).getAttribute("eof"));
		cancel(uuid);
	}

	@Test
	void lineCommands() throws Exception {
		String uuid = startEdit("E", "C", false, false, null);
		// Copies records 1 to 2 (false means copy, not move), and the paste puts them after record
		// 12, giving 14 records.
		run(new RunMoveCopy(server, uuid, "C", "N", false, 1, 2));
		run(new RunPaste(server, uuid, "C", "N", true, 12, 12));
		List<Element> all = records(getRecords(uuid, 1, 100, "C", "N"));
		assertEquals(14, all.size());
		// Index 12 is the first pasted record, a copy of record 1, and it is marked CHG.
		assertTrue(charData(all.get(12), 0).startsWith("100001"));
		assertEquals("CHG", all.get(12).getAttribute("status"));

		// Deletes the two pasted records (13 to 14), uppercases record 1, then inserts two blank
		// lines after record 1, so the count is back to 14.
		run(new RunLineDelete(server, uuid, "C", "N", ranges(13, 14)));
		run(new RunGetUppercase(server, uuid, "C", "N", ranges(1, 1)));
		run(new RunLineInsert(server, uuid, "C", "N", ranges(1, 1), 2));
		all = records(getRecords(uuid, 1, 100, "C", "N"));
		assertEquals(14, all.size());
		// Index 1 is the first inserted line, which holds only blanks.
		assertEquals("", charData(all.get(1), 0).trim());

		// a move puts the records at the target and takes them from the source
		run(new RunMoveCopy(server, uuid, "C", "N", true, 1, 1));
		run(new RunPaste(server, uuid, "C", "N", true, 14, 14));
		all = records(getRecords(uuid, 1, 100, "C", "N"));
		assertEquals(14, all.size());
		assertTrue(charData(all.get(13), 0).startsWith("100001"));
		cancel(uuid);
	}

	@Test
	void overtypeFieldAndSave() throws Exception {
		String uuid = startEdit("E", "S", true, false, null);
		// Single record mode updates one field of record 3; the field id is looked up by name from
		// an S-format page.
		XMLRequest reply = run(new RunGetUpdateRecords(server, uuid, "S", "N", update(3, fieldId(uuid, "CUST-CITY"), "LAS VEGAS")));
		// The reply pads the new value to the field's 15 characters.
		assertEquals("LAS VEGAS      ",
				fieldByName(records(reply).get(0), "CUST-CITY").getElementsByTagName("CharData").item(0).getTextContent());
		run(new RunSave(server, uuid, "Y", "S", "N"));
		// Index 2 is record 3; the saved line shows the new city in place of the old one, with the
		// other fields unchanged.
		assertEquals("100003CLARK, PETER        LAS VEGAS      000000000I", lines().get(2));
	}

	@Test
	void valueThatDoesNotFitItsFieldIsRefused() throws Exception {
		String uuid = startEdit("E", "S", true, false, null);
		// "12AB" is not numeric, so the CUST-ID update is refused.
		XMLRequest reply = run(new RunGetUpdateRecords(server, uuid, "S", "N", update(4, fieldId(uuid, "CUST-ID"), "12AB")));
		assertTrue(message(reply).startsWith("CAWA548E"));
		Element field = fieldByName(records(reply).get(0), "CUST-ID");
		// The refused field is flagged with the attribute exactly as named here, and its data
		// keeps the old value 100004.
		assertEquals("Y", field.getAttribute("dataInpuError"));
		assertEquals("100004", field.getElementsByTagName("CharData").item(0).getTextContent());

		// A two-character value for CUST-STATUS draws a warning rather than the error above.
		reply = run(new RunGetUpdateRecords(server, uuid, "S", "N", update(4, fieldId(uuid, "CUST-STATUS"), "XY")));
		assertTrue(message(reply).startsWith("CAWA546W"));
		cancel(uuid);
	}

	@Test
	void findChangeExcludeLocateResetFlip() throws Exception {
		String uuid = startEdit("E", "C", false, false, null);
		XMLRequest reply = run(findExclude("Find", uuid, "T'boston'", "", "ALL", 0, 0));
		assertTrue(message(reply).startsWith("CAWA442I"));
		// The sixth word of the message is the hit count: three records contain BOSTON, the same
		// three that are excluded later.
		assertEquals("3", message(reply).split(" ")[5]);

		// NEXT searches from record 3, column 27. Record 10 is found, and its cursor is column 27,
		// where the city starts (6 id characters plus 20 name characters puts it at 27).
		reply = run(findExclude("Find", uuid, "C'DENVER'", "", "NEXT", 3, 27));
		assertEquals("10", records(reply).get(0).getAttribute("number"));
		assertEquals("27", ((Element) records(reply).get(0).getElementsByTagName("RecordField").item(0)).getAttribute("cursor"));

		reply = run(findExclude("Find", uuid, "'NOWHERE'", "", "NEXT", 0, 0));
		assertTrue(message(reply).startsWith("CAWA445I"));

		// a shorter "Change to" string: the record keeps its length, filled with the pad character
		reply = run(new RunGetFindExclude("Change", server, uuid, "C", "N", 10000, "C'CHICAGO'", "C'LA'", "X'F0'",
				new FMPCursor(0, "", 1, 0), null, "ALL", "", ""));
		assertTrue(message(reply).startsWith("CAWA449I"));
		String baker = charData(records(getRecords(uuid, 2, 1, "C", "N")).get(0), 0);
		// The city field now holds LA plus the 8 blanks that followed CHICAGO, so the balance and
		// status fields start 5 columns earlier.
		assertEquals("100002BAKER, MARY         LA        000009950A", baker.substring(0, 46).trim());
		// The record keeps its 80 characters; the pad X'F0' shows as the digit 0, as F1 showed as
		// 1 in the hex check.
		assertTrue(baker.endsWith("00000") && baker.length() == 80);

		reply = run(findExclude("Exclude", uuid, "'BOSTON'", "", "ALL", 0, 0));
		assertTrue(message(reply).startsWith("CAWA444I"));
		// Exclude still answers with all 12 records, with the excluded ones among them.
		assertEquals(12, new XMLResponseParser(reply).getFileMasterRecords().size());
		List<Element> rows = records(getRecords(uuid, 1, 100, "C", "N"));
		// records 1, 6 and 11 are each a one-line excluded block
		assertEquals("1", rows.get(0).getAttribute("excluded"));
		assertEquals("1", rows.get(5).getAttribute("excluded"));
		assertEquals(12, rows.size());

		// Flip swaps shown and excluded lines, so record 1 comes back as an ordinary row with one
		// CharData. The second flip restores the exclusions for the locate and reset steps.
		rows = records(run(new RunFlip(server, uuid, "C", "N")));
		assertEquals(1, rows.get(0).getElementsByTagName("CharData").getLength());
		assertTrue(charData(rows.get(0), 0).startsWith("100001"));
		run(new RunFlip(server, uuid, "C", "N"));

		reply = run(new RunGetLocateRecords(server, uuid, "LineNumber", "8", "", "", "C", "N"));
		assertEquals("8", records(reply).get(0).getAttribute("number"));
		// The CHANGE keyword finds the first changed record, which is record 2 from the change
		// above.
		reply = run(new RunGetLocateRecords(server, uuid, "Keyword", "", "CHANGE", "FIRST", "C", "N"));
		assertEquals("2", records(reply).get(0).getAttribute("number"));

		// Reset with an empty range and no keywords clears the exclusions and the change status of
		// every record.
		run(new RunGetReset(server, uuid, "C", "N", new FMPRange("", ""), new ArrayList<String>()));
		rows = records(getRecords(uuid, 1, 100, "C", "N"));
		assertEquals(12, rows.size());
		assertEquals("", rows.get(1).getAttribute("status"));
		cancel(uuid);
	}

	@Test
	void locateLineHeadsThePage() throws Exception {
		// The session id is the GUIsession attribute on the root of the start reply.
		String uuid = startEditReply(BIG, "", "E", "C", false, false, null).getRoot().getAttribute("GUIsession");
		XMLRequest reply = run(new RunGetLocateRecords(server, uuid, "LineNumber", "120", "", "", "C", "N"));
		// the editor shows any message of a locate reply as an error, and puts the record with the cursor on top
		assertEquals("", message(reply));
		assertEquals(120, new XMLResponseParser(reply).getCursorPositionLineNumber());
		cancel(uuid);
	}

	@Test
	void saveWithChangeLogAndBrowseRefusesChanges() throws Exception {
		// Opens the session with the change log on, so the save below asks for a description
		// first.
		String uuid = startEdit("E", "C", false, true, null);
		FileMasterRecord record = new FileMasterRecord();
		record.setNumber(12);
		FileMasterRecordField field = new FileMasterRecordField();
		field.getLayoutField().setId("1");
		// New data for record 12, with the city ORLANDO in place of MIAMI.
		field.setCharData("100012MILLER, ANNE        ORLANDO        000061234H");
		record.getRecordFields().add(field);
		// Fetching records 5 to 14 first makes the update reply start at record 5, the head of the
		// page last fetched.
		getRecords(uuid, 5, 10, "C", "N");
		assertEquals("5", records(run(new RunGetUpdateRecords(server, uuid, "C", "N", record))).get(0).getAttribute("number"));

		// saving asks for the change log description first
		XMLRequest reply = run(new RunSave(server, uuid, "Y", "C", "N"));
		// Instead of saving, the reply is an MFRequest asking for the EditChangeLog, and the file
		// still holds MIAMI.
		assertEquals("MFRequest", reply.getRoot().getTagName());
		assertEquals("EditChangeLog", ((Element) reply.getRoot().getFirstChild()).getTagName());
		assertTrue(lines().get(11).contains("MIAMI"));
		// Answering the request with option K and a description completes the save.
		reply = run(new RunSecCM4EditChangeLogOption(server, uuid, "K", "moved to Orlando"));
		assertTrue(message(reply).startsWith("CAWA516I"));
		assertTrue(lines().get(11).contains("ORLANDO"));
		String log = Files.readString(data.resolve("datasets").resolve(DATA + ".changelog"), StandardCharsets.ISO_8859_1);
		// The change log file is written next to the data set and holds the description plus the
		// record number and the new data.
		assertTrue(log.contains("moved to Orlando") && log.contains("12: 100012MILLER"));

		// V opens the data set for browsing, where the same update is refused with a warning.
		String browse = startEdit("V", "C", false, false, null);
		reply = run(new RunGetUpdateRecords(server, browse, "C", "N", record));
		assertTrue(message(reply).startsWith("CAWA997W"));
		cancel(browse);
	}

	@Test
	void startEditOfMissingDataSetFails() throws Exception {
		XMLRequest reply = startEditReply("TESTER.NOT.THERE", "", "E", "C", false, false, null);
		// A data set that does not exist gives return code 8 with an error message.
		assertEquals("8", text(reply, "ReturnCode"));
		assertTrue(message(reply).startsWith("CAWA3000E"));
	}

	@Test
	void selectionCriteriaLimitTheShownRecords() throws Exception {
		// The criterion is the third line of the selection criteria member built in
		// startEditReply.
		String uuid = startEdit("E", "C", true, false, "CUST-CITY EQ 'DENVER'");
		List<Element> rows = records(getRecords(uuid, 1, 100, "C", "N"));
		// the records that do not match are excluded blocks; record 10 is shown
		List<String> shown = new ArrayList<String>();
		for (Element row : rows) {
			if (!row.hasAttribute("excluded")) {
				// Every row not marked excluded must contain DENVER.
				assertTrue(charData(row, 0).contains("DENVER"));
				shown.add(row.getAttribute("number"));
			}
		}
		assertTrue(shown.contains("10"));
		// Runs of records that do not match collapse into excluded blocks, so there are fewer rows
		// than the 12 records.
		assertTrue(rows.size() < 12);
		cancel(uuid);
	}

	// ------------------------------------------------------------------ helpers

	/**
	 * The client's server objects keep their settings in a ConfigurationScope preference store, which
	 * needs a running Equinox: the shared framework of the tests is started in the test JVM and the
	 * preferences and runtime are started with the classes of the class path.
	 */
	private static void startOsgi(File area) throws Exception {
		// The preferences and runtime activators are started by hand against the framework
		// context, using the classes on the test class path.
		BundleContext context = OsgiRuntime.startFramework(area);
		new org.eclipse.core.internal.preferences.Activator().start(context);
		new org.eclipse.core.internal.runtime.PlatformActivator().start(context);
	}

	/**
	 * ISO-8859-1 maps each byte to one character, so a line reads back with the same length as the
	 * record.
	 */
	private static List<String> lines() throws Exception {
		return Files.readAllLines(data.resolve("datasets").resolve(DATA), StandardCharsets.ISO_8859_1);
	}

	/**
	 * RunGetStartEdit opens its session through the workbench (FileMasterSession.startSession), so the
	 * test takes a session with RunGetSession and sends the StartEdit body RunGetStartEdit builds.
	 */
	private static String startEdit(String editMode, String displayMode, boolean layout, boolean changeLog, String criteria)
			throws Exception {
		XMLRequest reply = startEditReply(DATA, "", editMode, displayMode, layout, changeLog, criteria);
		// A non-zero return code fails the test, with the reply's message shown in the failure.
		assertEquals("0", text(reply, "ReturnCode"), message(reply));
		return reply.getRoot().getAttribute("GUIsession");
	}

	private static XMLRequest startEditReply(String dsn, String member, String editMode, String displayMode, boolean layout,
			boolean changeLog, String criteria) throws Exception {
		// A session is first taken with RunGetSession; its uuid is on the command element of the
		// reply.
		RunGetSession session = new RunGetSession(server);
		session.run();
		String uuid = session.getXml().getCommand().getAttribute("uuid");
		// With the change log on, changeLogNUM and changeLogPOPT are added; the member attribute
		// is written only when the member name is not empty.
		String body = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><GUIRequest GUIsession=\"" + uuid + "\" requestID=\"1\"><Edit "
				+ "displayMode=\"" + displayMode + "\" hex=\"N\"><StartEdit changeLog=\"" + (changeLog ? "Y\"  changeLogNUM=\"0\" changeLogPOPT=\"\"" : "N\"")
				+ " editMode=\"" + editMode + "\"><DataSet dsname=\"" + dsn + "\"" + (member.isEmpty() ? "" : " member=\"" + member + "\"") + "/>";
		if (layout) {
			// The layout is the CUSTREC member of the copy library set up in start.
			body += "<Layout><DataSetName>" + COPYLIB + "</DataSetName><MemberName>CUSTREC</MemberName></Layout>";
		}
		if (criteria != null) {
			// The criteria go in as three lines, with the expression on the third.
			body += "<SelectionCriteria><DynamicSelCrit><DynamicSelCritLine>*** header</DynamicSelCritLine>"
					+ "<DynamicSelCritLine>\"SELECTION CRITERIA MEMBER\"</DynamicSelCritLine><DynamicSelCritLine>" + criteria
					+ "</DynamicSelCritLine></DynamicSelCrit></SelectionCriteria>";
		}
		body += " </StartEdit></Edit></GUIRequest>";
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("uuid", uuid);
		// Sends the body as a strte call on the filemaster/fmp path, with the session uuid as a
		// parameter.
		XMLRequest xml = new ServerConnect(server, "filemaster/fmp").connect("strte", params, false, CommonMFCalls.createXMLDoc(body));
		return attached(xml);
	}

	/**
	 * RunGetGetRecords builds an EditorView when it is made (for the lost-session case), which needs
	 * the workbench, so the test sends the GetRecords body that RunGetGetRecords builds.
	 */
	private static XMLRequest getRecords(String uuid, int start, int count, String displayMode, String hexMode) throws Exception {
		// A negative start is sent as 4294967295, the largest unsigned 32-bit value; with count 3
		// it returned the last three records of the data set.
		String body = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><GUIRequest GUIsession=\"" + uuid + "\" requestID=\"1\">"
				+ "<Edit displayMode=\"" + displayMode + "\" hex=\"" + hexMode + "\"><GetRecords start=\""
				+ (start < 0 ? "4294967295" : String.valueOf(start)) + "\" count=\"" + count + "\"></GetRecords ></Edit></GUIRequest>";
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("uuid", uuid);
		// Sends the GetRecords body as a getre call on the filemaster/fmp path.
		return attached(new ServerConnect(server, "filemaster/fmp").connect("getre", params, false, CommonMFCalls.createXMLDoc(body)));
	}

	private static XMLRequest attached(XMLRequest xml) throws Exception {
		// Only a reply whose root is "request" and that has an attached file carries the real
		// reply in that file; any other reply is returned as it is.
		if (!xml.getRoot().getTagName().equals("request") || xml.getAttachedFile() == null) {
			return xml;
		}
		try (InputStream in = new FileInputStream(xml.getAttachedFile())) {
			return new XMLRequest(in);
		}
	}

	private static void cancel(String uuid) throws Exception {
		run(new com.ca.filemaster.runners.RunGetCancelEdit(server, uuid, "C", "N"));
	}

	private static XMLRequest run(Runnable runner) throws Exception {
		runner.run();
		// The runners share no interface with getXml, so the method is called by reflection; a
		// runner without it throws NoSuchMethodException.
		XMLRequest xml = (XMLRequest) runner.getClass().getMethod("getXml").invoke(runner);
		assertNotNull(xml, runner.getClass().getSimpleName() + " got no reply");
		return attached(xml);
	}

	private static RunGetFindExclude findExclude(String command, String uuid, String find, String change, String occurrence,
			int fromRecord, int fromColumn) {
		// Character mode, no hex, a 10000 limit and no pad character; the search starts from the
		// cursor at fromRecord and fromColumn.
		return new RunGetFindExclude(command, server, uuid, "C", "N", 10000, find, change, "", new FMPCursor(fromRecord, "", 1, fromColumn),
				null, occurrence, "", "");
	}

	private static ArrayList<LineRange> ranges(int start, int end) {
		LineRange range = new LineRange();
		range.setStart(start);
		range.setEnd(end);
		return new ArrayList<LineRange>(Arrays.asList(range));
	}

	/**
	 * The field carries only its id and the new value, which is the minimum the update needs.
	 */
	private static FileMasterRecord update(int number, String fieldId, String value) {
		FileMasterRecord record = new FileMasterRecord();
		record.setNumber(number);
		FileMasterRecordField field = new FileMasterRecordField();
		field.getLayoutField().setId(fieldId);
		field.setCharData(value);
		record.getRecordFields().add(field);
		return record;
	}

	private static String fieldId(String uuid, String name) throws Exception {
		// Field ids are read from record 1 in single record format; they are the same for every
		// record of the layout.
		return fieldByName(records(getRecords(uuid, 1, 1, "S", "N")).get(0), name).getAttribute("id");
	}

	private static List<Element> records(XMLRequest xml) {
		NodeList nodes = xml.getRoot().getElementsByTagName("Record");
		List<Element> list = new ArrayList<Element>();
		for (int i = 0; i < nodes.getLength(); i++) {
			list.add((Element) nodes.item(i));
		}
		return list;
	}

	private static String charData(Element record, int field) {
		return ((Element) record.getElementsByTagName("RecordField").item(field)).getElementsByTagName("CharData").item(0).getTextContent();
	}

	private static Element fieldByName(Element record, String name) {
		NodeList fields = record.getElementsByTagName("RecordField");
		for (int i = 0; i < fields.getLength(); i++) {
			Element field = (Element) fields.item(i);
			// Expects every RecordField to have a Name element, which only replies built with a
			// layout provide.
			if (field.getElementsByTagName("Name").item(0).getTextContent().equals(name)) {
				return field;
			}
		}
		throw new AssertionError("no field " + name);
	}

	private static String message(XMLRequest xml) {
		return text(xml, "Message");
	}

	private static String text(XMLRequest xml, String tag) {
		NodeList nodes = xml.getRoot().getElementsByTagName(tag);
		// Gives an empty string when the tag is absent, so a reply without a Message compares as
		// "".
		return nodes.getLength() == 0 ? "" : nodes.item(0).getTextContent();
	}
}
