package com.ca.filemaster;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ca.testingtools.test.OsgiRuntime;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import mainframe.stub.MainframeStub;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.osgi.framework.BundleContext;

/**
 * Add Members and Allocate from the Directory List in the running workbench, against the stand-in
 * (issue 22 items 1 and 2): DirectoryListCheck drives the wizards once the workbench runs. The bundle
 * runs from a copy of target/classes with its manifest, DataSetJobs and DirectoryListCheck; the stand-in
 * works on a copy of stubs/data.
 */
class DirectoryListWizardsTest {

	private static Path data;
	private static Class<?> check;

	@BeforeAll
	static void runWorkbench() throws Exception {
		File area = Files.createTempDirectory("directorylist").toFile();
		data = new File(area, "stub").toPath();
		OsgiRuntime.copy(new File("../stubs/data").toPath(), data);
		MainframeStub stub = new MainframeStub(0, data.toFile());
		stub.start();
		Path bundle = new File(area, "com.ca.filemaster").toPath();
		OsgiRuntime.copy(new File("target/classes").toPath(), bundle);
		for (Class<?> type : new Class<?>[] { DataSetJobs.class, DirectoryListCheck.class }) {
			String name = type.getName().replace('.', '/') + ".class";
			Files.copy(new File("target/test-classes", name).toPath(), bundle.resolve(name));
		}
		Files.createDirectories(bundle.resolve("META-INF"));
		Files.copy(new File("src/main/bundle/MANIFEST.MF").toPath(), bundle.resolve("META-INF/MANIFEST.MF"));
		BundleContext context = OsgiRuntime.start(area, new File("../platform"),
				OsgiRuntime.classPathJar("com.ca.testingtools"), bundle.toFile());
		try {
			// the bundle starts once the workbench runs, as in the workbench
			Class<?> ui = OsgiRuntime.bundle(context, "org.eclipse.ui.workbench").loadClass("org.eclipse.ui.PlatformUI");
			new Thread(() -> {
				try {
					while (!(Boolean) ui.getMethod("isWorkbenchRunning").invoke(null)) {
						Thread.sleep(100);
					}
					check = OsgiRuntime.bundle(context, "com.ca.filemaster").loadClass(DirectoryListCheck.class.getName());
					OsgiRuntime.call(check, "run", stub.getPort());
				} catch (Exception e) {
				}
			}).start();
			OsgiRuntime.runWorkbench();
		} finally {
			OsgiRuntime.stop();
			stub.stop();
		}
	}

	@Test
	void addMembersAddsThemWhileComCaMatHasTitledTheWindow() throws Exception {
		assertEquals("HELLO PAYROLL", OsgiRuntime.call(check, "members"));
	}

	@Test
	void allocateTakesTheRecordFormatAndLengthSetOnPageTwo() throws Exception {
		assertEquals("120", OsgiRuntime.call(check, "recordLength"));
		Properties attributes = new Properties();
		try (InputStream in = new FileInputStream(data.resolve("filemaster/catalog/TESTER.NEW.VB.properties").toFile())) {
			attributes.load(in);
		}
		assertEquals("VB 120", attributes.getProperty("recfm") + " " + attributes.getProperty("lrecl"));
	}
}
