/*
 * Builds and sends a GUIRequest/Edit document for a find, change, repeat-find or exclude in an
 * edit session, then stores the reply for getXml. The constructor escapes the find and change
 * strings and sets isFind to false only for "Exclude". run busy-waits about 200 ms and then
 * chooses the request. "FIND" and "Change" use createXml under the "Find" action, "Exclude" uses
 * createXml under "exclude", and any other type uses createXmlRFIND, which sends only findlim.
 * createXml joins one fragment from each private helper into the parameters element, and a helper
 * returns an empty string when its input is blank. A reply with an attached file is parsed again
 * from that file, and exceptions are only logged.
 */
package com.ca.filemaster.runners;

import com.ca.filemaster.common.CommonMFCalls;
import com.ca.filemaster.common.FMPCursor;
import com.ca.filemaster.common.FMPRange;
import com.ca.filemaster.common.FileMasterServer;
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

public class RunGetFindExclude implements Runnable {

	static final String cacopyright = "Copyright © 2016 CA";

	Logger log = Logger.getLogger(this.getClass().getName());

	private XMLRequest xml = null;

	private FileMasterServer server;

	private String displayMode;

	private String uuid;

	private boolean canRetry = true;

	private static final String SERVICE = "filemaster/fmp";

	/**
	 * The default "N" is always overwritten by the constructor argument.
	 */
	private String hexMode = "N";

	/**
	 * Written into the findlim attribute by both request builders.
	 */
	private int findlim;

	private String findString;

	private String changeString;

	private FMPCursor cursor;

	private FMPRange colsRange;

	/**
	 * Must be non-null because getOccurrence trims it; a blank value leaves the Occurrence element
	 * out.
	 */
	private String occurence;

	/**
	 * Must be non-null because getLocation trims it; a blank value leaves the Location element
	 * out.
	 */
	private String location;

	private String excludeOption;

	private String commandType;

	private String padCharecter;

	/**
	 * True for every commandType except "Exclude" in any case; it chooses the parameters element
	 * name and whether ExcludeOption is sent.
	 */
	private boolean isFind;

	public RunGetFindExclude(String commandType, FileMasterServer server,
			String uuid, String displayMode, String hexMode, int findlim,
			String findString, String changeString, String padCharecter,
			FMPCursor cursorRange, FMPRange colsRange, String occurence,
			String location, String excludeOption) {

		this.commandType = commandType;

		// Example: "exclude" gives isFind false, while "FIND", "Change" or "RFind" give true.
		if (commandType.equalsIgnoreCase("Exclude")) {
			isFind = false;
		} else {
			isFind = true;
		}

		this.server = server;
		this.uuid = uuid;
		this.displayMode = displayMode;
		this.hexMode = hexMode;
		this.findlim = findlim;

		// '&' is escaped first so the '&' introduced by the later entities is not escaped twice;
		// e.g. "a<b" becomes "a&lt;b", not "a&amp;lt;b".
		this.findString = findString.replace("&", "&amp;");
		this.findString = this.findString.replace(">", "&gt;");
		this.findString = this.findString.replace("<", "&lt;");
		this.findString = this.findString.replace("\"", "&quot;");

		// The change text is escaped in the same order as the find text; neither string may be
		// null, or replace throws a NullPointerException.
		this.changeString = changeString.replace("&", "&amp;");
		this.changeString = this.changeString.replace(">", "&gt;");
		this.changeString = this.changeString.replace("<", "&lt;");
		this.changeString = this.changeString.replace("\"", "&quot;");

		this.cursor = cursorRange;
		this.colsRange = colsRange;
		this.occurence = occurence;
		this.location = location;
		this.excludeOption = excludeOption;
		this.padCharecter = padCharecter;

		// Negative cursor values are only logged; the request is still built with them.
		if (cursorRange.getCursorOffset() < 0)
			this.log.log(Level.INFO, "invalid cursor offset value");

		if (cursorRange.getRecordNumber() < 0)
			this.log.log(Level.INFO, "invalid cursor record number value");

	}

	@Override
	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Runnable#run()
	 */

