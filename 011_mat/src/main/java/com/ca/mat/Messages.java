/*
 * Eclipse NLS message holder. Its static block has NLS fill each public static String field from
 * the com.ca.mat.messages bundle, pairing each field with the bundle key of the same name.
 */
package com.ca.mat;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {

	/**
	 * NLS resolves this base name to messages properties files under com/ca/mat. Renaming a field
	 * therefore also means renaming its key in those files.
	 */
	private static final String BUNDLE_NAME = "com.ca.mat.messages"; //$NON-NLS-1$

	public static String analysisFinished;
	public static String analysisFinishedEmpty;
	public static String analysisCancelled;

	public static String serverResponseException;
	public static String serverResponseUnknownHost;
	public static String serverResponseConnectionRefused;

	public static String serverCommandFailed;
	public static String serverCommandFailedDetails;
	public static String serverCommandListingFailed;
	public static String serverCommandDeleteFailed;
	public static String serverCommandInvokeFailed;
	public static String serverCommandStopFailed;
	public static String serverCommandCancelled;
	public static String serverCommandSent;
	public static String serverCommandResponse;
	public static String serverResponseDetails;
	public static String jobCancelled;

	public static String loginSuccessfull;
	public static String loginUnsuccessfull;
	public static String multipartResponseException;


	public static String debugServerResponseXML;
	public static String debugServerResponseHeadersUnreadable;
	public static String debugConnectionTerminateAfterError;
	public static String debugResponseAttachmentText;
	public static String debugResponseAttachmentBin;
	public static String debugServerResponseTime;

	
	
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Only the static fields are used, so the constructor is private and no instance can be
	 * created from outside.
	 */
	private Messages() {
	}
}
