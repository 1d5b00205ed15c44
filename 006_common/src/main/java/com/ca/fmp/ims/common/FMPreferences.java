/*
 * Static getters that read plugin settings from instance-scope preference stores: the recently
 * used item count from one node, and the preview flag, selection criteria, reformat control,
 * custom layout, job card and data set list values from another. Each call builds its own store
 * for the lookup.
 */
package com.ca.fmp.ims.common;

import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.preferences.ScopedPreferenceStore;

public class FMPreferences {

	final static String cacopyright = "Copyright © 2016 Example Corp";

	public static int getMaxRecentlyUsedItems() {
		ScopedPreferenceStore store = null;
		if (store == null) {
			store = new ScopedPreferenceStore(new InstanceScope(), "com.ca.fmp.ims.common");
		}

		// The count is kept as a string; parseInt throws NumberFormatException when it is empty or
		// not a whole number, and FMHistory calls this while initializing its static field.
		return Integer.parseInt(store.getString("RECENTLY_USED_ITEMS"));
	}

	public static boolean disabledPreview() {

		IPreferenceStore  store = new ScopedPreferenceStore(new InstanceScope(), "com.ca.filemaster");
		// getBoolean yields false when the key has no value.
		return store.getBoolean("PREVIEW_VALUE");
	}

	public static String getSelCriteria() {
		ScopedPreferenceStore store = null;
		if (store == null) {
			store = new ScopedPreferenceStore(new InstanceScope(), "com.ca.filemaster");
		}

		// getString yields an empty string when the key has no value; the getters below follow the
		// same pattern with other keys.
		return store.getString("Selection_Criteria");
	}

	public static String getReformatControl() {
		ScopedPreferenceStore store = null;
		if (store == null) {
			store = new ScopedPreferenceStore(new InstanceScope(), "com.ca.filemaster");
		}

		return store.getString("Reformat_Control");
	}
	
	public static String getCustLayout() {
		ScopedPreferenceStore store = null;
		if (store == null) {
			store = new ScopedPreferenceStore(new InstanceScope(), "com.ca.filemaster");
		}

		return store.getString("Custom_Record_Layouts");
	}
	
	public static String getJobCard() {
		ScopedPreferenceStore store = null;
		if (store == null) {
			store = new ScopedPreferenceStore(new InstanceScope(), "com.ca.filemaster");
		}

		return store.getString("JOB_Stream");
	}
	
	public static String getDSNListPDS() {
		ScopedPreferenceStore store = null;
		if (store == null) {
			store = new ScopedPreferenceStore(new InstanceScope(), "com.ca.filemaster");
		}

		return store.getString("DSNLISTSPDS_VALUE");
	}

}
