package com.ca.filemaster.editor.virtualtableviews;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ca.filemaster.common.FileMasterRecordField;
import com.ca.testingtools.test.OsgiRuntime;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import mainframe.stub.MainframeStub;

import org.junit.jupiter.api.Test;
import org.osgi.framework.BundleContext;

/**
 * Hex in single-record format (issue 14): the Hex column shows each field's hex value, joined from
 * the two hex rows of the reply (HexData1 the high digit of each byte, HexData2 the low one).
 * Single-record format in the running workbench (issue 21): the bundle runs from a copy of
 * target/classes with its manifest and the test's SingleRecordCheck, against the stand-in.
 */
class FormatJobsTest {

	@Test
	void hexValueOfAFieldJoinsBothHexRows() {
		// CUST-ID "100001" in EBCDIC, as the stand-in answers getre hex=Y in single-record format
		FileMasterRecordField field = new FileMasterRecordField();
		field.setHexData1("FFFFFF");
		field.setHexData2("100001");
		assertEquals("F1F0F0F0F0F1", SingleRecordFormatMode.getHexValue(field));
	}

	/**
	 * Character and then Single Record Format again leave the workbench running (GTK crashed it while
	 * the columns were made again from within its layout), and in a view made narrower the values can
	 * be read.
	 */
	@Test
	void singleRecordValuesCanBeReadAfterSwitchingFormatAndNarrowing() throws Exception {
		File area = Files.createTempDirectory("singlerecord").toFile();
		Path data = new File(area, "stubdata").toPath();
		Path source = new File("../stubs/data").toPath();
		Files.createDirectories(data.resolve("datasets/TESTER.EDITOR.COPYLIB"));
		for (String name : new String[] { "users.properties", "datasets/TESTER.EDITOR.CUSTOMER", "datasets/TESTER.EDITOR.COPYLIB/CUSTREC" }) {
			Files.copy(source.resolve(name), data.resolve(name));
		}
		MainframeStub stub = new MainframeStub(0, data.toFile());
		stub.start();
		Path bundle = new File(area, "com.ca.filemaster.editor").toPath();
		OsgiRuntime.copy(new File("target/classes").toPath(), bundle);
		OsgiRuntime.copy(new File("target/test-classes/com/ca/filemaster/editor/virtualtableviews").toPath(),
				bundle.resolve("com/ca/filemaster/editor/virtualtableviews"));
		Files.createDirectories(bundle.resolve("META-INF"));
		Files.copy(new File("src/main/bundle/MANIFEST.MF").toPath(), bundle.resolve("META-INF/MANIFEST.MF"));
		BundleContext context = OsgiRuntime.start(area, new File("../platform"), new File("../015_testingtools/target/com.ca.testingtools-1.0.0.jar"),
				new File("../003_filemaster/target/com.ca.filemaster-1.0.0.jar"), bundle.toFile());
		try {
			Class<?> ui = OsgiRuntime.bundle(context, "org.eclipse.ui.workbench").loadClass("org.eclipse.ui.PlatformUI");
			Class<?>[] check = new Class<?>[1];
			new Thread(() -> {
				try {
					while (!(Boolean) ui.getMethod("isWorkbenchRunning").invoke(null)) {
						Thread.sleep(100);
					}
					check[0] = OsgiRuntime.bundle(context, "com.ca.filemaster.editor").loadClass(SingleRecordCheck.class.getName());
					OsgiRuntime.call(check[0], "switchAndNarrow", stub.getPort());
				} catch (Exception e) {
				}
			}).start();
			OsgiRuntime.runWorkbench();
			assertEquals("ANDERSON, JOHN", OsgiRuntime.call(check[0], "result"));
		} finally {
			OsgiRuntime.stop();
			stub.stop();
		}
	}
}
