package com.ca.fmp.ims.view.wizardpages;

import com.ca.fmp.ims.common.FileMasterServer;
import com.ca.testingtools.ui.wizards.TestingToolsWizardDialog;

/**
 * The Class SelUpdateLayoutPage.
 */
public class SelUpdateLayoutPage extends GenericUpdatePage {
	
	
	/** The cacopyright. */
	static final String cacopyright =  "Copyright © 2016 Example Software";

	/**
	 * Instantiates a new sel update layout page.
	 *
	 * @param pageName the page name
	 * @param datasetComboPage the dataset combo page
	 * @param memberComboPage the member combo page
	 * @param layout the layout
	 * @param server the server
	 */
	public SelUpdateLayoutPage(String pageName, String datasetComboPage, String memberComboPage, String layout, FileMasterServer server) {
		// The super constructor takes the server second, ahead of the combo page names, unlike
		// this constructor's own order.
		super(pageName,  server, datasetComboPage, memberComboPage, layout);
	}

	/**
	 * Instantiates a new sel update layout page.
	 *
	 * @param pageName the page name
	 * @param datasetComboPage the dataset combo page
	 * @param memberComboPage the member combo page
	 * @param layout the layout
	 * @param server the server
	 * @param selectedLayoutField the selected layout field
	 */
	public SelUpdateLayoutPage(String pageName, String datasetComboPage, String memberComboPage, String layout, FileMasterServer server, CRLClass.LayoutField selectedLayoutField) {
		// This form also hands the selected layout field to the generic page.
		super(pageName,  server, datasetComboPage, memberComboPage, layout,selectedLayoutField);
	}

	/* (non-Javadoc)
	 * @see com.ca.fmp.ims.view.wizardpages.GenericUpdatePage#doGetFieldName(boolean)
	 */
	@Override
	public void doGetFieldName(boolean isSelectionPage) {
			// The shell's parent must carry a TestingToolsWizardDialog as its data, and that
			// dialog's current page must be a SelWithLayoutPage, or the casts fail.
			SelWithLayoutPage selPage = (SelWithLayoutPage) ((TestingToolsWizardDialog) getShell().getParent().getData()).getCurrentPage();
			// The inherited fieldName is passed to the selection page.
			selPage.getSelectedfields(fieldName);		
	}
}
