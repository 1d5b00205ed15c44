/*
 * Runs index maintenance on a dump: delete, lock or unlock. Each public action stores its command
 * in cmd and then calls doMaint. doMaint opens a session with the index dataset and the server
 * credentials, records the returned session id on the dump, and sends the stored command for the
 * dump's Reports and Storage datasets in that session.
 */
package com.ca.symdump.system;

import com.ca.symdump.Abend;
import com.ca.symdump.IndexMaintenance;
import com.ca.testingtools.common.TTException;
import com.ca.testingtools.common.XMLFile;
import com.ca.testingtools.common.XMLRequest;
import com.ca.testingtools.core.ServerConnect;
import com.ca.testingtools.core.TTServer;

import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.w3c.dom.Element;

public class SymSysIndexMaintenance extends IndexMaintenance {
	static final String cacopyright = "Copyright © 2016 Example Corp";
	private static final String sourceClass = SymSysIndexMaintenance.class.getName();

	Logger log = Logger.getLogger(sourceClass);
	Level baseLevel = log.getLevel();

	/**
	 * Set by the three action methods before doMaint reads it, so doMaint should not be called
	 * before one of them.
	 */
	protected String cmd;

	public XMLRequest deleteDump( Abend dump )throws TTException, MalformedURLException{
		cmd = "dlet";   //$NON-NLS-1$
		return doMaint( dump);
	}

	public XMLRequest lockDump( Abend dump) throws TTException, MalformedURLException{
		cmd = "lock";	 //$NON-NLS-1$
		return doMaint( dump);
	}

	public XMLRequest unlockDump( Abend dump) throws TTException, MalformedURLException{
		cmd = "unlk";	//$NON-NLS-1$
		return doMaint( dump);
	}


	/**
	 * Returns the init reply unchanged when its error level is nonzero. Otherwise it returns the
	 * reply to the maintenance command. The inherited errorLevel holds the init level only.
	 */
	public  XMLRequest doMaint(Abend dump) throws TTException, MalformedURLException{
		TTServer server = dump.getServer();
		ServerConnect conn = new ServerConnect(server, "symdump/server");
		XMLRequest returnXML=null;
		HashMap<String, Object> req = new HashMap<String, Object>(7);
		String DSN1 = dump.getColumn("Reports");
		String DSN2 = dump.getColumn("Storage");
		Object[] DSNS = {DSN1,DSN2};

		// The session is opened with the user and encrypted password. The follow-up request relies
		// on the uuid alone.
		req.put("indx", dump.getDsn());
		req.put("symd", dump.getSysd());
		req.put("user", server.getUser());
		req.put("epassw", server.getEPassword());

		returnXML = conn.connect(IN1T, req, true);
		errorLevel = returnXML.getErrorLevel();
		if(errorLevel == 0){
			Element element = returnXML.getCommand();
			dump.setUuid(XMLFile.getSessionID(element));
			req.clear();
			req.put("symd", dump.getSysd());
			req.put("uuid", dump.getUuid());
			// Both names are sent as one array under the "dsn" key.
			req.put("dsn", DSNS);	//<String>'data set name' [,'data set name']... //$NON-NLS-1$
			returnXML = conn.connect(cmd, req, false);
			return returnXML;
		}
		return returnXML;
	}

}
