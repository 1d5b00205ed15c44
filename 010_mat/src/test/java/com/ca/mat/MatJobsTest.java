/*
 * Runs an ordered series of job checks against a MainframeStub that serves a temporary copy of the
 * data directory, inside an OSGi runtime started through OsgiRuntime. start copies the data,
 * starts the server, boots the runtime with the testingtools and mat jars plus a fragment built
 * from target/classes, and loads MatJobs through the com.ca.mat bundle. Each test calls a static
 * MatJobs method by name through call and compares the string it returns. The tests share the
 * server's state and the logon from step 2, so their @Order values matter: steps 4 to 6 use the
 * NEWMON profile that step 3 defines.
 */
package com.ca.mat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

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
 * The jobs against the stand-in (on a copy of its data): com.ca.mat with this fragment runs in the
 * workbench's platform (no workbench window), and MatJobs, copied into the fragment, starts each job through
 * the program's own classes. The data: profiles PAYROLL (one run, analysed in TESTER.MON.PAYROLL.R0001) and
 * INVENT, schedule NIGHTLY. Each step waits for the jobs it starts; a step that hangs fails at its timeout.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
@Timeout(120)
class MatJobsTest {

	private static MainframeStub stub;
	/**
	 * Holds MatJobs as the bundle loads it, not the test class loader's copy. It stays null when
	 * no bundle named com.ca.mat is found, and stop checks for that.
	 */
	private static Class<?> jobs;
	/**
	 * Points at the copied data; step 17 edits history.xml in it directly.
	 */
	private static File data;

	@BeforeAll
	@Timeout(300)
	static void start() throws Exception {
		// One temporary area holds both the data copy and the fragment directory, and
		// OsgiRuntime.start receives it as well.
		File area = Files.createTempDirectory("mat").toFile();
		data = new File(area, "data");
		// Copying leaves ../stubs/data untouched while the tests define, delete and edit entries.
		OsgiRuntime.copy(new File("../stubs/data").toPath(), data.toPath());
		// The port the server actually listens on is read back with getPort when setUp is called.
		stub = new MainframeStub(0, data);
		stub.start();
		BundleContext context = OsgiRuntime.start(area, new File("../platform"),
				new File("../015_testingtools/target/com.ca.testingtools-1.0.0.jar"),
				new File("../011_mat/target/com.ca.mat-1.0.0.jar"), fragmentCopy(new File(area, "fragment")));
		for (Bundle bundle : context.getBundles()) {
			if ("com.ca.mat".equals(bundle.getSymbolicName())) {
				// START_TRANSIENT starts the bundle for this run without changing the framework's
				// persistent autostart setting.
				bundle.start(Bundle.START_TRANSIENT);
				// MatJobs.class only supplies the name here. The class is loaded through the
				// bundle, so it resolves against the fragment-attached copy and the bundle's own
				// classes.
				jobs = bundle.loadClass(MatJobs.class.getName());
			}
		}
		// setUp gets the port as text; before any logon the status it returns must be "Unknown".
		assertEquals("Unknown", call("setUp", String.valueOf(stub.getPort())));
	}

	/** target/classes with the fragment's manifest, plus MatJobs. */
	private static File fragmentCopy(File dir) throws Exception {
		// Copies the fragment's compiled main classes; the next two steps replace their manifest
		// with the one from src/main/bundle.
		OsgiRuntime.copy(new File("target/classes").toPath(), dir.toPath());
		Files.createDirectories(dir.toPath().resolve("META-INF"));
		Files.copy(new File("src/main/bundle/MANIFEST.MF").toPath(), dir.toPath().resolve("META-INF/MANIFEST.MF"),
				StandardCopyOption.REPLACE_EXISTING);
		// The prefix test also picks up nested classes such as MatJobs$1, which the copied MatJobs
		// needs alongside it.
		File[] classes = new File("target/test-classes/com/ca/mat").listFiles((d, name) -> name.startsWith("MatJobs"));
		for (File file : classes) {
			Files.copy(file.toPath(), dir.toPath().resolve("com/ca/mat/" + file.getName()), StandardCopyOption.REPLACE_EXISTING);
		}
		return dir;
	}

	/**
	 * Every MatJobs method called here returns a String, so the reflective result is cast
	 * directly.
	 */
	private static String call(String name, Object... args) throws Exception {
		return (String) OsgiRuntime.call(jobs, name, args);
	}

	@AfterAll
	@Timeout(120)
	static void stop() throws Exception {
		// The finally block stops the runtime and the server even when tearDown throws.
		try {
			if (jobs != null) {
				call("tearDown");
			}
		} finally {
			OsgiRuntime.stop();
			stub.stop();
		}
	}

	@Test
	@Order(1)
	void wrongPasswordIsRefusedWithTheServersMessage() throws Exception {
		// Results have the form code|message; a refused signon gives 8 with the server's own text.
		assertEquals("8|Signon failed: user ID or password not valid", call("logon", "TESTER", "WRONG"));
	}

