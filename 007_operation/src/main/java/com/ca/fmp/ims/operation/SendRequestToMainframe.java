/*
 * Performs one request to the server's service path through ServerConnect, entirely inside the
 * constructor, and keeps the outcome for the getters. When an XML document is given, the session
 * id is cut out of the document text and added to the map together with the product name. Without
 * a document, the request is built from the map alone. A broken-pipe reply opens an error dialog,
 * drops the session and cancels, while a missing-session reply drops the session and carries on.
 * The attached reply file is read as a GUI response, or as a mainframe request if that gives null.
 */
package com.ca.fmp.ims.operation;

import com.ca.fmp.ims.common.FMXMLConstants;
import com.ca.fmp.ims.common.FileMasterServer;
import com.ca.fmp.ims.common.FileMasterSession;
import com.ca.fmp.ims.model.UnmarshalGUIResponse;
import com.ca.fmp.ims.model.UnmarshalMFRequest;
import com.ca.fmp.ims.model.generated.GUIResponseType;
import com.ca.fmp.ims.model.generated.MFRequestType;
import com.ca.testingtools.common.TTException;
import com.ca.testingtools.common.XMLDocument;
import com.ca.testingtools.common.XMLRequest;
import com.ca.testingtools.core.ServerConnect;
import com.ca.testingtools.ui.dialogs.TT_ErrorDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.w3c.dom.Element;

public class SendRequestToMainframe  {
	/**
	 * Stays OK unless a failure path sets CANCEL_STATUS.
	 */
	private IStatus result = Status.OK_STATUS;
	private HashMap<String, Object> map;
	private String operation; 
	private boolean doSignon; 
	private FileMasterServer fileMasterServer;
	private static final String SERVICE = "filemaster/fmp";
	/**
	 * Number of characters taken from the document as the session id.
	 */
	private static final int GUISESSIONLEN = 36;
	
	private XMLRequest response = null;
	private Logger log = Logger.getLogger(this.getClass().getName());
	private XMLDocument xmlDocument = null;	
	private GUIResponseType guiResponseType;
	private MFRequestType mfRequestType;
	private String uuid;

	/*
	 * Constructor with XMLdocument
	 */
	public SendRequestToMainframe(FileMasterServer fileMasterServer, HashMap<String, Object> map, String operation, boolean doSignon, XMLDocument xmlDocument) {
		this.fileMasterServer = fileMasterServer;
		this.map = map;
		this.xmlDocument = xmlDocument;
		this.operation = operation;
		this.doSignon = false;
		// The exchange finishes before the constructor returns, so the getters are valid right
		// after construction.
		schedule();
	}
	
	/**
	 * Null when the request was cancelled or the reply was not a GUI response.
	 */
	public GUIResponseType getGuiResponseType() {
		return guiResponseType;
	}

	/**
	 * Set only when reading the reply as a GUI response gave null.
	 */
	public MFRequestType getMFRequestType() {
		return mfRequestType;
	}
	
	public IStatus getResult() {
		return result;
	}

	private void schedule() {
		//	Connect to the testing tool server
		ServerConnect sc = new ServerConnect(fileMasterServer, SERVICE);
		try {
			if(xmlDocument == null) { // Request built from the map only
				response = sc.connect(operation, map, doSignon);
			}
			else {	// Called with an XML document as parameter
				// Adding 12 skips the searched text GUIsession=" itself, so the offset lands on
				// the first character of the attribute value.
				int begOfGUISession = xmlDocument.toString().indexOf("GUIsession=\"") + 12;
				uuid = xmlDocument.toString().substring(begOfGUISession, begOfGUISession + GUISESSIONLEN);
				map.put("uuid", uuid);
				map.put("product", "IMS");
				response = sc.connect(operation, map, doSignon, xmlDocument);
			}
			Element reqElement = response.getRoot();
			
			if (reqElement != null) {
				// DOM getAttribute returns an empty string for an absent attribute, so a reply
				// without errorlevel matches neither check.
				if (reqElement.getAttribute("errorlevel").equalsIgnoreCase(FMXMLConstants.BROKEN_PIPE)) {
					// Opening the mainframe operation error dialog
					ArrayList<String> extraText = new ArrayList<String>();
					extraText.add("Session information: " + uuid);
					String message = "Return Code: 32" ;
					String message2 = "The connection with the server has been interrupted." ;
					TT_ErrorDialog.openError(null, "Communications Error", message, new Throwable(message2), extraText);
					// uuid is set only on the document path and is null when the request was built
					// from the map alone.
					FileMasterSession.removeSession(fileMasterServer, uuid);
					result = Status.CANCEL_STATUS;
					return;
				}
				if (reqElement.getAttribute("errorlevel").equalsIgnoreCase(FMXMLConstants.MISSING_SESSION)) {
					FileMasterSession.removeSession(fileMasterServer, uuid);
				}
			}
		} catch (TTException e) {
			log.log(Level.WARNING, e.getClass().getSimpleName(), e);
			log.log(Level.WARNING, "received TTException");
			result = Status.CANCEL_STATUS;
			return;
		}
		UnmarshalGUIResponse u = new UnmarshalGUIResponse();
		// Reached even after a missing-session reply; only the broken-pipe and exception paths
		// return early.
		File f = response.getAttachedFile();
		if (f != null) {
			u.readAndUnmarshal(f);
			guiResponseType = u.getResponse();
			// The same file is read a second time as a different type when it is not a GUI
			// response.
			if (guiResponseType == null) {
				UnmarshalMFRequest umf = new UnmarshalMFRequest();
				umf.readAndUnmarshal(f);
				mfRequestType = umf.getResponse();
			}

		}
		else {
			//File not found
			log.log(Level.WARNING, "Attached file not found");
			// Handle false result
			log.log(Level.WARNING, response.toString());
			// Without an attached file, both parsed results stay null.
			result = Status.CANCEL_STATUS;
		}
	}
}
