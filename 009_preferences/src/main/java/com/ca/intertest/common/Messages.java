/*
 * Loads localized preference-page strings from the messages bundle into these public static String
 * fields, matching each field by name, when the class is first initialized.
 */
package com.ca.intertest.common;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.ca.intertest.common.messages"; //$NON-NLS-1$

	public static String PreferencePage_description;
	public static String AdminPreferencePage_0;
	public static String PreferencePage_port;
	public static String PreferencePage_edit_button;
	public static String PreferencePage_edit_button_tooltip;

	static {
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private so the class is never instantiated; callers read the static fields directly.
	 */
	private Messages() {
	}
}
