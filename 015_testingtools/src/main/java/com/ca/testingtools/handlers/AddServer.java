/*
 * Opens the server wizard as a new-item dialog from a workbench command and, when the user
 * confirms with OK, makes sure a view named by a command parameter is open. The wizard gets the
 * workbench and the current selection before the dialog is created and opened, so a structured
 * selection can seed it. Any other kind of selection reaches the wizard as null. If the view
 * parameter is absent, nothing happens after the wizard closes.
 */
package com.ca.testingtools.handlers;

import com.ca.testingtools.ui.wizards.ServerWizard;
import com.ca.testingtools.ui.wizards.TestingToolsWizardDialog;

import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.commands.IElementUpdater;
import org.eclipse.ui.handlers.HandlerUtil;
import org.eclipse.ui.menus.UIElement;

public class AddServer extends AbstractHandler implements IElementUpdater {

	static String cacopyright = "Copyright (c) 2016 Example Corp"; //$NON-NLS-1$

	Logger log = Logger.getLogger(this.getClass().getName());

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {

		ServerWizard wizard = new ServerWizard(null);
		IWorkbenchWindow window = HandlerUtil.getActiveWorkbenchWindowChecked(event);
		IWorkbench workbench = window.getWorkbench();
		ISelection selection = HandlerUtil.getCurrentSelection(event);
		IStructuredSelection structuredSelection = null;
		if (selection instanceof IStructuredSelection) {
			structuredSelection = (IStructuredSelection) selection;
		}
		wizard.init(workbench, structuredSelection);
		wizard.setNewItem(true);

		Shell shell = window.getShell();
		TestingToolsWizardDialog tdialog = new TestingToolsWizardDialog(shell, wizard);
		tdialog.create();
		int code = tdialog.open();
		if (code == Window.OK) {
			String view = event.getParameter("com.ca.testingtools.command.serverview");
			if (view != null) {
				IWorkbenchPage activePage = window.getActivePage();
				IViewPart findView = activePage.findView(view);
				// findView returns null when the view is not open in this page, and only then is
				// showView called, so an already open view is left as it is.
				if (findView == null) {
					try {
						activePage.showView(view);
					} catch (PartInitException e) {
						// A view that fails to open is logged at INFO, and the wizard outcome
						// stands.
						log.log(Level.INFO, "Failed to open View", e);
					}
				}
			}

		}

		// Every path returns null, so callers get no result from this handler.
		return null;
	}

	@Override
	public void updateElement(UIElement element, Map parameters) {

	}

}
