package com.ca.testingtools.core;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

import com.ca.testingtools.test.OsgiRuntime;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

/**
 * The server tree (issue 2, issue 3 jobs 1, 2, 4): saved to the bundle's state location and read back
 * after the model is dropped, as after a restart; the status check of a server; the bundle's logging
 * (issue 18); an import with Restart Now in the running workbench (issue 23). The bundle runs from a copy of
 * target/classes with its manifest, and with one profile node contributed for the test.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ServerTreeModelTest {

	private static final String NODE = "<extension point=\"com.ca.testingtools.profile\">"
			+ "<profilenode id=\"test.node\" name=\"Test Node\" class=\"com.ca.testingtools.core.TestNode\"/>"
			+ "</extension>";
	private static Class<?> check;

	@BeforeAll
	static void start() throws Exception {
		File area = Files.createTempDirectory("servertree").toFile();
		File bundle = bundleCopy(new File(area, "com.ca.testingtools"));
		BundleContext context = OsgiRuntime.start(area, new File("../platform"), bundle);
		for (Bundle installed : context.getBundles()) {
			if ("com.ca.testingtools".equals(installed.getSymbolicName())) {
				installed.start(Bundle.START_TRANSIENT);
				check = installed.loadClass(ServerTreeCheck.class.getName());
			}
		}
	}

	/** target/classes with the bundle's manifest, its lib/ jars and the test classes. */
	private static File bundleCopy(File dir) throws Exception {
		Path classes = new File("target/classes").toPath();
		try (Stream<Path> files = Files.walk(classes)) {
			for (Path file : (Iterable<Path>) files::iterator) {
				Path target = dir.toPath().resolve(classes.relativize(file).toString());
				if (Files.isDirectory(file)) {
					Files.createDirectories(target);
				} else {
					Files.copy(file, target, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
		Files.createDirectories(dir.toPath().resolve("META-INF"));
		Files.copy(new File("src/main/bundle/MANIFEST.MF").toPath(), dir.toPath().resolve("META-INF/MANIFEST.MF"),
				StandardCopyOption.REPLACE_EXISTING);
		Path pluginXml = dir.toPath().resolve("plugin.xml");
		String plugin = new String(Files.readAllBytes(pluginXml), StandardCharsets.UTF_8);
		Files.write(pluginXml, plugin.replace("</plugin>", NODE + "</plugin>").getBytes(StandardCharsets.UTF_8));
		for (Class<?> type : new Class<?>[] { ServerTreeCheck.class, TestNode.class, TestNode.TestDataset.class }) {
			String name = type.getName().replace('.', '/') + ".class";
			Files.copy(new File("target/test-classes", name).toPath(), dir.toPath().resolve(name),
					StandardCopyOption.REPLACE_EXISTING);
		}
		return dir;
	}

	@AfterAll
	static void stop() throws Exception {
		OsgiRuntime.stop();
	}

	private static Object call(String name, Object... args) throws Exception {
		return OsgiRuntime.call(check, name, args);
	}

	/** First, while no logger of a class of the bundle holds the bundle's logger as its parent. */
	@Test
	@Order(0)
	void recordsOfTheBundleReachTheErrorLogAfterAGarbageCollection() throws Exception {
		assertTrue(((String) call("logAfterGc", "Signon failed")).startsWith("Signon failed"));
	}

	@Test
	@Order(1)
	void treeIsSavedAndReadBack() throws Exception {
		String file = (String) call("build", "127.0.0.1", 18630);
		// the default name from preferences.ini with a time stamp after each dot
		assertTrue(file.matches("servertree\\.\\d{14}\\.xml"), file);
		String[] tree = (String[]) call("reload");
		assertArrayEquals(new String[] { "1", "Stand-in", "127.0.0.1", "18630", "Renamed Profile", "Test Node",
				"TESTER.PROTSYM;TestDataset;" }, tree);
	}

	@Test
	@Order(2)
	void statusIsActiveWhereAServerListensAndTheErrorTextElsewhere() throws Exception {
		int closedPort;
		try (ServerSocket socket = new ServerSocket(0)) {
			assertEquals("Active", call("status", socket.getLocalPort()));
			closedPort = socket.getLocalPort();
		}
		assertEquals("Connection refused", call("status", closedPort));
	}

	@Test
	@Order(3)
	void importWithRestartNowRestartsTheWorkbenchOnceTheWizardHasClosed() throws Exception {
		Path file = Files.createTempFile("profiles", ".xml");
		Files.writeString(file, "<?xml version=\"1.0\" encoding=\"UTF-8\"?><TestingTools/>");
		call("importOnStart", file.toString());
		// 23 (IApplication.EXIT_RESTART): the workbench closed to be started again
		assertEquals(23, OsgiRuntime.runWorkbench());
		assertEquals("", call("errors"));
	}
}
