/*
 * Describes one host session and, through static methods, manages the sessions stored under each
 * server's DOM element via the shared FMServerTreeModel singleton. startSession asks the host for
 * a session while showing a busy cursor, fills in its uuid and type from the reply, then registers
 * it in the model and saves. getUUID reuses an existing transactional session when one is
 * requested and otherwise starts a new one. The cancel methods send a cancel for each stored
 * session and remove its element, saving after each removal.
 */
package com.ca.filemaster.common;

import com.ca.filemaster.runners.RunGetCancelSession;
import com.ca.filemaster.runners.RunGetSession;
import com.ca.testingtools.common.XMLRequest;

import java.util.ArrayList;

import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.ui.PlatformUI;
import org.w3c.dom.Element;

public class FileMasterSession extends FMNodeChild {
    private String              uuid;
    private String              type;
    /**
     * Static, so a single value is shared by every session, and getUser returns it.
     */
    public  static String       user;
    /**
     * Loaded once with the class and shared by every static method here.
     */
    private static FMServerTreeModel model = FMServerTreeModel.getInstance();
    private FileMasterServer    server;
    private String              displayMode;
    private String              hexMode;
    private FileMasterDataset[] datasets;
    private FileMasterMember[]  members;
    private int recordCount = 0;
    private FMPCursor cursor;
	private String editMode;
	private String reportViewID;
	
	public String getEditMode() {
		return editMode;
	}

	public void setEditMode(String editMode) {
		this.editMode = editMode;
	}

	public int getRecordCount() {
		return recordCount;
	}

	public void setRecordCount(int recordCount) {
		this.recordCount = recordCount;
	}

    public FileMasterDataset [] getDatasets() {
		return datasets;
	}

	public void setDatasets(FileMasterDataset [] datasets) {
		this.datasets = datasets;
	}

	public FileMasterMember[] getMembers() {
		return this.members;
	}

	public void setMembers(FileMasterMember[] members) {
		this.members = members;
	}

	public FileMasterSession (String uuid, String type, String user) {
		this.uuid       = uuid ;
		this.type       = type ;
	}

	public FileMasterSession (){
	}

	public String getUuid() {
		return uuid;
	}
	
	public FileMasterServer getServer() {
		return this.server;
	}
	
	public void setServer(FileMasterServer server) {
		this.server = server;
	}
	
	public String getDisplayMode() {
		return this.displayMode;
	}
	
	public void setDisplayMode(String displayMode) {
		this.displayMode =displayMode;
	}
	
	public String getHexMode() {
		return this.hexMode;
	}
	
