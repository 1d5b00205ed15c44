/*
 * Builds a one-page "Locate" wizard: the constructor stores the server, dataset, id and two mode
 * strings, addPages hands them to a LocateCommandWizardPage, and pressing Finish is delegated to
 * that page's doFinish.
 */
package com.ca.filemaster.editor.pricommands.wizards;

import com.ca.filemaster.common.FileMasterDataset;
import com.ca.filemaster.common.FileMasterServer;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

public class LocateCommandWizard extends Wizard implements INewWizard {
static String cacopyright = "Copyright (c) 2016 Example Software" ;

	private LocateCommandWizardPage page;
	private FileMasterServer server;
	private String uuid;
	private String displayMode;
	private String hexMode;
	private FileMasterDataset dataset;
	
	public LocateCommandWizard(FileMasterServer server, FileMasterDataset dataset, String uuid, String displayMode, String hexMode) 	{
		// With only one page added, not forcing the buttons means no Back/Next navigation is
		// shown.
		setForcePreviousAndNextButtons(false);
		setNeedsProgressMonitor(false);
		setWindowTitle("Locate");
		this.server = server;
		this.dataset = dataset;
		this.uuid = uuid;
		this.displayMode = displayMode;
		this.hexMode = hexMode;
	}
	/* (non-Javadoc)
	 * @see org.eclipse.jface.wizard.Wizard#addPages()
	 */
	public void addPages() {
		// The page is only assigned here, so performFinish depends on addPages having run first.
		page = new LocateCommandWizardPage("Locate", server, dataset, uuid, displayMode, hexMode);
		addPage(page);
	}
	/**
	 * This method is called when 'Finish' button is pressed in the wizard. 
	 */
	public boolean performFinish() {
		// The page's result decides closing; if doFinish returns false, JFace keeps the wizard
		// open.
		return page.doFinish();
	}
	/**
	 * Nothing is initialized from the workbench selection.
	 * @see IWorkbenchWizard#init(IWorkbench, IStructuredSelection)
	 */
	public void init(IWorkbench workbench, IStructuredSelection selection) {
	}
	@Override
	public Image getDefaultPageImage() {
		return super.getDefaultPageImage();
	}
}
