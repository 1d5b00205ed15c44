/*
 * Wizard page that passes both sets of constructor arguments unchanged to GenericUpdatePage. It
 * adds a hook that reaches the wizard dialog through the parent shell's data and hands the
 * inherited fieldName to the dialog's current page.
 */
package com.ca.filemaster.layout.wizards;

import com.ca.filemaster.common.CRLClass;
import com.ca.filemaster.common.FileMasterServer;
import com.ca.filemaster.common.GenericUpdatePage;
import com.ca.filemaster.customlayout.wizards.CRLUpdate2Page;
import com.ca.testingtools.ui.wizards.TestingToolsWizardDialog;

public class UpdateLayoutPage extends GenericUpdatePage {
	static final String cacopyright = "Copyright (c) 2016 Example Corp";

	public UpdateLayoutPage(String pageName, FileMasterServer server,
			String datasetComboPage1, String memberComboPage1, String layout,
			boolean occursField) {
		super(pageName, server, datasetComboPage1, memberComboPage1, layout,
				occursField);
	}

	public UpdateLayoutPage(String pageName, FileMasterServer server,
			String datasetComboPage1, String memberComboPage1, String layout,
			boolean occursField, CRLClass.LayoutField selectedLayoutField) {
		super(pageName, server, datasetComboPage1, memberComboPage1, layout,
				occursField, selectedLayoutField);
	}

	/**
	 * Needs the parent shell's data to be a TestingToolsWizardDialog whose current page is a
	 * CRLUpdate2Page; if either cast fails, a ClassCastException is thrown. The boolean argument
	 * is not read.
	 */
	public void doGetFieldName(boolean isSelectionPage) {
		CRLUpdate2Page cRLUpdate2Page = (CRLUpdate2Page) ((TestingToolsWizardDialog) (getShell()
				.getParent()).getData()).getCurrentPage();
		cRLUpdate2Page.getSelectedfields(fieldName);
	}

	/**
	 * Only delegates; ViewLayoutServerPage calls it before process runs.
	 */
	@Override
	public void setServer(FileMasterServer server) {
		super.setServer(server);
	}
}
