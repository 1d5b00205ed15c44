/*
 * Keeps recently used lists for SWT combo boxes, one comma-joined string per key in a shared
 * instance-scope preference node, plus plain boolean and string settings. intializeComboBoxes
 * loads a list into a combo and caps it, insertHistory moves the entered text to the front, and
 * getServer reads the first entry back.
 */
package com.ca.fmp.ims.common;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.swt.widgets.Combo;
import org.osgi.service.prefs.BackingStoreException;

//Keeps combo box history and simple key/value settings in the instance preferences
public class FMHistory {

	final static String cacopyright = "Copyright © 2016 Example Corp";
	static IEclipsePreferences prefs = (new InstanceScope()).getNode("com.ca.filemaster.combohistory");
	
	/**
	 * Read at class load and refreshed by each intializeComboBoxes call; getBoolean and getString
	 * return their defaults while it is zero or less.
	 */
	private static int MAXITEMS = FMPreferences.getMaxRecentlyUsedItems();

	public static void intializeComboBoxes(Combo comboBox,String comboBoxHistory) {
		
		MAXITEMS = FMPreferences.getMaxRecentlyUsedItems();
		
		if(!prefs.get(comboBoxHistory, "").isEmpty()) {
			comboBox.setItems(prefs.get(comboBoxHistory, "").split("[,]"));
		}
		
		while(comboBox.getItemCount()>MAXITEMS) {
			comboBox.remove(MAXITEMS);
		}
		
		// Rebuilds the stored list from the capped combo items, skipping blanks and ending each
		// with a comma, so the cap reaches storage; unlike the insert methods this does not flush.
		prefs.put(comboBoxHistory, "");
		for(int i = 0;i<comboBox.getItemCount();i++) {
			if(!comboBox.getItem(i).isEmpty())
			prefs.put(comboBoxHistory, prefs.get(comboBoxHistory, "") + comboBox.getItem(i) + ",");
		}
	}

	public static void insertHistory(Combo comboBox,String comboBoxHistory) {
		if (!comboBox.getText().isEmpty()) {
			String prefArray[] =  prefs.get(comboBoxHistory, "").split("[,]");
			String temHistory = "";
			for (int i = 0; i < prefArray.length; i++) {
				if (!prefArray[i].equalsIgnoreCase(comboBox.getText().trim())) {
					temHistory = temHistory + prefArray[i] + ",";
				}
			}
			// Case-insensitive duplicates are dropped before prepending: stored "a,b," with text "
			// B " becomes "B,a,". The length is not capped here.
			prefs.put(comboBoxHistory, comboBox.getText().trim() + "," + temHistory);
		}

		try {
			prefs.flush();
		} catch (BackingStoreException e) {
			e.printStackTrace();
		}

	}
	public static String getServer(String comboBoxHistory) {
		// split drops the trailing empty field; an empty list splits to one empty string, so this
		// yields "" then.
		return prefs.get(comboBoxHistory, "").split("[,]")[0];
	}

	public static void clearList(String comboBoxHistory) {
		prefs.put(comboBoxHistory, "");
	}

	public static void insertBoolean(String key, boolean value) {
		prefs.putBoolean(key, value);
		try {
			prefs.flush();
		} catch (BackingStoreException e) {
			e.printStackTrace();
		}
	}

	public static boolean getBoolean(String key) {
		if(MAXITEMS>0)
			return prefs.getBoolean(key, false);
		else
			return false;
	}

	public static void insertString(String key, String value) {
		prefs.put(key, value);
		try {
			prefs.flush();
		} catch (BackingStoreException e) {
			e.printStackTrace();
		}
	}

	public static String getString(String key){
		if(MAXITEMS>0)
			return prefs.get(key, "");
		else
			return "";
	}
}
