/*
 * Represents a server entry built from a DOM element through the TTServer base class, carrying the
 * session and preferences used with that server. Servers sort by name, ignoring case, and then by
 * port. Two entries are equal when their UUID strings match.
 */
package com.ca.filemaster.common;

import com.ca.filemaster.preferences.FileMasterPreferences;
import com.ca.testingtools.core.TTServer;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.w3c.dom.Element;

public class FileMasterServer extends TTServer {
	private static final String sourceClass = FileMasterServer.class.getName();
	
	static Logger log = Logger.getLogger(sourceClass);
	/**
	 * Captures the logger level when the instance is created. java.util.logging returns null here
	 * when the level is inherited from a parent logger.
	 */
	Level baseLevel = log.getLevel();
	
	protected FileMasterSession fmpSession;
	protected FileMasterPreferences fmpPreferences;
	
	public FileMasterServer (Element server) {
		super(server);
	}
	
	public FileMasterSession getFmpSession() {
		return fmpSession;
	}

	public void setFmpSession(FileMasterSession fmpSession) {
		this.fmpSession = fmpSession;
	}

	public FileMasterPreferences getFmpPreferences() {
		return fmpPreferences;
	}

	public void setFmpPreferences(FileMasterPreferences fmpPreferences) {
		this.fmpPreferences = fmpPreferences;
	}
	
	/**
	 * A null argument sorts this server first. Example: "alpha":80 against "ALPHA":90 ties on
	 * name, and 80 < 90 gives -1.
	 */
	public int compareTo (FileMasterServer anotherServer) {
		if (this == anotherServer) {
			return 0;
		}
		if (anotherServer == null) {
			return -1;
		}
		if (this == null) {
			return 1;
		}
		
		int result = name.compareToIgnoreCase(anotherServer.getName()) ;
		if (result == 0) {
			result = (port == anotherServer.getPort()) ? 0 : (port < anotherServer.getPort()) ? -1 : 1 ;
		}
		return result;
	}
	
	/**
	 * Equality depends only on the UUID string from the base class, not on name or port.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (obj == this) {
			return true;
		}
			
		if (obj instanceof FileMasterServer) {
			return this.getUUIDString().equals(((FileMasterServer) obj).getUUIDString());
		}
		return false;
	}

	@Override
	public Object getAdapter (Class adapter){
		if (this.getClass().equals(adapter)){
			return this;
		}

		return null;
	}

}
