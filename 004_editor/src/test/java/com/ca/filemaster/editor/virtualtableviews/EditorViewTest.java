package com.ca.filemaster.editor.virtualtableviews;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ca.testingtools.test.OsgiRuntime;
import com.ca.testingtools.test.Widgets;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import mainframe.stub.MainframeStub;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The record editor view in the running workbench, against the stand-in on a copy of its
 * data: the data sets are opened through the Open Data Set wizard and the view is used as a user does (EditorCheck,
 * run inside a copy of the bundle while the workbench runs, once for all jobs); each job's outcome is checked here.
 */
class EditorViewTest {

	private static Path area;
	private static MainframeStub stub;
	private static Class<?> check;

	@BeforeAll
	static void runWorkbench() throws Exception {
		area = Files.createTempDirectory("editorview");
		OsgiRuntime.copy(new File("../stubs/data").toPath(), area.resolve("stubdata"));
		stub = new MainframeStub(0, area.resolve("stubdata").toFile());
		stub.start();
		Path bundle = OsgiRuntime.bundleCopy(area.toFile(), "com.ca.filemaster.editor", EditorCheck.class, Widgets.class);
		OsgiRuntime.start(area.toFile(), new File("../platform"),
				new File("../015_testingtools/target/com.ca.testingtools-1.0.0.jar"),
				new File("../003_filemaster/target/com.ca.filemaster-1.0.0.jar"), bundle.toFile());
		// the bundle starts once the workbench runs, as in the workbench
		check = OsgiRuntime.runWorkbench("com.ca.filemaster.editor", EditorCheck.class.getName(), "run", stub.getPort());
	}

	@AfterAll
	static void stop() throws Exception {
		OsgiRuntime.stop();
		stub.stop();
		try (Stream<Path> files = Files.walk(area)) {
			files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
		}
	}

	private static Object result(String job) throws Exception {
		return OsgiRuntime.call(check, "result", job);
	}

	/** Find (the Find/Change dialog) in multi-record format selects the record found, not the first row of the page. */
	@Test
	void findInMultiRecordFormatSelectsTheRecordFound() throws Exception {
		assertEquals("12", result("find"));
	}

	/** the tool button's enablement (isMulti) was tested again only when the active part changed. */
	@Test
	void multiRecordFormatCanBeChosenRightAfterCharacterFormat() throws Exception {
		assertEquals("enabled", result("multiAfterChar"));
	}

	/** real keys on TESTER.EDITOR.BIG without a layout; Up right after Ctrl+End goes to the record before the last. */
	@Test
	void ctrlHomeRightAfterCtrlEndShowsRecordOneOnTop() throws Exception {
		assertEquals("1 249", result("home"));
	}

	/** the rows take the character line and both hex lines as soon as Hexadecimal is pressed. */
	@Test
	void hexLinesShowAtOnceInCharacterFormat() throws Exception {
		assertEquals("three lines", result("hex"));
	}

	/** Delete Record(s) (line command D) on record 11 of TESTER.EDITOR.CUSTOMER; the rows above it had stayed blank. */
	@Test
	void everyRowShowsItsRecordAfterALineDelete() throws Exception {
		assertEquals("1 2 3 4 5 6 7 8 9 10 11", result("delete"));
	}

	/** the view as it opens beside the others is narrow; the Value column shows a whole CUST-ID. */
	@Test
	void singleRecordValuesCanBeReadInTheViewAsItOpens() throws Exception {
		assertEquals("readable", result("single"));
	}

	/** the wizard's Finish opens the data set with the layout in multi-record format, with nothing in the log. */
	@Test
	void multiRecordFormatWithoutALayoutEndsInMultiRecordFormatWithTheLayout() throws Exception {
		assertEquals("M 1 2 3, first view C", result("noLayout"));
	}

	/** the open wizard with nothing selected opens on the first active server. */
	@Test
	void openWizardWithNothingSelectedTakesTheFirstActiveServer() throws Exception {
		assertEquals("Open Data Set on stand-in", result("nothingSelected"));
	}
}
