package com.ca.filemaster.utility.print;

import com.ca.filemaster.common.WizardButtons;
import com.ca.filemaster.common.FMPreferences;
import com.ca.filemaster.common.GenericLayoutBox;
import com.ca.filemaster.common.GenericSelectionCriteriaBox;
import com.ca.filemaster.ui.wizards.ImportSelCritWizardPage;
import com.ca.testingtools.ui.wizards.TestingToolsWizardDialog;

import java.util.Map;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.ui.PlatformUI;

/**
 * Wizard page that collects the print mode, the layout source and the selection criteria for the
 * print utility.
 */
public class PrintUtilityWizardPageTwo extends WizardPage {
	public static final int LAYOUT_VIEW=1;
	public static final int DATA_SET_NAME=2;
	private GenericLayoutBox genLayout;
	private GenericSelectionCriteriaBox genCriteria;
	private Combo printModeCombo;
	private final String CONTEXT_HELP_ID="com.ca.filemaster.help.printOne";
	private Map <String, String> map;
	/**
	 * Builds the layout box first because the criteria box takes it as its layout source. The map
	 * stays null here, so setVisible and the button listener need the other constructor.
	 */
	protected PrintUtilityWizardPageTwo(String titlePageTwo, String serverName, String layoutDS, String layoutMem) {
		super(titlePageTwo);
		setTitle(titlePageTwo);
		genLayout = new GenericLayoutBox(serverName, this, layoutDS,layoutMem,""); 
		genCriteria = new GenericSelectionCriteriaBox(serverName,this,genLayout,true,"",""); //true - it uses generic layout box
	}
	
	/**
	 * The caller's map receives the "Action" entry ("Finish" or "Preview") whenever this page is
	 * shown or the button with id 16 is released.
	 */
	protected PrintUtilityWizardPageTwo(String titlePageTwo, String serverName, String layoutDS, String layoutMem, Map <String, String> map) {
		super(titlePageTwo);
		setTitle(titlePageTwo);
		genLayout = new GenericLayoutBox(serverName, this, layoutDS,layoutMem,""); 
		genCriteria = new GenericSelectionCriteriaBox(serverName,this,genLayout,true,"",""); //true - it uses generic layout box
		this.map=map;
	}
	
	/**
	 * ID: class.createControl
	 * Description: creates the controls of the page
	 * Activity tag: UI Creation
	 * @param parent parent control
	 */
	public void createControl(Composite parent) {
		// Clears the shared selection criteria text before the criteria box is built, so text from
		// an earlier wizard run does not carry over.
		ImportSelCritWizardPage.setConditions("");//Used to initialize the Selection Criteria string
		PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, CONTEXT_HELP_ID);
		Composite container = new Composite(parent, SWT.NULL);
		GridLayout gilayout = new GridLayout(1, false);
		container.setLayout(gilayout);

