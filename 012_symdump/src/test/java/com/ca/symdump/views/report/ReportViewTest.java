package com.ca.symdump.views.report;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ca.testingtools.test.OsgiRuntime;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.osgi.framework.BundleContext;

/**
 * The report view in the running workbench (issue 23): its Add Address to Watch View button adds the
 * address selected in the report to the Watch Data view at once. The bundle runs from a copy of
 * target/classes with its manifest and the test classes (ReportCheck, MemoryDump).
 */
class ReportViewTest {

	@Test
	void addAddressButtonAddsTheSelectedAddressToWatchData() throws Exception {
		File area = Files.createTempDirectory("reportview").toFile();
		Path bundle = new File(area, "com.ca.symdump").toPath();
		OsgiRuntime.copy(new File("target/classes").toPath(), bundle);
		OsgiRuntime.copy(new File("target/test-classes").toPath(), bundle);
		Files.createDirectories(bundle.resolve("META-INF"));
		Files.copy(new File("src/main/bundle/MANIFEST.MF").toPath(), bundle.resolve("META-INF/MANIFEST.MF"));
		File testingtools = new File("../015_testingtools/target/com.ca.testingtools-1.0.0.jar");
		BundleContext context = OsgiRuntime.start(area, new File("../platform"), testingtools, bundle.toFile());
		try {
			// the bundle starts once the workbench runs, as in the workbench (its activator needs the display)
			Class<?> ui = OsgiRuntime.bundle(context, "org.eclipse.ui.workbench").loadClass("org.eclipse.ui.PlatformUI");
			Class<?>[] check = new Class<?>[1];
			new Thread(() -> {
				try {
					while (!(Boolean) ui.getMethod("isWorkbenchRunning").invoke(null)) {
						Thread.sleep(100);
					}
					check[0] = OsgiRuntime.bundle(context, "com.ca.symdump").loadClass(ReportCheck.class.getName());
					OsgiRuntime.call(check[0], "addAddress", "Commarea\n0002A210 000010 E3C84040\n", "0002A210");
				} catch (Exception e) {
				}
			}).start();
			OsgiRuntime.runWorkbench();
			assertEquals("0002A210 in less than 2 s", OsgiRuntime.call(check[0], "result"));
		} finally {
			OsgiRuntime.stop();
		}
	}
}
