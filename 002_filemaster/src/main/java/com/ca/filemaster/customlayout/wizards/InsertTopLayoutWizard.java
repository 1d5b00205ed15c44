/*
 * A wizard that opens AddLayoutPage with no server, data set or member and with a trailing true
 * argument, then finishes through the AddLayoutPage2 that follows it. Finish is offered only while
 * the current page is named Select top level, and there that page's own canFinish decides.
 * performFinish calls doFinish on the page after page1 and reports success whatever that call
 * returns.
 */
package com.ca.filemaster.customlayout.wizards;

import com.ca.filemaster.common.FileMasterServer;
import com.ca.filemaster.layout.wizards.AddLayoutPage;
import com.ca.filemaster.layout.wizards.AddLayoutPage2;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

/**
 * Wizard to select the layout which is to be added 
 * 
 */
public class InsertTopLayoutWizard extends Wizard implements INewWizard{
	static final String cacopyright = "Copyright (c) 2016 CA"; //$NON-NLS-1$
	
	// ***** class member variables *****
	private AddLayoutPage page1;
	
	private FileMasterServer server;
	
	private boolean isDirectoryListCaller = false;
	

	public void init(IWorkbench workbench, IStructuredSelection selection) {
		setWindowTitle("Insert Layout"); //$NON-NLS-1$
		// init ignores the selection, so the page always starts with no server.
		server = null;
	}

	
	public void addPages()
	{
		setForcePreviousAndNextButtons(true);
		
		String ds = "";
		String member = "";

		page1 = new AddLayoutPage("Insert Layout",server, ds,member, this.isDirectoryListCaller,true); //$NON-NLS-1$
		setWindowTitle("Insert Layout"); //$NON-NLS-1$
		addPage(page1);
	}
	
	public boolean canFinish()
	{
		if (getContainer().getCurrentPage().getName().equalsIgnoreCase("Select top level")) //$NON-NLS-1$
			return (((AddLayoutPage2) getContainer().getCurrentPage()).canFinish());
		return false;
	}

	public boolean performFinish() {
		((AddLayoutPage2) page1.getNextPage()).doFinish();
		return true;
	}
}
