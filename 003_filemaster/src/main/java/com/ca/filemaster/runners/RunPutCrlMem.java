/*
 * Builds a "putsel" request that writes a CRL member (header description, layout entries and their
 * field conditions) and sends it to the filemaster/fmp service, keeping the reply for getXml().
 * run() first gets a session UUID, because createXMLPutCrlMem() embeds the uuid field in the
 * request. If the reply comes back as an attached file, that file is parsed into the stored
 * XMLRequest. Otherwise the root's errorlevel is checked against the broken-pipe and
 * missing-session codes. Either code drops the session and calls run() again, at most once per
 * instance, through the shared canRetry flag.
 */
package com.ca.filemaster.runners;

import com.ca.filemaster.common.CRLClass;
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

/**
 * The Class RunPutCrlMem
 * 
 *
 */
public class RunPutCrlMem implements Runnable {

	final static String cacopyright = "Copyright \u00a9 2016 CA";

	private FileMasterServer server;
	private CRLClass crl;
	private boolean updateExisting;

	private static final String service = "filemaster/fmp";

	private XMLRequest xml = null;

	/**
	 * Cleared before the first recursive retry, so neither error branch can start a second one and
	 * the recursion depth stays at one extra call.
	 */
	private boolean canRetry = true;

	Logger log = Logger.getLogger(getClass().getName());

	private String command;
	private String uuid;
	private String description;

