/*
 * Runs the selection criteria jobs against a MainframeStub started on copied data, by calling
 * SelectionCheck inside an OSGi runtime that holds the client bundle and a test bundle built
 * around that class. The @BeforeAll method copies the user file, three libraries and the customer
 * data set into a temporary directory, starts the stub and the runtime, and signs on once. Every
 * test reuses that connection and the same copied data, so members saved by one test stay in the
 * libraries for the rest. Each job result comes back as a string or a list whose first entry is
 * the return code: 0 passes, 4 asks for confirmation, 8 and 16 report errors.
 */
package com.ca.filemaster.selection;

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
 * The selection criteria job against the stand-in, through the client's runners in their
 * bundle: validate conditions against a layout (selcrit), save them as a member (putsel), read a member
 * back for update (impsc); values that do not suit their field's type are refused; the editor opened
 * with criteria (strte) shows only the records that meet them. The stand-in works on a copy
 * of the layout and selection libraries, since saving writes them.
 */
class SelectionJobsTest {

	/**
	 * These names are used twice: as directory or file names under datasets/ in the stub's data,
	 * and as the arguments of the check's jobs.
	 */
	private static final String COPYLIB = "TESTER.FM.COPYLIB";
	private static final String SELLIB = "TESTER.FM.SELCRIT";
	private static final String CRLLIB = "TESTER.FM.CRL";
	private static final String CUSTOMERS = "TESTER.EDITOR.CUSTOMER";
	/**
	 * The temporary root of the stub data and the OSGi areas, which stop() deletes as a whole.
	 */
	private static Path data;
	private static MainframeStub stub;
	/**
	 * Loaded through the test bundle's class loader so that its calls resolve against the client
	 * bundle's packages.
	 */
	private static Class<?> check;

	@BeforeAll
	static void start() throws Exception {
		data = Files.createTempDirectory("selection-data");
		// Relative to the working directory, so the tests must run from the module directory.
		Path source = new File("../stubs/data").toPath();
		Files.copy(source.resolve("users.properties"), data.resolve("users.properties"));
		// Files.copy does not copy a directory's contents, so each library directory is created
		// and then filled member by member.
		for (String library : new String[] { COPYLIB, SELLIB, CRLLIB }) {
			Files.createDirectories(data.resolve("datasets").resolve(library));
			try (Stream<Path> members = Files.list(source.resolve("datasets").resolve(library))) {
				// Casting the method reference to Iterable lets a for-each loop walk the stream,
				// which try-with-resources closes afterwards.
				for (Path member : (Iterable<Path>) members::iterator) {
					Files.copy(member, data.resolve("datasets").resolve(library).resolve(member.getFileName()));
				}
			}
		}
		// The customer data set is a single file, so it is copied whole.
		Files.copy(source.resolve("datasets").resolve(CUSTOMERS), data.resolve("datasets").resolve(CUSTOMERS));
		// Port 0 lets the stub choose a free port, which getPort() reads back when connecting.
		stub = new MainframeStub(0, data.toFile());
		stub.start();
		BundleContext context = OsgiRuntime.start(data.resolve("osgi").toFile(), new File("../platform"),
				OsgiRuntime.classPathJar("com.ca.testingtools"), OsgiRuntime.classPathJar("com.ca.filemaster"));
		// START_TRANSIENT starts the client bundle for this run only.
		OsgiRuntime.bundle(context, "com.ca.filemaster").start(Bundle.START_TRANSIENT);
		// The manifest's Require-Bundle and Import-Package list the bundles and packages
		// SelectionCheck needs inside the runtime.
		Bundle bundle = OsgiRuntime.testBundle(context, data.resolve("check").toFile(),
				"Bundle-SymbolicName: com.ca.filemaster.selection.check\nRequire-Bundle: org.eclipse.core.runtime, org.eclipse.ui,"
						+ " com.ca.testingtools, com.ca.filemaster\nImport-Package: org.w3c.dom",
				SelectionCheck.class);
		check = bundle.loadClass(SelectionCheck.class.getName());
		call("connect", "127.0.0.1", stub.getPort());
	}

