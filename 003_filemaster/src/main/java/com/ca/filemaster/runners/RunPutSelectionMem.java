/*
 * Sends a putsel request that writes a selection member. run gets a session id, waits 200 ms,
 * posts the XML built by createXMLPutSelMem and keeps the reply in xml for getXml. The request
 * carries the dataset, the member, the overwrite flag and one escaped record element per list
 * entry, with the second entry replaced by the description. When the reply reports a broken pipe
 * or a missing session, the session is removed and run calls itself once more, limited by
 * canRetry.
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.w3c.dom.Element;

public class RunPutSelectionMem implements Runnable {

	 static final String cacopyright = "Copyright © 2016 Example Corp";
	  private FileMasterServer server; 
	  private String dataset;
	  private String member ;
	  private static final String service = "filemaster/fmp";
	  private XMLRequest xml = null;
	  /**
	   * Cleared just before the nested run call, so a second failure reply ends without another
	   * retry. It is never set back to true, so each instance retries at most once in its
	   * lifetime.
	   */
	  private boolean canRetry = true;

	  Logger log = Logger.getLogger(this.getClass().getName());
	  private String command;
	  private String uuid;
	  private String description;
	  /**
	   * Sent in list order. Index 1 is replaced by the description only in the request text; the
	   * list itself is left unchanged.
	   */
	  private ArrayList<String> processingParmMbrRecord = new ArrayList<String>();
	  /**
	   * Copied as given into the writeExistingSelMbr attribute; nothing here checks its value.
	   */
	  private String writeExistingSelMbr = "N";
	  
	  public RunPutSelectionMem(FileMasterServer server, String dataset, String member,
			  ArrayList<String> processingParmMbrRecords,String description,String writeExistingSelMbr) {
		 super();
		 this.server = server;
		 this.member = member;
		 this.dataset = dataset;
		 this.processingParmMbrRecord = processingParmMbrRecords;
		 this.description = description;
		 this.writeExistingSelMbr = writeExistingSelMbr;
	  }
	  
	  public void run() {
		  ServerConnect connection = new ServerConnect(this.server, service);

		    HashMap<String, Object> map = new HashMap();
		    try {

		      // Kept in the field because createXMLPutSelMem reads uuid for the GUIsession
		      // attribute, so this assignment must come before the request is built.
		      uuid = FileMasterSession.getUUID(this.server, true);
		     
		      // With no session id nothing is sent, and xml keeps its earlier value, which is null
		      // on the first run.
		      if (uuid != null) {
		        map.put("uuid", uuid);
		        long startTime = System.currentTimeMillis();
			    for (long endTime = System.currentTimeMillis(); endTime - startTime < 200L; endTime = System.currentTimeMillis())
			    {
			    	 // busy-wait 200 ms before sending the request
			    }
		         // An attached file in the reply holds the real response, so it is parsed and
		         // replaces xml.
		         xml = connection.connect("putsel", map, false, createXMLPutSelMem());

		        if (xml.getAttachedFile() != null) {
		          File file = xml.getAttachedFile();
		          InputStream is = new FileInputStream(file);
		          xml = new XMLRequest(is);
		        } else {
		          Element reqElement = xml.getRoot();
		          if (reqElement != null) {
		            // DOM getAttribute returns an empty string for an absent attribute, so a reply
		            // without errorlevel matches neither check.
		            if(reqElement.getAttribute("errorlevel").equalsIgnoreCase(FMXMLConstants.BROKEN_PIPE)){
		              if (canRetry) {
		                canRetry = false;
		                FileMasterSession.removeSession(this.server, uuid);
		                run();
		              }
		              // This runs whether or not a retry happened. Because uuid is a field, after
		              // a retry it holds the id that the nested run stored.
		              FileMasterSession.removeSession(this.server, uuid);
		            }
		            // Errorlevel 16 drops the session and reruns only while canRetry is still set,
		            // clearing it before the nested call.
		            if(reqElement.getAttribute("errorlevel").equalsIgnoreCase(FMXMLConstants.MISSING_SESSION)){
		          	  FileMasterSession.removeSession(this.server, uuid);
		          	  if (canRetry) {
		          	    canRetry = false;
		          	    run();
		          	  }
		            }
		          }
		        }
		      }
		    } catch (TTException e) {log.log(Level.INFO, e.getClass().getSimpleName(), e);
		    } catch (FileNotFoundException e) {
		      e.printStackTrace();
		    }
		  }
	  
	  private XMLDocument createXMLPutSelMem() {
		  String procParmMbrRec ;
		  // uuid, dataset, member and writeExistingSelMbr go into attributes as given; only the
		  // record text below is entity-escaped.
		  command = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><GUIRequest GUIsession=\"" + uuid + "\" requestID=\"1\">" + "<PutSelectionMbr" ;
		  command += " writeExistingSelMbr=\""+ writeExistingSelMbr +  "\"";
		  command += "><SelectionMember dsname=\"" + dataset +  "\" member=\"" + member + "\" />";
		  command += "<SelectionMbrRecords>";
		  // Each list entry yields one FMProcessingParmMbrRecord. An empty list gives an empty
		  // SelectionMbrRecords element, and with a single entry the description is never sent.
		  for (int i = 0; i < processingParmMbrRecord.size(); i++) {
			  // the second record carries the description instead of the list entry
			  if(i==1){
			// A null description throws here, but only when the list has at least two entries.
			// After escaping, the text is wrapped in literal double quotes, e.g. a<b is sent as
			// "a&lt;b".
			String escapedDescription = new String(description);
		  // "&" must be replaced first. Otherwise the "&" in entities added by the later
		  // replacements would be escaped again. For example, "a<b" becomes "a&lt;b", not
		  // "a&amp;lt;b".
		  escapedDescription = escapedDescription.replace("&", "&amp;");
		  escapedDescription = escapedDescription.replace(">", "&gt;"); 
		  escapedDescription = escapedDescription.replace("<", "&lt;");
		  escapedDescription = escapedDescription.replace("\"", "&quot;");
		  escapedDescription = escapedDescription.replace("'", "&apos;");
		  command += "<FMProcessingParmMbrRecord >\"" + escapedDescription + "\"" + "</FMProcessingParmMbrRecord >";
			  }
			  else {
				  // Uses the same escaping order as the description, e.g. R&D becomes R&amp;D. A
				  // null entry throws here.
				  procParmMbrRec = new String (processingParmMbrRecord.get(i));
				  procParmMbrRec = procParmMbrRec.replace("&", "&amp;");
				  procParmMbrRec = procParmMbrRec.replace(">", "&gt;"); 
				  procParmMbrRec = procParmMbrRec.replace("<", "&lt;");
				  procParmMbrRec = procParmMbrRec.replace("\"", "&quot;");
				  procParmMbrRec = procParmMbrRec.replace("'", "&apos;");
				  command += "<FMProcessingParmMbrRecord >" +  procParmMbrRec +"</FMProcessingParmMbrRecord >";
			  		}
		  }
		  command += "</SelectionMbrRecords></PutSelectionMbr></GUIRequest>";
		
		  return CommonMFCalls.createXMLDoc(command);
	  }
	  /**
	   * Returns whatever run last stored, or null before any reply.
	   */
	  public XMLRequest getXml() {
		  return xml;
		}
}
