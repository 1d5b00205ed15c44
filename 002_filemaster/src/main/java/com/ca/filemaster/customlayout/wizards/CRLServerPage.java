/*
 * Wizard page where the user picks a server for updating an existing custom layout (CRL). When
 * Next is pressed, getNextPage resolves the dataset and member from the selected tree object and
 * fetches the CRL from the chosen server. It then adds a fresh CRLUpdate1Page to the owning
 * CRLUpdate1 wizard and rebuilds the member's layout subtree in the shared FMLayoutTreeModel
 * singleton from that CRL. Finally it refreshes the layout view and saves the model.
 * CRLUpdate1.performFinish reaches the added page through getUpdatePage, so Next must have run
 * before Finish.
 */
package com.ca.filemaster.customlayout.wizards;

import com.ca.filemaster.common.CRLClass;
import com.ca.filemaster.common.FMHistory;
import com.ca.filemaster.common.FMLayoutTreeModel;
import com.ca.filemaster.common.FMServerWizard;
import com.ca.filemaster.common.FileMasterDataset;
import com.ca.filemaster.common.FileMasterLayout;
import com.ca.filemaster.common.FileMasterLayoutField;
import com.ca.filemaster.common.FileMasterMember;
import com.ca.filemaster.layout.wizards.AddLayoutPage;
import com.ca.filemaster.views.layout.LayoutView;
import com.ca.testingtools.core.TT_TreeItem;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.w3c.dom.Element;

public class CRLServerPage extends FMServerWizard {
	// Constant members
	protected final String CONTEXT_Update_HELP_ID = "com.ca.filemaster.help.customLayoutProperties";
	// Constructor arguments
	private FileMasterDataset dataset;
	private FileMasterMember member;
	// Member variables
	private CRLClass crl;

	/**
	 * Shared singleton tree model; items removed, inserted or saved here are what the layout view
	 * shows.
	 */
	private FMLayoutTreeModel layoutModel = FMLayoutTreeModel.getInstance();
	/**
	 * Only this selected tree object is kept from the constructor; dataset and member are resolved
	 * from it on each Next.
	 */
	private Object layoutObj;
	Element fmlayoutElement;
	TT_TreeItem fmlayoutItem;
	FileMasterLayoutField fmlayoutfield;
	Element fmlayoutfieldElement;
	private FileMasterLayout fmlayout;
	/**
	 * Page most recently added by getNextPage; stays null until a CRL has been fetched.
	 */
	private IWizardPage update1Page;
	public CRLServerPage(String name, FileMasterDataset dataset, FileMasterMember member,
			Object object) {
		super(name,"","");
		this.layoutObj = object;
	}
	