	@AfterAll
	static void stop() throws Exception {
		// Null when start() failed before the stub was created.
		if (stub != null) {
			stub.stop();
		}
		OsgiRuntime.stop();
		// Reverse order puts children before their parents, so each directory is empty by the time
		// it is deleted.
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

	// ------------------------------------------------------------------ jobs

	@Test
	void createValidateSaveAndReadBackAMember() throws Exception {
		// the connector ends a line, as the layout grid (SelWithLayoutPage) writes it
		List<String> valid = lines("validate", COPYLIB, "CUSTOMER", "CUST-STATUS = C'A' or\r\ncust-balance >= 12.5 AND\r\nCUST-CITY CO 'BOS'");
		// Validation rewrites each line: = becomes EQ, >= becomes GE, C'A' becomes 'A', field
		// names and connectors are upper-cased. The result starts with the return code, a header,
		// an empty description and the LAYOUT line.
		assertEquals(List.of("0", "*** SELECTION CRITERIA ***", "\"\"", "LAYOUT TESTER.FM.COPYLIB(CUSTOMER)", "CUST-STATUS EQ 'A' OR",
				"CUST-BALANCE GE 12.5 AND", "CUST-CITY CO 'BOS'"), valid);
		// save gets only the library, member, description and overwrite flag, and the member read
		// back holds the criteria of the validate call above.
		assertEquals("0", call("save", SELLIB, "NEWSEL", "Active or > 12.50 & Boston", false));
		// A read returns the description, then the layout, then the condition lines, with no
		// return code.
		assertEquals(List.of("Active or > 12.50 & Boston", "TESTER.FM.COPYLIB(CUSTOMER)", "CUST-STATUS EQ 'A' OR", "CUST-BALANCE GE 12.5 AND",
				"CUST-CITY CO 'BOS'"), lines("read", SELLIB, "NEWSEL"));
	}

	@Test
	void updateAnExistingMemberOnlyWhenTheOverwriteIsConfirmed() throws Exception {
		List<String> member = lines("read", SELLIB, "ACTIVE");
		assertEquals(List.of("Active customers with a balance over 1000", "TESTER.FM.COPYLIB(CUSTOMER)", "CUST-STATUS EQ 'A' AND",
				"CUST-BALANCE GT 1000"), member);
		assertEquals("0", lines("validate", COPYLIB, "CUSTOMER", "CUST-STATUS EQ 'I'").get(0));
		// Without overwrite, saving over an existing member returns 4 with CAWA695I, and the next
		// read shows the member unchanged.
		String asked = (String) call("save", SELLIB, "ACTIVE", "Inactive customers", false);
		assertTrue(asked.startsWith("4 CAWA695I"), asked);
		assertEquals("CUST-STATUS EQ 'A' AND", lines("read", SELLIB, "ACTIVE").get(2));
		assertEquals("0", call("save", SELLIB, "ACTIVE", "Inactive customers", true));
		assertEquals(List.of("Inactive customers", "TESTER.FM.COPYLIB(CUSTOMER)", "CUST-STATUS EQ 'I'"), lines("read", SELLIB, "ACTIVE"));
	}

	/**
	 * Only records 1, 4, 9 and 10 have status A and a balance over 1000. The FIELDS line lists the
	 * layout's fields, including FILLER.
	 */
	@Test
	void theEditorShowsOnlyTheRecordsThatMeetTheCriteria() throws Exception {
		// CUST-BALANCE is PIC 9(7)V99: 000009950 is 99.50, 000120044 is 1200.44
		assertEquals(List.of("1", "4", "9", "10", "FIELDS CUST-ID CUST-NAME CUST-CITY CUST-BALANCE CUST-STATUS FILLER"),
				lines("edit", CUSTOMERS, COPYLIB, "CUSTOMER", "CUST-STATUS EQ 'A' AND\r\nCUST-BALANCE GT 1000"));
	}

	/**
	 * The custom layout CUSTCRL yields the same records, but FILLER is missing from its FIELDS
	 * line.
	 */
	@Test
	void aCustomLayoutIsTheEditorsLayoutWithoutItsExcludedFields() throws Exception {
		// lines typed in the box end in LF alone (GTK), so they come as one criteria line
		assertEquals(List.of("1", "4", "9", "10", "FIELDS CUST-ID CUST-NAME CUST-CITY CUST-BALANCE CUST-STATUS"),
				lines("edit", CUSTOMERS, CRLLIB, "CUSTCRL", "CUST-STATUS EQ 'A' AND\nCUST-BALANCE GT 1000"));
		// validation takes the same layout
		assertEquals("0", lines("validate", CRLLIB, "CUSTCRL", "CUST-STATUS EQ 'A'").get(0));
	}

	// ------------------------------------------------------------------ rules and error paths

	@Test
	void aValueThatDoesNotSuitItsFieldIsRefused() throws Exception {
		// Each of the five lines breaks a different rule, and every error names its line number.
		List<String> refused = lines("validate", COPYLIB, "CUSTOMER",
				"CUST-BALANCE EQ 'ABC' AND\r\nCUST-NAME EQ SMITH AND\r\nCUST-BALANCE GT 12345678 AND\r\nCUST-BALANCE GT 1.234 AND\r\nCUST-ID EQ -5");
		assertEquals("16", refused.get(0));
		assertTrue(refused.get(1).contains("Line 1: compare value of incompatible type: CUST-BALANCE is numeric"), refused.get(1));
		assertTrue(refused.get(2).contains("Line 2: character values must be within quotes"), refused.get(2));
		// 12345678 has eight integer digits, one more than PIC 9(7)V99 allows.
		assertTrue(refused.get(3).contains("Line 3: compare value 12345678 has incorrect format for CUST-BALANCE (7.2 digits)"),
				refused.get(3));
		assertTrue(refused.get(4).contains("Line 4: compare value 1.234 has incorrect format"), refused.get(4));
		// With five typed lines at the end of the result, size() - 4 picks out the second of them.
		assertTrue(refused.get(5).contains("Line 5: compare value -5 is negative and CUST-ID is unsigned"), refused.get(5));
		// the lines come back as typed, so that the wizard may still save them when asked to
		assertEquals("CUST-NAME EQ SMITH AND", refused.get(refused.size() - 4));
		// packed and hexadecimal literals are taken where they fit
		assertEquals("0", lines("validate", COPYLIB, "CUSTOMER", "CUST-BALANCE GT P'100' AND\r\nCUST-STATUS NE X'C1'").get(0));
	}

	@Test
	void fieldsMustBeInTheLayoutOrGivenByPosition() throws Exception {
		List<String> unknown = lines("validate", COPYLIB, "CUSTOMER", "CUST-AGE GT 30");
		assertEquals("16", unknown.get(0));
		assertTrue(unknown.get(1).contains("field CUST-AGE is not in the layout"), unknown.get(1));
		// Without a layout, a field named by name is refused, while a field given by position, as
		// 51,1, is accepted.
		List<String> noLayout = lines("validate", "", "", "CUST-ID EQ 1\r\n51,1 EQ 'A'");
		assertEquals("16", noLayout.get(0));
		assertTrue(noLayout.get(1).contains("Line 1: field CUST-ID needs a layout"), noLayout.get(1));
		List<String> byPosition = lines("validate", "", "", "51,1 EQ 'A'");
		// With no layout, the result has no LAYOUT line.
		assertEquals(List.of("0", "*** SELECTION CRITERIA ***", "\"\"", "51,1 EQ 'A'"), byPosition);
		List<String> empty = lines("validate", COPYLIB, "CUSTOMER", "");
		assertEquals("16", empty.get(0));
		assertTrue(empty.get(1).contains("empty"), empty.get(1));
	}

	@Test
	void membersThatAreNoSelectionCriteriaOrCannotBeWrittenAreReported() throws Exception {
		// A custom layout member read as selection criteria returns 8.
		String notSelection = lines("read", CRLLIB, "CUSTCRL").get(0);
		assertTrue(notSelection.startsWith("8 ") && notSelection.contains("is not a selection criteria member"), notSelection);
		assertTrue(lines("read", SELLIB, "NOSUCH").get(0).contains("NOSUCH not found"));
		// This validate supplies the criteria for the save to a missing data set below.
		assertEquals("0", lines("validate", COPYLIB, "CUSTOMER", "CUST-ID EQ 1").get(0));
		String noDataSet = (String) call("save", "TESTER.NO.SUCH", "SEL1", "x", false);
		assertTrue(noDataSet.startsWith("16 CAWA679E"), noDataSet);
		// The failed save creates no directory for the missing data set.
		assertFalse(data.resolve("datasets").resolve("TESTER.NO.SUCH").toFile().exists());
	}
}
