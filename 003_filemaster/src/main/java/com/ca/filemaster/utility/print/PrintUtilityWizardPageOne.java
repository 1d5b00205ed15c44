/*
 * Builds and validates the first page of a print wizard, where the user picks a data set, a member
 * or a checked list of members, a volume serial, a starting key and a print limit. Every edit runs
 * isPageComplete through modifyText, which gathers validator errors into the inherited error text
 * and decides whether the wizard may move on. Data set name changes are tracked in static fields
 * shared by validateDataSet and displayDatasetChangedMsg. The user confirms such a change before
 * the member list is dropped. The shared map's "Action" entry, set to "Finish" or "Preview" by
 * button and key listeners, tells doFinish and later pages which way the wizard ends. The members
 * table is reached through static fields of PrintPageOneTable, so its widgets are shared by the
 * whole class.
 */
package com.ca.filemaster.utility.print;

import com.ca.filemaster.common.WizardButtons;
import com.ca.filemaster.common.FMHistory;
import com.ca.filemaster.common.FMPreferences;
import com.ca.filemaster.common.FMServerTreeModel;
import com.ca.filemaster.common.FileMasterDataset;
import com.ca.filemaster.common.FileMasterMember;
import com.ca.filemaster.common.FileMasterServer;
import com.ca.filemaster.common.FileMasterWizard;
import com.ca.filemaster.common.Validator;
import com.ca.filemaster.ui.wizards.MemberWizard;
import com.ca.filemaster.views.directorylist.DirectoryListView;
import com.ca.testingtools.core.TT_TreeItem;
import com.ca.testingtools.ui.TextUtil;
import com.ca.testingtools.ui.verifyDigit;
import com.ca.testingtools.ui.verifytoUpperCase;
import com.ca.testingtools.ui.wizards.TestingToolsWizardDialog;

import java.util.ArrayList;
import java.util.Map;

import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.MessageDialogWithToggle;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.preferences.ScopedPreferenceStore;
import org.w3c.dom.Element;

/**
 * Also listens for focus on itself, so focusGained can show any pending data-set-change
 * confirmation. It also serves as the modify listener on the member, volume and starting key
 * fields.
 */
public class PrintUtilityWizardPageOne extends FileMasterWizard implements FocusListener {

	/**
	 * Member table created in createControl. Its viewer and buttons are reached through
	 * PrintPageOneTable's static fields, while getMemberName and insertIntoDirecotryList go
	 * through this instance.
	 */
	public PrintPageOneTable table;
	public FileMasterServer server;
	public String serverName;
	/**
	 * Latest trimmed data set name typed by the user. Being static, it is shared with
	 * displayDatasetChangedMsg and with every other instance of this page.
	 */
	public static String newDatasetName;
	/**
	 * Name the page treats as committed. A dialog only arises when newDatasetName differs from it.
	 * A Yes answer copies newDatasetName here; a No answer restores the field from it.
	 */
	public static String oldDatasetName;
	public String initDsName;

	/**
	 * Starts empty so createMember can put it straight into the combo when no member was passed
	 * in.
	 */
	public String memberName = "";

	public Label serverNameLabel;
	public Label memberNameLabel;
	public Label volSerialLabel;
	public Label startKeyLabel;
	public Label printLimitLabel;

	public Text serverNameCombo;           /* Server */
	public Combo memberNameCombo;           /* Member name */
	private Text FromDatasetCombo;           /* Data Set */
	public Combo volumeCombo;               /* Volume serial */
	public Text startKeyText;               /* Starting Key */
	public Text printLimitText;               /* Print Limit */

	public Button btnMemberSelect;

	private boolean isGenericOpen;
	private boolean finishListenersAdded;
	private Button DirListInsert;
	private FMServerTreeModel model = FMServerTreeModel.getInstance();

	private final String CONTEXT_HELP_ID = "com.ca.filemaster.help.printOne";

	/**
	 * Instance-scoped preference store for the "Do not ask me again" toggle, kept under the key
	 * "CLOSE_VALUE".
	 */
	private static IPreferenceStore store = new ScopedPreferenceStore(new InstanceScope(), "com.ca.filemaster");
	/**
	 * Whether the change confirmation may be shown. validateDataSet recomputes it as the negation
	 * of the stored "CLOSE_VALUE" flag.
	 */
	private static Boolean ShowDialog = false;
	/**
	 * Set by validateDataSet when a data set change needs confirmation. Cleared as soon as
	 * displayDatasetChangedMsg consumes it, so the dialog appears at most once per request.
	 */
	private static boolean pendingMessage = false;
	/**
	 * Set on each displayDatasetChangedMsg call. It stops the next focus gain on the data set
	 * field from overwriting oldDatasetName with the text left after a dialog.
	 */
	private static boolean msgDisplayed;
	private String fileType;
	private String subTypeOfDSN;
	private Map<String, String> map;
	private FileMasterDataset dataSet;
	protected FileMasterMember member;
	/**
	 * Last result of displayDatasetChangedMsg: -1 when no dialog was shown, otherwise the dialog's
	 * return code, with 2 for Yes and 3 for No.
	 */
	static int returnDDCM;