	/**
	 * Instantiates a new run put crl mem.
	 *
	 * @param server the server
	 * @param crl the crl
	 * @param updateExisting the update existing
	 */
	public RunPutCrlMem(FileMasterServer server, CRLClass crl, boolean updateExisting) {
		this.server = server;
		this.crl = crl;
		this.updateExisting = updateExisting;
	}

	
	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	public void run() {
		ServerConnect connection = new ServerConnect(server, service);	
		HashMap<String, Object> environments = new HashMap<String, Object>();
		try {
			uuid = FileMasterSession.getUUID(server, true);
			// With no UUID nothing is sent and xml keeps its earlier value, null on a fresh
			// instance.
			if (uuid != null){
				environments.put("uuid", uuid);
				// Spins on the clock for at least 200 ms before connecting, keeping the calling
				// thread busy instead of sleeping.
				long StartTime = System.currentTimeMillis();
				long EndTime;
				do{
					EndTime = System.currentTimeMillis();
				}
				while(EndTime - StartTime < 200);
				xml = connection.connect("putsel", environments, false, createXMLPutCrlMem());
				// An attached file replaces the XMLRequest returned by connect with one parsed
				// from that file's contents.
				if (xml.getAttachedFile() != null) {
					File file = xml.getAttachedFile();
					InputStream is = new FileInputStream(file);
					xml = new XMLRequest(is);
				} else {					
					// Get the root element of the request XML and error level from it
					Element reqElement = xml.getRoot();
					if (reqElement != null){
						if (reqElement.getAttribute("errorlevel").equalsIgnoreCase(FMXMLConstants.BROKEN_PIPE)){
							if(canRetry){
								canRetry = false;
								// The inner run() may store a new uuid in the field, so the
								// removeSession after it returns is called with that newer value,
								// not the one that failed.
								FileMasterSession.removeSession(server, uuid);
								run();
							}
							FileMasterSession.removeSession(server, uuid);
						}
						
						// An errorlevel of 16 drops the session and retries once through a recursive
						// run(), sharing the retry flag with errorlevel 32.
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
			// On this exception xml keeps whatever it held before, possibly null.
			log.log(Level.INFO, e.getClass().getSimpleName(), e);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Creates the XML put crl mem.
	 *
	 * @return the XML document
	 */
	private XMLDocument createXMLPutCrlMem() {
		command = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><GUIRequest GUIsession=\"" 
				+ uuid + "\" requestID=\"1\">";
		// writeExistingCrlMbr is "Y" only when updateExisting is true; recordOffset comes straight
		// from the CRL.
		command += "<PutCrlMbr writeExistingCrlMbr=\"" + (updateExisting?"Y":"N") + "\" recordOffset=\"" + crl.getOffset() + "\">";
		command += "<CrlMember dsname=\"" + crl.getDatasetName() + "\" member=\"" + crl.getMemberName() + "\" />";
		
		description = crl.getDescription();
		// "&" is replaced first so the entities added afterwards are not escaped again: A&"B"
		// becomes A&amp;&quot;B&quot;.
		description = description.replace("&", "&amp;");
		description = description.replace(">", "&gt;");
		description = description.replace("<", "&lt;");
		description = description.replace("\"", "&quot;");
		description = description.replace("'", "&apos;");

		command += "<CrlHdrInfo FMProcessingParmDescription=\"" + description + "\" />";					
			
		command += "<CrlListEntries><CrlEntryList>";
		// Emits one CrlEntry per layout, marked default="Y" only for layouts whose isDefault() is
		// true.
		for (int entryCount = 0; entryCount < crl.getLayouts().size(); entryCount++) {
			CRLClass.Layout layout = crl.getLayout(entryCount);
			
				command += "<CrlEntry";
				if (layout.isDefault()) {
					command += " default=\"Y\">";
				} else {
					command += " default=\"N\">";
				}
				command += "<CrlEntryVersion>" + layout.getEntryVersion() + "</CrlEntryVersion>";
				command += "<CopyBook><DataSetName>" + layout.getLayoutDataset() + "</DataSetName><MemberName>" + layout.getLayoutMember() + "</MemberName></CopyBook>";
				command += "<TopName>" + layout.getTopLayoutField() + "</TopName>";
				command += "<CrlFieldList>";
				for (int fieldCount = 0; fieldCount < layout.getLayoutFields().size(); fieldCount++) {
					command += "<CrlField";
					// The excluded attribute is the inverse of isSelected(): a selected field gets
					// excluded="N".
					if(layout.getLayoutField(fieldCount).isSelected()) {
						command += " excluded=\"N\">";
					}
					else {
						command += " excluded=\"Y\">";
					}
					command += "<Name>" + layout.getLayoutField(fieldCount).getField() + "</Name>" + "<Position>" + layout.getLayoutField(fieldCount).getPosition() + "</Position>";
					
					// A logic operator of 0, or any value other than 1 or 2, adds no ORorAND
					// element.
					if(layout.getLayoutField(fieldCount).getLogOperator() != 0) {
						// 1 = or, 2 = and					
						switch (layout.getLayoutField(fieldCount).getLogOperator()) {
						case 1:
							command += "<ORorAND>O</ORorAND>"; //or
							break;
						case 2:
							command += "<ORorAND>A</ORorAND>"; //and
							break;
						}					
					}
					// Operator 1=EQ, 2=NE, 3=GT, 4=LT, 5=GE, 6=LE, 7=CO
					if(layout.getLayoutField(fieldCount).getOperator() != 0) {
						// Operator codes outside 1 to 7 add no Operand element.
						switch (layout.getLayoutField(fieldCount).getOperator()) {
						case 1:
							command += "<Operand>EQ</Operand>"; //is equal to
							break;
						case 2:
							command += "<Operand>NE</Operand>"; //is not equal to
							break;
						case 3:
							command += "<Operand>GT</Operand>"; //is greater than
							break;
						case 4:
							command += "<Operand>LT</Operand>"; //is less than
							break;
						case 5:
							command += "<Operand>GE</Operand>"; //is greater or equal than
							break;
						case 6:
							command += "<Operand>LE</Operand>"; //is less or equal than
							break;
						case 7:
							command += "<Operand>CO</Operand>"; //contains
							break;
						}
						
					}

					// An empty value adds no Condition element; for example a<b is sent as a&lt;b,
					// while ">" and double quotes pass through unchanged.
					if(!layout.getLayoutField(fieldCount).getValue().isEmpty()) {
						// "&" is escaped first, then "<" and apostrophes in the condition.
						command += "<Condition>" + layout.getLayoutField(fieldCount).getValue().replace("&", "&amp;").replace("<", "&lt;").replace("'", "&apos;") + "</Condition>";
					}

					command += "</CrlField>";

				}
				command += "</CrlFieldList>";

			command += "</CrlEntry>";
		}

		command += "</CrlEntryList></CrlListEntries>";					
		command += "</PutCrlMbr></GUIRequest>";
		// The finished string is turned into the XMLDocument that connect() posts.
		return CommonMFCalls.createXMLDoc(command);

	}

	/**
	 * Gets the xml.
	 *
	 * @return the xml
	 */
	public XMLRequest getXml() {
		return xml;
	}


}
