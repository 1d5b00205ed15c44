/*
 * Command handler that, when the monitor tree view is the active part, asks the server selected in
 * that view to reset its password; for any other part it does nothing, and it always returns null.
 */
package com.ca.mat.handlers;

import com.ca.mat.connect.MATServer;
import com.ca.mat.views.MonitorTreeView;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.handlers.HandlerUtil;

public class ResetServerPasswordHandler extends AbstractHandler {

	public ResetServerPasswordHandler() {

	}

	public Object execute(ExecutionEvent event) throws ExecutionException {

		// fails with an ExecutionException when there is no active workbench window
		HandlerUtil.getActiveWorkbenchWindowChecked(event);
		IWorkbenchPart part = HandlerUtil.getActivePart(event);

		if (part instanceof MonitorTreeView) {
			MonitorTreeView view = (MonitorTreeView) part;
			MATServer server = view.getSelectedServer();
			server.resetPassword();
		}

		return null;

	}
}
