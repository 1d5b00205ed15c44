/*
 * Asks the server to rename either a dataset or a member, based on the values in a
 * RenameFileVariable. run gets a session id, waits 200 ms, posts the XML from createXml and keeps
 * the reply for getXml. createXml picks a dataset rename when a new dataset name is set, otherwise
 * a member rename when a new member name is set, and otherwise sends an empty GUIRequest. A
 * broken-pipe or missing-session reply removes the session and reruns once.
 */
package com.ca.filemaster.runners;

import com.ca.filemaster.common.CommonMFCalls;
import com.ca.filemaster.common.FileMasterServer;
import com.ca.filemaster.common.FileMasterSession;
import com.ca.filemaster.common.FMXMLConstants;
import com.ca.filemaster.ui.wizards.RenameFileVariable;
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

public class RunRenameFile implements Runnable {

  static final String cacopyright = "Copyright © 2016 Example Corp";
  Logger log = Logger.getLogger(this.getClass().getName());
  private static final String SERVICE = "filemaster/fmp";
  private XMLRequest xml = null;
  private FileMasterServer server;
  private String command;
  private String uuid;
  File file;
  private boolean canRetry = true;
  /**
   * Replaced by the constructor argument; createXml reads all rename details from it.
   */
  private RenameFileVariable rename = new RenameFileVariable ();
        
  public RunRenameFile(FileMasterServer serverName,
	                  RenameFileVariable renameFileVariable) {
   server = serverName;
   rename = renameFileVariable;
}
  
  public void run()
  {
    ServerConnect connection = new ServerConnect(this.server, SERVICE);

    HashMap<String, Object> map = new HashMap();
    try
    {
    	uuid = FileMasterSession.getUUID(this.server, true);
      // Without a session id nothing is sent, and xml keeps its earlier value.
      if (uuid == null) {
        return;
      }
      map.put("uuid", uuid);
      long startTime = System.currentTimeMillis();
for (long endTime = System.currentTimeMillis(); endTime - startTime < 200L; 
endTime = System.currentTimeMillis())
{
  // busy-wait 200 ms before sending the request
}

// The null test repeats the one above; the new part is that an empty id also skips the request.
if ((uuid != null) && (!uuid.isEmpty())) {
        // The verb passed here is Find; the rename itself is described only by the XML body from
        // createXml.
        xml = connection.connect("Find", map, false, createXml());

        if (xml.getAttachedFile() != null) {
          File file = xml.getAttachedFile();
          InputStream is = new FileInputStream(file);
          xml = new XMLRequest(is);
        }
        else {
          Element reqElement = xml.getRoot();
          if ((reqElement != null) && ((reqElement.getAttribute("errorlevel").equalsIgnoreCase(FMXMLConstants.BROKEN_PIPE)) || (reqElement.getAttribute("errorlevel").equalsIgnoreCase(FMXMLConstants.MISSING_SESSION))))
          {
            // Only the first failure retries. canRetry is cleared before the nested run, which
            // fetches the uuid again and rebuilds the request.
            if (canRetry) {
              canRetry = false;
              FileMasterSession.removeSession(this.server, uuid);
              run();
            }

            // Runs after any retry as well. uuid is a field, so at this point it holds the id
            // stored by the nested run.
            FileMasterSession.removeSession(this.server, uuid);
          }
        }
      }
    } catch (TTException e) { 
    	log.log(Level.INFO, e.getClass().getSimpleName(), e);
    } catch (FileNotFoundException e) {
      log.log(Level.INFO, e.getClass().getSimpleName(), e);
    }
  }
  public XMLRequest getXml() {
    return this.xml;
  }
  
  private XMLDocument createXml()
  {
	  this.command = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><GUIRequest GUIsession=\"" + this.uuid + "\" requestID=\"1\">");
	    // A non-empty new dataset name takes precedence: if a new member is also set, only the
	    // dataset rename is sent.
	    if ((rename.getNewDataset() != null) && (!rename.getNewDataset().isEmpty()))
	      {
	        this.command = (this.command + "<DSNUtility>");
	        this.command = (this.command + "<RenameDSN>");
	        // For VSAM of any type other than T, RenameVSAMComponents is Y when
	        // isRenameVameComponents is true and N otherwise.
	        if ((rename.getTypeOfDataset().equalsIgnoreCase("Vsam")) && (!rename.getVsamtypeOfDataset().equalsIgnoreCase("T"))) {
	          String RenameVameComponents = "Y";
	          if (!rename.isRenameVameComponents()) {
	            RenameVameComponents = "N";
	          }

	          this.command = (this.command + "<RenameVSAM ");
	          this.command = (this.command + " RenameVSAMComponents=\"" + RenameVameComponents + "\" ");
	          this.command = (this.command + " >");
	          this.command = (this.command + "<OldVSAMDataSet ClusterName=\"" + rename.getOldDataset() + "\" />");
	          this.command = (this.command + "<NewVSAMDataSet ");
	          this.command = (this.command + " ClusterName=\"" + rename.getNewDataset()+ "\" ");
	          // Data and index names are sent only together with RenameVSAMComponents="N".
	          if (!rename.isRenameVameComponents()) {
	            this.command = (this.command + " DataName=\"" + rename.getDataName() + "\" ");
	            this.command = (this.command + " IndexName=\"" + rename.getIndexName() + "\" ");
	          }
	          this.command = (this.command + " />");
	          this.command = (this.command + "</RenameVSAM>");
	        } else if ((rename.getTypeOfDataset().equalsIgnoreCase("Vsam")) && (rename.getVsamtypeOfDataset().equalsIgnoreCase("T"))) {
	          this.command = (this.command + "<RenameVSAM ");
	          this.command = (this.command + " " +  "RenameVSAMComponents=\"Y\" ");
	          this.command = (this.command + " >");
	          this.command = (this.command + "<OldVSAMDataSet ClusterName=\"" + rename.getOldDataset() + "\" />");
	          this.command = (this.command + "<NewVSAMDataSet ");
	          this.command = (this.command + " ClusterName=\"" + rename.getNewDataset()+ "\" ");
	          this.command = (this.command + " />");
	          this.command = (this.command + "</RenameVSAM>");
	        } else {
	          // Any type other than Vsam (compared case-insensitively) uses RenameMVS, with the
	          // new name as element text rather than an attribute.
	          this.command = (this.command + "<RenameMVS>");
	          this.command = (this.command + "<OldDataSet dsname=\"" + rename.getOldDataset() + "\" />");
	          this.command = (this.command + "<NewDataSet>" + rename.getNewDataset()+ "</NewDataSet>");
	          this.command = (this.command + "</RenameMVS>");
	        }

	        this.command = (this.command + "</RenameDSN></DSNUtility>");
	      }
	    else if ((rename.getNewMember() !=  null) && (! rename.getNewMember() .isEmpty()))
	      {
	        this.command = (this.command + "<MemberUtility>");
	        this.command = (this.command + "<RenameMember>");
	        this.command = (this.command + "<RenameMVS>");
	        this.command = (this.command + "<OldDataSet dsname=\"" + rename.getOldDataset() + "\"/>");
	        this.command = (this.command + "<NewMember name=\"" +  rename.getOldMember() + "\"  newname=\"" + rename.getNewMember() + "\"/>");
	        this.command = (this.command + "</RenameMVS>");
	        this.command = (this.command + "</RenameMember>");
	        this.command = (this.command + "</MemberUtility>");
	      }
	    // With neither new name set, the request is an empty GUIRequest element.
	    this.command = (this.command + "</GUIRequest>");
	    return CommonMFCalls.createXMLDoc(this.command);
	  }
	}
