/*
 * Tracks temporary files so that any still registered can be deleted together.
 */
package com.ca.mat.managers;

import java.io.File;

public interface ITempFilesManager {
	
	public void registerTempFile(File file);
	
	public void unregisterTempFile(File file);
	
	public void deleteRemainingTempFiles();

}
