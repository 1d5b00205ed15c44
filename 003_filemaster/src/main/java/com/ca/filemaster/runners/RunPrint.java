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

import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.ui.PlatformUI;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The Class RunPrint.
 * This class would run in  new thread print and generate the xml 
 * If the file masterresponse is printed in a file, the XML response is read 
 * and put into an XMLRequest Object.
 * 
 *
 */
public class RunPrint implements Runnable {
	
	 /** The Constant cacopyright. */
	 final static String cacopyright = "Copyright \u00a9 2016 CA";
	 
	 /** The log. */
	 Logger log = Logger.getLogger(getClass().getName());	  
	 
	 /** The xml. */
 	private XMLRequest xml = null;

	 
	 /** The server. */
	 private FileMasterServer server;
	 
	 /** The can retry. */
	 private boolean canRetry = true;
	 
	 /** The command. */
	 private String command;
	 
	 /** The uuid. */
	 private String uuid;
	 
	 /** The file. */
	 File file;
	 
	 /** The data set. */
	 private String dataSet;
	 
	 /** The members as array. */
	 private ArrayList<String> membersAsArray;
	 
	 /** The volume. */
	 private String volume;
	 
	 /** The starting key. */
	 private String startingKey;
	 
	 /** The limit. */
	 private String limit;
	 
	 /** The mode. */
	 private String mode;
	 
	 /** The layout data set. */
	 private String layoutDataSet;
	 
	 /** The layout member. */
	 private String layoutMember;
	 
	 /** The selection criteria. */
	 private String selectionCriteria;
	 
	 /** The sysout class. */
	 private String sysoutClass;
	 
	 /** The number of copies. */
	 private String numberOfCopies;
	 
	 /** The print destination. */
	 private int printDestination;
	 
	 /** The print destination1. */
	 private String printDestination1;
	 
	 /** The print destination2. */
	 private String printDestination2;
	 
	 /** The print destination3. */
	 private String printDestination3;
	 
	 /** The job card. */
	 private String[] jobCard;
	 
	 /** The Constant SERVICE. */
	 private final static String SERVICE = "filemaster/fmp";
 
	 /**
 	 * Instantiates a new run print.
 	 */
 	public RunPrint() {
	}
 
	/**
 	 * Instantiates a new run print.
 	 *
 	 * @param server the server
 	 * @param dataSet the data set
 	 * @param membersAsArray the members as array
 	 * @param volume the volume
 	 * @param startingKey the starting key
 	 * @param limit the limit
 	 * @param mode the mode
 	 * @param layoutDataSet the layout data set
 	 * @param layoutMember the layout member
 	 * @param selectionCriteria the selection criteria
 	 * @param sysoutClass the sysout class
 	 * @param numberOfCopies the number of copies
 	 * @param printDestination the print destination
 	 * @param printDestination1 the print destination1
 	 * @param printDestination2 the print destination2
 	 * @param printDestination3 the print destination3
 	 * @param jobCard the job card
 	 */
 	public RunPrint(FileMasterServer server, String dataSet, ArrayList<String> membersAsArray, String volume, String startingKey, String limit,
					String mode, String layoutDataSet, String layoutMember, String selectionCriteria, String sysoutClass, String numberOfCopies,
					int printDestination, String printDestination1, String printDestination2, String printDestination3, String[] jobCard) {
		
		this.server = server;
		this.dataSet = dataSet;
		this.membersAsArray = membersAsArray;
		this.volume = volume;
		this.startingKey = startingKey;
		this.limit = limit;
		this.mode = mode;
		this.layoutDataSet = layoutDataSet;
		this.layoutMember = layoutMember;
		this.selectionCriteria = selectionCriteria;
		this.sysoutClass = sysoutClass;
		this.numberOfCopies = numberOfCopies;
		this.printDestination = printDestination;					
		// Only "&" is escaped, so a destination value holding a quote or "<" would still break the
		// XML built in createXMLPrint. A null destination throws here, even when printDestination
		// is 0 and the value is never used.
		this.printDestination1 = printDestination1.replace("&", "&amp;");
		this.printDestination2 = printDestination2.replace("&", "&amp;");
		this.printDestination3 = printDestination3.replace("&", "&amp;");
		this.jobCard = jobCard;  
		// This rewrites the caller's own jobCard array in place, so the caller sees the escaped
		// "&amp;" strings afterwards.
		for (int i=0; i<this.jobCard.length; i++){
			this.jobCard[i] = this.jobCard[i].replace("&", "&amp;");
		}
	}
	