	@Test
	@Order(2)
	void logOnAndListTheMonitorProfiles() throws Exception {
		// A good signon gives code 0 and a null message, after step 1's refusal.
		assertEquals("0|null", call("logon", "TESTER", "SECRET"));
		// The reply holds the status, the profiles as name:state:runs, and a third field.
		assertEquals("Connected|INVENT:INACTIVE:0,PAYROLL:INACTIVE:1|&USERID.MON", call("connect"));
	}

	@Test
	@Order(3)
	void defineAndEditAProfile() throws Exception {
		assertTrue(call("define", "NEWMON", "NEWJOB", "TESTER.MON.NEWMON").contains("NEWMON:INACTIVE:0"));
		assertEquals("Changed by test", call("edit", "NEWMON", "Changed by test"));
	}

	@Test
	@Order(4)
	void invokeAndStopAProfileAddsARun() throws Exception {
		// Invoking sets NEWMON active with run count 1, and stopping keeps that count.
		assertTrue(call("invoke", "NEWMON").contains("NEWMON:ACTIVE:1"));
		assertTrue(call("stop", "NEWMON").contains("NEWMON:INACTIVE:1"));
		assertEquals("1:TESTER.MON.NEWMON.R0001", call("history", "NEWMON"));
	}

	@Test
	@Order(5)
	void historyOfAProfileAndDeleteARun() throws Exception {
		assertEquals("1:TESTER.MON.PAYROLL.R0001", call("history", "PAYROLL"));
		// Deleting NEWMON's run 1 leaves no runs, so the empty string comes back.
		assertEquals("", call("deleteHistory", "NEWMON", 1));
	}

	@Test
	@Order(6)
	void deleteAProfile() throws Exception {
		// Once NEWMON is deleted, the list matches what step 2 saw.
		assertEquals("INVENT:INACTIVE:0,PAYROLL:INACTIVE:1", call("delete", "NEWMON"));
	}

	@Test
	@Order(7)
	void defineAndDeleteASchedule() throws Exception {
		// Schedules read as name:from-to:flag.
		assertEquals("NIGHTLY:0100-0300:true", call("schedules"));
		assertEquals("DAYTIME:0800-1000:true,NIGHTLY:0100-0300:true", call("defineSchedule", "DAYTIME"));
		assertEquals("NIGHTLY:0100-0300:true", call("deleteSchedule", "DAYTIME"));
	}

	@Test
	@Order(8)
	void downloadAndParseAnAnalysisThenTheCachedHashGetsNoData() throws Exception {
		String[] result = call("analysis", "TESTER.MON.PAYROLL.R0001").split("\\|");
		// The result fields are state, OverView line count, TimeView sample count and an
		// attachment flag.
		assertEquals(String.valueOf(com.ca.mat.managers.AnalysisManager.ANALYSIS_STATE_READY), result[0]);
		assertTrue(Integer.parseInt(result[1]) > 0, "OverView lines");
		assertEquals("120", result[2], "TimeView samples");
		assertFalse(Boolean.parseBoolean(result[3]), "no attachment for the current hash");
	}

	@Test
	@Order(9)
	void callerIdDrillDownSharesOutAllSamples() throws Exception {
		String[] result = call("callerId", "TESTER.MON.PAYROLL.R0001").split("\\|");
		assertTrue(Integer.parseInt(result[0]) > 1);
		// Shares over all the callers must add up to 100 within 0.01.
		assertEquals(100.0, Double.parseDouble(result[1]), 0.01);
	}

	@Test
	@Order(10)
	void aMissingAnalysisComesWithItsReason() throws Exception {
		assertEquals("8|Monitor data set TESTER.MON.NONE.R0001 not found", call("missingAnalysis", "TESTER.MON.NONE.R0001"));
	}

	@Test
	@Order(11)
	void resetTableOfTheMonitorsLeavesTheAnalysisPagesAlone() throws Exception {
		assertEquals("reset", call("resetTable", "monitorprofiles"));
	}

	@Test
	@Order(12)
	void rowsOfEqualShareAreOrderedByTheSecondarySortColumn() throws Exception {
		assertEquals("0100,0300,0200", call("sortedTable"));
	}

	@Test
	@Order(13)
	void aTableWithoutASortColumnShowsItsRowsAsGiven() throws Exception {
		assertEquals("PGM2,PGM1", call("unsortedTable"));
	}

	@Test
	@Order(14)
	void aFilterTypedUpToAParenthesisKeepsTheMatchingRows() throws Exception {
		assertEquals("USER.LOAD(PGM1)", call("filterTable", "USER.LOAD("));
	}

	@Test
	@Order(15)
	void theLastLineOfAListingIsSelected() throws Exception {
		assertEquals("000040 LINE 39", call("selectListingLine", 40, 39).trim());
	}

	@Test
	@Order(16)
	void theFilterDialogMadeWithAShellProviderOpens() throws Exception {
		assertEquals("Configure Filter", call("filterDialogFromShellProvider"));
	}

