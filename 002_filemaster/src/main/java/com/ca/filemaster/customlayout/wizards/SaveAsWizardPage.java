/*
 * A wizard page that collects a data set name and an eight-character member name, validates both
 * on every edit, and on Finish writes them into the given CRL and passes that CRL back to the
 * UpdateCRLPage that opened the dialog. The data set controls and the error and dataSetSelectBtn
 * fields are inherited from FileMasterWizard; createDataSet builds them, and this page adds the
 * member row to the same composite. Both combos keep earlier entries through FMHistory under fixed
 * keys, loaded when the controls are built and extended on Finish. Data set checks run first, and
 * the member is checked only when they pass.
 */
package com.ca.filemaster.customlayout.wizards;

import com.ca.filemaster.common.CRLClass;
import com.ca.filemaster.common.FMHistory;
import com.ca.filemaster.common.FileMasterServer;
import com.ca.filemaster.common.FileMasterWizard;
import com.ca.filemaster.common.Validator;
import com.ca.testingtools.ui.TextUtil;
import com.ca.testingtools.ui.verifytoUpperCase;
import com.ca.testingtools.ui.wizards.TestingToolsWizardDialog;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class SaveAsWizardPage extends FileMasterWizard {
    static final String cacopyright = "Copyright (c) 2016 CA"; 
    
    
    protected final String CONTEXT_HELP_ID = "com.ca.filemaster.help.saveCustomLayoutPage";
    
    private Combo memberNameCombo;
    
    private CRLClass crl;
    
    private UpdateCRLPage updateCRLPage; // receives the CRL on finish
    
	public SaveAsWizardPage( FileMasterServer server, CRLClass crl ) { 
		super( "SaveCRLAs", "", server );
		setTitle( "Save Custom Layout" );
		setDescription( "Enter the data set and the member name to save the CRL as." ); //$NON-NLS-1$
		
		this.crl = crl;
	}
	
	/**
	 * Leaves crl null, so doFinish writes nothing and returns false.
	 */
	public SaveAsWizardPage( FileMasterServer server ) { 
		super( "SaveCRLAs", "", server );
		setTitle( "Save Custom Layout" );
		setDescription( "Enter the data set and the member name to save the CRL as." ); //$NON-NLS-1$
		
	}

	
	public void createControl( Composite parent ) {
		TrayDialog.setDialogHelpAvailable(false);
		
		// The base control must exist before createDataSet adds the data set row, and the member
		// row below goes into that row's composite, so this order matters.
		super.createControl( parent );
		
		super.createDataSet();
		
		// Loads earlier entries stored under the same key that doFinish writes to.
		FMHistory.intializeComboBoxes( dataSetCombo, "DatasetListSaveAsWizardPage" ); //$NON-NLS-1$
		
		// remember the calling UpdateCRLPage so the saved CRL can be handed back to it
		if( ((this.getShell().getParent().getData()) instanceof TestingToolsWizardDialog) ) {
			// If the parent shell's dialog is not a TestingToolsWizardDialog showing an
			// UpdateCRLPage, updateCRLPage stays null and doFinish returns false.
			if( ((TestingToolsWizardDialog)this.getShell().getParent().getData()).getCurrentPage() instanceof UpdateCRLPage )
				updateCRLPage = (UpdateCRLPage)((TestingToolsWizardDialog)this.getShell().getParent().getData()).getCurrentPage();
		}
			
	    //Member name
	    Label memberNameLabel = new Label( dataSetComposite, SWT.NONE);
	    memberNameLabel.setLayoutData( new GridData( SWT.RIGHT, SWT.CENTER, false, false, 1, 1) );
	    memberNameLabel.setText( "&Member name:" ); //$NON-NLS-1$
	    memberNameCombo = new Combo(  dataSetComposite, SWT.NONE );
	    memberNameCombo.setLayoutData( new GridData( SWT.FILL, SWT.CENTER, true, false, 1, 1) ); 
	    TextUtil.setWidth( memberNameCombo, 37 );

	    // A limit of 8 caps the entry at eight characters; the verify listener sees each change
	    // before it is applied.
	    memberNameCombo.setTextLimit(8);
	    memberNameCombo.addVerifyListener(new verifytoUpperCase());
	    // The page listens to its own combo, so every member edit re-runs validation through
	    // modifyText.
	    memberNameCombo.addModifyListener(this);
	    FMHistory.intializeComboBoxes( memberNameCombo, "MemberListSaveAsWizardPage" ); //$NON-NLS-1$
	    
	    ( (TestingToolsWizardDialog)getWizard().getContainer() ).getButton( IDialogConstants.FINISH_ID ).setText( "&OK" ); //$NON-NLS-1$
	    
	}
	
	
	public void modifyText( ModifyEvent e ) {
		// isPageComplete also refreshes the error message as a side effect, and the result then
		// drives the wizard buttons.
		setPageComplete(isPageComplete());
	}
	
	
	/*
	 * Overridden function to validate the data set and member name 
	 */
	public boolean isPageComplete() {
		// The error text is rebuilt from empty on each call, so messages from an earlier edit do
		// not pile up.
		error = new String();	     
	    error = validateDataSet( error );
	    error = validateMember( error );
	    
	    //validations complete 
	    if (error.length() > 0) {
	    	setErrorMessage(error);
	        return false;
	    } 
	    else{
	    	setErrorMessage(null);
	    	return true;	
	    }
	}
	
	/*
	 * Function to validate the data set
	 */
	private String validateDataSet( String error ) {
		// Code 0 passes and clears the description, codes 1 to 4 each add a message, and any other
		// code adds nothing.
		switch( Validator.dataset(dataSetCombo.getText(), true) ) {
		case 0:
				setDescription( "" ); 					 //$NON-NLS-1$
				dataSetSelectBtn.setEnabled( false );
				break;

	    case 2:
	    case 4:
	            // Validator.dataset is called again so that errorMsg is indexed by the same code.
	            error += Validator.errorMsg[Validator.dataset( dataSetCombo.getText(), true )] + "\n "; //$NON-NLS-1$
	            dataSetSelectBtn.setEnabled( false );
	            break;
	            
	    case 1:
	            error += Validator.errorMsg[Validator.DS_MISSING] + "\n"; //$NON-NLS-1$
	            dataSetSelectBtn.setEnabled( false );
	            break;

	    case 3:
	            error += Validator.errorMsg[Validator.DS_WILDCARD] + "\n"; //$NON-NLS-1$
	            // Only the wildcard case leaves the select button enabled.
	            dataSetSelectBtn.setEnabled( true );
	            break;
		}
		return error;
	}
	
	/*
	 * Function to validate the member name
	 */
	private String validateMember(String error) {
	    // A data set error stops the member checks; for example, a missing data set with an empty
	    // member reports only the data set.
	    if( !error.isEmpty() ) return error;
	    
	    // An asterisk is reported as a wildcard here, before Validator.member runs.
	    if (memberNameCombo.getText().contains("*")) {
			error = error + Validator.errorMsg[Validator.MEM_WILDCARD] + "\n";//$NON-NLS-1$
		}   
	    if (error.length() == 0) {
	        // Codes 5, 6 and 7 add the missing, invalid and wildcard messages; any other code
	        // passes.
	        switch( Validator.member( memberNameCombo.getText(), true ) ) {
	            case 5:
	                error += Validator.errorMsg[Validator.MEM_MISSING] + "\n"; //$NON-NLS-1$
	                break;
	            case 6:
	                error += Validator.errorMsg[Validator.MEM_INVALID] + "\n"; //$NON-NLS-1$
	                break;
	            case 7:
	                error += Validator.errorMsg[Validator.MEM_WILDCARD] + "\n"; //$NON-NLS-1$
	                break;
	            default:
	        }
	    }
	    return error;
	}
	
	
	public boolean doFinish() {
		
		//Update the FMHistory
		FMHistory.insertHistory(dataSetCombo, "DatasetListSaveAsWizardPage"); //$NON-NLS-1$
		FMHistory.insertHistory(memberNameCombo, "MemberListSaveAsWizardPage"); //$NON-NLS-1$
		
		// The new names are written into the CRL the wizard was given, not into a copy. A wizard
		// given no CRL has none to hand back, so Finish reports failure.
		if(crl == null)
			return false;
		crl.setDatasetName(dataSetCombo.getText());
		crl.setMemberName(memberNameCombo.getText());
		
		// Returns true only when there is both a CRL and a calling UpdateCRLPage.
		if(updateCRLPage != null) {
			updateCRLPage.setCRL(crl);
			return true;
		}
		else
			return false;
	}
	
}
