/*
 * Sends a cancel operation with no XML body for a session uuid over filemaster/fmp and keeps the
 * reply for getXml(). run() builds the connection and uuid map and wraps the connect call in an
 * inner Runnable. It invokes that Runnable directly, so the request runs on the calling thread and
 * finishes before run() returns.
 */
package com.ca.filemaster.runners;

import com.ca.filemaster.common.FileMasterServer;
import com.ca.testingtools.common.TTException;
import com.ca.testingtools.common.XMLRequest;
import com.ca.testingtools.core.ServerConnect;

import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

public class RunGetCancelSession implements Runnable {

    static final String cacopyright = "Copyright \u00A9 2016 Example Vendor";
    Logger log = Logger.getLogger(this.getClass().getName());
    private XMLRequest xml = null;
    private FileMasterServer server;
    private String uuid;
    private static final String SERVICE = "filemaster/fmp";
    private Thread cancelSessions;
    private Runnable runnableObj;

    public RunGetCancelSession(FileMasterServer s, String uuid) {
        this.server = s;
        this.uuid = uuid;

    }

    public void run() {
        // Declared final so the inner Runnable can capture them.
        final ServerConnect connection = new ServerConnect(server, SERVICE);
        final HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("uuid", uuid);
        if (cancelSessions == null) {

            cancelSessions = new Thread(runnableObj, "CancelSessions");
        }
        runnableObj = new Runnable() {
            public void run() {
                try {
                    // Uses the three-argument connect with no document; a TTException is logged
                    // and leaves xml null.
                    xml = connection.connect("cancel", map, false);
                } catch (TTException e) {
                    log.log(Level.INFO, e.getClass().getSimpleName(), e);
                }
            }
        };
        // Calling run() directly blocks the caller until connect() returns or throws.
        runnableObj.run();
        cancelSessions.interrupt();
    }

    public XMLRequest getXml() {
        return xml;
    }
}
