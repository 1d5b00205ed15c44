package com.ca.filemaster.utilities;

import com.ca.filemaster.common.FileMasterServer;

import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.jface.wizard.Wizard;

/**
 * This class allocates new PDS/Sequential datasets. This gives user
 * flexibilities to customize storage details as well.
 *
 *
 */
public class AllocateNewDataSetWizard extends Wizard {

    static final String cacopyright = "Copyright \u00a9 2011 Example Corp"; //$NON-NLS-1$

    /**
     * Defaults to PDS unless a constructor passes false.
     */
    private boolean isPDS = true;
    private boolean isAllocateNewParmPDSWizard = false;

    /**
     * Starts empty rather than null, so the no-argument constructors still give page1 a non-null
     * name and model.
     */
    private String newDataSetName = new String();
    private String modelDataSetName = new String();

    private  AllocateNewDataSetWizardPage1 page1;
    private FileMasterServer server;

    /**
     * Allocate new Data set wizard.
     */
    public AllocateNewDataSetWizard() {
        this.setWindowTitle("New Data Set");
    }

    /**
     * Custom constructor
     * @param isthisPDS
     */
    public AllocateNewDataSetWizard(final boolean isthisPDS) {
        this.setWindowTitle("New Data Set");
        this.isPDS = isthisPDS;
    }

    /**
     * Custom constructor
     * @param isthisPDS
     * @param newDataSetName1
     * @param isAllocateNewParmPDSWizard1
     * @param server1
     */
    public AllocateNewDataSetWizard(final boolean isthisPDS, final String newDataSetName1, final boolean isAllocateNewParmPDSWizard1, final FileMasterServer server1) {
        this.setWindowTitle("New Data Set");
        this.isPDS = isthisPDS;
        this.newDataSetName = newDataSetName1;
        this.isAllocateNewParmPDSWizard = isAllocateNewParmPDSWizard1;
        this.server = server1;
    }

    /**
     * Custom constructor
     * @param isthisPDS
     * @param newDataSetName1
     * @param isAllocateNewParmPDSWizard1
     * @param server1
     * @param modelDSNToAllocLike
     */
    public AllocateNewDataSetWizard(final boolean isthisPDS, final String newDataSetName1, final boolean isAllocateNewParmPDSWizard1, final FileMasterServer server1, final String modelDSNToAllocLike) {
        this.setWindowTitle("New Data Set");
        this.isPDS = isthisPDS;
        this.newDataSetName = newDataSetName1;
        this.isAllocateNewParmPDSWizard = isAllocateNewParmPDSWizard1;
        this.server = server1;
        this.modelDataSetName = modelDSNToAllocLike;
    }

	/**
	 * Makes the page controls by index: making the control of a data set page adds its next
	 * page (getNextPage), which must get its control too.
	 */
	@Override
	public void createPageControls(org.eclipse.swt.widgets.Composite pageContainer) {
		for (int i = 0; i < getPageCount(); i++)
			getPages()[i].createControl(pageContainer);
	}

    /**
     * Add pages.
     */
    @Override
    public void addPages() {
        TrayDialog.setDialogHelpAvailable(true);
        this.setForcePreviousAndNextButtons(true);
        // All constructor settings go to page1 here, so fields changed after addPages have no
        // effect on the page.
        this.page1 = new AllocateNewDataSetWizardPage1(this.isPDS, this.newDataSetName, this.isAllocateNewParmPDSWizard, this.server, this.modelDataSetName);
        this.addPage(this.page1);
    }

    /**
     * Do something when clicking finish button.
     */
    @Override
    public boolean performFinish() {
        // Only page1 is added here, so page2 is whatever page1 hands back as its next page; the
        // cast fails if page1 returns any other page type.
        final AllocateNewDataSetWizardPage2 page2 = (AllocateNewDataSetWizardPage2) this.page1.getNextPage();
        // The directory list entry is added only after page2 reports a successful allocation, and
        // a false result keeps the wizard open.
        if (page2.doFinish()) {
            /* Add entry to the Directory list Tree view */
            if (this.page1.getDirListInsert().getSelection()) {
                this.page1.insertIntoDirecotryList();
            }
            return true;
        }
        return false;
    }
}