	/**
	 * Three tests share Order 16. JUnit runs them in no specified order among themselves, so none
	 * may rely on another.
	 */
	@Test
	@Order(16)
	void aClosedLogViewLeavesTheViewerGroups() throws Exception {
		assertEquals("null", call("closeLogView"));
	}

	@Test
	@Order(16)
	void aStoredSavedPasswordIsDroppedWhileSavingIsOff() throws Exception {
		assertEquals("false|", call("savedPasswordWithSavingOff"));
	}

	/* Managers and row models: what the server sends, read and shown as the program does. */

	@Test
	@Order(17)
	void aRunWhoseCountersArePaddedIsListedInTheHistory() throws Exception {
		File history = new File(data, "mat/history.xml");
		String rows = new String(Files.readAllBytes(history.toPath()), "UTF-8");
		// Inserts a row with space-padded counters before the closing tag. If the file had no
		// "</rows>", nothing would be added.
		Files.write(history.toPath(), rows.replace("</rows>", "<row TNROF=\"INVENT\" RUN=\"1\" NDSN=\"TESTER.MON.INVENT.R0001\""
				+ " EXCPCNT=\"  850\" ERRSAMP=\"    0\" REQSAMP=\" 6000\"/></rows>").getBytes("UTF-8"));
		assertEquals("1:TESTER.MON.INVENT.R0001", call("history", "INVENT"));
	}

	@Test
	@Order(18)
	void anAnalysisWhoseDelayTypesArePaddedOpensAndNamesItsDelays() throws Exception {
		// The sample's WAITTP1 3 and WAITTP2 1 match the padded " 3" rows, which gives the
		// descriptions at 3/0 and 3/1.
		assertEquals("I/O wait VSAM I/O", call("delayView", "TESTER.MON.DELAY", "<section name=\"TimeView\"><row SAMPNO=\"1\" MODULE=\"PGM1\""
				+ " CSECT=\"PGM1\" OFFSET=\"0100\" STATUS=\"W\" WAITTP1=\"3\" WAITTP2=\"1\"/></section><section name=\"TUNDELAY\">"
				+ "<row TYPE1=\" 0\" TYPE2=\" 0\" DESC=\"CPU\"/><row TYPE1=\" 3\" TYPE2=\" 0\" DESC=\"I/O wait\"/>"
				+ "<row TYPE1=\" 3\" TYPE2=\" 1\" DESC=\"VSAM I/O\"/></section>"));
	}

	@Test
	@Order(18)
	void programViewWithADispatcherKeepsTheIoOfTheOtherSamples() throws Exception {
		// Of two samples, the I/O sample (OUTIOSTA I) puts PAYROIO at 50.0. The sample in the
		// IGZCPAC dispatcher is credited to its caller PAYROCALC, at 0.0.
		assertEquals("PAYROLL PAYROCALC 0.0,PAYROLL PAYROIO 50.0", call("programView", "TESTER.MON.PROGRAM",
				"<section name=\"TUNDESC\"></section><section name=\"TUNPSEDO\"></section><section name=\"TimeView\">"
				+ "<row SAMPNO=\"1\" MODULE=\"PAYROLL\" CSECT=\"PAYROIO\" OFFSET=\"0E24\" STATUS=\"A\" OUTIOSTA=\"I\"/>"
				+ "<row SAMPNO=\"2\" MODULE=\"IGZCPAC\" CSECT=\"IGZCPAC\" OFFSET=\"39F8\" STATUS=\"A\" CALLERID=\"PAYROLL\""
				+ " CALLCSCT=\"PAYROCALC\" TIMCOFF=\"0284\"/></section>", "IGZCPAC"));
	}

	@Test
	@Order(18)
	void anIdealSampleAtAStatementsOffsetCountsForThatStatement() throws Exception {
		assertEquals("20 CALL", call("idealHistogram", "TESTER.MON.IDEAL", "<section name=\"TimeView\"><row SAMPNO=\"1\" MODULE=\"PGM1\""
				+ " CSECT=\"PGM1\" OFFSET=\"0100\" STATUS=\"A\"/></section><section name=\"OFFSET STATEMENT MAP\">"
				+ "<row LISTID=\"PGM1\" LINENR=\"10\" OFFMAP=\"16\" VERB=\"MOVE\"/><row LISTID=\"PGM1\" LINENR=\"20\" OFFMAP=\"32\" VERB=\"CALL\"/>"
				+ "</section><section name=\"TUN4GLS\"><row GL4LANG=\"IDEAL\" GL4RTNNM=\"PGM1\" GL4STMT=\"32\" GL4CPU=\"1\" GL4WAIT=\"0\"/></section>",
				"PGM1"));
	}

	/** Last: the refusal logs the user off. */
	@Test
	@Order(20)
	void aSignedRequestTheServerRefusesIsASecurityError() throws Exception {
		// Order 20 keeps this test last, because any call after the refusal would run logged off.
		assertEquals("MATSecurityException", call("refusedRequest"));
	}
}
