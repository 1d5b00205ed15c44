package com.ca.intertest.check;

import com.ca.intertest.IntertestPlugin;
import com.ca.intertest.admin.preferences.AdminPreferencePage;
import com.ca.intertest.server.ServerList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.runtime.preferences.ConfigurationScope;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.preferences.ScopedPreferenceStore;

/**
 * Runs inside a test bundle next to com.ca.intertest: the administration preference page as the
 * Preferences dialog drives it. Hands back plain values.
 */
public class AdminCheck {

	/** The page with the Preferences dialog's calls that a test cannot reach from outside. */
	public static class Page extends AdminPreferencePage {
		/**
		 * Makes the protected performDefaults (the Restore Defaults button) callable from
		 * restoreDefaults.
		 */
		void restoreDefaults() {
			performDefaults();
		}

		/**
		 * Makes the protected getJclViewerItems callable from this class.
		 */
		String[] items(String jcl) {
			return getJclViewerItems(jcl);
		}
	}

	/**
	 * Opens the page and presses Restore Defaults. Returns the page description, the job card it
	 * stored, the default job card, the job card and port as the server wizards' configuration store
	 * reads them, the list items of the stored job card.
	 */
	public static List<String> restoreDefaults() {
		Page page = new Page();
		page.init(null);
		IPreferenceStore admin = IntertestPlugin.getConfigurationPreferences();
		// A non-default value is stored first, so the check sees Restore Defaults replace it.
		admin.setValue("JCL_stream", "//OLD JOB");
		page.restoreDefaults();
		// Read straight from the configuration scope of com.ca.testingtools, the store the server
		// wizards read.
		ScopedPreferenceStore wizards = new ScopedPreferenceStore(ConfigurationScope.INSTANCE, "com.ca.testingtools");
		List<String> result = new ArrayList<String>();
		result.add(page.getDescription());
		result.add(admin.getString("JCL_stream"));
		result.add(ServerList.getInstance().getDefaultJCL());
		result.add(wizards.getString("JCL_stream"));
		result.add(wizards.getString("DEFAULT_SERVER_PORT"));
		// The items for the stored job card come after the five fixed entries, from index 5 on.
		result.addAll(Arrays.asList(page.items(admin.getString("JCL_stream"))));
		return result;
	}

	/** The list items the page shows for a job card (null shown as "null"). */
	public static String items(String jcl) {
		// Arrays.toString gives "null" when the page returns no array.
		return Arrays.toString(new Page().items(jcl));
	}
}
