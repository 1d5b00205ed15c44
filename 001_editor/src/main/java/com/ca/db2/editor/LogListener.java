package com.ca.db2.editor;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.IStatus;

/**
 * Copies the entries of a bundle's Eclipse log to a log4j logger, at the level that matches the
 * status severity.
 */
public class LogListener implements ILogListener {

	/**
	 * Both fields are set before the constructor registers the listener, so an entry logged at
	 * once finds them ready.
	 */
	private final ILog log;
	private final Logger logger;

	public LogListener(ILog log, Logger logger) {
		this.log = log;
		this.logger = logger;
		// From here on every entry written to this log reaches logging().
		log.addLogListener(this);
	}

	@Override
	public void logging(IStatus status, String plugin) {
		// Only entries of this log's own bundle are copied; entries of other plugins are dropped.
		if (!log.getBundle().getSymbolicName().equals(plugin)) {
			return;
		}
		logger.log(toLevel(status.getSeverity()), status.getMessage(), status.getException());
	}

	private static Level toLevel(int severity) {
		switch (severity) {
		case IStatus.ERROR:
			return Level.ERROR;
		case IStatus.WARNING:
			return Level.WARN;
		case IStatus.INFO:
			return Level.INFO;
		// CANCEL is logged as a warning; OK and any unknown severity fall to DEBUG.
		case IStatus.CANCEL:
			return Level.WARN;
		default:
			return Level.DEBUG;
		}
	}
}
