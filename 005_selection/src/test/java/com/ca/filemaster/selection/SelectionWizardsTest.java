package com.ca.filemaster.selection;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ca.testingtools.test.OsgiRuntime;
import com.ca.testingtools.test.Widgets;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import mainframe.stub.MainframeStub;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The Selection Condition Update wizard in the running workbench, against the stand-in:
 * SelectionWizardsCheck drives it once the workbench runs. The bundle runs from a copy of target/classes with
 * its manifest and the check; the stand-in works on a copy of stubs/data.
 */
class SelectionWizardsTest {

	private static Class<?> check;

	@BeforeAll
	static void runWorkbench() throws Exception {
		// A fresh area per run; the stub works on a copy of its data, because the wizard may write
		// members.
		File area = Files.createTempDirectory("selectionwizards").toFile();
		Path data = new File(area, "stub").toPath();
		OsgiRuntime.copy(new File("../stubs/data").toPath(), data);
		MainframeStub stub = new MainframeStub(0, data.toFile());
		stub.start();
		Path bundle = OsgiRuntime.bundleCopy(area, "com.ca.filemaster.selection", SelectionWizardsCheck.class,
				Widgets.class);
		OsgiRuntime.start(area, new File("../platform"), OsgiRuntime.classPathJar("com.ca.testingtools"),
				OsgiRuntime.classPathJar("com.ca.filemaster"), bundle.toFile());
		// The runtime and the stub are stopped in finally, even when the run fails; the check's
		// counters stay readable through the returned class.
		try {
			check = OsgiRuntime.runWorkbench("com.ca.filemaster.selection", SelectionWizardsCheck.class.getName(), "run",
					stub.getPort());
		} finally {
			OsgiRuntime.stop();
			stub.stop();
		}
	}

	@Test
	void anErrorReadingTheMemberKeepsItsConditions() throws Exception {
		// The NOSUCH member was given one condition.
		assertEquals(1, OsgiRuntime.call(check, "keptOnError"));
	}

	@Test
	void backAndNextAgainDoNotDoubleTheConditions() throws Exception {
		assertEquals(2, OsgiRuntime.call(check, "afterBackAndNext"));
	}
}
