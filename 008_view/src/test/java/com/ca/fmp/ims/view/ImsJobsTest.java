/*
 * JUnit 5 tests that start a MainframeStub over a temporary copy of the stub data and boot an OSGi
 * framework with the client bundles found on the class path. ImsJobs is loaded through a test
 * bundle built here, so that it links against those bundles. Each test calls ImsJobs reflectively
 * through call and compares the strings it returns; some tests also read the stub's data file to
 * check what an update wrote. The tests run in @Order sequence and share state: addServer runs in
 * setup, test 3 stores the session that later tests use, and the updates in tests 6 and 7 change
 * the data that later tests see.
 */
package com.ca.fmp.ims.view;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import com.ca.testingtools.test.OsgiRuntime;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.Timeout;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

import mainframe.stub.MainframeStub;

/**
 * The jobs of the IMS database editor against the stand-in: the client bundles run in an
 * Equinox framework (their servers and sessions live in the bundles' preferences and state
 * location); each step goes through the client's requests and SendRequestToMainframe.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
@Timeout(120)
class ImsJobsTest {

	private static MainframeStub stub;
	private static Path data;
	/**
	 * ImsJobs as loaded by the test bundle's class loader. It is a different class from the
	 * ImsJobs this test compiles against, which is why every step goes through reflection.
	 */
	private static Class<?> jobs;
	/**
	 * The UUID from test 3's OPEN; the tests from 4 on pass it as the session.
	 */
	private static String session;

	@BeforeAll
	static void start() throws Exception {
		// Each run works in a fresh temporary directory, and the stub data is copied into it so
		// that updates never change ../stubs/data.
		File area = Files.createTempDirectory("imsjobs").toFile();
		data = new File(area, "data").toPath();
		OsgiRuntime.copy(new File("../stubs/data").toPath(), data);
		// The stub is created with port 0, and its port is read back with getPort.
		stub = new MainframeStub(0, data.toFile());
		stub.start();
		List<File> bundles = new ArrayList<File>();
		// The class path Surefire sets for tests is used when present, otherwise java.class.path.
		String classpath = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
		for (String entry : classpath.split(File.pathSeparator)) {
			String name = new File(entry).getName();
			// Only entries whose file name starts with one of these prefixes become bundles; the
			// trailing dash leaves out names that merely share the start.
			if (name.startsWith("com.ca.testingtools-") || name.startsWith("com.ca.fmp.ims.common-")
					|| name.startsWith("com.ca.fmp.ims.operation-")) {
				bundles.add(new File(entry));
			}
		}
		BundleContext context = OsgiRuntime.start(area, new File("../platform"), bundles.toArray(new File[0]));
		// The manifest requires the bundles ImsJobs imports from, so the class loaded below
		// resolves against the framework's copies.
		Bundle bundle = OsgiRuntime.testBundle(context, new File(area, "imstest"), "Bundle-SymbolicName: ims.test\n"
				+ "Require-Bundle: com.ca.testingtools, com.ca.fmp.ims.common, com.ca.fmp.ims.operation, org.eclipse.core.runtime, org.eclipse.swt, org.eclipse.jface",
				ImsJobs.class);
		jobs = bundle.loadClass(ImsJobs.class.getName());
		// The server has to exist before any test, because every ImsJobs step sends through it.
		call("addServer", stub.getPort());
	}

	@AfterAll
	static void stop() throws Exception {
		// stub is still null if setup failed before the stub was created.
		if (stub != null) {
			stub.stop();
		}
		OsgiRuntime.stop();
	}

	/**
	 * Invokes, as a static call, the first public method with that name; there is no choice among
	 * overloads. For a varargs method, call("locate", s, "00000005", "000500", "E0000001") gives
	 * fixed = 2, and the last two arguments are packed into a String[] of length 2.
	 */
	private static String call(String name, Object... args) throws Exception {
		for (Method method : jobs.getMethods()) {
			if (method.getName().equals(name)) {
				Object[] values = args;
				if (method.isVarArgs()) {
					int fixed = method.getParameterCount() - 1;
					values = new Object[fixed + 1];
					System.arraycopy(args, 0, values, 0, fixed);
					String[] rest = new String[args.length - fixed];
					System.arraycopy(args, fixed, rest, 0, rest.length);
					values[fixed] = rest;
				}
				return (String) method.invoke(null, values);
			}
		}
		// No public method has that name.
		throw new IllegalArgumentException(name);
	}

	/**
	 * Returns the data-file line at the index given by the segid as a number: "00000002" gives
	 * index 2, counted from 0.
	 */
	private String line(String segid) throws Exception {
		return Files.readAllLines(data.resolve("ims/CUSTDB.data")).get(Integer.parseInt(segid));
	}

	@Test
	@Order(1)
	void updatingAServerFetchesItsEnvironmentLibrary() throws Exception {
		assertEquals("IMS.TEST.ENVIRON", call("prefs"));
	}

	@Test
	@Order(2)
	void anArchivedEnvironmentLibraryIsRestoredBeforeItsEnvironmentsCanBeListed() throws Exception {
		assertEquals("ARCIVE", call("validate", "IMS.TEST.ENVIRON"));
		assertTrue(call("members", "IMS.TEST.ENVIRON", "*").contains("FMIM011E"));
		// the restore runs in a session of its own, which it ends: only the transactional one is left
		assertEquals("true * Restore successful * sessions 1", call("restore", "IMS.TEST.ENVIRON"));
		assertEquals("IMS003", call("validate", "IMS.TEST.ENVIRON"));
		assertEquals("IMSBMP:BMP,IMSDLI:DLI", call("members", "IMS.TEST.ENVIRON", "IMS*"));
		assertTrue(call("members", "IMS.TEST.ENVIRON", "X%").contains("FMIM012I"));
	}

	@Test
	@Order(3)
	void openingADatabaseChecksEnvironmentDbdAndPsb() throws Exception {
		// NEXT with only an environment answers with the environment's region type.
		assertEquals("DLI", call("open", "IMSDLI", "", "", "NEXT", "E"));
		assertTrue(call("open", "NOSUCH", "", "", "NEXT", "E").contains("FMIM020E"));
		assertEquals("DYNPCB/A datasets 2", call("open", "IMSDLI", "CUSTDB", "", "DBD", "E"));
		// a BMP region needs a PSB; its PCBs are those for the DBD
		assertTrue(call("open", "IMSBMP", "CUSTDB", "", "DBD", "E").contains("FMIM024E"));
		assertEquals("CUSTPCB/A,CUSTREAD/G,CUSTNAME/A datasets 0", call("open", "IMSBMP", "CUSTDB", "CUSTPSB", "DBD", "E"));
		assertTrue(call("open", "IMSDLI", "NODBD", "", "DBD", "E").contains("FMIM021E"));
		// OPEN comes last, because only it creates the session that the later tests use.
		session = call("open", "IMSDLI", "CUSTDB", "", "OPEN", "E");
		// A UUID in its usual text form is 36 characters long.
		assertEquals(36, session.length());
	}

	@Test
	@Order(4)
	void segmentsAreBrowsedPageBySegmentWithHex() throws Exception {
		assertEquals("00000001 CUSTOMER 000100Ann Baker           Boston\n00000002 ORDER A00000010052Chair     Table",
				call("get", session, "TOP", 0, "UP", 2, "N"));
		assertTrue(call("get", session, "00000002", 1, "DOWN", 1, "N").startsWith("00000003 ORDER A0000002"));
		assertTrue(call("get", session, "BOT", 0, "DOWN", 2, "N").startsWith("00000013 CUSTOMER 000700"));
		// scrolling before the first segment stays at the top; hex lines are the EBCDIC half bytes
		assertTrue(call("get", session, "00000002", 5, "UP", 1, "Y").startsWith("00000001 CUSTOMER 000100Ann Baker           Boston FFFFFF/000100"));
	}

	@Test
	@Order(5)
	void singleRecordFormatListsTheFieldsOfOneSegment() throws Exception {
		assertEquals("0:ORDER=,100:ORDERNO=A0000001,200:QTY=005,300:ITEMCNT=2,401:ITEM(1)=Chair,402:ITEM(2)=Table",
				call("single", session, "00000002"));
	}

	@Test
	@Order(6)
	void anEditedFieldIsKeptAndAWrongOneRefused() throws Exception {
		// The answer is only used when the server asks, and a QTY change of the same length does
		// not make it ask.
		assertEquals("0/0", call("updateField", session, "00000002", 200L, "012", "G"));
		assertTrue(line("00000002").startsWith("ORDER|A0000001012"), line("00000002"));
		assertEquals("0/8 FMIM073E Invalid value for QTY error:QTY", call("updateField", session, "00000002", 200L, "1x2", "G"));
		assertTrue(call("updateSegment", session, "00000001", "000199Ann Baker").contains("FMIM071E"));
		assertTrue(call("updateSegment", session, "00000001", "000100Ann Barker          Boston        ").startsWith("0/0"));
		assertEquals("CUSTOMER|000100Ann Barker          Boston        ", line("00000001"));
	}

	@Test
	@Order(7)
	void aChangedOccursCountAsksBeforeTheSegmentLengthChanges() throws Exception {
		// With answer C the occurs count stays 1; with G it becomes 2 and the line grows by one
		// 10-character ITEM, from "Lamp      " to "Lamp" plus 16 spaces.
		assertTrue(call("updateField", session, "00000003", 300L, "2", "C").startsWith("question cancelOnly=N; 0/4"));
		assertEquals("ORDER|A00000020121Lamp      ", line("00000003"));
		assertTrue(call("updateField", session, "00000003", 300L, "2", "G").startsWith("question cancelOnly=N; 0/0"));
		assertEquals("ORDER|A00000020122Lamp                ", line("00000003"));
		// For a count of 9 the question allows only cancelling.
		assertTrue(call("updateField", session, "00000003", 300L, "9", "C").startsWith("question cancelOnly=Y"));
	}

	@Test
	@Order(8)
	void theConcatenatedKeyShowsTypedValuesPaddedAndInHex() throws Exception {
		assertEquals("0/0 CUSTOMER=000200,ORDER=B0000001", call("showKey", session, "00000005", "N"));
		assertEquals("0/0 CUSTOMER=0005  /FFFF44000500", call("showKey", session, "00000001", "Y", "0005"));
		assertTrue(call("showKey", session, "00000001", "N", "00050000").contains("FMIM050E"));
	}

	@Test
	@Order(9)
	void locateGoesToTheFirstSegmentAtOrAfterTheKey() throws Exception {
		// The page is moved back to the top before the locates.
		call("get", session, "TOP", 0, "UP", 1, "N");
		assertEquals("0/0\n00000010 ORDER E00000010102Bed       Rug", call("locate", session, "00000005", "000500", "E0000001"));
		// a key between two segments goes to the next one, under another parent if need be
		assertEquals("0/0\n00000010 ORDER E00000010102Bed       Rug", call("locate", session, "00000005", "000450", "A0000000"));
		assertTrue(call("locate", session, "00000005", "000500", "E0000001X").startsWith("8/0 FMIM050E"));
		assertTrue(call("locate", session, "00000001", "999999").startsWith("0/4 FMIM051I"));
		// with hex on, characters typed over the shown key are kept though its hex lines still show the old key
		assertEquals("0/0\n00000010 ORDER E00000010102Bed       Rug", call("locateHex", session, "00000005", "000500", "E0000001"));
	}

	@Test
	@Order(10)
	void findMovesFromTheCursorToTheNextOrPreviousValue() throws Exception {
		// "@33" is the cursor position of the match in the segment's data.
		assertEquals("1 00000005 ORDER B00000010013Desk      Shelf     Stool @33", call("find", session, "Stool", "TOP", 0, "DOWN"));
		assertEquals("1 00000010 ORDER E00000010102Bed       Rug @14", call("find", session, "ed", "00000005", 32, "DOWN"));
		assertTrue(call("find", session, "Stool", "00000005", 32, "UP").startsWith("0/4 FMIM061I"));
	}

	@Test
	@Order(11)
	void aKeyValueChangedTwiceWithHexOnKeepsTheLastOneTyped() throws Exception {
		// CUSTOMER 000500 typed over with 000200, shown with its hex lines, then with 000400
		assertEquals("0/0\n00000007 CUSTOMER 000400Gus Hansen          Houston",
				call("retypeHex", session, "00000009", "000200", "000400"));
	}

	@Test
	@Order(12)
	void aServerRemovedBesideAnotherIsTakenOutOfTheViewsThatListen() throws Exception {
		// One server is left after the removal, and the listener heard one event with a null new
		// value.
		assertEquals("1 [FileMasterServer null]", call("removeServer", stub.getPort()));
	}
}
