/*
 * Connects to the server selected in the monitor tree view. Before doing anything else it obtains
 * the server proxy, monitor manager and logger for the active display through Singletons. It acts
 * only when the active part is a MonitorTreeView with a selected server, and it skips a server
 * whose status is already connecting, so a second connect is not started.
 */
package com.ca.mat.handlers;

import com.ca.mat.connect.MATServer;
import com.ca.mat.connect.ServerProxy;
import com.ca.mat.logging.Logging;
import com.ca.mat.managers.Singletons;
import com.ca.mat.views.MonitorTreeView;
import com.ca.testingtools.common.XMLRequest;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.handlers.HandlerUtil;

public class ConnectHandler extends AbstractHandler {
	final static String cacopyright = "Copyright \u00a9 2015 Example Corp";
	final static boolean trace = Boolean.getBoolean("com.ca.mat.trace"); 

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		//logging has not yet been initialized
		Display display = HandlerUtil.getActiveShell(event).getDisplay();

		ServerProxy serverProxy = Singletons.getServerProxy(display);
		// The monitor manager and logger are requested only for the side effect of obtaining them
		// for this display; their return values are not used.
		Singletons.getMonitorManager(display);
		Logging.getLogger(display);

		IWorkbenchPart part = HandlerUtil.getActivePart(event);
		if (part instanceof MonitorTreeView) {
			serverProxy.getConnectedServer();
			MonitorTreeView treePage = (MonitorTreeView)part;
			if (treePage.getSelectedServer() != null) {
				// A server still in the connecting state is left alone; any other status leads to
				// a connect call.
				if (treePage.getSelectedServer().getStatus() != MATServer.SERVER_STATUS_CONNECTING) {
                    serverProxy.connect(treePage.getSelectedServer());
                }
			}
		}
		return null;
	}

	/**
	 * Deletes a request's attached file and removes it from the temp files manager's registry; a
	 * null request or one without an attachment is ignored.
	 */
	private void deleteTempFile(XMLRequest xmlreq) {
		if (xmlreq != null && xmlreq.hasAttachedFile()) {
			xmlreq.getAttachedFile().delete();
			Singletons.getTempFilesManager().unregisterTempFile(xmlreq.getAttachedFile());
		}
	}

}
