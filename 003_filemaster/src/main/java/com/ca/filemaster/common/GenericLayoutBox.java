/*
 * Builds a reusable SWT group where the user picks a record layout in one of two ways. One is a
 * read-only list of dataset(member) entries taken from the layout tree model; the other is typing
 * a data set name and a member name, with Select buttons that open nested wizard dialogs and write
 * the choice back into the combos. The constructor resolves the server and the parent shell from
 * the wizard object, so createLayoutBox must run before any method that touches the widgets. Radio
 * switches, and text changes in the three combos, call back into the owning WizardPage or
 * FileMasterWizard to refresh page completeness. validateLayoutBox both builds an error string and
 * enables or disables the Select buttons.
 */
package com.ca.filemaster.common;

import com.ca.filemaster.ui.wizards.DatasetWizard;
import com.ca.filemaster.ui.wizards.DatasetWizardPage;
import com.ca.filemaster.ui.wizards.GenericImportWizard;
import com.ca.filemaster.ui.wizards.LayoutMemberWizard;
import com.ca.filemaster.ui.wizards.LayoutMemberWizardPage;
import com.ca.testingtools.core.TT_TreeItem;
import com.ca.testingtools.ui.TextUtil;
import com.ca.testingtools.ui.verifytoUpperCase;
import com.ca.testingtools.ui.wizards.TestingToolsWizardDialog;

import java.util.ArrayList;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Widget;

/**
 * The Layout Section and its functionalities needed to be exposed commonly to most of the other wizards.
 * 
 * 
 * 1) Layout Data set 2) Layout Member
 * 
 * 3) Selection Criteria
 * 
 * 4) Layout Validate
 * 
 * 5) Layout Import....
 */
public class GenericLayoutBox implements ModifyListener {

	static final String cacopyright = "Copyright \u00a9 2016 Example Corp";

	/**
	 * Shared layout tree model; each data set and each of its children becomes one entry in the
	 * layout view combo.
	 */
	private FMLayoutTreeModel fmltModel = FMLayoutTreeModel.getInstance();
	/**
	 * Layout view entries in the form dataset(member).
	 */
	private ArrayList<String> layoutViewDS;
	/**
	 * Passed on to the DatasetWizard and the selection criteria box; the server resolved from it
	 * is used by the member Select dialog and the DSN list check.
	 */
	private String serverName;
	private FileMasterServer server;
	/**
	 * Layout Data Set Radio Button
	 */
	public Button layoutDsnRadio;
	/**
	 * Layout View Radio Button
	 */
	public Button layoutViewRadio;
	/**
	 * Layout View Combo
	 */
	public Combo layoutViewCombo;
	/**
	 * Data Set Name Combo Box
	 */
	public Combo layoutDataSetCombo;
	/**
	 * Button to select the Data Set.
	 */
	public Button layoutDataSetSelectBtn;
	/**
	 * Button to select a DSN list.
	 */
	public Button layoutDataSetDSNListBtn;
	/**
	 * Layout Member Name Text
	 */
	public Label layoutMemberNameLabel;
	/**
	 * Layout Member Name Combo
	 */
	public Combo layoutMemberNameCombo;
	/**
	 * Button to the Select the Layout Member Name
	 */
	public Button layoutMemberSelectBtn;
	/**
	 * Object of the Parent wizard
	 */
	private Object wizard;
	/**
	 * Parent Shell
	 */
	private Shell parentShell;
	/**
	 * Whether a layout must be given.
	 */
	private boolean isMandatory = false;
	/**
	 * Default Layout Data set name passed from the outside of the class.
	 */
	private String layoutDS;
	/**
	 * Default Layout Member Name passed from the outside of the class.
	 */
	private String layoutMem;
	/**
	 * Object to get the FileMaster Data Set details.
	 */
	private FileMasterDataset fmdataset;
	/**
	 * Object to get the Layout Member details.
	 */
	private FileMasterMember member;
	public Button useOldDataSetLayoutCheckBtn;


	/**
	 * Selection criteria box.
	 */
	private GenericSelectionCriteriaBox genSelCriteriaBox;

