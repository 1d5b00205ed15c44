/*
 * Disconnects from a server when the command runs from the monitor tree view. If no server is
 * connected it stops. Otherwise, when any monitor history, analysis or analysis tabbed view is
 * open, it asks for confirmation, naming the connected server, because those views will close.
 * After confirmation, or when no such views are open, it calls disconnect on the server proxy with
 * the server selected in the tree.
 */
package com.ca.mat.handlers;

import com.ca.mat.connect.MATServer;
import com.ca.mat.connect.ServerProxy;
import com.ca.mat.managers.Singletons;
import com.ca.mat.views.AnalysisTabbedView;
import com.ca.mat.views.AnalysisView;
import com.ca.mat.views.MonitorHistoryView;
import com.ca.mat.views.MonitorTreeView;

import java.util.logging.Logger;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.handlers.HandlerUtil;

public class DisconnectHandler  extends AbstractHandler {
	final static String cacopyright = "Copyright \u00a9 2015 Example Corp";
	
	Logger log = Logger.getLogger(this.getClass().getName());
	
	public Object execute(ExecutionEvent event) throws ExecutionException {
		Display.getCurrent();

		IWorkbenchPart part = HandlerUtil.getActivePart(event);
		ServerProxy serverProxy = Singletons.getServerProxy(HandlerUtil.getActiveShell(event).getDisplay());
		if (part instanceof MonitorTreeView) {
			MATServer current1 = serverProxy.getConnectedServer();
			if (current1 == null) return null;
			MonitorTreeView view = (MonitorTreeView)part;
			MATServer server = view.getSelectedServer();		

			// Open views are detected through static anyOpen methods on the three view classes, so
			// an open view of any one of them triggers the confirmation.
			boolean anyViewsOpen = MonitorHistoryView.anyOpen() || 
					AnalysisView.anyOpen() || AnalysisTabbedView.anyOpen(); 

			if(anyViewsOpen) {
				Shell shell = HandlerUtil.getActiveShell(event);
				String format = "You have open views related to server %s. Disconnecting from the server " +
						"will close these views. Do you want to proceed?";
				String msg = String.format(format, current1.getName());
				boolean confirm = 
						MessageDialog.openConfirm(shell, "Related views will close", msg);
				// Cancelling leaves the connection and the open views as they are.
				if (!confirm) return null;
			}

			serverProxy.disconnect(server);
		}

		return null;
	}
}
