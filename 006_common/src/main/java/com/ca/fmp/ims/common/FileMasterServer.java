package com.ca.fmp.ims.common;

import com.ca.testingtools.core.TTServer;

import org.w3c.dom.Element;

/**
 * A mainframe server of the IMS editor: a testing tools server with the server's preference data
 * sets and the session of the editor that is working with it.
 */
public class FileMasterServer extends TTServer {

	protected FileMasterPreferences fmpPreferences;
	protected FileMasterSession fmpSession;

	public FileMasterServer(Element server) {
		super(server);
	}

	public FileMasterServer(String name, String host, String port, String uuid) {
		super(name, host, port, uuid);
	}

	public FileMasterPreferences getFmpPreferences() {
		return fmpPreferences;
	}

	public void setFmpPreferences(FileMasterPreferences fmpPreferences) {
		this.fmpPreferences = fmpPreferences;
	}

	/** The session of the database editor that is active for this server, or null. */
	public FileMasterSession getFmpSession() {
		return fmpSession;
	}

	public void setFmpSession(FileMasterSession fmpSession) {
		this.fmpSession = fmpSession;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (obj instanceof FileMasterServer) {
			// Servers with the same UUID are equal, whatever their name, host or port; hashCode
			// uses the same UUID, so both stay consistent in hash sets.
			return getUUIDString().equals(((FileMasterServer) obj).getUUIDString());
		}
		return false;
	}

	@Override
	public int hashCode() {
		return getUUIDString().hashCode();
	}

	@Override
	public Object getAdapter(@SuppressWarnings("rawtypes") Class adapter) {
		// Answers itself for its own class or any of its supertypes, and null otherwise.
		if (adapter.isAssignableFrom(getClass())) {
			return this;
		}
		return null;
	}
}
