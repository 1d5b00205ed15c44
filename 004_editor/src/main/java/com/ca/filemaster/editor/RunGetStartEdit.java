/*
 * Starts an edit session on the server for a data set or member and keeps the server's reply for
 * the caller. A constructor records the data set, the layout, the display and edit modes, the
 * change-log settings and the selection criteria. run() then opens a session and builds the
 * StartEdit request with createXml, which needs the session uuid. It sends the request, handles
 * error replies with a dialog, and leaves the result in the xml field for getXml. run() has to
 * finish before getXml returns anything useful.
 */
package com.ca.filemaster.editor;

import com.ca.filemaster.common.CommonMFCalls;
import com.ca.filemaster.common.FileMasterDataset;
import com.ca.filemaster.common.FileMasterMember;
import com.ca.filemaster.common.FileMasterServer;
import com.ca.filemaster.common.FileMasterSession;
import com.ca.filemaster.common.FMXMLConstants;
import com.ca.filemaster.editor.virtualtableviews.EditorView;
import com.ca.testingtools.common.TTException;
import com.ca.testingtools.common.XMLDocument;
import com.ca.testingtools.common.XMLRequest;
import com.ca.testingtools.core.ServerConnect;
import com.ca.testingtools.ui.dialogs.TT_ErrorDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This is to call on thread for getting data from server for PDS member.
 */
public class RunGetStartEdit implements Runnable {

	static final String cacopyright = "Copyright (c) 2016 CA";
	
	Logger log = Logger.getLogger(this.getClass().getName());

	/**
	 * Holds the raw reply from connect. When the reply has an attached file, this is replaced by
	 * the parsed attachment. It stays null if no session is started or the connection throws.
	 */
	private XMLRequest xml = null;

	private FileMasterServer server;
	private FileMasterDataset dataset;
	private FileMasterDataset layoutDataset;
	private FileMasterMember member;
	private FileMasterMember layoutMember;
	private String displayMode;
	private String changeLog;
	/**
	 * Set in run() before createXml is called, because the GUIsession attribute of the request is
	 * built from it.
	 */
	private String uuid;
	@SuppressWarnings("unused")
	private boolean canRetry = true;
	private String selCritDynamic;
	private String[] selectionCriteria;
	private static final String SERVICE = "filemaster/fmp";
	private String editMode;

	/**
	 * Used only when changeLog is "Y", together with CLOGPOPT and the change-log space and storage
	 * fields below.
	 */
	private int CLOGNUM=0;
	private String CLOGPOPT="";
	
	

	private String changeLogSpacePrim;
	private String changeLogSpaceSec;
	private String storageName;
	private String storgevalue;
	private EditorView editorView = new EditorView();
	
	/**
	 * Element 0 of datasets and members is the target and element 1 is the layout, so each array
	 * needs at least two entries. selCrit needs at least one entry: that text is split on LF or
	 * CRLF, so "A\r\nB" gives ["A", "B"].
	 */
	public RunGetStartEdit(FileMasterServer server,
						   FileMasterDataset[] datasets, FileMasterMember[] members, String editMode,
						   String displayMode, String changeLog,String changeLogSpacePrim,String changeLogSpaceSec, String storageName, String storagevalue, int changeLogNUM, String changeLogPOPT, ArrayList<String> selCrit) {
		this.dataset = datasets[0];
		this.layoutDataset = datasets[1];
		this.member = members[0];
		this.layoutMember = members[1];
		this.displayMode = displayMode;
		this.changeLog = changeLog;
		this.selCritDynamic = selCrit.get(0);
		this.selectionCriteria = selCritDynamic.split("\r?\n");
		this.server = server;
		this.editMode = editMode;
		this.CLOGNUM = changeLogNUM;
		this.CLOGPOPT = changeLogPOPT;
		this.changeLogSpacePrim = changeLogSpacePrim;
		this.changeLogSpaceSec = changeLogSpaceSec;
		this.storageName = storageName;
		this.storgevalue = storagevalue;	
		
	}
  
