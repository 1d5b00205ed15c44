package com.ca.testingtools.core;

import java.io.IOException;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.preferences.ConfigurationScope;
import org.eclipse.ui.preferences.ScopedPreferenceStore;

/**
 * MRUList maintains a most recently used list of items
 *
 * The Items are saved is string format
 *
 */
public class MRUList {

	static String cacopyright = "Copyright © 2016 Example Vendor";
	private static final String sourceClass = MRUList.class.getName();     // class name for logging
	Logger log = Logger.getLogger(sourceClass);                                           // logging object
	private ScopedPreferenceStore store = null;
	private int max_MRU;                                  // Maximum number of MRU items
	private String name;                                                   // name of MRU list
	private ArrayList<String> MRU_List;                                    // The MRU list
	private final static String MRU_LIST = "MRUList";      // preference for MRU list
	private ResourceProperty resourcestore = null;      // Store MRU property at Project

	/**
	 * Create MRUList object, read data from preference
	 *
	 * @param MRU_Name
	 */
	public MRUList(String MRU_Name) {
		// The trailing dot makes every preference key for this list "<name>.<key>", which keeps
		// lists with different names apart in the shared store.
		this.name = MRU_Name + ".";
		// Initial store
		store = new ScopedPreferenceStore(new ConfigurationScope(), "com.ca.testingtools");

		// get max MRU number:maybe different for different list
		max_MRU = store.getInt(name + "MAX_MRU");              // get estimated mru
		// A missing or non-positive per-list size falls back to the global "MAX_MRU" value. That
		// value is then written under this list's key, so later loads find it directly.
		if (max_MRU < 1) {
			max_MRU = store.getInt("MAX_MRU");
			store.setValue(name + "MAX_MRU", max_MRU);
		}

		// Get MRUItem list from store
		String list = store.getString(name + MRU_LIST);
		// Entries are stored as one ';'-joined string. An item that itself contains ';' comes back
		// as several items, and empty pieces such as the trailing one are skipped.
		if (list.length() > 0) {
			String[] entries = list.split(";");
			MRU_List = new ArrayList<String>(entries.length);
			for (String item : entries)
				if (item.length() > 0)
					MRU_List.add(item);
		} else {			// check old format in preference store
			int count = store.getInt(name + "mru_count");
			store.setToDefault(name + "mru_count");
			MRU_List = new ArrayList<String>(count);
			for (int i = 0; i < count; i++) {
				// Builds a key such as "<name>.<MRU_ITEM>0", "<name>.<MRU_ITEM>1" and so on, up to
				// mru_count - 1.
				String key = String.format("%s%s%d", name, IConstants.MRU_ITEM, i);
				String item = store.getString(key);
				store.setToDefault(key);
				if (item.length() > 0)
					MRU_List.add(item);
			}
			save();
		}
	}

	/**
	 * Create MRUList object, read data from project
	 *
	 * @param MRU_Name
	 * @param resource
	 */
	public MRUList(String MRU_Name, IResource resource) {
		this.name = MRU_Name + ".";
		// Initial store
		resourcestore = ResourceProperty.getInstance(resource);

		// get max MRU number:maybe different for different list
		max_MRU = resourcestore.getInt(name + "MAX_MRU");              // get estimated mru
		// Unlike the preference-store constructor, the fallback size is not written back under
		// this list's key.
		if (max_MRU < 1) {
			max_MRU = resourcestore.getInt("MAX_MRU");
		}

		// Get MRUItem list from store
		String list = resourcestore.getString(name + MRU_LIST);
		if (list.length() > 0) {
			String[] entries = list.split(";");
			MRU_List = new ArrayList<String>(entries.length);
			for (String item : entries)
				if (item.length() > 0)
					MRU_List.add(item);
		} else {			// check old format in preference store
			int count = resourcestore.getInt(name + "mru_count");
			resourcestore.setToDefault(name + "mru_count");
			MRU_List = new ArrayList<String>(count);
			for (int i = 0; i < count; i++) {
				String key = String.format("%s%s%d", name,
					IConstants.MRU_ITEM, i);
				String item = resourcestore.getString(key);
				resourcestore.setToDefault(key);
				if (item.length() > 0)
					MRU_List.add(item);
			}
			save();
		}
	}

	/**
	 * remove item from MRU list
	 *
	 * @param name
	 */
	private void remove(String name) {
		MRU_List.remove(name);
	}

	/**
	 * get the MRU list
	 *
	 * @return String array of names
	 */
	public String[] GetNames() {
		// Returns a new array, so callers can change it without touching the list.
		return MRU_List.toArray(new String[0]);
	}

	/**
	 * clear all MRU
	 */
	public void clear() {
		MRU_List.clear();
		save();
	}

	/**
	 * remove String by index
	 *
	 * @param index
	 */
	private void remove(int index) {
		MRU_List.remove(index);
	}

	/**
	 * resite the list to max size
	 */
	private void reSize() {
		// Index 0 is the newest entry, so trimming from the end drops the oldest ones first.
		while (MRU_List.size() > max_MRU)
			remove(MRU_List.size() - 1);
	}

	/**
	 * add an item into MRU list
	 *
	 * @param name
	 */
	public void add(String name) {
		// remove same named if exists
		remove(name);
		// put in front
		MRU_List.add(0, name);
		// save into store
		save();
	}

	/**
	 * Save MRU items into store max_MRU takes effect here
	 */
	private void save() {
		// Trimming happens here, so every save, including clear and migration, enforces max_MRU.
		reSize();
		StringBuilder savelist = new StringBuilder();
		for (int i = 0; i < MRU_List.size(); i++) {
			savelist.append(MRU_List.get(i));
			// Every item is followed by ';', for example ["a","b"] is saved as "a;b;". The loader
			// skips the resulting empty last piece.
			savelist.append(';');
		}
		// A list read from a project is kept in the project's resource store.
		if (resourcestore != null) {
			resourcestore.setValue(name + MRU_LIST, savelist.toString());
			resourcestore.save();
			return;
		}
		store.putValue(name + MRU_LIST, savelist.toString());
		try {
			store.save();
		} catch (IOException e) {
			// A failed write is only logged. The in-memory list keeps the change either way.
			log.log(Level.WARNING, e.getClass().getSimpleName(), e);
		}
	}

	/**
	 * Get MRU list contents
	 *
	 * @return String
	 */
	@Override
	public String toString() {
		if (name != null && MRU_List != null)
			return String.format("%s %s", name, MRU_List.toString());
		else
			return super.toString();
	}
}
