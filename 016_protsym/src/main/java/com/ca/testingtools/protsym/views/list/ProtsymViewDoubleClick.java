/*
 * Double-click listener for the member table that runs the open-listing command through the
 * workbench handler service; the event and clicked element are not read here.
 */
package com.ca.testingtools.protsym.views.list;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;

public class ProtsymViewDoubleClick implements IDoubleClickListener {
	static final String cacopyright = "Copyright © 2016 Example Corp";
	private static final String sourceClass = ProtsymViewDoubleClick.class.getName();
	Logger log = Logger.getLogger(sourceClass);

	// ------------------------------------------------------------------------
	// Various global constants
	// ------------------------------------------------------------------------
	private static final String OPEN_LISTING = "com.ca.testingtools.protsym.command.openlisting";
	Level baseLevel = log.getLevel();

	public void doubleClick(DoubleClickEvent event) {
		IWorkbench workbench = PlatformUI.getWorkbench();
		IHandlerService handlerService = workbench.getService(IHandlerService.class);
		try {
			// Passing null gives the handler no triggering event. Any failure, such as no enabled
			// handler, is logged at FINE and otherwise ignored, so the double-click does nothing
			// visible.
			handlerService.executeCommand(OPEN_LISTING, null);
		} catch (Exception e) {
			log.log(Level.FINE, OPEN_LISTING, e);
		}
	}
}
