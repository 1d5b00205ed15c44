package com.ca.filemaster;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.core.runtime.preferences.DefaultScope;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.Bundle;

/**
 * This class updates the preferences in the 'com.ca.filemaster'
 * preferences node with the default parameters and values.
 * These are configured in preferences.ini located in the
 * root of this bundle.
 *
 */
public class InitializePreferences extends AbstractPreferenceInitializer {

	static final String cacopyright = "Copyright \u00a9 2016 Acme";
	Logger log = Logger.getLogger( this.getClass().getName() );


	/**
	 * Loads the defaults from preferences.ini into the default scope.
	 */
	public void initializeDefaultPreferences() {

		IEclipsePreferences defaults = null;
		DefaultScope ds = new DefaultScope();

		// The node name must match the bundle ID used below and by the preference pages so the
		// defaults land where they are read.
		defaults = ds.getNode("com.ca.filemaster");

		IPreferenceStore store = PlatformUI.getPreferenceStore();
		// Detached views are switched off in the workbench store each time defaults are
		// initialized, whatever preferences.ini holds.
		store.setValue("ENABLE_DETACHED_VIEWS", false);
		Properties p = new Properties();
		// Load the bundle so that we can obtain its resources
		Bundle bundle = Platform.getBundle("com.ca.filemaster");
		// Use the default (bundle-relative) location of the file.
		URL iniURL = bundle.getResource("preferences.ini");

		// A failed read is only logged as a warning; defaults already put stay, and the rest are
		// missing.
		try {
			InputStream inputStream = iniURL.openStream();
			p.load(inputStream);
			Set<Map.Entry<Object, Object>> entrySet = p.entrySet();
			for (Map.Entry<Object, Object> entry : entrySet) {
				// Every key and value from preferences.ini is written into the default scope as a
				// string, so later loads override earlier defaults for the same key.
				defaults.put(entry.getKey().toString(), entry.getValue().toString());
			}

		} catch (IOException e) {
			log.log(Level.WARNING, e.getClass().getSimpleName(), e);
		}

	}
}
