/*
 * Uses a session id supplied by the caller, waits 200 ms, then posts an lrpt request. Its Edit
 * element carries the display and hex modes and one LineRange per range. Unlike the runners that
 * fetch their own session, it neither checks the reply's errorlevel nor retries, and the parsed
 * reply is read through getXml.
 */
package com.ca.filemaster.runners;

import com.ca.filemaster.common.CommonMFCalls;
import com.ca.filemaster.common.FileMasterServer;
import com.ca.filemaster.common.LineRange;
import com.ca.testingtools.common.TTException;
import com.ca.testingtools.common.XMLDocument;
import com.ca.testingtools.common.XMLRequest;
import com.ca.testingtools.core.ServerConnect;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Runner that sends a REPEAT line command for the given line ranges.
 * 
 */
public class RunRepeat implements Runnable {

  static final String cacopyright = "Copyright © 2016 Example Corp";
  Logger log = Logger.getLogger(this.getClass().getName());
  private XMLRequest xml = null;
  private FileMasterServer server;
  private String displayMode;
  private String uuid;
  private boolean canRetry = true;
  /**
   * Read in list order by createXml; each entry becomes one LineRange element.
   */
  ArrayList<LineRange> ranges;
  private static final String SERVICE = "filemaster/fmp";
  private String hexMode = "N";

  public RunRepeat(FileMasterServer newserver, String newuuid,
      String displayMode, String hexMode, ArrayList<LineRange> ranges_temp) {
    this.displayMode = displayMode;
    this.server = newserver;
    this.hexMode = hexMode;
    this.uuid = newuuid;
    ranges = ranges_temp;
  }

  @Override
  public void run() {

    ServerConnect connection = new ServerConnect(this.server, SERVICE);

    HashMap<String, Object> map = new HashMap();
    try {
    	
      // The uuid is used as given. A null id is still put in the map and ends up as
      // GUIsession="null" through string concatenation.
      map.put("uuid", uuid);
      long startTime = System.currentTimeMillis();
      // Spins for 200 ms, keeping the thread busy, before the request is sent.
      for (long endTime = System.currentTimeMillis(); endTime - startTime < 200; ) {
    	  endTime = System.currentTimeMillis(); 
      }
      xml = connection.connect("lrpt", map, false, createXml());

      if (xml.getAttachedFile() != null) {
        File file = xml.getAttachedFile();
        InputStream is = new FileInputStream(file);
        xml = new XMLRequest(is);
      } else {
        // The result is discarded; callers inspect the reply through getXml.
        xml.getRoot();
      }
    } catch (TTException e) {
      log.log(Level.INFO, e.getClass().getSimpleName(), e);
    } catch (FileNotFoundException e) {
      log.log(Level.INFO, e.getClass().getSimpleName(), e);
    }
  }

  public XMLRequest getXml() {

    return xml;

  }

  private XMLDocument createXml() {

    String command = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
        + "<GUIRequest GUIsession=\"" + uuid + "\" requestID=\"1\">"
        + "<Edit displayMode=\"" + displayMode + "\"" + " hex=\"" + hexMode
        + "\">" + "<ProcessLines>" + "<SimpleCommand operation=\"REPEAT\" />";

    // Ranges are written in list order, e.g. (3,5) then (9,9) give start="3" end="5" followed by
    // start="9" end="9". An empty list sends REPEAT with no LineRange.
    for (int i = 0; i < ranges.size(); i++) {
      command = command + "<LineRange start=\"" + ranges.get(i).getStart()
          + "\" end=\"" + ranges.get(i).getEnd() + "\" />";
    }

    command += "</ProcessLines>" + "</Edit>" + "</GUIRequest>";

    return CommonMFCalls.createXMLDoc(command);

  }
}
