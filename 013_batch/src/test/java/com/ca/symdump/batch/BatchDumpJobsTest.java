/*
 * Runs the batch dump requests against a MainframeStub server that is created before and stopped
 * after each test over the data in ../stubs/data, and reads the XML replies with the plug-in's own
 * reader classes. list() signs on with init, turns H lines into a header map and D lines into
 * SymBatAbend rows, then ends the session with term. open() starts a session with in1t, builds the
 * tree from the open reply, sets each node's start and end lines, and stores the disp reply of the
 * root in the abend. memory() builds on both to give the listing tests a BatchMemory2, and the
 * lock test checks the index through list() after each change.
 */
package com.ca.symdump.batch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ca.symdump.Abend;
import com.ca.symdump.DumpTreeNode;
import com.ca.testingtools.common.Cavhconf;
import com.ca.testingtools.common.HexUtil;
import com.ca.testingtools.common.MFAddress;
import com.ca.testingtools.common.XMLCavhuapi;
import com.ca.testingtools.common.XMLFile;
import com.ca.testingtools.common.XMLRequest;
import com.ca.testingtools.core.Data;
import com.ca.testingtools.core.Label;
import com.ca.testingtools.core.PLIVariable;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import mainframe.stub.MainframeStub;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The batch dump jobs against the stand-in, through the requests the plug-in sends and the classes
 * that read the replies: the CAVHCONF check (utility conf), list a repository index (init/term), open
 * a dump tree (in1t/open) and read node data and the symbolic statement from its report (disp), give
 * the variables of the listing their values from the dump memory, and lock/unlock/delete (lock/unlk/dlet).
 */
class BatchDumpJobsTest {

	private static final String INDEX = "SYMDUMP.BATCH.INDEX";
	/**
	 * Name/value pairs that pick the first dump for open, lock, unlk and dlet; send() reads them
	 * two at a time, so the count must stay even.
	 */
	private static final String[] PAYJOB = { "jobname", "PAYJOB01", "stepname", "STEP010", "program", "PAYROLL",
			"offset", "000000A8", "comp", "S0C7", "date", "2024/03/12", "time", "08.15", "userid", "TESTER" };
	private MainframeStub stub;

	@BeforeEach
	void start() throws IOException {
		// Port 0 is passed, and every request reads the port the stub listens on from getPort().
		stub = new MainframeStub(0, new File("../stubs/data"));
		stub.start();
	}

	@AfterEach
	void stop() {
		stub.stop();
	}

