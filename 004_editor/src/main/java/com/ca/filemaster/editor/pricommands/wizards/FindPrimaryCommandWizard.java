package com.ca.filemaster.editor.pricommands.wizards;

import com.ca.filemaster.common.FMPCursor;
import com.ca.filemaster.common.FileMasterServer;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

/**
 * Find/Change wizard; it adds a single FindChangePrimaryCommandWizardPage, and finishing is not handled here.
 */
public class FindPrimaryCommandWizard extends Wizard implements INewWizard {
	static String cacopyright = "Copyright (c) 2016 Example Software" ;
	private FindChangePrimaryCommandWizardPage page;
	FMPCursor cursorRange;
	private FileMasterServer server;
	private String uuid;
	private String displayMode;
	private String hexMode;
	
	// Keep track of how many Find/Change wizards are open
	private static int findPrimaryCommandWizardCount = 0;

	public static int getFindPrimaryCommandWizardCount() {
		return findPrimaryCommandWizardCount;
	}
	
	public FindPrimaryCommandWizard(FileMasterServer server, String uuid, String displayMode, String hexMode, FMPCursor cursorRange) {
		setForcePreviousAndNextButtons(false);
		setNeedsProgressMonitor(false);
		setWindowTitle("Find/Change");
		this.cursorRange = cursorRange;
		this.server = server;
		this.uuid = uuid;
		this.displayMode = displayMode;
		this.hexMode = hexMode;
		// Paired with the decrement in dispose(), so the count stays right only if every
		// constructed wizard is disposed.
		findPrimaryCommandWizardCount++;
	}
	
	@Override
	public void dispose() {
		// Undoes the constructor's increment; getFindPrimaryCommandWizardCount() reads the net
		// count of open wizards.
		findPrimaryCommandWizardCount--;
		super.dispose();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.wizard.Wizard#addPages()
	 */
	public void addPages() {
		page = new FindChangePrimaryCommandWizardPage("Find/Change", server, uuid, displayMode, hexMode, cursorRange);
		addPage(page);
	}

	/**
	 * This method is called when 'Finish' button is pressed in
	 * the wizard. Finishing is not handled here, so it always returns false.
	 */
	public boolean performFinish()  {
		return false;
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
