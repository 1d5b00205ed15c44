/*
 * Runs the data set jobs end to end against a MainframeStub serving a temporary copy of
 * ../stubs/data, through DataSetJobs loaded inside an OSGi runtime. start() copies the data,
 * starts the stub, installs a bundle built from target/classes plus the DataSetJobs class file,
 * and signs on once. The signed-on server lives in DataSetJobs' static state, so every test shares
 * it. Each job returns reply XML, which reply() parses and the attributes/texts helpers query.
 * Tests also check the stub's files directly through dataSet(). Tests that create data sets each
 * use names of their own, and the settings test puts its values back afterwards.
 */
package com.ca.filemaster;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import javax.xml.parsers.DocumentBuilderFactory;

import mainframe.stub.MainframeStub;

import com.ca.testingtools.test.OsgiRuntime;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The data set jobs of com.ca.filemaster against the stand-in, through the client's
 * server tree model and runners (DataSetJobs, run inside the bundle): mainframe settings, find
 * data sets, DSN lists, members, properties, copy, compare, print,
 * allocate, rename and delete. The stand-in works on a copy of stubs/data, since copy,
 * allocate, rename and delete change its files.
 */
class DataSetJobsTest {

	/**
	 * Temporary root holding the stub data and the bundle directory; stop() deletes all of it.
	 */
	private static Path area;
	/**
	 * The stub's working copy of the data; dataSet() resolves data set files here so a test can
	 * check what a job did on disk.
	 */
	private static Path data;
	private static MainframeStub stub;
	/**
	 * DataSetJobs as loaded by the bundle's class loader, so its static model and server belong to
	 * the bundle's copy of the class, not the test's.
	 */
	private static Class<?> jobs;

