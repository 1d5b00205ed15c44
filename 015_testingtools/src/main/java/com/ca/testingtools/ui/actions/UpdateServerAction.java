/*
 * Opens the server wizard in edit mode for a server picked in a view, from the view action or from
 * a double-click. selectionChanged stores the structured selection and run reads its first
 * element, so run needs a selectionChanged call first; doubleClick makes that call, then calls run
 * with a null action. The view stored by init supplies the dialog's parent shell.
 */
package com.ca.testingtools.ui.actions;

import com.ca.testingtools.core.TTServer;
import com.ca.testingtools.core.TT_TreeItem;
import com.ca.testingtools.ui.wizards.ServerWizard;
import com.ca.testingtools.ui.wizards.TestingToolsWizardDialog;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;

public class UpdateServerAction implements IViewActionDelegate,
		IDoubleClickListener {
	static String cacopyright = "Copyright \u00A9 2016 Example Corp";

	private IStructuredSelection selection;
	private IViewPart view;

	public void init(IViewPart view) {
		this.view = view;

	}

	public void run(IAction action) {
		Object sel = selection.getFirstElement();
		// Only a tree item whose value is a TTServer opens the wizard; any other selection does
		// nothing.
		if (sel instanceof TT_TreeItem) {
			TT_TreeItem data = (TT_TreeItem) sel;
			Object obj = data.getValue();
			if (obj instanceof TTServer) {
				TTServer server = (TTServer) obj;
				ServerWizard wizard = new ServerWizard(server);
				wizard.setNewItem(false);
				TestingToolsWizardDialog dialog = new TestingToolsWizardDialog(
						view.getSite().getShell(), wizard);
				dialog.create();
				int rc = dialog.open();
				if (rc == Dialog.OK)
					return;
			}
		}
	}

	public void selectionChanged(IAction action, ISelection sel) {
		// The cast assumes a structured selection; any other ISelection type throws
		// ClassCastException.
		selection = (IStructuredSelection) sel;
	}

	public void doubleClick(DoubleClickEvent event) {
		selectionChanged(null, event.getSelection());
		run(null);
	}

}
