/*
 * Handles two refresh commands. One reloads the local XML views through the analysis manager. The
 * other refreshes server status and, when the monitor manager has listeners, lists profiles from
 * the connected server and reloads the history of each open monitor history view. refreshServers
 * is public and is also run by the callback that refreshOnReply builds, after a server reply, so
 * changes show once the server has made them.
 */
package com.ca.mat.handlers;

import com.ca.mat.Activator;
import com.ca.mat.MATException;
import com.ca.mat.connect.MATServer;
import com.ca.mat.connect.MonitorHistoryServerCallback;
import com.ca.mat.connect.MonitorProfileServerCallback;
import com.ca.mat.connect.ServerCallback;
import com.ca.mat.connect.ServerProxy;
import com.ca.mat.managers.AnalysisManager;
import com.ca.mat.managers.MonitorManager;
import com.ca.mat.managers.Singletons;
import com.ca.mat.views.MonitorHistoryView;
import com.ca.testingtools.common.XMLRequest;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.handlers.HandlerUtil;

public class RefreshHandler extends AbstractHandler {

	static final String cacopyright = "Copyright \u00a9 2015 Example Corp";

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {

		String commandId = event.getCommand().getId();

		Display display = HandlerUtil.getActiveShell(event).getDisplay();
		AnalysisManager analManager = Singletons.getAnalysisManager(display);

		// Any other command id does nothing.
		if (commandId.equals("com.ca.mat.commands.refreshlocalfiles") ) {

			analManager.refreshLocalXMLViews();
		}
		else if (commandId.equals("com.ca.mat.commands.refreshservers") ) {

			refreshServers(display);

		}			



		return null;
	}

	public void refreshServers(Display display) {
		try {
			ServerCallback callback = new MonitorProfileServerCallback();
			ServerProxy serverProxy = null;
			int type=ServerProxy.ITEM_TYPE_COMBINED;
			int scale = ServerProxy.SCALE_GLOBAL;
			boolean systemJob=true;
			MonitorManager monitorManager = Singletons.getMonitorManager(display);

			serverProxy = Singletons.getServerProxy(display);
			// Without a proxy, nothing is refreshed. Server status is refreshed before the
			// listener check, so it runs even when nothing is listening.
			if(serverProxy != null){
				serverProxy.refreshServerStatus();
			}else{
				return;
			}

			// With no listeners, no list request is sent and no history is reloaded.
			if(monitorManager !=null && monitorManager.hasListeners()) {

				MATServer connectedServer = serverProxy.getConnectedServer();

				// A missing server, or one already refreshing or connecting, returns early. This
				// keeps a second list from being sent while one is still under way.
				if(connectedServer == null ||
						connectedServer.getStatus() == MATServer.SERVER_STATUS_REFRESHING ||
						connectedServer.getStatus() == MATServer.SERVER_STATUS_CONNECTING) {
					return;
				}
				else{
					// The status is set before the request is sent, so a refresh that arrives
					// before the reply stops at the check above.
					connectedServer.setStatusText(MATServer.SERVER_STATUS_REFRESHING, "Refreshing.."); // set state
				}

				serverProxy.list(type, scale, callback, systemJob);

				// Views are matched on the id prefix. getView(false) does not restore a view, so a
				// reference whose view is not yet restored returns null and is skipped.
				IViewReference[] vs =  Activator.plugin.getWorkbench().getActiveWorkbenchWindow().getActivePage().getViewReferences();
				for (IViewReference ref : vs) {
					if (ref.getId().startsWith("com.ca.mat.views.monitorhistoryview") )  { 
						MonitorHistoryView view = (MonitorHistoryView) ref.getView(false);
						if (view != null) {
							type = 2;
							callback = new MonitorHistoryServerCallback(view.getProfile(), false); 
							// Each history reload uses the global scale and a callback built with
							// false, whereas the history refresh command builds it with true.
							serverProxy.listHistory(view.getProfile(), scale, callback, true);
						}
					}
				}

			}

		}catch(SWTException e) {

			if ("Device is disposed".equals(e.getMessage()))
				return;
			else
				throw e;

		}
	}

	/**
	 * A callback that refreshes the servers on the reply, so that a change such as a delete shows once the server
	 * has made it.
	 */
	public static ServerCallback refreshOnReply() {
		// A new handler is created for each reply. Cancel and abort do nothing, so a failed
		// request triggers no refresh.
		return new ServerCallback() {

			@Override
			public void processReply(XMLRequest request, MATServer server) {
				RefreshHandler refresh = new RefreshHandler();
				refresh.refreshServers(server.getDisplay());
			}

			@Override
			public void cancel(XMLRequest request, MATServer server) {
				return;
			}

			@Override
			public boolean abort(XMLRequest request, MATException e, MATServer server) {
				return false;
			}
		};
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
