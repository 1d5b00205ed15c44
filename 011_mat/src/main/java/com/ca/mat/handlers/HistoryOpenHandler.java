/*
 * Opens the monitor history view for each selected monitor profile. Unless the monitor manager
 * reports status 2 for that profile, it also starts a download of the profile's history from the
 * server. The manager tracks each download: it is marked started when the request is sent, then
 * finished or failed by the UpdateHistory callback. On a reply, the callback stores the records
 * only if the replying server is still the connected one, and then shows the view again. On cancel
 * or abort, the callback marks the download failed and removes any attached temp file.
 */
package com.ca.mat.handlers;

import com.ca.mat.Activator;
import com.ca.mat.MATException;
import com.ca.mat.connect.MATServer;
import com.ca.mat.connect.ServerCallback;
import com.ca.mat.connect.ServerProxy;
import com.ca.mat.logging.Logging;
import com.ca.mat.managers.MonitorManager;
import com.ca.mat.managers.Singletons;
import com.ca.mat.rowmodels.MonitorProfileRowModel;
import com.ca.testingtools.common.XMLRequest;

import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.handlers.HandlerUtil;

public class HistoryOpenHandler extends AbstractHandler {

	static final String cacopyright = "Copyright \u00a9 2015 Example Corp";

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		
		Display display = HandlerUtil.getActiveShell(event).getDisplay();

		IStructuredSelection 		selection = (IStructuredSelection) HandlerUtil.getCurrentSelection(event);
		Iterator<?> 				iter = selection.iterator();
		
		// Selection items that are not profile rows are skipped.
		while(iter.hasNext()) {
			Object obj = iter.next();
			if (obj instanceof MonitorProfileRowModel) {
				openHistory((MonitorProfileRowModel)obj, display);
			}
		}
	
        return null;
	} 		
	
	private void openHistory(MonitorProfileRowModel model, Display display) {
		
		try {

			// The profile name is passed as the view's secondary id, so each profile gets its own
			// history view instance.
			Activator.plugin.getWorkbench().getActiveWorkbenchWindow().getActivePage()
			  .showView("com.ca.mat.views.monitorhistoryview", model.getProfileName(), 1	);
			
			
			MonitorManager manager = Singletons.getMonitorManager(display);
			
			String profileName = model.getProfileName();
			
			// A profile at status 2 gets no request. Any other status sends one and records the
			// download as started, in that order.
			if (manager.getHistoryStatus(profileName) != 2) {

				ServerCallback callback = new UpdateHistory(profileName);
				ServerProxy serverProxy = Singletons.getServerProxy(display);
				serverProxy.listHistory(model.getProfileName(), 2, callback, true);

				manager.historyDownloadStarted(profileName);

			}

		} catch(SWTException e) {
			
			// A disposed display ends the method silently. Any other SWT error is rethrown.
			if ("Device is disposed".equals(e.getMessage()))
				return;
			else
				throw e;
			
		} catch (PartInitException e) {
			Logger log = Logging.getLogger(Activator.plugin.getWorkbench().getDisplay());
			log.log(Level.WARNING, "Failed to open monitor history view", e);
		}
	}
	
	private class UpdateHistory implements ServerCallback {
		/**
		 * Keeps the profile name so that this callback, which runs later, knows which download it
		 * ends.
		 */
		String profile;
		
		public UpdateHistory(String profileName) {
			profile = profileName;
		}

		@Override
		public void processReply(XMLRequest reply, MATServer server) {
			
			// Make sure the server has not changed
			if (server.equals(Singletons.getServerProxy(server.getDisplay()).getConnectedServer())) {
				// Reached only for the connected server. The records go to the manager before the
				// view is shown again.
				try {

					MonitorManager manager = Singletons.getMonitorManager(server.getDisplay());
					manager.historyDownloadFinished(server, profile, reply);

					Activator.plugin.getWorkbench().getActiveWorkbenchWindow().getActivePage()
							  .showView("com.ca.mat.views.monitorhistoryview", profile, 1	);
					
				} catch (PartInitException e) {
					Logger log = Logging.getLogger(Activator.plugin.getWorkbench().getDisplay());
					log.log(Level.WARNING, "Failed to open Monitor History view", e);
				} catch(Exception e) {

					// Any other failure while storing the records is logged rather than thrown,
					// and the download is not marked failed here.
					Logger log = Logging.getLogger(server.getDisplay());
					log.log(Level.WARNING, "Failed to read monitor history records", e);					
				}

			}
		}
		
		@Override
		public void cancel(XMLRequest reply, MATServer server) {
			// Cancel and abort end the same way: the download is marked failed in the manager and
			// the reply's temp file is removed.
			MonitorManager manager = Singletons.getMonitorManager(server.getDisplay());
			manager.historyDownloadFailed(profile);
			deleteTempFile(reply);
		}


		@Override
		public boolean abort(XMLRequest reply, MATException e, MATServer server) {
			MonitorManager manager = Singletons.getMonitorManager(server.getDisplay());
			manager.historyDownloadFailed(profile);
			deleteTempFile(reply);
			return false;
		}

	}

	private void deleteTempFile(XMLRequest reply) {
		// A null reply, or one without an attachment, leaves nothing to clean up. The file is
		// deleted on disk first and then unregistered from the temp files manager.
		if (reply != null && reply.hasAttachedFile()) {
			reply.getAttachedFile().delete();
			Singletons.getTempFilesManager().unregisterTempFile(reply.getAttachedFile());
		}
	
	}	
	
}