		Composite compositeTop = new Composite(container, SWT.NONE);
		compositeTop.setLayout(new GridLayout(2, false));
		compositeTop.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, true, false,
				1, 1));

		Label printModeLabel = new Label(compositeTop, SWT.NONE);
		printModeLabel.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false,
				false, 1, 1));
		printModeLabel.setText("Print m&ode:");

		printModeCombo = new Combo(compositeTop, SWT.READ_ONLY);
		printModeCombo.setItems(new String[] { "Character", "Hexadecimal",
				"List", "Single Record" });
		
		printModeCombo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1,
				1));
		// Index 3 ("Single Record") makes a layout mandatory, and indexes 0 to 2 make it optional.
		// The order of the items in setItems must match these indexes.
		printModeCombo.addSelectionListener(new SelectionListener() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {

				if(printModeCombo.getSelectionIndex() == 3){
					genLayout.setLayoutMandatory(true);
				}
				else if (printModeCombo.getSelectionIndex() == 0
						|| printModeCombo.getSelectionIndex() == 1
						|| printModeCombo.getSelectionIndex() == 2) {
					genLayout.setLayoutMandatory(false);
				}
				// Runs validation again, because changing the mode changes which boxes are
				// checked.
				setPageComplete(isPageComplete());
			}
			
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		// Selecting item 0 from code does not fire the listener, so the layout starts with
		// whatever mandatory state the layout box has by default.
		printModeCombo.select(0);

		Composite compositeLayoutSel = new Composite(container, SWT.NONE);
		GridLayout gl_compositeLayoutSel = new GridLayout(1, false);
		gl_compositeLayoutSel.marginWidth = 0;
		gl_compositeLayoutSel.marginHeight = 0;
		compositeLayoutSel.setLayout(gl_compositeLayoutSel);
		compositeLayoutSel.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, true, 1,
				1));

		Composite compositeLayout = new Composite(compositeLayoutSel, SWT.NONE);
		compositeLayout.setLayout(new GridLayout(1, false));
		compositeLayout.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, true, 1,
				1));

		Composite compositeSel = new Composite(compositeLayoutSel, SWT.NONE);
		compositeSel.setLayout(new GridLayout(1, false));
		compositeSel.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, true, 1,
				1));

		genLayout.createLayoutBox(compositeLayout,"");
		// The layout box stays disabled while the criteria box is created, and is then enabled
		// again.
		genLayout.disableLayoutBox();
		genCriteria.createConditionBox(compositeSel);
		genLayout.enableLayoutBox();
		setControl(container);
		WizardButtons.getButton(getWizard().getContainer(), 16).addListener(SWT.MouseUp, new Listener() {
			
			@Override
			public void handleEvent(Event event) {
				// Reacts only when the current page's name ends in "Options". It then writes the
				// action into the map and jumps straight to the "Summary" page.
				if(getWizard().getContainer().getCurrentPage().getName().endsWith("Options")){
					if(FMPreferences.disabledPreview()){
						map.put("Action","Finish");
					}
					else{
						map.put("Action","Preview");
					}
					
					getWizard().getContainer().showPage(getWizard().getPage("Summary"));
				}
			}
		});
		
		//For Page Size
		Point size = getShell().computeSize(SWT.DEFAULT, SWT.DEFAULT);// computes the preferred size
		getShell().setSize(size);// resizes the Shell
		
		
	
	}
	
	@Override
	public void setVisible(boolean visible){
		super.setVisible(visible);
		// Each time the page is shown, the "Action" entry is reset from the preview preference.
		// The button is relabelled "&Preview" only when preview is enabled.
		if(visible){
		if(FMPreferences.disabledPreview()){
			map.put("Action","Finish");
		}
		else{
			map.put("Action","Preview");
		}
		if(!FMPreferences.disabledPreview()){
			WizardButtons.getButton(getWizard().getContainer(), 16).setText("&Preview");
			}
		}
		printModeCombo.setFocus();
	}
	
	/**
	 * ID: class.isPageComplete
	 * Description: Validates the page and shows the validation error, if any.
	 * Activity tag: Wizard Page Validation
	 * @return true or false depending on mandatory field are set or not.
	 */
	@Override
	public boolean isPageComplete() {
		String error = "";
		error = genLayout.validateLayoutBox();
		if(printModeCombo.getSelectionIndex()==3){
			error += genCriteria.validateCriteriaBox();
		}
		
		// The criteria box's layout button is enabled only once a layout is set. This side effect
		// runs on every completeness check.
		if(genLayout.isLayoutSet()){
			 genCriteria.setLayoutButtonEnabled(true);
		 }else{
			 genCriteria.setLayoutButtonEnabled(false);
		 }

			if(error.length()>0){
				setErrorMessage(error);
				return false;
			}else{
				setErrorMessage(null);
				return true;
			}
	}
	
	/**
	 * ID: getPrintMode
	 * Description: Returns the Print mode set by user.
	 * Activity tag: Help and Mapping
	 * 
	 * @return  Print Mode.
	 */
	public String getPrintMode(){
		if (printModeCombo==null)
			return "Character";
		else
			return printModeCombo.getItem(printModeCombo.getSelectionIndex());
	}
	
	/**
	 * ID: getLayoutView
	 * Description: Returns the Layout View set by user.
	 * Activity tag: Help and Mapping
	 * 
	 * @return  Layout View name.
	 */
	public String getLayoutView(){
		if (genLayout==null)
			return "none";
			else
				return genLayout.getLayoutViewComboString();
	}
	
	/**
	 * ID: getLayoutDataSet
	 * Description: Returns the layout Datset name or layout View name set by the user selected from Layout data set or layout view.
	 * Activity tag: Help and Mapping
	 * @return Layout data set name or Layout view name according to the option selected.
	 */
	public String getLayoutDataSet(){
		// For a layout view, the combo text has the form "NAME(MEMBER)". This returns the trimmed
		// text before "(", for example "A.B(C)" gives "A.B".
		if(genLayout ==null) return "";
		if(genLayout.isLayoutViewSelected()){
			return genLayout.getLayoutViewComboString().trim().substring(0,genLayout.getLayoutViewComboString().trim().indexOf("("));
		}
		else
			return genLayout.getLayoutDataSetName();
	}//getLayoutDataSet
	
	/**
	 * ID: getLayoutMember
	 * Description: Returns the layout member name or layout View name set by the user selected from Layout data set or layout view.
	 * Activity tag: Help and Mapping
	 * 
	 * @return Layout member name or Layout view name according to the option selected.
	 */
	public String getLayoutMember(){
		// Dereferences genLayout before the null check below, so that check only helps if this
		// call is removed.
		genLayout.getLayoutViewComboString();
		
		if(genLayout == null) return "";
		
		// Returns the text between "(" and ")" of the view string, for example "A.B(C)" gives "C".
		if(genLayout.isLayoutViewSelected()){
			return genLayout.getLayoutViewComboString().trim().substring(genLayout.getLayoutViewComboString().trim().indexOf("(")+1,genLayout.getLayoutViewComboString().trim().indexOf(")"));
		}
		else
			return genLayout.getLayoutMemberName();
	}//getLayoutMember
	
	
	/**
	 * ID: getSelectionCriteria
	 * Description: Returns the selection criteria set by the user.
	 * Activity tag: Help and Mapping
	 * 
	 * @return  selection criteria.
	 */
	public String getSelectionCriteria(){
		if (genCriteria==null)
			return "";
		else
			return genCriteria.getSelCriteriaBoxText();
	}
	
	/**
	 * ID: getLayoutToUse
	 * Description: Returns the Layout to use which is clicked by user.
	 * Activity tag: Help and Mapping
	 * 
	 * @return Layout View or layout data set according to the option clicked by the user.
	 */
	public int getLayoutToUse(){
		// Defaults to LAYOUT_VIEW when no layout box exists.
		if(genLayout == null) return LAYOUT_VIEW;
		if(genLayout.isLayoutViewSelected()){ 
			 return LAYOUT_VIEW;
		}
		else
			return DATA_SET_NAME;
	}//getLayoutToUse
	
	/**
	 * ID: class.doFinish
	 * Description: Callback to update the layout history; always returns 'true'.
	 *  
	 * Activity tag: Wizard Page Validation
	 */
	public boolean doFinish() {
		genLayout.updateHistory();
		return true;
	}//doFinish
	
	public void insertDSNToField(String value){
		genLayout.layoutDataSetCombo.setText(value);
	}
	
}
