package com.ca.testingtools.core;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.QualifiedName;

/**
 * Runs inside the test copy of the bundle, apart from ServerTreeCheck: it starts the workspace.
 */
public class MruCheck {

	/** Adds an item to the MRU list of a listing file whose archive holds the list: what the file then keeps. */
	public static String addToMruOfFile(String item) throws Exception {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("mru");
		project.create(null);
		project.open(null);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			zip.putNextEntry(new ZipEntry("properties"));
			Properties properties = new Properties();
			properties.setProperty("SOURCE.MRUList", "A.LISTING;");
			properties.storeToXML(zip, null);
		}
		IFile file = project.getFile("HELLO.iCOB");
		file.create(new ByteArrayInputStream(bytes.toByteArray()), true, null);
		new MRUList("SOURCE", file).add(item);
		return file.getPersistentProperty(new QualifiedName("com.ca.testingtools", "SOURCE.MRUList"));
	}
}
