package com.ca.intertest.server;

import com.ca.intertest.IntertestPlugin;

import java.util.Locale;

import org.eclipse.jface.preference.IPreferenceStore;

/**
 * The servers' shared settings. Creating the instance puts the default job card (JCL_stream) into
 * the defaults of the configuration preferences, which is why callers ask for the instance before
 * they read the default.
 */
public class ServerList {

	private static ServerList instance;

	private ServerList() {
		IPreferenceStore store = IntertestPlugin.getConfigurationPreferences();
		// Only the default is set: a job card the user has stored still wins, and Restore Defaults
		// brings back this one.
		store.setDefault("JCL_stream", getDefaultJCL()); //$NON-NLS-1$
	}

	public static synchronized ServerList getInstance() {
		if (instance == null)
			instance = new ServerList();
		return instance;
	}

	/**
	 * @return the job card of the workbench user: job name = user ID (up to 7 characters) + "A"
	 */
	public String getDefaultJCL() {
		// Upper-cased, and every character other than A-Z, 0-9, #, $ and @ is dropped. Example:
		// "j.smith" becomes "JSMITH". An empty or all-dropped name leaves "" and gives "//A JOB".
		String user = System.getProperty("user.name", "").toUpperCase(Locale.ROOT).replaceAll("[^A-Z0-9#$@]", ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		// Seven characters plus the "A" suffix keep the job name within 8 characters:
		// "ADMINISTRATOR" becomes "ADMINIS", job "ADMINISA".
		if (user.length() > 7)
			user = user.substring(0, 7);
		return "//" + user + "A JOB (ACCT),'" + user + "',CLASS=A,MSGCLASS=X,\n" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				+ "//             NOTIFY=&SYSUID"; //$NON-NLS-1$
	}
}
