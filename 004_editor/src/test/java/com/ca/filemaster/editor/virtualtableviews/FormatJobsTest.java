package com.ca.filemaster.editor.virtualtableviews;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ca.filemaster.common.FileMasterRecordField;
import com.ca.testingtools.test.OsgiRuntime;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import mainframe.stub.MainframeStub;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Hex in single-record format: the Hex column shows each field's hex value, joined from
 * the two hex rows of the reply (HexData1 the high digit of each byte, HexData2 the low one).
 * Single-record format in the running workbench, and the column widths after a maximize and a
 * restore: the bundle runs from a copy of target/classes with its manifest and the test's
 * SingleRecordCheck, against the stand-in.
 */
class FormatJobsTest {

	/**
	 * SingleRecordCheck as loaded inside the workbench's bundle. The tests read its results from
	 * it by name after runWorkbench has returned.
	 */
	private static Class<?> check;

	@Test
	void hexValueOfAFieldJoinsBothHexRows() {
		// CUST-ID "100001" in EBCDIC, as the stand-in answers getre hex=Y in single-record format
		FileMasterRecordField field = new FileMasterRecordField();
		field.setHexData1("FFFFFF");
		field.setHexData2("100001");
		// Bytes pair up position by position. High digit F from HexData1 and low digit 1 from
		// HexData2 give F1, then F and 0 give F0, and so on to the last F1.
		assertEquals("F1F0F0F0F0F1", SingleRecordFormatMode.getHexValue(field));
	}

	/**
	 * Character and then Single Record Format again leave the workbench running (GTK crashed it while
	 * the columns were made again from within its layout), and in a view made narrower the values can
	 * be read.
	 */
	@Test
	void singleRecordValuesCanBeReadAfterSwitchingFormatAndNarrowing() throws Exception {
		assertEquals("ANDERSON, JOHN", OsgiRuntime.call(check, "result", "narrow"));
	}

	/** The Format column that GTK stretched while Value had no width was kept at that width. */
	@Test
	void singleRecordValuesCanBeReadAfterAMaximizeAndARestore() throws Exception {
		// the restored view is narrow: the Value column shows the start of CUST-NAME
		String shown = (String) OsgiRuntime.call(check, "result", "single");
		assertTrue(!shown.isEmpty() && "ANDERSON, JOHN".startsWith(shown), shown);
	}

	/** The last column that GTK stretched in the maximized view was kept at that width. */
	@Test
	void everyFieldCanBeReachedInMultiRecordFormatAfterAMaximizeAndARestore() throws Exception {
		assertEquals("CUST-BALANCE CUST-CITY CUST-ID CUST-NAME CUST-STATUS FILLER", OsgiRuntime.call(check, "result", "multi"));
	}

	/** Runs the workbench once for the tests above (SingleRecordCheck.run). */
	@BeforeAll
	static void runWorkbench() throws Exception {
		File area = Files.createTempDirectory("singlerecord").toFile();
		Path data = new File(area, "stubdata").toPath();
		Path source = new File("../stubs/data").toPath();
		// Files.copy creates no parent directories, so the COPYLIB folder must exist before
		// CUSTREC is copied in.
		Files.createDirectories(data.resolve("datasets/TESTER.EDITOR.COPYLIB"));
		for (String name : new String[] { "users.properties", "datasets/TESTER.EDITOR.CUSTOMER", "datasets/TESTER.EDITOR.COPYLIB/CUSTREC" }) {
			Files.copy(source.resolve(name), data.resolve(name));
		}
		// The check is given the port from stub.getPort(), not the 0 passed here.
		MainframeStub stub = new MainframeStub(0, data.toFile());
		stub.start();
		Path bundle = OsgiRuntime.bundleCopy(area, "com.ca.filemaster.editor", SingleRecordCheck.class);
		OsgiRuntime.start(area, new File("../platform"), new File("../015_testingtools/target/com.ca.testingtools-1.0.0.jar"),
				new File("../003_filemaster/target/com.ca.filemaster-1.0.0.jar"), bundle.toFile());
		try {
			check = OsgiRuntime.runWorkbench("com.ca.filemaster.editor", SingleRecordCheck.class.getName(), "run", stub.getPort());
		} finally {
			OsgiRuntime.stop();
			stub.stop();
		}
	}
}
