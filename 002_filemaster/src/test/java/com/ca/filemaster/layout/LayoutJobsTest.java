/*
 * Runs the filemaster layout jobs end to end against a MainframeStub. start copies
 * users.properties and the copybook and CRL library members into a temporary directory, serves
 * that directory from the stub, boots an OSGi runtime with a test bundle holding LayoutCheck, and
 * connects LayoutCheck to the stub's port. Each test calls LayoutCheck's static methods by name
 * through call, then picks apart the space-separated result lines with lines and line. All tests
 * share one stub and one data copy, so members saved by one test stay for the rest; each test
 * saves under its own member name.
 */
package com.ca.filemaster.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import mainframe.stub.MainframeStub;

import com.ca.testingtools.test.OsgiRuntime;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

/**
 * The record layout jobs against the stand-in, through the client's runners in
 * their bundle: list the layout members of a copybook library and view a layout's fields (wcmem, vlay);
 * read a custom record layout (implay), change its fields and conditions and save it as another member
 * (putsel). The stand-in works on a copy of the layout and CRL libraries, since saving writes them.
 */
class LayoutJobsTest {

	/**
	 * Library names double as directory names under datasets in the copied data, which the last
	 * test reads directly.
	 */
	private static final String COPYLIB = "TESTER.FM.COPYLIB";
	private static final String CRLLIB = "TESTER.FM.CRL";
	private static Path data;
	private static MainframeStub stub;
	/**
	 * LayoutCheck as loaded by the test bundle's class loader, so its calls resolve against the
	 * bundles rather than the test class path.
	 */
	private static Class<?> check;

	@BeforeAll
	static void start() throws Exception {
		data = Files.createTempDirectory("layout-data");
		// A relative path, resolved against the working directory, so the test must run from the
		// module directory.
		Path source = new File("../stubs/data").toPath();
		Files.copy(source.resolve("users.properties"), data.resolve("users.properties"));
		for (String library : new String[] { COPYLIB, CRLLIB }) {
			Files.createDirectories(data.resolve("datasets").resolve(library));
			try (Stream<Path> members = Files.list(source.resolve("datasets").resolve(library))) {
				for (Path member : (Iterable<Path>) members::iterator) {
					Files.copy(member, data.resolve("datasets").resolve(library).resolve(member.getFileName()));
				}
			}
		}
		// The stub is given port 0, and the port it reports through getPort is what connect
		// receives below.
		stub = new MainframeStub(0, data.toFile());
		stub.start();
		BundleContext context = OsgiRuntime.start(data.resolve("osgi").toFile(), new File("../platform"),
				OsgiRuntime.classPathJar("com.ca.testingtools"), OsgiRuntime.classPathJar("com.ca.filemaster"),
				OsgiRuntime.bundleCopy(data.toFile(), "com.ca.filemaster.layout").toFile());
		// START_TRANSIENT starts the bundle without recording it for autostart in the runtime's
		// persistent state.
		OsgiRuntime.bundle(context, "com.ca.filemaster").start(Bundle.START_TRANSIENT);
		// The generated manifest requires every bundle LayoutCheck uses and imports the XML parser
		// packages.
		Bundle bundle = OsgiRuntime.testBundle(context, data.resolve("check").toFile(),
				"Bundle-SymbolicName: com.ca.filemaster.layout.check\nRequire-Bundle: org.eclipse.core.runtime, org.eclipse.ui,"
						+ " com.ca.testingtools, com.ca.filemaster, com.ca.filemaster.layout\nImport-Package: org.w3c.dom, javax.xml.parsers",
				LayoutCheck.class);
		check = bundle.loadClass(LayoutCheck.class.getName());
		call("connect", "127.0.0.1", stub.getPort());
	}

	@AfterAll
	static void stop() throws Exception {
		// stub is null when start failed before creating it, and stop still has to shut the
		// runtime and delete the data.
		if (stub != null) {
			stub.stop();
		}
		OsgiRuntime.stop();
		// Sorting paths in reverse order puts each child before its parent, so every directory is
		// empty when File.delete reaches it.
		try (Stream<Path> files = Files.walk(data)) {
			files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
		}
	}

