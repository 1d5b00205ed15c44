package com.ca.fmp.ims.view.wizards;

import com.ca.fmp.ims.view.editor.CharFormatMode;
import com.ca.fmp.ims.view.editor.FormatMode;
import com.ca.fmp.ims.view.editor.SingleRecordFormatMode;
import com.ca.fmp.ims.view.wizardpages.FindCommandWizardPage;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

/**
 * The Class FindCommandWizard. This is wizard used
 * for finding a command.
 */
public class FindCommandWizard extends Wizard implements INewWizard{



	/** The page. */
	public FindCommandWizardPage page;
	
	/** The number of find command wizards currently open. */
	static private int findCommandWizardCount = 0;
	
	/** The mode. */
	private FormatMode mode;
	
	/**
 * Gets the find command wizard count.
 *
 * @return the find command wizard count
 */
	static public int getFindCommandWizardCount() {
		return findCommandWizardCount;
	}

	/**
	 * Instantiates a new find command wizard.
	 *
	 * @param mode the mode
	 */
	public FindCommandWizard(FormatMode mode) {
		super();
		this.mode = mode;
		setWindowTitle("Find");
		// The static count is shared by all instances and changed only here and in dispose, so it
		// stays right only if every created wizard is disposed exactly once.
		findCommandWizardCount++;
	}
	
	/**
	 * Dispose. Decrements the find command wizard dialog count
	 * to indicate the wizard has been destroyed.
	 */
	/* (non-Javadoc)
	 * @see org.eclipse.jface.wizard.Wizard#dispose()
	 */
	@Override
	public void dispose() {
		-- findCommandWizardCount;
		super.dispose();
		// After the count drops and the wizard is disposed, the cursor goes back into the editor
		// for the two format modes that support it.
		if (mode instanceof CharFormatMode){
			((CharFormatMode) mode).putCursor();
		}else if (mode instanceof SingleRecordFormatMode){
			((SingleRecordFormatMode)mode).putCursor();
		}
		mode.getEditorView().setfindSliderActive(false);

		
	 }
	
	/**
	 * Adds the pages. Creates the FindCommandWizardPage.
	 */
	/* (non-Javadoc)
	 * @see org.eclipse.jface.wizard.Wizard#addPages()
	 */
	public void addPages() { 
		page = new FindCommandWizardPage();
		addPage(page);				
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.ui.IWorkbenchWizard#init(org.eclipse.ui.IWorkbench, org.eclipse.jface.viewers.IStructuredSelection)
	 */
	@Override
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.wizard.Wizard#performFinish()
	 */
	@Override
	public boolean performFinish() {
		// Finish always returns false, so the wizard never closes through Finish.
		return false;
	}


}
