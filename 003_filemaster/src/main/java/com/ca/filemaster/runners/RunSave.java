/*
 * Sends a Save command inside an Edit element under a session id supplied by the caller, using the
 * reset verb after a 200 ms wait. The endEdit attribute takes the constructor's save flag as
 * given, and the display and hex modes go on the Edit element. A broken-pipe or missing-session
 * reply removes the session and reruns once. Because run never fetches a new uuid, the rerun
 * reuses the same id.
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

public class RunSave implements Runnable {

  static final String cacopyright = "Copyright © 2016 Example Corp";
  private static final String SERVICE = "filemaster/fmp";
  // Logger
  Logger log = Logger.getLogger(this.getClass().getName());
  private XMLRequest xml = null;
  private FileMasterServer server;
  private String displayMode;
  private String uuid;
  private String hexMode = "N";
  private boolean canRetry = true;
  /**
   * Sent as the endEdit attribute. The constructor always overwrites the default Y.
   */
  private String YorNType = "Y";

  public RunSave(FileMasterServer newserver, String newuuid,
      String SaveorNo, String diisplayMode1, String hex) {
	// After the server and uuid, the arguments are the save flag, the display mode and the hex
	// flag, in that order.
	YorNType = SaveorNo;
    displayMode = diisplayMode1;
    this.server = newserver;
    this.hexMode = hex;
    this.uuid = newuuid;
  }

  @Override
  public void run() {

    ServerConnect connection = new ServerConnect(this.server, SERVICE);

    HashMap<String, Object> map = new HashMap();
    try {
      map.put("uuid", uuid);
      long startTime = System.currentTimeMillis();
      for (long endTime = System.currentTimeMillis(); endTime - startTime < 200; ) {
    	  endTime = System.currentTimeMillis(); 
      }
      // The verb is reset, while the XML body asks for a Save.
      xml = connection.connect("reset", map, false, createXml());

      if (xml.getAttachedFile() != null) {
        File file = xml.getAttachedFile();
        InputStream is = new FileInputStream(file);
        xml = new XMLRequest(is);
      } else {
        Element reqElement = xml.getRoot();
        if ((reqElement != null)
            && ((reqElement.getAttribute("errorlevel").equalsIgnoreCase(FMXMLConstants.BROKEN_PIPE)) || (reqElement
                .getAttribute("errorlevel").equalsIgnoreCase(FMXMLConstants.MISSING_SESSION)))) {
          // The rerun sends the same uuid that was just removed, since run does not fetch a new
          // one.
          if (canRetry) {
            canRetry = false;
            FileMasterSession.removeSession(this.server, uuid);
            run();
          }

          FileMasterSession.removeSession(this.server, uuid);
        }
      }
    } catch (TTException e) {
      log.log(Level.INFO, e.getClass().getSimpleName(), e);
    } catch (FileNotFoundException e) {
      log.log(Level.INFO, e.getClass().getSimpleName(), e);
    }
  }

  private XMLDocument createXml() {

    String command = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
        + "<GUIRequest GUIsession=\"" + uuid + "\" requestID=\"1\">"
        + "<Edit displayMode=\"" + displayMode + "\"" + " hex=\"" + hexMode
        + "\">";

    // For example, YorNType "N" gives <Save endEdit="N"></Save>, an empty Save element.
    command = command + "<Save endEdit=\"" + YorNType + "\">";

    command += "</Save></Edit></GUIRequest>";

    return CommonMFCalls.createXMLDoc(command);

  }

  public XMLRequest getXml() {

    return xml;

  }

}