	private static Object call(String name, Object... args) throws Exception {
		return OsgiRuntime.call(check, name, args);
	}

	@SuppressWarnings("unchecked")
	private static List<String> lines(String name, Object... args) throws Exception {
		return (List<String>) call(name, args);
	}

	private static String line(List<String> lines, String name) {
		for (String line : lines) {
			// Field lines begin with the level, so the name is token 1; CRL field lines begin with
			// the name, so it is token 0. For example, "05 OH-TOTAL ..." matches OH-TOTAL through
			// token 1. The first matching line wins.
			if (line.split(" ")[1].equals(name) || line.split(" ")[0].equals(name)) {
				return line;
			}
		}
		throw new AssertionError("no line for " + name + " in " + lines);
	}

	// ------------------------------------------------------------------ jobs

	@Test
	void listLayoutMembersAndViewTheFieldsOfALayout() throws Exception {
		assertEquals(List.of("CUSTOMER", "ORDERS"), lines("members", COPYLIB));
		// The third argument picks one 01 record by name (null for all of them), and the fourth
		// keeps only 01 levels, as the next test shows.
		List<String> fields = lines("fields", COPYLIB, "ORDERS", null, false);
		// level name position length format signed digits redefines, as the Layout view and wizards read them
		assertEquals("01 ORDER-HEADER 1 80 - N 0.0 -", line(fields, "ORDER-HEADER"));
		assertEquals("10 OH-MONTH 14 2 N N 2.0 -", line(fields, "OH-MONTH"));
		// a REDEFINES overlays the field it names; COMP-3 and COMP fields take their storage length
		assertEquals("05 OH-DATE-X 10 8 C N 0.0 REDEFINES OH-DATE", line(fields, "OH-DATE-X"));
		// Packed decimal with 9 integer and 2 decimal digits: 11 digits plus the sign nibble is 12
		// nibbles, which is 6 bytes.
		assertEquals("05 OH-TOTAL 18 6 P Y 9.2 -", line(fields, "OH-TOTAL"));
		// A 4-digit binary field takes 2 bytes.
		assertEquals("05 OH-ITEMS 24 2 B Y 4.0 -", line(fields, "OH-ITEMS"));
		// each 01 level starts at position 1; an OCCURS group spans its occurrences
		assertEquals("01 ORDER-ITEM 1 48 - N 0.0 -", line(fields, "ORDER-ITEM"));
		// 5 packed digits plus the sign make 6 nibbles, which is 3 bytes.
		assertEquals("10 OI-QUANTITY 20 3 P Y 5.0 -", line(fields, "OI-QUANTITY"));
	}

	@Test
	void oneRecordOrOnlyThe01LevelsOfALayout() throws Exception {
		List<String> record = lines("fields", COPYLIB, "ORDERS", "ORDER-ITEM", false);
		// The ORDER-ITEM record's lines, counting its own 01 line.
		assertEquals(6, record.size());
		assertTrue(record.get(0).startsWith("01 ORDER-ITEM "));
		List<String> tops = lines("fields", COPYLIB, "ORDERS", null, true);
		// ORDERS has two 01 levels, listed in copybook order.
		assertEquals(2, tops.size());
		assertTrue(tops.get(1).startsWith("01 ORDER-ITEM "));
	}

	@Test
	void updateACustomLayoutAndSaveItAsAnotherMember() throws Exception {
		List<String> crl = lines("crl", CRLLIB, "CUSTCRL");
		assertEquals("Active customers 0", crl.get(0));
		assertEquals("LAYOUT TESTER.FM.COPYLIB(CUSTOMER) CUSTOMER-RECORD true", crl.get(1));
		assertEquals("CUST-STATUS true 0 1 C'A'", line(crl, "CUST-STATUS"));
		assertEquals("FILLER false 0 0 -", line(crl, "FILLER"));

		// Results begin with a return code: "0" on success and "8" on the refusals below.
		assertEquals("0", ((String) call("updateAndSaveAs", CRLLIB, "CUSTCRL", "CUSTCRL2")).split(" ")[0]);
		List<String> copy = lines("crl", CRLLIB, "CUSTCRL2");
		assertEquals("Active or rich customers 4", copy.get(0));
		assertEquals("CUST-CITY false 0 0 -", line(copy, "CUST-CITY"));
		assertEquals("CUST-BALANCE true 1 3 1000", line(copy, "CUST-BALANCE"));
		assertEquals("CUST-STATUS true 0 1 C'A'", line(copy, "CUST-STATUS"));
		// the original member is unchanged
		assertEquals("CUST-CITY true 0 0 -", line(lines("crl", CRLLIB, "CUSTCRL"), "CUST-CITY"));
	}