	/**
	 * Builds the query as cmnd first, then user and the encrypted password only when signon is
	 * set, then each name=value pair of parms with only the value URL-encoded; a trailing name
	 * without a value is dropped by the i + 1 bound. Opening the connection sends nothing yet, the
	 * request goes out when the caller reads the stream or the response code.
	 */
	private HttpURLConnection send(int port, String service, String cmnd, boolean signon, String... parms)
			throws IOException {
		StringBuilder query = new StringBuilder("cmnd=").append(cmnd);
		if (signon) {
			query.append("&user=TESTER&epassw=").append(HexUtil.encryptPassword("TESTER", "SECRET"));
		}
		for (int i = 0; i + 1 < parms.length; i += 2) {
			query.append('&').append(parms[i]).append('=').append(URLEncoder.encode(parms[i + 1], StandardCharsets.UTF_8));
		}
		return (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/" + service + "?" + query).openConnection();
	}

	/**
	 * getInputStream throws IOException for an HTTP error status, so this returns only replies
	 * sent with a success status; error levels are read from inside those replies.
	 */
	private XMLRequest call(String cmnd, boolean signon, String... parms) throws IOException {
		try (InputStream in = send(stub.getPort(), "symdump/server", cmnd, signon, parms).getInputStream()) {
			return new XMLRequest(in);
		}
	}

	/**
	 * Puts more before first: with(PAYJOB, "uuid", uuid) gives uuid, its value, then the 16
	 * entries of PAYJOB, 18 in all.
	 */
	private static String[] with(String[] first, String... more) {
		String[] all = new String[first.length + more.length];
		System.arraycopy(more, 0, all, 0, more.length);
		System.arraycopy(first, 0, all, more.length, first.length);
		return all;
	}

	/** The dumps of the index as SymBatListJob builds them. */
	private List<SymBatAbend> list() throws IOException {
		XMLRequest xml = call("init", true, "indx", INDEX, "symd", "bat");
		assertEquals(0, xml.getErrorLevel(), xml.getErrorMessage());
		// Only the dataset's header map is used: it is set from the H line and handed to each
		// SymBatAbend made from a D line, so the H line must come before the D lines for them to
		// get it.
		SymBatDataset dataset = new SymBatDataset(null);
		List<SymBatAbend> abends = new ArrayList<SymBatAbend>();
		NodeList nodes = xml.getCommand().getElementsByTagName("Line");
		for (int i = 0; i < nodes.getLength(); i++) {
			Element line = (Element) nodes.item(i);
			String text = XMLFile.getStr(line);
			if (text.startsWith("H")) {
				dataset.setHeaderMap(text, new String[] { "S I P" });
			} else if (text.startsWith("D")) {
				abends.add(new SymBatAbend(line, dataset.getHeaderMap()));
			} else if (text.startsWith("I")) {
				assertEquals("I Repository Dsname: SYMDUMP.BATCH.REPOSIT", text);
			}
		}
		// The session id comes from the session attribute of the init element under the root; term
		// closes that session without signing on again.
		String session = ((Element) xml.getRoot().getElementsByTagName("init").item(0)).getAttribute("session");
		assertEquals(0, call("term", false, "uuid", session).getErrorLevel());
		return abends;
	}

	/** The CAVHCONF reply of a stand-in on the given data, as CheckPintJob reads it. */
	private static Cavhconf conf(MainframeStub server) throws Exception {
		// A new BatchDumpJobsTest is made only to reach the instance method send; its stub field
		// is not used, as the port comes from server. setDoOutput must come before
		// getOutputStream, which then sends the request as a POST with the PINT request in
		// ISO-8859-1.
		HttpURLConnection post = new BatchDumpJobsTest().send(server.getPort(), "testingtools/utility", "conf", true);
		post.setDoOutput(true);
		post.setRequestProperty("Content-Type", "text/xml");
		try (OutputStream out = post.getOutputStream()) {
			out.write(XMLCavhuapi.generatePintRequest().toString().getBytes(StandardCharsets.ISO_8859_1));
		}
		// Any status other than 200 becomes an IOException before parsing, so a 404 never reaches
		// parseCavhuapiResponse.
		if (post.getResponseCode() != 200) {
			throw new IOException("HTTP " + post.getResponseCode());
		}
		try (InputStream in = post.getInputStream()) {
			Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
			return XMLCavhuapi.parseCavhuapiResponse(document);
		}
	}

	@Test
	void checksWhetherBatchDumpsAreIntendedForTheSystem() throws Exception {
		// The shared stub data answers true; the second stub below answers false once its
		// cavhconf.properties holds SYMBT=N.
		assertTrue(conf(stub).isPintSymbt());
		Path data = Files.createTempDirectory("symdump-conf");
		try {
			// The second stub gets only users.properties and an empty symdump directory, so
			// sign-on works but at first there is no cavhconf.properties.
			Files.copy(new File("../stubs/data/users.properties").toPath(), data.resolve("users.properties"));
			Files.createDirectory(data.resolve("symdump"));
			MainframeStub off = new MainframeStub(0, data.toFile());
			off.start();
			try {
				// no CAVHCONF on the host: the service answers 404, which the node takes as "no check"
				assertEquals(404, new BatchDumpJobsTest().send(off.getPort(), "testingtools/utility", "conf", true)
						.getResponseCode());
				// Written while the stub runs; the conf call that follows must see it without a
				// restart.
				Files.writeString(data.resolve("symdump").resolve("cavhconf.properties"), "SYMBT=N\n");
				assertFalse(conf(off).isPintSymbt());
			} finally {
				off.stop();
			}
		} finally {
			// Children are deleted before their parents; the empty name resolves to data itself,
			// removed last once it is empty.
			for (String file : new String[] { "symdump/cavhconf.properties", "symdump", "users.properties", "" }) {
				Files.deleteIfExists(data.resolve(file));
			}
		}
	}

	@Test
	void listsTheDumpsOfARepository() throws IOException {
		List<SymBatAbend> abends = list();
		assertEquals(3, abends.size());
		SymBatAbend pay = abends.get(0);
		// Columns are picked by id (0, 10, 100, 103), not by position; 100 gives the time as
		// hh:mm:ss and 103 date and time together.
		assertEquals("PAYJOB01", pay.getColumn(0));
		assertEquals("STEP010", pay.getColumn(10));
		assertEquals("08:15:00", pay.getColumn(100));
		assertEquals("2024/03/12 08:15:00", pay.getColumn(103));
		// The first dump starts unlocked and the second locked; the lock test relies on the first
		// starting unlocked.
		assertFalse(pay.isLocked());
		assertTrue(abends.get(1).isLocked());
	}

	/** Gives the tree build of the plug-in the open reply. */
	private static class Build extends SymBatTreeBuild {
		DumpTreeNode tree(XMLRequest xml) {
			return buildTree(xml);
		}
	}

	/**
	 * Returns the first node in chain order whose title matches exactly, or null; callers use the
	 * result without a null check, so a missing title ends in a NullPointerException.
	 */
	private static DumpTreeNode find(DumpTreeNode root, String title) {
		for (DumpTreeNode node : DumpTreeNode.getChain(root)) {
			if (node.getTitle().equals(title)) {
				return node;
			}
		}
		return null;
	}

	/** Opens the PAYJOB01 dump of the abend (in1t/open) and gets its report (disp); returns the tree. */
	private DumpTreeNode open(SymBatAbend abend) throws IOException {
		// Signs on to the repository and keeps the session id, which the abend holds for the reads
		// that follow.
		String uuid = XMLFile.getSessionID(call("in1t", true, "indx", "SYMDUMP.BATCH.REPOSIT", "symd", "BAT").getCommand());
		abend.setUuid(uuid);
		XMLRequest open = call("open", false, with(PAYJOB, "uuid", uuid));
		assertEquals(0, open.getErrorLevel(), open.getErrorMessage());
		DumpTreeNode root = new Build().tree(open);
		// The root carries the abend under Abend's class name as its key.
		root.setObject(Abend.class.getName(), abend);
		// the start and end lines as SymBatTreeBuild sets them from the node line numbers
		SymBatDumpTreeNode previous = (SymBatDumpTreeNode) root;
		for (DumpTreeNode node : DumpTreeNode.getChain(root)) {
			int line = Integer.decode(node.getObjectAddr());
			node.setStartLine(line);
			previous.setEndLine(line);
			previous = (SymBatDumpTreeNode) node;
		}
		root.setStartLine(0);
		// The disp reply for the root's number is kept in abend.xml; getDocument makes the report
		// from it, and start lines index into that report.
		abend.xml = call("disp", false, "uuid", uuid, "disp", root.getObjectAddr());
		return root;
	}

	@Test
	void opensADumpAndReadsTheDataOfItsNodes() throws Exception {
		SymBatAbend abend = list().get(0);
		DumpTreeNode root = open(abend);

		// Each node's Data is read from the dump through the abend held by the root: the PSW
		// bytes, the 64-byte register area, and the DSA with its address, title and length.
		BuildData data = new BuildData(abend);
		Data psw = data.getData((SymBatDumpTreeNode) find(root, "PSW"));
		assertEquals("078D10008001A0B00006000700000000", HexUtil.toHex(psw.getData()));
		Data registers = data.getData((SymBatDumpTreeNode) find(root, "REGISTERS AT ABEND"));
		assertEquals(64, registers.getLength());
		Data dsa = data.getData((SymBatDumpTreeNode) find(root, "Dynamic Save Area Section"));
		assertEquals("0001C000", dsa.getAddress().toString());
		assertEquals("Dynamic Save Area [DSA:PAYROLL]", dsa.getTitle());
		assertEquals(96, dsa.getLength());

		// the abending statement is symbolic; its report names program and offset for the listing
		DumpTreeNode statement = find(root, "abending statement");
		assertTrue(statement.isSymbolicNode());
		String text = abend.getDocument().get();
		// getLineInformation takes a zero-based line of the report document and gives its
		// character offset, so the text from the node's start line onward is checked.
		int from = abend.getDocument().getLineInformation(statement.getStartLine()).getOffset();
		assertTrue(text.substring(from).startsWith("ABENDING STATEMENT\n PROGRAM: PAYROLL  OFFSET: 000000A8"));
		int program = abend.getDocument().getLineInformation(find(root, "Program PAYROLL").getStartLine()).getOffset();
		assertTrue(text.substring(program).contains(
				" SYMBOLIC INFORMATION RETRIEVED FROM : TESTER.PROTSYM  MEMBER: PAYROLL\n DATE: 11 March, 2024 TIME: 11.02.10"));
	}

	/** A variable of the PAYROLL listing that the stand-in's PROTSYM data set holds. */
	private static PLIVariable variable(Element member, String name) throws Exception {
		// Matches on the name attribute and returns null when none matches; gt_dstyp is set on the
		// element itself, changing the parsed metadata in place.
		NodeList variables = member.getElementsByTagName("variables");
		for (int i = 0; i < variables.getLength(); i++) {
			Element variable = (Element) variables.item(i);
			if (variable.getAttribute("name").equals(name)) {
				// AUTOMATIC storage: in the dynamic save area of its procedure (the listing lacks it)
				variable.setAttribute("gt_dstyp", "5");
				PLIVariable pli = new PLIVariable(variable);
				// The parent procedure is the member's first pgmlabel element.
				pli.setParentProc(new Label((Element) member.getElementsByTagName("pgmlabel").item(0)));
				pli.setProgramName("PAYROLL");
				return pli;
			}
		}
		return null;
	}

	/** The memory of the first dump, once Open Symbolic has laid out its abending statement. */
	private BatchMemory2 memory() throws Exception {
		SymBatAbend abend = list().get(0);
		DumpTreeNode root = open(abend);
		// Open Symbolic lays out the abending statement before the listing asks for memory
		abend.getReport(find(root, "abending statement"));
		return new BatchMemory2(root);
	}

	/** The listing metadata of PAYROLL in the stand-in's repository. */
	private static Element payroll() throws Exception {
		// Parsed anew on each call, so the attributes variable() sets do not carry from one test
		// to another.
		return DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new File("../stubs/data/protsym/TESTER.PROTSYM/PAYROLL/metadata")).getDocumentElement();
	}

