package com.ca.symdump;

import com.ca.testingtools.common.TTException;
import com.ca.testingtools.common.XMLRequest;

import java.net.MalformedURLException;

/**
 * The Class IndexMaintenance, the base for dump index maintenance requests.
 */
public abstract class IndexMaintenance {

	/** The IN1T command. */
	protected String IN1T = "in1t";
	/** The error level. */
	protected int errorLevel = 0;
	/** The error message. */
	protected String errorMessage = "OK";
	/** The open command. */
	protected String OPEN = "open";
	/**
	 * errorLevel 0 with message "OK" is the no-error state that subclasses start from.
	 */
	static String cacopyright = "Copyright (c) 2016 Example Vendor";

	/**
	 * Delete dump.
	 *
	 * @param abend the abend
	 * @return the XML request
	 * @throws TTException the TT exception
	 * @throws MalformedURLException the malformed URL exception
	 */
	public abstract XMLRequest deleteDump(Abend abend)
			throws TTException, MalformedURLException;

	/**
	 * Lock dump.
	 *
	 * @param abend the abend
	 * @return the XML request
	 * @throws TTException the TT exception
	 * @throws MalformedURLException the malformed URL exception
	 */
	public abstract XMLRequest lockDump(Abend abend)
			throws TTException, MalformedURLException;

	/**
	 * Unlock dump.
	 *
	 * @param abend the abend
	 * @return the XML request
	 * @throws TTException the TT exception
	 * @throws MalformedURLException the malformed URL exception
	 */
	public abstract XMLRequest unlockDump(Abend abend)
			throws TTException, MalformedURLException;
}
