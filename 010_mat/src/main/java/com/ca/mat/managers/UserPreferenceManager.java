package com.ca.mat.managers;

import com.ca.mat.Activator;

import org.eclipse.jface.preference.IPersistentPreferenceStore;

/**
 * The desktop has one user: the person running the workbench. The user's store is the plug-in's preference store.
 */
public class UserPreferenceManager implements IUserPreferenceManager {

	@Override
	public String getUserId() {
		return System.getProperty("user.name");
	}

	@Override
	public IPersistentPreferenceStore getStoreForUserId() {
		// There is one store for every display, since the desktop has one user.
		return (IPersistentPreferenceStore) Activator.plugin.getPreferenceStore();
	}
}
