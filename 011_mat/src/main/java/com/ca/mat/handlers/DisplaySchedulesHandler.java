/*
 * Handles the display-schedules command by asking the server proxy for a global list of one item
 * type and, once the server replies, bringing the schedules view to the front. Control runs from
 * execute to displaySchedules, which sends the request together with a callback, and the view is
 * opened only from inside that callback, so nothing appears until a reply arrives.
 */
package com.ca.mat.handlers;

import com.ca.mat.Activator;
import com.ca.mat.MATException;
import com.ca.mat.connect.MATServer;
import com.ca.mat.connect.ServerCallback;
import com.ca.mat.connect.ServerProxy;
import com.ca.mat.managers.Singletons;
import com.ca.testingtools.common.XMLRequest;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.handlers.HandlerUtil;

public class DisplaySchedulesHandler extends AbstractHandler {

	static final String cacopyright = "Copyright \u00a9 2015 Example Corp";

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {

		String commandId = event.getCommand().getId();
		
		// Any other command id falls through and does nothing.
		if(commandId.equals("com.ca.mat.commands.display.schedules"))
			displaySchedules(event);
		
		return null;
	}

	private void displaySchedules(ExecutionEvent event) {
		
		final int type = ServerProxy.ITEM_TYPE_TUNSCHIX;
		final int scale = ServerProxy.SCALE_GLOBAL;
		final boolean systemJob = false;
		
		ServerProxy serverProxy = Singletons.getServerProxy(HandlerUtil.getActiveShell(event).getDisplay());
		
		// The reply's content is never read; its arrival is only the cue to show the view. A
		// cancelled or aborted request leaves the view unopened.
		ServerCallback callback = new ServerCallback() {

			@Override
			public void processReply(XMLRequest reply, MATServer server) {
				
				try {
					// Mode 1 is the workbench's activate mode, so an already open view is raised.
					// A null secondary id asks for the single unnamed instance of the view.
					Activator.plugin.getWorkbench().getActiveWorkbenchWindow().getActivePage().showView("com.ca.mat.views.monitorschedulesview", null, 1);
				} catch (PartInitException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void cancel(XMLRequest request, MATServer server) {
				
				
			}

			@Override
			public boolean abort(XMLRequest request, MATException xmlError, MATServer server) {
				return false;
			}
			
		};

		serverProxy.list(type, scale, callback, systemJob);
		
	}
	
}
