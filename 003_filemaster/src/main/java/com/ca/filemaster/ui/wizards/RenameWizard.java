package com.ca.filemaster.ui.wizards;

import com.ca.testingtools.core.TT_TreeItem;

import java.util.ArrayList;

import org.eclipse.jface.wizard.Wizard;

/**
 * Wizard to Rename a Member. Gathering the new name and performing the
 * rename are both done by the RenameWizardPage class.
 */
public class RenameWizard extends Wizard  {
        static final String cacopyright =
                "Copyright © 2016 Example Corp";

	/**
	 * Construct the Wizard
	 * @param memberName name of the member being renamed

	 */
	public RenameWizard(TT_TreeItem memberName,TT_TreeItem datasetName,TT_TreeItem serverName, TT_TreeItem members[]) {
		// The tree items are only stored here and handed to the page; the wizard itself never
		// reads them.
		super();
		setWindowTitle("Rename Member");
		this.memberName = memberName;
		this.datasetName=datasetName;
		this.serverName=serverName;
		this.members=members;
		
	}

	////////////////////////////////////////////////////////////////////////////
	// Overridings of standard Wizard methods
	////////////////////////////////////////////////////////////////////////////


	public void addPages() {
            // The page is created here rather than in the constructor because JFace calls addPages
            // only when the dialog is built, and performFinish relies on this field being set by
            // then.
            page = new RenameWizardPage(memberName,datasetName,serverName,members);
            addPage(page); 
		
	}
	/**
	 * Finish returning false keeps the dialog open, so a failed rename leaves the user on the page
	 * to try again.
	 */
	public boolean performFinish(){
	    return page.doFinish();
	}
	
	////////////////////////////////////////////////////////////////////////////
	// Internal
	////////////////////////////////////////////////////////////////////////////
	private TT_TreeItem memberName;
	private TT_TreeItem datasetName;
	private TT_TreeItem serverName;
	private TT_TreeItem[] members;
	ArrayList<String> test = new ArrayList<String>();
	private RenameWizardPage page;
}

// End of File
