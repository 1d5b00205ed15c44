/*
 * Runs each job of EditorJobs on this test's thread against a MainframeStub and compares the plain
 * text it returns. An OSGi framework starts once for the class, with a bundle folder named
 * com.ca.db2.editor that holds the built icons. Each test starts a new stub and logs in to it
 * first. That login builds a new handler in EditorJobs' static field and sets the page size of 5
 * that the paging test depends on. After each test, pending UI events are run before the stub
 * stops.
 */
package com.ca.db2.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.eclipse.swt.widgets.Display;
import org.osgi.framework.BundleContext;

import com.ca.testingtools.test.OsgiRuntime;

import mainframe.stub.MainframeStub;

/**
 * The DB2 editor's jobs against the stand-in; every test gets a fresh stand-in, so
 * fresh DB2 subsystems. The server connection keeps its settings in the platform's configuration
 * preferences, so an OSGi framework is started and the preferences service is given its context.
 */
class EditorJobsTest {

	private MainframeStub stub;

	@BeforeAll
	static void startPlatform() throws Exception {
		// The temporary folder is the framework's storage area, and the bundle folder is created
		// inside it.
		File area = Files.createTempDirectory("db2editor").toFile();
		BundleContext context = OsgiRuntime.startFramework(area);
		new org.eclipse.core.internal.preferences.Activator().start(context);
		new org.eclipse.core.internal.runtime.PlatformActivator().start(context);
		// the editor's bundle (its id and icons), and a display for the images of the tree nodes
		Path bundle = area.toPath().resolve("com.ca.db2.editor");
		Files.createDirectories(bundle.resolve("icons"));
		// The path is relative to the working directory, so the icons must already be built under
		// target/classes when the tests run from the module folder.
		try (DirectoryStream<Path> icons = Files.newDirectoryStream(Paths.get("target/classes/icons"))) {
			for (Path icon : icons) {
				Files.copy(icon, bundle.resolve("icons").resolve(icon.getFileName().toString()));
			}
		}
		OsgiRuntime.testBundle(context, bundle.toFile(), "Bundle-SymbolicName: com.ca.db2.editor");
		// The default Display is created on this thread, so this thread becomes the UI thread that
		// the readAndDispatch loops in the jobs and in stopStandIn drain.
		Display.getDefault();
	}

	@AfterAll
	static void stopPlatform() throws Exception {
		OsgiRuntime.stop();
	}

	@BeforeEach
	void startStandIn() throws Exception {
		// With port 0 the stub picks a free port, which getPort reads back. The data folder is
		// also resolved from the working directory.
		stub = new MainframeStub(0, new File("../stubs/data"));
		stub.start();
		assertEquals("ok", run("login", stub.getPort(), "TESTER", "SECRET"));
	}

	@AfterEach
	void stopStandIn() {
		// runs what the editor left for the UI thread (closing finished cursors)
		while (Display.getDefault().readAndDispatch()) {
		}
		stub.stop();
	}

	/**
	 * Finds the first public method with that name and does not check parameter types, so job
	 * names must not be overloaded. Any exception a job throws arrives wrapped in
	 * InvocationTargetException.
	 */
	private Object run(String job, Object... args) throws Exception {
		for (Method method : EditorJobs.class.getMethods()) {
			if (method.getName().equals(job)) {
				return method.invoke(null, args);
			}
		}
		throw new NoSuchMethodException(job);
	}

	@Test
	void logInAndOut() throws Exception {
		// The first job's logout ends the session. The failed login that follows still gets the
		// server's authentication message.
		assertEquals("Invalid session: the server session has ended. Log in again.", run("logoutThenRequest"));
		assertEquals("Authentication failed: invalid user ID or password.", run("login", stub.getPort(), "TESTER", "WRONG"));
	}

	@Test
	void subsystemsOfTheHost() throws Exception {
		assertEquals(Arrays.asList("DB1A", "DB2B"), run("subsystems"));
	}

	@Test
	void loadCatalogObjectsIntoTheTree() throws Exception {
		// one group per type under the creator, in the order the catalog gave the objects; the
		// alias EMPREMOTE of another location is left out
		assertEquals(Arrays.asList("DECP date format ISO",
				"127.0.0.1.DB1A.TESTER.Aliases.EMP TESTER.EMPLOYEE",
				"127.0.0.1.DB1A.TESTER.Tables.EMPLOYEE .",
				"127.0.0.1.DB1A.TESTER.Views.EMPVIEW ."),
				run("loadObjects", "DB1A", " NAME LIKE 'EMP%' AND CREATOR IN ('TESTER','tester')"));
		// DB2B returns no EMP% objects, so only the DECP line is left.
		assertEquals(Arrays.asList("DECP date format ISO"), run("loadObjects", "DB2B", " NAME LIKE 'EMP%'"));
	}

