/*
 * Drives the system dump requests against a MainframeStub server created before and stopped after
 * each test, and reads the replies with the plug-in's classes: SymSysDataset and SymSysAbend for
 * the index, SymSysTreeBuild for the tree, BuildDocument for reports and options, CICSTrace and
 * CicsTraceViewFilter for the trace. Most tests open the CICSA1 dump through open(), which signs
 * on with in1t and names the report and storage data sets, then send further requests under the
 * uuid it returns. list() signs on with init and ends with term, and the lock test reads the index
 * through it after each change.
 */
package com.ca.symdump.system;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ca.symdump.BuildDocument;
import com.ca.symdump.CICSTrace;
import com.ca.symdump.DumpTreeNode;
import com.ca.symdump.views.cicstrace.CicsTraceViewFilter;
import com.ca.testingtools.common.HexUtil;
import com.ca.testingtools.common.MFAddress;
import com.ca.testingtools.common.XMLFile;
import com.ca.testingtools.common.XMLRequest;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import mainframe.stub.MainframeStub;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The system dump jobs against the stand-in, through the requests the plug-in sends and the classes
 * that read the replies: list an index (init/term), open a dump tree (in1t/open), a report (disp),
 * the CICS trace (ctrc) and its filter, storage (dump/mapd/disa), options (IN1T/opts) and index
 * maintenance (lock/unlk/dlet), then error paths.
 */
class SystemDumpJobsTest {

	private static final String INDEX = "SYMDUMP.SYSTEM.INDEX";
	/**
	 * The first dump is named by these two data sets, passed as two dsn parameters, reports first,
	 * in open, lock, unlk and dlet.
	 */
	private static final String REPORTS = "SYMDUMP.SYSTEM.RPT.D240315.T102215";
	private static final String STORAGE = "SYMDUMP.SYSTEM.STG.D240315.T102215";
	private MainframeStub stub;

	@BeforeEach
	void start() throws IOException {
		stub = new MainframeStub(0, new File("../stubs/data"));
		stub.start();
	}

	@AfterEach
	void stop() {
		stub.stop();
	}

	/** Sends a request as ServerConnect does: cmnd, then user/epassw when signing on, then the parameters. */
	private HttpURLConnection send(String cmnd, boolean signon, String... parms) throws IOException {
		StringBuilder query = new StringBuilder("cmnd=").append(cmnd);
		if (signon) {
			query.append("&user=TESTER&epassw=").append(HexUtil.encryptPassword("TESTER", "SECRET"));
		}
		// Pairs are read two at a time; only the values are URL-encoded, and a trailing name
		// without a value is dropped.
		for (int i = 0; i + 1 < parms.length; i += 2) {
			query.append('&').append(parms[i]).append('=').append(URLEncoder.encode(parms[i + 1], StandardCharsets.UTF_8));
		}
		// Opening the connection sends nothing; the request goes out when the caller reads the
		// stream, response code or content type.
		URL url = new URL("http://127.0.0.1:" + stub.getPort() + "/symdump/server?" + query);
		return (HttpURLConnection) url.openConnection();
	}

	private XMLRequest call(String cmnd, boolean signon, String... parms) throws IOException {
		HttpURLConnection connection = send(cmnd, signon, parms);
		// getInputStream throws IOException on an HTTP error status, so only replies with a
		// success status reach XMLRequest; the 401 case reads the code instead.
		try (InputStream in = connection.getInputStream()) {
			return new XMLRequest(in);
		}
	}

	/**
	 * Text of each Line element of the command, in document order.
	 */
	private static List<String> lines(XMLRequest xml) {
		List<String> lines = new ArrayList<String>();
		NodeList nodes = xml.getCommand().getElementsByTagName("Line");
		for (int i = 0; i < nodes.getLength(); i++) {
			lines.add(XMLFile.getStr((Element) nodes.item(i)));
		}
		return lines;
	}

	/** The dumps of the index as the list job builds them from the H and D lines. */
	private List<SymSysAbend> list() throws IOException {
		XMLRequest xml = call("init", true, "indx", INDEX, "symd", "sys");
		assertEquals(0, xml.getErrorLevel(), xml.getErrorMessage());
		// Only the header map is used: set from the H line, it is shared by each SymSysAbend made
		// from a later D line.
		SymSysDataset dataset = new SymSysDataset(null);
		List<SymSysAbend> abends = new ArrayList<SymSysAbend>();
		NodeList nodes = xml.getCommand().getElementsByTagName("Line");
		for (int i = 0; i < nodes.getLength(); i++) {
			Element line = (Element) nodes.item(i);
			String text = XMLFile.getStr(line);
			if (text.startsWith("H")) {
				dataset.setHeaderMap(text, new String[0]);
			} else if (text.startsWith("D")) {
				abends.add(new SymSysAbend(line, dataset.getHeaderMap()));
			}
		}
		// term closes the session named by the session attribute of the init element.
		String session = ((Element) xml.getRoot().getElementsByTagName("init").item(0)).getAttribute("session");
		assertEquals(0, call("term", false, "uuid", session).getErrorLevel());
		return abends;
	}

