/*
 * Performs the same server exchange as SendRequestToMainframe, but inside an Eclipse background
 * job that the constructor schedules. When no server is given, a fixed default server is used.
 * Both broken-pipe and missing-session replies drop the session, and no dialog is shown. A
 * TTException is only logged, and the reply is read only as a GUI response. Callers read
 * getGuiResponseType after the job completes; it stays null when the job cancels or the reply file
 * is absent.
 */
package com.ca.fmp.ims.operation;

import com.ca.fmp.ims.common.FMXMLConstants;
import com.ca.fmp.ims.common.FileMasterServer;
import com.ca.fmp.ims.common.FileMasterSession;
import com.ca.fmp.ims.model.UnmarshalGUIResponse;
import com.ca.fmp.ims.model.generated.GUIResponseType;
import com.ca.testingtools.common.TTException;
import com.ca.testingtools.common.XMLDocument;
import com.ca.testingtools.common.XMLRequest;
import com.ca.testingtools.core.ServerConnect;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.w3c.dom.Element;

public class SendRequestToMainframeJob extends Job {
	private HashMap<String, Object> map;
	private String operation; 
	private boolean doSignon; 
	private FileMasterServer fileMasterServer;
	/**
	 * Millisecond timestamps for the start and end log lines; each job has its own formatter
	 * instance.
	 */
	private final DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss:SS");
	private static final String SERVICE = "filemaster/fmp";
	private static final int GUISESSIONLEN = 36;
	
	private XMLRequest response = null;
	private Logger log = Logger.getLogger(this.getClass().getName());
	private XMLDocument xmlDocument = null;	
	private GUIResponseType guiResponseType;
	private String uuid;

	
	/*
	 * Constructor with function request, function data as MAP and an optional XMLdocument
	 */
	public SendRequestToMainframeJob(FileMasterServer fileMasterServer, HashMap<String, Object> map, String operation, boolean doSignon, XMLDocument xmlDocument) {
		super(operation);
		if(fileMasterServer!=null) {
			this.fileMasterServer = fileMasterServer;
		} else {
			// A default server object is built when the caller passes null.
			this.fileMasterServer = new FileMasterServer("Dev Server", "mainframe.example", "19487", "00000000-0000-0000-0000-000000000000");
		}
		this.map = map;
		this.xmlDocument = xmlDocument;
		this.operation = operation;
		this.doSignon = false;
		Calendar now = Calendar.getInstance();
		log.log(Level.FINEST, "START JOB: " + dateFormat.format(now.getTime()));
		setPriority(Job.SHORT);
		// Fields are set before scheduling, so run sees the final values.
		schedule();
	}
	
	public GUIResponseType getGuiResponseType() {
		return guiResponseType;
	}

	protected IStatus run(IProgressMonitor monitor) {
		//	Connect to the testing tool server
		ServerConnect sc = new ServerConnect(fileMasterServer, SERVICE);
		try {
			if(xmlDocument == null) {
				response = sc.connect(operation, map, doSignon);
			}
			else {
				// Adding 12 skips the searched text GUIsession=", and the next GUISESSIONLEN
				// characters are taken as the session id.
				int begOfGUISession = xmlDocument.toString().indexOf("GUIsession=\"") + 12;
				uuid = xmlDocument.toString().substring(begOfGUISession, begOfGUISession + GUISESSIONLEN);
				map.put("uuid", uuid);
				map.put("product", "IMS");
				response = sc.connect(operation, map, doSignon, xmlDocument);
			}
			Element reqElement = response.getRoot();
			if (reqElement != null) {
				if (reqElement.getAttribute("errorlevel").equalsIgnoreCase(FMXMLConstants.BROKEN_PIPE)) {
					// Unlike SendRequestToMainframe, a broken pipe does not stop processing; the
					// attached file is still read below.
					FileMasterSession.removeSession(fileMasterServer, uuid);
				}
				if (reqElement.getAttribute("errorlevel").equalsIgnoreCase(FMXMLConstants.MISSING_SESSION)) {
					FileMasterSession.removeSession(fileMasterServer, uuid);
				}
			}
		} catch (TTException e) {
			// If connect threw, response stays null and the check below turns that into
			// CANCEL_STATUS.
			log.log(Level.INFO, e.getClass().getSimpleName(), e);
		}
		log.log(Level.FINEST, "Running Job: " + operation);
		Calendar now = Calendar.getInstance();
		log.log(Level.FINEST, "END JOB: " + dateFormat.format(now.getTime()));
		if (response == null) {
			return Status.CANCEL_STATUS;
		}
		UnmarshalGUIResponse u = new UnmarshalGUIResponse();
		File f = response.getAttachedFile();
		if (f == null) {
			return Status.CANCEL_STATUS;
		}
		// A file reference whose file no longer exists yields OK status with a null GUI response.
		if (f.exists()) {
			u.readAndUnmarshal(f);
			guiResponseType = u.getResponse();
		}
		// Returned even when unmarshalling gave null, so callers must null-check the GUI response.
		return Status.OK_STATUS;
	}
}
