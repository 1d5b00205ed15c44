package com.ca.db2.editor;

import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class DPAAbstractSessionHandler
{
	static final String cacopyright = "Copyright © 2016 Example Vendor";

	/**
	 * Key under which an instance of this handler is identified.
	 */
	public static final String SESSION_INSTANCE = "com.ca.db2.editor.DPASessionHandler";

	/**
	 * Get the current date and time in the format
	 * "E yyyy MMM dd-hh.mm.ss a zzz", followed by a colon.
	 * 
	 * @return String the current date and time as a prefix
	 */
	public String getTimeStampPrefix()
	{
		Date currentDate = new Date();

		// A new formatter is built per call because SimpleDateFormat is not thread-safe. It uses
		// the default locale and time zone.
		SimpleDateFormat fmt = new SimpleDateFormat(
				"E yyyy MMM dd-hh.mm.ss a zzz");

		return new StringBuilder(fmt.format(currentDate)).append(":").toString();
	}

	/**
	 * Called at login.
	 * 
	 * @param String
	 *            the userID
	 */
	public abstract void dpaLogin(String userID);

	/**
	 * Called at logout or window close.
	 * 
	 * @return boolean true means logout is complete, false means the logout
	 *         was refused.
	 */
	public abstract boolean dpaLogout();
}