	 /* (non-Javadoc)
 	 * @see java.lang.Runnable#run()
 	 */
 	public void run() {
		ServerConnect connection = new ServerConnect(server, SERVICE);	
		HashMap<String, Object> environments = new HashMap<String, Object>();
		try {
			uuid = FileMasterSession.getUUID(server, true);
			if (uuid != null){
				environments.put("uuid", uuid);
				// Busy-waits for at least 200 ms before the request, holding this thread's CPU the
				// whole time.
				long StartTime = System.currentTimeMillis();
				long EndTime;
				do{
					EndTime = System.currentTimeMillis();
				}
				while(EndTime - StartTime < 200);
				// The request is built only now, after uuid is set, because createXMLPrint puts
				// uuid into the GUIsession attribute.
				xml = connection.connect("print", environments, false, createXMLPrint());
				// An attached file means the real response was written to disk, so it replaces
				// xml. The error-level checks below run only when there is no attached file.
				if (xml.getAttachedFile() != null) {
					File file = xml.getAttachedFile();
					// Parse the XML response from the attached file
					InputStream is = new FileInputStream(file);
					xml = new XMLRequest(is); 
					
				} else {					
					Element reqElement = xml.getRoot();
					if (reqElement != null){
						// An errorlevel of 32 drops the session and retries once through a
						// recursive run(). canRetry is an instance field, so the retry flag is
						// shared by every run() call on this object.
						if (reqElement.getAttribute("errorlevel").equalsIgnoreCase(FMXMLConstants.BROKEN_PIPE)){
							if(canRetry){
								canRetry = false;
								FileMasterSession.removeSession(server, uuid);
								run();
							}
							FileMasterSession.removeSession(server, uuid);
						}
						
						// An errorlevel of 16 drops the session and retries once through a
						// recursive run(), using the same canRetry flag as errorlevel 32.
						if (reqElement.getAttribute("errorlevel").equalsIgnoreCase(FMXMLConstants.MISSING_SESSION)){
							FileMasterSession.removeSession(server, uuid);
							if(canRetry){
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
			e.printStackTrace();
		}
	}	
	
	/**
	 * Gets the xml.
	 *
	 * @return the xml
	 */
	public XMLRequest getXml() {  
		return xml;
	} 
	
	/**
 	 * Creates the XML print.
 	 * Creates the XML print and returns it as the XMLDocDocument.
 	 * The XML string is converted into XMLDocument before
 	 * sending to the server.
 	 *
 	 * @return XMLDocument
 	 * XML formatted string which is converted into a
 	 * XML document
 	 */
 	private XMLDocument createXMLPrint(){
		// uuid is written in raw. It is used only as the session attribute value and is not
		// escaped.
		command = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><GUIRequest GUIsession=\"" 
				  + uuid + "\" requestID=\"1\">"; 

		command += "<Print>";
		
		command += "<DefaultOptionsData ";
		// Only the first four jobCard entries are sent, as JobInformationLine1 to
		// JobInformationLine4. Any extra entries are ignored.
		if (jobCard.length > 0){
			command += "JobInformationLine1=\"" + jobCard[0] +"\" ";
		}
		if (jobCard.length > 1){	 
			command += "JobInformationLine2=\"" + jobCard[1] +"\" ";
		}
		if (jobCard.length > 2){	 
			command += "JobInformationLine3=\"" + jobCard[2] +"\" ";
		}
		if (jobCard.length > 3){	 
			command += "JobInformationLine4=\"" + jobCard[3] +"\" ";
		}
		command += " />";
		
		command += "<PrintDatasetOptionsData>";
		
		// volumeSerial is added only for a non-empty volume. A null volume throws
		// NullPointerException.
		command += "<DataSetName dsname=\"" + dataSet + "\"" + (volume.isEmpty()?"":(" volumeSerial=\"" + volume + "\"")) + " />";
		
		// A list with a single empty string counts as no members, so no MemberList element is
		// sent.
		if (membersAsArray.size() > 0 && !(membersAsArray.size() == 1 && membersAsArray.get(0).isEmpty())) {					
			command += "<MemberList>";
			for (int i=0; i<membersAsArray.size(); i++) {		
				command  += "<Member name=\"" + membersAsArray.get(i) + "\" />";				
			}			
			command += "</MemberList>";
		}
		if(!mode.isEmpty())
		{
			// Only the first character of mode is sent, e.g. "Character" becomes "C".
			command += "<PrintMode>" + mode.substring(0,1) + "</PrintMode>";
		}
		
		if(!startingKey.isEmpty())
		{
			command += "<StartRec>" + startingKey + "</StartRec>";
		}
		
		if(!limit.isEmpty())
		{
			command += "<PrintLimit>" + limit + "</PrintLimit>";
		}
		
		// ExMode is always S, whatever the other options are.
		command += "<ExMode>S</ExMode>";
		
		if(!layoutDataSet.isEmpty()){
			// add layout information
			command += "<Layout>";
			command += "<DataSetName>"+layoutDataSet+"</DataSetName>";
			command += "<MemberName>"+layoutMember+"</MemberName>";
			command += "</Layout>";
		}
		command += "</PrintDatasetOptionsData>";
	
		command += "<PrintOptionsData SysoutClass=\"" + sysoutClass + "\" NumberOfCopies=\"" + numberOfCopies + "\">";
		
		// printDestination picks the element: 0 means none, 1 is PrintDest, 2 is a JES node and
		// user id, 3 is a SYSOUT writer and 4 is a data set. Any other value adds nothing.
		switch(printDestination) {
		case 0 :
			break;  
		case 1 :
			command += "<PrintDest>" + printDestination1;
		command += "</PrintDest>";
			break;
		case 2 :
			command += "<PrintJESNode JESNode=\"" + printDestination1 + "\" JESUserid=\"" + printDestination2 + "\"></PrintJESNode>";
			break;
		case 3 :
			command += "<SYSOUTWriterName>" + printDestination1;
		command += "</SYSOUTWriterName>";
			break;
		case 4 :
			command += "<PrintDSN dsname=\"" + printDestination1 + "\"";
		if (!printDestination2.isEmpty()){
			command += " member=\"" + printDestination2 + "\"";
		}
		// A disposition of SHR, in any case, is left out, and every other disposition is sent as
		// disp.
		if (!printDestination3.equalsIgnoreCase("SHR")){
			command += " disp=\"" + printDestination3 + "\"";
		}
		command += "/>";
			break;
		}
 
		command += "</PrintOptionsData>";
		
		if (selectionCriteria.trim().length() > 0) {
			command += "<SelectionCriteria>";
			command += "<DynamicSelCrit>";
			
			// The criteria are checked with a separate server request before this one is sent. The
			// call needs the active workbench window, so it fails with no workbench or window, for
			// example when run headless.
			RunValidateSelCriteria runner = new RunValidateSelCriteria(server, layoutDataSet, layoutMember, selectionCriteria);
			BusyIndicator.showWhile(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getDisplay(), runner);
			XMLRequest xml = runner.getXml();
			
			// If validation returns nothing, the SelectionCriteria element is still sent, but with
			// an empty DynamicSelCrit.
			if (xml != null) {
				Element rootElement = xml.getRoot();
				NodeList nodeListSelValidation = rootElement.getElementsByTagName("SelectionValidationRecord");
				for(int i = 0; i < nodeListSelValidation.getLength(); i++) {
					Element selValiRcElement = (Element) nodeListSelValidation.item(i);
					
					NodeList nlList = selValiRcElement.getChildNodes();
					if(nlList.getLength() > 0) {
						
						Node nValue = nlList.item(0);
						if(nValue != null) {
							String value = nValue.getNodeValue();
							// Each line is padded on the right to at least 74 characters; longer
							// lines are kept whole. A null node value turns into "null" padded to
							// 74.
							value = String.format("%-74s",value);
							value = value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
							
							// The validated text is put in with "&", "<" and ">" escaped.
							command += "<DynamicSelCritLine>"+value+"</DynamicSelCritLine>";
							
						}
					}

				}
			}
			
			command += "</DynamicSelCrit>";
			command += "</SelectionCriteria>";
			
		}
		
		command += "</Print>";
		command += "</GUIRequest>";		
		return CommonMFCalls.createXMLDoc(command);
	}
}
