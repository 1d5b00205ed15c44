package com.ca.filemaster.common;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.swt.widgets.Combo;
import org.osgi.service.prefs.BackingStoreException;

public class FMHistory
{
	static final String cacopyright = "Copyright \u00A9 2016 CA"; //$NON-NLS-1$

	/**
	 * History lists are stored as comma-joined strings in this node, so an entry containing a
	 * comma is split into two entries.
	 */
	static IEclipsePreferences prefs = new InstanceScope().getNode("com.ca.filemaster.combohistory"); //$NON-NLS-1$
	private static int MAXITEMS = FMPreferences.getMaxRecentlyUsedItems();

	/** the preference for the combo Box.
	 * 
	E.G. 203.0.113.6,203.0.113.4,SERVER1,203.0.113.7
	* 
	Once Loaded the preference appears as follows:
	203.0.113.6
	203.0.113.4 
	SERVER1
	203.0.113.7
	Comma in contents are replaced by new line.
	Only first MAXITEMS are read from the list.
	* */

	/**
	 * Fill the combo with the contents stored in comboHisPref and
	 * fill the comboHistory with maximum MAXITEMS item.
	 * */
	public static void intializeComboBoxes(Combo comboBox, String comboBoxHistory)
	{
		MAXITEMS = FMPreferences.getMaxRecentlyUsedItems();
		if (!prefs.get(comboBoxHistory, "").isEmpty()) //$NON-NLS-1$
		{
			comboBox.setItems(prefs.get(comboBoxHistory, "").split("[,]")); //$NON-NLS-1$ //$NON-NLS-2$
		}
		// Items past MAXITEMS are dropped from the combo and, through the rebuild below, from the
		// stored list.
		while (comboBox.getItemCount() > MAXITEMS)
		{
			comboBox.remove(MAXITEMS);
		}
		prefs.put(comboBoxHistory, ""); //$NON-NLS-1$
		for (int i = 0; i < comboBox.getItemCount(); i++)
		{
			if (!comboBox.getItem(i).isEmpty())
			{
				// The stored string is rebuilt with a trailing comma; split drops the trailing
				// empty entry when the string is read back.
				prefs.put(comboBoxHistory, prefs.get(comboBoxHistory, "") + comboBox.getItem(i) + ","); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
	}

	/**
	 * Insert history in comboHisPref and comboBox.
	 * */
	public static void insertHistory(Combo comboBox, String comboBoxHistory)
	{

		if (!comboBox.getText().isEmpty())
		{
			String[] prefArray = prefs.get(comboBoxHistory, "").split("[,]"); //$NON-NLS-1$ //$NON-NLS-2$
			String temHistory = ""; //$NON-NLS-1$
			for (int i = 0; i < prefArray.length; i++)
			{
				// Moves the current text to the front and drops earlier case-insensitive
				// duplicates, e.g. "a,B,c," with text "b" becomes "b,a,c,".
				if (!prefArray[i].equalsIgnoreCase(comboBox.getText().trim()))
				{
					temHistory = temHistory + prefArray[i] + ","; //$NON-NLS-1$
				}
			}
			// The list is not cut to MAXITEMS here; that happens on the next intializeComboBoxes.
			prefs.put(comboBoxHistory, comboBox.getText().trim() + "," + temHistory); //$NON-NLS-1$
		}

		try
		{
			prefs.flush();
		}
		catch (BackingStoreException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Get the first item at the preference list.
	 * @param comboBoxHistory name of the preference list.
	 * */
	public static String getServer(String comboBoxHistory)
	{
		String[] prefArray = prefs.get(comboBoxHistory, "").split("[,]"); //$NON-NLS-1$ //$NON-NLS-2$
		// An empty or missing list splits to one empty string, so the result is "" rather than an
		// exception.
		return prefArray[0];
	}

	/**
	 * Clear the preference list.
	 * @param comboBoxHistory name of the preference list.
	 * */
	public static void clearList(String comboBoxHistory)
	{
		// Unlike insertHistory, this does not flush, so the cleared list is saved only by a later
		// flush.
		prefs.put(comboBoxHistory, ""); //$NON-NLS-1$
	}
}