	/**
	 * Create the contents of the wizard.
	 */
	public void createControl(Composite parent) {
		super.createControl(parent);
		// Attaches the custom layout properties help context to the page's composite.
		PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, CONTEXT_Update_HELP_ID);
	}

	@Override
	public IWizardPage getNextPage() {

		// When no object was selected, crl keeps its earlier value, which is null on the first
		// press, so control goes to the no-CRL branch.
		if (layoutObj != null) {
			TT_TreeItem treeItem= layoutModel.findObject(layoutObj);
			if (treeItem != null) {
				
				// An item with a parent is a member under its dataset; a root item is a dataset on
				// its own, with no member.
				if (treeItem.getParent() != null) {
					member = treeItem.getAdapter(FileMasterMember.class);
					dataset = treeItem.getParent().getAdapter(FileMasterDataset.class);
				} else {
					member = null;
					dataset = treeItem.getAdapter(FileMasterDataset.class);
				}
			} else {
				member = null;
				dataset = null;
			}
			// server comes from the superclass, which holds the user's current server choice.
			crl = AddLayoutPage.getCRL(dataset,member, server);
		}
		if(crl == null){
			// no CRL available: remove the member's tree item and refresh the layout view
			layoutModel.removeItem(member);
			IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
			try {
				IWorkbenchPage page1 = window.getActivePage();
				// showView opens the layout view or brings it forward by its ID, so the refresh
				// below acts on the visible tree.
				IViewPart view = page1.showView("com.ca.filemaster.layout.views.layoutview");
				if(view instanceof LayoutView){
					TreeViewer viewer = ((LayoutView) view).getViewer();
					if(viewer != null) {
						viewer.refresh(true);
						view = page1.showView("com.ca.filemaster.layout.views.layoutview");
						page1.activate(view);
						page1.bringToTop(view);
					}	
				
					view.setFocus();
				}
			} catch (PartInitException e) {}
			layoutModel.save();

			// Returning null means there is no next page, so the wizard stays on the server page.
			return null;
		}
		else{
			// Names are copied into the CRL before the update page is built so that page starts
			// with them filled in.
			if(dataset!=null)
				crl.setDatasetName(dataset.getName());
			if(member!=null)
				crl.setMemberName(member.getName());
			// A new update page is added on each Next press; the page just added is the one
			// returned below.
			CRLUpdate1Page page= new CRLUpdate1Page("Custom Layout Update", crl,false, server);
			((CRLUpdate1)(getWizard())).addPage(page);
			update1Page = page;
		}
		//create crl layouts
		if (member != null) {
			// These objects carry only names and serve as lookup keys for findObject and
			// findObjectInTree.
			FileMasterDataset fmdataset = new FileMasterDataset(null);
			fmdataset.setName(dataset.getName());
			FileMasterMember fmmember = new FileMasterMember(null);
			fmmember.setName(member.getName());
			TT_TreeItem dsItem = null;
			TT_TreeItem memItem = null;
			
			if((dsItem = layoutModel.findObject(fmdataset)) != null){
				// Finds the member's child under the dataset item by a case-insensitive name
				// match.
				for(int i = 0; i < dsItem.getChildren().length; i++){
					if(((TT_TreeItem)dsItem.getChildren()[i]).getName().equalsIgnoreCase(member.getName())){
						memItem = (TT_TreeItem) dsItem.getChildren()[i];
						break;
					}
				}
				// Stores the CRL description on the member's XML element.
				memItem.getElement().setAttribute("description", crl.getDescription());
			}
			int numChildren;
			//first, delete all existing layouts before creating new ones
			numChildren = memItem.getChildren().length;
			// Removes from the last index down so each removal leaves the indices still to be
			// visited unchanged.
			for (int i = numChildren-1; i >= 0; i--){
				layoutModel.removeItem((TT_TreeItem) memItem.getChildren()[i], memItem);
			}
			for(int i = 0; i < crl.getLayouts().size(); i ++){
				fmlayout = new FileMasterLayout(null); 
				// Display name is the layout member and the top field joined by ": ", e.g. member
				// PAYREC with top field EMP-REC gives "PAYREC: EMP-REC".
				fmlayout.setName(crl.getLayout(i).getLayoutMember()+": "+crl.getLayout(i).getTopLayoutField());
				fmlayout.setLevel(crl.getLayout(i).getTopLayoutLevelString());
				fmlayoutElement = layoutModel.addLayout(memItem.getElement(), fmlayout.getName(), crl.getLayout(i).getLayoutDataset(), crl.getLayout(i).getLayoutMember(), crl.getLayout(i).isDefault());
				fmlayoutItem = layoutModel.insertLayout(memItem, fmlayoutElement);
				for(int j = 0; j < crl.getLayout(i).getLayoutFields().size(); j++){
					fmlayoutfield = new FileMasterLayoutField(null);
					fmlayoutfield.setName(crl.getLayout(i).getLayoutField(j).getField());
					fmlayoutfield.setLevel(crl.getLayout(i).getLayoutField(j).getLevelString());
					// Only fields marked selected in the CRL get an element and tree item;
					// unselected fields are dropped from the rebuilt tree.
					if(crl.getLayout(i).getLayoutField(j).isSelected()){
						fmlayoutfieldElement = layoutModel.addLayoutField(fmlayoutElement,fmlayoutfield.getName(), fmlayoutfield.getLevel(), crl.getLayout(i).getLayoutField(j).isTop(), crl.getLayout(i).getLayoutField(j).isSelected(),crl.getLayout(i).getLayoutField(j).getPosition(), crl.getLayout(i).getLayoutField(j).getFormatType(),crl.getLayout(i).getLayoutField(j).getFormatNum(), crl.getLayout(i).getLayoutField(j).getFormatDec(),crl.getLayout(i).getLayoutField(j).getLogOperator(), crl.getLayout(i).getLayoutField(j).getOperator(), crl.getLayout(i).getLayoutField(j).getValue());
						layoutModel.insertLayoutField(fmlayoutItem, fmlayoutfieldElement);
					}
				}	
			}
			IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
			try {
				IWorkbenchPage page1 = window.getActivePage();
				IViewPart view = page1.showView("com.ca.filemaster.layout.views.layoutview");
				if(view instanceof LayoutView){
					TreeViewer viewer = ((LayoutView) view).getViewer();
					if(viewer != null) {
				
						// find the item to select
						TT_TreeItem selection = layoutModel.findObjectInTree(fmmember, layoutModel.findObject(fmdataset));
				
						// save expanded items
						Object[] expandedElements = viewer.getExpandedElements();
						// Setting the input rebuilds the tree, so the expanded elements read just
						// before are put back afterwards and the member is reselected and
						// revealed.
						viewer.setInput(layoutModel.getDatasets());
						viewer.refresh(true);
						viewer.setExpandedElements(expandedElements);
						viewer.setSelection(new StructuredSelection(selection), true);
						view = page1.showView("com.ca.filemaster.layout.views.layoutview");
						page1.activate(view);
						page1.bringToTop(view);
					}	
					view.setFocus();
				}
			} catch (PartInitException e) {}
			layoutModel.save();
		}


		// Replaces the stored server history for this key with the server combo's current entries.
		FMHistory.clearList("ServerAddLayoutPage1");
		FMHistory.insertHistory(serverCombo, "ServerAddLayoutPage1");

		// Returns the page added above, so the wizard moves to the update page.
		return update1Page;
	}

	/**
	 * Used by CRLUpdate1.performFinish to finish through the page that getNextPage added.
	 */
	public IWizardPage getUpdatePage() {
		return update1Page;
	}
	
	
	/**
	 * Finishing is handled by the update page of CRLUpdate1.
	 */
	@Override
	public boolean doFinish() {
		return true;
	}
}
