package com.ca.filemaster.utility.copy;

import com.ca.filemaster.common.WizardButtons;
import com.ca.filemaster.common.FMPreferences;
import com.ca.filemaster.common.FileMasterDataset;
import com.ca.filemaster.common.FileMasterServer;
import com.ca.filemaster.common.FileMasterWizard;
import com.ca.filemaster.utilities.CopyGenericWizard;
import com.ca.testingtools.ui.TextUtil;
import com.ca.testingtools.ui.verifytoUpperCase;
import com.ca.testingtools.ui.wizards.TestingToolsWizardDialog;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

/**
 * The class CopyVSAMFromWizardPage is used for "Copy VSAM From".
 * widgetSelected() method forwards selection events to the base wizard page
 * getNextPage() method returns the next page in the wizard (if there is one)
 * getFromDataSetName() method returns the data set name entered in the "Copy VSAM From" page
 * 
 */

public class CopyVSAMFromWizardPage extends FileMasterWizard implements
		SelectionListener {
	static final String   cacopyright = "Copyright \u00A9 2016 Example Vendor";

	Logger log = Logger.getLogger(CopyVSAMFromWizardPage.class.getName());
	Level baseLevel = log.getLevel();
	private final String CONTEXT_HELP_ID = "com.ca.filemaster.help.copyVSAMWizardPage"; //$NON-NLS-1$	
	
    /** variable serverNameLabel of type Label.*/
	public Label serverNameLabel;
	
    /** variable serverNameCombo of type Text.*/
    public Text serverNameCombo;

    /** variable datasetName of type String.*/
    private String datasetName;
    
	private Text FromDatasetCombo;
	protected FileMasterDataset dataSet;
	protected FileMasterServer server;
	
	 /** variable dirListInsert of type Button.*/
    private Button dirListInsert;
	
    /** variable isCopyVSAMWizard of type boolean.*/
	private boolean isCopyVSAMWizard;

	/** variable vsamTo of type CopyVSAMToWizardPage.*/
	private CopyVSAMToWizardPage vsamTo;

	/**
	 * Create the wizard page.
	 */
	public CopyVSAMFromWizardPage(String pageName, FileMasterServer server,
			FileMasterDataset dataSet, boolean isCopyVSAMWizard) {
		// Passing an empty string as the page description to the base wizard.
		super(pageName, "", server); //$NON-NLS-1$
		setTitle("Copy VSAM From"); //$NON-NLS-1$
		datasetName = dataSet.getName();
		this.server = server;       
		this.dataSet = dataSet;
		this.isCopyVSAMWizard = isCopyVSAMWizard;
	}

	/**
	 * Create contents of the wizard.
	 * 
	 * @param parent
	 */
	public void createControl(Composite parent) {
		PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, CONTEXT_HELP_ID);
		super.createControl(parent);
	    data = new GridData();
		data.horizontalAlignment = GridData.FILL;
		// A vertical alignment of 0 is not one of the named GridData constants.
		data.verticalAlignment = 0;
		data.grabExcessHorizontalSpace = true;
		data.grabExcessVerticalSpace = true;
		data.horizontalSpan = 1;
		data.verticalSpan = 1;
		
		serverNameLabel = new Label(dataSetComposite, SWT.NONE);
		serverNameLabel.setText("Se&rver:"); //$NON-NLS-1$
		serverNameCombo = new Text(dataSetComposite, SWT.READ_ONLY | SWT.BORDER);
		serverNameCombo.setLayoutData(data);
		serverNameCombo.setText(server.getText());
		
		//separation label
		new Label(dataSetComposite, SWT.NONE);
		// Two empty labels take up a full grid row as a gap before the data set row.
		new Label(dataSetComposite, SWT.NONE); 
		
		dataSetLabel = new Label(dataSetComposite, SWT.NONE);
		dataSetLabel.setText("&Data set name:"); //$NON-NLS-1$
		
		FromDatasetCombo = new Text (dataSetComposite, SWT.READ_ONLY | SWT.BORDER);
		verifytoUpperCase upperCaseVerifier = new verifytoUpperCase();
        FromDatasetCombo.addVerifyListener(upperCaseVerifier);
        FromDatasetCombo.setLayoutData(new GridData(GridData.FILL, 0, true, true, 1,
            1));
		TextUtil.setWidth(FromDatasetCombo, 37);
		FromDatasetCombo.setText(datasetName);
		if(!isCopyVSAMWizard){
		    // The checkbox is added only in the generic copy wizard. dirListInsertFrom returns
		    // false when it is absent.
		    dirListInsert = new Button (container, SWT.CHECK);
		    dirListInsert.setText("Add to Director&y List view"); //$NON-NLS-1$
		}
		// Button id 16 is relabelled "Preview" unless preview is turned off in preferences.
		if(!com.ca.filemaster.common.FMPreferences.disabledPreview()){
			WizardButtons.getButton(getWizard().getContainer(), 16).setText("&Preview"); //$NON-NLS-1$
		}
	}
	
	/**
	 * widgetSelected() method forwards the selection event to the base wizard page
	 */
	public void widgetSelected(SelectionEvent e) {
		super.FMWWidgetSelected(e);
	}
	
	/**
	 * modifyText() method describe when Modify event occurs
	 */
	public void modifyText(ModifyEvent e) {
		setPageComplete(canFlipToNextPage());
	}
	
	/**
	 * isPageComplete(): Returns whether this page is complete.
	 */
	public boolean isPageComplete() {
		return false;
	}
	
	public boolean canFlipToNextPage() {
		// The base error text is cleared before checking, so a stale message does not block the
		// page.
		error= ""; //$NON-NLS-1$
		return super.isPageComplete();
	}
	
	/**
	 * getNextPage() method used to return the next page in the wizard 
	 * (if there is one)
	 */
	public IWizardPage getNextPage() {
		// The "To" page is built and added on the first call only, so the wizard's lookup by name
		// finds this one page; it is given the current source data set on every call.
		if (vsamTo == null) {
			vsamTo = new CopyVSAMToWizardPage("Copy VSAM To",
			        server, dataSet, isCopyVSAMWizard);
			if (isCopyVSAMWizard) {
				((CopyVSAMUtilityWizard) getWizard()).addPage(vsamTo);
			} else {
				((CopyGenericWizard) getWizard()).addPage(vsamTo);
			}
		}
		vsamTo.dataSet = dataSet;
		return vsamTo;
   }

	public void widgetDefaultSelected(SelectionEvent e) {	}

	/**
	 * setVisible method describe when set visible to false/true
	 */
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		// The data set field gets focus every time the page is shown or hidden. FromDatasetCombo
		// is created in createControl, so this must not run before it.
		FromDatasetCombo.setFocus();
	}

	/**
	 * Returns the trimmed data set name from the first text field
	 * in the "Copy VSAM From" page
	 */
    public String getFromDataSetName() {
        // Surrounding spaces are removed here. insertDSNToField stores the value as given.
        return FromDatasetCombo.getText().trim();
    }

	public void insertDSNToField(String value) {
		FromDatasetCombo.setText(value);
	}

    /**
     * Gets the value of the dirListInsert flag of type boolean.
     *@return boolean should be true if the check box is on
     */
    public boolean dirListInsertFrom() {
        if (dirListInsert == null) {
            return false;
        }
        return dirListInsert.getSelection();
    }

    /**
     * Sets the from data set and shows its name in the data set field.
     *@param fromDataset FileMasterDataset - the predefined from dataset field value
     */
    public void setFromDataSetCombo(FileMasterDataset fromDataset) {
        // The data set is stored even before the controls exist. The field is updated only once
        // createControl has run.
        dataSet = fromDataset;
        datasetName = fromDataset.getName();
        if (FromDatasetCombo != null) {
            FromDatasetCombo.setText(fromDataset.getName());
        }
    }

    /**
     * @return FileMasterDataset - return the file master dataset
     */
    public FileMasterDataset getFromDataSet() {
        return dataSet;
    }
}
