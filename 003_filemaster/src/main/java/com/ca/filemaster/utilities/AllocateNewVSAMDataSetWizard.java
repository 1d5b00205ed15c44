package com.ca.filemaster.utilities;

import com.ca.filemaster.common.FileMasterServer;

import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.jface.wizard.Wizard;

/**
 * This class allocates new VSAM datasets. This gives user
 * flexibilities to customise storage details as well.
 *
 *
 */
public class AllocateNewVSAMDataSetWizard extends Wizard {

    static final String cacopyright = "Copyright \u00a9 2011 Example Corp"; //$NON-NLS-1$
    private AllocateNewVSAMDataSetWizardPage2 page2;
    private String datasetName = ""; //$NON-NLS-1$
    FileMasterServer server;
    private String modelDataSetName = new String();

    /**
     * Custom constructor.
     *
     * @param name
     * @param serverName
     * @param modelDSNToAllocLike
     */
    public AllocateNewVSAMDataSetWizard(final String name, final FileMasterServer serverName, final String modelDSNToAllocLike) {
        this.setWindowTitle("Allocate VSAM Data Set");
        this.datasetName = name;
        this.server = serverName;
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

        addPage(new AllocateNewVSAMDataSetWizardPage1(this.server, this.datasetName, this.modelDataSetName));

    }

    /**
     * Do operations when clicking finish button.
     */
    @Override
    public boolean performFinish() {
        // Repeats the addPages setup before finishing.
        TrayDialog.setDialogHelpAvailable(true);
        this.setForcePreviousAndNextButtons(true);
        // The first page is fetched by index because only one page is added here; the second page
        // is reached through it.
        final AllocateNewVSAMDataSetWizardPage1 page1 = (AllocateNewVSAMDataSetWizardPage1) this.getPages()[0];
        final AllocateNewVSAMDataSetWizardPage2 page2 = (AllocateNewVSAMDataSetWizardPage2) page1.getNextPage();

        if (page2.doFinish()) {
            /* Add entry to the Directory list Tree view */
            if (page1.getDirListInsert().getSelection() && page2.getProgramReturnCode().equals("0")) {
                page1.insertIntoDirecotryList(this.server);
            }
            return true;
        }

        return false;
    }
}