	/**
	 * Keeps the server, data set, type and shared map for createControl. It also records the
	 * starting data set name both in initDsName and in the static oldDatasetName, so later edits
	 * are compared against it. A null member leaves memberName empty.
	 */
	public PrintUtilityWizardPageOne(String titlePageOne, FileMasterServer server, FileMasterDataset dataSet, FileMasterMember member, String fileType, String subTypeOfDSN, Map<String, String> map) {
		super(titlePageOne, dataSet.getName(), server);

		this.serverName = server.getName();
		this.server = server;
		this.dataSet = dataSet;
		// Static, so constructing a new page resets the comparison base for every instance.
		PrintUtilityWizardPageOne.oldDatasetName = dataSet.getName();
		initDsName = dataSet.getName();

		if (member != null)
			memberName = member.getName();

		this.fileType = fileType;
		this.subTypeOfDSN = subTypeOfDSN;
		this.map = map;

		setTitle(titlePageOne);

	}

	/**
	 * Create the actual wizard widget tree.  This method is called automatically
	 * when the wizard is constructed.
	 *
	 * @param parent the <code>Composite</code> parent which displays the wizard
	 */
	public void createControl(Composite parent)
	{

		// Help is attached before the superclass builds the container and dataSetComposite that
		// the rest of this method fills.
		PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, CONTEXT_HELP_ID);
		super.createControl(parent);

		// One GridData object is reused as layout data by the server, member, volume, starting key
		// and print limit fields.
		data = new GridData();
		data.horizontalAlignment = GridData.FILL;
		data.verticalAlignment = 0;
		data.grabExcessHorizontalSpace = true;
		data.grabExcessVerticalSpace = true;
		data.horizontalSpan = 1;
		data.verticalSpan = 1;

		serverNameLabel = new Label(dataSetComposite, SWT.NONE);
		serverNameLabel.setText("Se&rver:");

		serverNameCombo = new Text(dataSetComposite, SWT.BORDER | SWT.READ_ONLY);
		serverNameCombo.setLayoutData(data);
		serverNameCombo.setText(server.getText());
		// The two empty labels fill out the row, matching the member row's label, combo, Select
		// button and filler.
		new Label(dataSetComposite, SWT.NONE);
		new Label(dataSetComposite, SWT.NONE);

		dataSetLabel = new Label(dataSetComposite, SWT.NONE);
		dataSetLabel.setText("&Data set name:");

		FromDatasetCombo = new Text(dataSetComposite, SWT.BORDER | SWT.READ_ONLY);
		FromDatasetCombo.addVerifyListener(new verifytoUpperCase());
		FromDatasetCombo.setLayoutData(new GridData(SWT.FILL, 0, true, true, 1, 1));
		TextUtil.setWidth(FromDatasetCombo, 37);

		new Label(dataSetComposite, SWT.NONE);
		new Label(dataSetComposite, SWT.NONE);

		FromDatasetCombo.addFocusListener(new FocusListener() {


			public void focusLost(FocusEvent e) {

			}

			// Snapshots the current name as the committed one, unless a confirmation dialog was
			// just handled. In that case only the flag is cleared, so the name chosen in the
			// dialog survives the focus returning.
			public void focusGained(FocusEvent e) {
				if (!PrintUtilityWizardPageOne.msgDisplayed)
					PrintUtilityWizardPageOne.oldDatasetName = FromDatasetCombo.getText();
				PrintUtilityWizardPageOne.msgDisplayed = false;


			}

		});
		FromDatasetCombo.addKeyListener(new KeyListener() {

			// Checks the name on every key release, so a pending confirmation is decided while
			// typing rather than on leaving the field.
			public void keyReleased(KeyEvent e) {
				validateDataSet();		
			}

			public void keyPressed(KeyEvent e) {

			}

		});
		FromDatasetCombo.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				validateDataSet();
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		if (initDsName != null)
			FromDatasetCombo.setText(initDsName);

		// createMember and createVolSerial must run before the table block below, which enables or
		// disables memberNameCombo and btnMemberSelect.
		createMember();


		createVolSerial();



		startKeyLabel = new Label(dataSetComposite, SWT.NONE);
		startKeyLabel.setText("Starting &key:");

		Composite labelComp = new Composite(dataSetComposite, SWT.NONE);

