/*
 * Runs the open-data-set wizard as a two-stage flow. The first page picks a data set and volume.
 * Its Next handler then calls setValues and addRemainingPages to append the open and options
 * pages. Finishing is blocked while the selection page is showing. Finish runs both later pages.
 */
package com.ca.filemaster.editor.ui.wizards;

import com.ca.filemaster.common.FileMasterDataset;
import com.ca.filemaster.common.FileMasterServer;

import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbench;

public class EditorGenericWizard extends EditorWizard {

	private EditorGenericWizardPage page;

	public EditorGenericWizard() {
		super();
		setWindowTitle("Open Data Set");
	}

	public void init(IWorkbench iWorkbench, IStructuredSelection ssel) {
		setWindowTitle("Open Data Set");
		super.init(iWorkbench, ssel);
	}

	@Override
	public void addPages() {
		setForcePreviousAndNextButtons(true);
		TrayDialog.setDialogHelpAvailable(true);
		// Built from whatever server and dataSet init left in place, before any selection is made.
		page = new EditorGenericWizardPage(server, dataSet);
		addPage(page);
	}

	public void setValues(FileMasterServer server, FileMasterDataset dataSet, String typeOfDsn) {
		this.dataSet = dataSet;
		this.server = server;
		fileType = typeOfDsn;
	}

	/**
	 * Called from the selection page on its first Next, after setValues. page1 and page2 stay null
	 * until this runs.
	 */
	public void addRemainingPages() {
		setWindowTitle("Open");
		setForcePreviousAndNextButtons(true);
		TrayDialog.setDialogHelpAvailable(true);

		page1 = new EditorWizardPageOne(true, titlePageOne, server, dataSet, member, fileType);
		addPage(page1);
		
		page2 = new EditorWizardPageTwo(titlePageTwo, server.getName(), layoutDS, layoutMem);
		addPage(page2);
	}

	@Override
	public boolean canFinish() {

		// The selection page can never finish the wizard; the user must move on to the open page
		// first.
		if (this.getContainer().getCurrentPage().equals(page)) {
			return false;
		}

		boolean res;
		// The non-short-circuit & asks both pages for completeness even when the first is
		// incomplete.
		res = (page1.isPageComplete() & page2.isPageComplete());
		return res;
	}

	@Override
	public boolean performFinish() {

		// Page one finishes first, and only page two's result decides whether the dialog closes.
		page1.doFinish();
		return page2.doFinish();
	}

}