	/**
	 * If wizardObj is neither a WizardPage nor a FileMasterWizard, parentShell stays null, and
	 * callParentComplete does nothing for that owner.
	 */
	public GenericLayoutBox(final String serverName, final Object wizardObj, final String dsName, final String memName,
			final String boxTitle) {
		this.serverName = serverName;
		server = FMServerTreeModel.getInstance().getServer(serverName);
		this.wizard = wizardObj;
		this.layoutDS = dsName;
		this.layoutMem = memName;

		if (wizard instanceof WizardPage) {
		parentShell = ((WizardPage) wizard).getShell();
		} else if (wizard instanceof FileMasterWizard) {

			parentShell = ((FileMasterWizard) wizard).getShell();
		} 

		// The criteria box exists from construction, but its controls are only built when
		// createLayoutBox is called with the "oldLayout" title.
		genSelCriteriaBox = new GenericSelectionCriteriaBox(serverName, this, this, true, "", "");
	}

	/**
	 * Supplies the default labels, where the ampersand marks the mnemonic; genericWidgetSelected
	 * tells the data set Select button apart by the exact text "&Select...", so another label
	 * sends that button down the DSN list branch.
	 */
	public void createLayoutBox(final Composite comp, final String boxTitle) {
		createLayoutBox(comp, boxTitle, "Layout vie&w:", "&Data set name:", "&Select...", "DSN &List...",
				"&Member name:", "S&elect...");
	}

