/*
 * Asks the server's filemaster/fmp service either for all data sets matching a wildcard name
 * ("wcdsn") or for one named data set ("fdsn"), and stores the parsed reply for getXml. The
 * dataset and volume go in the request map with the session uuid rather than in an XML body. An
 * attached file is re-parsed as the reply. The errorlevel constants trigger a session drop and one
 * recursive retry.
 */
package com.ca.filemaster.runners;

import com.ca.filemaster.common.FileMasterDataset;
import com.ca.filemaster.common.FileMasterServer;
import com.ca.filemaster.common.FileMasterSession;
import com.ca.filemaster.common.FMXMLConstants;
import com.ca.testingtools.common.TTException;
import com.ca.testingtools.common.XMLRequest;
import com.ca.testingtools.core.ServerConnect;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.w3c.dom.Element;

/**
 * gets all data sets matching the wildCard, or returns matching dsn
 * single
 *
 */
public class RunGetWCdsn implements Runnable {
	static final String cacopyright = "Copyright \u00a9 2016 CA";

	Logger log = Logger.getLogger(this.getClass().getName());

	private XMLRequest xml = null;
	private FileMasterServer server;
	private FileMasterDataset dataset;
	private String volumeName;

	private boolean isWCDSN;

	File file;

	private static final String SERVICE = "filemaster/fmp";
	/**
	 * Never reset, so one instance retries at most once over its whole life.
	 */
	private boolean canRetry = true;

	public RunGetWCdsn(FileMasterDataset dataset, FileMasterServer server,
			String volumeName, boolean isWCDSN) {
		this.dataset = dataset;
		this.server = server;
		this.volumeName = volumeName;
		this.isWCDSN = isWCDSN;
	}

	public void run() {
		ServerConnect connection = new ServerConnect(server, SERVICE);
		HashMap<String, Object> map = new HashMap<String, Object>();

		// The map is filled anew on each run call, so a recursive retry builds its own map and
		// fetches its own uuid.
		map.put("dsn", dataset);
		map.put("volume", volumeName);
		try {
			String uuid = FileMasterSession.getUUID(server, true);
			if (uuid != null) {
				map.put("uuid", uuid);
				// Waits at least 200 ms, by spinning on the clock, before each request.
				long t0 = System.currentTimeMillis();
				long t1;
				do {

					t1 = System.currentTimeMillis();
				} while (t1 - t0 < 200);
				if (isWCDSN) {
					xml = connection.connect("wcdsn", map, false);
				} else {
					xml = connection.connect("fdsn", map, false);
				}
				if (xml.getAttachedFile() != null) {
					File file = xml.getAttachedFile();
					InputStream is = new FileInputStream(file);
					xml = new XMLRequest(is);
				} else {
					Element reqElement = xml.getRoot();
					if (reqElement != null) {
						// For the broken-pipe case the session goes before the retry and is
						// removed again after it returns, or straight away when no retry is left.
						if (reqElement.getAttribute("errorlevel").equalsIgnoreCase(FMXMLConstants.BROKEN_PIPE)) {
							if (canRetry) {
								canRetry = false;
								FileMasterSession.removeSession(server, uuid);
								this.run();
							}
							FileMasterSession.removeSession(server, uuid);
						}
						// Errorlevel 16 drops the session and retries once.
						if (reqElement.getAttribute("errorlevel").equalsIgnoreCase(FMXMLConstants.MISSING_SESSION)) {
							FileMasterSession.removeSession(server, uuid);
							if (canRetry) {
								canRetry = false;
								this.run();
							}
						}
					}
				}
			}
		} catch (TTException e) {
			log.log(Level.INFO, e.getClass().getSimpleName(), e);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	public XMLRequest getXml() {
		return xml;
	}
}