	@Test
	void givesListingVariablesTheirValuesFromDumpMemory() throws Exception {
		BatchMemory2 memory = memory();
		Element member = payroll();

		PLIVariable employee = variable(member, "EMPLOYEE");
		employee.setMemoryManager(memory);
		assertTrue(HexUtil.toHex(employee.getData()).startsWith("D1C1D5C540C4D6C5"));
		// EMPLOYEE lies at 0001C000, the DSA address read in the tree test, as gt_dstyp 5 places
		// it in its procedure's save area.
		assertEquals("0001C000", employee.getAddress().toString());
		PLIVariable count = variable(member, "COUNT");
		count.setMemoryManager(memory);
		// COUNT's value comes back formatted with a sign.
		assertEquals("+3", count.getValue());
		// Next/Previous chunk: storage inside a dumped block, none outside
		assertEquals("D6E8C5C540D7C1E8", HexUtil.toHex(memory.getMemory(new MFAddress("0001A220"), 8).getData()));
		assertNull(memory.getMemory(new MFAddress("0001A400"), 32));
	}

	@Test
	void givesABasedVariableTheStorageOfItsBase() throws Exception {
		BatchMemory2 memory = memory();
		Element member = payroll();
		// DCL NAME CHAR(8) BASED(ADDR(EMPLOYEE)): bit 4 of gt_pvltp takes the base's own address
		Element name = member.getOwnerDocument().createElement("variables");
		String[] attributes = { "name", "NAME", "level", "1", "gt_dstyp", "6", "gt_pvltp", "4", "length", "8",
				"offset", "0", "gt_pvdtp", "0x10" };
		for (int i = 0; i < attributes.length; i += 2) {
			name.setAttribute(attributes[i], attributes[i + 1]);
		}
		PLIVariable based = new PLIVariable(name);
		// With EMPLOYEE as base, NAME's 8 bytes equal the first 8 bytes of EMPLOYEE checked in the
		// test above.
		based.setBase(variable(member, "EMPLOYEE"));
		based.setProgramName("PAYROLL");
		based.setMemoryManager(memory);
		assertEquals("D1C1D5C540C4D6C5", HexUtil.toHex(based.getData()));
	}

