/*
 * Builds a wizard page that holds a layout box and a selection-criteria box, and treats the page
 * as complete only when both report no validation errors. The constructor creates the layout box
 * first and hands it to the criteria box, so the criteria box can ask about the layout state.
 * createControl stacks the two boxes in composites inside the container built by the superclass.
 * isPageComplete runs both validators, joins their messages into the inherited error field and
 * turns the criteria box's layout button on or off. Next leads to a summary page that is told to
 * preset its text first; subclasses override this to pick their own summary page.
 */
package com.ca.filemaster.utility.copy;

import com.ca.filemaster.common.FMServerTreeModel;
import com.ca.filemaster.common.FileMasterWizard;
import com.ca.filemaster.common.GenericLayoutBox;
import com.ca.filemaster.common.GenericSelectionCriteriaBox;
import com.ca.filemaster.ui.wizards.ImportSelCritWizardPage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.PlatformUI;

/**
 * This class provides Page for Select Field of File Master Plus 
 *  
 */
public class SelectionCrtLayoutWizardPage extends FileMasterWizard {
	static final String cacopyright = "Copyright \u00a9 2016 CA"; 
	Logger log = Logger.getLogger(SelectionCrtLayoutWizardPage.class.getName());
	Level baseLevel = log.getLevel();
	private final String CONTEXT_HELP_IDpDS = "com.ca.filemaster.help.copyPDSToUtilityWizardPage";
	private final String CONTEXT_HELP_IDSeq = "com.ca.filemaster.help.copySEQToWizardPage";
	private final String CONTEXT_HELP_IDVsam = "com.ca.filemaster.help.copyVSAMToWizardPage";
	protected Combo memberCombo;
	private Map< String, String> map;
	private GenericLayoutBox generic;

	public GenericSelectionCriteriaBox genSelCriteriaBox;

	public SelectionCrtLayoutWizardPage(String pageName, String serverName,
			String dataSetName, String memberName, String layoutDS, String layoutMem) {
		// The server is found by name in the shared tree model; the data set and member names
		// passed in are not used by this constructor.
		super(pageName, "", FMServerTreeModel.getInstance().getServer(serverName));
		setTitle(pageName);
		// The layout box has to exist before the criteria box, because the criteria box receives
		// it as a constructor argument.
		generic = new GenericLayoutBox(serverName, this, layoutDS, layoutMem, "");
		genSelCriteriaBox = new GenericSelectionCriteriaBox(serverName, this, generic,
				true, "", "");
		// The criteria box starts with an empty list, so no conditions are preloaded.
		genSelCriteriaBox.setContent(new ArrayList<>());
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.wizard.WizardPage#createControl(org.eclipse.swt.widgets.Composite)
	 */
	public void createControl(Composite parent) {

		// Clears the conditions held by the import page, so criteria from an earlier import do not
		// carry into this page.
		ImportSelCritWizardPage.setConditions("");

		// The help ID depends on the page showing when this control is built; for example, if the
		// current page is "Copy VSAM To", the VSAM help ID goes on parent. If no name matches, no
		// help ID is set here.
		if (getContainer().getCurrentPage() != null) {
			if (getContainer().getCurrentPage().getName().equalsIgnoreCase(
					"Copy PDS To")) {
				PlatformUI
				.getWorkbench()
				.getHelpSystem()
				.setHelp(parent, CONTEXT_HELP_IDpDS);
			} else if (getContainer().getCurrentPage().getName().equalsIgnoreCase(
					"Copy Sequential To")) {
				PlatformUI
				.getWorkbench()
				.getHelpSystem()
				.setHelp(parent, CONTEXT_HELP_IDSeq);
			} else if (getContainer().getCurrentPage().getName().equalsIgnoreCase(
					"Copy VSAM To")) {
				PlatformUI
				.getWorkbench()
				.getHelpSystem()
				.setHelp(parent, CONTEXT_HELP_IDVsam);
			} 
		}

		// getAction and setAction use this map, so they must not be called before createControl
		// has run.
		map = new HashMap< String, String>();
		// The superclass builds container, which every composite below is added to, so this call
		// must come first.
		super.createControl(parent);

		Composite compositeLayoutSel = new Composite(container, SWT.NONE);
		GridLayout compositeLayoutSelLayout = new GridLayout(1, false);
		compositeLayoutSel.setLayout(compositeLayoutSelLayout);
		compositeLayoutSel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		/** ****************** Layout Definition ************************* */
		Composite compositeLayout = new Composite(compositeLayoutSel, SWT.NONE);
		compositeLayout.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		GridLayout compositeLayoutLayout = new GridLayout(1, false);
		compositeLayout.setLayout(compositeLayoutLayout);
				

		/** *************************************************************************** */
		/** ********************Selection Criteria Definition ************************* */
		/** *************************************************************************** */

		Composite compositeSel = new Composite(compositeLayoutSel, SWT.NONE);
		GridLayout compositeSelLayout = new GridLayout(1, false);
		compositeSel.setLayout(compositeSelLayout);
		compositeSel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));	
		
		
		// The empty label after the layout box fills a grid cell to keep the rows aligned.
		generic.createLayoutBox(compositeLayout, "");		
		
