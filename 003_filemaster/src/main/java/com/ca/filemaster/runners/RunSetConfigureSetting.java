/*
 * Sends a SetPreferences request to the filemaster/fmp service and keeps the reply for the caller.
 * The constructor escapes ampersands in the job card lines. run obtains a session id, builds the
 * request body through createXml and sends it with the Find verb. It then either parses an
 * attached reply file or checks the errorlevel on the returned root. On a broken pipe or missing
 * session it drops the session and calls run once more, and a second such failure opens an error
 * dialog; getXml returns whatever reply the last run stored.
 */
package com.ca.filemaster.runners;

import com.ca.filemaster.ConfigureMFsettingVariableList;
import com.ca.filemaster.common.CommonMFCalls;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.w3c.dom.Element;

public class RunSetConfigureSetting implements Runnable {

	final static String cacopyright = "Copyright \u00a9 2016 Example Software";

	Logger				log					= Logger.getLogger(this.getClass().getName());
	private static final String SERVICE = "filemaster/fmp";

	/**
	 * Last reply from the server. It stays null until run completes a connect, and it is replaced
	 * by the parsed attachment when the server sends one.
	 */
	private XMLRequest xml = null;
	private FileMasterServer server;

	/**
	 * Request text built by createXml. It is reassigned at the start of every call, so it only
	 * holds the body of the most recent request.
	 */
	private String	command;
	private String	uuid;
	File			file;
	/**
	 * Starts true and is only ever set to false, so one instance retries at most once across all
	 * its run calls.
	 */
	private boolean canRetry = true;

	private ConfigureMFsettingVariableList configureVariableList;
	private String[]                       jobCard;

	/**
	 * Only ampersands are escaped here. The lines later go into double-quoted attributes, and any
	 * quotes or angle brackets in them are sent unchanged. Null entries stay null and are skipped.
	 */
	public RunSetConfigureSetting(FileMasterServer server, ConfigureMFsettingVariableList configureVariableList) {
		this.server = server;
		this.configureVariableList = configureVariableList;

		if(configureVariableList.getJobCard() !=null){
			jobCard = configureVariableList.getJobCard();
			for (int i = 0; i < jobCard.length; i++) {
				if(jobCard[i]!=null){
					jobCard[i]=jobCard[i].replace("&","&amp;");
				}
			}	
		}
	}

	public void run() {

		ServerConnect connection = new ServerConnect(server, SERVICE);
		HashMap<String, Object> map = new HashMap<String, Object>();
		try {
			// A null session id ends run before contacting the server, and xml keeps its previous
			// value.
			uuid = FileMasterSession.getUUID(server, true);
			if(null==uuid){
				return;
			}
			map.put("uuid", uuid);
			long start = System.currentTimeMillis();
			while ((System.currentTimeMillis() - start) < 200) {
				// busy-wait about 200 ms
			}
			// Only a non-empty id goes on; an empty string ends run here, just as null does above.
			if(uuid!=null && !uuid.isEmpty()){
				
			}else{
				return;
			}
			xml = connection.connect("Find", map,false, createXml());
			// When the reply arrives as an attached file, that file is parsed into a new
			// XMLRequest and the errorlevel check below is skipped.
			if (xml.getAttachedFile() != null) {
				File file = xml.getAttachedFile();
				InputStream is = new FileInputStream(file);
				xml = new XMLRequest(is);
			} else {

				Element reqElement = xml.getRoot();
				if(reqElement==null){
					return;
				}
				// The session is removed before either branch, so a retried run starts again from
				// getUUID with that session gone.
				if (reqElement.getAttribute("errorlevel").equalsIgnoreCase(FMXMLConstants.BROKEN_PIPE) || reqElement.getAttribute("errorlevel").equalsIgnoreCase(FMXMLConstants.MISSING_SESSION)) {
					String message = "";
					FileMasterSession.removeSession(server, uuid);

					if (!canRetry) {
						ArrayList<String> extraText = new ArrayList<String>();
						extraText.add("Session information: " + uuid);
						message = "Return Code: " + reqElement.getAttribute("errorlevel");
						String interruptMessage = "The connection with the server has been interrupted.";
						TT_ErrorDialog.openError(null, "Communications Error", message, new Throwable(interruptMessage), extraText);
					} else {
						canRetry = false;
						// The recursive call reuses this instance, so its reply overwrites xml.
						// Because canRetry is already false, a repeat of the same error reaches
						// the dialog branch instead of recursing again.
						run();
					}
				}

			}

		} catch (TTException e) {
			// Connection and reply-file errors are only logged at INFO level. run then returns
			// normally and xml keeps whatever it last held.
			log.log(Level.INFO, e.getClass().getSimpleName(), e);

		} catch (FileNotFoundException e) {
			log.log(Level.INFO, e.getClass().getSimpleName(), e);
		}

	}

