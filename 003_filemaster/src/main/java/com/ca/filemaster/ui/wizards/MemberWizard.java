/*
 * Builds a one-page member selection wizard backed by MemberWizardPage. Its context (server, data
 * set, member, single or multiple mode, optional member list) comes from a constructor or, in
 * init, from the first selected element looked up in the shared server tree model. addPages passes
 * that state to the page, and performFinish defers to the page's doFinish, so whatever init sets
 * must be in place before addPages builds the page.
 */
package com.ca.filemaster.ui.wizards;

import com.ca.filemaster.common.FMServerTreeModel;
import com.ca.filemaster.common.FileMasterDataset;
import com.ca.filemaster.common.FileMasterMember;
import com.ca.filemaster.common.FileMasterServer;
import com.ca.testingtools.core.Profile;
import com.ca.testingtools.core.TT_TreeItem;
import org.eclipse.jface.wizard.WizardDialog;

import java.util.ArrayList;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

/**
 * 
 * This class defines the logic for the MemberWizard dialog. This wizard contains one page.
 * <ul>
 * <li><i>MemberWizardPage</i>
 * </ul>
 */

public class MemberWizard extends Wizard implements INewWizard {
	static final String cacopyright = "Copyright © 2016 CA";

	private MemberWizardPage page;
	private FileMasterMember member;
	private FileMasterDataset dataSet;
	private boolean isSingleMember; // Type of member wizard
	private ArrayList<String> memberList; // the passed in list of members
	private FileMasterServer server;
	private String dataSetName;
	private String serverName;
	/**
	 * Singleton tree model shared by every MemberWizard instance; init uses it to map the
	 * selection to a tree item and to list the servers.
	 */
	private static final FMServerTreeModel model = FMServerTreeModel.getInstance();

	public MemberWizard(FileMasterMember member, FileMasterDataset dataSet, FileMasterServer server, boolean isSingleMember) {
		setWindowTitle("Select Member");
		this.member = member;
		this.dataSet = dataSet;
		this.server = server;
		this.isSingleMember = isSingleMember;
	}

	public MemberWizard(FileMasterMember member, FileMasterDataset dataSet, FileMasterServer server, boolean isSingleMember, ArrayList<String> memberList) {
		this(member, dataSet, server, isSingleMember);
		this.memberList = memberList;
	}

	/**
	 * When this constructor is used, lets wizard determine which server is active.
	 * 
	 */
	public MemberWizard(String dataSetName, String serverName, boolean isSingleMember) {
		// Member, data set and server stay null here; init fills in the server, and the data set
		// when the selection offers one.
		setWindowTitle("Select Member");
		this.dataSetName = dataSetName;
		this.serverName = serverName;
		this.isSingleMember = isSingleMember;
	}

	@Override
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		Object object = selection.getFirstElement();
		TT_TreeItem treeItem = model.findObject(object);

		if (treeItem != null) {
			// Use the enclosing profile item, if there is one
			TT_TreeItem p = treeItem.getParent(Profile.class);
			if (p != null) {
				treeItem = p;
			}
		}

		// Checks run in the order dataset, server, member, so an item that adapts to both a data
		// set and a member takes the first branch and member keeps its prior value.
		if (treeItem != null) {
			/* Try and find the attached dataset */
			FileMasterDataset value = treeItem.getAdapter(FileMasterDataset.class);
			if (value != null) {
				this.dataSet = value;
				this.server = (FileMasterServer) treeItem.getServer();
			} else if (treeItem.getAdapter(FileMasterServer.class) != null) {
				// A server node holds the server itself as its value, while the other branches ask
				// the item for its server.
				this.server = (FileMasterServer) treeItem.getValue(); // get the server's node data
			} else if (treeItem.getAdapter(FileMasterMember.class) != null) {
				this.server = (FileMasterServer) treeItem.getServer();
				this.dataSet = treeItem.getAdapter(FileMasterDataset.class);
				this.member = treeItem.getAdapter(FileMasterMember.class);
			}
		}

		// Runs only when no tree item was found; the loop keeps the first server whose status test
		// passes, and if none passes, server keeps whatever the constructor set.
		if (treeItem == null) {
			// Nothing selected, so use the first active server
			TT_TreeItem [] AllServerItem = model.getServers(); 

			for (TT_TreeItem item : AllServerItem) {
				String serverStatus = item.getServer().getStatusText();
				if (serverStatus == "Active") {
					this.server = (FileMasterServer) item.getServer();
					break;
					}
			
			}
		}

	}

	@Override
	public void addPages() {		
		// Defaults to wizardPage; when this wizard opens from a WizardDialog that is currently
		// showing MemberWizardOptionsPage, the page is named MemberWizardOptions instead.
		String pageName = "wizardPage";
		/* Figure out what previous page was */
		if ((getShell().getParent().getData() instanceof WizardDialog)) {
			WizardDialog theDialog = (WizardDialog) getShell().getParent().getData();
			if (theDialog.getCurrentPage() instanceof MemberWizardOptionsPage) {
				pageName = "MemberWizardOptions";
			}
		}

		// The list-taking page constructor is used only when a member list came through the
		// five-argument constructor.
		if (memberList != null) {
			page = new MemberWizardPage(pageName, member, dataSet, server, isSingleMember, memberList);
		} else {
		page = new MemberWizardPage(pageName, member, dataSet, server, isSingleMember);
		}
		addPage(page);
	}

	@Override
	public boolean performFinish() {

		return page.doFinish();
	}
}
