/*
 * Runs the add-watch command through the workbench handler service on every double click, without
 * passing the event or the clicked item.
 */
package com.ca.testingtools.ui.views.datawatch;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;

class WatchItemDoubleClickListener implements IDoubleClickListener
{
	static String cacopyright = "Copyright (c) 2016 CA";
	Logger log = Logger.getLogger(this.getClass().getName());
	private final static String ADD_WATCH = "com.ca.symdump.commands.addwatch";


	@Override
	public void doubleClick(DoubleClickEvent event)
	{
		IHandlerService service = PlatformUI.getWorkbench().getService(IHandlerService.class);
		try {
			service.executeCommand(ADD_WATCH , null);
		} catch (Exception e) {
			// Any failure, such as no enabled handler, is only logged at FINE level, so the user
			// sees nothing.
			log.log(Level.FINE,"com.ca.symdump.commands.addwatch",e);
		}
	}
}