	/**
	 * Creates the Layout section on the top of the WIZARD.
	 */
	public void createLayoutBox(final Composite comp, final String boxTitle, final String layoutVewText,
			final String DatasetNameText, final String dsnSelect, final String dsnListText, final String mebrText,
			final String mebrSelect) {
		// Define grid data object with default grid settings.
		final GridData data = new GridData();
		// Define layout data for the group
		Group layoutGroup = new Group(comp, SWT.NONE);
		// Fills the available width but does not grab extra vertical space.
		layoutGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));

		// Only "oldLayout", "newLayout" and "" choose a caption; any other title leaves the group
		// without text.
		if ("oldLayout".equals(boxTitle)) {
			layoutGroup.setText("Old data set layout");
		} else if ("newLayout".equals(boxTitle)) {
			layoutGroup.setText("New data set layout");
		} else if ("".equals(boxTitle)) {
			layoutGroup.setText("Layout");
		}
		layoutGroup.setLayout(new GridLayout(1, false));
	
		final Composite compositelay = new Composite(layoutGroup, SWT.NONE);
		// Four columns per row: radio, combo and two button cells, with empty labels filling the
		// cells a row does not use.
		final GridLayout container_compositelay = new GridLayout(4, false);
		compositelay.setLayout(container_compositelay);
		// Layout View Radio Button
		layoutViewRadio = new Button(compositelay, SWT.RADIO);
		layoutViewRadio.setText(layoutVewText);
		layoutViewRadio.setLayoutData(data);
		layoutViewRadio.setSelection(true);
		//Layout View Combo, contains all the list which is available in Layout View
		layoutViewCombo = new Combo(compositelay, SWT.READ_ONLY);
		layoutViewCombo.setVisibleItemCount(10);
		TextUtil.setWidth(layoutViewCombo, 37);
		GridData gd_layoutViewCombo = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		gd_layoutViewCombo.horizontalIndent = 2;
		layoutViewCombo.setLayoutData(gd_layoutViewCombo);
		// Index 0 is always the "(none)" placeholder, so a selection index above 0 means a real
		// layout; isLayoutSet and getLayoutViewComboString depend on that. For example, data set
		// A.B with children M1 and M2 gives "(none)", "A.B(M1)", "A.B(M2)".
		layoutViewDS = new ArrayList<String>();
		layoutViewDS.add("(none)");
		for (int count = 0; count < fmltModel.getDatasets().length; count++) {
			for (int childCount = 0; childCount < fmltModel.getDatasets()[count].getChildren().length; childCount++) {
				layoutViewDS.add(fmltModel.getDatasets()[count].getName() + "("
						+ ((TT_TreeItem) fmltModel.getDatasets()[count].getChildren()[childCount]).getName() + ")");
			}
		}
		layoutViewCombo.setItems(layoutViewDS.toArray(new String[layoutViewDS.size()]));
		layoutViewCombo.select(0);
		// Two empty labels complete the first row.
		new Label(compositelay, SWT.NONE);
		new Label(compositelay, SWT.NONE);

		layoutDsnRadio = new Button(compositelay, SWT.RADIO);
		layoutDsnRadio.setText(DatasetNameText);
		layoutDsnRadio.setLayoutData(data);

		layoutDataSetCombo = new Combo(compositelay, SWT.NONE);
		final GridData gd_layoutDataSetNameCombo = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		gd_layoutDataSetNameCombo.horizontalIndent = 2;
		layoutDataSetCombo.setLayoutData(gd_layoutDataSetNameCombo);
		TextUtil.setWidth(layoutDataSetCombo, 37);
		// Data set names are capped at 44 characters and member names at 8.
		layoutDataSetCombo.setTextLimit(44);
		layoutDataSetCombo.setText(layoutDS);
		layoutDataSetSelectBtn = new Button(compositelay, SWT.NONE);
		layoutDataSetSelectBtn.setText(dsnSelect);
		layoutDataSetDSNListBtn = new Button(compositelay, SWT.NONE);
		layoutDataSetDSNListBtn.setText(dsnListText);
		// The DSN List button is hidden, but its enabled state is still toggled by enableDsn,
		// disableDsn and validateLayoutBox.
		layoutDataSetDSNListBtn.setVisible(false);
		layoutMemberNameLabel = new Label(compositelay, SWT.NONE);
		GridData gd_layoutMemberNameLabel = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_layoutMemberNameLabel.horizontalIndent = 16;
		layoutMemberNameLabel.setLayoutData(gd_layoutMemberNameLabel);
		layoutMemberNameLabel.setText(mebrText);
		layoutMemberNameLabel.setEnabled(true);
		layoutMemberNameCombo = new Combo(compositelay, SWT.NONE);
		layoutMemberNameCombo.setTextLimit(8);
		final GridData gd_layoutMemberNameCombo = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		gd_layoutMemberNameCombo.horizontalIndent = 2;
		layoutMemberNameCombo.setLayoutData(gd_layoutMemberNameCombo);
		TextUtil.setWidth(layoutMemberNameCombo, 37);

		layoutMemberNameCombo.setText(layoutMem);
		layoutMemberSelectBtn = new Button(compositelay, SWT.NONE);
		layoutMemberSelectBtn.setText(mebrSelect);
		new Label(compositelay, SWT.NONE);

		// The layout view radio starts selected, so the data set fields start disabled; the
		// preselection block below may switch modes.
		disableDsn();

		// Restores earlier entries under the same keys that updateHistory writes to.
		FMHistory.intializeComboBoxes(layoutDataSetCombo, "layoutDataSetComboGenericOptions");
		FMHistory.intializeComboBoxes(layoutMemberNameCombo, "layoutMemberNameComboGenericOptions");

		// Four empty labels add a blank row, so the criteria controls start on a fresh row.
		if ("oldLayout".equals(boxTitle)) {
			new Label(compositelay, SWT.NONE);
			new Label(compositelay, SWT.NONE);
			new Label(compositelay, SWT.NONE);
			new Label(compositelay, SWT.NONE);
			genSelCriteriaBox.createConditionBoxContent(compositelay, "La&yout...", "&Validate", "&Import...");
		}

		// Chooses the starting mode from the defaults. With "A.B" and "M1", the key is "A.B(M1)":
		// if it is in the list, that item is selected in view mode; otherwise the box opens in
		// data set mode with the given names. In that case only the two combos are re-enabled, and
		// the Select buttons keep the disabled state that disableDsn gave them.
		String layoutViewItem = layoutDS+"("+ layoutMem+")";
		int selectedItem = layoutViewDS.indexOf(layoutViewItem);

		if ( selectedItem == -1 ){
			this.layoutViewCombo.select(0);
			this.layoutDataSetCombo.setText(this.layoutDS);
			this.layoutMemberNameCombo.setText(this.layoutMem);
			this.layoutDsnRadio.setSelection(true);
			this.layoutViewRadio.setSelection(false);
			this.layoutViewCombo.setEnabled(false);
			this.layoutDataSetCombo.setEnabled(true);
			this.layoutMemberNameCombo.setEnabled(true);
		}else {
			this.layoutViewCombo.select(selectedItem);
			this.layoutDsnRadio.setSelection(false);
			this.layoutViewRadio.setSelection(true);
			this.layoutViewCombo.setEnabled(true);
			this.layoutDataSetCombo.setEnabled(false);
			this.layoutMemberNameCombo.setEnabled(false);
		}
		
		layoutDataSetCombo.addVerifyListener(new verifytoUpperCase());
		layoutMemberNameCombo.addVerifyListener(new verifytoUpperCase());
		// Modify listeners are added after the initial texts are set, so building the box does not
		// trigger parent callbacks.
		layoutViewCombo.addModifyListener(this);
		layoutDataSetCombo.addModifyListener(this);
		layoutMemberNameCombo.addModifyListener(this);

		layoutViewRadio.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				// Switching to the layout view disables every data set control and then refreshes
				// page completeness.
				layoutViewCombo.setEnabled(true);
				disableDsn();
				callParentComplete();
			}

			@Override
			public void widgetDefaultSelected(final SelectionEvent e) {
			}
		});

		layoutDsnRadio.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				// enableDsn also refreshes page completeness and moves focus to the data set
				// combo.
				layoutViewCombo.setEnabled(false);
				enableDsn();
			}

			@Override
			public void widgetDefaultSelected(final SelectionEvent e) {
			}
		});

		layoutDataSetSelectBtn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				genericWidgetSelected(e);
			}
		});

		layoutDataSetDSNListBtn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				genericWidgetSelected(e);
			}
		});

		layoutMemberSelectBtn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				final String oldMemberName = layoutMemberNameCombo.getText();
				// The dialog blocks in open(); the member name is read from its current page
				// afterwards only when the user finished.
				fmdataset = CommonMFCalls.getFQDSN(layoutDataSetCombo.getText(), "", server);
				member = new FileMasterMember(null);
				member.setName(oldMemberName);
				WizardDialog dialog = new WizardDialog(parentShell, new LayoutMemberWizard(member, fmdataset, server,
						true));
				dialog.create();

				if (dialog.open() != WizardDialog.OK) {
					return;
				}
				final String memberName = ((LayoutMemberWizardPage) dialog.getCurrentPage()).getMemberName();
				layoutMemberNameCombo.setText(memberName);
			}
		});
	}

	/**
	 * Picks the action from the label of the clicked button: the data set Select button opens the
	 * data set wizard, and any other button takes the DSN list path.
	 */
	private void genericWidgetSelected(final SelectionEvent e) {
		TestingToolsWizardDialog dialog = null;
		final Widget source = e.widget;
		if (source instanceof Button) {
			if (((Button) source).getText().equals("&Select...")) {
				// DSN Button selected
				// jump to the DSN wizard page and get the contents inserted
				// in the edit box.
				final DatasetWizard wizard = new DatasetWizard(true, layoutDataSetCombo.getText(), "", serverName);
				dialog = new TestingToolsWizardDialog(parentShell, wizard);
				dialog.create();
				// Added after dialog.create() so the page's dsnValue control exists. Each
				// selection stores the chosen data set and copies its name into the combo at once,
				// without waiting for the dialog to close.
				DatasetWizardPage.dsnValue.addSelectionListener(new SelectionListener() {
					@Override
					public void widgetSelected(final SelectionEvent e) {
						fmdataset = DatasetWizardPage.getSelectedDSN();
						layoutDataSetCombo.setText(fmdataset.getName());
					}

					@Override
					public void widgetDefaultSelected(final SelectionEvent e) {
					}

				});

				dialog.open();
			} else { // DSN List Button selected

				// With no DSN lists defined for the server, a warning is shown instead of the
				// import wizard.
				if (server.getFmpPreferences().getFmParmFilePrefs().getDSNLists().isEmpty()) {
					MessageDialog.openWarning(parentShell, "Warning", Validator.errorMsg[Validator.DSNLIST_MISSING]);
				} else {
					final GenericImportWizard wizard = new GenericImportWizard("Select DSN List",
							 server, false);
					dialog = new TestingToolsWizardDialog(parentShell, wizard);
					dialog.open();
				}
			}
		}
	}

	/**
	 * Disable the Layout Box.
	 */
	public void disableLayoutBox() {
		layoutDsnRadio.setEnabled(false);
		layoutViewRadio.setEnabled(false);
		layoutViewCombo.setEnabled(false);
		disableDsn();
	}

	/**
	 * Enables the Layout Box
	 */
	public void enableLayoutBox() {
		layoutDsnRadio.setEnabled(true);
		layoutViewRadio.setEnabled(true);

		// Re-enables whichever side the currently selected radio implies.
		if (layoutViewRadio.getSelection()) {
			layoutViewCombo.setEnabled(true);
		} else {
			enableDsn();
		}
	}

	/**
	 * disables the DSN Box.
	 */
	public void disableDsn() {
		// The member label stays enabled, and enableDsn does not turn the Select buttons back on;
		// validateLayoutBox sets those from the current input.
		layoutDataSetCombo.setEnabled(false);
		layoutMemberNameCombo.setEnabled(false);
		layoutDataSetDSNListBtn.setEnabled(false);
		layoutMemberSelectBtn.setEnabled(false);
		layoutDataSetSelectBtn.setEnabled(false);
	}

	/**
	 * Method returns the value if the Layout Sets are set or not by returning
	 * TRUE/FALSE.
	 */
	public boolean isLayoutSet() {
		if (((layoutDsnRadio != null) && (layoutDataSetCombo != null) && (layoutMemberNameCombo != null))
				|| (layoutViewCombo != null)) {
			// In data set mode both names must be non-blank and validateLayoutBox must return no
			// errors, which also toggles the Select buttons. In view mode, index 0 ("(none)") or
			// -1 (no selection) counts as not set.
			if (layoutDsnRadio.getSelection()) {
				if (layoutDataSetCombo.getText().trim().length() > 0
						&& layoutMemberNameCombo.getText().trim().length() > 0 && validateLayoutBox().length() == 0) {
					return true;
				}
			} else {
				if (layoutViewCombo.getSelectionIndex() > 0) {
					return true;
				}
			}
		}
		return false;
	}

	public String getSelCriteriaBoxText() {
		return genSelCriteriaBox.getText();
	}

	public void AddLayoutSelCondition(String str) {
		genSelCriteriaBox.setText(str);
	}

	public boolean isLayoutViewSelected() {
		if (layoutViewRadio != null) {
			return layoutViewRadio.getSelection();
		}
		return false;
	}

	public String getLayoutDataSetName() {
		// Returns the trimmed text, or "" before the widgets are built.
		return layoutDataSetCombo == null ? "" : layoutDataSetCombo.getText().trim();
	}

	public String getLayoutMemberName() {
		return layoutMemberNameCombo == null ? "" : layoutMemberNameCombo.getText().trim();
	}

	public void setLayoutDataSetName(String layoutDataSetName) {
		this.layoutDataSetCombo.setText(layoutDataSetName);
	}

	public void setLayoutMemberName(String layoutMemberName) {
		this.layoutMemberNameCombo.setText(layoutMemberName);
	}

	public String getLayoutViewComboString() {
		if (layoutViewCombo == null) {
			// The same "(none)" value is returned before the widgets exist and when the
			// placeholder is selected.
			return "(none)";
		} else {
			if (layoutViewCombo.getSelectionIndex() > 0)

			{
				return layoutViewCombo.getItem(layoutViewCombo.getSelectionIndex());
			} else {
				return ("(none)");
			}
		}

	}

	public void setLayoutMandatory(boolean mandatory) {
		this.isMandatory = mandatory;
		// Completeness is recomputed at once, so the new mandatory setting takes effect without
		// waiting for an edit.
		callParentComplete();
	}

	public void updateHistory() {
		FMHistory.insertHistory(layoutDataSetCombo, "layoutDataSetComboGenericOptions");
		FMHistory.insertHistory(layoutMemberNameCombo, "layoutMemberNameComboGenericOptions");
	}

	/**
	 * SWT setSelection sends no selection event, so this does the data set radio listener's work
	 * directly.
	 */
	public void setDsnActive() {
		layoutViewRadio.setSelection(false);
		layoutViewCombo.setEnabled(false);
		layoutDsnRadio.setSelection(true);
		enableDsn();
	}

	/**
	 * Enables the DSN Box.
	 */
	public void enableDsn() {
		layoutDataSetCombo.setEnabled(true);
		layoutMemberNameCombo.setEnabled(true);
		layoutDataSetDSNListBtn.setEnabled(true);
		layoutMemberNameLabel.setEnabled(true);
		callParentComplete();
		layoutDataSetCombo.setFocus();
	}

	/**
	 * Sets the owner's completeness to its own isPageComplete result; for a WizardPage this makes
	 * the container update its buttons.
	 */
	private void callParentComplete() {
		if(wizard instanceof WizardPage){
		((WizardPage) wizard).setPageComplete(((WizardPage) wizard).isPageComplete());
		}
		else if(wizard instanceof FileMasterWizard){
			((FileMasterWizard) wizard).setPageComplete(((FileMasterWizard)wizard).isPageComplete());
		}
	}

	/**
	 * method checks if the layout fields are entered in the correct format or
	 * not.
	 */
	public String validateLayoutBox() {
		// Returns "" when valid. Otherwise each message ends in "\n " and is appended to the
		// string.
		String error = "";

		// if the Layout is mandatory to import the wizard.
		if (isMandatory) {
			if (layoutViewRadio.getSelection() && layoutViewCombo.getSelectionIndex() == 0) {
				return "Please select a layout data set and member\n ";
			}
			if (layoutDsnRadio.getSelection() && Validator.dataset(layoutDataSetCombo.getText(), true) == Validator.DS_MISSING) {
				return Validator.errorMsg[Validator.dataset(layoutDataSetCombo.getText(), true)];
			}
		}

		// Field checks run only in data set mode while its radio is enabled, so view mode returns
		// "" unless the mandatory check above failed.
		if (layoutDsnRadio.getSelection() && layoutDsnRadio.getEnabled()) {

			// Code 3 reports the wildcard message but keeps Select and DSN List enabled; code 0
			// disables both Select buttons; any code not listed leaves the buttons unchanged.
			switch (Validator.dataset(layoutDataSetCombo.getText(), false)) {
			case 0:
				layoutDataSetSelectBtn.setEnabled(false);
				layoutMemberSelectBtn.setEnabled(false);
				break;
			case 2:
			case 4:
				error = error + Validator.errorMsg[Validator.dataset(layoutDataSetCombo.getText(), true)] + "\n ";
				layoutDataSetSelectBtn.setEnabled(false);
				layoutDataSetDSNListBtn.setEnabled(false);
				layoutMemberSelectBtn.setEnabled(false);
				break;
			case 3:
				error = error + Validator.errorMsg[Validator.DS_WILDCARD] + "\n ";
				layoutDataSetSelectBtn.setEnabled(true);
				layoutDataSetDSNListBtn.setEnabled(true);
				layoutMemberSelectBtn.setEnabled(false);
				break;
			}

			switch (Validator.member(layoutMemberNameCombo.getText(), false)) {
			// A strict member check separates a present member from a missing one. A present
			// member with a missing data set reports the data set error; a missing member with a
			// data set present reports the member error.
			case 0:
				if (Validator.member(layoutMemberNameCombo.getText(), true) != Validator.MEM_MISSING) {
					if (Validator.dataset(layoutDataSetCombo.getText(), true) == Validator.DS_MISSING) {
						error = error + Validator.errorMsg[Validator.dataset(layoutDataSetCombo.getText(), true)]
								+ "\n ";
					}
					layoutMemberSelectBtn.setEnabled(false);
				}else{
				if (Validator.dataset(layoutDataSetCombo.getText(), true) != Validator.DS_MISSING) {
					error = error + Validator.errorMsg[Validator.member(layoutMemberNameCombo.getText(), true)] + "\n ";
				}
				}
				break;
			case 6:
				if (Validator.dataset(layoutDataSetCombo.getText(), true) != Validator.DS_MISSING) {
					error = error + Validator.errorMsg[Validator.member(layoutMemberNameCombo.getText(), false)]
							+ "\n ";
				} else {
					error = error + Validator.errorMsg[Validator.dataset(layoutDataSetCombo.getText(), true)] + "\n ";
				}
				layoutMemberSelectBtn.setEnabled(false);
				break;
			case 7:
				// The member Select button is enabled only when a data set is present.
				if (Validator.dataset(layoutDataSetCombo.getText(), true) != Validator.DS_MISSING) {
					layoutMemberSelectBtn.setEnabled(true);
					error = error + Validator.errorMsg[Validator.member(layoutMemberNameCombo.getText(), true)] + "\n ";
				} else {
					error = error + Validator.errorMsg[Validator.dataset(layoutDataSetCombo.getText(), true)] + "\n ";
					layoutMemberSelectBtn.setEnabled(false);
				}
				break;
			}

			// A blank member with a fully valid data set enables member Select again, overriding
			// the disables above, so the member can be picked from a list.
			if (layoutMemberNameCombo.getText().trim().length() == 0
					&& Validator.dataset(layoutDataSetCombo.getText(), true) == Validator.NO_ERROR) {
				layoutMemberSelectBtn.setEnabled(true);
			}
		}

		return error;
	}

	@Override
	public void modifyText(final ModifyEvent e) {
		// Any text change in the three combos refreshes page completeness.
		callParentComplete();

	}

	/**
	 * These delegate to the selection criteria box, whose controls are only built for the
	 * "oldLayout" title.
	 */
	public void setLayoutButtonEnabled(boolean enabled) {
		genSelCriteriaBox.setLayoutButtonEnabled(enabled);
	}

	public String validateCriteriaBox() {
		return genSelCriteriaBox.validateCriteriaBox();
	}

	public void validateSelCrtButton(boolean b) {
		genSelCriteriaBox.enableSelCrtButton(b);
	}

}
