/*
 * Runs the Add Custom Layout wizard. init works out which server, data set and member the current
 * selection points at, and addPages passes them to a single AddCRLPage as its starting values. The
 * selection is first looked up in the layout tree model and, only if that fails, in the server
 * tree model; which tree matched decides how the item's parents are read. Finish and canFinish go
 * to that first page while it is showing, and otherwise to the current page, which must then be an
 * UpdateCRLPage.
 */
package com.ca.filemaster.customlayout.wizards;

import com.ca.filemaster.common.FMLayoutTreeModel;
import com.ca.filemaster.common.FMServerTreeModel;
import com.ca.filemaster.common.FileMasterDataset;
import com.ca.filemaster.common.FileMasterMember;
import com.ca.filemaster.common.FileMasterServer;
import com.ca.testingtools.core.TT_TreeItem;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

/**
 * Wizard to create a new CRL
 * 
 */
public class CRLWizard extends Wizard implements INewWizard {
	static final String cacopyright = "Copyright (c) 2016 CA"; //$NON-NLS-1$
	
	// ***** class member variables *****
	private AddCRLPage page1;
	
	private FileMasterServer server;
	private FileMasterDataset dataset;
	private FileMasterMember member;
	/**
	 * Both models come from getInstance; init searches layoutModel first and DLModel second.
	 */
	private FMLayoutTreeModel layoutModel = FMLayoutTreeModel.getInstance();
	private FMServerTreeModel DLModel = FMServerTreeModel.getInstance();
	/**
	 * isLayoutTreeItem records a match in the layout tree; isDirectoryListCaller is set when that
	 * lookup fails, even if DLModel has no match either, and it is later passed to AddCRLPage.
	 */
	private boolean isLayoutTreeItem = false;
	private boolean isDirectoryListCaller = false;
	
	
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		setWindowTitle("Add Custom Layout"); //$NON-NLS-1$

		// An empty selection gives null here, so server, dataset and member all stay null.
		Object object = selection.getFirstElement();

		if(object != null) {
			TT_TreeItem treeItem = layoutModel.findObject(object);
			// Set before the lookup result is checked, and cleared again when the layout tree has
			// no match.
			isLayoutTreeItem = true;
			if(treeItem == null) {
				isDirectoryListCaller = true;
				treeItem = DLModel.findObject(object);
				isLayoutTreeItem = false;
			}

			if(treeItem != null) {
				// In the layout tree, an item with a parent is read as a member under its data
				// set, and a top-level item is read as a data set; no server is known on this
				// path.
				if(isLayoutTreeItem) {
					server = null;

					if(treeItem.getParent() != null) {
						member = treeItem.getAdapter(FileMasterMember.class);
						dataset = treeItem.getParent().getAdapter(FileMasterDataset.class);
					}
					else {
						member = null;
						dataset = treeItem.getAdapter(FileMasterDataset.class);
					}
				}
				else {
					// In the server tree the depth decides the kind: three levels give server,
					// data set and member, and two give server and data set. A top-level item
					// leaves all three fields unset.
					if(treeItem.getParent() != null) {
						if(treeItem.getParent().getParent() != null) {
							member = treeItem.getAdapter(FileMasterMember.class);
							dataset = treeItem.getParent().getAdapter(FileMasterDataset.class);
							server = treeItem.getParent().getParent().getAdapter(FileMasterServer.class); 
						}
						else {
							member = null;
							dataset = treeItem.getAdapter(FileMasterDataset.class);
							server = treeItem.getParent().getAdapter(FileMasterServer.class);
						}
					}
				}
			}
			else {
				// The selection matches no item in either tree
				member = null;
				dataset = null;
				server = null;
			}
		}
	}

	
	public void addPages()
	{
		setForcePreviousAndNextButtons(true);
		
		// Empty strings, not null, reach the page when nothing is known.
		String ds = "";
		String member = "";
		
		if (dataset != null) 
			ds = dataset.getName();

		// The local member shadows the field, hence this.member. Only a member whose type equals
		// CRL, ignoring case, is offered; a member of any other type leaves the name empty.
		if(this.member != null && this.member.getType().equalsIgnoreCase("CRL")) {
			member = this.member.getName();
		}

		page1 = new AddCRLPage("Add Custom Layout",server, ds,member, this.isDirectoryListCaller); //$NON-NLS-1$
		addPage(page1);
	}
	
	
	public boolean canFinish()
	{
		// The name given in addPages identifies the first page. Any other current page is cast to
		// UpdateCRLPage, so every later page must be one.
		if (getContainer().getCurrentPage().getName().equalsIgnoreCase("Add Custom Layout")) //$NON-NLS-1$
			return page1.canFinish();
		
		else 
			return ((UpdateCRLPage) getContainer().getCurrentPage()).isPageComplete();
	}
	
	
	public boolean performFinish()
	{
		// Uses the same page-name test as canFinish, so finishing always goes to the page that is
		// showing.
		if (getContainer().getCurrentPage().getName().equalsIgnoreCase("Add Custom Layout")) //$NON-NLS-1$
			return page1.doFinish();
		
		else
			return ((UpdateCRLPage) getContainer().getCurrentPage()).doFinish();
	}
	
}