  /**
   * Sets changeLog to "N" and uses an empty selection array, so createXml never reads the
   * change-log fields this constructor leaves unset.
   */
  public RunGetStartEdit(FileMasterServer server, String datasetVal, String editMode, String displayMode) {
	    this.server = server;
	    this.editMode = editMode;
	    this.displayMode = displayMode;
	    this.changeLog = "N";
	    this.selectionCriteria = new String[0];
	    layoutDataset = new FileMasterDataset(null);
	    layoutMember = new FileMasterMember(null);
	    dataset = new FileMasterDataset(null);
	    dataset.setName(datasetVal);
	    member = new FileMasterMember(null);
	  }

	public void run() {
	    ServerConnect connection = new ServerConnect(server, SERVICE);
	    
	    HashMap<String, Object> map = new HashMap<String, Object>();
	    try {
	      // A null session ends the run without a dialog, leaving xml null.
	      FileMasterSession session = FileMasterSession.startSession(server, false);
	      if (session == null) {
	        return;
	      }
	      uuid = session.getUuid();
	      if (uuid != null) {
	        map.put("uuid", uuid);
	        // wait 200 ms before sending the request
	        long t0 = System.currentTimeMillis();
            long t1;
            do {
              t1 = System.currentTimeMillis();
            } while ((t1 - t0) < 200);
	        
			xml = connection.connect(
					"strte",
					map,
					false,
					createXml());
			
			// An attached file means the reply body is in that file, so it is re-parsed and
			// becomes the new xml.
			if (xml.getAttachedFile() != null) {
				File file = xml.getAttachedFile();
				InputStream is = new FileInputStream(file);
					
					xml = new XMLRequest(is);
					Element element = xml.getRoot();

					// Only the first ReturnCode element is checked. A value of 0 or less falls
					// through and keeps the parsed attachment as the result.
					Node returnNode =element.getElementsByTagName("ReturnCode").item(0); 
					if (returnNode != null ){
						int ReturnCode = Integer.parseInt(CommonMFCalls.getTagValue("ReturnCode", (Element) returnNode)) ;
						if (ReturnCode > 0){
							NodeList messages =element.getElementsByTagName("Message");
							String message = "";
							String message2 = "";
							
							// Joins the text of every Message element with no separator between
							// them, to use as the dialog's detail.
							for ( int i=0;i<messages.getLength() ; i++){
								Node msgNode = messages.item(i);
								Element msgElement = (Element) msgNode;
								message2 += CommonMFCalls.getTagValue("Message", msgElement) ;
							}
							
							// Drops the failed session before showing the error, so the uuid shown
							// in the dialog no longer names a live session.
							FileMasterSession.removeSession(server, uuid);
							ArrayList<String> extraText = new ArrayList<String>();
							extraText.add("Session information: "+ uuid);
							message = "Return Code: " + ReturnCode ;
							
							
							TT_ErrorDialog.openError(null, "Communications Error", message,
									new Throwable(message2), extraText);
							
							return;
							
						}
					}
			}
			
			else { // error levels reported by the server are returned to the UI
					// A DOM getAttribute returns an empty string when the attribute is absent, so
					// equalsIgnoreCase cannot see null here. Error levels other than the two
					// listed leave xml as it is for getXml.
					Element reqElement = xml.getRoot();
					if (reqElement != null && ((reqElement.getAttribute("errorlevel").equalsIgnoreCase(FMXMLConstants.BROKEN_PIPE) || (reqElement.getAttribute("errorlevel").equalsIgnoreCase(FMXMLConstants.MISSING_SESSION))))) {
						String message = "";
						FileMasterSession.removeSession(server, uuid);
						ArrayList<String> extraText = new ArrayList<String>();
						extraText.add("Session information: "+ uuid);
						message = "Return Code: " + reqElement.getAttribute("errorlevel");
						String message2 = "The connection with the server has been interrupted.";
						TT_ErrorDialog.openError(null, "Communications Error",message,
								new Throwable(message2), extraText);
					}
				
				
			}
				
		}// end uuid != null
		}
		catch (TTException ex){
			// Connection and file errors are only logged, so callers see a null or partial xml
			// rather than an exception.
			log.log(Level.INFO, ex.getClass().getSimpleName(), ex);
			
		}catch (FileNotFoundException ex) {
			log.log(Level.INFO, ex.getClass().getSimpleName(), ex);
			
		}
	}

