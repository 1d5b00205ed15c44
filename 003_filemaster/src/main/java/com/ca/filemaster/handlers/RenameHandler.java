/*
 * Opens a rename wizard for the member selected in a tree. execute reads the member's parent data
 * set, its server ancestor and the data set's children from the first selected tree item. It
 * checks through a server lookup that the data set can be found, then runs the wizard and
 * refocuses the Directory List view.
 */
package com.ca.filemaster.handlers;

import com.ca.filemaster.common.CommonMFCalls;
import com.ca.filemaster.common.FileMasterDataset;
import com.ca.filemaster.common.FileMasterServer;
import com.ca.filemaster.ui.wizards.RenameWizard;
import com.ca.testingtools.core.TT_TreeItem;
import com.ca.testingtools.ui.wizards.TestingToolsWizardDialog;

import java.util.Map;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.commands.IElementUpdater;
import org.eclipse.ui.handlers.HandlerUtil;
import org.eclipse.ui.menus.UIElement;

public class RenameHandler extends AbstractHandler implements IElementUpdater {

	private FileMasterDataset dataSet;
	private FileMasterServer FMserver;

	public RenameHandler() {
	}

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		IWorkbenchWindow window = HandlerUtil.getActiveWorkbenchWindowChecked(event);
		ISelection selection = HandlerUtil.getCurrentSelection(event);
		// The first selected element is taken to be a member. Its direct parent is the data set,
		// and getParent(FileMasterServer.class) gives the server item whose value is used for the
		// lookup. members holds the children of that data set item, which are passed to the wizard
		// together with the three items.
		TT_TreeItem server = ((TT_TreeItem) ((IStructuredSelection) selection).getFirstElement()).getParent(FileMasterServer.class);
		TT_TreeItem datasetName = ((TT_TreeItem) ((IStructuredSelection) selection).getFirstElement()).getParent();
		TT_TreeItem memberName = (TT_TreeItem) ((IStructuredSelection) selection).getFirstElement();
		TT_TreeItem[] members = (TT_TreeItem[]) (((TT_TreeItem) ((IStructuredSelection) selection).getFirstElement())).getParent().getChildren();

		if (datasetName.getValue() instanceof FileMasterDataset) {

			dataSet = (FileMasterDataset) datasetName.getValue();
			FMserver = (FileMasterServer) server.getValue();
			// An empty MESSAGE after the lookup means the data set was found; any other message
			// ends the command without a dialog or error.
			dataSet = CommonMFCalls.getFQDSN(dataSet.getName(), "", FMserver); //$NON-NLS-1$
			String message = CommonMFCalls.MESSAGE;
			// Do not allow rename on a member if it does not exist.
			if (message.length() == 0) {
				RenameWizard wizard = new RenameWizard(memberName, datasetName, server, members);
				if (!(selection instanceof IStructuredSelection)) {
					selection = null;
				}

				Shell shell = window.getShell();
				TestingToolsWizardDialog dialog = new TestingToolsWizardDialog(shell, wizard);
				dialog.create();
				dialog.open();
				try {
					IWorkbenchPage page = window.getActivePage();
					// Shown after the wizard closes, however it ended; a failure to open the view
					// is ignored.
					IViewPart view = page.showView("com.ca.filemaster.views.directorylist"); //$NON-NLS-1$
					view.setFocus();
				} catch (PartInitException e) {
				}

			}

		}
		return null;
	}

	/**
	 * No menu element is updated; labels and states stay as declared.
	 */
	public void updateElement(UIElement element, @SuppressWarnings("rawtypes") Map parameters) {
	}
}
