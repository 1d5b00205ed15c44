package com.ca.mat.managers;

import org.eclipse.jface.preference.IPersistentPreferenceStore;

/**
 * Gives the id of the current user and a persistent preference store for that user.
 */
public interface IUserPreferenceManager {
	
	/** Unique id of this user that customized the workspace preferences */
	public String getUserId();
	
	/** Preference store to save/load preferences for this user */
	public IPersistentPreferenceStore getStoreForUserId();

}
