/*
 * Finishes a monitor history download for one profile. On a reply, and only while the server is
 * still the connected server of its display's proxy, the reply goes to
 * MonitorManager.historyDownloadFinished, and the history view can then be opened for that
 * profile. On cancel or abort, the manager is told the download failed, and any file attached to
 * the reply is deleted and removed from the temp-file manager.
 */
package com.ca.mat.connect;

import com.ca.mat.Activator;
import com.ca.mat.MATException;
import com.ca.mat.logging.Logging;
import com.ca.mat.managers.MonitorManager;
import com.ca.mat.managers.Singletons;
import com.ca.testingtools.common.XMLRequest;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;

public class MonitorHistoryServerCallback implements ServerCallback{
	
	String profile;
	boolean showView;
	
	public MonitorHistoryServerCallback(String profile, boolean showView){
		this.profile = profile;
		this.showView = showView;
	}
	@Override
	public void processReply(XMLRequest reply, MATServer server) {
		// A reply for a server that is no longer the connected one is dropped without touching the
		// manager or its attached file.
		if (server.equals(Singletons.getServerProxy(server.getDisplay()).getConnectedServer())) {
			try {
				MonitorManager mManager = Singletons.getMonitorManager(server.getDisplay());
				mManager.historyDownloadFinished(server, profile, reply);
				if(showView){
					// The profile is used as the view's secondary id, so each profile gets its own
					// history view instance, which VIEW_ACTIVATE brings to the front.
					Activator.plugin.getWorkbench().getActiveWorkbenchWindow().getActivePage().showView("com.ca.mat.views.monitorhistoryview", profile, IWorkbenchPage.VIEW_ACTIVATE);
				}
			} catch (PartInitException e1) {
				Logger log = Logging.getLogger(Activator.plugin.getWorkbench().getDisplay());
				log.log(Level.WARNING, "Failed to open Monitor History view", e1);
			} catch ( Exception e) {
				Logger log = Logging.getLogger(server.getDisplay());
				log.log(Level.WARNING, "Failed to read monitor history records", e);
			}
		}
		
	}

	@Override
	public void cancel(XMLRequest reply, MATServer server) {
		MonitorManager mManager = Singletons.getMonitorManager(server.getDisplay());
		mManager.historyDownloadFailed(profile);
		deleteTempFile(reply);
	}

	@Override
	public boolean abort(XMLRequest reply, MATException e, MATServer server) {
		MonitorManager mManager = Singletons.getMonitorManager(server.getDisplay());
		mManager.historyDownloadFailed(profile);
		deleteTempFile(reply);
		return false;
	}

	private void deleteTempFile(XMLRequest reply) {
		// The file is deleted first and then unregistered, using the same File object from the
		// reply.
		if( reply != null && reply.hasAttachedFile()) {
			reply.getAttachedFile().delete();
			Singletons.getTempFilesManager().unregisterTempFile(reply.getAttachedFile());
		}
	}
}
