/*
 * Logs an exception as an ERROR status of the plug-in, through the plug-in's log while the plug-in
 * is active.
 */
package com.ca.intertest.common;

import com.ca.intertest.IntertestPlugin;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Writes exceptions to the workbench error log of com.ca.intertest.
 */
public class Logger {

	public static void loggit(Exception e) {
		IStatus status = new Status(IStatus.ERROR, IntertestPlugin.PLUGIN_ID, String.valueOf(e.getMessage()), e);
		IntertestPlugin plugin = IntertestPlugin.getDefault();
		// Before start or after stop getDefault returns null, so the log of this class's bundle is
		// used instead.
		if (plugin != null)
			plugin.getLog().log(status);
		else
			ILog.of(Logger.class).log(status);
	}
}
