/*
 * Builds an SWT panel where the user types record selection criteria, one condition per line,
 * beside a column of Layout, Validate and Import buttons. The layout comes from a
 * GenericLayoutBox, either as a view-combo entry written "dataset(member)" or as separate dataset
 * and member names. Layout fetches the record layout from the server through createDummyDRL and
 * opens the SelWithLayout wizard. Validate sends the text through ValidateSelCriteria, which
 * stores the reply's ReturnCode element and the static validation records. One of the two create
 * methods must run before any method that reads selConditionText.
 */
package com.ca.filemaster.common;

import com.ca.filemaster.runners.RunGetViewLayout;
import com.ca.filemaster.runners.RunValidateSelCriteria;
import com.ca.filemaster.ui.wizards.GenericImportWizard;
import com.ca.filemaster.ui.wizards.ImportSelCritWizardPage;
import com.ca.filemaster.ui.wizards.MemberWizardOptionsPage;
import com.ca.filemaster.ui.wizards.MemberWizardPage;
import com.ca.filemaster.ui.wizards.SelWithLayout;
import com.ca.filemaster.ui.wizards.SelWithLayoutPage;
import com.ca.testingtools.common.XMLRequest;
import com.ca.testingtools.core.TT_TreeItem;
import com.ca.testingtools.ui.TextUtil;
import com.ca.testingtools.ui.dialogs.TT_ErrorDialog;
import com.ca.testingtools.ui.wizards.TestingToolsWizardDialog;

