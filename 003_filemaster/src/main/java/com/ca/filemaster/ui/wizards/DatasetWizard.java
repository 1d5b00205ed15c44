/*
 * Wraps a single DatasetWizardPage in a wizard, passing it the data set pattern, volume and server
 * name, and hands Finish handling and enablement to that page.
 */
package com.ca.filemaster.ui.wizards;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

public class DatasetWizard extends Wizard implements INewWizard {

	   static String cacopyright = "Copyright © 2016 Example Vendor";

	/**
	 * Leaves dataSetName, volume and server null, and addPages passes them on as they are.
	 */
	public DatasetWizard(boolean isFromDatasetSelection) {
        if (isFromDatasetSelection) {
            setWindowTitle("Select Data Set");
        }
        else {
            setWindowTitle("Select Data Set");
        }
	}

    private DatasetWizardPage page;

    private String dataSetName;
    private String volume;
    private String server;

    public DatasetWizard(boolean isFromDatasetSelection, String dataSetName, String volume,
                         String server)
    {
    	this.dataSetName = dataSetName;
    	this.volume = volume;
    	this.server = server;
        if (isFromDatasetSelection) {
            setWindowTitle("Data Set Select");
        }
        else {
            setWindowTitle("Data Set Select");
        }
    }
 	public void init(IWorkbench workbench, IStructuredSelection selection) { }

    @Override
    public boolean performFinish() {
    	return page.doFinish();
    }

    /**
     * Finish is enabled exactly when the page reports one selected row. page is only set in
     * addPages, so this method and performFinish need addPages to have run first.
     */
    @Override
    public boolean canFinish() {
    	return page.isPageComplete();
    }

	public void addPages() {
        page = new DatasetWizardPage(dataSetName, volume, server);
        addPage(page);
    }
}
