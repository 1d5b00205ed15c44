/*
 * Validates selection criteria on the server, optionally against a record layout, through the
 * selcrit verb of filemaster/fmp. run fetches a session id and rejects input with more than 250
 * lines by showing an error dialog, without contacting the server. Otherwise it sends the body
 * built by createSelCriteriaXML. An attached reply file is parsed into xml, and a broken pipe or
 * missing session removes the session and reruns once. getXml exposes the reply, which the
 * line-limit path does not set.
 */
package com.ca.filemaster.runners;

import com.ca.filemaster.common.CommonMFCalls;
import com.ca.filemaster.common.FileMasterDataset;
import com.ca.filemaster.common.FileMasterMember;
import com.ca.filemaster.common.FileMasterServer;
import com.ca.filemaster.common.FileMasterSession;
import com.ca.filemaster.common.FMXMLConstants;
import com.ca.testingtools.common.TTException;
import com.ca.testingtools.common.XMLDocument;
import com.ca.testingtools.common.XMLRequest;
import com.ca.testingtools.core.ServerConnect;
import com.ca.testingtools.ui.dialogs.TT_ErrorDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.w3c.dom.Element;

public class RunValidateSelCriteria implements Runnable {
	
	final static String cacopyright = "Copyright \u00a9 2016 Example Software";

	Logger				log					= Logger.getLogger(this.getClass().getName());

	private XMLRequest	xml					= null;
	private FileMasterServer			server;
	/**
	 * Only ever set to false, so this instance reruns at most once across its life.
	 */
	private boolean		canRetry			= true;
	private String	command;
	private String		uuid;
	private static final String SERVICE = "filemaster/fmp";
	private String layoutDataSet;
	private String layoutMember;
	private String selectionCriteria;


	/**
	 * Stores only the names of the layout data set and member. Both arguments must be non-null,
	 * since getName is called on each.
	 */
	public RunValidateSelCriteria(FileMasterServer server, FileMasterDataset layoutDataset, FileMasterMember layoutMember,String selectionCriteria) {
		this.server = server;
		this.layoutDataSet = layoutDataset.getName();
		this.layoutMember = layoutMember.getName();
		this.selectionCriteria =selectionCriteria;
	}
	


	/**
	 * Takes the names directly. layoutDataset must be non-null because createSelCriteriaXML calls
	 * isEmpty on it, and an empty name leaves the layout out.
	 */
	public RunValidateSelCriteria(FileMasterServer server, String layoutDataset, String layoutMember,String selectionCriteria) {

		this.server = server;
		this.layoutDataSet = layoutDataset;
		this.layoutMember = layoutMember;
		this.selectionCriteria =selectionCriteria;

	}
	public void run() {
		ServerConnect connection = new ServerConnect(server, SERVICE);
		HashMap<String, Object> map = new HashMap<String, Object>();
		try {
			// A session id is fetched on every run, so a rerun after removeSession asks getUUID
			// again.
			uuid = FileMasterSession.getUUID(server, true);
			map.put("uuid", uuid);
			long start = System.currentTimeMillis();
			while ((System.currentTimeMillis() - start) < 200) {
				// busy-wait about 200 ms

			}
			// The line count is split on "\n", and createSelCriteriaXML splits on "\n" with an
			// optional preceding "\r", so both see the same lines.
			int length = selectionCriteria.split("\n").length;
			// 250 lines are accepted and 251 are rejected. The dialog path leaves xml unchanged.
			if(length >250 ){
				
				TT_ErrorDialog.openError(null, "Error", "Selection Criteria Validation Error", new Throwable("Total number of selection criteria should be less than 251."));
				
			}else{
			xml = connection.connect("selcrit", map,false, createSelCriteriaXML());
			if (xml.getAttachedFile() != null) {
				File file = xml.getAttachedFile();
				InputStream is = new FileInputStream(file);
				xml = new XMLRequest(is);
			}
				

				else {
					Element reqElement = xml.getRoot();
					if(reqElement != null){
						// A broken pipe removes the session, reruns once, then removes it again
						// after the rerun returns. The missing-session case below removes the
						// session before rerunning.
						if (reqElement.getAttribute("errorlevel").equalsIgnoreCase(FMXMLConstants.BROKEN_PIPE)) {
							if (canRetry) {
								canRetry = false;
								FileMasterSession.removeSession(server, uuid);
								run();
							}
							FileMasterSession.removeSession(server, uuid);

						}
						if (reqElement.getAttribute("errorlevel").equalsIgnoreCase(FMXMLConstants.MISSING_SESSION)) {
							FileMasterSession.removeSession(server, uuid);
							if (canRetry) {
								canRetry = false;
								run();
							}

						}
					}
				}
			}
			
		} catch (TTException e) {
			log.log(Level.INFO, e.getClass().getSimpleName(), e);

		} catch (FileNotFoundException e) {
			// A missing attachment file is printed to standard error rather than logged.
			e.printStackTrace();
		}
	}
	public XMLRequest getXml() {
		return xml;
	}
	
	private XMLDocument createSelCriteriaXML() {
		command = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + 
				"<GUIRequest GUIsession=\""+ uuid + "\" requestID=\"1\">"+
				"<ValidateSelection>";
		// An empty layout data set name leaves out the whole Layout element, member included.
		if(!layoutDataSet.isEmpty()){
			command = command+"<Layout><DataSetName>"+layoutDataSet+"</DataSetName>"+
					"<MemberName>"+layoutMember+"</MemberName>"+
					"</Layout>";
		}
		// String.split never returns an empty array for non-empty input. An empty string also
		// yields one element, so the else branch only runs when the input is all line
		// separators.
		String[] selCriteriaLines=selectionCriteria.split("\r?\n");
		int count=0;
		if(selCriteriaLines.length>0){
			command = command+"<SelectionInput>";
		
		
		// split drops trailing empty lines, so they are not sent. Each line is trimmed, and a line
		// that is empty after trimming is sent as a single space. For example, "A = 1\r\n\r\n B <
		// 2 " gives the lines "A = 1", " " and "B &lt; 2".
		for(count=0; count<selCriteriaLines.length; count++){
			selCriteriaLines[count]=selCriteriaLines[count].trim();
			if(selCriteriaLines[count].isEmpty()){
				command = command + "<DynamicSelCritLine> </DynamicSelCritLine>";
			}else{
				// Ampersand is replaced first. If it were done later, the "&" inside the entities
				// added after it would be escaped a second time, e.g. "<" would become "&amp;lt;".
				selCriteriaLines[count]=selCriteriaLines[count].replace("&", "&amp;");
				selCriteriaLines[count]=selCriteriaLines[count].replace(">", "&gt;");
				selCriteriaLines[count]=selCriteriaLines[count].replace("<", "&lt;");
				selCriteriaLines[count]=selCriteriaLines[count].replace("\"", "&quot;");
				selCriteriaLines[count]=selCriteriaLines[count].replace("'", "&apos;");
				
			command = command + "<DynamicSelCritLine>"+selCriteriaLines[count]+"</DynamicSelCritLine>";
			}
		}
		command = command+"</SelectionInput>";
		}else{
			command = command+"<SelectionInput>";
			command = command + "<DynamicSelCritLine> </DynamicSelCritLine>";
			command = command+"</SelectionInput>";
		}
		command = command + "</ValidateSelection>"
				+"</GUIRequest>";

		return CommonMFCalls.createXMLDoc(command);
	}

}
