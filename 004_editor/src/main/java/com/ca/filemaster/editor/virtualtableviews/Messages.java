/*
 * Loads the messages bundle into the public static String fields through NLS when the class is
 * first initialised.
 */
package com.ca.filemaster.editor.virtualtableviews;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.ca.filemaster.editor.virtualtableviews.messages"; //$NON-NLS-1$
	public static String CharFormatMode_0;
	static {
		// initialize resource bundles
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
