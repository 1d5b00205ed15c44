/*
 * Starts a MainframeStub server on a temporary copy of the test data, then drives it over plain
 * HTTP and checks what the PROTSYM client code makes of the replies. The send helper builds the
 * query string and returns an unsent connection, request adds the status check and the XML parse,
 * and list, member, file, zip, load, report and outline build on these in turn. Outlines come from
 * the metadata entry of a file reply, so the outline, watch and hover tests all depend on listing,
 * fetching and unzipping first. The server and its folder are static and shared by every test, so
 * what a load writes stays visible to later tests.
 */
package com.ca.testingtools.protsym;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ca.testingtools.common.HexUtil;
import com.ca.testingtools.common.Statement;
import com.ca.testingtools.common.TTException;
import com.ca.testingtools.common.XMLFile;
import com.ca.testingtools.common.XMLRequest;
import com.ca.testingtools.common.scanCOBOL;
import com.ca.testingtools.core.TreeObject;
import com.ca.testingtools.core.Variable;
import com.ca.testingtools.protsym.ui.lister.cobol.CobolTextHover;
import com.ca.testingtools.protsym.views.list.ProtsymView;
import com.ca.testingtools.protsym.views.list.ProtsymViewLabelProvider;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import mainframe.stub.MainframeStub;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.Region;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The PROTSYM jobs against the stand-in: list the members of a PROTSYM, bring a listing and
 * read its outline, load listings, the name resolution of "add to watch",
 * then their error paths. The stand-in works on a copy of its PROTSYM data, since loading writes.
 */
class ProtsymJobsTest {

	private static final String PROTSYM = "TESTER.PROTSYM";
	private static final String TARGET = "TESTER.LOAD.PROTSYM";
	private static Path data;
	private static MainframeStub stub;

	@BeforeAll
	static void start() throws IOException {
		// Only users.properties and the protsym tree are copied, so the server sees nothing else
		// from the shared data folder.
		data = Files.createTempDirectory("protsym-data");
		// The path is relative to the working directory, so the tests must run from a folder whose
		// sibling is stubs.
		Path source = new File("../stubs/data").toPath();
		Files.copy(source.resolve("users.properties"), data.resolve("users.properties"));
		try (Stream<Path> files = Files.walk(source.resolve("protsym"))) {
			// Files.walk lists a directory before its contents, so each directory is created
			// (Files.copy of a directory makes it empty) before its files are copied in.
			for (Path file : (Iterable<Path>) files::iterator) {
				Files.copy(file, data.resolve(source.relativize(file).toString()));
			}
		}
		// An empty folder named as the load target, inside the copied protsym tree, so that loads
		// have somewhere to write.
		Files.createDirectory(data.resolve("protsym").resolve(TARGET));
		// Port 0 is passed in, and the real port is always read back through getPort when a URL is
		// built.
		stub = new MainframeStub(0, data.toFile());
		stub.start();
	}

	@AfterAll
	static void stop() throws IOException {
		stub.stop();
		try (Stream<Path> files = Files.walk(data)) {
			// Reverse order puts each path after everything below it, so every directory is
			// already empty when File.delete reaches it.
			files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
		}
	}

	/** HTTP status and body of a request made the way ServerConnect makes it (cmnd, user, epassw, parameters). */
	private static HttpURLConnection send(String service, String cmnd, String password, Map<String, Object> map)
			throws IOException {
		// The password is encrypted together with the user id, and only then URL-encoded, as is
		// every parameter name and value.
		StringBuilder query = new StringBuilder("cmnd=").append(cmnd).append("&user=TESTER&epassw=")
				.append(URLEncoder.encode(HexUtil.encryptPassword("TESTER", password), StandardCharsets.UTF_8));
		for (Map.Entry<String, Object> entry : map.entrySet()) {
			query.append('&').append(URLEncoder.encode(entry.getKey(), StandardCharsets.UTF_8)).append('=')
					.append(URLEncoder.encode(String.valueOf(entry.getValue()), StandardCharsets.UTF_8));
		}
		URL url = new URL("http://127.0.0.1:" + stub.getPort() + "/" + service + "?" + query);
		// openConnection sends nothing; the request goes out when the caller first reads the
		// status, a header or the body, so callers can choose which of these to check.
		return (HttpURLConnection) url.openConnection();
	}