		GridLayout printOptionsGL = new GridLayout(3, false);
		printOptionsGL.horizontalSpacing = 5;
		printOptionsGL.marginWidth = 0;
		printOptionsGL.verticalSpacing = 0;
		printOptionsGL.marginTop = 0;
		printOptionsGL.marginLeft = 0;
		printOptionsGL.marginHeight = 0;
		printOptionsGL.marginBottom = 0;
		labelComp.setLayout(printOptionsGL);

		startKeyText = new Text(labelComp, SWT.BORDER);
		startKeyText.setLayoutData(data);
		TextUtil.setWidth(startKeyText, 10);
		startKeyText.addModifyListener(this);
		// The key field accepts up to 28 characters. isPageComplete separately checks length and
		// content against the file type through Validator.printStartingKey.
		startKeyText.setTextLimit(28);
		startKeyText.addVerifyListener(new verifytoUpperCase());
		printLimitLabel = new Label(labelComp, SWT.NONE);
		printLimitLabel.setText("    Print limi&t:");
		printLimitText = new Text(labelComp, SWT.BORDER );
		printLimitText.setLayoutData(data);
		// The print limit field accepts digits only, at most 9 of them.
		printLimitText.addVerifyListener(new verifyDigit(false));
		TextUtil.setWidth(printLimitText, 10);
		printLimitText.setTextLimit(9);
		table = new PrintPageOneTable(container);
		table.createTable();

		// Member selection only applies to partitioned data sets
		if (fileType.equalsIgnoreCase("VSAM") || fileType.equalsIgnoreCase("PS") || fileType.equalsIgnoreCase("PSL") || fileType.equalsIgnoreCase("Sequential") || fileType.equalsIgnoreCase("Direct Access")) {
			PrintPageOneTable.viewer.getTable().setEnabled(
					false);
		} else {
			PrintPageOneTable.viewer.getTable().setEnabled(true);
		}

		PrintPageOneTable.clearSelBtn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Toggles on the button's own label: "Select &All" checks every row and relabels
				// the button to clear, and any other label unchecks every row. The page is
				// revalidated afterwards because checked rows affect the member errors.
				if (PrintPageOneTable.clearSelBtn.getText() == "Select &All") {
					PrintPageOneTable.viewer.setAllChecked(true);
					PrintPageOneTable.clearSelBtn.setText("&Clear Selections");
				} else {
					PrintPageOneTable.clearSelBtn.setText("Select &All");
					PrintPageOneTable.viewer.setAllChecked(false);
				}

