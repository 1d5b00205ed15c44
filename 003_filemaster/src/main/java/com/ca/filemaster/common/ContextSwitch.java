/*
 * Switches the plugin's workbench contexts through the Eclipse context service so that only the
 * most recently requested one stays activated by this class. Two static activation handles are
 * shared by all callers and instances. Each recognised ID first deactivates whichever handles are
 * set, then activates the requested context and stores its new handle. IDs that match no branch
 * change nothing.
 */
package com.ca.filemaster.common;

import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.contexts.IContextActivation;
import org.eclipse.ui.contexts.IContextService;

public class ContextSwitch {


	static IContextActivation activationDSN = null;
	static IContextActivation activationSelection = null;

	/**
	 * Creating an instance clears both shared handles without deactivating them, so contexts that
	 * are already active stay active but are no longer tracked here.
	 */
	public ContextSwitch() {
		activationSelection = null;
		activationDSN = null;
	}

	/**
	 * contextID must not be null, because equals is called on it directly.
	 */
	public static void activate(String contextID) {
		IContextService contextService = PlatformUI.getWorkbench()
				.getService(IContextService.class);
		// Only the selection context is kept in activationSelection. The other four IDs all store
		// their handle in activationDSN.
		if (contextID.equals("com.ca.filemaster.selection")) {
			if (activationDSN != null)
				contextService.deactivateContext(activationDSN);
			if (activationSelection != null)
				contextService.deactivateContext(activationSelection);
			activationSelection = contextService
					.activateContext("com.ca.filemaster.selection");
		} else if (contextID.equals("com.ca.filemaster.dsnslists")) {
			if (activationDSN != null)
				contextService.deactivateContext(activationDSN);
			if (activationSelection != null)
				contextService.deactivateContext(activationSelection);
			activationDSN = contextService
					.activateContext("com.ca.filemaster.dsnslists");
		} else if (contextID.equals("com.ca.filemaster.layout")) {
			if (activationDSN != null)
				contextService.deactivateContext(activationDSN);
			if (activationSelection != null)
				contextService.deactivateContext(activationSelection);
			activationDSN = contextService
					.activateContext("com.ca.filemaster.layout");
		} else if (contextID.equals("com.ca.filemaster")) {
			if (activationDSN != null)
				contextService.deactivateContext(activationDSN);
			if (activationSelection != null)
				contextService.deactivateContext(activationSelection);
			activationDSN = contextService
					.activateContext("com.ca.filemaster");
		} else if (contextID.equals("com.ca.filemaster.editor")) {
			if (activationDSN != null)
				contextService.deactivateContext(activationDSN);
			if (activationSelection != null)
				contextService.deactivateContext(activationSelection);
			activationDSN = contextService
					.activateContext("com.ca.filemaster.editor");
		}
	}
}
