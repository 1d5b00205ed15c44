package com.ca.symdump.batch;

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

/**
 * Class extends IndexMaintenance(). It is used to delete, lock and unlock the
 * dumplet.
 * 
 * @see IndexMaintenance Class
 *
 */
public class SymBatIndexMaintenance extends IndexMaintenance {
	static final String cacopyright = "Copyright \u00a9 2016 Acme";
	private static final String sourceClass = SymBatIndexMaintenance.class.getName();
	Logger log = Logger.getLogger(sourceClass);
	Level baseLevel = log.getLevel();

	/**
	 * Set by the public entry points before doMaint; it holds one of "dlet", "lock" or "unlk".
	 * Instances are therefore not safe to share between concurrent commands.
	 */
	protected String cmd;

	public XMLRequest deleteDump(Abend dump) throws TTException, MalformedURLException {
		this.cmd = "dlet";

		return doMaint(dump);
	}

	public XMLRequest lockDump(Abend dump) throws TTException, MalformedURLException {
		this.cmd = "lock";
		return doMaint(dump);
	}

	public XMLRequest unlockDump(Abend dump) throws TTException, MalformedURLException {
		this.cmd = "unlk";
		return doMaint(dump);
	}

	/**
	 * doMaint() performs an INIT followed by the DELETE, LOCK or UNLOCK command on
	 * the selected dumplet of an index dataset
	 * 
	 * @param dump
	 *            the dumplet
	 * @return XMLRequest message of the command execution
	 * @throws TTException,
	 *             MalformedURLException
	 */
	public XMLRequest doMaint(Abend dump) throws TTException, MalformedURLException {
		TTServer server = dump.getServer();
		ServerConnect connection = new ServerConnect(server, "symdump/server");
		HashMap<String, Object> map = new HashMap<String, Object>(7);
		map.put("indx", dump.getDsn());
		map.put("symd", dump.getSysd());

		XMLRequest returnXML = null;
		// INIT opens a session against the index dataset. Its error level is kept in errorLevel,
		// and a non-zero level returns the INIT reply without running the command.
		returnXML = connection.connect(IN1T, map, true);

		this.errorLevel = returnXML.getErrorLevel();

		/*
		 * If the INIT succeeds then we can perform the DELETE or LOCK or UNLOCK operation.
		 */
		if (this.errorLevel == 0) {
			Element element = returnXML.getCommand();
			// The new session id is stored on the dump, replacing any earlier uuid.
			dump.setUuid(XMLFile.getSessionID(element));

			// The second request carries only the command, the session and the eight key columns
			// that identify the entry.
			map.clear();
			map.put("cmnd", cmd);
			map.put("uuid", dump.getUuid());
			map.put("jobname", dump.getColumn("JobName"));
			map.put("stepname", dump.getColumn("Step/Tsk"));
			map.put("program", dump.getColumn("Program"));
			map.put("offset", dump.getColumn("Offset"));
			map.put("comp", dump.getColumn("Comp"));
			map.put("date", dump.getColumn("Date"));
			map.put("time", dump.getColumn("Time"));
			map.put("userid", dump.getColumn("UserId"));

			returnXML = connection.connect(cmd, map, false);
		} else {
			return returnXML;
		}
		return returnXML;
	}
}
