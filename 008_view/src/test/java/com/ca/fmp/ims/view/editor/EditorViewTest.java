package com.ca.fmp.ims.view.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ca.fmp.ims.view.ImsJobs;
import com.ca.testingtools.test.OsgiRuntime;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import mainframe.stub.MainframeStub;

import org.junit.jupiter.api.Test;
import org.osgi.framework.BundleContext;

/**
 * The IMS editor view in the running workbench against the stand-in: a locate through Change Key
 * Values followed by another, after a row was clicked and the key view opened with its hex on, logs nothing and
 * leaves no cell editor open; nor does the editor's own Hexadecimal turned on and a row clicked after, nor a second
 * editor opened with the key view in its single-record format and hex, and a row of it clicked. The bundle
 * runs from a copy of target/classes with its manifest and the test classes (LocateCheck, ImsJobs).
 */
class EditorViewTest {

	@Test
	void locatesFromChangeKeyValuesLeaveNoCellEditorOpenAndLogNothing() throws Exception {
		File area = Files.createTempDirectory("editorview").toFile();
		OsgiRuntime.copy(new File("../stubs/data").toPath(), new File(area, "data").toPath());
		MainframeStub stub = new MainframeStub(0, new File(area, "data"));
		stub.start();
		// LocateCheck and ImsJobs go into the copy of the view bundle, so they load through its
		// class loader and see its classes and the bundles it requires.
		Path bundle = OsgiRuntime.bundleCopy(area, "com.ca.fmp.ims.view", LocateCheck.class, ImsJobs.class);
		BundleContext context = OsgiRuntime.start(area, new File("../platform"), OsgiRuntime.classPathJar("com.ca.testingtools"),
				OsgiRuntime.classPathJar("com.ca.fmp.ims.common"), OsgiRuntime.classPathJar("com.ca.fmp.ims.operation"),
				bundle.toFile());
		try {
			Class<?> check = OsgiRuntime.bundle(context, "com.ca.fmp.ims.view").loadClass(LocateCheck.class.getName());
			// Returns at once; its own thread waits for the workbench that runWorkbench starts,
			// and then closes it, which lets runWorkbench return.
			OsgiRuntime.call(check, "locateTwiceOnStart", stub.getPort());
			OsgiRuntime.runWorkbench();
			// Empty means no error was logged, no cell editor was left open and the key view kept
			// its format.
			assertEquals("", OsgiRuntime.call(check, "result"));
		} finally {
			// The framework and the stub are stopped even when the check throws.
			OsgiRuntime.stop();
			stub.stop();
		}
	}
}