	public void run() {

		ServerConnect conn = new ServerConnect(this.server, SERVICE);
		HashMap<String, Object> requestParams = new HashMap<String, Object>();
		try {

			requestParams.put("uuid", this.uuid);
			long time = System.currentTimeMillis();
			long time1 = System.currentTimeMillis();
			// Spins for about 200 ms before connecting, keeping the thread busy.
			while (time1 - time < 200) {
				time1 = System.currentTimeMillis();
			}

			if (isFind) {
				// With isFind true, every type other than FIND or Change (for example "RFind")
				// sends the short repeat-find request, and all find variants use the "Find"
				// action.
				if (!commandType.equalsIgnoreCase("FIND")
						&& !commandType.equalsIgnoreCase("Change"))
					this.xml = conn.connect("Find", requestParams, false,
							this.createXmlRFIND());
				else
					this.xml = conn.connect("Find", requestParams, false,
							this.createXml());

			} else
				this.xml = conn.connect("exclude", requestParams, false, this
						.createXml());

			if (xml.getAttachedFile() != null) {
				File file = xml.getAttachedFile();
				InputStream is = new FileInputStream(file);
				this.xml = new XMLRequest(is);
			} else {
				xml.getRoot();
			}

		} catch (TTException e) {
			this.log.log(Level.INFO, e.getClass().getSimpleName(), e);

		} catch (FileNotFoundException e) {
			log.log(Level.INFO, e.getClass().getSimpleName(), e);
		}

	}

	/**
	 * 
	 * creates the xml for GUI to repeat the find operation
	 * 
	 * @return the request document
	 * 
	 */
	private XMLDocument createXmlRFIND() {

		// The element is always named Find whatever the commandType. Example: findlim 100 gives
		// <Find><FindParameters findlim="100"/></Find> inside the Edit element.
		String action = "Find";
		String command = new StringBuilder().append(
				"<?xml version=\"1.0\" encoding=\"UTF-8\"?>").append(
				"<GUIRequest " + "GUIsession=\"").append(this.uuid).append(
				"\" requestID=\"1\">").append("<Edit displayMode=\"")
				.append(this.displayMode).append("\" hex=\"").append(hexMode).append(
				"\">").toString();

		command = new StringBuilder().append(command).append("<").append(action)
				.append(">").toString();

		// adding FindParameter
		command = new StringBuilder().append(command).append(
				"<FindParameters findlim=\"").append(this.findlim).append("\"")
				.append("/>").toString();

		command = new StringBuilder().append(command).append("</").append(
				action).append(">").toString();

		command = new StringBuilder().append(command).append("</").append(
				"Edit>").append("</").append("GUIRequest>")
				.toString();
		XMLDocument doc = CommonMFCalls.createXMLDoc(command);
		return doc;
	}

	public XMLRequest getXml() {

		return xml;
	}

	/**
	 * 
	 * creates the xml for GUI to do the find, change or exclude operation
	 * 
	 * @return the request document
	 * 
	 */

	private XMLDocument createXml() {
		String command;
		String action = this.commandType;
		// Find and change requests use FindParameters and exclude requests use ExcludeParameters;
		// the same name closes the element.
		String actionParms = isFind ? "FindParameters" : "ExcludeParameters";

		command = new StringBuilder().append(
				"<?xml version=\"1.0\" encoding=\"UTF-8\"?>").append(
				"<GUIRequest " + "GUIsession=\"").append(this.uuid).append(
				"\" requestID=\"1\">").append("<Edit displayMode=\"")
				.append(this.displayMode).append("\" hex=\"").append(hexMode).append(
				"\">").toString();

		// Change opens with a padCharacter attribute, while other actions use commandType verbatim
		// as the element name, for example "FIND" gives <FIND>. The closing tag uses the same
		// string, so the tags stay matched.
		if(action.equalsIgnoreCase("Change")){
		command = new StringBuilder().append(command).append(
				"<Change padCharacter=\""+this.padCharecter+"\">").toString();
		}else{
			command = new StringBuilder().append(command).append(
					"<").append(action)
					.append(">").toString();			
		}
		
		// adding FindParameter
		command = new StringBuilder().append(command).append(
				"<FindString>").append(this.findString)
				.append("</FindString>").append("<").append(
						actionParms).append(this.getFindlimte()).append(">")
				.append(this.getCursorType()).append(this.getColsRange())
				.append(this.getOccurrence()).append(this.getLocation())
				.append(this.getLabelPair()).append(this.getExcludeOption())
				.append("</").append(actionParms).append(">").toString();
		// The ChangeString element follows the parameters element and is added only for Change.
		if(action.equalsIgnoreCase("Change")){
		command = new StringBuilder().append(command).append(
				"<ChangeString>").append(
				this.changeString).append("</ChangeString>")
				.toString();
		}
		// Closes the action element with the unmodified commandType, matching whichever opening
		// tag was written above.
		command = new StringBuilder().append(command).append("</").append(
				action).append(">").append("</").append("Edit>")
				.append("</").append("GUIRequest>").toString();
		XMLDocument doc = CommonMFCalls.createXMLDoc(command);
		return doc;

	}