	public XMLRequest getXml() {
		return xml;
	}

	/**
	 * Builds the request as a concatenated string. Call type I, in any case, sends an empty
	 * SetPreferences element. Any other call type adds SetPreferencesData with default, print,
	 * parameter file and change log options. Values other than the job card lines are inserted
	 * without escaping.
	 */
	private XMLDocument createXml() {

		command = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + 
				"<GUIRequest GUIsession=\""+ uuid + "\" requestID=\"1\">";
		if(configureVariableList.getPreferencescalltype().equalsIgnoreCase("I")){
			command = command + "<SetPreferences setpreferencescalltype=\""+configureVariableList.getPreferencescalltype()+"\">";

		}else{
			command = command + "<SetPreferences setpreferencescalltype=\""+configureVariableList.getPreferencescalltype()+"\">";

			command = command + "<SetPreferencesData>";
			String deleteDataset="";
			String deletMember="";
			// Booleans become Y or N. For example, isDeleteDataset true and isDeleteMember false
			// give confirmDataSetDeletes="Y" and confirmMemberDeletes="N".
			if(configureVariableList.isDeleteDataset()){
				deleteDataset="Y";
			}else{
				deleteDataset="N";
			}
			if(configureVariableList.isDeleteMember()){
				deletMember="Y";
			}else{
				deletMember="N";
			}
			command = command + "<DefaultOptionsData ";	
			command = command + " confirmDataSetDeletes=\"" + deleteDataset+"\" ";
			command = command + " confirmMemberDeletes=\"" + deletMember+"\" ";
			command = command + " maxSize=\"" + configureVariableList.getSizeCylinders()+"\" ";
			if(jobCard!=null && jobCard.length >0){
				if(jobCard[0] !=null && jobCard[0].trim().length() > 0 ){
					command = command + "JobInformationLine1=\"" + jobCard[0]+ "\" ";
				}

				if(configureVariableList.getJobCard() != null && jobCard.length > 1 && configureVariableList.getJobCard().length > 1){
					command = command + "JobInformationLine2=\"" + jobCard[1]+ "\" ";
				}
				if(configureVariableList.getJobCard() != null && jobCard.length > 2 && configureVariableList.getJobCard().length > 2){
					command = command + "JobInformationLine3=\"" + jobCard[2]+ "\" ";
				}
				if(configureVariableList.getJobCard() != null && jobCard.length > 3 && configureVariableList.getJobCard().length > 3){
					command = command + "JobInformationLine4=\"" + jobCard[3]+ "\" ";
				}
			}
			command = command + " >";

			if(configureVariableList.getWorkSpaceallocationName()!=null){
				// A name matching DASDUnitName in any case gives that element. Every other
				// non-null name gives SMSStorageClass with the same value, and a null name adds
				// neither.
				if(configureVariableList.getWorkSpaceallocationName().equalsIgnoreCase("DASDUnitName")){
					command = command + "<DASDUnitName>"+configureVariableList.getWorkSpaceallocationvalue()+"</DASDUnitName>";
				}else{
					command = command + "<SMSStorageClass>"+configureVariableList.getWorkSpaceallocationvalue()+"</SMSStorageClass>";
				}
			}

			command = command + "</DefaultOptionsData>";

			command = command + "<PrintOptionsData ";

			// SysoutClass is left out when empty, while NumberOfCopies is always written.
			if(!configureVariableList.getSysoutClass().isEmpty()){
				command = command + " SysoutClass=\"" + configureVariableList.getSysoutClass()+"\" ";
			}
			command = command + " NumberOfCopies=\"" + configureVariableList.getNumberOfCopies()+"\" ";
			command = command + " >";

			// The selection picks the destination element: 1 a plain destination, 2 a JES node
			// with user id, 3 a SYSOUT writer, 4 a data set. A value of 0 or anything else adds no
			// destination element.
			if(configureVariableList.getPrintDesSelection()!=0){

				if(configureVariableList.getPrintDesSelection()==1){
					command = command + "<PrintDest>"+configureVariableList.getPrintDestination1();
					command = command + "</PrintDest>";

				}
				else if(configureVariableList.getPrintDesSelection()==2){
					command = command + "<PrintJESNode JESNode=\""+configureVariableList.getPrintDestination1()+"\" JESUserid=\""+configureVariableList.getPrintDestination2()+"\"></PrintJESNode>";

				}else if(configureVariableList.getPrintDesSelection()==3){
					command = command + "<SYSOUTWriterName>"+configureVariableList.getPrintDestination1();
					command = command + "</SYSOUTWriterName>";

				}else if(configureVariableList.getPrintDesSelection()==4){
					command = command + "<PrintDSN ";
					command = command + " dsname=\"" + configureVariableList.getPrintDestination1()+"\"";

					if(!configureVariableList.getPrintDestination2().isEmpty()){
						command = command + " member=\"" + configureVariableList.getPrintDestination2()+"\"";
					}

					// An empty disposition falls back to SHR. For example, dsname A with no member
					// and no disposition gives <PrintDSN dsname="A" disp="SHR"/>.
					if(!configureVariableList.getDisPosition().isEmpty()){
						command = command + " disp=\"" + configureVariableList.getDisPosition()+"\"";
					}
					else{
						command = command + " disp=\"SHR\"";
					}

					command = command+"/>";
				}

			}
			command = command + "</PrintOptionsData>";

			command = command + "<ParmFilesData ";

			// Each parameter file data set name is added only when non-empty, so three empty names
			// give <ParmFilesData />.
			if(!configureVariableList.getDsnList().isEmpty()){
				command = command + " DSNListsDSN=\"" + configureVariableList.getDsnList()+"\"";
			}

			if(!configureVariableList.getSelCriteriaField().isEmpty()){
				command = command + " SelectionCriteriaDSN=\"" + configureVariableList.getSelCriteriaField()+"\"";
			}

			if(!configureVariableList.getCusRecordLayout().isEmpty()){
				command = command + " CustomRecordLayoutsDSN=\"" + configureVariableList.getCusRecordLayout()+"\"";
			}

			command= command + "/>";

			command = command+"<ChangeLogData ";				
			command = command+ " ChangeLogSpacePrim=\"" + configureVariableList.getPrimaryAllocation()+"\" ChangeLogSpaceSec=\""+configureVariableList.getSecondaryAllocation()+"\">";

			// Only ChangeLogVolser or ChangeLogUnit, in any case, add a child element. Any other
			// storage name sends just the space allocations.
			if(configureVariableList.getStorageName().equalsIgnoreCase("ChangeLogVolser")){
				command = command+ "<ChangeLogVolser>"+configureVariableList.getStorageValue();
				command = command + "</ChangeLogVolser>";

			}else if(configureVariableList.getStorageName().equalsIgnoreCase("ChangeLogUnit")){
				command = command + "<ChangeLogUnit>"+configureVariableList.getStorageValue();
				command = command + "</ChangeLogUnit>";
			}

			command = command+"</ChangeLogData></SetPreferencesData>";
		}
		command = command + "</SetPreferences></GUIRequest>";

		return CommonMFCalls.createXMLDoc(command);

	}

}
