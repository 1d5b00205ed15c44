/*
 * Reads FileMaster settings from the Eclipse instance-scope preference store under the
 * "com.ca.filemaster" qualifier, with one static getter per key. Each getter builds its own
 * ScopedPreferenceStore, so it reads the currently stored value on each call and nothing is held
 * between calls.
 */
package com.ca.filemaster.common;

import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.preferences.ScopedPreferenceStore;

public class FMPreferences {


	static final String cacopyright = "Copyright \u00a9 2016 Example Corp"; 

	/**
	 * Returns the default scope's value while none is stored, and 0 if the value found is empty
	 * or not an integer.
	 */
	public static int getMaxRecentlyUsedItems()
	{
		ScopedPreferenceStore store = null;
		if(store == null)
		{
			// Instance scope holds this workspace's values; a key not set there falls back to the
			// store's default scope.
			store = new ScopedPreferenceStore(new InstanceScope(), "com.ca.filemaster");
		}
		return store.getInt("RECENTLY_USED_ITEMS");
	}

	public static String getDSNListPDS()
	{
		ScopedPreferenceStore store = null;
		if(store == null)
		{
			store = new ScopedPreferenceStore(new InstanceScope(), "com.ca.filemaster");
		}
		// getString yields an empty string, not null, when the key has no value in either scope.
		return store.getString("DSNLISTSPDS_VALUE");
	}

	public static String getSelCriteria()
	{
		ScopedPreferenceStore store = null;
		if(store == null)
		{
			store = new ScopedPreferenceStore(new InstanceScope(), "com.ca.filemaster");
		}
		return store.getString("Selection_Criteria");
	}

	public static String getReformatControl()
	{
		ScopedPreferenceStore store = null;
		if(store == null)
		{
			store = new ScopedPreferenceStore(new InstanceScope(), "com.ca.filemaster");
		}
		return store.getString("Reformat_Control");
	}

	public static String getCustLayout()
	{
		ScopedPreferenceStore store = null;
		if(store == null)
		{
			store = new ScopedPreferenceStore(new InstanceScope(), "com.ca.filemaster");
		}
		return store.getString("Custom_Record_Layouts");
	}

	public static String getJobCard()
	{
		ScopedPreferenceStore store = null;
		if(store == null)
		{
			store = new ScopedPreferenceStore(new InstanceScope(), "com.ca.filemaster");
		}
		return store.getString("JOB_Stream");
	}

	public static boolean disabledPreview()
	{
	
		// Returns the PREVIEW_VALUE flag as stored; getBoolean gives false when no value is set in
		// either scope.
		IPreferenceStore store= new ScopedPreferenceStore(new InstanceScope(), "com.ca.filemaster");
		boolean enabled=store.getBoolean("PREVIEW_VALUE");
				
		return enabled;
	}
	
}
