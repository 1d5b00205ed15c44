/*
 * Reads preferences.ini from the com.ca.testingtools bundle into a Properties object and copies
 * each key/value pair into that bundle's default-scope preference node. These values then serve as
 * the fallback for any preference not set at a more specific scope.
 */
package com.ca.testingtools;

import java.io.IOException;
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
import org.osgi.framework.Bundle;

/**
 * Loads the default preferences from the bundle's preferences.ini.
 */
public class InitializePreferences extends AbstractPreferenceInitializer {
	static final String cacopyright="Copyright © 2016 Acme";
	Logger log = Logger.getLogger(getClass().getName());
	
	public InitializePreferences() {
	}
	@Override
	public void initializeDefaultPreferences() {
		Properties defaultPreferences= new Properties();

		IEclipsePreferences prefs=new DefaultScope().getNode("com.ca.testingtools");
	    Bundle bundle = Platform.getBundle("com.ca.testingtools");
	    URL preferences=bundle.getResource("preferences.ini");
	    try {
			defaultPreferences.load(preferences.openStream());
		    Set<Map.Entry<Object, Object>> s=defaultPreferences.entrySet();
		    for(Map.Entry<Object, Object>e:s){
		    	// Keys and values are stored as strings via toString, so typed preferences are
		    	// parsed later by whoever reads them.
		    	prefs.put(e.getKey().toString(), e.getValue().toString());
		    }
		} catch (IOException e) {
			// An IOException is only logged as a warning, so any entries already put before the
			// failure stay in place.
			log.log(Level.WARNING,e.getClass().getSimpleName(),e);
		}

		return;
	}

}
