/*
 * Starts a MainframeStub on a temporary copy of the stub data and an OSGi runtime that loads a
 * copy of the bundle. It then runs DirectoryListCheck's run method inside the workbench once,
 * before any test, with the stub's port. The runtime and the stub are stopped as soon as that run
 * returns. Each test only reads what the run left behind: values fetched from the returned check
 * class through OsgiRuntime.call, or files the stub wrote under data.
 */
package com.ca.filemaster;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ca.testingtools.test.OsgiRuntime;
import com.ca.testingtools.test.Widgets;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mainframe.stub.MainframeStub;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Add Members, Allocate, Properties, Copy, Configure Mainframe Settings and Delete Member from the Directory List
 * in the running workbench, against the stand-in:
 * DirectoryListCheck drives them once the workbench runs.
 * The bundle runs from a copy of target/classes with its manifest, DataSetJobs and DirectoryListCheck; the
 * stand-in works on a copy of stubs/data.
 */
class DirectoryListWizardsTest {

	/**
	 * Root of the stub's data copy; tests resolve the catalog, dataset and prefs files against it
	 * after the run.
	 */
	private static Path data;
	/**
	 * Class handed back by runWorkbench; OsgiRuntime.call reads the recorded outcomes from it by
	 * method name.
	 */
	private static Class<?> check;

	@BeforeAll
	static void runWorkbench() throws Exception {
		File area = Files.createTempDirectory("directorylist").toFile();
		data = new File(area, "stub").toPath();
		OsgiRuntime.copy(new File("../stubs/data").toPath(), data);
		MainframeStub stub = new MainframeStub(0, data.toFile());
		stub.start();
		Path bundle = OsgiRuntime.bundleCopy(area, "com.ca.filemaster", DataSetJobs.class, DirectoryListCheck.class,
				Widgets.class);
		OsgiRuntime.start(area, new File("../platform"),
				OsgiRuntime.classPathJar("com.ca.testingtools"), bundle.toFile());
		try {
			// the bundle starts once the workbench runs, as in the workbench
			check = OsgiRuntime.runWorkbench("com.ca.filemaster", DirectoryListCheck.class.getName(), "run", stub.getPort());
		} finally {
			// Stopping happens in finally, so the runtime and the stub are stopped even when
			// runWorkbench throws.
			OsgiRuntime.stop();
			stub.stop();
		}
	}

	@Test
	void addMembersAddsThemWhileComCaMatHasTitledTheWindow() throws Exception {
		assertEquals("HELLO PAYROLL", OsgiRuntime.call(check, "members"));
	}

	@Test
	void addMembersSortsTheMemberNamesDescendingOnAClickOnMember() throws Exception {
		assertEquals("PROGB PROGA", OsgiRuntime.call(check, "memberOrder"));
	}

	@Test
	void allocateTakesTheRecordFormatAndLengthSetOnPageTwo() throws Exception {
		assertEquals("120", OsgiRuntime.call(check, "recordLength"));
		Properties attributes = new Properties();
		// The allocation is checked twice: through the value read in the UI and through the
		// catalog properties file the stub keeps for the new data set.
		try (InputStream in = new FileInputStream(data.resolve("filemaster/catalog/TESTER.NEW.VB.properties").toFile())) {
			attributes.load(in);
		}
		assertEquals("VB 120", attributes.getProperty("recfm") + " " + attributes.getProperty("lrecl"));
	}

	@Test
	void propertiesShowTheUnitTheDataSetWasAllocatedIn() throws Exception {
		assertEquals("Cylinders", OsgiRuntime.call(check, "unit"));
	}

	@Test
	void copyWithOldReplacesTheTargetsRecordsAndWithModAddsToThem() throws Exception {
		// The expected target is the customer records twice: one set from the copy with OLD, which
		// replaces the target, and a second set appended by the copy with MOD.
		List<String> records = new ArrayList<String>(Files.readAllLines(data.resolve("datasets/TESTER.EDITOR.CUSTOMER")));
		records.addAll(records);
		assertEquals(records, Files.readAllLines(data.resolve("datasets/TESTER.DATA.SEQ")));
	}

	@Test
	void deleteMemberOfTwoDataSetsIsRefused() throws Exception {
		assertEquals("Delete Member", OsgiRuntime.call(check, "deleteAsked"));
		// Both members must still exist, so the refused delete removed neither.
		assertTrue(Files.exists(data.resolve("datasets/TESTER.SOURCE.PDS/PAYROLL")));
		assertTrue(Files.exists(data.resolve("datasets/TESTER.LOAD/PROGA")));
	}

	@Test
	void allocateCopyPrintAndCompareOpenWithNothingSelected() throws Exception {
		assertEquals("Allocate Data Set;Copy Utility;Print Utility;Print Utility;Compare Utility;Compare Data Set Utility;",
				OsgiRuntime.call(check, "openedWithNothingSelected"));
	}

	@Test
	void copyPdsSequentialAndVsamOpenWithNothingOrTheServerSelected() throws Exception {
		// Each of the three utilities opens once with nothing selected and once with the server
		// selected, hence the string is expected twice.
		String opened = "Copy PDS Utility[]Copy PDS From;Copy Sequential Utility[]Copy Sequential To;Copy VSAM Utility[]Copy VSAM To;";
		assertEquals(opened + opened, OsgiRuntime.call(check, "copyOpened"));
	}

	@Test
	void copyPdsKeepsOneToPageAfterBackAndNext() throws Exception {
		assertEquals(1, OsgiRuntime.call(check, "copyPdsToPages"));
	}

	@Test
	void configureSettingsSendsTheJobCardWithItsClosingQuote() throws Exception {
		String prefs = new String(Files.readAllBytes(data.resolve("filemaster/prefs/TESTER.xml")), StandardCharsets.UTF_8);
		// Takes the quoted value of JobInformationLine1 from the prefs XML, and trim drops any
		// padding around it.
		Matcher line = Pattern.compile("JobInformationLine1=\"([^\"]*)\"").matcher(prefs);
		// On failure, the whole prefs text is the message.
		assertTrue(line.find(), prefs);
		assertEquals("//TESTERA JOB (ACCT),'Tester'", line.group(1).trim());
	}
}
