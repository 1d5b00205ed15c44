/*
 * Refreshes the history shown in the active monitor history view. It shows that view again for its
 * profile and, unless the monitor manager reports status 2 for the profile, requests the history
 * again from the server. The order is the same as in the history open handler: open the view
 * first, then download. Here, however, the reply goes to the shared MonitorHistoryServerCallback,
 * created with true.
 */
package com.ca.mat.handlers;

import com.ca.mat.Activator;
import com.ca.mat.connect.MonitorHistoryServerCallback;
import com.ca.mat.connect.ServerCallback;
import com.ca.mat.connect.ServerProxy;
import com.ca.mat.logging.Logging;
import com.ca.mat.managers.MonitorManager;
import com.ca.mat.managers.Singletons;
import com.ca.mat.views.MonitorHistoryView;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.handlers.HandlerUtil;

public class HistoryRefreshHandler extends AbstractHandler {
	
	static final String cacopyright = "Copyright \u00a9 2015 Example Corp";

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		
		Display display = HandlerUtil.getActiveShell(event).getDisplay();

		IWorkbenchPart activePart = HandlerUtil.getActivePart(event);
		
		// Any other active part makes the command do nothing.
		if (activePart instanceof MonitorHistoryView) {
			MonitorHistoryView monitorHistoryView = (MonitorHistoryView)activePart;
			
			openHistory(monitorHistoryView.getProfile(), display);
		}
		
        return null;
	}

	private void openHistory(String profileName, Display display) {
		
		try {

			// The profile is passed as the secondary id, so the existing view instance for this
			// profile is the one raised.
			Activator.plugin.getWorkbench().getActiveWorkbenchWindow().getActivePage()
			  .showView("com.ca.mat.views.monitorhistoryview", profileName, 1	);
			
			
			MonitorManager manager = Singletons.getMonitorManager(display);
			
			
			if (manager.getHistoryStatus(profileName) != 2) {
				ServerCallback callback = new MonitorHistoryServerCallback(profileName, true);
				ServerProxy serverProxy = Singletons.getServerProxy(display);
				// The manager is told of the download only after the request is sent. A profile at
				// status 2 gets neither the request nor the notice.
				serverProxy.listHistory(profileName, 2, callback, true);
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
		
}
