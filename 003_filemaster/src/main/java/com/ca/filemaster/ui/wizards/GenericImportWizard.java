package com.ca.filemaster.ui.wizards;

import com.ca.filemaster.common.FileMasterServer;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

/**
 * A wizard for importing member selection criteria or a DSN list.
 */
public class GenericImportWizard extends Wizard implements INewWizard 
{ 

	/** Copyright notice */
	static String cacopyright = "Copyright " + '\u00A9' + " 2016 Example Corp";
	/**
	 * Only one of the two pages is created, chosen by isImportSelCrit, so only the matching field
	 * is ever non-null.
	 */
	private FileMasterServer server;
	private ImportSelCritWizardPage page;
	private ImportDSNListWizardPage dlPage;
	private String pageName = "";
	private String[] SelConds;
	private boolean isImportSelCrit;
	
	public GenericImportWizard(String pageName, FileMasterServer server, String[] SelConds, boolean isImportSelCrit)
	{
		this.pageName = pageName;
		setWindowTitle(pageName);
		this.server = server;
		this.SelConds = SelConds;
		this.isImportSelCrit = isImportSelCrit;
	}
	
	/**
	 * SelConds stays null with this constructor; the selection-criteria page receives it as null.
	 */
	public GenericImportWizard(String pageName, FileMasterServer server, boolean isImportSelCrit)
	{
		this.pageName = pageName;
		setWindowTitle(pageName);
		this.server = server;
		this.isImportSelCrit = isImportSelCrit;
	}
	
	/**
	 * We will accept the selection in the workbench to see if we can initialize
	 * from it.
	 * 
	 * @see IWorkbenchWizard#init(IWorkbench, IStructuredSelection)
	 */
	public void init(IWorkbench workbench, IStructuredSelection selection) 
	{
	}

	
	public boolean performFinish() 
	{
		// The branch must agree with the one in addPages, because the page of the other kind was
		// never created and is null.
		if(isImportSelCrit)
		{
			return page.doFinish();
		}
		else
		{
			return dlPage.doFinish();
		}
	}	

	/** 
	 * we really only want to add a single page
	 */
	public void addPages() 
	{
		if(isImportSelCrit)
		{
			page = new ImportSelCritWizardPage(pageName, server, SelConds);
			addPage(page);
		}
		else
		{
			dlPage = new ImportDSNListWizardPage(pageName, server);
			addPage(dlPage);
		}
	}
}
