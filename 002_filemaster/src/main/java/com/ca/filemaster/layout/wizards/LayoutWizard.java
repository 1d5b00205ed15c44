/*
 * Opens either an add-layout flow or a view-layout flow, depending on what was selected when the
 * wizard started. init looks up the selection first in the layout tree model and then in the
 * directory-list server model, and fills server, dataset and member from the item and its
 * ancestors. addPages builds the pages from those names. canFinish and performFinish branch on the
 * current page's name, so they depend on the page names used in addPages.
 */
package com.ca.filemaster.layout.wizards;

import com.ca.filemaster.common.FMLayoutTreeModel;
import com.ca.filemaster.common.FMServerTreeModel;
import com.ca.filemaster.common.FileMasterDataset;
import com.ca.filemaster.common.FileMasterMember;
import com.ca.filemaster.common.FileMasterServer;
import com.ca.testingtools.core.TT_TreeItem;

import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

public class LayoutWizard extends Wizard implements INewWizard
{
	static final String cacopyright = "Copyright (c) 2016 CA";
	private AddLayoutPage page1;
	private ViewLayoutServerPage vlsp;
	private UpdateLayoutPage nextPage;
	private FileMasterServer server;
	private FileMasterDataset dataset;
	private FileMasterMember member;
	private FMLayoutTreeModel layoutModel = FMLayoutTreeModel.getInstance();
	private FMServerTreeModel DLModel = FMServerTreeModel.getInstance();
	/**
	 * True when the selection was found in the layout tree; isDirectoryListCaller records that the
	 * lookup fell back to the server tree instead.
	 */
	private boolean isLayoutTreeItem = false;
	private boolean isDirectoryListCaller = false;
	private TT_TreeItem ismember;

	/**
	 * Constructor for LayoutWizard
	 */
	public LayoutWizard(){
		super();
		setWindowTitle("Add Layout");
	}

	public void init(IWorkbench workbench, IStructuredSelection selection){
		TrayDialog.setDialogHelpAvailable(true);
		Object object = selection.getFirstElement();
		if (object != null){
			TT_TreeItem treeItem = layoutModel.findObject(object);
			isLayoutTreeItem = true;
			// Non-null when the selected item sits under a member; this alone decides in addPages
			// between the view flow and the add flow.
			ismember = ((TT_TreeItem) selection.getFirstElement())
					.getParent(FileMasterMember.class);
			if (treeItem == null){
				isDirectoryListCaller = true;
				treeItem = DLModel.findObject(object);
				isLayoutTreeItem = false;
			}
			// In the layout tree a member's parent is its dataset and a dataset has no parent. The
			// server tree is one level deeper, so a member has a dataset and then a server above
			// it, and a dataset has the server above it. A server-tree item with no parent leaves
			// the three fields untouched.
			if (treeItem != null){
				if (isLayoutTreeItem)
				{
					server = null;
					if (treeItem.getParent() != null){
						member = treeItem.getAdapter(FileMasterMember.class);
						dataset = treeItem.getParent().getAdapter(FileMasterDataset.class);
					} else {
						member = null;
						dataset = treeItem.getAdapter(FileMasterDataset.class);
					}
				} else {
					if (treeItem.getParent() != null){
						if (treeItem.getParent().getParent() != null){
							member = treeItem.getAdapter(FileMasterMember.class);
							dataset = treeItem.getParent().getAdapter(FileMasterDataset.class);
							server = treeItem.getParent().getParent().getAdapter(FileMasterServer.class);
						} else {
							member = null;
							dataset = treeItem.getAdapter(FileMasterDataset.class);
							server = treeItem.getParent().getAdapter(FileMasterServer.class);
						}
					}
				}
			} else {
				member = null;
				dataset = null;
				server = null;
			}
		}
	}

	/**
	 * Adds the pages to the wizard.
	 */
	public void addPages(){
		setForcePreviousAndNextButtons(true);
		TrayDialog.setDialogHelpAvailable(true);
		// Names default to empty strings when no dataset or member was resolved, so the page
		// constructors always get non-null names.
		String dataSetName = "";
		String memberName = "";
		if (dataset != null){
			dataSetName = dataset.getName();
		}
		if (member != null){
			memberName = member.getName();
		}

		if (ismember != null){
			vlsp = new ViewLayoutServerPage("Select Server", dataSetName, memberName);
			nextPage = new UpdateLayoutPage("View Layout", server, dataSetName, memberName, "", false);
			setWindowTitle("Layout");
			addPage(vlsp);
			addPage(nextPage);
		} else {				
			// The add flow turns off the forced Previous and Next buttons that were set above.
			setForcePreviousAndNextButtons(false);
			needsPreviousAndNextButtons();
			page1 = new AddLayoutPage("Add Layout", server, dataSetName, memberName, isDirectoryListCaller);
			addPage(page1);
		}

	}

	public boolean canFinish(){
		// The page name decides the answer: the add page asks page1, the server-selection page
		// never allows finishing, and the view page always does.
		if(getContainer().getCurrentPage().getName().equalsIgnoreCase("Add Layout")){
			return page1.canFinish();
		} else if(getContainer().getCurrentPage().getName().equalsIgnoreCase("Select Server")){
			return false;
		} else if(getContainer().getCurrentPage().getName().equalsIgnoreCase("View Layout")){
			return true;
		} else {
		// The Update Layout page follows the Add Layout page either directly
		// or through the second Add Layout page
			if(page1.getNextPage().getTitle().equalsIgnoreCase("Add Layout")){
				return ((UpdateLayoutPage)((AddLayoutPage2)page1.getNextPage()).getNextPage()).isPageComplete();
			} else {
				return ((UpdateLayoutPage)page1.getNextPage()).isPageComplete();
			}
		}
	}

	public boolean performFinish(){
		// Only the add page does work on finish; every other page just lets the wizard close.
		if(getContainer().getCurrentPage().getName().equalsIgnoreCase("Add Layout")){
			return (page1.doFinish());
		} else if(getContainer().getCurrentPage().getName().equalsIgnoreCase("Select Server")){
			return true;
		} else if(getContainer().getCurrentPage().getName().equalsIgnoreCase("View Layout")){
			return true;
		} else {
			return true;
		}
	}
}
