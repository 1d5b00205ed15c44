/*
 * Sends one CANCELLINECMD edit request for a line range over the filemaster/fmp service, for an
 * existing session, and keeps the reply for callers. The constructor fixes the session uuid,
 * display mode, hex flag and range. run() spins for 200 ms, then posts the XML built by
 * createXml() under the operation name lcncl. It then either re-reads an attached reply file as
 * the result or checks the reply root's errorlevel, where 32 and 16 drop the session from
 * FileMasterSession and nothing is sent again. getXml() returns null until run() has received a
 * reply.
 */
package com.ca.filemaster.runners;

import com.ca.filemaster.common.CommonMFCalls;
import com.ca.filemaster.common.FileMasterServer;
import com.ca.filemaster.common.FileMasterSession;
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

public class RunCancelLineCmd implements Runnable {

    static final String cacopyright = "Copyright \u00A9 2016 Example Vendor";
    Logger log = Logger.getLogger(this.getClass().getName());
    private XMLRequest xml = null;
    private FileMasterServer server;
    private String displayMode;
    private String uuid;
    /**
     * Set to false the first time errorlevel 32 is seen; unlike RunGetCRLMem and RunGetCancelEdit,
     * this class never calls run() again.
     */
    private boolean canRetry = true;
    /**
     * start and end go straight into the LineRange attributes, e.g. 5 and 9 give start="5"
     * end="9".
     */
    private int start;
    private int end;

    private static final String SERVICE = "filemaster/fmp";
    private String hexMode = "N";

    public RunCancelLineCmd(FileMasterServer s, String uuid, String d, String hex,
                int startLine, int endLine) {
        this.displayMode = d;
        this.server = s;
        this.hexMode = hex;
        this.uuid = uuid;
        this.start = startLine;
        this.end = endLine;
    }

    public void run() {
        ServerConnect connection = new ServerConnect(server, SERVICE);
        HashMap<String, Object> map = new HashMap<String, Object>();
        try {
            map.put("uuid", uuid);
            // Busy-waits on the wall clock until at least 200 ms have passed, keeping the calling
            // thread occupied instead of sleeping.
            long startTime = System.currentTimeMillis();
            long now;
            do {
                now = System.currentTimeMillis();
            } while (now - startTime < 200);

            xml = connection.connect("lcncl", map, false, this.createXml());
            // An attached reply file is parsed as the new reply, and the errorlevel checks are
            // skipped; if the file cannot be opened, the FileNotFoundException handler runs and
            // xml keeps the first reply.
            if (xml.getAttachedFile() != null) {
                File file = xml.getAttachedFile();
                InputStream i = new FileInputStream(file);
                xml = new XMLRequest(i);
            } else {
                Element reqElement = xml.getRoot();
                if (reqElement != null) {

                    // Errorlevel 32 removes the session whether or not canRetry is still set.
                    if (reqElement.getAttribute("errorlevel").equalsIgnoreCase(
                            "32")) {
                        if (canRetry) {
                            canRetry = false;
                            FileMasterSession.removeSession(server, uuid);
                        }
                        FileMasterSession.removeSession(server, uuid);
                    }
                    if (reqElement.getAttribute("errorlevel").equalsIgnoreCase(
                            "16")) {
                        FileMasterSession.removeSession(server, uuid);
                    }
                }
            }
        } catch (TTException e) {
            // Failures are only logged at INFO; if connect() itself throws, xml stays null, so
            // callers must check getXml().
            log.log(Level.INFO, e.getClass().getSimpleName(), e);
        } catch (FileNotFoundException e) {
            log.log(Level.INFO, e.getClass().getSimpleName(), e);
        }
    }

    public XMLRequest getXml() {
        return xml;
    }

    private XMLDocument createXml() {

        // ProcessLines nests a CANCELLINECMD SimpleCommand and a LineRange inside Edit, with uuid
        // as GUIsession and requestID fixed at 1.
        String command = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                    + "<GUIRequest GUIsession=\"" + uuid + "\" requestID=\"1\">"
                    + "<Edit displayMode=\"" + displayMode + "\" hex=\"" + hexMode
                    + "\">" + "<ProcessLines>" 
                    +"<SimpleCommand operation=\"CANCELLINECMD\" />"
                    +"<LineRange start=\"" + start + "\" end=\"" + end + "\" />"
                    + "</ProcessLines></Edit>" + "</GUIRequest>";
        return CommonMFCalls.createXMLDoc(command);
    }
}