	@Test
	void propertiesOfAnObjectAndOfAColumn() throws Exception {
		assertEquals(Arrays.asList("TSNAME=TSEMP", "COLCOUNT=9", "VIEW TYPE=V", "COLTYPE=DECIMAL", "SCALE=2"), run("properties"));
	}

	@Test
	void openATableAndPageThroughItsRows() throws Exception {
		List<?> seen = (List<?>) run("browseAndPage");
		assertEquals("9 columns, HIREDATE DATE", seen.get(0));
		assertEquals("[000010, CHRISTINE, HAAS, A00, 1995-01-01, 08.00.00, 18, 152750.00, 1000.0]", seen.get(1));
		// With a page size of 5, the first browse returns 5 rows, then paginate returns 5, 2 and
		// finally 0. That makes 12 rows in all, and the empty page ends the loop.
		assertEquals("5 5 2 0", seen.get(2));
		assertEquals("Object GONE doesn't exist.", seen.get(3));
	}

	@Test
	void savedLayoutIsReadBack() throws Exception {
		assertEquals(Arrays.asList("WORKDEPT CHAR", "[EMPNO, WORKDEPT] [BONUS]", " WORKDEPT IN('A00','D11')", "[EMPNO] [false]"),
				run("layout"));
	}

	@Test
	void editModeIsRefusedForCatalogObjects() throws Exception {
		assertEquals(Arrays.asList(true, false), run("catalogObjects"));
	}

	@Test
	void editModeWarnsOnlyForTablesWithoutUniqueConstraints() throws Exception {
		assertEquals(Arrays.asList(1, 0), run("uniqueConstraints"));
	}

	@Test
	void editedCellsAreCommittedOneUpdatePerRow() throws Exception {
		assertEquals(Arrays.asList("[000120, SEAN, O'CONNOR, A00, 1993-12-05, 09.15.00, 14, 49250.00, 600.0]",
				"Update Failed. Data out of Sync with DB2."), run("editAndCommit"));
	}

	@Test
	void addedRowGetsItsKeyAndDeleteRemovesIt() throws Exception {
		// PROJID 104 is the key generated for the PROJECT row. EMPLOYEE has no identity column, so
		// its insert returns an empty map.
		assertEquals(Arrays.asList("{PROJID=104}", "[104, NEW TOOLS, C01, null, 2024-03-01, 2024-03-01-12.00.00.000000]",
				"after delete 0", "Delete failed. Data out of Sync with DB2.", "{}", "refused"), run("insertAndDelete"));
	}

	@Test
	void digitsAreTakenUpToADecimalColumnsPrecision() throws Exception {
		// DECIMAL(5,2) allows 3 integer digits. "1" becomes "14" and "123." becomes "123.4", so
		// both are taken. "123" would become "1234", one digit too many, so it is refused.
		assertEquals(Arrays.asList(true, true, true, false), run("typeIntoDecimalCell"));
	}

	@Test
	void caseInsensitiveRowFilterPreference() throws Exception {
		assertEquals(Arrays.asList(true, false), run("filterRows", "HAAS", "haas"));
	}

	@Test
	void rowFilterTextIsSearchedLiterally() throws Exception {
		assertEquals(Arrays.asList(true, true), run("filterRows", "HAAS (A00)", "S ("));
	}

	@Test
	void queryRebuildsShareOneStyleFont() throws Exception {
		assertEquals(1, run("fontsOfTwoQueryRebuilds"));
	}

	@Test
	void savedLayoutNamingARemovedColumnStillShowsTheOthers() throws Exception {
		assertEquals(Arrays.asList("[WORKDEPT]", "[LASTNAME DESC]"), run("layoutNamingARemovedColumn"));
	}

	@Test
	void layoutThatCannotBeSavedIsToldOnOk() throws Exception {
		assertEquals(Arrays.asList("Error: [The layout could not be saved: it applies to this window only.]", "return code 0"),
				run("okWithTheLayoutFileUnwritable"));
	}

	@Test
	void whereClauseJoinsOnlyFinishedRows() throws Exception {
		// The middle row is on the placeholder, so it is left out, and AND joins only rows 0 and
		// 2.
		assertEquals(" \"WORKDEPT\" = 'A00'  \nAND  \"LASTNAME\" = 'HAAS'  ", run("whereClauseSkippingAnUnfinishedRow"));
	}
}