	/**
	 * Returns the attribute with a space on both sides, so it sits directly after the element
	 * name, for example <FindParameters findlim="5" >.
	 */
	private String getFindlimte() {
		String findlimString;

		findlimString = new StringBuilder().append(" findlim=\"")
				.append(this.findlim).append("\" ").toString();

		return findlimString;
	}

	/**
	 * Always emits a Cursor element. Example: record 3, offset 0, fieldId F gives <Cursor
	 * recordNumber="3" cursorOffset="0" fieldId="F"/>.
	 */
	private String getCursorType() {
		String cursorString;
		cursorString = new StringBuilder().append("<Cursor recordNumber=\"")
				.append(this.cursor.getRecordNumber()).append("\"").toString();
		cursorString = new StringBuilder().append(cursorString).append(
				" cursorOffset=\"").append(this.cursor.getCursorOffset()).append(
				"\"").toString();
		cursorString = new StringBuilder().append(cursorString).append(
				" fieldId=\"").append(this.cursor.getFieldId()).append("\"")
				.toString();
		cursorString = new StringBuilder().append(cursorString).append("/>")
				.toString();
		return cursorString;
	}

	/**
	 * A null range or an empty start gives no element, even if end is set. A start with an empty
	 * end gives end="0", for example start "5" gives <ColsRange start="5" end="0"/>.
	 */
	private String getColsRange() {
		String colsRangeString = "";
		if (this.colsRange != null) {
			if (!this.colsRange.getStart().isEmpty()
					&& !this.colsRange.getEnd().isEmpty()) {
				colsRangeString = new StringBuilder().append(
						"<ColsRange start=\"").append(
						this.colsRange.getStart()).append("\" end=\"").append(
						this.colsRange.getEnd()).append("\"/>").toString();
			} else if (!this.colsRange.getStart().isEmpty()
					&& this.colsRange.getEnd().isEmpty()) {
				colsRangeString = new StringBuilder().append(
						"<ColsRange start=\"").append(
						this.colsRange.getStart()).append("\" end=\"0\"/>")
						.toString();
			}
		}
		return colsRangeString;
	}

	/**
	 * The blank test trims the value, but the untrimmed value is what gets written.
	 */
	private String getOccurrence() {
		String occurrenceString = "";
		if (!this.occurence.trim().isEmpty()) {
			occurrenceString = new StringBuilder().append("<Occurrence>")
					.append(this.occurence).append("</Occurrence>").toString();
		}
		return occurrenceString;
	}

	private String getLocation() {
		String locationString = "";
		if (!this.location.trim().isEmpty()) {
			locationString = new StringBuilder().append("<Location>").append(
					this.location).append("</Location>").toString();
		}
		return locationString;
	}

	/**
	 * Always returns an empty string, so this request never contains a label pair.
	 */
	private String getLabelPair() {
		String labelPairString = "";
		return labelPairString;
	}

	/**
	 * Only find and change requests with a non-blank option get ExcludeOption; exclude requests
	 * never include it.
	 */
	private String getExcludeOption() {
		String excludeOptionString = "";
		if (this.isFind && !this.excludeOption.trim().isEmpty()) {
			excludeOptionString = new StringBuilder().append(
					"<ExcludeOption>").append(this.excludeOption).append(
					"</ExcludeOption>").toString();
		}
		return excludeOptionString;
	}

}
