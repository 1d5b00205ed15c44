/*
 * Looks up the data set typed on the first compare page and routes the wizard into the compare
 * flow. When the framework asks for the next page, the name is looked up on the server, and the
 * data set is rejected if it is archived or of an unsupported organisation; otherwise it is
 * classed as a load library or not. The result is written into the "Old Data Set" and "New Data
 * Set" pages, the window title is set, and the old data set page is returned. The wizard's
 * canFinish and doFinish delegate here, and both depend on the new data set page kept by that
 * lookup.
 */
package com.ca.filemaster.utilities;

import com.ca.filemaster.common.CommonMFCalls;
import com.ca.filemaster.common.FMHistory;
import com.ca.filemaster.common.FMPVSAMDataset;
import com.ca.filemaster.common.FileMasterDataset;
import com.ca.filemaster.common.FileMasterMember;
import com.ca.filemaster.common.FileMasterServer;
import com.ca.filemaster.common.FileMasterWizard;
import com.ca.filemaster.utility.compare.CompareProgramPage3;
import com.ca.filemaster.utility.compare.CompareWizardPage1;
import com.ca.filemaster.utility.compare.CompareWizardPage2;
import com.ca.filemaster.utility.compare.CompareWizardPage4;
import com.ca.testingtools.ui.dialogs.TT_ErrorDialog;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.PlatformUI;

/**
 * First page of the compare wizard where the data set or program to compare
 * is selected.
 *
 */

public class CompareGenericWizardPage1 extends FileMasterWizard {

    private FileMasterServer server;
    private FileMasterDataset dataSet;
    /**
     * Set only by a getNextPage call that gets through every check; while it is null, canFinish
     * and doFinish both return false.
     */
    private CompareWizardPage2 cp2;
    /**
     * True for a load library; it chooses which pages canFinish checks and which window title is
     * set.
     */
    private boolean isComparePgm = false;
    private final String CONTEXT_HELP_ID = "com.ca.filemaster.help.compareGenericPage";

    protected FileMasterMember member;

    /**
     * Create the wizard page.
     *
     * @param selServer
     */

    protected CompareGenericWizardPage1(final FileMasterServer selServer) {
        super("Select Data set", "", selServer); //$NON-NLS-1$ //$NON-NLS-2$
        this.setTitle("Compare Utility");
        this.setDescription("Select data set or program to compare");
        this.server = selServer;

    }

    /**
     * Create contents of the wizard.
     *
     * @wbp.parser.entryPoint
     */
    @Override
    public void createControl(final Composite parent) {
        super.createControl(parent);
        PlatformUI.getWorkbench().getHelpSystem().setHelp(this.container, this.CONTEXT_HELP_ID);
        super.createDataSet();
        FMHistory.intializeComboBoxes(this.dataSetCombo, "DatasetListCompareGeneric");
    }

    /**
     * Check for the correctness of all fields
     */

    @Override
    public void modifyText(final ModifyEvent e) {
        this.setPageComplete(this.canFlipToNextPage());
    }

    /**
     * Check for correct value in all fields and also some special checks for
     * text fields that require that
     *
     * @return true than next page can be flipped
     */
    @Override
    public boolean canFlipToNextPage() {
        // Reads the parent class's completeness directly; going through this class's
        // isPageComplete would always give false.
        return super.isPageComplete();
    }

