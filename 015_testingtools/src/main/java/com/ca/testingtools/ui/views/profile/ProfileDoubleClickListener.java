/*
 * Runs the set-content command through the workbench handler service on every double click and
 * beeps if the command fails.
 */
package com.ca.testingtools.ui.views.profile;

import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;

public class ProfileDoubleClickListener implements IDoubleClickListener
{
	static String cacopyright = "Copyright (c) 2016 CA";
	private final static String SENDCONTENT = "com.ca.testingtools.commands.setcontent";

	@Override
	public void doubleClick(DoubleClickEvent event) {
		IHandlerService service = PlatformUI.getWorkbench().getService(IHandlerService.class);
		try {
			service.executeCommand(SENDCONTENT , null); 
		} catch (Exception e1) {
			 
			try {
				// Display.getCurrent is null off the UI thread, so the beep is itself guarded and
				// any error there is dropped.
				Display.getCurrent().beep();
			} catch (Exception e2) {
				// Do nothing
			}
		}
	}
}
