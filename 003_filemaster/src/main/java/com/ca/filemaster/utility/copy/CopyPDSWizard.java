package com.ca.filemaster.utility.copy;

import com.ca.filemaster.common.CommonMFCalls;
import com.ca.filemaster.common.FMServerTreeModel;
import com.ca.filemaster.common.FileMasterDataset;
import com.ca.filemaster.common.FileMasterMember;
import com.ca.filemaster.common.FileMasterServer;
import com.ca.testingtools.core.Profile;
import com.ca.testingtools.core.TT_TreeItem;

import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

/**
 * Wizard for the Copy PDS utility.
 */

public class CopyPDSWizard extends Wizard implements INewWizard {

	static final String cacopyright = "Copyright " + '\u00A9' + " 2016 CA";

	private CopyPDSFromWizardPage page1;
	private SelectionCrtLayoutWizardPage page3;

	private IStructuredSelection selection;

	private FileMasterDataset dataSet;
	private FileMasterServer server;
	private FileMasterMember member;

	private static final FMServerTreeModel model = FMServerTreeModel
			.getInstance();

	/**
	 * Constructor.
	 */

	public CopyPDSWizard() {
		super();
	}

	public void init(IWorkbench workbench, IStructuredSelection selection) {
		this.setWindowTitle("Copy PDS Utility");
		this.selection = selection;
		// getFirstElement returns null for an empty selection, and findObject is then given null.
		Object firstElement = selection.getFirstElement();
		TT_TreeItem treeItem = model.findObject(firstElement);
		if (treeItem != null) {
			// If the item has a Profile ancestor, that ancestor replaces it as the item the rest
			// of this method uses.
			TT_TreeItem datasetItem = treeItem
					.getParent(Profile.class);
			if (datasetItem != null)
				treeItem = datasetItem;
		}

		if (treeItem != null) {
			FileMasterDataset value = treeItem
					.getAdapter(FileMasterDataset.class);
			if (value != null) {
				dataSet = value;
				server = (FileMasterServer) treeItem.getServer();
			} else if (treeItem.getAdapter(FileMasterServer.class) != null) {
				server = (FileMasterServer) treeItem.getValue();
			}
		}
		if (treeItem == null) {
			// nothing selected: use the first active server
			TT_TreeItem[] allServerItems = model.getServers();
			String serverStatus;
			// The first server whose status text is exactly "Active" wins; if none is active,
			// server stays null.
			for (TT_TreeItem item : allServerItems) {
				serverStatus = item.getServer().getStatusText();
				if ("Active".equals(serverStatus)) {
					server = (FileMasterServer) item.getServer();
					break;
				}
			}
		}
	}

	/**
	 * This method determines whether the user has completely specified the
	 * transfer options and input files and should be allowed to complete the
	 * wizard. The determination is made by asking the current page of the
	 * editor.
	 */
	public boolean canFinish() {

		// Finish is never allowed while the source page is shown.
		if (getContainer().getCurrentPage().getName()
				.equalsIgnoreCase("Copy PDS From")) {
			return false;
		}
		// getNextPage on the source page builds and adds a new target page each time it is called.
		if (((CopyPDSToWizardPage) page1.getNextPage()).isPageComplete()
				&& page3.isPageComplete())
			return true;
		else
			return false;
	}

	/**
	 * This method is called when the user finishes the wizard, pressing
	 * "Finish". It lets the target page do the copy.
	 */
	public boolean performFinish() {
		// The same applies here: the copy is run by whatever page getNextPage returns at this
		// moment.
		return ((CopyPDSToWizardPage) page1.getNextPage()).doFinish();
	}

	/**
	 * Add Pages
	 */
	public void addPages() {
		this.setForcePreviousAndNextButtons(true);

		TrayDialog.setDialogHelpAvailable(true);
		String memberName = "";
		String layoutDS = "";
		String layoutMem = "";

		if (selection.getFirstElement() != null) {
			// The tree depth of the selected item decides its kind: no parent means a server, a
			// grandparent means a member, otherwise a dataset.
			TT_TreeItem treeItem = (TT_TreeItem) selection.getFirstElement();

			if (treeItem.getParent() == null) {
				// Server
				server = (FileMasterServer) treeItem.getValue();
			}

			else if (treeItem.getParent().getParent() != null) {

				// "Member"
				server = (FileMasterServer) treeItem.getParent().getParent()
						.getValue();
				dataSet = (FileMasterDataset) treeItem.getParent().getValue();
				member = (FileMasterMember) treeItem.getValue();
				if (member != null)
					memberName = member.getName();
				// Layout data set and member are read from the member item's attributes and passed
				// to the options page.
				layoutDS = treeItem.getElement().getAttribute("layoutDS");
				layoutMem = treeItem.getElement().getAttribute("layoutMem");
			} else {
				// "Dataset"
				dataSet = (FileMasterDataset) treeItem.getValue();
				server = (FileMasterServer) treeItem.getParent().getValue();
			}
			// The dataset is replaced by its fully qualified form; a server-only selection has
			// no dataset and skips this.
			if (dataSet != null)
				dataSet = CommonMFCalls.getFQDSN(dataSet.getText(), "",
						server);
			if (CommonMFCalls.RETURN_CODE.equals("0")) {
			}

		}

		// The source page reads the data set's name, so a missing one is passed as an empty
		// placeholder.
		page1 = new CopyPDSFromWizardPage("Copy PDS From", server,
				dataSet == null ? new FileMasterDataset(null) : dataSet, member, true);
		addPage(page1);

		// A missing server or dataSet is passed to the page as an empty name.
		page3 = new PDSSelectionCrtLayoutWizardPage("Options",
				server != null ? server.getName() : "",
				dataSet != null ? dataSet.getName() : "", memberName, layoutDS,
				layoutMem);
		addPage(page3);

		CopyPDSSummaryPage page6 = new CopyPDSSummaryPage(
				"Copy PDS Summary");

		addPage(page6);

	}

}