	/** A session with the CICSA1 dump open; returns its uuid and the open reply. */
	private Object[] open() throws IOException {
		XMLRequest init = call("in1t", true, "indx", INDEX, "symd", "SYS");
		String uuid = XMLFile.getSessionID(init.getCommand());
		// The open reply is returned unread beside the uuid, uuid first, and callers cast each
		// element.
		HttpURLConnection connection = send("open", false, "uuid", uuid, "symd", "SYS", "dsn", REPORTS, "dsn", STORAGE);
		try (InputStream in = connection.getInputStream()) {
			return new Object[] { uuid, new XMLRequest(in) };
		}
	}

	/** Gives the tree build of the plug-in the open reply. */
	private static class Build extends SymSysTreeBuild {
		DumpTreeNode tree(XMLRequest xml) {
			return buildTree(xml);
		}
	}

	/**
	 * Returns the first node in chain order with the exact title, or null; callers use it without
	 * a null check.
	 */
	private static DumpTreeNode find(DumpTreeNode root, String title) {
		for (DumpTreeNode node : DumpTreeNode.getChain(root)) {
			if (node.getTitle().equals(title)) {
				return node;
			}
		}
		return null;
	}

	@Test
	void listsTheDumpsOfASystemIndex() throws IOException {
		List<SymSysAbend> abends = list();
		assertEquals(2, abends.size());
		SymSysAbend first = abends.get(0);
		// Columns are picked by id: 3 holds the abend code, 9 the reports data set and 100 the
		// time as hh:mm:ss.
		assertEquals("CICSA1/PAYT", first.getColumn(0));
		assertEquals("ASRA", first.getColumn(3));
		assertEquals("10:22:15", first.getColumn(100));
		assertEquals(REPORTS, first.getColumn(9));
		assertFalse(first.isLocked());
		assertTrue(abends.get(1).isLocked());
	}

	@Test
	void opensTheDumpTree() throws IOException {
		XMLRequest xml = (XMLRequest) open()[1];
		assertEquals(0, xml.getErrorLevel(), xml.getErrorMessage());
		DumpTreeNode root = new Build().tree(xml);
		// The root title has a space where column 0 of the index has a slash, and the root has six
		// children.
		assertEquals("CICSA1 PAYT", root.getTitle());
		assertEquals(6, root.getChildren().length);
		DumpTreeNode trace = find(root, "Trace");
		assertTrue(trace.isLeaf());
		assertFalse(find(root, "Loaded Programs").isLeaf());
		// getMiscData holds a node's address: PAYCICS at the address that disa reads below, the
		// Task Control Area at the address that dump and mapd read.
		assertEquals("00038000", find(root, "PAYCICS").getMiscData());
		assertEquals("0002A000", find(root, "Task Control Area").getMiscData());
	}

	@Test
	void showsTheReportOfANode() throws IOException {
		String uuid = (String) open()[0];
		// disp takes a node number: 1 gives the summary report, 2 the Task Control Area, shown as
		// formatted storage.
		XMLRequest summary = call("disp", false, "uuid", uuid, "disp", "1");
		assertTrue(BuildDocument.buildDocument(summary).get().startsWith("CICS TRANSACTION ABEND SUMMARY"));
		// a storage node without a report of its own is shown as formatted storage
		String tca = BuildDocument.buildDocument(call("disp", false, "uuid", uuid, "disp", "2")).get();
		assertTrue(tca.contains("0002A010 000010 D7C1E8C3 C9C3E240 E3F0F0F1 E3C5E2E3 *PAYCICS T001TEST*"), tca);
	}

	@Test
	void fetchesAndFiltersTheCicsTrace() throws IOException {
		String uuid = (String) open()[0];
		HttpURLConnection connection = send("ctrc", false, "uuid", uuid, "disp", "6", "enqu", "enqueue");
		// ctrc answers plain text, not XML, so the body is read as ISO-8859-1 bytes rather than
		// through XMLRequest.
		assertTrue(connection.getContentType().startsWith("text/plain"));
		String text;
		try (InputStream in = connection.getInputStream()) {
			text = new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
		}
		// the record of the program check, read the way the trace view's job reads a record
		String record = text.substring(text.indexOf("=109\n") + 5, text.indexOf("=110\n"));
		CICSTrace trace = new CICSTrace();
		List<String> shorts = new ArrayList<String>();
		List<String> fulls = new ArrayList<String>();
		for (String line : record.split("\n")) {
			if (line.charAt(0) == 1) {
				trace.setAbrevRecord(line.substring(1));
			} else if (line.charAt(0) == 2) {
				shorts.add(line.substring(1));
			} else if (line.charAt(0) == 3) {
				fulls.add(line.substring(1));
			}
		}
		trace.setShortRecord(shorts.toArray(new String[0]));
		trace.setFullRecord(fulls.toArray(new String[0]));
		// Task, domain, trace id and module all match record 109; a TCB of L8 rejects it and QR
		// accepts it again.
		CicsTraceViewFilter filter = new CicsTraceViewFilter();
		filter.setTask("45");
		filter.setDomain("AP");
		filter.setTraceid("0783");
		filter.setMod("DFHSR");
		assertTrue(filter.select(null, null, trace));
		filter.setTcb("L8");
		assertFalse(filter.select(null, null, trace));
		filter.setTcb("QR");
		// The find data 80038028 is matched once the show level is FULL.
		trace.setShowLevel(CICSTrace.FULL);
		filter.setFinddata("80038028");
		assertTrue(filter.select(null, null, trace));
	}

