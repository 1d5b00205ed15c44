/*
 * Removes the server selected in the monitor tree view from the server list after a yes or no
 * question naming it. Nothing happens unless the active part is a MonitorTreeView with a selected
 * server. The window shell is restored and forced to the front before the question so the dialog
 * is visible.
 */
package com.ca.mat.handlers;

import com.ca.mat.connect.MATServer;
import com.ca.mat.managers.Singletons;
import com.ca.mat.views.MonitorTreeView;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.handlers.HandlerUtil;

public class DeleteServerHandler  extends AbstractHandler {
	final static String cacopyright = "Copyright \u00a9 2015 Example Corp";

	public Object execute(ExecutionEvent event) throws ExecutionException {

		// The checked variant throws ExecutionException when there is no active workbench window.
		IWorkbenchWindow window = HandlerUtil.getActiveWorkbenchWindowChecked(event);
		IWorkbenchPart part = HandlerUtil.getActivePart(event);
		if (!(part instanceof MonitorTreeView)) return null;
		MonitorTreeView view = (MonitorTreeView)part;
		MATServer server = view.getSelectedServer();
		if (server == null) return null;
		String question = String.format("Do you want to delete server %s?", server.getName());
		Shell shell = window.getShell();
		shell.setMinimized(false);
		shell.forceActive();
		shell.forceFocus();
		if(!MessageDialog.openQuestion(shell, "Confirm Delete", question)) return null;

		// Removal goes through the display's server list singleton; answering no returns earlier
		// and leaves the list untouched.
		Singletons.getServerList(shell.getDisplay()).removeServer(server);
		
		return null;
	}
}
