/*
 * Registers as an Eclipse preference initializer and a property change listener. Both callbacks
 * have empty bodies, so it sets no default values and ignores every property change.
 */
package com.ca.mat;

import java.util.logging.Logger;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;

public class  InitializePreferences extends AbstractPreferenceInitializer
implements IPropertyChangeListener {

	static final String cacopyright = "Copyright © 2015 Example Corp";

	Logger log = Logger.getLogger(getClass().getName());

	public InitializePreferences() {
	}

	@Override
	public void initializeDefaultPreferences() {
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {

	}
}