	@Test
	void readsMapsAndDisassemblesStorage() throws IOException {
		String uuid = (String) open()[0];
		// The first Data row starts at the requested address and holds 32 bytes.
		XMLRequest dump = call("dump", false, "uuid", uuid, "dump", new MFAddress("0002A000").getText(false));
		NodeList rows = dump.getCommand().getElementsByTagName("Data");
		assertEquals("0002A000", ((Element) rows.item(0)).getAttribute("MFAddress"));
		byte[] first = HexUtil.HextoBytes(((Element) rows.item(0)).getAttribute("Data"));
		assertEquals(32, first.length);

		XMLRequest map = call("mapd", false, "uuid", uuid, "mapd", "0002A000");
		NodeList fields = map.getCommand().getElementsByTagName("MapD");
		// The sixth MapD field is TCAPGM at offset 0010; its Hex must equal the 8 bytes at 0x10 of
		// the first dump row, so map and dump agree.
		Element program = (Element) fields.item(5);
		assertEquals("TCAPGM", program.getAttribute("Label"));
		assertEquals("0010", program.getAttribute("Offset"));
		byte[] bytes = HexUtil.HextoBytes(program.getAttribute("Hex"));
		byte[] expected = new byte[8];
		System.arraycopy(first, 0x10, expected, 0, 8);
		assertArrayEquals(expected, bytes);

		List<String> disa = lines(call("disa", false, "uuid", uuid, "disa", "00038000"));
		// The disassembly must contain this exact line for address 00038022, offset 000022; the
		// whole list is shown when it fails.
		assertTrue(disa.stream().anyMatch(l -> l.contains("00038022 000022 FA412000201C   AP")), disa.toString());
	}

	@Test
	void displaysTheOptionsInEffect() throws IOException {
		// IN1T in upper case signs on without an index, and the opts request runs under that
		// session.
		XMLRequest init = call("IN1T", true, "symd", "SYS");
		String uuid = XMLFile.getSessionID(init.getCommand());
		String options = BuildDocument.buildDocument(call("opts", false, "enqu", "optsenq", "uuid", uuid)).get();
		assertTrue(options.startsWith("SYMDUMP SYSTEM OPTIONS IN EFFECT"));
	}

	@Test
	void locksUnlocksAndDeletesADump() throws IOException {
		String uuid = XMLFile.getSessionID(call("in1t", true, "indx", INDEX, "symd", "SYS").getCommand());
		// The same parameters name the dump for lock, dlet and unlk.
		String[] dump = { "symd", "SYS", "uuid", uuid, "dsn", REPORTS, "dsn", STORAGE };
		assertEquals(0, call("lock", false, dump).getErrorLevel());
		assertTrue(list().get(0).isLocked());
		// A locked dump refuses deletion with error level 8; after unlk it is deleted and only
		// CICSA2/INQY is left.
		XMLRequest refused = call("dlet", false, dump);
		assertEquals(8, refused.getErrorLevel());
		assertEquals(0, call("unlk", false, dump).getErrorLevel());
		assertEquals(0, call("dlet", false, dump).getErrorLevel());
		List<SymSysAbend> left = list();
		assertEquals(1, left.size());
		assertEquals("CICSA2/INQY", left.get(0).getColumn(0));
	}

	@Test
	void refusesUnknownSessionsDumpsAndUsers() throws IOException {
		// An unknown session id gives error level 8 inside a normal reply, not an HTTP error.
		assertEquals(8, call("disp", false, "uuid", "NOSUCHSESSION", "disp", "1").getErrorLevel());
		String uuid = XMLFile.getSessionID(call("in1t", true, "indx", INDEX, "symd", "SYS").getCommand());
		XMLRequest open = call("open", false, "uuid", uuid, "symd", "SYS", "dsn", "NO.SUCH.RPT", "dsn", "NO.SUCH.STG");
		assertEquals(8, open.getErrorLevel());
		assertNotNull(open.getErrorMessage());
		// A wrong password is refused with HTTP 401 before any XML is sent, so the response code
		// is read rather than the stream.
		HttpURLConnection wrong = (HttpURLConnection) new URL("http://127.0.0.1:" + stub.getPort()
				+ "/symdump/server?cmnd=init&user=TESTER&epassw=" + HexUtil.encryptPassword("TESTER", "WRONG")
				+ "&indx=" + INDEX + "&symd=sys").openConnection();
		assertEquals(401, wrong.getResponseCode());
	}
}
