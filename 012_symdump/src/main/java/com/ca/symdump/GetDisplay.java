package com.ca.symdump;

import com.ca.testingtools.common.TTException;
import com.ca.testingtools.common.XMLFile;
import com.ca.testingtools.common.XMLRequest;
import com.ca.testingtools.core.ProfileNode;
import com.ca.testingtools.core.ServerConnect;
import com.ca.testingtools.core.TTServer;

import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.w3c.dom.Element;

/**
 * The Class GetDisplay.
 */
public class GetDisplay {
	static final String cacopyright = "Copyright © 2016 Example Vendor";

	/** The Logger log. */
	static Logger log = Logger.getLogger(GetDisplay.class.getName());

	/**
	 * Gets a display.
	 *
	 * @param symd the abend
	 * @param disp the node to display
	 * @return the XML request
	 * @throws TTException the TT exception
	 */
	public static XMLRequest getDisplay(Abend symd, DumpTreeNode disp)
			throws TTException {
		String MSG;
		int ERRORLEVEL;
		MSG = "OK"; // OK message - ok
		ERRORLEVEL = 0;
		ServerConnect con;
		con = new ServerConnect(symd.getServer(), "symdump/server");

		// Fill parms etc
		XMLRequest ret = null;
		HashMap<String, Object> parms = new HashMap<String, Object>();

		try {
			// matches needs the whole title to equal "Trace", so only that exact title asks the
			// server to enqueue.
			if (disp.getTitle().matches("Trace")) {
				parms.put("enqu", "enqueue");
			}
			parms.put("uuid", symd.getUuid());
			parms.put("disp", disp.getObjectAddr());
			ret = con.connect("disp", parms, false);

			ERRORLEVEL = ret.getErrorLevel();
			// A non-zero error level is only logged. The reply is still returned, so callers must
			// check it.
			if (ERRORLEVEL != 0) {
				MSG = String.format("ErrorLevel=%d Text=%s", ERRORLEVEL,
						ret.getErrorMessage()); // get error message
				log.log(Level.WARNING, MSG); // Tell the log
				log.log(Level.FINE, "", ret); // Create some debug stuff
			}
		} catch (Exception e) {
			// Any exception is logged and rethrown wrapped in TTException.
			log.log(Level.INFO, e.getClass().getSimpleName(), e);
			throw (new TTException(e));
		}
		return ret;
	}

	/**
	 * Gets the options display for a profile.
	 *
	 * @param profile the profile
	 * @param symdumpName the symdump name
	 * @return the XML request
	 * @throws TTException the TT exception
	 */
	public static XMLRequest getDisplay(ProfileNode profile, String symdumpName)
			throws TTException {
		String MSG;
		int ERRORLEVEL;
		MSG = "OK"; // OK message - ok
		ERRORLEVEL = 0;

		ServerConnect con;
		con = new ServerConnect((TTServer) profile.getServer(), "symdump/server");

		// Fill parms etc
		XMLRequest ret = null;

		HashMap<String, Object> parms = new HashMap<String, Object>();
		parms.put("symd", symdumpName);
		try {
			ret = con.connect("IN1T", parms, true);
			ERRORLEVEL = ret.getErrorLevel();
			if (ERRORLEVEL != 0) {
				MSG = String.format("ErrorLevel=%d Text=%s", ERRORLEVEL,
						ret.getErrorMessage()); // get error message
				log.log(Level.WARNING, MSG); // Tell the log
				log.log(Level.FINE, "", ret); // Create some debug stuff
			} else {
				// Get the session Id so we can enqueue
				Element root = ret.getCommand();
				// The second request reuses the map, so it is cleared first and "symd" is not sent
				// again. The IN1T session ID becomes the uuid for "opts".
				parms.clear();
				parms.put("enqu", "optsenq");
				parms.put("uuid", XMLFile.getSessionID(root));
				// On success the caller gets the "opts" reply. If IN1T failed, its own reply is
				// returned and "opts" is never sent.
				ret = con.connect("opts", parms, false);

				ERRORLEVEL = ret.getErrorLevel();
				if (ERRORLEVEL != 0) {
					MSG = String.format("ErrorLevel=%d Text=%s", ERRORLEVEL,
							ret.getErrorMessage()); // get error message
					log.log(Level.WARNING, MSG); // Tell the log
					log.log(Level.FINE, "", ret); // Create some debug stuff
				}
			}
		} catch (Exception e) {
			// This path rethrows without logging, unlike the other display requests.
			throw (new TTException(e));
		}
		return ret;
	}

	/**
	 * Gets the DISA display.
	 *
	 * @param symd the abend
	 * @param address the address
	 * @return the XML request
	 * @throws TTException the TT exception
	 */
	public static XMLRequest getDisaDisplay(Abend symd, String address)
			throws TTException {
		String MSG;
		int ERRORLEVEL;
		// An empty address returns null without contacting the server.
		if (address.isEmpty()) {
			return null;
		}
		MSG = "OK"; // OK message - ok
		ERRORLEVEL = 0;
		ServerConnect con;
		con = new ServerConnect(symd.getServer(), "symdump/server");

		// Fill parms etc
		XMLRequest ret = null;
		HashMap<String, Object> parms = new HashMap<String, Object>();

		try {
			parms.put("uuid", symd.getUuid());
			parms.put("disa", address);
			ret = con.connect("disa", parms, false);

			ERRORLEVEL = ret.getErrorLevel();
			if (ERRORLEVEL != 0) {
				MSG = String.format("ErrorLevel=%d Text=%s", ERRORLEVEL,
						ret.getErrorMessage()); // get error message
				log.log(Level.WARNING, MSG); // Tell the log
				log.log(Level.FINE, "", ret); // Create some debug stuff
			}
		} catch (Exception e) {
			log.log(Level.INFO, e.getClass().getSimpleName(), e);
			throw (new TTException(e));
		}
		return ret;
	}
}
