/*
 * Runs the print wizard: init reads the selected tree item to work out the server, dataset, member
 * and file type, and addPages passes these to five pages that share one string map. The map
 * carries the "Action" value between the pages and performFinish, which runs the print only once
 * Action is already Finish. fileType and subTypeOfDSN are static, so init clears them before
 * deciding new values.
 */
package com.ca.filemaster.utility.print;

import com.ca.filemaster.common.CommonMFCalls;
import com.ca.filemaster.common.FMPVSAMDataset;
import com.ca.filemaster.common.FMServerTreeModel;
import com.ca.filemaster.common.FileMasterDataset;
import com.ca.filemaster.common.FileMasterMember;
import com.ca.filemaster.common.FileMasterServer;
import com.ca.testingtools.core.TT_TreeItem;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

/**
 * Main wizard
 *
 */
public class PrintUtilityWizard extends Wizard implements INewWizard {

	PrintUtilityWizardPageOne page1;
	PrintUtilityWizardPageTwo page2;
	PrintUtilityWizardPageThree page3;
	PrintUtilityWizardPageFour page4;
	PrintUtilityWizardPageFive page5;

	public String titlePageOne = "Print";
	public String titlePageTwo = "Options";
	public String titlePageThree = "Print Output Control";
	public String titlePageFour = "Job information";
	public String titlePageFive = "Summary";
	
	public IStructuredSelection selection;
	/**
	 * One map instance is handed to every page; pages write their settings and the pending Action
	 * into it.
	 */
	public Map <String, String> map;
	public FileMasterServer server;
	/**
	 * An empty dataset object is the default, so page one gets a non-null dataset when a server
	 * itself is selected.
	 */
	public FileMasterDataset dataSet = new FileMasterDataset(null);
	public FileMasterMember member;
	public String layoutDS = "";	
	public String layoutMem = "";
	static public String fileType = "";
	static public String subTypeOfDSN = "";
	
	@SuppressWarnings("unused")
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		this.selection = selection;
		fileType = "";
		subTypeOfDSN = "";

		// An empty selection takes the first active server; with none, server stays null and
		// addPages then fails on server.getName().
		if (selection.getFirstElement() != null) {
			TT_TreeItem treeItem = (TT_TreeItem) selection.getFirstElement();

			// Tree depth decides the kind: an item with no parent is a server, one with a
			// grandparent is a member under a dataset under a server, and anything else is a
			// dataset under a server.
			if (treeItem.getParent() == null) {
				// server
				server = (FileMasterServer) treeItem.getValue();
			}
			else if (treeItem.getParent().getParent() != null) {
				// Members
				server = (FileMasterServer) treeItem.getParent().getParent().getValue();
				dataSet = (FileMasterDataset) treeItem.getParent().getValue();
				member = (FileMasterMember) treeItem.getValue();

				layoutDS = treeItem.getElement().getAttribute("layoutDS");
				layoutMem = treeItem.getElement().getAttribute("layoutMem");				
				fileType = "PDS";

				// Replaces the tree's dataset with the object getFQDSN returns for its text; when
				// the return code is "0" and the dsorg is VSAM, its name becomes the cluster name.
				dataSet = CommonMFCalls.getFQDSN(dataSet.getText(), "", server);	
				if(CommonMFCalls.RETURN_CODE.equals("0") && dataSet.getDsOrg().equalsIgnoreCase("VSAM")) {
					dataSet.setName(((FMPVSAMDataset) dataSet).getCluster());
				}

			} else {
				// Datasets
				dataSet = (FileMasterDataset) treeItem.getValue();
				server = (FileMasterServer) treeItem.getParent().getValue();
				// fileType and subTypeOfDSN are static; they are reset at the start of init, so they
				// stay empty when dsorg matches none of these branches.
				if(((FileMasterDataset)treeItem.getValue()).getDsOrg().equalsIgnoreCase("VSAM"))
					fileType = "VSAM";
			// The VSAM test stands apart from this chain; a VSAM dsorg matches none of the chain's
			// names, so fileType stays VSAM.
			if(((FileMasterDataset)treeItem.getValue()).getDsOrg().equalsIgnoreCase("Sequential")){
				fileType = "Sequential";
			}
			else if(((FileMasterDataset)treeItem.getValue()).getDsOrg().equalsIgnoreCase("PS"))
				fileType = "PS";
			else if(((FileMasterDataset)treeItem.getValue()).getDsOrg().equalsIgnoreCase("PSL"))
					fileType = "PSL";
			else if(((FileMasterDataset)treeItem.getValue()).getDsOrg().equalsIgnoreCase("PDS"))
					fileType = "PDS";//file type should be PDS in that case. 
			else if(((FileMasterDataset)treeItem.getValue()).getDsOrg().equalsIgnoreCase("Direct Access"))
				fileType = "Direct Access";//file type should be Direct Access in that case. 
				// Runs for every dataset, whatever its dsorg matched above.
				subTypeOfDSN = ((FileMasterDataset)treeItem.getValue()).getDsType();//get actual PS dataset type like PS, Seq etc.
				dataSet = CommonMFCalls.getFQDSN(dataSet.getText(), "", server);	
				if(CommonMFCalls.RETURN_CODE.equals("0") && dataSet.getDsOrg().equalsIgnoreCase("VSAM")) {
					dataSet.setName(((FMPVSAMDataset) dataSet).getCluster());
				}
			}
		} else {
			// nothing selected: use the first active server
			server = FMServerTreeModel.getInstance().getFirstActiveServer();
		}
		map = new HashMap <String, String>();
	}

	public void addPages() {
		setWindowTitle("Print Utility");
		setForcePreviousAndNextButtons(true);
		TrayDialog.setDialogHelpAvailable(true);
		page1 = new PrintUtilityWizardPageOne(titlePageOne, server, dataSet, member, fileType, subTypeOfDSN, map);
		addPage(page1);
		// Pages two to four get only the server name, not the server object.
		page2 = new PrintUtilityWizardPageTwo(titlePageTwo, server.getName(), layoutDS, layoutMem, map);
		addPage(page2);
		page3 = new PrintUtilityWizardPageThree(titlePageThree, server.getName(), map);
		addPage(page3);
		page4 = new PrintUtilityWizardPageFour(titlePageFour, server.getName(), map);
		addPage(page4);
		page5 = new PrintUtilityWizardPageFive(titlePageFive, map);
		addPage(page5);
	}

	@Override
	public boolean canFinish() {
		// Page five, the summary, is not part of this check.
		if( page1.isPageComplete() && page2.isPageComplete() && 
				page3.isPageComplete() && page4.isPageComplete()) {
			return true;	
		}
		return false;
	}

	public boolean performFinish() {
		// the first press only switches the action to "Finish"; the next one runs the print
		if(map.get("Action")=="Finish") {
			// Page four's doFinish is not called; pages one, two, three and five run in that
			// order.
			page1.doFinish();
			page2.doFinish();
			page3.doFinish();
			page5.doFinish();
			return true;
		}
		map.put("Action", "Finish");
		return false;
	}
}
