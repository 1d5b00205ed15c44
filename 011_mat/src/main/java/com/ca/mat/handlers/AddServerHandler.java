/*
 * Handles the add-server command by opening the server dialog over the active workbench window's
 * shell. Because execute uses the checked window lookup, it throws ExecutionException when no
 * window is active. Its only return value is null, and updateElement leaves menu elements as they
 * are.
 */
package com.ca.mat.handlers;

import com.ca.mat.dialogs.AddServerDialog;

import java.util.Map;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.commands.IElementUpdater;
import org.eclipse.ui.handlers.HandlerUtil;
import org.eclipse.ui.menus.UIElement;

/**
 * Handler that opens the dialog for adding a server.
 */
public class AddServerHandler extends AbstractHandler implements IElementUpdater {
	static final String cacopyright = "Copyright \u00a9 2012 CA";	

	/**
	 * @see org.eclipse.core.commands.IHandler#execute(org.eclipse.core.commands.ExecutionEvent)
	 */
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		IWorkbenchWindow window =
			HandlerUtil.getActiveWorkbenchWindowChecked(event);
		window.getWorkbench();
		ISelection selection = HandlerUtil.getCurrentSelection(event);
		
		if (!(selection instanceof IStructuredSelection)) {
			selection = null;
		}

		Shell shell = window.getShell();
		AddServerDialog dialog = new AddServerDialog(shell);
		// create builds the shell and its controls, and open then shows them.
		dialog.create();
		dialog.open();

		return null;
	}

	public void updateElement(final UIElement element, final Map parameters) {
		// Does nothing.
	}

}
