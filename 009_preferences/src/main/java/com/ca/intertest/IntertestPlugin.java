package com.ca.intertest;

import org.eclipse.core.runtime.preferences.ConfigurationScope;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.eclipse.ui.preferences.ScopedPreferenceStore;
import org.osgi.framework.BundleContext;

/**
 * The activator of com.ca.intertest. The administration settings (the port offered for a new
 * server, the job card JCL) live in the configuration scope of com.ca.testingtools, where the
 * server wizards read DEFAULT_SERVER_PORT, so they hold for every workspace of the installation.
 */
public class IntertestPlugin extends AbstractUIPlugin {

	public static final String PLUGIN_ID = "com.ca.intertest"; //$NON-NLS-1$

	/** Node of the configuration preferences (shared with the server wizards). */
	static final String CONFIGURATION_NODE = "com.ca.testingtools"; //$NON-NLS-1$

	/** Whether the administration settings are kept in the workbench (the old administration). */
	static final String OLD_ADMIN = "OLD_ADMIN"; //$NON-NLS-1$

	private static IntertestPlugin plugin;
	/**
	 * Created on first use under the class lock and kept for the life of the class.
	 */
	private static ScopedPreferenceStore configurationPreferences;

	public IntertestPlugin() {
	}

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		// Set only after super.start and cleared before super.stop, so getDefault() is null
		// outside a started bundle.
		plugin = this;
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	public static IntertestPlugin getDefault() {
		return plugin;
	}

	/**
	 * @return the configuration-scope store of the administration settings (a ScopedPreferenceStore)
	 */
	public static synchronized IPreferenceStore getConfigurationPreferences() {
		if (configurationPreferences == null) {
			// Configuration scope, so one value holds for every workspace of the installation.
			configurationPreferences = new ScopedPreferenceStore(ConfigurationScope.INSTANCE, CONFIGURATION_NODE);
			// Only a default: OLD_ADMIN reads true until false is set and stored.
			configurationPreferences.setDefault(OLD_ADMIN, true);
		}
		return configurationPreferences;
	}

	/**
	 * @return true when the port and job card are administered here (configuration preference
	 *         OLD_ADMIN, true unless set otherwise)
	 */
	public boolean isOldAdmin() {
		// Read through the shared configuration store, not through a preference store of this
		// plugin.
		return getConfigurationPreferences().getBoolean(OLD_ADMIN);
	}
}