	public XMLRequest getXml() {
		return xml;
	}

	/**
	 * Builds the request as one string. For example, changeLog "Y" adds the changeLogNUM and
	 * changeLogPOPT attributes and a ChangeLogData block, while "N" adds neither.
	 */
	private XMLDocument createXml() {
	String command =
	    "<?xml version=\"1.0\" encoding=\"UTF-8\"?><GUIRequest GUIsession=\"" + uuid + "\" requestID=\"1\"><Edit "
	        + "displayMode=\"" + displayMode + "\" hex=\"N\">" ;
	    if(changeLog.equalsIgnoreCase("Y")){
	    	command += "<StartEdit changeLog=\"" + changeLog
	    			+ "\"" + "  changeLogNUM=\"" + CLOGNUM + "\" " + "changeLogPOPT=\"" + CLOGPOPT + "\""
	    	        + " editMode=\"" + editMode + "\">"; 
	    }else{
	    	command += "<StartEdit changeLog=\"" + changeLog
	        + "\"" + " editMode=\"" + editMode + "\">"; 
	    }
	    	        
	
	command += "<DataSet dsname=\"" + dataset.getName() + "\"";
	// volumeSerial and member are added only when their trimmed values are not empty.
	if (!dataset.getVolume().trim().isEmpty()) {
	  command += " volumeSerial=\"" + dataset.getVolume() + "\"";
	}
	if (!member.getName().trim().isEmpty()) {
	  command += " member=\"" + member.getName() + "\"";
	}
	command += "/>";

	
	// Layout is added only when both names are non-empty. Unlike the checks above, these names are
	// not trimmed.
	if (!layoutDataset.getName().isEmpty() && !layoutMember.getName().isEmpty()) {
	  command += "<Layout>" + "<DataSetName>" + layoutDataset.getName() + "</DataSetName>"
	      + "<MemberName>" + layoutMember.getName() + "</MemberName>" + "</Layout>";
	}
	
	if ((selectionCriteria.length > 0)) {
	  
	// Selection criteria are skipped when the first line is blank. Otherwise two fixed header
	// lines come before the user lines, so input "A\nB" produces four DynamicSelCritLine elements.
	if (!selectionCriteria[0].trim().isEmpty()) {	
	  
	  command += "<SelectionCriteria>" +"<DynamicSelCrit>";
		command += "<DynamicSelCritLine>*** CA File Master Plus              9.0.0   Selection Criteria</DynamicSelCritLine>";
		command += "<DynamicSelCritLine>\"SELECTION CRITERIA MEMBER\"</DynamicSelCritLine>";
		for (int count=0; count<selectionCriteria.length; count++) {
	    command += "<DynamicSelCritLine>"  + selectionCriteria[count] + "</DynamicSelCritLine>";
		}
		command += "</DynamicSelCrit>";
		command += "</SelectionCriteria>";
	  }
	}

	//Change Log data
	if(changeLog.equalsIgnoreCase("Y")){
		command += "<ChangeLogData ";
		command += " ChangeLogSpacePrim=\"" +  changeLogSpacePrim + "\"";
		command += " ChangeLogSpaceSec=\"" + changeLogSpaceSec + "\">" ;
		
		// The storage name is matched without regard to case. Any value other than these two
		// writes ChangeLogData with no storage element.
		if (storageName.equalsIgnoreCase("ChangeLogVolser")){
			command += "<ChangeLogVolser>" + storgevalue;
			command += "</ChangeLogVolser>";
		}else if (storageName.equalsIgnoreCase("ChangeLogUnit")) {
			command += "<ChangeLogUnit>" + storgevalue;
			command += "</ChangeLogUnit>";
		}
		
		command +=	"</ChangeLogData>";
	}
	
	
	command += " </StartEdit></Edit></GUIRequest>";

	return CommonMFCalls.createXMLDoc(command);

	}
}