		//Label aligning.
		new Label(compositeLayout, SWT.NONE);

		genSelCriteriaBox.createConditionBox(compositeSel);
	

		// Validates once at creation, so the error message and completion state match the starting
		// values.
		setPageComplete(isPageComplete()); // force validation
		setControl(container);
	

	}

	public void modifyText(ModifyEvent e) {
		setPageComplete(isPageComplete()); // force validation
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.wizard.WizardPage#setVisible(boolean)
	 */
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		container.setFocus();
	}

	public boolean isPageComplete() {
		// Each validator returns a string that is empty when valid; for example, "" from the
		// layout box plus a criteria message gives a non-empty error, so the message is shown and
		// false is returned.
		error = "";// Initialize
		
		error = generic.validateLayoutBox();
		error +=genSelCriteriaBox.validateCriteriaBox();
		

		// The layout button is refreshed on every validation and is enabled only while a layout is
		// set.
		if (generic.isLayoutSet())
		{
			genSelCriteriaBox.setLayoutButtonEnabled(true);
		}
		else
		{
			genSelCriteriaBox.setLayoutButtonEnabled(false);
		}
				
		

		if (error.length() == 0) {
			setErrorMessage(null);
			return true;
		} else {
			setErrorMessage(error);
			return false;
		}
	}

	public String getAction() {
		return map.get("Action");
	}

	public void setAction(String action) {
		map.put("Action", action);
	}
	
	/**
	 * presetText is called on the "Copy Summary" page before it is returned, so that page shows
	 * the current entries.
	 */
	public IWizardPage getNextPage(){
		//to the final summary page
		((CopySummaryWizard) getWizard().getPage("Copy Summary")).presetText();
		return (CopySummaryWizard) getWizard().getPage("Copy Summary");
	}

	/**
	 * Next is allowed only when both boxes validate without errors.
	 */
	public boolean canFlipToNextPage() {
		return isPageComplete();		
	}
	
	public void setSelCriteriaBoxText(String selCriteriaBoxText) {
	}

	public Combo getDataSetCombo() {	
		
		return dataSetCombo;
	}

	public Combo getMemberCombo() {	
		return memberCombo;
	}
	public String getLayoutDataset(){
		return generic.getLayoutDataSetName();
	}
	
	public String getLayoutMember(){
		return generic.getLayoutMemberName();		
	}
	
	public String getLayoutViewCombo(){
		return generic.getLayoutViewComboString();
	}
	
	public boolean isLayoutView() {
		return generic.isLayoutViewSelected();
	}
		
	
	/**
	 * True when a layout is set; this is the same check that enables the layout button.
	 */
	public boolean isDSN() {
		return generic.isLayoutSet();
	}
	
	public String getSelCriteriaBoxText() {
		return genSelCriteriaBox.getSelCriteriaBoxText();
	}

}
