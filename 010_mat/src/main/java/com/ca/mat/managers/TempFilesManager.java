package com.ca.mat.managers;

import java.io.File;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Keeps the temporary files of server replies until their reader unregisters them; the rest are deleted together.
 */
public class TempFilesManager implements ITempFilesManager {

	private final Set<File> files = new LinkedHashSet<File>();

	@Override
	public synchronized void registerTempFile(File file) {
		// A null file is ignored. A file registered twice is kept once.
		if (file != null) {
			files.add(file);
		}
	}

	@Override
	public synchronized void unregisterTempFile(File file) {
		files.remove(file);
	}

	@Override
	public synchronized void deleteRemainingTempFiles() {
		for (File file : files) {
			// The result of delete is not checked: a file that cannot be deleted is still
			// forgotten by the clear below.
			file.delete();
		}
		files.clear();
	}
}
