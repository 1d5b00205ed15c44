package com.ca.intertest.check;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import com.ca.testingtools.test.OsgiRuntime;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

/**
 * The administration preference page in its bundle: Restore Defaults puts the default
 * job card into the configuration preferences of com.ca.testingtools, where the server wizards read the
 * default port; the job card list shows one item per line.
 */
class AdminPreferencePageTest {

	private static Path area;
	private static Class<?> check;

	@BeforeAll
	static void start() throws Exception {
		// Everything under this directory is deleted again in stop.
		area = Files.createTempDirectory("admin-page");
		Path bundleDir = area.resolve("com.ca.intertest");
		// The bundle is built from the compiled classes and the source manifest, so the module
		// must be compiled before this runs.
		OsgiRuntime.copy(new File("target/classes").toPath(), bundleDir);
		Files.createDirectories(bundleDir.resolve("META-INF"));
		Files.copy(new File("src/main/bundle/MANIFEST.MF").toPath(), bundleDir.resolve("META-INF/MANIFEST.MF"));
		BundleContext context = OsgiRuntime.start(area.resolve("osgi").toFile(), new File("../platform"),
				OsgiRuntime.classPathJar("com.ca.testingtools"), OsgiRuntime.classPathJar("com.ca.filemaster"), bundleDir.toFile());
		// START_TRANSIENT starts it for this run only; the start is not recorded in the
		// framework's persistent state.
		OsgiRuntime.bundle(context, "com.ca.intertest").start(Bundle.START_TRANSIENT);
		// The check bundle requires com.ca.intertest, so the page class AdminCheck.Page extends
		// resolves from the bundle started above.
		Bundle bundle = OsgiRuntime.testBundle(context, area.resolve("check").toFile(),
				"Bundle-SymbolicName: com.ca.intertest.check\nRequire-Bundle: org.eclipse.core.runtime, org.eclipse.ui, com.ca.intertest",
				AdminCheck.class, AdminCheck.Page.class);
		// Loaded through the check bundle, not the test's class path, so its classes are the ones
		// the framework wires.
		check = bundle.loadClass(AdminCheck.class.getName());
	}

	@AfterAll
	static void stop() throws Exception {
		OsgiRuntime.stop();
		try (Stream<Path> files = Files.walk(area)) {
			// Reverse order deletes the files inside a directory before the directory itself.
			files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
		}
	}

	private static Object call(String name, Object... args) throws Exception {
		return OsgiRuntime.call(check, name, args);
	}

	@Test
	@SuppressWarnings("unchecked")
	void restoreDefaultsStoresTheDefaultJobCardWhereTheServerWizardsReadTheSettings() throws Exception {
		List<String> result = (List<String>) call("restoreDefaults");
		// the old administration: the page shows the port and the job card
		assertTrue(result.get(0).startsWith("Administration settings"), result.get(0));
		String jobCard = result.get(2);
		// The job name is 1 to 8 non-blank characters: up to seven from the user ID plus "A".
		assertTrue(jobCard.matches("//\\S{1,8} JOB \\(ACCT\\),'.*',CLASS=A,MSGCLASS=X,\n//\\s+NOTIFY=&SYSUID"), jobCard);
		assertEquals(jobCard, result.get(1));
		assertEquals(jobCard, result.get(3));
		// the port offered for a new server: com.ca.testingtools' default
		assertEquals("18630", result.get(4));
		// From index 5 the list holds one item per line of the job card, two here.
		assertEquals(List.of(jobCard.split("\n")), result.subList(5, result.size()));
	}

	@Test
	void theJobCardListShowsOneItemPerLine() throws Exception {
		assertEquals("[//A JOB, //B]", call("items", "//A JOB\r\n\r\n//B"));
		// An empty job card gives no item array at all.
		assertEquals("null", call("items", ""));
	}
}
