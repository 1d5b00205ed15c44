/*
 * Sends a Cancel edit request for an existing session over filemaster/fmp, as operation canceledt,
 * and keeps the reply for getXml(). run() spins for 200 ms, posts the document from createXml(),
 * and reparses an attached reply file if one comes back. Otherwise, an errorlevel equal to
 * FMXMLConstants.BROKEN_PIPE or to 16 removes the session and repeats run() once while canRetry is
 * set. The retry reuses the uuid given to the constructor rather than fetching a new one.
 */
package com.ca.filemaster.runners;

import com.ca.filemaster.common.CommonMFCalls;
import com.ca.filemaster.common.FileMasterServer;
import com.ca.filemaster.common.FileMasterSession;
import com.ca.filemaster.common.FMXMLConstants;
import com.ca.testingtools.common.TTException;
import com.ca.testingtools.common.XMLDocument;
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

public class RunGetCancelEdit implements Runnable {

    static final String cacopyright = "Copyright \u00A9 2016 Example Vendor";
    Logger log = Logger.getLogger(this.getClass().getName());
    private XMLRequest xml = null;
    private FileMasterServer server;
    private String displayMode;
    private String uuid;
    /**
     * Cleared before the first retry, so the nested run() cannot recurse again.
     */
    private boolean canRetry = true;

    private static final String SERVICE = "filemaster/fmp";
    private String hexMode = "N";

    public RunGetCancelEdit(FileMasterServer s, String uuid, String d, String hex) {
        this.displayMode = d;
        this.server = s;
        this.hexMode = hex;
        this.uuid = uuid;
    }

    public void run() {
        ServerConnect connection = new ServerConnect(server, SERVICE);
        HashMap<String, Object> map = new HashMap<String, Object>();
        try {
            map.put("uuid", uuid);
            // Spins for at least 200 ms before each attempt, including the retry, keeping the
            // thread busy.
            long startTime = System.currentTimeMillis();
            long now;
            do {
                now = System.currentTimeMillis();
            } while (now - startTime < 200);

            xml = connection.connect("canceledt", map, false, this.createXml());
            if (xml.getAttachedFile() != null) {
                File file = xml.getAttachedFile();
                InputStream i = new FileInputStream(file);
                xml = new XMLRequest(i);
            } else {
                Element reqElement = xml.getRoot();
                if (reqElement != null) {

                    // Trace: the first reply is 16 and canRetry is true, so it turns false, the
                    // session is removed and run() sends again with the same uuid; when that
                    // returns, removeSession runs once more in this frame.
                    if (reqElement.getAttribute("errorlevel").equalsIgnoreCase(FMXMLConstants.BROKEN_PIPE)
                                ||
                                reqElement.getAttribute("errorlevel").equalsIgnoreCase(
                                            "16")) {
                        if (canRetry) {
                            canRetry = false;
                            FileMasterSession.removeSession(server, uuid);
                            this.run();
                        }
                        FileMasterSession.removeSession(server, uuid);
                    }
                }
            }
        } catch (TTException e) {
            // Errors are logged at INFO only; if connect() throws during the retry, xml still
            // holds the earlier reply.
            log.log(Level.INFO, e.getClass().getSimpleName(), e);
        } catch (FileNotFoundException e) {
            log.log(Level.INFO, e.getClass().getSimpleName(), e);
        }
    }

    public XMLRequest getXml() {
        return xml;
    }

    private XMLDocument createXml() {

        // Cancel is sent as an empty element inside Edit, carrying the constructor's displayMode
        // and hex values.
        String command = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                    + "<GUIRequest GUIsession=\"" + uuid + "\" requestID=\"1\">"
                    + "<Edit displayMode=\"" + displayMode + "\" hex=\"" + hexMode
                    + "\">" + "<Cancel>" + "</Cancel>" + "</Edit>" + "</GUIRequest>";
        return CommonMFCalls.createXMLDoc(command);
    }
}