	private static XMLRequest request(String service, String cmnd, Map<String, Object> map) throws IOException {
		HttpURLConnection connection = send(service, cmnd, "SECRET", map);
		// A refused request fails on this status check instead of failing later while the XML is
		// parsed.
		assertEquals(200, connection.getResponseCode());
		try (InputStream in = connection.getInputStream()) {
			return new XMLRequest(in);
		}
	}

	/** The members of a PROTSYM as ProtsymListJob reads them. */
	private static List<Member> list(String dsn) throws IOException {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("dsn", dsn);
		XMLRequest xml = request("testingtools/protsym", "list", map);
		assertEquals(0, xml.getErrorLevel(), xml.getErrorMessage());
		List<Member> members = new ArrayList<Member>();
		NodeList nodes = xml.getMembers();
		for (int i = 0; i < nodes.getLength(); i++) {
			members.add(new Member((Element) nodes.item(i)));
		}
		return members;
	}

	private static Member member(String name) throws IOException {
		return member(PROTSYM, name);
	}

	private static Member member(String dsn, String name) throws IOException {
		// The members are listed again on every call, so members added by earlier loads are found;
		// if the name is absent, orElseThrow throws NoSuchElementException.
		return list(dsn).stream().filter(m -> m.getName().equals(name)).findFirst().orElseThrow();
	}

	/** The request ProtsymImportJob makes: cmnd file with every attribute of the member. */
	private static HttpURLConnection file(Member member, String password) throws IOException {
		Map<String, Object> map = new HashMap<String, Object>();
		// Every property of the member becomes a parameter, so attributes changed with
		// setAttribute are sent too.
		member.getProperties().forEach((key, value) -> map.put(key.toString(), value));
		return send("testingtools/protsym", "file", password, map);
	}