    /**
     * Return next page
     *
     * @return
     */
    @Override
    public IWizardPage getNextPage() {

        // Runs on every call: the typed name is saved to history, trimmed and upper-cased ("
        // my.data " becomes "MY.DATA") and looked up on the host; a non-zero shared return code
        // returns null and keeps the user on this page.
        FMHistory.insertHistory(this.dataSetCombo, "DatasetListCompareGeneric");
        final String DatasetName = this.dataSetCombo.getText().trim().toUpperCase();
        String typeOfDSN = "";
        this.dataSet = CommonMFCalls.getFQDSN(DatasetName, "", this.server, true);

        if (CommonMFCalls.RETURN_CODE.equals("0")) {

            // A data set whose volume reads ARCIVE is reported as archived, and the page does not
            // advance.
            if (this.dataSet.getVolume().equalsIgnoreCase("ARCIVE")) {
                TT_ErrorDialog.openError(null, "Error", "Archived data set",
                        new Throwable("Archived data set"));
                return null;
            }
            // For VSAM the cluster name replaces the data set name, so the compare pages receive
            // the cluster.
            if (this.dataSet.getDsOrg().equalsIgnoreCase("VSAM")) {
                this.dataSet.setName(((FMPVSAMDataset) this.dataSet).getCluster());
            }
            // HFS files, GDGs and VSAM data sets of type N are refused with an error, keeping the
            // user on this page.
            if (this.dataSet.getDsOrg().equalsIgnoreCase("HFS")
                    || (this.dataSet.getDsOrg().equalsIgnoreCase("VSAM") && this.dataSet.getDsType().equalsIgnoreCase("N"))
                    || this.dataSet.getDsOrg().equalsIgnoreCase("GDG")
                    ) {
                MessageDialog.openError(null, "Data Set Not Supported", this.dataSet.getName()
                        + " not supported.");
                return null;
            } else {
            	this.isComparePgm = isLoadLib(this.dataSet);

            	// The type passed to the old data set page falls back to the file type when the
            	// organisation is blank.
            	typeOfDSN = this.dataSet.getDsOrg();
            	if (typeOfDSN.trim().isEmpty()) {
            		typeOfDSN = this.dataSet.getFileType();
                }

                // The shared return code is read again before the other pages are changed.
                if (!CommonMFCalls.RETURN_CODE.equals("0")) {
                    return null;
                }
                // Pages are found by name, so "Old Data Set" and "New Data Set" must match the
                // names given in the wizard's addPages.
                final CompareWizardPage1 cp1 = (CompareWizardPage1) ((CompareGenericWizard) this.getWizard())
                        .getPage("Old Data Set");
                cp1.setDatasetCombo(this.dataSet.getName());
				cp1.setDatasetType(typeOfDSN);
                this.cp2 = (CompareWizardPage2) ((CompareGenericWizard) this.getWizard())
                        .getPage("New Data Set");
                this.cp2.setIsComparePgm(this.isComparePgm);
                
                /* Set wizard title acc to program or non-pgm */
				if (this.isComparePgm) {
					((CompareGenericWizard) this.getWizard())
				            .setWindowTitle("Compare Program Utility");
				} else {
					((CompareGenericWizard) this.getWizard())
				            .setWindowTitle("Compare Data Set Utility");
				}
                return cp1;
            }
        }
        return null;
    }

    /**
     * This page is never complete on its own.
     *
     * @return
     */
    @Override
    public boolean isPageComplete() {
        return false;
    }

    @Override
    public void setVisible(final boolean visible) {
        // Puts the cursor in the data set combo each time the page is shown.
        super.setVisible(visible);
        this.dataSetCombo.setFocus();
    }

    public boolean canFinish() {
        // Finish stays off while the old data set page is showing.
        if (this.getContainer().getCurrentPage() instanceof CompareWizardPage1) {
            return false;
        }
        if (this.cp2 != null) {
        	// For a program compare, the new data set page, the page after it and the "Compare
        	// Program Options" page must all be complete; for a data set compare, the third page
        	// checked is the one named "wizardPage".
        	if (isComparePgm) {
        		if ((this.cp2.isPageComplete() && this.cp2.getNextPage().isPageComplete() && ((CompareProgramPage3)
        				((CompareGenericWizard) this.getWizard()).getPage("Compare Program Options")).isPageComplete())) {
        			return true;
        		}
        		return false;
        	} else {

        		if ((this.cp2.isPageComplete() && this.cp2.getNextPage().isPageComplete() && ((CompareWizardPage4)
        				((CompareGenericWizard) this.getWizard()).getPage("wizardPage")).isPageComplete())) {
        			return true;
        		}
        		return false;
        	}
        }
        return false;
    }

    /**
     * Runs the compare through the new data set page; before the first page has advanced, it
     * reports failure.
     */
    public boolean doFinish() {

        if (this.cp2 != null) {
            return this.cp2.doFinish();
        }
        return false;
    }
    
    /**
     * A PDS or PDSE with record format U counts as a load library: a PDSE with RECFM U gives true,
     * while a PDS with FB gives false.
     */
    private boolean isLoadLib(final FileMasterDataset thisDataset) {
		if ((thisDataset.getDsOrg().equalsIgnoreCase("PDS") || thisDataset.getDsOrg().equalsIgnoreCase("PDSE")) 
				&& thisDataset.getRecfm().equalsIgnoreCase("U")) {
			return true;
		}
		return false;
	}


}
