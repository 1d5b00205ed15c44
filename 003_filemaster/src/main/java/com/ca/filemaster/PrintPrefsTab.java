/*
 * Reuses the third print utility wizard page as the content of a tab. It builds a composite in the
 * given tab folder with the system widget background and a one-column grid, then lets the
 * superclass fill it in.
 */
package com.ca.filemaster;

import com.ca.filemaster.utility.print.PrintUtilityWizardPageThree;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.ui.PlatformUI;

public class PrintPrefsTab extends PrintUtilityWizardPageThree{

	protected PrintPrefsTab(String titlePageThree, String serverName) {
		super(titlePageThree, serverName);
	}

	public Composite printPrefsTab(TabFolder tabFolder){		
		Composite tabFolderComposite = new Composite(tabFolder, SWT.NONE);
		tabFolderComposite.setBackground(PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow().getShell().getDisplay().
				getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));

		tabFolderComposite.setLayout(new GridLayout(1, false));
		super.createControl(tabFolderComposite);

		return tabFolderComposite;
	}

	/**
	 * Runs the inherited completeness check for its side effects and discards its boolean; the
	 * result is the inherited error field after that check.
	 */
	public String isPageCompleteNew(){
		super.isPageComplete();
		return error;	
	}
}