	@Test
	void aCustomLayoutOfTwoLayoutsKeepsItsDefaultLayout() throws Exception {
		String saved = (String) call("create", CRLLIB, "ORDERCRL", COPYLIB, "ORDERS", new String[] { "ORDER-HEADER", "ORDER-ITEM" }, 1);
		assertEquals("0", saved.split(" ")[0], saved);
		List<String> crl = lines("crl", CRLLIB, "ORDERCRL");
		assertTrue(crl.contains("LAYOUT TESTER.FM.COPYLIB(ORDERS) ORDER-HEADER false"), crl.toString());
		assertTrue(crl.contains("LAYOUT TESTER.FM.COPYLIB(ORDERS) ORDER-ITEM true"), crl.toString());
		// the fields come back from the copybook, under the layout of their 01 level
		assertEquals("OI-QUANTITY true 0 0 -", crl.get(crl.size() - 1));
	}

	/** Without a custom layout to save, OK fails the Finish (the dialog stays open) instead of throwing. */
	@Test
	void saveAsOpenedWithTheServerAloneHasNoLayoutToSave() throws Exception {
		assertEquals("true false", call("saveAsWithTheServerAlone", CRLLIB, "NEWCRL"));
	}

	// ------------------------------------------------------------------ error paths

	@Test
	void aMemberThatIsNoCopybookOrIsMissingIsReported() throws Exception {
		// CUSTCRL holds a custom layout, not COBOL source, so reading its fields fails with return
		// code 8.
		String notLayout = lines("fields", CRLLIB, "CUSTCRL", null, false).get(0);
		assertTrue(notLayout.startsWith("8 ") && notLayout.contains("no COBOL data description"), notLayout);
		assertTrue(lines("fields", COPYLIB, "NOSUCH", null, false).get(0).contains("NOSUCH not found"));
		assertTrue(lines("fields", COPYLIB, "ORDERS", "NO-RECORD", false).get(0).contains("Level 01 NO-RECORD not found"));
	}

	@Test
	void anExistingCustomLayoutIsReplacedOnlyWhenAskedTo() throws Exception {
		// The replace flag is false, yet saving to a new member succeeds.
		assertEquals("0", ((String) call("save", CRLLIB, "CUSTCRL", "CUSTCRL3", "Copy", false)).split(" ")[0]);
		String refused = (String) call("save", CRLLIB, "CUSTCRL3", "CUSTCRL3", "Replaced", false);
		assertTrue(refused.startsWith("8 ") && refused.contains("already exists"), refused);
		// The refused save left the member's description as it was.
		assertEquals("Copy 0", lines("crl", CRLLIB, "CUSTCRL3").get(0));
		assertEquals("0", ((String) call("save", CRLLIB, "CUSTCRL3", "CUSTCRL3", "Replaced", true)).split(" ")[0]);
		assertEquals("Replaced 0", lines("crl", CRLLIB, "CUSTCRL3").get(0));
	}

	@Test
	void aCustomLayoutNamingAMissingLayoutIsNotSaved() throws Exception {
		String refused = (String) call("create", CRLLIB, "BADCRL", COPYLIB, "NOSUCH", new String[] { "SOME-RECORD" }, -1);
		assertTrue(refused.startsWith("8 ") && refused.contains("not found"), refused);
		// The stub keeps members as files, so a member that was never saved has no file.
		assertFalse(data.resolve("datasets").resolve(CRLLIB).resolve("BADCRL").toFile().exists());
	}
}
