package com.ca.testingtools.core;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.ObjectOutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.UUID;

import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetMetaDataImpl;
import javax.sql.rowset.RowSetProvider;

import com.ca.testingtools.test.OsgiRuntime;
import com.ca.testingtools.test.Widgets;
import com.sun.net.httpserver.HttpServer;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

/**
 * The server tree: saved to the bundle's state location and read back
 * after the model is dropped, as after a restart; not overwritten when it does not parse; the
 * status check of a server; a request that fails; the MRU list of a listing file; the bundle's
 * logging; an import with Restart Now in the running workbench. The bundle runs from a copy of
 * target/classes with its manifest, and with one profile node contributed for the test.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ServerTreeModelTest {

	private static final String NODE = "<extension point=\"com.ca.testingtools.profile\">"
			+ "<profilenode id=\"test.node\" name=\"Test Node\" class=\"com.ca.testingtools.core.TestNode\"/>"
			+ "</extension>";
	private static Bundle client;
	private static Class<?> check;

	@BeforeAll
	static void start() throws Exception {
		File area = Files.createTempDirectory("servertree").toFile();
		File bundle = bundleCopy(area);
		BundleContext context = OsgiRuntime.start(area, new File("../platform"), bundle);
		for (Bundle installed : context.getBundles()) {
			if ("com.ca.testingtools".equals(installed.getSymbolicName())) {
				installed.start(Bundle.START_TRANSIENT);
				client = installed;
				check = installed.loadClass(ServerTreeCheck.class.getName());
			}
		}
	}

	/** target/classes with the bundle's manifest, its lib/ jars and the test classes, with the test's profile node. */
	private static File bundleCopy(File area) throws Exception {
		Path dir = OsgiRuntime.bundleCopy(area, "com.ca.testingtools", ServerTreeCheck.class, MruCheck.class, Widgets.class, TestNode.class);
		Path pluginXml = dir.resolve("plugin.xml");
		String plugin = new String(Files.readAllBytes(pluginXml), StandardCharsets.UTF_8);
		Files.write(pluginXml, plugin.replace("</plugin>", NODE + "</plugin>").getBytes(StandardCharsets.UTF_8));
		return dir.toFile();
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

	/** Before the import, which starts a new tree file; puts the tree file back, for the status check. */
	@Test
	@Order(2)
	void treeFileThatDoesNotParseIsNotOverwritten() throws Exception {
		assertTrue((Boolean) call("unreadableTreeKept"));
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

	/** A rowset as the DB2 editor's server sends it is read; a reply of another serializable class is refused. */
	@Test
	@Order(2)
	void serializedReplyIsReadOnlyWhenItHoldsTheClassesOfARowset() throws Exception {
		CachedRowSet rows = RowSetProvider.newFactory().createCachedRowSet();
		RowSetMetaDataImpl columns = new RowSetMetaDataImpl();
		columns.setColumnCount(3);
		columns.setColumnType(1, Types.VARCHAR);
		columns.setColumnType(2, Types.DECIMAL);
		columns.setColumnType(3, Types.TIMESTAMP);
		rows.setMetaData(columns);
		rows.moveToInsertRow();
		rows.updateString(1, "EMP");
		rows.updateBigDecimal(2, new BigDecimal("12.50"));
		rows.updateTimestamp(3, Timestamp.valueOf("2024-01-31 10:00:00"));
		rows.insertRow();
		rows.moveToCurrentRow();
		rows.beforeFirst();
		// as the server makes its replies: populated from a result set
		CachedRowSet reply = RowSetProvider.newFactory().createCachedRowSet();
		reply.populate(rows);
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", exchange -> {
			exchange.sendResponseHeaders(200, 0);
			try (ObjectOutputStream out = new ObjectOutputStream(exchange.getResponseBody())) {
				out.writeObject(exchange.getRequestURI().getPath().equals("/rows") ? reply : UUID.randomUUID());
			}
		});
		http.start();
		try {
			assertEquals("1 EMP 12.50 2024-01-31 10:00:00.0", call("fmdb2Reply", http.getAddress().getPort(), "rows"));
			assertEquals("refused", call("fmdb2Reply", http.getAddress().getPort(), "other"));
		} finally {
			http.stop(0);
		}
	}

	@Test
	@Order(2)
	void requestWithAMapOfStringsToAClosedPortFails() throws Exception {
		int closedPort;
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		assertEquals("Connection refused 127.0.0.1:" + closedPort, call("checkAt", closedPort));
	}

	@Test
	@Order(2)
	void itemAddedToTheMruListOfAListingFileIsKeptInTheFile() throws Exception {
		// the workspace needs the content type service
		OsgiRuntime.bundle(client.getBundleContext(), "org.apache.felix.scr").start(Bundle.START_TRANSIENT);
		Class<?> mru = client.loadClass(MruCheck.class.getName());
		assertEquals("B.LISTING;A.LISTING;", OsgiRuntime.call(mru, "addToMruOfFile", "B.LISTING"));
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