	@BeforeAll
	static void start() throws Exception {
		area = Files.createTempDirectory("filemaster");
		data = area.resolve("stub");
		copyTree(new File("../stubs/data").toPath(), data);
		// addServer later gets stub.getPort(), not the 0 given here.
		stub = new MainframeStub(0, data.toFile());
		stub.start();
		BundleContext context = OsgiRuntime.start(area.toFile(), new File("../platform"), testingTools(),
				bundleCopy(area.resolve("com.ca.filemaster")));
		// Only the bundle with the com.ca.filemaster symbolic name is started and asked for the
		// class; if it is missing, jobs stays null and every call fails.
		for (Bundle bundle : context.getBundles()) {
			if ("com.ca.filemaster".equals(bundle.getSymbolicName())) {
				// START_TRANSIENT starts the bundle without recording it for autostart, so nothing
				// persists past this run.
				bundle.start(Bundle.START_TRANSIENT);
				jobs = bundle.loadClass(DataSetJobs.class.getName());
			}
		}
		// the activator signs off the sessions of the (empty) server tree on a thread of its own
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			// Waiting for that thread, at most 10 seconds each, keeps its sign-off work from
			// overlapping the sign-on that addServer does next.
			if (thread.getName().equals("CancelSessions"))
				thread.join(10000);
		}
		// addServer returns the session's uuid attribute; an empty string means the sign-on reply
		// carried none.
		assertFalse(((String) call("addServer", stub.getPort())).isEmpty());
	}

	@AfterAll
	static void stop() throws Exception {
		// stub is still null if start() failed before creating it.
		if (stub != null)
			stub.stop();
		OsgiRuntime.stop();
		try (Stream<Path> files = Files.walk(area)) {
			// Reverse order puts files before their directories, because File.delete cannot remove
			// a directory that is not empty.
			files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
		}
	}

	// ------------------------------------------------------------------ jobs

	@Test
	void mainframeSettingsAreReadAndUpdated() throws Exception {
		// Indexes as DataSetJobs.settings builds them: 0 first job card line, 1 DSN-list PDS, 2
		// confirm deletes, 3 SYSOUT class, 4 change log pattern.
		String[] settings = (String[]) call("settings");
		assertTrue(settings[0].startsWith("//TESTERA JOB"), settings[0]);
		assertEquals("TESTER.FM.DSNLISTS", settings[1]);
		assertEquals("true", settings[2]);

		call("updateSettings", false, "X");
		settings = (String[]) call("settings");
		assertEquals("false", settings[2]);
		assertEquals("X", settings[3]);
		assertEquals("TESTER.FM.DSNLISTS", settings[1]);
		// settings the update does not send are kept
		assertEquals("TESTER.CHANGE.LOG", settings[4]);
		// Puts back confirm deletes true and class A, so other tests see the same settings
		// whichever order they run in.
		call("updateSettings", true, "A");
	}

	@Test
	void dataSetsAreFoundByPattern() throws Exception {
		// containsAll rather than equals, because other tests may have allocated more TESTER data
		// sets by now.
		List<String> names = attributes(reply("findDataSets", "TESTER.**", true), "DataSetInfo", "dsname");
		assertTrue(names.containsAll(Arrays.asList("TESTER.DATA.SEQ", "TESTER.SOURCE.PDS", "TESTER.CUST.KSDS", "TESTER.GDG")),
				names.toString());
		// * stands for one qualifier
		names = attributes(reply("findDataSets", "TESTER.*", true), "DataSetInfo", "dsname");
		assertFalse(names.contains("TESTER.DATA.SEQ"), names.toString());
		assertTrue(names.contains("TESTER.LOAD"), names.toString());
	}

	@Test
	void patternThatMatchesNothingSaysSo() throws Exception {
		// A pattern with no match still gets a reply: no DataSetInfo entries, and a warning
		// message.
		Element none = reply("findDataSets", "NOBODY.**", true);
		assertEquals(0, attributes(none, "DataSetInfo", "dsname").size());
		assertTrue(texts(none, "Message").startsWith("CAWA012W"), texts(none, "Message"));
	}

	@Test
	void dsnListGivesItsDataSets() throws Exception {
		// Compared as an ordered list, so the DSN list's own order must come back unchanged.
		List<String> names = attributes(reply("dsnList", "MYLIST"), "datasetnode", "name");
		assertEquals(Arrays.asList("TESTER.DATA.SEQ", "TESTER.SOURCE.PDS", "TESTER.CUST.KSDS"), names);
	}

	@Test
	void membersAreListedAndFiltered() throws Exception {
		// Member lists come back in the order shown, HELLO before PAYROLL.
		assertEquals(Arrays.asList("HELLO", "PAYROLL"), members("TESTER.SOURCE.PDS", "*"));
		assertEquals(Arrays.asList("PAYROLL"), members("TESTER.SOURCE.PDS", "PAY*"));
		assertEquals(Arrays.asList("PROGA", "PROGB"), members("TESTER.LOAD", "*"));
		// selection criteria members carry their type, which the import wizard lists
		assertEquals(Arrays.asList("S"), attributes(reply("members", "TESTER.FM.SELCRIT", "*"), "MemberInfo", "fmfiletype"));
	}

	@Test
	void membersAreListedWithSelectionCriteria() throws Exception {
		// The criteria hold quotes and an ampersand, which must reach the server intact inside the
		// XML; only the return code is checked.
		Element reply = reply("membersSelected", "TESTER.SOURCE.PDS", "*", "1,3 EQ 'R&D'");
		assertEquals("0", texts(reply, "ReturnCode"), texts(reply, "Message"));
	}

	@Test
	void propertiesOfNonVsamVsamAndGdg() throws Exception {
		// With wildcard false each lookup returns one data set's info, and fileType must differ
		// between a sequential data set, a VSAM cluster and a GDG.
		Element seq = first(reply("findDataSets", "TESTER.DATA.SEQ", false), "GetDSNInfoResponse");
		Element vsam = first(reply("findDataSets", "TESTER.CUST.KSDS", false), "GetDSNInfoResponse");
		Element gdg = first(reply("findDataSets", "TESTER.GDG", false), "GetDSNInfoResponse");
		assertNotNull(seq);
		assertNotNull(vsam);
		assertNotNull(gdg);
		assertFalse(seq.getAttribute("fileType").equals(vsam.getAttribute("fileType")));
		assertFalse(seq.getAttribute("fileType").equals(gdg.getAttribute("fileType")));

		// A missing data set gives an error message rather than an empty reply.
		Element missing = reply("findDataSets", "TESTER.NOT.THERE", false);
		assertTrue(texts(missing, "Message").startsWith("CAWA014E"), texts(missing, "Message"));
	}

	@Test
	void copyPdsSequentialAndVsam() throws Exception {
		Element reply = reply("copy", "TESTER.SOURCE.PDS", "TESTER.SOURCE.BACKUP", new String[] { "PAYROLL" }, "PDS");
		assertEquals("0", texts(reply, "ReturnCode"), texts(reply, "Message"));
		// A member of a PDS is a file inside the data set's directory, so the copy is checked line
		// by line on disk.
		assertEquals(Files.readAllLines(dataSet("TESTER.SOURCE.PDS").resolve("PAYROLL")),
				Files.readAllLines(dataSet("TESTER.SOURCE.BACKUP").resolve("PAYROLL")));

		// The target is allocated first, because a copy to a data set that is not allocated fails
		// (see copyToDataSetThatIsNotAllocatedFails).
		call("allocate", "TESTER.SEQ.COPY", false);
		reply = reply("copy", "TESTER.DATA.SEQ", "TESTER.SEQ.COPY", new String[0], "SEQ");
		assertEquals("0", texts(reply, "ReturnCode"), texts(reply, "Message"));
		assertEquals(Files.readAllLines(dataSet("TESTER.DATA.SEQ")), Files.readAllLines(dataSet("TESTER.SEQ.COPY")));

		call("allocateVsam", "TESTER.KSDS.COPY");
		reply = reply("copy", "TESTER.CUST.KSDS", "TESTER.KSDS.COPY", new String[0], "VSAM");
		assertEquals("0", texts(reply, "ReturnCode"), texts(reply, "Message"));
		assertEquals(Files.readAllLines(dataSet("TESTER.CUST.KSDS")), Files.readAllLines(dataSet("TESTER.KSDS.COPY")));
	}

	@Test
	void copyWithSelectionCriteria() throws Exception {
		call("allocate", "TESTER.SEQ.SELECTED", false);
		Element reply = reply("copySelected", "TESTER.DATA.SEQ", "TESTER.SEQ.SELECTED", "1,3 EQ 'R&D'");
		assertEquals("0", texts(reply, "ReturnCode"), texts(reply, "Message"));
	}

	@Test
	void copyToDataSetThatIsNotAllocatedFails() throws Exception {
		Element reply = reply("copy", "TESTER.DATA.SEQ", "TESTER.NOT.ALLOC", new String[0], "SEQ");
		assertTrue(texts(reply, "Message").startsWith("CAWA014E"), texts(reply, "Message"));
		// The failed copy must not have created the target as a side effect.
		assertFalse(Files.exists(dataSet("TESTER.NOT.ALLOC")));
	}

	@Test
	void compareDataSetsAndLoadModules() throws Exception {
		List<String> lines = texts(reply("compare", "TESTER.DATA.SEQ", "TESTER.DATA.SEQ"));
		// A data set compared with itself must report zero mismatches.
		assertTrue(lines.stream().anyMatch(line -> line.contains("0 mismatch")), lines.toString());
		lines = texts(reply("compare", "TESTER.DATA.SEQ", "TESTER.GDG.G0001V00"));
		// The leading space keeps a count like "10 mismatches" from counting as zero.
		assertFalse(lines.stream().anyMatch(line -> line.contains(" 0 mismatch")), lines.toString());

		// Load modules are only checked to give some report lines.
		lines = texts(reply("compareLoadModules", "TESTER.LOAD", "PROGA", "PROGB"));
		assertFalse(lines.isEmpty());
	}

	@Test
	void printDataSet() throws Exception {
		Element reply = reply("print", "TESTER.DATA.SEQ");
		assertTrue(texts(reply, "Message").contains("TESTER.DATA.SEQ"), texts(reply, "Message"));
	}

	@Test
	void allocateSequentialPdsAndVsam() throws Exception {
		assertEquals("0", texts(reply("allocate", "TESTER.NEW.SEQ", false), "ReturnCode"));
		assertEquals("0", texts(reply("allocate", "TESTER.NEW.PDS", true), "ReturnCode"));
		assertEquals("0", texts(reply("allocateVsam", "TESTER.NEW.KSDS"), "ReturnCode"));
		// A PDS is a directory in the stub's data, which is how the allocation is seen on disk.
		assertTrue(Files.isDirectory(dataSet("TESTER.NEW.PDS")));
		List<String> names = attributes(reply("findDataSets", "TESTER.NEW.**", true), "DataSetInfo", "dsname");
		assertTrue(names.containsAll(Arrays.asList("TESTER.NEW.SEQ", "TESTER.NEW.PDS", "TESTER.NEW.KSDS")), names.toString());
	}

	@Test
	void allocatingAnExistingDataSetIsRefused() throws Exception {
		// Allocating a name that already exists is refused with an error message.
		Element again = reply("allocate", "TESTER.DATA.SEQ", false);
		assertTrue(texts(again, "Message").startsWith("CAWA041E"), texts(again, "Message"));
	}

	@Test
	void renameDataSetAndMember() throws Exception {
		call("allocate", "TESTER.RENAME.OLD", false);
		// Arguments are dsn, type, member, new dsn, new member: a data set rename leaves both
		// members empty.
		assertEquals("0", texts(reply("rename", "TESTER.RENAME.OLD", "NONVSAM", "", "TESTER.RENAME.NEW", ""), "ReturnCode"));
		assertTrue(Files.exists(dataSet("TESTER.RENAME.NEW")));
		assertFalse(Files.exists(dataSet("TESTER.RENAME.OLD")));

		call("allocate", "TESTER.RENAME.PDS", true);
		// The new PDS is empty, so HELLO is copied in to give the member rename something to act
		// on.
		call("copy", "TESTER.SOURCE.PDS", "TESTER.RENAME.PDS", new String[] { "HELLO" }, "PDS");
		assertEquals("0", texts(reply("rename", "TESTER.RENAME.PDS", "PDS", "HELLO", "", "HELLO2"), "ReturnCode"));
		assertEquals(Arrays.asList("HELLO2"), members("TESTER.RENAME.PDS", "*"));
	}

	@Test
	void deleteDataSetAndMember() throws Exception {
		call("allocate", "TESTER.DELETE.ME", false);
		Element reply = reply("delete", "TESTER.DELETE.ME", false);
		// Delete reports its result in the programReturnCode attribute of DSNUtilityResponse, not
		// in a ReturnCode element.
		assertEquals("0", programReturnCode(reply, "DSNUtilityResponse"), texts(reply, "Message"));
		assertFalse(Files.exists(dataSet("TESTER.DELETE.ME")));

		call("allocate", "TESTER.DELETE.PDS", true);
		call("copy", "TESTER.SOURCE.PDS", "TESTER.DELETE.PDS", new String[] { "HELLO" }, "PDS");
		reply = reply("deleteMembers", "TESTER.DELETE.PDS", new String[] { "HELLO" });
		// The delete reply's message is only shown on failure; success is judged by the member
		// list coming back empty.
		assertEquals(new ArrayList<String>(), members("TESTER.DELETE.PDS", "*"), texts(reply, "Message"));
	}

	@Test
	void dataSetWithExpirationDateIsKeptUnlessOverridden() throws Exception {
		Element reply = reply("delete", "TESTER.OLD.EXPDT", false);
		// Without the override the delete must fail, name the expiration date and leave the file
		// in place.
		assertFalse("0".equals(programReturnCode(reply, "DSNUtilityResponse")));
		assertTrue(texts(reply, "Message").contains("expiration"), texts(reply, "Message"));
		assertTrue(Files.exists(dataSet("TESTER.OLD.EXPDT")));

		reply = reply("delete", "TESTER.OLD.EXPDT", true);
		assertEquals("0", programReturnCode(reply, "DSNUtilityResponse"), texts(reply, "Message"));
		assertFalse(Files.exists(dataSet("TESTER.OLD.EXPDT")));
	}

	// ------------------------------------------------------------------ helpers

	private static Object call(String name, Object... args) throws Exception {
		// Calls the named static method of the bundle-loaded DataSetJobs.
		return OsgiRuntime.call(jobs, name, args);
	}

	/** The root element of the reply a job of DataSetJobs gets. */
	private static Element reply(String job, Object... args) throws Exception {
		String xml = (String) call(job, args);
		// A null reply means the runner kept no XML, because DataSetJobs.run returns null then.
		assertNotNull(xml, job + " got no reply");
		// The text is encoded as UTF-8 so the parser reads the same characters whatever the
		// platform charset is.
		return DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
	}

	private static List<String> members(String dsn, String pattern) throws Exception {
		return attributes(reply("members", dsn, pattern), "MemberInfo", "name");
	}

	private static Path dataSet(String name) {
		// Data set files sit under datasets/ of the data copy, each named by its full data set
		// name.
		return data.resolve("datasets").resolve(name);
	}

	private static Element first(Element root, String tag) {
		NodeList nodes = root.getElementsByTagName(tag);
		// Null when the tag is absent, which the callers assert against.
		return nodes.getLength() == 0 ? null : (Element) nodes.item(0);
	}

	/**
	 * getElementsByTagName searches every descendant in document order; a missing attribute yields
	 * "", never null.
	 */
	private static List<String> attributes(Element root, String tag, String attribute) {
		List<String> values = new ArrayList<String>();
		NodeList nodes = root.getElementsByTagName(tag);
		for (int i = 0; i < nodes.getLength(); i++)
			values.add(((Element) nodes.item(i)).getAttribute(attribute));
		return values;
	}

	/**
	 * Joins the trimmed text of every matching element; with no match the result is "", so a
	 * startsWith check fails with that empty text as its message.
	 */
	private static String texts(Element root, String tag) {
		StringBuilder text = new StringBuilder();
		NodeList nodes = root.getElementsByTagName(tag);
		for (int i = 0; i < nodes.getLength(); i++)
			text.append(nodes.item(i).getTextContent().trim());
		return text.toString();
	}

	/** The report lines. */
	private static List<String> texts(Element root) {
		List<String> lines = new ArrayList<String>();
		// Lines are kept untrimmed, so leading spaces such as the one in " 0 mismatch" still
		// count.
		NodeList nodes = root.getElementsByTagName("Line");
		for (int i = 0; i < nodes.getLength(); i++)
			lines.add(nodes.item(i).getTextContent());
		return lines;
	}

	private static String programReturnCode(Element root, String response) {
		Element element = first(root, response);
		// An absent response gives "", so the assertion fails with the message instead of a
		// NullPointerException.
		return element == null ? "" : element.getAttribute("programReturnCode");
	}

	private static void copyTree(Path source, Path target) throws Exception {
		try (Stream<Path> files = Files.walk(source)) {
			for (Path path : (Iterable<Path>) files::iterator) {
				// Going through toString lets the relative path resolve under target even when the
				// two paths come from different file systems; the source root maps to target
				// itself.
				Path to = target.resolve(source.relativize(path).toString());
				if (Files.isDirectory(path))
					Files.createDirectories(to);
				else
					Files.copy(path, to, StandardCopyOption.REPLACE_EXISTING);
			}
		}
	}

	/** The com.ca.testingtools jar of the test class path. */
	private static File testingTools() {
		// surefire.test.class.path is used when set, falling back to java.class.path.
		String classpath = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
		for (String entry : classpath.split(File.pathSeparator)) {
			// The first entry whose file name starts with the prefix wins, whatever version
			// follows it.
			if (new File(entry).getName().startsWith("com.ca.testingtools-"))
				return new File(entry);
		}
		throw new IllegalStateException("com.ca.testingtools is not on the class path");
	}

	/** target/classes with the bundle's manifest, and DataSetJobs. */
	private static File bundleCopy(Path dir) throws Exception {
		// The bundle directory gets the compiled main classes, then the manifest from
		// src/main/bundle, then the single DataSetJobs class file.
		copyTree(new File("target/classes").toPath(), dir);
		Files.createDirectories(dir.resolve("META-INF"));
		Files.copy(new File("src/main/bundle/MANIFEST.MF").toPath(), dir.resolve("META-INF/MANIFEST.MF"),
				StandardCopyOption.REPLACE_EXISTING);
		// For example com.ca.filemaster.DataSetJobs becomes com/ca/filemaster/DataSetJobs.class,
		// the same place under both directories.
		String name = DataSetJobs.class.getName().replace('.', '/') + ".class";
		Files.copy(new File("target/test-classes", name).toPath(), dir.resolve(name), StandardCopyOption.REPLACE_EXISTING);
		return dir.toFile();
	}
}