import java.util.ArrayList;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GenericSelectionCriteriaBox implements SelectionListener, ModifyListener
{
	final static String cacopyright = "Copyright \u00A9 2016 Northwind";

	/**
	 * Supplies the layout dataset and member for every button handler and for validateCriteriaBox,
	 * none of which check it for null.
	 */
	private GenericLayoutBox genericLayout;	// these are needed here
	private FileMasterServer       	server;	// to reference the serverTree
	/**
	 * Expected to be a WizardPage or a FileMasterWizard. Any other object leaves parentShell null
	 * and makes callParentComplete do nothing.
	 */
	private Object				wizard;

	private Shell parentShell;

	private Text selConditionText;
	private Button layoutBtn;
	/**
	 * When false, both create methods preload conditions from the member named by datasetName and
	 * memberName, which they trim, so those names must be set through the second constructor.
	 */
	private boolean isNewSelCrit = false;
	private String datasetName;

	private String memberName;

	/**
	 * Rebuilt on every Validate click together with layoutMember and passed to the validation
	 * request.
	 */
	private FileMasterDataset layoutDataset;

	private FileMasterMember layoutMember;
	private FMSelectionTreeModel fmselModel = FMSelectionTreeModel.getInstance();
	/**
	 * Lets the anonymous listeners below hand the outer instance to the SelWithLayout wizard.
	 */
	private GenericSelectionCriteriaBox thisBox = this;
	public Button validateButton;
	public Composite laySelBtns;
	/**
	 * Holds the ReturnCode element of the last parsed validation reply; the Validate listener
	 * reads its text to decide whether to report success.
	 */
	public Element returnCode;
	public Element messages;
	public Group  selConditionGroup;
	/**
	 * When false, a clean validation ends without the "No error was found" dialog.
	 */
	public boolean displayMessage = true;
	/**
	 * Static, so every instance shares this list. It holds the SelectionValidationRecord texts of
	 * the most recent validation reply.
	 */
	private static ArrayList<String> content = new ArrayList<String>();
	private static ArrayList<String> contentErrorMsg = new ArrayList<String>();
	/**
	 * Combo entry that means no layout is chosen; the Layout handlers and validateCriteriaBox test
	 * for it.
	 */
	private static final String NONE = "(none)";
	/**
	 * Decides whether a return code of 16 from validation opens an error dialog.
	 */
	boolean displayValidationErrors = true;



	/**
	 * Constructor
	 * @param serverName - used for setting up model data
	 * @param wiz - to access methods between the page and wizard
	 * @param layout - to access methods between criteria box and layout box
	 *
	 */

	public GenericSelectionCriteriaBox(String serverName, Object wiz, GenericLayoutBox layout)
	{
		// Resolves the server by name from the shared server tree model; layout and validation
		// requests use it later.
		FMServerTreeModel fmServers = FMServerTreeModel.getInstance();
		server = fmServers.getServer(serverName);
		wizard = wiz;
		genericLayout = layout;
		if (wiz instanceof WizardPage){
			parentShell = ((WizardPage) wiz).getShell();
		}else if (wiz instanceof FileMasterWizard){
			parentShell = ((FileMasterWizard) wiz).getShell();
		}
	}

	/**
	 * Same set-up as the first constructor, and also records whether the criteria are new and
	 * which stored member to preload when they are not.
	 */
	public GenericSelectionCriteriaBox(String serverName, Object wiz, GenericLayoutBox layout, boolean newSelCrit, String DatasetName, String MemberName)
	{
		FMServerTreeModel fmServers = FMServerTreeModel.getInstance();
		server = fmServers.getServer(serverName);
		wizard = wiz;
		genericLayout = layout;
		isNewSelCrit = newSelCrit;
		datasetName = DatasetName;
		memberName = MemberName;
		if (wiz instanceof WizardPage){
			parentShell = ((WizardPage) wiz).getShell();
		}else if (wiz instanceof FileMasterWizard){
			parentShell = ((FileMasterWizard) wiz).getShell();
		}
	}

	public void createConditionBoxContent(Composite parent)
	{

		// The ampersands mark SWT mnemonic letters in the labels.
		createConditionBoxContent(parent, "La&yout...", "&Validate","Impo&rt..." );
	}

	/**
	 * Places the label, the text area and the button column straight into the parent rather than
	 * into a group of their own.
	 */
	public void createConditionBoxContent(Composite parent, String layoutBtnLabel, String validateBtnLabel, String importBtnLabel)
	{
		Label selectionCreteriaLabel = new Label(parent, SWT.NONE);
		GridData gd_selectionCreteriaLabel = new GridData(SWT.LEFT, SWT.TOP, false, false, 1, 1);

		gd_selectionCreteriaLabel.horizontalIndent = 16;
		gd_selectionCreteriaLabel.verticalIndent = 4;
		selectionCreteriaLabel.setLayoutData(gd_selectionCreteriaLabel);
		selectionCreteriaLabel.setText("Record selection &criteria:");

		selConditionText = new Text(parent, SWT.MULTI | SWT.WRAP | SWT.V_SCROLL);
		selConditionText.setEditable(true);
		GridData data = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
		selConditionText.setLayoutData(data);
		// Enables Validate for any non-empty text, so text made only of spaces still counts.
		selConditionText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				if (!selConditionText.getText().isEmpty()) {
					setValidateButtonEnabled(true);
				} else {
					setValidateButtonEnabled(false);
				}
			} });

		// Sizes the text area between 35 and 65 widths of the letter "W", through the local
		// setWidth.
		setWidth(selConditionText, 35, 65);

		// Builds probe objects, a PDS dataset and a SELECT member, to find the stored member in
		// the selection tree model. Each child item then becomes one line ending in CRLF.
		if(!isNewSelCrit){
			FileMasterDataset fmdataset = new FileMasterDataset(null);
			fmdataset.setName(datasetName.trim());
			fmdataset.setDsOrg("PDS");

			FileMasterMember fmmember = new FileMasterMember(null);
			TT_TreeItem memItem = null;
			fmmember.setName(memberName.trim());
			fmmember.setType("SELECT");
			memItem = fmselModel.findObjectInTree(fmmember, (fmselModel.findObject(fmdataset)));

			if(memItem!=null){
				for(int countCond = 0; countCond<memItem.getChildren().length;countCond++){
					selConditionText.setText(selConditionText.getText()+memItem.getChildren()[countCond].toString()+"\r\n");
				}
			}
		}//End if(!isNewSelCrit)

		// Assigns the public laySelBtns field, unlike createConditionBox, which uses a local
		// variable.
		laySelBtns = new Composite(parent, SWT.NONE);
		GridLayout laySelBtns_layout = new GridLayout(1, false);
		laySelBtns_layout.marginHeight = 0;
		laySelBtns_layout.marginWidth = 0;
		laySelBtns.setLayout(laySelBtns_layout);
		laySelBtns.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 1, 1));

		layoutBtn = new Button(laySelBtns, SWT.NONE);
		layoutBtn.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		layoutBtn.setText(layoutBtnLabel);
		layoutBtn.addSelectionListener( new SelectionListener()
		{
			public void widgetSelected(SelectionEvent e)
			{
				CRLClass crl;
				String layoutInfo = "";

				// With the view combo selected its text is used unchanged; otherwise the text is
				// built from the two names, so "MY.LIB" and "REC1" give "MY.LIB(REC1)". Either way
				// an empty choice stops with an error before any server call.
				if ((genericLayout.isLayoutViewSelected()) )
				{
					layoutInfo = genericLayout.getLayoutViewComboString();
					if(layoutInfo.equals(NONE)){
						MessageDialog.openError(new Shell(), "Layout error", "You must specify a layout to perform this action.");
						return;
					}
				}
				else
				{
					layoutInfo = genericLayout.getLayoutDataSetName() +"(" + genericLayout.getLayoutMemberName() + ")";
					if((genericLayout.getLayoutDataSetName().isEmpty())||(genericLayout.getLayoutMemberName().isEmpty())){
						MessageDialog.openError(new Shell(), "Layout error", "You must specify a layout to perform this action.");
						return;
					}
				}
				// Conditions are split on CRLF, matching the way lines are loaded, or on a bare LF.
				String[] selConds = selConditionText.getText().trim().split("\\r?\\n");

				//createDummyDRL retrieves layout information from the server
				// and creates a CRLClass.
				crl = createDummyDRL(layoutInfo);
				// A null result ends the click; createDummyDRL has already shown its own dialog
				// except when no reply came back.
				if(crl == null) {
					return;
				}

				// The member name in the message comes from splitting on '(', '*' and ')', so
				// "MY.LIB(REC1)" yields "REC1" at index 1.
				if (crl.hasMultiple01Levels())
				{
					MessageDialog.openError(new Shell(), "Layout error", "Member " +layoutInfo.split("[(*)]")[1] +" contains multiple 01 level definitions which are not supported in this function.  "+"Define a Custom Record Layout member for this copybook which can be used in this function.");
					return;
				}

				// create and open the wizard
				TestingToolsWizardDialog dialog = new TestingToolsWizardDialog(parentShell, new SelWithLayout("Selection Criteria Member", "Layout", crl, 0, layoutInfo, selConds, thisBox, server));
				dialog.create();

				// On save, the whole text is replaced by the wizard's new condition. When the
				// import page holds a layout dataset name, the layout box is switched to that
				// dataset and member.
				SelWithLayoutPage.saveSelCrit.addSelectionListener(new SelectionListener()
				{
					public void widgetDefaultSelected(SelectionEvent e)
					{
					}
					public void widgetSelected(SelectionEvent e)
					{
						AddLayoutSelCondition(SelWithLayoutPage.getNewCondition());
						if (ImportSelCritWizardPage.getLayDsname() != null){
							AddLayoutDatasetMember( ImportSelCritWizardPage.getLayDsname(),ImportSelCritWizardPage.getLayMem());
						}
					}
				});

				// The dialog is always created, but it is opened only when every line passes the
				// one-command-per-line check.
				if (canTheDialogBeDisplayed(selConds))
				{
					dialog.open();
				}


			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e)
			{
				// not implemented
			}
		});

		validateButton = new Button(laySelBtns, SWT.NONE);
		validateButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		validateButton.setText(validateBtnLabel);
		// Starts disabled; the text's modify listener turns it on once the text is non-empty.
		validateButton.setEnabled(false);
		// listener is a field initializer, so it is already set when this method runs.
		validateButton.addSelectionListener(listener);


		Button importBtn = new Button(laySelBtns, SWT.NONE);
		importBtn.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		importBtn.setText(importBtnLabel);
		importBtn.setEnabled(true);
		importBtn.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) { }
			public void widgetSelected(SelectionEvent e) {


				// Passes the current lines to the import wizard, split the same way as in the
				// Layout handler.
				String[] selConds = selConditionText.getText().trim().split("\\r?\\n");
			      GenericImportWizard Wiz = new GenericImportWizard("Import Selection Criteria",server, selConds, true );

			      TestingToolsWizardDialog dialog = new TestingToolsWizardDialog(parentShell, Wiz);
			      dialog.create();
			      // On save, the imported condition replaces the text, and the import page's
			      // layout dataset and member are applied when a dataset name is present.
			      ImportSelCritWizardPage.saveSelCrit.addSelectionListener(new SelectionListener(){
			          public void widgetDefaultSelected(SelectionEvent e) {	}
			          public void widgetSelected(SelectionEvent e) {
			            AddLayoutSelCondition(ImportSelCritWizardPage.getNewCondition());
			            if (ImportSelCritWizardPage.getLayDsname() != null)
			              AddLayoutDatasetMember(ImportSelCritWizardPage.getLayDsname(), ImportSelCritWizardPage.getLayMem());
			          }

			        });
			      dialog.open();

			      // Gives focus back to the criteria text once dialog.open returns.
			      selConditionText.setFocus();
			}
		});

		// Refreshes the owning page's completion state after the controls exist.
		callParentComplete();
	}

	public void createConditionBox(Composite parent)
	{

		createConditionBox(parent, "La&yout...", "&Validate", "Impo&rt...");

	}
	/**
	 * Variant that wraps the controls in a titled Group with a five-column grid, so they sit
	 * together as one block inside the parent.
	 */
	public void createConditionBox(Composite parent, String layoutBtnLabel, String validateBtnLabel, String importBtnLabel)
	{

		selConditionGroup = new Group(parent, SWT.NONE);
		selConditionGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		selConditionGroup.setText("Record selection criteria");
		selConditionGroup.setLayout(new GridLayout(5, false));

		selConditionGroup.setSize(selConditionGroup.computeSize(SWT.DEFAULT, SWT.DEFAULT));

		selConditionText = new Text(selConditionGroup, SWT.MULTI | SWT.WRAP | SWT.V_SCROLL);
		selConditionText.setEditable(true);
		// Besides toggling Validate, copies the text into the import page's static conditions.
		// Blank text gives "", and "A = 1 " gives "A = 1\r\n".
		selConditionText.addModifyListener(new ModifyListener() {
				public void modifyText(ModifyEvent e) {
					if (!selConditionText.getText().isEmpty()) {
						setValidateButtonEnabled(true);
					} else {
						setValidateButtonEnabled(false);
					}

					// keep the import page's conditions in step with this box
					if (selConditionText.getText().trim().isEmpty())
			        ImportSelCritWizardPage.conditions = "";
			      else
			        ImportSelCritWizardPage.conditions = selConditionText.getText().trim() + "\r\n";

				} });
		GridData selConditionTextGridData = new GridData(SWT.FILL, SWT.FILL, false, true, 1, 1);
		selConditionTextGridData.horizontalIndent = 6;
		selConditionText.setLayoutData(selConditionTextGridData);


    // Sized through the shared TextUtil helper, not the local setWidth used by
    // createConditionBoxContent.
    TextUtil.setWidth(selConditionText, 47);

		if(!isNewSelCrit){

			FileMasterDataset fmdataset = new FileMasterDataset(null);
			fmdataset.setName(datasetName.trim());
			fmdataset.setDsOrg("PDS");

			FileMasterMember fmmember = new FileMasterMember(null);
			TT_TreeItem memItem = null;
			fmmember.setName(memberName.trim());
			fmmember.setType("SELECT");
			// Looks the member up only when its dataset is present in the model, so memItem stays
			// null otherwise.
			if((fmselModel.findObject(fmdataset)) != null)
				memItem = fmselModel.findObjectInTree(fmmember, (fmselModel.findObject(fmdataset)));

			if(memItem!=null){
				for(int countCond = 0; countCond<memItem.getChildren().length;countCond++){
					selConditionText.setText(selConditionText.getText()+memItem.getChildren()[countCond].toString()+"\r\n");
				}
			}
		}//End if(!isNewSelCrit)

		// Local variable that hides the public laySelBtns field, which this method leaves
		// unchanged.
		Composite laySelBtns = new Composite(selConditionGroup, SWT.NONE);
		GridLayout laySelBtns_layout = new GridLayout(1, false);
		laySelBtns_layout.marginHeight = 0;
		laySelBtns_layout.marginWidth = 0;
		laySelBtns.setLayout(laySelBtns_layout);
		laySelBtns.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false, 1, 1));

		layoutBtn = new Button(laySelBtns, SWT.NONE);
		layoutBtn.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 1, 1));
		layoutBtn.setText(layoutBtnLabel);
		layoutBtn.addSelectionListener( new SelectionListener()
		{
			public void widgetSelected(SelectionEvent e)
			{

				CRLClass crl;
				String layoutInfo = "";

				if ((genericLayout.isLayoutViewSelected()) )
				{
					layoutInfo = genericLayout.getLayoutViewComboString();
					if(layoutInfo.equals(NONE)){
						MessageDialog.openError(new Shell(), "Layout error", "You must specify a layout to perform this action.");
						return;
					}
				}
				else
				{
					layoutInfo = genericLayout.getLayoutDataSetName() +"(" + genericLayout.getLayoutMemberName() + ")";
					if((genericLayout.getLayoutDataSetName().isEmpty())||(genericLayout.getLayoutMemberName().isEmpty())){
						MessageDialog.openError(new Shell(), "Layout error", "You must specify a layout to perform this action.");
						return;
					}
				}
				String[] selConds = selConditionText.getText().trim().split("\\r?\\n");

				//createDummyDRL retrieves layout information from the server
				// and creates a CRLClass.
				crl = createDummyDRL(layoutInfo);
				if(crl == null) {
					return;
				}

				if (crl.hasMultiple01Levels())
				{
					MessageDialog.openError(new Shell(), "Layout error", "Member " +layoutInfo.split("[(*)]")[1] +" contains multiple 01 level definitions which are not supported in this function.  "+"Define a Custom Record Layout member for this copybook which can be used in this function.");
					return;
				}

				// create and open the wizard
				TestingToolsWizardDialog dialog = new TestingToolsWizardDialog(parentShell, new SelWithLayout("Selection Criteria Member", "Layout", crl, 0, layoutInfo, selConds, thisBox, server));
				dialog.create();

				// Unlike the handler in createConditionBoxContent, saving reapplies the layout
				// box's own dataset and member when the import page holds a dataset name, not the
				// import page's values.
				SelWithLayoutPage.saveSelCrit.addSelectionListener(new SelectionListener()
				{
					public void widgetDefaultSelected(SelectionEvent e) {

					}

					public void widgetSelected(SelectionEvent e)
					{

						AddLayoutSelCondition(SelWithLayoutPage.getNewCondition());
						if (ImportSelCritWizardPage.getLayDsname() != null){
							AddLayoutDatasetMember( genericLayout.getLayoutDataSetName(),genericLayout.getLayoutMemberName());
						}
					}
				});
					if (canTheDialogBeDisplayed(selConds))
					{
						dialog.open();
					}
			}
			public void widgetDefaultSelected(SelectionEvent e)
			{

			}
		});

		validateButton = new Button(laySelBtns, SWT.NONE);
		validateButton.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 1, 1));
		validateButton.setText(validateBtnLabel);
		validateButton.setEnabled(false);
		validateButton.addSelectionListener(listener);

		Button importBtn = new Button(laySelBtns, SWT.NONE);
		importBtn.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 1, 1));
		importBtn.setText(importBtnLabel);
		importBtn.setEnabled(true);
		importBtn.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) { }
			public void widgetSelected(SelectionEvent e) {
				 String[] selConds = selConditionText.getText().trim().split("\\r?\\n");
			      GenericImportWizard Wiz = new GenericImportWizard("Import Selection Criteria",server, selConds, true );
			      TestingToolsWizardDialog dialog = new TestingToolsWizardDialog(parentShell, Wiz);
			      dialog.create();
			      ImportSelCritWizardPage.saveSelCrit.addSelectionListener(new SelectionListener(){
			          public void widgetDefaultSelected(SelectionEvent e) {	}
			          public void widgetSelected(SelectionEvent e) {
			            AddLayoutSelCondition(ImportSelCritWizardPage.getNewCondition());
			            if (ImportSelCritWizardPage.getLayDsname() != null)
			              AddLayoutDatasetMember(ImportSelCritWizardPage.getLayDsname(), ImportSelCritWizardPage.getLayMem());
			            selConditionText.setFocus();
			          }

			        });
			      dialog.open();




			}
		});

		// A Clear button is added only when the parent shell's parent carries a WizardDialog whose
		// current page is a MemberWizardPage. callParentComplete also runs only in that case.
		if (parent.getShell().getParent().getData() instanceof WizardDialog)
		{
			IWizardPage page = ((WizardDialog)parent.getShell().getParent().getData()).getCurrentPage();
			if (page instanceof MemberWizardPage)
			{
				Button clearBtn = new Button(laySelBtns, SWT.NONE);
				GridData gd_btnClear = new GridData(SWT.LEFT, SWT.LEFT, false, false, 1, 1);
				gd_btnClear.widthHint = 67;
				clearBtn.setLayoutData(gd_btnClear);
				clearBtn.setText("&Clear");
				clearBtn.addSelectionListener(new SelectionListener()
				{
					public void widgetSelected(SelectionEvent e)
					{
						// Setting empty text fires the modify listener, which disables Validate
						// and clears the import page's conditions.
						selConditionText.setText("");
						// need to reset the stored value as well
						MemberWizardOptionsPage.store.setValue("SELMEMCRIT", "");

					}
					public void widgetDefaultSelected(SelectionEvent e)
					{

					}
				});
			}
			callParentComplete();
		}

	}

	/**
	 * Checks a conditional list, does not allow more than one command on a line
	 * and AND preceded by an operand when layout button is pressed
	 *
	 * @param selConds - selection criteria array of conditions
	 * @return true if no errors found
	 */
	private boolean canTheDialogBeDisplayed(String[] selConds)
	{
		// Each trimmed line is copied with quoted text dropped but its quote marks kept, so
		// operators inside literals are ignored. "FLD = 'A OR B' OR" becomes "FLD = '' OR", where
		// " OR" at index 8 plus 3 equals the length 11, so it passes. "A = 1 OR B = 2" has " OR"
		// at 5, and its length 14 exceeds 8, so it fails.
		boolean error = false;
		// Works on a copy so the caller's array keeps its untrimmed lines.
		String[] trimmedConds = selConds.clone();
		// first we trim the conditions to remove extra spaces
		for (int i = 0; i < trimmedConds.length; i++)
			trimmedConds[i] = trimmedConds[i].trim();

		for (int i = 0; i < trimmedConds.length; i++)
		{
			String modifyedCondition = "";
			// After an opening quote, j jumps to the closing quote, and the loop's j++ then moves
			// past it.
			for (int j=0; j < trimmedConds[i].length(); j++)
				if (trimmedConds[i].charAt(j)=='"')
				{
					modifyedCondition += trimmedConds[i].charAt(j);
					if (j + 1 < trimmedConds[i].length())
					{
						// When the closing quote is missing, indexOf returns -1 and the rest of
						// the line is skipped.
						j = trimmedConds[i].indexOf("\"", j + 1);
						if (j == -1) j = trimmedConds[i].length();
						else modifyedCondition += trimmedConds[i].charAt(j);
					}
					else j = trimmedConds[i].length();
				}
				else if (trimmedConds[i].charAt(j)=='\'')
				{
					modifyedCondition += trimmedConds[i].charAt(j);
					if (j + 1 < trimmedConds[i].length())
					{
						j = trimmedConds[i].indexOf("'", j + 1);
						if (j == -1) j = trimmedConds[i].length();
						else modifyedCondition += trimmedConds[i].charAt(j);
					}
					else j = trimmedConds[i].length();
				}
				else
					modifyedCondition += trimmedConds[i].charAt(j);

			// indexOf finds only the first occurrence of each operator, so a line passes when that
			// first occurrence ends the line.
			int pOR = modifyedCondition.indexOf(" OR");
			// if we found OR but there are more characters after, it is an error
			if (pOR != -1 && modifyedCondition.length() > pOR + 3)
				error = true;

			int pAND = modifyedCondition.indexOf(" AND");
			// if we found AND but there are more characters after, it is an error
			if (pAND != -1 && modifyedCondition.length() > pAND + 4)
				error = true;

			pOR = modifyedCondition.indexOf(" |");
			// if we found | (OR as symbol) but there are more characters after, it is an error
			if (pOR != -1 && modifyedCondition.length() > pOR + 2)
				error = true;

			pAND = modifyedCondition.indexOf(" &");
			// if we found & (AND as symbol) but there are more characters after, it is an error
			if (pAND != -1 && modifyedCondition.length() > pAND + 2)
				error = true;

			// The check stops at the first failing line, shows one dialog and returns false.
			if (error)
			{
				TT_ErrorDialog.openError(null, "Error", "Layout dialog cannot be displayed", new Throwable("Only one command per line is allowed. " +
				        "You must break compound statements into separate lines in order for them to display in the Layout dialog."));
				return false;
			}
		}

		return true;
	}

	public String getText()
	{
		return selConditionText.getText();
	}

	/**
	 * SWT sends a Modify event on setText, so the Validate button state follows the new text.
	 */
	public void setText(String conditions)
	{
		selConditionText.setText(conditions);
	}

	public void setLayoutButtonEnabled(boolean enabled)
	{
		// The null guard allows calls before either create method has built the button.
		if (layoutBtn != null)
			layoutBtn.setEnabled(enabled);
	}

	public void setValidateButtonEnabled(boolean enabled)
	{
		if (validateButton != null)
			validateButton.setEnabled(enabled);
	}

	public void modifyText(ModifyEvent e)
	{
		// Only refreshes the owning page's completion state.
		callParentComplete();
	}

	private void callParentComplete()
	{
		// For a WizardPage, setPageComplete makes the container update its buttons when that page
		// is current, so setting the unchanged value forces a refresh.
		if (wizard instanceof WizardPage)
			((WizardPage)wizard).setPageComplete(((WizardPage)wizard).isPageComplete());
		else if (wizard instanceof FileMasterWizard)
			((FileMasterWizard)wizard).setPageComplete(((FileMasterWizard)wizard).isPageComplete());
	}

	/**
	 * enable or disable the Record Selection Criteria group including the button
	 * @param value - true to enable, false to disable
	 */
	public void enableSelCrtButton(boolean value)
	{
		// Validate follows the new state only when there is text, so disabling leaves an empty
		// box's Validate button as it was.
		selConditionText.setEnabled(value);
		if (!selConditionText.getText().isEmpty())
			setValidateButtonEnabled(value);
	}

	/**
	 * Enables or disables the layout and validate buttons depending on whether a layout is set
	 * @return an empty string
	 */
	public String validateCriteriaBox()
	{
		// && binds tighter than ||, so Layout is disabled when the combo is selected and reads
		// "(none)" in any case, or when no layout is set. This method only ever enables Validate
		// and always returns "".
		String error = "";
		if ((genericLayout.isLayoutViewSelected()) && genericLayout.getLayoutViewComboString().equalsIgnoreCase(NONE) || !genericLayout.isLayoutSet())
		{
			setLayoutButtonEnabled(false);
		}
		else
		{
			setLayoutButtonEnabled(true);
			// enable the validate button only if there is text in the selection criteria box
			if (!selConditionText.getText().isEmpty())
				setValidateButtonEnabled(true);
		}

		return error;
	}

	// Null implementations

	public void widgetSelected(SelectionEvent e)
	{

	}

	/**
	 * Satisfies SelectionListener; the shown code never registers this class as a listener.
	 */
	public void widgetDefaultSelected(SelectionEvent e)
	{

	}

	/**
	 * Creates a CRLClass which contains the layout return by the RunGetViewLayout
	 * @param layoutInfo - layout as dataset(member)
	 * @return a CRLClass, or null on error
	 */
	private CRLClass createDummyDRL(String layoutInfo)
	{
		// layoutInfo must have the form "dataset(member)". For "MY.LIB(REC1)", splitting on '*' or
		// '(' gives "MY.LIB" at index 0, and splitting on '(', '*' or ')' gives "REC1" at index 1.
		// Without a '(' the second index does not exist.
		CRLClass crl = new CRLClass();
		RunGetViewLayout runner = new RunGetViewLayout(layoutInfo.split("[*(]")[0], layoutInfo.split("[(*)]")[1], server, true);
		// BusyIndicator runs the request on the UI thread under a busy cursor, so the reply can be
		// read as soon as showWhile returns.
		BusyIndicator.showWhile(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getDisplay(), runner);
		XMLRequest xml = runner.getXml();

		if (xml != null)
		{
			Element element = xml.getRoot();
			// A broken-pipe error level skips parsing and shows the reply's msg and reason
			// attributes with '+' turned into spaces.
			if(!element.getAttribute("errorlevel").equalsIgnoreCase(FMXMLConstants.BROKEN_PIPE)){
				NodeList nodes = element.getElementsByTagName("Field");
				NodeList messages = element.getElementsByTagName("Message");
				NodeList retCode = element.getElementsByTagName("ReturnCode");

				String message = "";
				// A reply with no Field elements counts as a failure: all Message texts are joined
				// and shown with the first ReturnCode value.
				if(nodes.getLength() == 0){
					for(int i=0; i<messages.getLength(); i++){
						Node msgNode = messages.item(i);
						Element msgElement = (Element) msgNode;
						message=message+getTagValue("Message", msgElement);
					}

					Node rcNode = retCode.item(0);
					Element rcElement = (Element) rcNode;
					String returnCode = getTagValue("ReturnCode", rcElement);
					TT_ErrorDialog.openError(null, "Error", "Return Code: "+returnCode, new Throwable(message));
					return null;
				}

				CRLClass.Layout layouttoAdd;
				// The layout name is taken from the layout box again rather than from layoutInfo,
				// using the same rule the caller used to build it.
				if (genericLayout.isLayoutViewSelected())
				{
					layouttoAdd = crl.addLayout(genericLayout.getLayoutViewComboString().split("[*(]")[0], genericLayout.getLayoutViewComboString().split("[(*)]")[1]);
				}else{
					layouttoAdd = crl.addLayout(genericLayout.getLayoutDataSetName(), genericLayout.getLayoutMemberName());
				}

				// A second 01-level field sets the multiple-01 flag, yet every field is still
				// added; the Layout handler rejects the whole layout afterwards.
				boolean has01Level = false;

				for(int i=0; i<nodes.getLength();i++){
					Element layoutElement = (Element) nodes.item(i);
					Element NameElement = (Element) layoutElement.getElementsByTagName("Name").item(0);
					Element levelElement = (Element) layoutElement.getElementsByTagName("Level").item(0);
					Element IntegerLenElement = (Element) layoutElement.getElementsByTagName("IntegerLength").item(0);
					Element FractionLenElement = (Element) layoutElement.getElementsByTagName("FractionLength").item(0);
					Element LenElement = (Element) layoutElement.getElementsByTagName("Length").item(0);
					Element positionElement = (Element) layoutElement.getElementsByTagName("Position").item(0);
					Element signedElement = (Element) layoutElement.getElementsByTagName("Signed").item(0);

					String formatChar;
					// FormatChar is optional and defaults to "".
					if(layoutElement.getElementsByTagName("FormatChar").getLength()>0){
						Element formatCharElement = (Element) layoutElement.getElementsByTagName("FormatChar").item(0);
						formatChar = getTagValue("FormatChar", formatCharElement);
					} else {
						formatChar = "";
					}

					if (getTagValue("Level", levelElement).equalsIgnoreCase("01"))
					{
						if (has01Level)
						{
							crl.setMultiple01Levels(true);
						}
						else
						{
							has01Level = true;
						}
					}

					// A "Y" in Signed appends "S" to the format character, so "P" becomes "PS".
					// Level, Position and all three length tags must hold integer text for
					// parseInt.
					layouttoAdd.addField(getTagValue("Name", NameElement),
							Integer.parseInt(getTagValue("Level", levelElement)),
							getTagValue("Level", levelElement).equalsIgnoreCase("01"),
							true,
									Integer.parseInt(getTagValue("Position", positionElement)),
									((signedElement != null) &&
											(getTagValue("Signed", signedElement).equalsIgnoreCase("Y"))) ?
													formatChar+"S" : formatChar,
															Integer.parseInt(getTagValue("IntegerLength", IntegerLenElement)),
															Integer.parseInt(getTagValue("FractionLength", FractionLenElement)),
															Integer.parseInt(getTagValue("Length", LenElement)),
															0, 0, "");

				}
			}else{
				TT_ErrorDialog.openError(null, "Error", "Return Code: "+element.getAttribute("errorlevel"), new Throwable(element.getAttribute("msg").replace("+", " ")+
				        ". "+element.getAttribute("reason").replace("+", " ")));
				return null;
			}
		}
		else
		{
			// With no reply at all, null is returned without showing a dialog.
			return null;
		}

		return crl;
	}


	/**
	 * sTag is not used; the method returns the value of the element's first child node, normally
	 * its text, or "" when it has no children.
	 */
	private static String getTagValue(String sTag, Element eElement) {
		NodeList nlList = eElement.getChildNodes();
		Node nValue = nlList.item(0);

		if (nValue != null)
			return nValue.getNodeValue();
		else
			return "";
	}

	/**
	 * Unlike getText, this is safe to call before the text area exists, and returns "" then.
	 */
	public String getSelCriteriaBoxText(){
		if(selConditionText == null)
			return "";
		return selConditionText.getText();

	}

	/**
	 * Replaces the whole text rather than appending a line.
	 */
	public void AddLayoutSelCondition(String layoutSelCondition){

		selConditionText.setText(layoutSelCondition);
	}

	/**
	 * Points the layout box at the given dataset and member and makes that selection active.
	 */
	public void AddLayoutDatasetMember(String datasetLay, String memberlay){

		genericLayout.setLayoutDataSetName(datasetLay);
		genericLayout.setLayoutMemberName(memberlay);
		genericLayout.setDsnActive();
	}

	/**
	 * If "W" is 8 pixels wide, a minimum of 35 gives 290 and a maximum of 65 gives 520. The width
	 * hint is max(290, min(520, current text width)), so empty text gets 290 and long text is
	 * capped at 520.
	 */
	private void setWidth(Text text, int minimum, int maximum) {
		GridData data = (GridData) text.getLayoutData();
		if (data == null) {
		    data = new GridData();
		    text.setLayoutData(data);
		}
		GC gc = new GC(text);
		try {
		    Point extent = gc.textExtent("W");
		    // A maximum below 1 falls back to Text.LIMIT letter widths.
		    if (maximum < 1) maximum = Text.LIMIT;
		    int maxwidth = Math.min(extent.x * maximum, gc.textExtent(text.getText()).x);
		    int minwidth = extent.x * minimum + 10;
		    data.minimumWidth = minwidth;
		    data.widthHint = Math.max(minwidth, maxwidth);
		} finally {
		    // The GC holds a native graphics resource, so it is disposed even when measuring
		    // fails.
		    gc.dispose();
		}
	}

	/*
	*SelectionListener for validation
	*/
	SelectionListener listener = new SelectionAdapter() {
		public void widgetSelected(SelectionEvent e) {

			// Each line is checked after trimming, so a line of 80 characters that holds 74 after
			// trimming passes; the first line over 74 stops validation before any server call.
			String[] selCriteriaLines = selConditionText.getText().split("\r?\n");
			for (int count = 0; count < selCriteriaLines.length; count++) {
				if (selCriteriaLines[count].trim().length() > 74) {
					MessageDialog.openError(null, "Selection Criteria Validation Error",
							"Exceeded maximum number of characters per line. Only 74 is allowed.");
					return;
				}
			}

			layoutDataset = new FileMasterDataset(null);
			layoutMember = new FileMasterMember(null);
			if (genericLayout.isLayoutViewSelected()) {
				// Splitting on either parenthesis turns "MY.LIB(REC1)" into "MY.LIB" and "REC1".
				String[] dataSetAndMember = genericLayout.getLayoutViewComboString().split("[\\(\\)]");
				layoutDataset.setName(dataSetAndMember[0]);
				layoutMember.setName(dataSetAndMember[1]);
			} else {
				layoutDataset.setName(genericLayout.getLayoutDataSetName());
				layoutMember.setName(genericLayout.getLayoutMemberName());
			}
			returnCode = null;
			ValidateSelCriteria(server, layoutDataset, layoutMember, selConditionText.getText());

			// The success message depends on the returnCode field that ValidateSelCriteria sets.
			// The field is cleared before each request, so it stays null when the request fails.
			if (returnCode != null					&&
					returnCode.getFirstChild().getNodeValue().equals("0") &&
					displayMessage)
			{
				MessageDialog.openInformation(null, "Selection Criteria Validation", "No error was found.");
			}
		}
	};

	public XMLRequest ValidateSelCriteria(FileMasterServer server, FileMasterDataset layoutDataset, FileMasterMember layoutMember, String selCondition) {
		String outputMessage;
		// Runs the validation request under a busy cursor and parses its reply.
		RunValidateSelCriteria runner = new RunValidateSelCriteria(server, layoutDataset, layoutMember, selCondition);
		BusyIndicator.showWhile(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getDisplay(), runner);

		XMLRequest xml = runner.getXml();
		if (xml != null) {
			Element rootElement = xml.getRoot();
			// The shared record list is cleared only when a reply arrives, so with no reply the
			// earlier records remain.
			content.clear();
			if (!rootElement.getAttribute("errorlevel").equalsIgnoreCase(FMXMLConstants.BROKEN_PIPE)) {
				outputMessage = "";
				contentErrorMsg = new ArrayList<String>();
				String title = "Selection Criteria Validation";
				// Sets the returnCode field that the Validate listener reads; a reply without a
				// ReturnCode element would fail on the next line.
				returnCode = (Element) rootElement.getElementsByTagName("ReturnCode").item(0);
				// A return code of "16" collects every Message text, with the matching message-id
				// pattern removed, for the error dialog. Without a Messages element, a generic
				// validation message from Validator is used.
				if (returnCode.getFirstChild().getNodeValue().equals("16")) {
					messages = (Element) rootElement.getElementsByTagName("Messages").item(0);
					if (messages != null) {
						NodeList message = messages.getElementsByTagName("Message");
						for (int count = 0; count < message.getLength(); count++) {
							outputMessage += ((Element) message.item(count)).getTextContent().replaceAll("CAWA[0-9A-Z]{0,5}",
									"") + "\n";
							contentErrorMsg.add(((Element) message.item(count)).getTextContent().replaceAll("CAWA[0-9A-Z]{0,5}", "") + "\n");
						}
					} else {
						outputMessage += Validator.errorMsg[Validator.SELCRIT_VALIDATION_ERROR];
						contentErrorMsg.add(Validator.errorMsg[Validator.SELCRIT_VALIDATION_ERROR]);
					}
					if (displayValidationErrors)
						TT_ErrorDialog.openError(null, "Error", title, new Throwable(" An error was detected "), contentErrorMsg);
				}
				// Validation records are collected whatever the return code is.
				NodeList nodeListSelValidation = rootElement.getElementsByTagName("SelectionValidationRecord");
				for (int i = 0; i < nodeListSelValidation.getLength(); i++) {
					Element selValiRcElement = (Element) nodeListSelValidation.item(i);
					String SelValidationRecord = new String();
					SelValidationRecord = getTagValue("SelectionValidationRecord", selValiRcElement);
					content.add(SelValidationRecord);
				}
				// Validate stays disabled after a parsed reply until the text changes again.
				validateButton.setEnabled(false);
			} else
				TT_ErrorDialog.openError(null, "Error", "Return Code: " + rootElement.getAttribute("errorlevel"), new Throwable(rootElement
				        .getAttribute("msg").replace("+", " ")
				        + ". " + rootElement.getAttribute("reason").replace("+", " ")));
		}
		return runner.getXml();
	}


	/**
	 * Set if error messages display in a dialog
	 *
	 * @param displayValidationErrors - if true, errors found in Validation encapsulated in Data Test Case are displayed in a dialog
	 *  if false, errors are returned in the results
	 */
	public void setDisplayValidationErrors (boolean displayValidationErrors)
	{
		// Affects only how a return code of 16 is reported; contentErrorMsg is filled either way.
		this.displayValidationErrors = displayValidationErrors;
	}

	/**
	 * Return if error messages should display in a dialog
	 */
	public boolean getDisplayValidationErrors ()
	{
		return displayValidationErrors;
	}

	/**
	 * Returns the String of the Selection Conditions inserted by User
	 */
	public String getSelConditionText ()
	{
		// Same result as getText; it also needs the text area to exist.
		return selConditionText.getText();
	}

	/**
	 * Returns the selection validation records.
	 */
	public ArrayList<String> getContent() {
		// Returns the shared static list itself, so changes by the caller are seen by every
		// instance.
		return content;
	}

	/** Sets the selection validation records.
	 *
	 */
	public void setContent(ArrayList<String> content) {
		// Assigns the static field, so the new list replaces the records for every instance.
		GenericSelectionCriteriaBox.content = content;
	}

	/**
	 * Sets the server
	 * @param server - the server used for layout and validation requests
	 */
	public void setServer(FileMasterServer server)
	{
		// Later Layout, Import and Validate actions use the new server.
		this.server = server;
	}

	public void setFocus() {
		// Moves keyboard focus to the criteria text area; it needs one of the create methods to
		// have run first.
		selConditionText.setFocus();
	}
}
