/*
 * Builds an XML answer to an edit-change-log prompt (delete, keep, or print the log) and sends it
 * to the "filemaster/fmp" service under the "print" action when run as a Runnable. The
 * constructors store the inputs and escape the text values. run() then builds the request with
 * createXML(), connects, and keeps the reply in xml for getXml(). If the reply carries an attached
 * file, that file's XML replaces it. Otherwise, a broken-pipe or missing-session error level drops
 * the session and calls run() once more, guarded by canRetry.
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

public class RunSecCM4EditChangeLogOption implements Runnable{
	
	static final String cacopyright =
        "Copyright \u00a9 2016 Example Corp";

	/**
	 * Used only to record a TTException from run(), at INFO level.
	 */
	Logger log=Logger.getLogger(this.getClass().getName()); 
	/**
	 * Holds the latest reply: null until run() connects, and replaced by the parsed attachment
	 * when the reply has one.
	 */
	private XMLRequest xml = null;
	private FileMasterServer server;
	/**
	 * Cleared before the single recursive call in run(), so each instance retries at most once.
	 */
	private boolean canRetry=true;
    private String command;
	private String uuid;
	File file;
	private String editChangeLogOption;
	private String EditChangeLogDescription;
	private String sysoutClass;
	private String numberOfCopies;
	/**
	 * Selects the destination element: 0 adds none, 1 PrintDest, 2 JES node and user id, 3 writer
	 * name, 4 dataset with optional member; any other value also adds none.
	 */
	private int printDestination;
	private String printDestination1;
	private String printDestination2;
	private String printFormat;
	private String feildDisplay;
	private String[] jobCard;
	private static final String SERVICE = "filemaster/fmp";
	/**
	 * Set only by the full constructor, for P ("N") or PD ("Y"); createXML reads it only in the
	 * P/PD branch.
	 */
	private String isDeleted;

	/**
	 * The print fields stay null here, so only non-print options suit this constructor; the P/PD
	 * branch in createXML dereferences jobCard. A null description throws NullPointerException at
	 * the first contains call.
	 */
	public RunSecCM4EditChangeLogOption( FileMasterServer server, String uuid, String editChangeLogOption, String EditChangeLogDescription ) {
		
		this.server = server;
		this.uuid = uuid;
		this.editChangeLogOption = editChangeLogOption;
		this.EditChangeLogDescription = EditChangeLogDescription;
		
		// Ampersands are escaped first so the entities added by the later replacements are not
		// escaped again; for example, "a<b&c" becomes "a&lt;b&amp;c".
		if( this.EditChangeLogDescription.contains( "&" ) ) {
			
			this.EditChangeLogDescription = this.EditChangeLogDescription.replace("&", "&amp;");	
		}
		if( this.EditChangeLogDescription.contains( ">" ) ) {
			
			this.EditChangeLogDescription = this.EditChangeLogDescription.replace(">", "&gt;");	
		}
		if( this.EditChangeLogDescription.contains( "<" ) ) {
			
			this.EditChangeLogDescription = this.EditChangeLogDescription.replace("<", "&lt;");	
		}
		if( this.EditChangeLogDescription.contains( "\"" ) ) {
			
			this.EditChangeLogDescription = this.EditChangeLogDescription.replace("\"", "&quot;");	
		}
		if( this.EditChangeLogDescription.contains( "'" ) ) {
			
			this.EditChangeLogDescription = this.EditChangeLogDescription.replace("'", "&apos;");	
		}
	}
	
	/**
	 * The jobCard entries are escaped in place, so the caller's array is changed too; jobCard and
	 * both destination strings must be non-null.
	 */
	public RunSecCM4EditChangeLogOption( FileMasterServer server, String uuid, String editChangeLogOption, String EditChangeLogDescription, 
										String sysOutclass, String numOfCopies, int printDestination, String printDestination1, String printDestination2, String printDestination3,
										String printFormat, String feildDisplay, String[] jobCard ) {
		this.server = server;
		this.uuid = uuid;
		this.editChangeLogOption = editChangeLogOption;
		this.EditChangeLogDescription = EditChangeLogDescription;
		this.sysoutClass = sysOutclass;
		this.numberOfCopies = numOfCopies;
		this.printDestination = printDestination;
		// These values go into double-quoted attributes or element text, so &, < and " are
		// escaped; for example 'A"B' becomes 'A&quot;B'.
		this.printDestination1 = printDestination1.replace( "&", "&amp;" ).replace( "<", "&lt;" ).replace( "\"", "&quot;" );
		this.printDestination2 = printDestination2.replace( "&", "&amp;" ).replace( "<", "&lt;" ).replace( "\"", "&quot;" );
		this.printFormat = printFormat;
		this.feildDisplay = feildDisplay;
		this.jobCard = jobCard;
		for( int i=0; i< this.jobCard.length; i++ ) {
			
			this.jobCard[i] = this.jobCard[i].replace( "&", "&amp;" ).replace( "<", "&lt;" ).replace( "\"", "&quot;" );
		}
		
		if( this.EditChangeLogDescription.contains( "&" ) ) {
			
			this.EditChangeLogDescription = this.EditChangeLogDescription.replace("&", "&amp;");	
		}
		if( this.EditChangeLogDescription.contains( ">" ) ) {
			
			this.EditChangeLogDescription = this.EditChangeLogDescription.replace(">", "&gt;");	
		}
		if( this.EditChangeLogDescription.contains( "<" ) ) {
			
			this.EditChangeLogDescription = this.EditChangeLogDescription.replace("<", "&lt;");	
		}
		if( this.EditChangeLogDescription.contains( "\"" ) ) {
			
			this.EditChangeLogDescription = this.EditChangeLogDescription.replace("\"", "&quot;");	
		}
		if( this.EditChangeLogDescription.contains( "'" ) ) {
			
			this.EditChangeLogDescription = this.EditChangeLogDescription.replace("'", "&apos;");	
		}
		// Option matching ignores case, so "pd" gives isDeleted "Y".
		if( editChangeLogOption.equalsIgnoreCase( "P" ) ) {
			
			isDeleted = "N";
		}
		else if( editChangeLogOption.equalsIgnoreCase( "PD" ) ) {
			
			isDeleted = "Y";
		}
	}
	public void run() {
		
		ServerConnect connection = new ServerConnect(server, SERVICE);
		HashMap < String, Object > map = new HashMap<String, Object>();
		InputStream is;
		try {
			map.put("uuid", uuid);
			
			// Spins on the clock for at least 200 ms before connecting.
			long t0, t1; 
			t0 = System.currentTimeMillis();
			do {
				t1 = System.currentTimeMillis() ;
			}
			while (t1 - t0 < 200);
			// The request is rebuilt on every call, including the retry, from the already escaped
			// fields.
			xml = connection.connect("print", map, false, createXML());
			// With an attachment, getXml() returns the attachment's parsed content rather than the
			// reply envelope.
			if(xml.getAttachedFile() != null){

				File file = xml.getAttachedFile();
				is = new FileInputStream(file);
				xml =new XMLRequest(is);
			}
			else {
				
				Element reqElement=xml.getRoot();
				if(reqElement !=null)
				{
					// On a broken pipe, the session is removed after the branch whether or not a
					// retry ran.
					if(reqElement.getAttribute("errorlevel").equalsIgnoreCase(FMXMLConstants.BROKEN_PIPE))
					{
						if(canRetry)
						{
							canRetry=false;
							FileMasterSession.removeSession(server, uuid);
							// The retry runs on the same thread and overwrites xml with its own
							// result.
							run();
						}
							FileMasterSession.removeSession(server, uuid);
					}
					// Error level 16 drops the session and runs again, once, while canRetry is
					// still set.
					if(reqElement.getAttribute("errorlevel").equalsIgnoreCase(FMXMLConstants.MISSING_SESSION) && canRetry)
					{
						canRetry=false;
						FileMasterSession.removeSession(server, uuid);
						run();
					}
				}

			}

		} catch (TTException e) {
			// Failures are logged and not rethrown, so xml may still be null or hold an error
			// reply.
			log.log(Level.INFO, e.getClass().getSimpleName(), e);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}
	private XMLDocument createXML() {
		
		// uuid is escaped here; the description was already escaped by the constructor, so it is
		// appended as it stands.
		command=("<?xml version=\"1.0\" encoding=\"UTF-8\"?><MFResponse GUIsession=\""+ escapeAttribute( uuid ) +"\" requestID=\"1\">");
		command+= "<EditChangeLogResponse>";
		command+="<EditChangeLogDescription>"+ EditChangeLogDescription +"</EditChangeLogDescription>";
		
		// An unrecognised option yields a response that holds only the description.
		if( editChangeLogOption.equalsIgnoreCase( "D" ) ) {
			
			command+= "<Delete></Delete>";
		}
		else if( editChangeLogOption.equalsIgnoreCase( "K" ) ) {
			
			command+="<Keep new=\"N\" />";
		}
		else if( editChangeLogOption.equalsIgnoreCase( "KN" ) ) {
			
			command+="<Keep new=\"Y\" />";
		}
		else if( editChangeLogOption.equalsIgnoreCase( "P" ) || editChangeLogOption.equalsIgnoreCase( "PD" ) ) {
			
			// Each job line is added only when the array is long enough; a two-entry jobCard gives
			// JobInformationLine1 and JobInformationLine2 only.
			command+= "<Print delete=\""+ isDeleted +"\" printFormat=\""+ escapeAttribute( printFormat ) +"\" fieldDisplay=\""+ escapeAttribute( feildDisplay ) +"\" ";
			
			if( jobCard.length > 0  ) {
				
				command+= "JobInformationLine1=\""+ jobCard[0] +"\" ";
			}
			if( jobCard.length > 1  ) {
				
				command+= "JobInformationLine2=\""+ jobCard[1] +"\" ";
			}
			if( jobCard.length > 2  ) {
				
				command+= "JobInformationLine3=\""+ jobCard[2] +"\" ";
			}
			if( jobCard.length > 3  ) {
				
				command+= "JobInformationLine4=\""+ jobCard[3] +"\" ";
			}
			command+= " >";
			command+= "<EditChangeLogPrintOptions SysoutClass=\""+ escapeAttribute( sysoutClass ) +"\" NumberOfCopies=\""+ escapeAttribute( numberOfCopies ) +"\">";
			if( printDestination == 0 ) {
				
				;
			}
			else if( printDestination == 1 ) {
				
				command+= "<PrintDest>"+ printDestination1 +"</PrintDest>";
			}
			else if( printDestination == 2) {
				
				command+= "<PrintJESNode JESNode=\""+ printDestination1 +"\" JESUserid=\""+ printDestination2 +"\"></PrintJESNode>";
			}
			else if( printDestination == 3) {
				
				command+= "<SYSOUTWriterName>"+ printDestination1 +"</SYSOUTWriterName>";
			}
			else if( printDestination == 4) {
				
				// An empty member drops that attribute: dsname "A.B" with member "" gives
				// <PrintDSN dsname="A.B" disp="SHR" />.
				command+= "<PrintDSN dsname=\""+ printDestination1 +"\"" + ( printDestination2.isEmpty() ? "" : " member=\"" + printDestination2 + "\"" ) + " disp=\"SHR\" />";
			}
			command+= "</EditChangeLogPrintOptions>";
			command+= "</Print>";
		}
		command+="</EditChangeLogResponse>";
		command+= "</MFResponse>";
		return CommonMFCalls.createXMLDoc(command);
	}

	/**
	 * Returns null for null input, and string concatenation then writes the text "null" into the
	 * attribute.
	 */
	private static String escapeAttribute( String value ) {
		if( value == null ) {
			return null;
		}
		return value.replace( "&", "&amp;" ).replace( "<", "&lt;" ).replace( ">", "&gt;" ).replace( "\"", "&quot;" ).replace( "'", "&apos;" );
	}

	/**
	 * Meaningful only after run() has finished, because run() sets xml.
	 */
	public XMLRequest getXml() {
		return xml;
	}
}
