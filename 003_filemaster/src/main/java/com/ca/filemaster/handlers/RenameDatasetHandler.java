/*
 * Opens a rename wizard for the data set selected in a tree view. execute looks up the data set's
 * fully qualified details on its server, then stops or reports an error depending on the message
 * that lookup leaves in CommonMFCalls.MESSAGE. Otherwise it builds the wizard, with VSAM component
 * names when they apply, and after the dialog closes brings the Directory List view to the front.
 */
package com.ca.filemaster.handlers;

import com.ca.filemaster.common.CommonMFCalls;
import com.ca.filemaster.common.FMPVSAMDataset;
import com.ca.filemaster.common.FileMasterDataset;
import com.ca.filemaster.common.FileMasterServer;
import com.ca.filemaster.ui.wizards.RenameDatasetWizard;
import com.ca.testingtools.core.TT_TreeItem;
import com.ca.testingtools.ui.wizards.TestingToolsWizardDialog;

import java.util.Map;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.MessageDialog;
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

public class RenameDatasetHandler extends AbstractHandler implements IElementUpdater {

	private FileMasterDataset dataSet;
	private FileMasterServer server;
	/**
	 * Replaced by the looked-up data set when it is a VSAM data set of a type other than T; the
	 * instance built with a null argument only serves as a starting value.
	 */
	private FMPVSAMDataset vsamDSN = new FMPVSAMDataset(null);

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		IWorkbenchWindow window = HandlerUtil.getActiveWorkbenchWindowChecked(event);
		ISelection selection = HandlerUtil.getCurrentSelection(event);
		((TT_TreeItem) ((IStructuredSelection) selection).getFirstElement()).getParent();
		TT_TreeItem datasetName = (TT_TreeItem) ((IStructuredSelection) selection).getFirstElement();
		if (datasetName.getValue() instanceof FileMasterDataset) {
			dataSet = (FileMasterDataset) datasetName.getValue();
			server = (FileMasterServer) datasetName.getServer();
			// The lookup result replaces the tree's data set object, and its outcome is read from
			// the static MESSAGE field, so that field must be read right after this call. A
			// message beginning with CAWA014E ends the command without any dialog.
			dataSet = CommonMFCalls.getFQDSN(dataSet.getName(), "", server); //$NON-NLS-1$
			String message = CommonMFCalls.MESSAGE;
			if (!(message.startsWith("CAWA014E"))) { //$NON-NLS-1$
				// Do not allow rename on a dataset if it does not exist.
				if (message.length() == 0) {
					RenameDatasetWizard wizard;
					// VSAM data sets other than type T are cast to the VSAM class so their
					// cluster, data and index names can be passed to the wizard.
					if (dataSet.getDsOrg().equalsIgnoreCase("VSAM") && !(dataSet.getDsType().equalsIgnoreCase("T"))) { //$NON-NLS-1$ //$NON-NLS-2$
						vsamDSN = (FMPVSAMDataset) dataSet;
						wizard = new RenameDatasetWizard(datasetName, server, dataSet.getName(), vsamDSN.getCluster(),
								vsamDSN.getData(), vsamDSN.getIndex());
					} else {
						wizard = new RenameDatasetWizard(datasetName, server);
					}
					if (!(selection instanceof IStructuredSelection)) {
						selection = null;
					}

					Shell shell = window.getShell();
					TestingToolsWizardDialog dialog = new TestingToolsWizardDialog(shell, wizard);
					dialog.create();
					dialog.open();
					try {
						IWorkbenchPage page = window.getActivePage();
						// The Directory List view is shown whether the wizard finished or was
						// cancelled; a failure to open it is ignored.
						IViewPart view = page.showView("com.ca.filemaster.views.directorylist"); //$NON-NLS-1$
						view.setFocus();
					} catch (PartInitException e) {
					}

				} else {
					// Any other non-empty message is shown as an error, and no wizard opens.
					MessageDialog.openError(null, "Rename error", message); //$NON-NLS-1$
				}

			}
		}

		return null;
	}

	public void updateElement(UIElement element, @SuppressWarnings("rawtypes") Map parameters) {

	}

}
