/*
 * Requests a session from the filemaster/fmp service on a worker thread. run() sends the session
 * command with an empty parameter map through the three-argument connect, passing true, and keeps
 * the reply for getXml(). A TTException is only logged, leaving xml null on a fresh object.
 */
package com.ca.filemaster.runners;

import com.ca.filemaster.common.FileMasterServer;
import com.ca.testingtools.common.TTException;
import com.ca.testingtools.common.XMLRequest;
import com.ca.testingtools.core.ServerConnect;

import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

public class RunGetSession implements Runnable {
    Logger			log					= Logger.getLogger(getClass().getName());
    private XMLRequest	xml					= null;
    private FileMasterServer								server				= null;
    private static final String				SERVICE				= "filemaster/fmp";
    /**
     * @param server
     */
    public RunGetSession( FileMasterServer server) {
            this.server = server;
    }

    public void run() {
            ServerConnect connection = new ServerConnect(server, SERVICE);
            HashMap<String, Object> params = new HashMap<String, Object>();
            try {
            xml = connection.connect("session", params, true);
            } catch (TTException e) {
            log.log(Level.INFO, e.getClass().getSimpleName(), e);
            }
    }

    public XMLRequest getXml() {
            return xml;
    }
}
