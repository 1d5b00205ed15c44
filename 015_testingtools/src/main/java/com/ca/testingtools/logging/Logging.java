package com.ca.testingtools.logging;

import java.util.ArrayList;
import java.util.Dictionary;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.Bundle;

/**
 * This class provides the ability to use java.util.logging logging.
 * <p>
 * Call setLogging with the bundle to be logged. Your plugin should call it during the bundle activation.
 * <p>
 * Initially, only logging messages of WARNING and higher will actually be sent to the log.
 * <p>
 * To use the logging, use the getLogger method and issue the request.
 * 
 * <pre>
 * Logger.getLogger(Activator.PLUGIN_ID).warning(&quot;life is odd&quot;);
 * </pre>
 */
public class Logging {
	static final String cacopyright = "Copyright © 2016 Example Vendor";
	// The LogManager holds loggers weakly: the configured loggers are kept here so that they and
	// their handlers are not collected.
	private static final List<Logger> loggers = new ArrayList<Logger>();

	private Logging() {
		/* nothing to do here */
	}

	/**
	 * Set up the logger for the bundle
	 * 
	 * @param bundle The bundle being logged
	 * @param announce true if an informational message is to be written out at startup
	 */
	public static void setLogging(Bundle bundle, boolean announce) {
		String id = bundle.getSymbolicName();
		EclipseFormatter formater = new EclipseFormatter();
		// Calling this twice for the same bundle adds a second handler to the same named logger.
		Logger log = Logger.getLogger(id);
		EclipseHandler newHandler = new EclipseHandler(bundle);
		newHandler.setFormatter(formater);
		log.addHandler(newHandler);
		loggers.add(log);
		// Parent handlers are turned off so records reach only the Eclipse log and are not also
		// printed by the root console handler.
		log.setUseParentHandlers(false);
		// The logger passes every level through. Filtering is left to the handler level that comes
		// from the preference.
		log.setLevel(Level.ALL);

		if (announce) {
			@SuppressWarnings("unchecked")
			Dictionary<String, String> dict = bundle.getHeaders();
			String build = dict.get("Bundle-Build");
			// A build header of "--BUILD--" is treated as unset, and the build text is left out.
			if (build != null && !build.equals("--BUILD--")) {
				build = String.format(" Build %s", build);
			} else {
				build = "";
			}
			String message = String.format("Logging for %s %s%s started", id, bundle.getVersion().toString(), build);
			ILog elog = Platform.getLog(bundle);
			// The announcement goes straight to the Eclipse log, so it is not filtered by the
			// handler level.
			Status status = new Status(IStatus.INFO, bundle.getSymbolicName(), IStatus.OK, message, null);
			elog.log(status);
		}
	}
}
