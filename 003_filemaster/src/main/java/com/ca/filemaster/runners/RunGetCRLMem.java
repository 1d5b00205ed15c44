/*
 * Sends a GetCrlMbr request naming a dataset and member over filemaster/fmp, as operation implay,
 * and keeps the reply for getXml(). run() first gets a session uuid from
 * FileMasterSession.getUUID(server, true) and stores it in the field that createXMLSelMem() reads.
 * It then spins for 200 ms and posts the request. An attached reply file is reparsed as the
 * result. Otherwise, errorlevels 32 and 16 remove the session and, while canRetry holds, call
 * run() once more, which fetches a new uuid. If getUUID returns null, nothing is sent and xml
 * stays null.
 */
package com.ca.filemaster.runners;

import com.ca.filemaster.common.CommonMFCalls;
import com.ca.filemaster.common.FileMasterDataset;
import com.ca.filemaster.common.FileMasterMember;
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

public class RunGetCRLMem implements Runnable {

    static final String cacopyright = "Copyright \u00A9 2016 Example Vendor";
    Logger log = Logger.getLogger(this.getClass().getName());
    private FileMasterServer server;
    /**
     * dataset and member enter the request by string concatenation, so their toString() text
     * becomes the dsname and member attributes.
     */
    private FileMasterDataset dataset;
    private FileMasterMember member;
    private static final String service = "filemaster/fmp";
    private XMLRequest xml = null;
    /**
     * Shared by the nested run() calls, so each instance retries at most once across both
     * errorlevels.
     */
    private boolean canRetry = true;
    private String command;
    private String uuid;

    // single dataset
    public RunGetCRLMem(FileMasterServer server, FileMasterDataset dataset,
                FileMasterMember member) {
        this.dataset = dataset;
        this.server = server;
        this.member = member;
    }

    public void run() {

        ServerConnect connection = new ServerConnect(server, service);
        HashMap<String, Object> map = new HashMap<String, Object>();

        try {
            // This local uuid is also stored in the field, which createXMLSelMem() reads for
            // GUIsession.
            String uuid = FileMasterSession.getUUID(this.server, true);
            this.uuid = uuid;
            // A null uuid skips the request with no log entry.
            if (uuid != null) {

                map.put("uuid", uuid);
                long startTime = System.currentTimeMillis();
                long now;
                do {
                    now = System.currentTimeMillis();
                } while (now - startTime < 200);
                
                /*
                 * Invoke connect method of serverConnect and pass arguments operation,
                 * map , xml doc
                 */
                xml = connection.connect("implay", map, false, this.createXMLSelMem());
                if (xml.getAttachedFile() != null) {
                    File file = xml.getAttachedFile();
                    InputStream i = new FileInputStream(file);
                    xml = new XMLRequest(i);
                } else {
                    Element reqElement = xml.getRoot();
                    if (reqElement != null) {
                        if (reqElement.getAttribute("errorlevel").equalsIgnoreCase(
                                    "32")) {
                            // Trace: the first reply has errorlevel 32, so canRetry turns false,
                            // the session is removed and run() repeats with a new uuid; after that
                            // nested call returns, this frame removes its own session again.
                            if (canRetry) {
                                canRetry = false;
                                FileMasterSession.removeSession(server, uuid);
                                this.run();
                            }
                            FileMasterSession.removeSession(server, uuid);
                        }
                        // Errorlevel 16 drops the session and repeats run() once, while canRetry
                        // allows it.
                        if (reqElement.getAttribute("errorlevel").equalsIgnoreCase(
                                    "16")) {
                            FileMasterSession.removeSession(server, uuid);
                            // Because canRetry is shared, a 32 on the first attempt also rules out
                            // a retry when the second reply is 16.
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
            // A missing attached file is printed to standard error rather than logged, and xml
            // keeps the reply that referred to it.
            e.printStackTrace();
        }
    }

    public XMLRequest getXml() {
        return xml;
    }


    /**
     * Reads the uuid field that run() sets; called before run(), it writes GUIsession="null" into
     * the request.
     */
    public XMLDocument createXMLSelMem() {
        command = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><GUIRequest GUIsession=\""
                    + uuid + "\" requestID=\"1\">";

        command += "<GetCrlMbr>" + "<CrlMember dsname=\"" + dataset + "\" member=\"" 
                    + member + "\"/>";

        // close GetCrlMbr tag
        command += "</GetCrlMbr>";
        // close command tags
        command += "</GUIRequest>";

        return CommonMFCalls.createXMLDoc(command);
    }
}
