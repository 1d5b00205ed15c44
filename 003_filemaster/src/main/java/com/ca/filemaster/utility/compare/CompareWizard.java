/*
 * Drives the compare wizard opened from the data set tree. addPages reads the selected tree node
 * to find the server, data set and member. It then uses the data set's organization and record
 * format to choose between the program-compare page sequence and the data-compare one. Both
 * sequences start with the old and new data set pages: the program path adds CompareProgramPage3
 * and its summary page, while the other adds an options page and two further pages. Finishing is
 * handed to the new-data-set page, and canFinish checks completion across the pages of whichever
 * sequence was built.
 */
package com.ca.filemaster.utility.compare;

import com.ca.filemaster.common.CommonMFCalls;
import com.ca.filemaster.common.FMPVSAMDataset;
import com.ca.filemaster.common.FMServerTreeModel;
import com.ca.filemaster.common.FileMasterDataset;
import com.ca.filemaster.common.FileMasterMember;
import com.ca.filemaster.common.FileMasterServer;
import com.ca.testingtools.core.TT_TreeItem;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

public class CompareWizard extends Wizard implements INewWizard {

    static final String cacopyright = "Copyright \u00A9 2016 Acme";
	private IStructuredSelection selection;
	private CompareWizardPage1 page1;
	private CompareWizardPage2 page2;
	private CompareWizardPage4 page4;
	private CompareWizardPage5 page5;
	private CompareProgramPage3 page3Pgm;
	private ProgramCompareSummaryPage summaryPage;
	private TT_TreeItem[] treeItems;
	private Map<String , String> map;
	private String dataSetType;
	private boolean isPgm;
	private FileMasterServer server;
	private FileMasterDataset dataSet;
	private FileMasterMember member;

	public CompareWizard() {
		setWindowTitle("New Wizard");
	}

	/**
	 * The workbench calls init before the dialog calls addPages, so isPgm starts false here and
	 * addPages may switch it on.
	 */
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		setWindowTitle("Compare Data Set Utility");
		this.selection = selection;
		TrayDialog.setDialogHelpAvailable(true);
		isPgm = false;
	}
	
	public void addPages() {
		// The array has room for two tree items, the old and new sides, and the first one decides
		// the data set type.
		treeItems = new TT_TreeItem[2];
		if(selection!=null && !selection.isEmpty()){
			Iterator<?> it =selection.iterator();
			int i=0;

			while( it.hasNext()){
				treeItems[i] = (TT_TreeItem)it.next();
				i++;
			}
		}
		dataSetType=FMTreeItemHelper.checkDataSetType(treeItems[0]);

		TrayDialog.setDialogHelpAvailable(true);

		String layoutDS = "";
		String layoutMem = "";
		if (selection.getFirstElement() != null) {
			TT_TreeItem treeItem = (TT_TreeItem) selection.getFirstElement();
			// The node's depth in the tree tells its kind: no parent means a server, no
			// grandparent a data set, and no great-grandparent a member.
			if (treeItem.getParent() == null) {
				server = (FileMasterServer) treeItem.getValue();
			} else if (treeItem.getParent().getParent() == null) {
				dataSet = (FileMasterDataset) treeItem.getValue();
				server = (FileMasterServer) treeItem.getParent().getValue();
				layoutDS = treeItem.getElement().getAttribute("layoutDS");
				layoutMem = treeItem.getElement().getAttribute("layoutMem");
				dataSet = CommonMFCalls.getFQDSN(dataSet.getName(),"", server);
				// A PDS or PDSE with record format U is treated as a program library, which
				// switches the wizard to the program-compare pages.
				if((dataSet.getDsOrg().equalsIgnoreCase("PDS") || dataSet.getDsOrg().equalsIgnoreCase("PDSE")) && dataSet.getRecfm().equalsIgnoreCase("U")){
					setWindowTitle("Compare Program Utility");
					isPgm = true;
				}
				if(dataSet.getDsOrg().equalsIgnoreCase("VSAM")){
					// For VSAM the data set name is replaced by its cluster name, which needs the
					// cast to FMPVSAMDataset.
					dataSet.setName(((FMPVSAMDataset)dataSet).getCluster());
				}
			} else if (treeItem.getParent().getParent().getParent() == null) {
				server = (FileMasterServer) treeItem.getParent().getParent()
						.getValue();
				dataSet = (FileMasterDataset) treeItem.getParent().getValue();
				member = (FileMasterMember) treeItem.getValue();
				layoutDS = treeItem.getElement().getAttribute("layoutDS");
				layoutMem = treeItem.getElement().getAttribute("layoutMem");
				dataSet = CommonMFCalls.getFQDSN(dataSet.getName(),"", server);
				if((dataSet.getDsOrg().equalsIgnoreCase("PDS") || dataSet.getDsOrg().equalsIgnoreCase("PDSE")) && dataSet.getRecfm().equalsIgnoreCase("U")){
					setWindowTitle("Compare Program Utility");
					isPgm = true;
				}
			}
		} else {
			// nothing selected: use the first active server
			server = FMServerTreeModel.getInstance().getFirstActiveServer();
		}


		page1 = new CompareWizardPage1("Old Data Set", server, dataSet, member, dataSetType);
		map = new HashMap<String , String>();
		addPage(page1);
		page2 = new CompareWizardPage2("New Data Set", server, dataSet, map, isPgm);
		addPage(page2);
		// Page order matters here, because CompareProgramPage3's getNextPage casts the next page
		// to ProgramCompareSummaryPage, so the summary page must come directly after it.
		if(isPgm){		
			page3Pgm = new CompareProgramPage3("Compare Program Options");
			summaryPage = new ProgramCompareSummaryPage();
			addPage(page3Pgm);
			addPage(summaryPage);
		}else{
			addPage(new CompareWizardPage3("Options", server, layoutDS, layoutMem));
			page4 = new CompareWizardPage4 ();
			addPage(page4);
			page5 = new CompareWizardPage5 ();
			addPage(page5);
		}	
	}


	public boolean performFinish() {
		// Returns whatever the new-data-set page's finish step returns, so a false result keeps
		// the dialog open.
		return page2.doFinish();
	}

	public boolean canFinish()
	{
		// Finish stays disabled on the first page. After that, page2, the page following page2 and
		// the last options page (page3Pgm or page4) must all report complete.
		if(getContainer().getCurrentPage() instanceof CompareWizardPage1){
			return false;
		}else {
			if(isPgm){
				if(page2.isPageComplete() && page2.getNextPage().isPageComplete() && this.page3Pgm.isPageComplete()){
					return true;
				}
			}else{
				if (page2.isPageComplete() && page2.getNextPage().isPageComplete() && this.page4.isPageComplete())
					return true;
			}
		}
		return false;
	}
}
