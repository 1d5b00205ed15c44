package com.ca.filemaster.runners;

import com.ca.filemaster.common.FileMasterMember;
import com.ca.filemaster.common.FileMasterServer;
import com.ca.testingtools.common.TTException;
import com.ca.testingtools.common.XMLRequest;
import com.ca.testingtools.core.ServerConnect;

import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Requests a DSN list member from the PDS named in the server's preferences, using the server
 * service instead of fmp.
 */
public class RunGetDSlists implements Runnable{
	/** Copyright header for the module */
	static final String cacopyright = "Copyright © 2016 CA"; //$NON-NLS-1$

	/* Logger */
	Logger log = Logger.getLogger(this.getClass().getName());

	/* Return XML from the connection process */
	private XMLRequest xml = null;
	
	/* FM server and member passed in */
	private FileMasterServer server;
	private FileMasterMember member;
	
	/* FM Service */
	private static final String SERVICE = "filemaster/server"; //$NON-NLS-1$
	
	/**
	 * Runner for DSN Lists Service
	 * 
	 * @param member FileMasterMember object
	 * @param server FileMasterServer object
	 */
	public RunGetDSlists(FileMasterMember member, FileMasterServer server) {
		this.member = member;
		this.server = server;
	}

	/**
	 * Runnable thread to get a dsnlist from the FM Server
	 */
	public void run() {		
		
		ServerConnect connection = new ServerConnect(server, SERVICE);
		HashMap<String, Object> map = new HashMap<String, Object>();
		// Check if preference DSN lists dataset name exists
		String DSNLIST = getDSNListPDS();
		if (!DSNLIST.isEmpty()) {
			map.put("dsn", DSNLIST);
			// The member object itself, not its name, is put in the map.
			map.put("membername", member);
			map.put("symd", "FM");
			try {
				xml = connection.connect("dslst", map, true);
			} catch (TTException e) {
				log.log(Level.INFO, e.getClass().getSimpleName(), e);
			}	
		} else {
			// Opens a UI dialog, so this branch needs the workbench and an active window available
			// to the thread.
			IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
			MessageDialog.openWarning(window.getShell(), "Warning", "DSN Lists PDS in Preferences is undefined. No DSNLists found");
		}
	}

	/**
	 * Returns XML from connection
	 * @return XML from connection
	 */
	public XMLRequest getXml() {
		return xml;
	}
	
	private String getDSNListPDS() {
		return server.getFmpPreferences().getFmParmFilePrefs().getDSNLists();
	}
}
