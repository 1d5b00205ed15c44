/*
 * Wraps MemberWizardOptionsPage in a one-page wizard. The constructor stores server, data set and
 * member, and addPages passes them to the page. performFinish returns the page's doFinish result,
 * which fetches the member list and hands it to the page of the dialog underneath.
 */
package com.ca.filemaster.ui.wizards;

import com.ca.filemaster.common.FileMasterDataset;
import com.ca.filemaster.common.FileMasterMember;
import com.ca.filemaster.common.FileMasterServer;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

/**
 * 
 * This class defines the logic for the MemberWizardOptions dialog. This wizard contains one page.
 * <ul>
 * <li><i>MemberWizardOptionsPage</i>
 * </ul>
 */

public class MemberWizardOptions extends Wizard implements INewWizard {
	static final String cacopyright = "Copyright © 2016 CA";

	private MemberWizardOptionsPage page;
	private FileMasterMember member;
	private FileMasterDataset dataSet;
	private FileMasterServer server;

	public MemberWizardOptions(FileMasterServer server, FileMasterDataset dataSet, FileMasterMember member) {
		setWindowTitle("Select Member Options");
		this.server = server;
		this.dataSet = dataSet;
		this.member = member;
	}

	@Override
	public void init(IWorkbench workbench, IStructuredSelection selection) {

	}

	@Override
	public void addPages() {
		// The page constructor calls server.getName(), so server must be non-null by the time
		// pages are added.
		page = new MemberWizardOptionsPage(server, dataSet, member);
		addPage(page);
	}

	@Override
	public boolean performFinish() {
		return page.doFinish();
	}
}
