package com.ca.symdump.views.report;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ca.symdump.MemoryDump;
import com.ca.testingtools.test.OsgiRuntime;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

/**
 * The report view in the running workbench: its Add Address to Watch View button adds the
 * address selected in the report to the Watch Data view at once. The bundle runs from a copy of
 * target/classes with its manifest and the test classes (ReportCheck, MemoryDump).
 */
class ReportViewTest {

	@Test
	void addAddressButtonAddsTheSelectedAddressToWatchData() throws Exception {
		File area = Files.createTempDirectory("reportview").toFile();
		// ReportCheck and MemoryDump are copied into the bundle, so runWorkbench can load
		// ReportCheck by name from com.ca.symdump.
		Path bundle = OsgiRuntime.bundleCopy(area, "com.ca.symdump", ReportCheck.class, MemoryDump.class);
		File testingtools = new File("../015_testingtools/target/com.ca.testingtools-1.0.0.jar");
		OsgiRuntime.start(area, new File("../platform"), testingtools, bundle.toFile());
		try {
			// the bundle starts once the workbench runs, as in the workbench (its activator needs the display)
			Class<?> check = OsgiRuntime.runWorkbench("com.ca.symdump", ReportCheck.class.getName(), "addAddress",
					"Commarea\n0002A210 000010 E3C84040\n", "0002A210");
			assertEquals("0002A210 in less than 2 s", OsgiRuntime.call(check, "result"));
		} finally {
			// The framework is stopped in finally, so a failed assertion does not leave it running
			// for the next test.
			OsgiRuntime.stop();
		}
	}
}
