/*
 * Wizard for defining a new custom layout (CRL) or updating an existing one, chosen by createNew.
 * init builds a fresh CRLClass from the workbench selection, resolving dataset and member through
 * the shared layout tree. For a member of type LAYOUT, init copies each layout item and its field
 * children into the CRL. addPages shows one CRLUpdate1Page in create mode. In update mode it shows
 * a CRLServerPage, which adds the update page itself when Next is pressed. canFinish and
 * performFinish defer to whichever update page is present.
 */
package com.ca.filemaster.customlayout.wizards;

import com.ca.filemaster.common.CRLClass;
import com.ca.filemaster.common.FMLayoutTreeModel;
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

public class CRLUpdate1 extends Wizard implements INewWizard, IExecutableExtension {
	static final String cacopyright = "Copyright (c) 2016 Example Vendor";
	private CRLUpdate1Page page;
	private FMLayoutTreeModel layoutModel = FMLayoutTreeModel.getInstance();
	private FileMasterServer server;
	// Member variables
	private FileMasterDataset dataset;
	private FileMasterMember member;
	/**
	 * True for a new definition, false for an update; it picks the title, the pages and whether
	 * the member name is preset.
	 */
	private boolean createNew;
	private CRLClass crl;
	private String title;
	private Object object;
	private CRLServerPage serverPage;

	public CRLUpdate1(boolean createNew) {
		this.createNew = createNew;
		if (createNew) {
			title = "Custom Layout Definition";
		} else {
			title = "Custom Layout Update";
		}
	}

	/** As a New wizard (plugin.xml): updates a CRL; the class data "create" defines a new one. */
	public CRLUpdate1() {
		this(false);
	}

	@Override
	public void setInitializationData(IConfigurationElement config, String propertyName, Object data) {
		// The class data "create" from the extension declaration switches the no-argument wizard
		// to create mode; any other data leaves update mode.
		if ("create".equals(data)) {
			createNew = true;
			title = "Custom Layout Definition";
		}
	}

	@Override
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		TrayDialog.setDialogHelpAvailable(true);

		setWindowTitle(title);
		
		// A new CRL is built on each init, so nothing carries over from an earlier run.
		crl = new CRLClass();
		boolean isLayout = false;
		object = selection.getFirstElement();
		if (object != null) {
			TT_TreeItem treeItem= layoutModel.findObject(object);
			if (treeItem != null) {
				server = null;	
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
				server = null;
			}
			
					// isLayout becomes true only when the item has a FileMasterMember ancestor and
					// its own value is a FileMasterMember of type "LAYOUT" (any case); "CRL" and
					// every other type give false.
					TT_TreeItem result = treeItem != null ? treeItem.getParent(FileMasterMember.class) : null;
					if((result!= null) && (treeItem.getValue() instanceof FileMasterMember) ){
						if(((FileMasterMember) treeItem.getValue()).getType().equalsIgnoreCase("CRL")){
							isLayout = false;
						}
						else if(((FileMasterMember) treeItem.getValue()).getType().equalsIgnoreCase("LAYOUT"))
							isLayout = true;
						else
							isLayout = false;
					}
					else
						isLayout = false;
					// Children of the member item are layouts, and each layout's children are its
					// fields.
					if(isLayout){
					//expecting a layout tree Item
					TT_TreeItem[] layouts = (TT_TreeItem[]) treeItem.getChildren();
					//look thru each layout to find top level field. Child nodes are the fields.
					for(int i = 0; i < layouts.length; i++){
						// add a new CRL layout with the top level field
						CRLClass.Layout tempLayout = crl.addLayout(dataset.getName(), member.getName());
						layouts[i].getElement().getAttribute("level");
						String length = layouts[i].getElement().getAttribute("length");
						// An empty length attribute becomes 0, e.g. "" gives 0 and "12" gives 12;
						// the other numeric attributes are parsed without this check, so an empty
						// or non-numeric value throws NumberFormatException.
						int lengthValue=0;
						if(!length.isEmpty())
							lengthValue = Integer.parseInt(length);
						// The layout element itself is added first as the top field, marked
						// selected and top, with no format characters.
						tempLayout.addField(layouts[i].getElement().getAttribute("name"), Integer.parseInt(layouts[i].getElement().getAttribute("level")), true, true, Integer.parseInt(layouts[i].getElement().getAttribute("position")),"", Integer.parseInt(layouts[i].getElement().getAttribute("integerLength")), Integer.parseInt(layouts[i].getElement().getAttribute("fractionLength")), lengthValue, 0, 0, "");//pass in level
						//look thru children to find fields
						for(int j=0; j < layouts[i].getChildren().length; j++){
							length = ((TT_TreeItem)layouts[i].getChildren()[j]).getElement().getAttribute("length");
							lengthValue = 0;
							if(!length.isEmpty())
								lengthValue = Integer.parseInt(length);
							// When signed is "Y" (any case), "S" is appended to the format
							// character, e.g. "P" becomes "PS"; otherwise formatChar is used as
							// is.
							tempLayout.addField(((TT_TreeItem)layouts[i].getChildren()[j]).getElement().getAttribute("name"), Integer.parseInt(((TT_TreeItem)layouts[i].getChildren()[j]).getElement().getAttribute("level")), true, true, Integer.parseInt(((TT_TreeItem)layouts[i].getChildren()[j]).getElement().getAttribute("position")), ((TT_TreeItem)layouts[i].getChildren()[j]).getElement().getAttribute("signed").equalsIgnoreCase("Y") ? ((TT_TreeItem)layouts[i].getChildren()[j]).getElement().getAttribute("formatChar")+"S" : ((TT_TreeItem)layouts[i].getChildren()[j]).getElement().getAttribute("formatChar"), Integer.parseInt(((TT_TreeItem)layouts[i].getChildren()[j]).getElement().getAttribute("integerLength")), Integer.parseInt(((TT_TreeItem)layouts[i].getChildren()[j]).getElement().getAttribute("fractionLength")), lengthValue, 0, 0, "");
						}
					}	
				}
			
		}
		// The dataset name is always copied, but the member name only in update mode, so a new
		// definition starts with no member name.
		if(dataset!=null)
			crl.setDatasetName(dataset.getName());
		if(member!=null && !createNew)
			crl.setMemberName(member.getName());
			
	}

	/**
	 * Create the contents of the wizard.
	 */
	@Override
	public void addPages() {
		if (createNew) {
			page= new CRLUpdate1Page(title, crl, createNew, server);
			addPage(page);
		}
		else{
			// Only the server page exists at first, so Next and Back are forced to show; the
			// update page only appears after Next.
			setForcePreviousAndNextButtons(true);
			serverPage=new CRLServerPage("Select Server", dataset , member, object);	
			addPage(serverPage);
			
			}
		
	}
	@Override
	public boolean canFinish() {
		
		// the server selection page cannot finish the wizard
		if(!(getContainer().getCurrentPage().getName().equalsIgnoreCase("Select Server")))
			return (((CRLUpdate1Page) getContainer().getCurrentPage()).isPageComplete());
		else
			return false;
	}
	@Override
	public boolean performFinish() {
		// page is null in update mode, so finishing goes to the update page that CRLServerPage
		// added.
		if(page == null)
			return ((CRLUpdate1Page) serverPage.getUpdatePage()).doFinish();
		else
			return page.doFinish();
	}


}