	@Test
	void locksUnlocksAndDeletesADump() throws IOException {
		String uuid = XMLFile.getSessionID(call("in1t", true, "indx", "SYMDUMP.BATCH.REPOSIT", "symd", "BAT").getCommand());
		// The lock request carries a second cmnd=lock among its parameters, after the uuid.
		assertEquals(0, call("lock", false, with(PAYJOB, "cmnd", "lock", "uuid", uuid)).getErrorLevel());
		assertTrue(list().get(0).isLocked());
		// A locked dump refuses deletion with error level 8; after unlk the same dlet gives 0 and
		// the index drops from 3 dumps to 2.
		assertEquals(8, call("dlet", false, with(PAYJOB, "uuid", uuid)).getErrorLevel());
		assertEquals(0, call("unlk", false, with(PAYJOB, "uuid", uuid)).getErrorLevel());
		assertEquals(0, call("dlet", false, with(PAYJOB, "uuid", uuid)).getErrorLevel());
		List<SymBatAbend> left = list();
		assertEquals(2, left.size());
		assertNotNull(left.stream().filter(a -> a.getColumn(0).equals("INVJOB02")).findFirst().orElse(null));
		// Opening the deleted dump in the same session gives error level 8.
		XMLRequest gone = call("open", false, with(PAYJOB, "uuid", uuid));
		assertEquals(8, gone.getErrorLevel());
	}
}
