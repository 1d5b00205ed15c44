/*
 * Holds the localized strings for this package; a static initializer fills each public field from
 * the properties bundle once, when the class loads.
 */
package com.ca.testingtools.core;

import org.eclipse.osgi.util.NLS;

/**
 * Externalizes strings.
 */
public class Messages extends NLS {
	static String cacopyright = "Copyright (c) 2016 Example Vendor";
	private static final String BUNDLE_NAME = "com.ca.testingtools.core.messages";

	/**
	 * NLS assigns each field the value of the bundle key with the same name, so renaming a field
	 * requires renaming its key.
	 */
	public static String TTServer_Available;
	public static String TTServer_Field_Error;
	public static String TTServer_Host;
	public static String TTServer_Name;
	public static String TTServer_Not_Available;
	public static String TTServer_Port;
	public static String TTServer_Refrsshing;
	public static String TTServer_Security_Enabled;
	public static String TTServer_Status;
	public static String TTServer_Type;
	public static String TTServer_Unknown;
	public static String TTServer_User_ID;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * The private constructor keeps the class from being instantiated.
	 */
	private Messages() {
	}

 
}
