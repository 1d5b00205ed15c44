/*
 * Wizard with a single UpdateLayoutPage, titled "Select Field Name", for one data set member's
 * layout. The three constructors pass the data set, the member and, optionally, a top layout name
 * to GenericFieldNameWizard, and keep the server, a selection-page flag and, optionally, a
 * preselected layout field for addPages. Finish is enabled as soon as the page reports itself
 * complete. performFinish asks the page for the field name, passing the flag, and then always
 * closes.
 */
package com.ca.filemaster.layout.wizards;

import com.ca.filemaster.common.CRLClass;
import com.ca.filemaster.common.FileMasterServer;
import com.ca.filemaster.common.GenericFieldNameWizard;

import org.eclipse.jface.dialogs.TrayDialog;

public class FieldNameWizard extends GenericFieldNameWizard{

	protected UpdateLayoutPage page;
	protected boolean isSelectionPage;
	private FileMasterServer server;
	private CRLClass.LayoutField selectedLayoutField;
	

	public FieldNameWizard(String datasetName, String memberName, boolean isSelectionPage, FileMasterServer server) {
		super(datasetName,memberName);
		this.isSelectionPage = isSelectionPage;
		this.server = server;
	}
	public FieldNameWizard(String datasetName, String memberName, String topLayoutName, boolean isSelectionPage, FileMasterServer server) {
		super(datasetName,memberName,topLayoutName);
		this.isSelectionPage = isSelectionPage;
		this.server = server;
	}
	public FieldNameWizard(String datasetName, String memberName, String topLayoutName, boolean isSelectionPage, FileMasterServer server, CRLClass.LayoutField selectedLayoutField) {
		super(datasetName,memberName,topLayoutName);
		this.isSelectionPage = isSelectionPage;
		this.server = server;
		this.selectedLayoutField = selectedLayoutField;
	}
	
	public void addPages() {
		setForcePreviousAndNextButtons(true);
		TrayDialog.setDialogHelpAvailable(true);
		// The forced Previous and Next setting is first switched on and then off; this later false
		// setting is the one that holds.
		this.setForcePreviousAndNextButtons(false);
		this.needsPreviousAndNextButtons();
		// The page always receives true here; isSelectionPage reaches the page only through
		// doGetFieldName in performFinish.
		page = new UpdateLayoutPage("Select Field Name", server, datasetName, memberName, topLayoutName, true, selectedLayoutField);
		setWindowTitle("Layout");
		addPage(page);
	}

	public boolean canFinish() {
		return page.isPageComplete();
	}
	
	public boolean performFinish() {
		page.doGetFieldName(isSelectionPage);
		return true;
	}



}
