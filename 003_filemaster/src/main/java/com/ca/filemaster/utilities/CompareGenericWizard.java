/*
 * Runs a compare utility as a multi-page wizard opened from the workbench tree. init takes the
 * server from the selected item and, when the selection sits below a server, a data set as well;
 * addPages then builds every page once around them. The first page looks up the typed data set on
 * the host and hands control to the "Old Data Set" page, choosing between the program flow and the
 * data set flow. That first page also decides when Finish is enabled. performFinish records both
 * chosen data sets in the directory list and then lets the first page run the compare through the
 * "New Data Set" page.
 */
package com.ca.filemaster.utilities;

import com.ca.filemaster.common.FMServerTreeModel;
import com.ca.filemaster.common.FileMasterDataset;
import com.ca.filemaster.common.FileMasterServer;
import com.ca.filemaster.utility.compare.CompareProgramPage3;
import com.ca.filemaster.utility.compare.CompareWizardPage1;
import com.ca.filemaster.utility.compare.CompareWizardPage2;
import com.ca.filemaster.utility.compare.CompareWizardPage3;
import com.ca.filemaster.utility.compare.CompareWizardPage4;
import com.ca.filemaster.utility.compare.CompareWizardPage5;
import com.ca.filemaster.utility.compare.ProgramCompareSummaryPage;
import com.ca.testingtools.core.TT_TreeItem;

import java.util.HashMap;

import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

/**
 * This is the COMPARE wizard including all the pages involved in flow.
 *
 *
 */
public class CompareGenericWizard extends Wizard implements INewWizard {
	private FileMasterServer server;
	private CompareGenericWizardPage1 page1pgm;
	private CompareWizardPage1 page1;
	private CompareWizardPage2 page2;
	private CompareWizardPage4 page4;
	private CompareWizardPage5 page5;
	private CompareProgramPage3 page3Pgm;
	private ProgramCompareSummaryPage summaryPage;

	private FileMasterDataset dataSet;

	/**
	 * COMPARE wizard starting point.
	 */
	public CompareGenericWizard() {
		this.setWindowTitle("New Data Set");
	}

	/**
	 * Initializes the wizard from the selection in the workbench.
	 *
	 * @param workbench1
	 * @param selection1
	 */
	public void init(final IWorkbench workbench1, final IStructuredSelection selection1) {
		this.setWindowTitle("Compare Utility");
		// An empty selection leaves dataSet null and takes the first active server; with none, the
		// pages are built with nulls.
		if (selection1.getFirstElement() != null) {
			// The item's depth in the tree decides the roles: with no parent it is a server; with
			// a grandparent its parent is the data set and the grandparent is the server;
			// otherwise the item is a data set directly under its server.
			final TT_TreeItem item = (TT_TreeItem) selection1.getFirstElement();

			/**
			 * Get Server object
			 */
			if (item.getParent() == null) {
				this.server = (FileMasterServer) item.getValue();
			} else if (item.getParent().getParent() != null) {
				this.server = (FileMasterServer) item.getParent().getParent().getValue();
				this.dataSet = (FileMasterDataset) item.getParent().getValue();
			} else {
				this.server = (FileMasterServer) item.getParent().getValue();
				this.dataSet = (FileMasterDataset) item.getValue();
			}
		} else {
			// nothing selected: use the first active server
			this.server = FMServerTreeModel.getInstance().getFirstActiveServer();
		}
	}

	/**
	 * Add pages.
	 */
	@Override
	public void addPages() {
		// The page-count guard stops a second call from adding the whole set again, which would
		// repeat the page names that the first page looks up with getPage.
		if (this.getPageCount() == 0) {
			this.setForcePreviousAndNextButtons(true);
			TrayDialog.setDialogHelpAvailable(true);

			this.page1pgm = new CompareGenericWizardPage1(this.server);
			this.addPage(this.page1pgm);

			// Both data set pages start from the data set taken in init, which may be null; the
			// first page later overwrites the old page's combo with the name it looked up.
			page1 = new CompareWizardPage1("Old Data Set",this.server, this.dataSet,null,"");
			HashMap<String, String> cm_map = new HashMap<String, String>();
			this.addPage(page1);
			page2 = new CompareWizardPage2("New Data Set",this.server, this.dataSet, cm_map,false);
			this.addPage(page2);
			
			this.addPage(new CompareWizardPage3("Options", this.server, "", ""));
			this.page4 = new CompareWizardPage4();
			this.addPage(this.page4);
			this.page5 = new CompareWizardPage5();
			this.addPage(this.page5);
			
			// The pages for both the program flow and the data set flow are added up front, so
			// name look-ups such as "Compare Program Options" in the first page's canFinish find
			// them.
			page3Pgm = new CompareProgramPage3("Compare Program Options");
			summaryPage = new ProgramCompareSummaryPage();
			addPage(page3Pgm);
			addPage(summaryPage);
		}
	}

	/**
	 * Adds another program options page and summary after the fixed set, and builds the summary's
	 * control on the wizard shell straight away.
	 */
	public void addComparePgmPages() {
		page3Pgm = new CompareProgramPage3("Options");
		summaryPage = new ProgramCompareSummaryPage();
		this.addPage(page3Pgm);
		this.addPage(summaryPage);
		this.summaryPage.createControl(this.getShell());
	}
	
	/**
	 * Adds an options page for the given data set and member, followed by pages 4 and 5, and
	 * builds page 5's control on the shell straight away.
	 */
	public void addComparePages(final String aserver, final String adataset, final String amember) {
		this.addPage(new CompareWizardPage3("Options", this.server, adataset, amember));
		this.page4 = new CompareWizardPage4();
		this.addPage(this.page4);
		this.page5 = new CompareWizardPage5();
		this.addPage(this.page5);
		this.page5.createControl(getShell());
	}

	
	/**
	 * Finish is decided entirely by the first page, which checks the completeness of the later
	 * pages itself.
	 */
	@Override
	public boolean canFinish() {
		return this.page1pgm.canFinish();
	}

	/**
	 * Both data sets go into the directory list before the compare runs, so they are added
	 * whatever the compare's result.
	 */
	@Override
	public boolean performFinish() {
		/*
		 * Add the old and new data sets to the directory list
		 */
		this.page1.insertIntoDirecotryList();
		this.page2.insertIntoDirecotryList();
		return this.page1pgm.doFinish();
	}

}
