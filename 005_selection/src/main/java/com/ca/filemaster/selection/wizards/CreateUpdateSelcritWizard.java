package com.ca.filemaster.selection.wizards;

import com.ca.filemaster.common.FMSelectionTreeModel;
import com.ca.filemaster.common.FileMasterDataset;
import com.ca.filemaster.common.FileMasterMember;
import com.ca.filemaster.common.FileMasterServer;
import com.ca.testingtools.core.TT_TreeItem;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExecutableExtension;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

//used for new and update wizard
public class CreateUpdateSelcritWizard extends Wizard implements INewWizard, IExecutableExtension {
	private CreateUpdateSelcritWizardPage page1;
	
	private FMSelectionTreeModel selectionModel = FMSelectionTreeModel.getInstance();
	
	private boolean isSelectionTreeItem = false;
		
	private FileMasterServer server = null;

	private FileMasterDataset dataset = null;

	private FileMasterMember member = null;

	private TT_TreeItem treeItem;
	
	private boolean isNewSelCrit = false;
	
	private String title;
	
	private CreateUpdateServerWizardPage page2;
	
	/**
	 * Wizard for creating a new selection criteria member or updating an existing one.
	 * @wbp.parser.entryPoint 
	 */
	public CreateUpdateSelcritWizard(boolean isNewSelCrit) {
		// The title chosen here is used as both the window title and, in create mode, the page
		// title.
		super();
	
		this.isNewSelCrit = isNewSelCrit;
		if(isNewSelCrit) // this wizard can be new selection criteria wizard    or update 
			title = "Create Selection Criteria Member";
		else title = "Selection Condition Update";
			setWindowTitle(title);
	}

	/** As a New wizard (plugin.xml): creates a member; the class data "update" updates one. */
	public CreateUpdateSelcritWizard() {
		this(true);
	}

	public void setInitializationData(IConfigurationElement config, String propertyName, Object data) {
		if ("update".equals(data)) {
			isNewSelCrit = false;
			title = "Selection Condition Update";
			setWindowTitle(title);
		}
	}

	public void init(IWorkbench workbench, IStructuredSelection selection) {
		TrayDialog.setDialogHelpAvailable(true);

		// establish if multiple selections have been used. If so, we ignore all
		// of them except the first.
		Object object = selection.getFirstElement();
		if (object != null) {
			treeItem = selectionModel.findObject(object);
			isSelectionTreeItem = true;
		
			if (treeItem != null) {
				if (isSelectionTreeItem) {// its always true!
					server = null;
					// An item with a parent is a member under a dataset. The member is kept only
					// in update mode, so a new criteria member starts with an empty member name.
					if (treeItem.getParent() != null) {
						// Selected member below a dataset
						if(!isNewSelCrit) 
							member = treeItem.getAdapter(FileMasterMember.class);
						dataset = treeItem.getParent()
								.getAdapter(FileMasterDataset.class);
					} else {
						// Selected dataset
						member = null;
						dataset = treeItem.getAdapter(FileMasterDataset.class);
					}
				}
			} else {
				dataset = null;
				member = null;
				server = null;
			}
		}
	}

	// need to add the pages to the wizard when here
	public void addPages() {
		// Defaults are empty strings, so the pages never receive null when nothing usable was
		// selected.
		String datasetName = "", memberName = "",description = "",layoutDS="",layoutMem ="";
		

		if (dataset != null) {
			// Trims the name on the model object itself, not only on the copy passed to the page.
			dataset.setName(dataset.getName().trim());
			datasetName = dataset.getName();
		}
		
		if (member != null) {
			memberName = member.getName();
			description = treeItem.getElement().getAttribute("description");
			 layoutDS =treeItem.getElement().getAttribute("layoutDS");
			 layoutMem = treeItem.getElement().getAttribute("layoutMem");
		}
		
		// Create mode needs one page. Update mode starts with only the server page. The update
		// page is added later by the server page's getNextPage, so Next must be forced to show
		// even though only one page exists.
		if(isNewSelCrit){
			page1 = new CreateUpdateSelcritWizardPage(title, server,datasetName, memberName,description,layoutDS,layoutMem,isNewSelCrit);
			addPage(page1);
		}else{
			setForcePreviousAndNextButtons(true);
			page2 = new CreateUpdateServerWizardPage("Select Server",datasetName,memberName);
			addPage(page2);
		}
		
	}

	public boolean performFinish() {
		if(page1!=null) {
			return page1.doFinish();
		}else{
			// At finish the current page is the update page. getNextPage therefore skips the
			// server request and just returns the page named "Selection Condition Update".
			CreateUpdateSelcritWizardPage page  = (CreateUpdateSelcritWizardPage) page2.getNextPage();
			return page.doFinish();
		}
		
	}

	
	/**
	 * Every page other than the server page is cast to CreateUpdateSelcritWizardPage, so any new
	 * page type must be handled above the cast.
	 */
	public boolean canFinish() {
		
		/*Finish stays disabled while the server selection page is active*/
		
		if(getContainer().getCurrentPage().getName().equalsIgnoreCase("Select Server"))
			return false;
		else if(getContainer().getCurrentPage().getName().equalsIgnoreCase("Create Selection Criteria Member"))
			return ((CreateUpdateSelcritWizardPage)getContainer().getCurrentPage()).isPageComplete();
		return ((CreateUpdateSelcritWizardPage)getContainer().getCurrentPage()).isPageComplete();
		
	}

}