	/** The entries of the zip that a file request brings. */
	private static Map<String, byte[]> zip(HttpURLConnection connection) throws IOException {
		Map<String, byte[]> entries = new HashMap<String, byte[]>();
		try (ZipInputStream zip = new ZipInputStream(connection.getInputStream())) {
			for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
				// ZipInputStream reads only to the end of the current entry, so each byte array
				// holds exactly one entry.
				entries.put(entry.getName(), zip.readAllBytes());
			}
		}
		return entries;
	}

	private static XMLRequest load(String listing, String type, String from, String to) throws IOException {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("dsn", TARGET);
		map.put("report", "all");
		map.put("listing", listing);
		map.put("type", type);
		map.put("from", from);
		map.put("to", to);
		return request("testingtools/import", "import", map);
	}

	private static List<String> report(XMLRequest xml) {
		List<String> lines = new ArrayList<String>();
		NodeList nodes = xml.getCommand().getElementsByTagName("Line");
		for (int i = 0; i < nodes.getLength(); i++) {
			lines.add(XMLFile.getStr((Element) nodes.item(i)));
		}
		return lines;
	}

	private static Outline outline(String name, int language) throws IOException {
		byte[] metadata = zip(file(member(name), "SECRET")).get("metadata");
		// The second argument is the name joined with the language number, for example HELLO and
		// 32 give HELLO32.
		return Outline.getInstance(new ByteArrayInputStream(metadata), name + language, language);
	}

	@Test
	void listShowsMemberLanguageDateTimeAndProtsym() throws IOException {
		ProtsymViewLabelProvider labels = new ProtsymViewLabelProvider();
		List<String> rows = new ArrayList<String>();
		for (Member member : list(PROTSYM)) {
			// One row per member, with its name, language, date, time and data set joined by '|'.
			rows.add(String.join("|", labels.getColumnText(member, ProtsymView.Member_NAME),
					labels.getColumnText(member, ProtsymView.Language), labels.getColumnText(member, ProtsymView.Date),
					labels.getColumnText(member, ProtsymView.Time), labels.getColumnText(member, ProtsymView.DSN)));
		}
		assertEquals(List.of("ASMDEMO|Assembler|2024/03/11|12:30:00|TESTER.PROTSYM",
				"HELLO|COBOL|2024/03/11|10:15:42|TESTER.PROTSYM", "PAYROLL|PL/I|2024/03/11|11:02:10|TESTER.PROTSYM"), rows);
	}

	@Test
	void openBringsTheListingZipWhoseMetadataBuildsTheOutline() throws IOException {
		HttpURLConnection connection = file(member("HELLO"), "SECRET");
		assertEquals("attachment; filename=HELLO.iCOB", connection.getHeaderField("Content-Disposition"));
		// The zip bytes are decoded with the platform's default charset.
		String listing = new String(zip(connection).get("listing"));
		assertTrue(listing.contains("000015  001500 PROCEDURE DIVISION."), listing);
		Outline outline = outline("HELLO", 32);
		List<String> top = new ArrayList<String>();
		for (TreeObject node : outline.getTree().getChildren()) {
			top.add(node.getName());
		}
		assertEquals(List.of("DATA DIVISION", "PROCEDURE DIVISION"), top);
		// the listing line of statement 15 (PROCEDURE DIVISION) and back
		assertEquals(17, outline.getLineNumber(15));
		assertEquals(15, outline.getStatementNumber(17));
		// the two WS-COUNT items are qualified by their group
		TreeObject[] counts = outline.getNames().get("WS-COUNT").toArray(new TreeObject[0]);
		assertEquals("WS-COUNT OF WS-COUNTERS", counts[0].getAttribute("name"));
		assertEquals("WS-COUNT OF WS-REPORT", counts[1].getAttribute("name"));
		// an offset inside the code of "ADD 1 TO" (0x1B0..0x1C5) positions at its statement 22
		Statement statement = outline.getStmtTree().hasOffset(0x1C0, null);
		assertEquals(22, statement.getStatement());
	}

	@Test
	void openPliAndAsmListingsBuildTheirOutlines() throws IOException {
		assertEquals("attachment; filename=PAYROLL.iPLI", file(member("PAYROLL"), "SECRET").getHeaderField("Content-Disposition"));
		Outline payroll = outline("PAYROLL", 128);
		TreeObject name = payroll.getQualifiedObjects("EMPLOYEE.EMP_NAME")[0];
		// The qualified name is resolved down the tree: EMP_NAME's parent is the EMPLOYEE
		// structure, and that structure's parent is the PAYROLL procedure.
		assertEquals("EMPLOYEE", ((TreeObject) name.getParent()).getName());
		assertEquals("PAYROLL", ((TreeObject) ((TreeObject) name.getParent()).getParent()).getName());

		assertEquals("attachment; filename=ASMDEMO.iASM", file(member("ASMDEMO"), "SECRET").getHeaderField("Content-Disposition"));
		Outline asmdemo = outline("ASMDEMO", 16);
		assertTrue(asmdemo.getQualifiedObjects("total")[0] instanceof Variable);
		assertEquals(15, asmdemo.getLineNumber(13));
	}

	@Test
	void loadPutsTheListingIntoTheProtsymWithItsReport() throws IOException {
		XMLRequest xml = load("TESTER.LISTINGS", "IBMPDS", "CALC", "");
		assertEquals(0, xml.getErrorLevel(), xml.getErrorMessage());
		List<String> lines = report(xml);
		// Either wording is accepted because the A to D range load also covers CALC, so whichever
		// of the two tests runs second replaces a CALC that is already there.
		assertTrue(lines.get(0).matches("CALC: (LOADED|REPLACED) IN(TO)? TESTER.LOAD.PROTSYM\\(CALC\\), 18 LISTING LINES"), lines.toString());
		// The final report line holds the overall return code of the load.
		assertEquals("LOAD OF TESTER.LISTINGS INTO TESTER.LOAD.PROTSYM ENDED WITH RC=0", lines.get(lines.size() - 1));
		Member calc = member(TARGET, "CALC");
		assertEquals("COBOL", calc.getLanguage());
		assertEquals(TARGET, calc.getDsn());
	}

	@Test
	void addToWatchTakesTheVariableDeclaredInTheSelectedStatement() throws IOException {
		Outline outline = outline("HELLO", 32);
		// "WS-COUNT" alone names two variables; on listing line 16 (statement 14) it is the one of WS-REPORT
		TreeObject[] names = outline.getQualifiedObjects("WS-COUNT");
		assertEquals(2, names.length);
		int statement = outline.getStatementNumber(16);
		List<TreeObject> inStatement = new ArrayList<TreeObject>();
		for (TreeObject name : names) {
			// Only Variable nodes are kept, and only those declared in that very statement.
			if (name instanceof Variable && name.getStatementNumber() == statement) {
				inStatement.add(name);
			}
		}
		assertEquals(1, inStatement.size());
		assertEquals("WS-COUNT OF WS-REPORT", inStatement.get(0).getAttribute("name"));
		// A lower-case name qualified with OF still resolves to exactly one item.
		assertEquals(1, outline.getQualifiedObjects("ws-count of ws-counters").length);
	}

	@Test
	void hoverOnAWordBeforeTheLineEndingPeriodShowsItsDeclaration() throws IOException {
		IDocument document = new Document(new String(zip(file(member("HELLO"), "SECRET")).get("listing")));
		// the hover reads only the viewer's document
		ITextViewer viewer = (ITextViewer) Proxy.newProxyInstance(ITextViewer.class.getClassLoader(),
				new Class<?>[] { ITextViewer.class }, (proxy, method, args) -> document);
		CobolTextHover hover = new CobolTextHover(new scanCOBOL("0603"), outline("HELLO", 32));
		// listing line 18: "MOVE WS-COUNT OF WS-COUNTERS TO WS-COUNT-OUT."
		int offset = document.get().indexOf("WS-COUNT-OUT.", document.get().indexOf("000018  001800")) + 4;
		assertEquals("14 001200 05 WS-COUNT-OUT PIC ZZZ9.", hover.getHoverInfo(viewer, new Region(offset, 0)));
	}

	@Test
	void unknownProtsymAndMissingMemberAreErrors() throws IOException {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("dsn", "TESTER.NOSUCH");
		XMLRequest xml = request("testingtools/protsym", "list", map);
		assertEquals(8, xml.getErrorLevel());
		assertEquals("PROTSYM data set TESTER.NOSUCH not found", xml.getErrorMessage());

		Member missing = member("HELLO");
		// Only the name changes; the other attributes of HELLO are still sent, so the member
		// lookup is the only thing that fails.
		missing.setAttribute("name", "NOSUCH");
		// getInputStream throws for an error status, so reading the body here also checks that the
		// error comes as XML in a normal reply.
		try (InputStream in = file(missing, "SECRET").getInputStream()) {
			xml = new XMLRequest(in);
		}
		assertEquals(8, xml.getErrorLevel());
		assertEquals("Member NOSUCH not found in TESTER.PROTSYM", xml.getErrorMessage());
	}

	@Test
	void wrongPasswordIsRefused() throws IOException {
		// 401: ServerConnect logs the server off and raises a TTSecurityException
		assertEquals(401, file(member("HELLO"), "WRONG").getResponseCode());
	}

	@Test
	void loadOfMissingMembersGivesTheReturnCode() throws IOException {
		XMLRequest single = load("TESTER.LISTINGS", "IBMPDS", "NOSUCH", "");
		// A single named member that is missing gives return code 8.
		assertEquals(8, single.getErrorLevel());
		assertEquals("MEMBER NOSUCH NOT FOUND IN TESTER.LISTINGS", single.getErrorMessage());
		XMLRequest wildcard = load("TESTER.LISTINGS", "IBMPDS", "X*", "");
		// A wildcard that selects nothing gives only a warning, return code 4, and the report
		// still ends with its summary line.
		assertEquals(4, wildcard.getErrorLevel());
		assertEquals(List.of("NO MEMBERS OF TESTER.LISTINGS SELECTED",
				"LOAD OF TESTER.LISTINGS INTO TESTER.LOAD.PROTSYM ENDED WITH RC=4"), report(wildcard));
		XMLRequest dataset = load("TESTER.NOSUCH", "IBMPDS", "CALC", "");
		assertEquals(8, dataset.getErrorLevel());
	}

	@Test
	void loadOfARangeAndOfASequentialListing() throws IOException {
		// The range is given by from and to; a single-member load leaves to empty.
		XMLRequest range = load("TESTER.LISTINGS", "IBMPDS", "A", "D");
		assertEquals(0, range.getErrorLevel(), range.getErrorMessage());
		// A sequential listing is loaded under the member name given in from.
		XMLRequest sequential = load("TESTER.CALC.LISTING", "IBMSEQ", "CALCSEQ", "");
		assertEquals(0, sequential.getErrorLevel(), sequential.getErrorMessage());
		assertEquals("COBOL", member(TARGET, "CALCSEQ").getLanguage());
	}

	@Test
	void metadataWithoutSymbolsIsRejected() {
		// The metadata has a member but no symbol data.
		String metadata = "<request><File cmd=\"file\"><file><member name=\"X\"/></file></File></request>";
		TTException error = assertThrows(TTException.class,
				() -> Outline.getInstance(new ByteArrayInputStream(metadata.getBytes()), "nosymbols", 32));
		assertEquals("Invalid Metadata File", error.getMessage());
	}
}