				setPageComplete(isPageComplete());
			}
		});
		PrintPageOneTable.deleteListBtn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Runs any pending data-set-change confirmation first. On -1 (no dialog) the user
				// confirms and the table is emptied with both list buttons disabled. On 3 (No)
				// focus goes back to the data set field. On 2 (Yes) the dialog has already cleared
				// the table, so nothing more happens.
				returnDDCM=displayDatasetChangedMsg();

				if(returnDDCM==-1)
				{
					String message = "Are you sure you want to delete the existing member list? Clicking Yes will delete the existing member list";
					boolean result = MessageDialog.openQuestion(null, "Warning", message);
					if (result) {
						PrintPageOneTable.viewer.getTable().removeAll();
						PrintPageOneTable.clearSelBtn.setEnabled(false);
						PrintPageOneTable.deleteListBtn.setEnabled(false);
						setPageComplete(isPageComplete());
					}
				}else if(returnDDCM==3){

					FromDatasetCombo.setFocus();
				}
			}
		});

		PrintPageOneTable.viewer.addCheckStateListener(new ICheckStateListener() {
			public void checkStateChanged(CheckStateChangedEvent event) {
				// Keeps the toggle label in step with the check state: one or more checked rows
				// offer "Clear Selections", none offers "Select All".
				if (PrintPageOneTable.viewer.getCheckedElements().length >= 1)
					PrintPageOneTable.clearSelBtn.setText("&Clear Selections");
				else
					PrintPageOneTable.clearSelBtn.setText("Select &All");
				if (PrintPageOneTable.viewer.getCheckedElements().length == 0) {
					PrintPageOneTable.clearSelBtn.setText("Select &All");
				}
				setPageComplete(isPageComplete());
			}        	
		});
		// Non-partitioned types (VSAM, PS, PSL, Sequential, Direct Access) get no member input, so
		// focus starts on the data set field. Other types start on the member name.
		if (fileType.equalsIgnoreCase("VSAM") || fileType.equalsIgnoreCase("PS") || fileType.equalsIgnoreCase("PSL") || fileType.equalsIgnoreCase("Sequential") || fileType.equalsIgnoreCase("Direct Access")) {
			memberNameCombo.setEnabled(false);
			btnMemberSelect.setEnabled(false);
			table.memberGroup.setEnabled(false);
			FromDatasetCombo.setFocus();
		}else{
			memberNameCombo.setFocus();
		}
		setControl(container);            

		//Disabled Preview
		if (!FMPreferences.disabledPreview())
			WizardButtons.getButton(getWizard().getContainer(), 16).setText("&Preview");

		// A six-page wizard gets an extra checkbox. Its state decides whether
		// insertIntoDirecotryList adds the data set and members to the Directory List view.
		if (getWizard().getPageCount() == 6) {
			isGenericOpen = true;
			if (isGenericOpen) {
				DirListInsert = new Button(container, SWT.CHECK);
				DirListInsert.setText("Add to Director&y List view");
			}
		}

		// On mouse-up of the Finish/Preview button while a page whose name ends in "Print" is
		// current, the shared Action is set ("Finish" if preview is disabled, else "Preview") and
		// the wizard jumps straight to the Summary page.
		WizardButtons.getButton(getWizard().getContainer(), 16).addListener(SWT.MouseUp, new Listener() {
			public void handleEvent(Event event) {
				if(getWizard().getContainer().getCurrentPage().getName().endsWith("Print")){
					if(FMPreferences.disabledPreview()){
						map.put("Action", "Finish");
					}else
						map.put("Action", "Preview");
					getWizard().getContainer().showPage(getWizard().getPage("Summary"));
				}
			}
		});
		canFlipToNextPage();   
	}

	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		if (visible) {
			map.put("Action", "Finish");
			if(!FMPreferences.disabledPreview())
				WizardButtons.getButton(getWizard().getContainer(), 16).setText("&Preview");
		}
		if(fileType.equalsIgnoreCase("VSAM") || fileType.equalsIgnoreCase("PS") || fileType.equalsIgnoreCase("PSL") || fileType.equalsIgnoreCase("Sequential") || fileType.equalsIgnoreCase("Direct Access")){
			FromDatasetCombo.setFocus();
		}
		else
			memberNameCombo.setFocus();
	}

	/**
	 * Adds the member row: an 8-character uppercase combo seeded from the "PrintUtilPgOneMember"
	 * history, which doFinish writes back. Next to it is a Select button that opens MemberWizard
	 * for the data set currently typed.
	 */
	public void createMember(){
		memberNameLabel = new Label(dataSetComposite, SWT.NONE);
		memberNameLabel.setText("&Member name:");

		memberNameCombo = new Combo(dataSetComposite, SWT.NONE);
		memberNameCombo.setLayoutData(data);
		//restrict to 8 characters
		memberNameCombo.setTextLimit(8);
		memberNameCombo.addVerifyListener(new verifytoUpperCase());
		TextUtil.setWidth(memberNameCombo, 37);
		FMHistory.intializeComboBoxes(memberNameCombo, "PrintUtilPgOneMember");
		memberNameCombo.setText(memberName);
		memberNameCombo.addModifyListener(this);

		btnMemberSelect = new Button(dataSetComposite, SWT.NONE );
		btnMemberSelect.setText("S&elect...");
		btnMemberSelect.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {

				// Opens the member chooser only when no dialog was shown (-1) or the user accepted
				// the data set change (2). It passes a fresh member named after the combo text and
				// the table's current print members. A No answer (3) returns focus to the data set
				// field.
				returnDDCM=displayDatasetChangedMsg();
				if(returnDDCM==2 || returnDDCM==-1)
				{


					dataSet.setName(FromDatasetCombo.getText().trim());
					member = new FileMasterMember(null);
					member.setName(memberNameCombo.getText());               
					WizardDialog dialog = new WizardDialog(getShell(), new MemberWizard(member, dataSet, server, false, table.getPrintTblMembers()));     
					dialog.create();

					dialog.open();
				}else if(returnDDCM==3){

					FromDatasetCombo.setFocus();
				}

				// Revalidates after the chooser closes, since members it added may now be checked.
				setPageComplete(isPageComplete());
			}


		});
		new Label(dataSetComposite, SWT.NONE);
	}
	/**
	 * Adds the volume serial row: an uppercase combo of at most 6 characters with its own history
	 * key, padded with two filler labels.
	 */
	public void createVolSerial(){
		volSerialLabel = new Label(dataSetComposite, SWT.NONE);
		volSerialLabel.setText("&Volume serial:");

		volumeCombo = new Combo(dataSetComposite, SWT.BORDER );
		volumeCombo.setLayoutData(data);
		TextUtil.setWidth(volumeCombo, 37);
		volumeCombo.setTextLimit(6);
		volumeCombo.addModifyListener(this);
		volumeCombo.addVerifyListener(new verifytoUpperCase());
		FMHistory.intializeComboBoxes(volumeCombo, "PrintUtilPgOneVolume");
		new Label(dataSetComposite, SWT.NONE);
		new Label(dataSetComposite, SWT.NONE);

	}



	public void serverChanged(FileMasterServer server) {
		super.serverChanged(server);

	}

	/**
	 * Every watched field revalidates the whole page on each change, which also refreshes the
	 * error message.
	 */
	public void modifyText(ModifyEvent e) {
		setPageComplete(isPageComplete());
	}

	/**
	 * Delegates to isPageComplete, so the check also updates the error message and may register
	 * the finish listeners.
	 */
	public boolean canFlipToNextPage() {
		return isPageComplete();
	}

	/**
	 * Asks for confirmation when the data set name changed while members are pending.
	 * return DDCM: -1 not shown, 2 shown and Yes clicked, 3 shown and No clicked
	 */
	public int displayDatasetChangedMsg(){
		// The flag is set on every call, whether or not a dialog appears, so the next focus gain
		// on the data set field keeps oldDatasetName.
		msgDisplayed = true;
		int returncode = -1;
		boolean remove = false;
		if(pendingMessage){
			pendingMessage = false;
			// The prompt appears only if the table has rows or the name actually changed. For
			// example, an empty table and new equal to old yields -1 with no dialog.
			if(PrintPageOneTable.viewer.getTable().getItemCount() > 0 || !newDatasetName.equals(oldDatasetName)){

				final String  toggleMessage = "Do not ask me again";
				final String question = "Are you sure you want to change the data set? Clicking Yes will reset all fields on this dialog. ";
				MessageDialogWithToggle result = MessageDialogWithToggle.openYesNoQuestion(null, "Confirm Change Data Set", question, toggleMessage, false, store, "CLOSE_VALUE");
				returncode = result.getReturnCode();
				if(returncode == 2)//Yes clicked
					remove = true;

				// Yes commits the new name and replaces the data set object. It stores the toggle
				// so later edits skip the prompt, then clears the table, its input and the member
				// name. No restores the field and newDatasetName to the committed name.
				if(remove){
					oldDatasetName = newDatasetName;
					dataSet = new FileMasterDataset(null);
					store.setValue("CLOSE_VALUE", result.getToggleState());
					if(result.getToggleState())
						ShowDialog = false;
					PrintPageOneTable.viewer.getTable().removeAll();
					PrintPageOneTable.viewer.setInput(null);
					memberNameCombo.setText("");
				}else{
					if(result.getToggleState())
						ShowDialog = false;
					FromDatasetCombo.setText(oldDatasetName);	
					newDatasetName = oldDatasetName;
				}
			}
		}
		// Whatever happened above, the held data set object ends up named after newDatasetName.
		// This is how the Select button's MemberWizard sees the latest name.
		if(dataSet == null)
			dataSet = new FileMasterDataset(null);
		dataSet.setName(newDatasetName);
		return returncode;
	}
	private void validateDataSet(){
		// Recomputes ShowDialog from the preference on every check, so ticking "Do not ask me
		// again" takes effect on the next keystroke.
		newDatasetName = FromDatasetCombo.getText().trim();
		ShowDialog = !store.getBoolean("CLOSE_VALUE");
		// A name counts as in error only when the validator result is none of NO_ERROR,
		// DS_WILDCARD or DS_MISSING. Wildcard and missing names can therefore still raise the
		// confirmation.
		boolean datasetError = Validator.dataset(FromDatasetCombo.getText(), true) != Validator.NO_ERROR && Validator.dataset(FromDatasetCombo.getText(), true) != Validator.DS_WILDCARD && Validator.dataset(FromDatasetCombo.getText(), true)!=Validator.DS_MISSING;
		// Asks first only when prompting is allowed, the name is acceptable, and there is work to
		// lose (more than one table row or a member name typed). The name must also differ from
		// the committed one, ignoring case. Otherwise a changed name silently clears the table and
		// member name.
		if (ShowDialog && !datasetError && (PrintPageOneTable.viewer.getTable().getItemCount() > 1 || !memberNameCombo.getText().isEmpty()) && !oldDatasetName.equalsIgnoreCase(newDatasetName)){
			pendingMessage = true;
		}
		else{
			pendingMessage = false;
			if (!oldDatasetName.equalsIgnoreCase(newDatasetName))
			{
				oldDatasetName = newDatasetName;
				PrintPageOneTable.viewer.getTable().removeAll();
				PrintPageOneTable.viewer.setInput(null);
				memberNameCombo.setText("");
			}	
		}
		// Called straight away, so a pending confirmation is shown during the same key release
		// that created it.
		displayDatasetChangedMsg();
	}

	public void focusGained(FocusEvent e) {
		// Focus on this page's control also shows any pending confirmation. A No answer sends
		// focus back to the data set field.
		returnDDCM=displayDatasetChangedMsg();

		if(returnDDCM==3){

			FromDatasetCombo.setFocus();
		}

	}

	public void focusLost(FocusEvent e) {

	}


	/**
	 * In preview mode the finish is refused. Otherwise the member and volume entries are saved to
	 * history under the same keys createMember and createVolSerial load from.
	 */
	public boolean doFinish() {

		if(map.get("Action") == "Preview")
			return false;

		FMHistory.insertHistory(memberNameCombo,"PrintUtilPgOneMember");
		FMHistory.insertHistory(volumeCombo,"PrintUtilPgOneVolume");

		return true;
	}

	public boolean isPageComplete()
	{
		// The checks below append to the inherited error text, which the superclass is expected to
		// have prepared when it reports true.
		if (super.isPageComplete())
		{		
			if (memberNameCombo != null)
			{
				// Validator codes decide the member row. 0 disables Select. 5 adds an error and
				// enables Select only if the combo is enabled and nothing is checked. 6 adds an
				// error and disables Select. 7 enables Select and adds an error unless rows are
				// checked or the text is exactly "*"; for example "AB*" with nothing checked is an
				// error.
				switch (Validator.member(memberNameCombo.getText(), true))
				{
				case 0:
					btnMemberSelect.setEnabled(false);
					break;						
				case 5:
					if (memberNameCombo.isEnabled() && (table != null) && (table.getViewer() != null) && table.getViewer().getCheckedElements().length == 0)
					{
						error += Validator.errorMsg[Validator.member(memberNameCombo.getText(), true)] + "\n ";
						btnMemberSelect.setEnabled(true);
					}
					break;
				case 6:
					error += Validator.errorMsg[Validator.member(memberNameCombo.getText(), false)] + "\n ";
					btnMemberSelect.setEnabled(false);
					break;


				case 7:
					btnMemberSelect.setEnabled(true);
					if ((PrintPageOneTable.viewer.getCheckedElements().length == 0) && ((!memberNameCombo.getText().contains("*")) || (memberNameCombo.getText().length() != 1)))
					{                        
						error += Validator.errorMsg[Validator.member(memberNameCombo.getText(), true)]+"\n";
					} 
					break;

				}
			}

			if (volumeCombo != null)
			{
				// Only validator result 9 turns into a volume error. Other results, such as an
				// empty field, pass.
				switch (Validator.volume(volumeCombo.getText(), false))
				{
				case 9:
					error += Validator.errorMsg[Validator.volume(volumeCombo.getText(), false)] + "\n ";

					break;
				}
			}

			// The starting key is checked only once a file type is known, because the rules depend
			// on the type and subtype. Result 45 reports SKEY_TOO_LONG and 46 reports
			// SKEY_INVALID.
			if (startKeyText != null && fileType!=null && fileType.trim().length()!=0)
			{
				switch(Validator.printStartingKey(startKeyText.getText(), fileType, subTypeOfDSN))
				{
				case 45:
					error += Validator.errorMsg[Validator.SKEY_TOO_LONG] + "\n";
					break;
				case 46:
					error += Validator.errorMsg[Validator.SKEY_INVALID] + "\n";
					break;

				}
			}

			// A new or different error is shown and fails the page at once. A repeat of the shown
			// error only resets the buffer and falls through, where the still-set error message
			// makes the page incomplete. With no errors the message is cleared.
			if (error.length() > 0){
				if ( getErrorMessage() == null )
				{
					setErrorMessage( error );
					error = new String();
					return false;
				}
				else // check if the current error message is same as error being added
				{
					if ( !getErrorMessage().equalsIgnoreCase( error ) )
					{
						setErrorMessage( error );
						error = new String();
						return false;
					}
					else //reinitializing as the same error is already shown
						error = new String();
				}
			} else
				setErrorMessage( null );
		}

		// The listeners on button 15 and the shell are added only on the first call that
		// reaches here, although this method runs on every text change.
		if (getErrorMessage() == null && FromDatasetCombo.getText() != "") {
			if(FMPreferences.disabledPreview())
				return true;
			if (!finishListenersAdded) {
			finishListenersAdded = true;
			// Button 15 is JFace's Next button. Pressing it on page three marks the wizard to
			// finish rather than preview.
			WizardButtons.getButton(getWizard().getContainer(), 15).addListener(SWT.MouseUp, new Listener() {
				public void handleEvent(Event event) {
					if (getWizard().getContainer().getCurrentPage() instanceof PrintUtilityWizardPageThree) {
						map.put("Action", "Finish");
					}
				}
			});
			getWizard().getContainer().getShell().addTraverseListener(new TraverseListener() {
				// Keyboard mirror of the buttons. Alt+P marks Finish and jumps to Summary. Alt+B
				// turns a Finish back into Preview. Alt+N on page three marks Finish.
				public void keyTraversed(TraverseEvent event) {
					if (event.stateMask == SWT.ALT) {
						if (event.character == 'p' || event.character == 'P'){
							map.put("Action", "Finish");
							getWizard().getContainer().showPage(getWizard().getPage("Summary"));
						}
						if((event.character == 'b' || event.character == 'B') && map.get("Action") == "Finish")
							map.put("Action", "Preview");

						if (event.character == 'n' || event.character == 'N') {
							System.out.println(true);
							if (getWizard().getContainer().getCurrentPage() instanceof PrintUtilityWizardPageThree) {
								map.put("Action", "Finish");
							}
						}
					}
					// Enter is handled unless focus is in a text field on page two or four.
					// Whichever default button is showing decides the Action: Preview jumps to
					// Summary, Back turns Finish into Preview, and Next on page three marks
					// Finish.
					if( event.character == '\r' && (!( Display.getCurrent().getFocusControl() instanceof Text)||( (!(getWizard().getContainer().getCurrentPage() instanceof PrintUtilityWizardPageTwo)) && (!(getWizard().getContainer().getCurrentPage() instanceof PrintUtilityWizardPageFour))))){
						if (((Shell) event.widget).getDefaultButton().getText().equalsIgnoreCase("&Preview")){
							if (map.get("Action") == null)
								map.put("Action", "Preview");
							map.put("Action", "Preview");
							getWizard().getContainer().showPage(getWizard().getPage("Summary"));
						}
						if(((Shell)event.widget).getDefaultButton().getText().equals("< &Back") && map.get("Action") == "Finish"){
							map.put("Action", "Preview");
						}
						if(((Shell)event.widget).getDefaultButton().getText().equals("&Next >") && getWizard().getContainer().getCurrentPage() instanceof PrintUtilityWizardPageThree){
							map.put("Action", "Finish");
						}
					}
				}
			});
			}
			return true;
		}
		return false;
	}

	public String getServerName()
	{
		return this.serverName;
	}

	public FileMasterServer getServer() {
		return this.server;
	}

	public String getDataSetName()
	{
		return FromDatasetCombo.getText().trim();
	}

	/**
	 * Builds a display string from the checked rows, each followed by five spaces, with renamed
	 * members shown as "[old,new]". For example, A plain and B renamed C give "A     [B,C]     ".
	 * With nothing checked it returns the combo text.
	 */
	public String getMemberName()
	{
		String memName = "";
		int numMembers = table.getViewer().getCheckedElements().length;    	

		if (numMembers > 0)
		{
			for (int index = 0; index < numMembers; index++)
			{
				if (((FileMasterMember)table.getViewer().getCheckedElements()[index]).getNewName().isEmpty())
					memName += ((FileMasterMember)table.getViewer().getCheckedElements()[index]).getName() + "     ";
				else
					memName += "[" + ((FileMasterMember)table.getViewer().getCheckedElements()[index]).getName() + ","+ ((FileMasterMember)table.getViewer().getCheckedElements()[index]).getNewName() + "]" + "     "; 
			}
			return memName;
		}
		else
		{
			memName = memberNameCombo.getText();
			return memName;
		}       
	}

	/**
	 * Returns only checked members with an empty new name, so renamed rows are left out. If rows
	 * are checked but all are renamed, the list is empty. With nothing checked it holds the combo
	 * text, even when that is empty.
	 */
	public ArrayList <String> getMembersAsArray()
	{
		ArrayList <String>memName = new ArrayList<String> ();
		int numMembers = table.getViewer().getCheckedElements().length;    	

		if (numMembers > 0)
		{
			for (int index = 0; index < numMembers; index++)
			{
				if (((FileMasterMember)table.getViewer().getCheckedElements()[index]).getNewName().isEmpty())  //look for newly added member. If member has a new name, it is not a newly added member
					memName.add(((FileMasterMember)table.getViewer().getCheckedElements()[index]).getName());
			}
			return memName;
		}
		else
		{
			memName.add(memberNameCombo.getText());
			return memName;
		}       
	}

	public Combo getVolumeSerialCombo()
	{
		return this.volumeCombo;
	}

	public Text getStartingKey()
	{
		return this.startKeyText;
	}

	public Text getPrinLimit()
	{
		return this.printLimitText;
	}

	public void setDatasetCombo(String datasetname) {
		if(FromDatasetCombo != null)
			FromDatasetCombo.setText(datasetname);			
	}

	public void setVolumeSerial(String volumeSerial){
		volumeCombo.setText(volumeSerial);
	}

	/**
	 * Widgets are toggled only after createControl has built them. The type is always stored, so
	 * isPageComplete validates the starting key against it.
	 */
	public void setFileType(String typeOfDSN){
		if (PrintPageOneTable.viewer!=null){
			if(memberNameCombo!=null&&btnMemberSelect!=null&&table!=null&&FromDatasetCombo!=null){
				if (typeOfDSN.equalsIgnoreCase("VSAM") || typeOfDSN.equalsIgnoreCase("PS") || typeOfDSN.equalsIgnoreCase("PSL") || typeOfDSN.equalsIgnoreCase("Sequential") || typeOfDSN.equalsIgnoreCase("Direct Access")) {
					PrintPageOneTable.viewer.getTable().setEnabled(false);
					// Clearing the member name as well keeps the member validator from adding
					// errors for a row the user can no longer edit.
					memberNameCombo.setText("");
					memberNameCombo.setEnabled(false);
					btnMemberSelect.setEnabled(false);
					table.memberGroup.setEnabled(false);
					FromDatasetCombo.setFocus();
				}else{
					memberNameCombo.setFocus();
					memberNameCombo.setEnabled(true);
					btnMemberSelect.setEnabled(true);
					table.memberGroup.setEnabled(true);
					PrintPageOneTable.viewer.getTable().setEnabled(true);
				}
			}
		}
		fileType = typeOfDSN;		
	}

	public void setSubTypeOfDSN(String subTypeOfDSN){
		this.subTypeOfDSN = subTypeOfDSN;		
	}

	public void clearTable(){
		PrintPageOneTable.viewer.getTable().removeAll();       		
	}

	/**
	 * Runs only when the six-page checkbox exists and is ticked. It finds or adds the data set
	 * under the matching server, adds the checked members or the typed member, then shows and
	 * refreshes the Directory List view and saves the model.
	 */
	public void insertIntoDirecotryList(){
		if(DirListInsert != null){
			if (DirListInsert.getSelection()){
				FileMasterDataset fmdataset = new FileMasterDataset(null);
				fmdataset.setName(FromDatasetCombo.getText());
				fmdataset.setDsOrg(fileType);
				TT_TreeItem dsItem = null;
				int index = 0;
				// Looks up the server's position in the model by name. If no server matches, index
				// stays 0 and the first server is used.
				for(int i=0; i< model.getServers().length; i++){
					if(model.getServers()[i].getName().equals(serverName)){
						index = i;
						break;
					}
				}
				if((dsItem = model.findObjectInTree(fmdataset, model.getServers()[index])) == null){
					Element dsElement = model.addDataset(server.getElement(), fmdataset.getName(), "", "", "", fmdataset.getDsOrg());
					dsItem = model.insertDataset(model.getServers()[index], dsElement);
				}
				// Checked rows take priority; with none checked, the member combo's text is added
				// instead.
				int numMembers = table.getViewer().getCheckedElements().length;
				if (numMembers > 0){
					for (int count = 0; count < numMembers; count++){
						insertMemberToTree(dsItem, ((FileMasterMember)table.getViewer().getCheckedElements()[count]).getName().trim());
					}
				}else{
					insertMemberToTree(dsItem,  memberNameCombo.getText().trim());
				}
				// Restores and activates the workbench window so the refreshed view is visible
				// above the wizard.
				IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
				Shell shell = window.getShell();
				shell.setMinimized(false);
				shell.forceActive();
				shell.forceFocus();
				try
				{
					IWorkbenchPage page = window.getActivePage();
					IViewPart view;
					view=page.showView("com.ca.filemaster.views.directorylist");
					if (view instanceof com.ca.filemaster.views.directorylist.DirectoryListView)
					{
						TreeViewer viewer;
						viewer = ((DirectoryListView)view).getViewer();
						if (viewer != null){
							viewer.refresh(true);
							view=page.showView("com.ca.filemaster.views.directorylist");
							page.activate(view);
							page.bringToTop(view);
							view.setFocus();
						}
					}
				}catch (PartInitException e) {
				}
				// Saved after the view step, so the tree changes persist even when showing the
				// view throws PartInitException.
				model.save();
			}
		}
	}

	/**
	 * Adds a MEMBER node under the data set. Empty names are ignored, and names already in the
	 * subtree are not added twice.
	 */
	private void insertMemberToTree(TT_TreeItem dsItem, String name){
		boolean isDuplicatedMember = false;
		FileMasterMember fmmember = new FileMasterMember(null);
		if(name.length() != 0){
			fmmember.setName(name.trim());
			fmmember.setType("MEMBER");
			if(model.findObjectInTree(fmmember, dsItem) != null)
				isDuplicatedMember = true;
			if(!isDuplicatedMember){
				Element memItem = model.addMember(dsItem.getElement(), fmmember.getName(), fmmember.getType());
				model.insertMember(dsItem, memItem);
			}
		}
	}

	/**
	 * Replaces the field text directly. Unlike typing, this does not run validateDataSet, so no
	 * change confirmation is raised.
	 */
	public void insertDSNToField(String value) {
		FromDatasetCombo.setText(value);
	}
	public Text getDataSetText(){
	        return FromDatasetCombo;
	}
}
