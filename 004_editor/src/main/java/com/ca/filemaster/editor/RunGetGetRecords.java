/*
 * Runnable that asks the server's filemaster/fmp service for a block of edit records and keeps the
 * reply for getXml. run sends a "getre" request with the session uuid and a GetRecords body built
 * by createXml. A reply with an attached file is parsed again from that file. A reply whose
 * errorlevel marks a broken pipe or a missing session is passed to an EditorView with the active
 * view's secondary ID. TTException and FileNotFoundException are only logged, so getXml may then
 * return null or the unparsed reply. getXml is meaningful only after run has finished.
 */
package com.ca.filemaster.editor;

import com.ca.filemaster.common.CommonMFCalls;
import com.ca.filemaster.common.FileMasterServer;
import com.ca.filemaster.common.FMXMLConstants;
import com.ca.filemaster.editor.virtualtableviews.EditorView;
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

import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.w3c.dom.Element;

public class RunGetGetRecords implements Runnable {

    final static String cacopyright = "Copyright (c) 2016 Example Vendor";

    /**
     * Null until run gets a reply; it is then replaced by the parsed attached file when there is
     * one.
     */
    private XMLRequest xml = null;
    private FileMasterServer server;
    private String displayMode;
    private String uuid;
    private static final String SERVICE = "filemaster/fmp";
    /**
     * Zero start and count are replaced in createXml by 1 and 50.
     */
    private int start = 0;
    private int count = 0;
    /**
     * Empty means no direction attribute is sent; only the seven-argument constructor sets it.
     */
    private String direction = "";
    private String hexMode = "N";
    private Logger log= Logger.getLogger(RunGetGetRecords.class.getName());
    private EditorView editorView= new EditorView();
    
    public RunGetGetRecords(FileMasterServer server, String uuid,
			int start, int count, String displayMode, String hexMode) {
		this.start = start;
		this.count = count;
		this.displayMode=displayMode;
		this.server = server;
		this.hexMode = hexMode;
		this.uuid=uuid;
    }
    
    public RunGetGetRecords(FileMasterServer server, String uuid,
    		int start, int count, String direction, String displayMode, String hexMode) {
    	this.start = start;
    	this.count = count;
    	this.direction=direction;
    	this.displayMode=displayMode;
    	this.server = server;
    	this.hexMode = hexMode;
    	this.uuid=uuid;
    }

    @Override
    public void run() {
		ServerConnect connection = new ServerConnect(server, SERVICE);
		HashMap<String, Object> map = new HashMap<String, Object>();
		
		try {
		    map.put("uuid", uuid);
			
		    // busy-wait 200 ms before sending the request
	    	long startwait = System.currentTimeMillis();
        	while (true) {
        		long currentwait = System.currentTimeMillis();
        		if (currentwait - startwait >= 200)
        			break;
        	}
		    
			// createXml is evaluated before connect, so start and count are normalised before the
			// request is sent.
			xml = connection.connect("getre", map, false, createXml());
			if(xml.getAttachedFile()!=null){
				File file = xml.getAttachedFile();
			    InputStream fmp = new FileInputStream(file);
				xml = new XMLRequest(fmp);}
			else{
				Element reqElement = xml.getRoot();
				// Only these two errorlevel values trigger session handling; other errors leave
				// the reply in xml for the caller.
				if (reqElement != null && (reqElement.getAttribute("errorlevel").equalsIgnoreCase(FMXMLConstants.BROKEN_PIPE) || reqElement.getAttribute("errorlevel").equalsIgnoreCase(FMXMLConstants.MISSING_SESSION))) {
					IWorkbench wb = PlatformUI.getWorkbench();
					IWorkbenchWindow win = wb.getActiveWorkbenchWindow();
					IWorkbenchPage page = win.getActivePage();
					// The secondary ID comes from whichever part is active when the reply arrives,
					// not from the view that made the request.
					String secondaryID=((IViewSite)(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActivePart().getSite())).getSecondaryId();
					editorView.handleMissingSession(reqElement, page, secondaryID);
				}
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
    	// Example: start 0 and count 0 become start="1" count="50", and these assignments also
    	// change the fields.
    	if (start==0)
			start = 1;
		
		if (count==0)
			count = 50;
    	
    	String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
				"<GUIRequest GUIsession=\"" + uuid + "\" requestID=\"1\">" +
				"<Edit displayMode=\"" + displayMode + "\" hex=\"" + hexMode + "\">";
		
		// A negative start sends the fixed start value shown and drops direction; start -1 with
		// count 20 gives start="4294967295" count="20".
		if (start<0)
			xml += "<GetRecords start=\"4294967295\" count=\"" + count + "\">";
		else if (!direction.isEmpty())
			xml += "<GetRecords start=\"" + start + "\" count=\"" + count + "\" direction=\"" + direction + "\">";
		else
			xml += "<GetRecords start=\"" + start + "\" count=\"" + count + "\">";
		
		xml += "</GetRecords >" +
				"</Edit>" +
				"</GUIRequest>";
		
		XMLDocument doc = CommonMFCalls.createXMLDoc(xml);
		log.log(Level.INFO, doc.toString());
		return doc;
    }
}
