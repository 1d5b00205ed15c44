package com.ca.filemaster.ui.wizards;

import com.ca.filemaster.common.CRLClass;
import com.ca.filemaster.common.FileMasterServer;
import com.ca.filemaster.common.GenericUpdatePage;
import org.eclipse.jface.wizard.WizardDialog;

/**
* Update layout page.  The field names are obtained from the
* selection page currently shown in the wizard dialog.
*
*/

public class SelUpdateLayoutPage  extends GenericUpdatePage  {
    static final String cacopyright =
            "Copyright © 2016 Example Corp";
   
    /**
	 * Constructs the page 
	 * 
     * @param pageName  name of page
     * @param datasetCombo update dataset
     * @param memberCombo update member
     * @param layout layout
     * @param server    server
	 */
    public SelUpdateLayoutPage(String pageName, String datasetCombo, String memberCombo, String layout, FileMasterServer server) {
        // All state and layout work is done by GenericUpdatePage; this page only provides field
        // names.
        super(pageName, server, datasetCombo, memberCombo, layout);
    }
    
    // constructor with a preselected layout field
    public SelUpdateLayoutPage(String pageName, String datasetCombo, String memberCombo, String layout, FileMasterServer server, CRLClass.LayoutField selectedLayoutField) {
        super(pageName, server, datasetCombo, memberCombo, layout, selectedLayoutField);
    }

    /**
     * Gets the selected field names from the current selection page of the wizard dialog.
     */
    @Override
    public void doGetFieldName(boolean isSelectionPage) {
    	
        // The field names come from whichever page the enclosing wizard dialog shows at this
        // moment, so it must be a SelWithLayoutPage; the isSelectionPage flag is not used.
        SelWithLayoutPage selWithLayoutPage = (SelWithLayoutPage) 
        ((WizardDialog) getShell().getParent().getData()).getCurrentPage();
        // fieldName is inherited from GenericUpdatePage and filled here by the selection page.
        selWithLayoutPage.getSelectedfields(fieldName);
    }
}

// End of File