	public void setHexMode(String hexMode) {
		this.hexMode =hexMode;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid ;
	}
	
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type ;
	}
	
	public String getUser() {
		return user ;
	}

	public void setUser(String user) {
	}
	
	/**
	 * Runs RunGetSession on the calling thread through BusyIndicator.showWhile, so it needs the
	 * workbench's active window and its display. Returns null only when the runner produced no
	 * XML. If the reply has no command element, a session with empty uuid and type is still
	 * registered and returned.
	 */
	public static FileMasterSession startSession(FileMasterServer server, boolean isTransactional) {
		RunGetSession runner = new RunGetSession(server);
		BusyIndicator.showWhile(PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow().getShell().getDisplay(), runner);
		XMLRequest xml = runner.getXml();
		FileMasterSession fmSession = new FileMasterSession("", "", "");
		if (xml != null) {
			Element sessionElement = xml.getCommand();
			if (sessionElement != null) {
				fmSession.setUuid(sessionElement.getAttribute("uuid"));
				// The type string is chosen from the flag rather than from the reply.
				if (isTransactional)
					fmSession.setType("transactional");
				else
					fmSession.setType("conversational");
				fmSession.setUser(sessionElement.getAttribute("user"));
			}
			// The model is saved straight after registration, so the new session is kept even if
			// the caller discards the returned object.
			model.addSession(server.getElement(), fmSession.getUuid(),
					fmSession.getType(), fmSession.getUser());
			model.save();
			return fmSession;
		}
		return null;
	}

	/**
	 * For each server in the model, repeatedly handles the first stored session until none remain,
	 * sending the cancel synchronously through runner.run. The loop relies on getSessions
	 * shrinking once the first "session" element is removed.
	 */
	public static void cancelSession() {
		for (int countServer = 0; countServer < model.getServers().length; countServer++) {
			FileMasterServer server = (FileMasterServer) model.getServers()[countServer]
					.getServer();
			while (model.getSessions(server).size() > 0) {
				if (!model.getSessions(server).get(0).getUuid().trim()
						.isEmpty()) {
					RunGetCancelSession runner = new RunGetCancelSession(
							server, model.getSessions(server).get(0).getUuid());
					runner.run();
				}
				server.getElement().removeChild(
						server.getElement()
								.getElementsByTagName("session")
								.item(0));
				model.save();
			}
		}
	}
	
	/**
	 * Does the same cancel-and-remove loop as cancelSession, limited to one server.
	 */
	public static void cancelOneSession(FileMasterServer server) {
			while (model.getSessions(server).size() > 0) {
				if (!model.getSessions(server).get(0).getUuid().trim()
						.isEmpty()) {
					RunGetCancelSession runner = new RunGetCancelSession(
							server, model.getSessions(server).get(0).getUuid());
					runner.run();
				}
				server.getElement().removeChild(
						server.getElement()
								.getElementsByTagName("session")
								.item(0));
				model.save();
			}
	}
	/**
	 * With isTransactional true, reuses the first session typed TRANSACTIONAL, ignoring case.
	 * Otherwise uuid stays empty and a new session is started. Example: stored [conversational,
	 * transactional "T1"] gives "T1" for true and a new session for false. Returns null when
	 * startSession fails.
	 */
	public static String getUUID(FileMasterServer server, boolean isTransactional) 
	{
		String uuid = "";
		ArrayList<FileMasterSession> fmSessions = new ArrayList<FileMasterSession>();
		
		fmSessions = model.getSessions(server);
		if (fmSessions.size() > 0) {
			if (isTransactional) {
				for (int count = 0; count < fmSessions.size(); count++) {
					if (fmSessions.get(count).getType().equalsIgnoreCase("TRANSACTIONAL")) {
						uuid = fmSessions.get(count).getUuid();
						break;
					}
				}
			}	
			if (uuid.isEmpty()) {
				FileMasterSession session = startSession (server, isTransactional);
				if (session == null)
					return null;
				uuid = session.getUuid();
			}
		} else {	
			FileMasterSession session = startSession (server, isTransactional);
			if (session == null)
				return null;
			uuid =  session.getUuid();
		}
		return uuid;
	}
	
	@Override
	public Object getAdapter (Class adapter){
		if (adapter.isAssignableFrom(this.getClass())) {
			return this ;
		}
		return null ;
	}
	
	@Override
	public boolean equals(Object obj)
	{
		if (!(obj instanceof FileMasterSession)) return false;
		if (obj == this) return true;
		FileMasterSession other = (FileMasterSession) obj;
		String session = this.getName();
		String sessionother = other.getName();
		
		if(session != null && sessionother != null) {
			boolean result = session.equals(sessionother);
			if (result && session.isEmpty()) {
				if(this.getParent() == other.getParent())
					return true;
				else
					return false;
			}
			return result;
		}
		return false;
	}
	
	/**
	 * Removes the i-th "session" element for each uuid match, ignoring case. This assumes
	 * getSessions lists sessions in the same order as the elements under the server.
	 */
	public static void removeSession(FileMasterServer server, String sessionUUID)  {
		ArrayList<FileMasterSession> sessions = model.getSessions(server);
		
		for (int i=0; i<sessions.size(); i++) {
			if (sessions.get(i).getUuid().equalsIgnoreCase(sessionUUID)) {
				server.getElement().removeChild(
						server.getElement()
								.getElementsByTagName("session")
								.item(i));
				model.save();
			}
		}
	}	

	public void setCursor(FMPCursor cursor) {
		this.cursor = cursor;
	}
	
    public FMPCursor getCursor() {
  		return this.cursor;
  	}

	public void setReportViewID(String reportViewID) {
		this.reportViewID = reportViewID;		
	}
	
	public String getReportViewID() {
		return reportViewID;		
	}

}
