/*
 * Sends a Flip edit request for an existing session over filemaster/fmp and stores the reply for
 * getXml(). run() spins for 200 ms and posts the document from createXml() as operation flip. If
 * the reply carries an attached file, that file is parsed as the result. Unlike the sibling
 * runners, it does not act on errorlevel or touch FileMasterSession, so an inline reply is kept
 * whatever it reports.
 */
package com.ca.filemaster.runners;

import com.ca.filemaster.common.CommonMFCalls;
import com.ca.filemaster.common.FileMasterServer;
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

public class RunFlip implements Runnable {

    static final String cacopyright = "Copyright \u00A9 2016 Example Vendor";
    Logger log = Logger.getLogger(this.getClass().getName());
    private XMLRequest xml = null;
    private FileMasterServer server;
    private String displayMode;
    private String uuid;
    private boolean canRetry = true;

    private static final String SERVICE = "filemaster/fmp";
    private String hexMode = "N";

    public RunFlip(FileMasterServer s, String uuid, String d, String hex) {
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
            // Spins until 200 ms of wall-clock time have elapsed before the request goes out.
            long startTime = System.currentTimeMillis();
            long now;
            do {
                now = System.currentTimeMillis();
            } while (now - startTime < 200);

            xml = connection.connect("flip", map, false, this.createXml());
            // An attached reply file replaces the first reply; if the file cannot be opened, the
            // first reply stays in xml.
            if (xml.getAttachedFile() != null) {
                File file = xml.getAttachedFile();
                InputStream i = new FileInputStream(file);
                xml = new XMLRequest(i);
            } else {
                xml.getRoot();
            }
        } catch (TTException e) {
            // Connection and file errors are logged at INFO only; getXml() returns null if
            // connect() itself failed.
            log.log(Level.INFO, e.getClass().getSimpleName(), e);
        } catch (FileNotFoundException e) {
            log.log(Level.INFO, e.getClass().getSimpleName(), e);
        }
    }

    public XMLRequest getXml() {
        return xml;
    }

    private XMLDocument createXml() {

        // The Flip element is empty; displayMode and hex from the constructor become Edit
        // attributes as given.
        String command = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                    + "<GUIRequest GUIsession=\"" + uuid + "\" requestID=\"1\">"
                    + "<Edit displayMode=\"" + displayMode + "\" hex=\"" + hexMode
                    + "\">" + "<Flip></Flip>" + "</Edit>" + "</GUIRequest>";
        return CommonMFCalls.createXMLDoc(command);
    }
}
