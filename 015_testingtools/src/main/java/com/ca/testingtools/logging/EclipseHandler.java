package com.ca.testingtools.logging;

import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.ui.preferences.ScopedPreferenceStore;
import org.osgi.framework.Bundle;

/**
 * This class provides a logger that writes messages to the Eclipse Error Log.
 *
 */
public class EclipseHandler extends Handler implements IPropertyChangeListener {
	static String cacopyright = "Copyright (c) 2016 Example Vendor";
	private static final String LOG_LEVEL = "loglevels";
	private ILog log;
	private Bundle bundle;

	/**
	 * Construct an EclipseHandler.
	 * 
	 * @param bundle Bundle owning the logger.
	 */
	public EclipseHandler(Bundle bundle) {
		this.bundle = bundle;
		// Status entries go to the log of the owning bundle, so they show under that bundle in the
		// Error Log.
		log = Platform.getLog(bundle);
		ScopedPreferenceStore store = new ScopedPreferenceStore(new InstanceScope(), "com.ca.testingtools");
		Level level;
		String levelStr = store.getString(LOG_LEVEL);
		try {
			// An empty or unknown preference value makes parse throw, and WARNING is used instead.
			level = Level.parse(levelStr);
		} catch (java.lang.IllegalArgumentException e) {
			level = Level.WARNING;
			store.setDefault(LOG_LEVEL, level.getName());
		}
		setLevel(level);
		// Later changes to the loglevels preference reach propertyChange, so the level can change
		// without a restart.
		store.addPropertyChangeListener(this);
	}

	@Override
	public void close() throws SecurityException {
		/* noop */
	}

	@Override
	public void flush() {
		/* noop */
	}

	@Override
	public void publish(LogRecord record) {
		if (!isLoggable(record)) {
			return;
		}
		Level level = record.getLevel();
		// Level.ALL marks a record as already published, so a record passed to more than one
		// handler is written once.
		if (level == Level.ALL) {
			return;
		}
		int statusInt;
		if (level == Level.SEVERE) {
			statusInt = IStatus.ERROR;
		} else if (level == Level.WARNING) {
			statusInt = IStatus.WARNING;
		} else if (level == Level.INFO) {
			statusInt = IStatus.INFO;
		} else {
			// FINE, CONFIG and the other levels below INFO all map to IStatus.OK.
			statusInt = IStatus.OK;
		}
		Throwable thrown = record.getThrown();
		// Status will show the exception stack trace as well
		record.setThrown(null);
		String message = this.getFormatter().format(record);
		record.setThrown(thrown);
		// The numeric value of the java.util.logging level is passed as the status code, for
		// example 900 for WARNING.
		Status status = new Status(statusInt, bundle.getSymbolicName(), level.intValue(), message, thrown);
		record.setLevel(Level.ALL); /* marks the record as published so it is skipped on later calls */
		log.log(status);
	}

	/**
	 * Retrieve the bundle for this handler
	 * 
	 * @return the bundle owning the handler
	 */
	public Bundle getBundle() {
		return bundle;
	}

	/**
	 * Listener for updated log levels.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent event) {
		String property = event.getProperty();
		if (LOG_LEVEL.equals(property)) {
			String levelStr = (String) event.getNewValue();
			if (levelStr != null) {
				try {
					// An unknown level name is ignored and the current level is kept.
					Level level = Level.parse(levelStr);
					setLevel(level);
				} catch (java.lang.IllegalArgumentException e) {
					// Ignore
				}
			}
		}
	}
}
