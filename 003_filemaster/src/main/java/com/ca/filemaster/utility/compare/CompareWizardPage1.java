/*
 * Builds and validates the first page of a compare wizard, which collects the source data set and
 * either one member name or a checked list of members on the chosen server. Each widget listener
 * ends by calling setPageComplete(isPageComplete()). isPageComplete reads the current data set
 * text into newDatasetName, decides whether a change confirmation is pending, and then calls
 * displayDatasetChangedMsg. That method asks the user (or silently proceeds) and clears the member
 * inputs when the data set is replaced. dataSetName holds the last accepted name, while
 * pendingMessage and msgDisplayed pass state between these methods and the focus listener. The
 * getters hand the chosen data set and members to later steps, and insertIntoDirecotryList copies
 * them into the shared FMServerTreeModel and saves it.
 */
package com.ca.filemaster.utility.compare;

import com.ca.filemaster.common.WizardButtons;
import com.ca.filemaster.common.CommonMFCalls;
import com.ca.filemaster.common.FMHistory;
import com.ca.filemaster.common.FMMembersTable;
import com.ca.filemaster.common.FMPreferences;
import com.ca.filemaster.common.FMServerTreeModel;
import com.ca.filemaster.common.FileMasterDataset;
import com.ca.filemaster.common.FileMasterMember;
import com.ca.filemaster.common.FileMasterServer;
import com.ca.filemaster.common.FileMasterWizard;
import com.ca.filemaster.common.Validator;
import com.ca.filemaster.ui.wizards.MemberWizard;
import com.ca.filemaster.ui.wizards.MemberWizardPage;
import com.ca.filemaster.utilities.CompareGenericWizard;
import com.ca.filemaster.views.directorylist.DirectoryListView;
import com.ca.testingtools.core.TT_TreeItem;
import com.ca.testingtools.ui.TextUtil;
import com.ca.testingtools.ui.verifytoUpperCase;
import com.ca.testingtools.ui.wizards.TestingToolsWizardDialog;

import java.util.List;

import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.MessageDialogWithToggle;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.preferences.ScopedPreferenceStore;
import org.w3c.dom.Element;

public class CompareWizardPage1 extends FileMasterWizard {
  
  /**
   * Both help IDs are applied to the container in createControl and again in setVisible, picked by
   * whether the wizard window title contains "Program".
   */
  protected final String CONTEXT_HELP_ID = "com.ca.filemaster.help.compareWizardPage"; //$NON-NLS-1$
  protected final String CONTEXT_HELP_ID_PGM = "com.ca.filemaster.help.compareProgramWizardPage"; //$NON-NLS-1$

  private FileMasterServer   server;
  private FileMasterDataset   dataSet;
  private Label              serverNameLabel;
  private Text               serverNameCombo;
  private Text               dataSetCombo;
  private Label              memberLabel;
  private Combo              memberNameCombo;
  private Button             selectMemberButton;
  private String             dataSetType;
  private String             memberName;
  /**
   * The "CLOSE_VALUE" key holds the "Do not ask me again" toggle; isPageComplete re-reads it on
   * every call to decide whether the change confirmation may be shown.
   */
  private IPreferenceStore        store = new ScopedPreferenceStore(new InstanceScope(),
                                    "com.ca.filemaster");
  private FMMembersTable         table;
  /**
   * Set by isPageComplete and reset by displayDatasetChangedMsg, so a confirmation is shown at
   * most once per pending change.
   */
  private boolean            pendingMessage = false;
  /**
   * Trimmed current text of the data set field, refreshed on each isPageComplete call; dataSetName
   * is compared against it.
   */
  private String             newDatasetName;
  private boolean            showDialog = false;
  /**
   * Holds the result of the last displayDatasetChangedMsg call, where -1 means no dialog was
   * shown.
   */
  protected int              returnDDCM;
  /**
   * True just after displayDatasetChangedMsg runs, so the next focus gain on the data set field
   * does not overwrite dataSetName with uncommitted text.
   */
  protected boolean          msgDisplayed;
  protected FileMasterMember member;
  private boolean            isGenericOpen;
  private Button             DirListInsert;
  /**
   * Shared tree model behind the Directory List view; insertIntoDirecotryList adds to it and saves
   * it.
   */
  private FMServerTreeModel   model      = FMServerTreeModel.getInstance();

  /**
   * CompareWizardPage1
   * 
   * @param pageName
   * @param fsi
   * @param dataSet
   * @param member
   * @param dataSetType
   */
  public CompareWizardPage1(String pageName, FileMasterServer fsi, FileMasterDataset dataSet,
                            FileMasterMember member, String dataSetType) {
    super(pageName, "", fsi);
    setTitle(pageName);
    server = fsi;
    this.dataSetType = dataSetType;
    this.dataSet = dataSet;
    if (dataSet != null) {
      // When dataSet is null, dataSetName keeps the value it already had, and createControl calls
      // isEmpty on it.
      dataSetName = dataSet.getName();
    }
    if (member != null) {
      memberName = member.getName();
    }
    // Starting point for getOldDataset, which re-resolves this object only when the field text no
    // longer matches its name.
    fmdataset = dataSet;
  }

  @Override
  public void createControl(Composite parent) {
    super.createControl(parent);
    // The server field and the member combo share this layout: fill horizontally and grab extra
    // space in both directions, one cell.
    GridData data = new GridData(GridData.FILL, 0, true,
                                 true, 1, 1);
    if (getWizard().getWindowTitle().contains("Program")) {
      PlatformUI.getWorkbench().getHelpSystem().setHelp(container, CONTEXT_HELP_ID_PGM);
    }
    else {
      PlatformUI.getWorkbench().getHelpSystem().setHelp(container, CONTEXT_HELP_ID);
    }
    this.data = new GridData();
    data.horizontalAlignment = GridData.FILL;
    data.verticalAlignment = 0;
    data.grabExcessHorizontalSpace = true;
    data.grabExcessVerticalSpace = true;
    data.horizontalSpan = 1;
    data.verticalSpan = 1;
    serverNameLabel = new Label(dataSetComposite, SWT.NONE);
    serverNameLabel.setText("Se&rver:");
    // A read-only Text despite the field name; the server cannot be changed on this page.
    serverNameCombo = new Text(dataSetComposite, SWT.BORDER | SWT.READ_ONLY);
    serverNameCombo.setLayoutData(data);
    serverNameCombo.setText(server.getText());
    // Empty labels pad the remaining cells of the row, so the data set label starts on a new row
    // of the grid.
    new Label(dataSetComposite, SWT.NONE);
    new Label(dataSetComposite, SWT.NONE);

    dataSetLabel = new Label(dataSetComposite, SWT.NONE);
    dataSetLabel.setText("&Data set name:");

    // Read-only for typing, but programmatic setText calls (insertDSNToField, setDatasetCombo)
    // still fire the modify listener and so re-run isPageComplete.
    dataSetCombo = new Text(dataSetComposite, SWT.BORDER | SWT.READ_ONLY);

    dataSetCombo.addModifyListener(this);
    dataSetCombo.addVerifyListener(new verifytoUpperCase());
    dataSetCombo.setLayoutData(new GridData(GridData.FILL,
                                     0, true, true, 1, 1));
    // Display width of 37 characters, while input is capped at 44.
    TextUtil.setWidth(dataSetCombo, 37);
    dataSetCombo.setTextLimit(44);
    
    // Setting the text here fires modifyText before memberNameCombo and table exist, which is why
    // isPageComplete guards against null controls.
    if (!dataSetName.isEmpty()) {
      dataSetCombo.setText(dataSetName);
    }
    // On focus gain, the current text becomes the accepted name unless a confirmation dialog was
    // just handled; the flag is then cleared either way.
    dataSetCombo.addFocusListener(new FocusListener() {
      @Override
      public void focusLost(FocusEvent e) {
      }

      @Override
      public void focusGained(FocusEvent e) {
        if (!msgDisplayed) {
          dataSetName = dataSetCombo.getText();
        }
        msgDisplayed = false;
      }
    });

    
    // A selection event on the field puts back the last accepted data set name.
    dataSetCombo.addSelectionListener(new SelectionListener() {
      @Override
      public void widgetSelected(SelectionEvent e) {
        dataSetCombo.setText(dataSetName);
      }

      @Override
      public void widgetDefaultSelected(SelectionEvent e) {
      }

    });

    new Label(dataSetComposite, SWT.NONE);
    new Label(dataSetComposite, SWT.NONE);
    memberLabel = new Label(dataSetComposite, SWT.NONE);
    memberLabel.setText("&Member name:");
    memberNameCombo = new Combo(dataSetComposite, SWT.NONE);
    memberNameCombo.setLayoutData(data);
    // Member names are capped at 8 characters.
    memberNameCombo.setTextLimit(8);
    GridData gd_toMemberComboo = new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1);
    gd_toMemberComboo.widthHint = 107;
    memberNameCombo.addModifyListener(this);
    memberNameCombo.addVerifyListener(new verifytoUpperCase());
    FMHistory.intializeComboBoxes(memberNameCombo, "MemberNameComboCompareWizardPage1");
    selectMemberButton = new Button(dataSetComposite, SWT.NONE);
    selectMemberButton.setText("S&elect...");
    selectMemberButton.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent e) {
        // Select... first settles any pending data set change; it proceeds on Yes or when no
        // dialog appeared (-1), and on No it returns focus to the data set field.
        returnDDCM = displayDatasetChangedMsg();
        if (returnDDCM == IDialogConstants.YES_ID || returnDDCM == -1) {
          member = new FileMasterMember(null);
          member.setName(memberNameCombo.getText());
          
          // The typed data set is resolved to a fully qualified name, and the member wizard opens
          // only when that name is non-empty.
          fmdataset = CommonMFCalls.getFQDSN(dataSetCombo.getText(), "", server);
          
          if (!fmdataset.getName().isEmpty()) {
            WizardDialog dialog = new WizardDialog(getShell(), new MemberWizard(member, fmdataset,
                                                                                 server, false, table.getPrintTblMembers()));
            dialog.create();
            dialog.open();
            // The cast assumes the member wizard ends on a MemberWizardPage; its list is added to
            // the table only when it holds two or more members.
            List<FileMasterMember> memberList = ((MemberWizardPage) dialog.getCurrentPage()).getMembersList();
            if (memberList != null && memberList.size() > 1) {
              table.insertMembersToTable(((MemberWizardPage) dialog.getCurrentPage()).getMembersList());
            }
          }
        }
        else if (returnDDCM == IDialogConstants.NO_ID) {
          dataSetCombo.setFocus();
        }
        // The page is re-validated whatever the dialog outcome was.
        setPageComplete(isPageComplete());
      }
    });

    new Label(dataSetComposite, SWT.NONE);
    // Disable the member name combo box
    if (!dataSetType.equals("PDS") && !dataSetType.equals("PDSE") && !dataSetType.equals("Member")
        && !dataSetType.equals("")) {
      memberNameCombo.setEnabled(false);
      selectMemberButton.setEnabled(false);
    }
    if (memberName != null)
      memberNameCombo.setText(memberName);

    createMembersTable();
    // The button label doubles as its state: while it reads "Select &All" a click checks every
    // row, otherwise it unchecks them all, and the label flips to match.
    table.getClearSelBtn().addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent e) {
        if ("Select &All".equals(table.getClearSelBtn().getText())) {
          table.getViewer().setAllChecked(true);
          table.getClearSelBtn().setText("&Clear Selections");
        }
        else {
          table.getClearSelBtn().setText("Select &All");
          table.getViewer().setAllChecked(false);
        }
        setPageComplete(isPageComplete());
      }
    });

    table.getDeleteListBtn().addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent e) {
        // Dataset name changed
        returnDDCM = displayDatasetChangedMsg();
        // The list is deleted only when no data set confirmation was shown. If the user confirmed
        // a data set change, displayDatasetChangedMsg has already emptied the table.
        if (returnDDCM == -1) {
          String message = "Are you sure you want to delete the existing member list? Clicking Yes will delete the existing member list";
          boolean result = MessageDialog.openQuestion(null, "Warning", message);
          if (result) {
            table.getViewer().getTable().removeAll();
            table.getClearSelBtn().setEnabled(false);
            table.getDeleteListBtn().setEnabled(false);
            setPageComplete(isPageComplete());
          }
        }
        else if (returnDDCM == IDialogConstants.NO_ID) {
          dataSetCombo.setFocus();
        }
      }

    });

    table.getViewer().addCheckStateListener(new ICheckStateListener() {
      @Override
      public void checkStateChanged(final CheckStateChangedEvent event) {

        // The toggle button label tracks whether any row is checked, so the next click does the
        // opposite action.
        if (table.getViewer().getCheckedElements().length >= 1)
          table.getClearSelBtn().setText("&Clear Selections");
        else
          table.getClearSelBtn().setText("Select &All");

        if (table.getViewer().getCheckedElements().length == 0) {
          table.getClearSelBtn().setText("Select &All");
        }
        setPageComplete(isPageComplete());
      }
    });

    // The container comes from the superclass and must be set as the page control before the
    // wizard shows this page.
    setControl(container);
    // The Finish button is renamed to Preview unless preview is turned off.
    if (!FMPreferences.disabledPreview()) {
      WizardButtons.getButton(getWizard().getContainer(), IDialogConstants.FINISH_ID).setText("&Preview");
    }
    // The Directory List check box exists only when the wizard has exactly eight pages, so
    // insertIntoDirecotryList must only be called in that case.
    if (getWizard().getPageCount() == 8) {
      isGenericOpen = true;
      if (isGenericOpen) {
        DirListInsert = new Button(container, SWT.CHECK);
        DirListInsert.setText("Add to Director&y List view");
      }
    }

  }

  private void createMembersTable() {
    table = new FMMembersTable(container);
    table.createTable();
  }

  /**
   * Display a warning message when the data set is changed after the user enters
   * values for a member or program
   * 
   */
  public int displayDatasetChangedMsg() {
    // Marks that a dialog decision point was reached, so the following focusGained keeps
    // dataSetName unchanged.
    msgDisplayed = true;
    // Stays -1 when no pending change exists or the dialog is skipped, and callers treat -1 as
    // "proceed".
    int returncode = -1;
    boolean remove = false;
    if (pendingMessage) {
      pendingMessage = false;

      // Relies on newDatasetName set by isPageComplete. For example, with an empty table and a
      // change from A.B to A.C, the names differ and the dialog is shown.
      if (table.getViewer().getTable().getItemCount() > 0 || !newDatasetName.equals(dataSetName)) {
        // Display data set changed confirmation message only if the table is not empty or
        // new dataset name is not same as old dataset name

        String toggleMessage = "Do not ask me again";
        String question = "Are you sure you want to change the data set? Clicking Yes will reset all fields on this dialog. ";
        MessageDialogWithToggle result = MessageDialogWithToggle.openYesNoQuestion(null,
                                                                                   "Confirm Change Data Set",
                                                                                   question,
                                                                                   toggleMessage,
                                                                                   false,
                                                                                   store,
                                                                                   "CLOSE_VALUE");

        // YES_ID confirms the change; any other code, including closing the dialog, keeps the old
        // data set.
        returncode = result.getReturnCode();

        if (returncode == IDialogConstants.YES_ID) {
          remove = true;
        }

        if (remove) {
          // Confirmed: the new name becomes the accepted one and a fresh data set object replaces
          // the old one.
          dataSetName = newDatasetName;
          dataSet = new FileMasterDataset(null);

          // Persisting the toggle makes isPageComplete compute showDialog as false from then on,
          // so later changes clear the members without asking.
          store.setValue("CLOSE_VALUE", result.getToggleState());

          if (result.getToggleState()) {
            showDialog = false;
          }

          // Empty the member list table
          table.getViewer().getTable().removeAll();
          table.getViewer().setInput(null);
          memberNameCombo.setText("");
        }
        else {
          // disable pop up messages when the dataset name is changed
          if (result.getToggleState()) {
            showDialog = false;

          }

          // Declined: the field reverts to the old name, which fires modifyText again;
          // isPageComplete then sees equal names and sets no pending message.
          dataSetCombo.setText(dataSetName);
          newDatasetName = dataSetName;
        }
      }
    }

    // Whether or not a dialog ran, the data set object ends up named after the latest text.
    if (dataSet == null) {
      dataSet = new FileMasterDataset(null);
    }

    dataSet.setName(newDatasetName);
    return returncode;
  }

  @Override
  public boolean isPageComplete() {
    // Returns false until createControl has built the table and member combo, because modify
    // events can fire earlier.
    if (table != null && table.getViewer() != null && memberNameCombo != null) {

      newDatasetName = dataSetCombo.getText().trim();

      showDialog = !store.getBoolean("CLOSE_VALUE");

      if (super.isPageComplete()) {
        // A confirmation is queued only when the dialog is enabled, there is no error, member data
        // exists (more than one table row or a typed member), and the name changed ignoring case.
        // For example, USER.SRC to user.src is not a change.
        if (showDialog && getErrorMessage() == null &&
            (table.getViewer().getTable().getItemCount() > 1 || !memberNameCombo.getText().isEmpty()) &&
            !dataSetName.equalsIgnoreCase(newDatasetName)) {
          // Display the data set change conformation message only when
          // data set name is different from previously entered data set name
          pendingMessage = true;
        }
        else {
          // Otherwise a changed name is adopted silently and the member list and member name are
          // cleared.
          pendingMessage = false;
          if (!dataSetName.equalsIgnoreCase(newDatasetName)) {
            dataSetName = newDatasetName;
            table.getViewer().getTable().removeAll();
            table.getViewer().setInput(null);
            memberNameCombo.setText("");
          }
        }

        // Called on every validation pass, but it shows a dialog only if pendingMessage was just
        // set.
        displayDatasetChangedMsg();

        // If data set type is PDS, member name is required, so perform member validations
        if (dataSetType.equals("PDS") || dataSetType.equals("PDSE") || dataSetType.equals("Member")) {
          // A missing-member or wildcard error is dropped when the table has checked members. A
          // wildcard error is also dropped when the member text is a single character.
          error = Validator.validateMember(memberNameCombo, selectMemberButton, error);
          if ((error.equals(Validator.errorMsg[Validator.MEM_MISSING] + "\n") || error.equals(Validator.errorMsg[Validator.MEM_WILDCARD] +
                                                                          "\n")) && table.getViewer()
              .getCheckedElements().length != 0) {
            error = "";
          }
          if (error.equals(Validator.errorMsg[Validator.MEM_WILDCARD] + "\n") && memberNameCombo.getText().length() == 1) {
            error = "";
          }

        }

        // error comes from the superclass and the member validation above; an empty string means
        // the page is complete.
        if (error.isEmpty()) {

          setErrorMessage(null);
          return true;
        }
        else {
          setErrorMessage(error);
          return false;
        }
      }
    }

    return false;
  }

  /**
   * On text modification
   * 
   * @param e
   */
  @Override
  public void modifyText(ModifyEvent e) {

    setPageComplete(isPageComplete());
  }

  /**
   * Get next page
   * 
   * @return IWizardPage
   */
  @Override
  public IWizardPage getNextPage() {
    // Both wizard types hold the next page under the name "New Data Set", and the cast assumes it
    // is a CompareWizardPage2.
    if (getWizard() instanceof CompareGenericWizard) {
      CompareWizardPage2 cp2 = (CompareWizardPage2) ((CompareGenericWizard) getWizard()).getPage("New Data Set");
      return cp2;
    }
    else {
      CompareWizardPage2 cp2 = (CompareWizardPage2) ((CompareWizard) getWizard()).getPage("New Data Set");
      return cp2;
    }
  }

  /**
   * Get data set name
   * 
   * @return the trimmed data set name
   */
  @Override
  public String getDataSetName() {
    return dataSetCombo.getText().trim();
  }

  /**
   * Get the member name combo object
   * 
   * @return memberNameCombo
   */
  public Combo getMemberNameCombo() {

    return memberNameCombo;
  }

  /**
   * Checked table members win over the combo and are joined with a trailing space each, for
   * example "MEMA MEMB ". With none checked, the combo text is returned.
   */
  public String getMembersName() {
    
    String members = "";
    Object[] obj = table.getViewer().getCheckedElements();
    if (obj.length > 0) {
      for (int i = 0; i < obj.length; i++) {
        members = members + ((FileMasterMember) obj[i]).getName() + " ";
      }
      return members;
    }

    return memberNameCombo.getText();
  }

  public Object[] getSelectedMembers() {
    return table.getViewer().getCheckedElements();
  }
  
  @Override
  public void setVisible(boolean visible) {
    super.setVisible(visible);
    // Focus goes to the member name each time the page is shown, and the help context is
    // re-registered because the window title may differ.
    memberNameCombo.setFocus();
    if (getWizard().getWindowTitle().contains("Program")) {
      PlatformUI.getWorkbench().getHelpSystem().setHelp(container, CONTEXT_HELP_ID_PGM);
    }
    else {
      PlatformUI.getWorkbench().getHelpSystem().setHelp(container, CONTEXT_HELP_ID);
    }

  }

  public void setDatasetCombo(String datasetName) {
    dataSetCombo.setText(datasetName);
  }

  public void setMemberCombo(String memberName) {
    memberNameCombo.setText(memberName);
  }

  public FileMasterDataset getOldDataset() {

    // The data set is re-resolved when none exists yet or when the field text differs from its
    // name ignoring case; otherwise the cached object is returned.
    if (fmdataset == null) {
      fmdataset = CommonMFCalls.getFQDSN(dataSetCombo.getText(),"", server);
    }
    else if (!fmdataset.getName().equalsIgnoreCase(dataSetCombo.getText())) {
      fmdataset = CommonMFCalls.getFQDSN(dataSetCombo.getText(),"", server);
    }

    return fmdataset;

  }

  public void setDatasetType(String datasetType) {
    dataSetType = datasetType;
    // Same type rule as in createControl, followed by re-validation, since enabling the member
    // inputs changes which checks apply.
    if (dataSetType.equals("PDS") || dataSetType.equals("PDSE") || dataSetType.equals("Member") ||
        dataSetType.equals("")) {
      memberNameCombo.setEnabled(true);
      selectMemberButton.setEnabled(true);
    }
    else {
      memberNameCombo.setEnabled(false);
      selectMemberButton.setEnabled(false);
    }
    setPageComplete(isPageComplete());
  }

  public void insertDSNToField(String value) {
    dataSetCombo.setText(value);
  }

  public void insertIntoDirecotryList() {
    if (DirListInsert.getSelection()) {
      // A new data set object is built from the field text and type rather than reusing fmdataset.
      FileMasterDataset fmdataset = new FileMasterDataset(null);
      fmdataset.setName(dataSetCombo.getText());
      fmdataset.setDsOrg(dataSetType);
      TT_TreeItem dsItem = null;
      int index = 0;

      // finds index value to insert data set into directory list
      for (int i = 0; i < model.getServers().length; i++) {
        if (model.getServers()[i].getName().equals(server.getName())) {
          index = i;
          break;
        }
      }

      // The data set is added to the model and tree only when it is not already under that server;
      // either way dsItem ends up pointing at its tree node.
      if ((dsItem = model.findObjectInTree(fmdataset, model.getServers()[index])) == null) {
        Element dsElement = model.addDataset(server.getElement(), fmdataset.getName(), "", "", "",
                                             fmdataset.getDsOrg());

        dsItem = model.insertDataset(model.getServers()[index], dsElement);
      }

      // Checked table members are inserted when any exist; otherwise the single combo member is
      // used, and an empty one is skipped by insertMemberToTree.
      int numCheckedMembers = table.getViewer().getCheckedElements().length;
      if (numCheckedMembers > 0) {
        for (int i = 0; i < numCheckedMembers; i++) {
          insertMemberToTree(dsItem,
                             ((FileMasterMember) table.getViewer().getCheckedElements()[i]).getName()
                             .trim());

        }
      }
      else {
        insertMemberToTree(dsItem, memberNameCombo.getText().trim());
      }
      // Restores and activates the workbench window, then opens the Directory List view and
      // refreshes its tree so the new entries appear.
      IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
      Shell shell = window.getShell();
      shell.setMinimized(false);
      shell.forceActive();
      shell.forceFocus();
      try {
        IWorkbenchPage page = window.getActivePage();
        IViewPart view = page.showView("com.ca.filemaster.views.directorylist");
        if (view instanceof DirectoryListView) {
          TreeViewer viewer = ((DirectoryListView) view).getViewer();
          if (viewer != null) {
            viewer.refresh(true);
            view = page.showView("com.ca.filemaster.views.directorylist");
            page.activate(view);
            page.bringToTop(view);
            view.setFocus();
          }
        }
      }
      catch (PartInitException e) {
      }
      // The model is saved even if opening the view failed above.
      model.save();

    }

  }

  private void insertMemberToTree(TT_TreeItem dsItem, String name) {
    boolean isDuplicatedMember = false;
    FileMasterMember fmmember = new FileMasterMember(null);
    // Empty names are ignored, and a member already under the data set node is not added twice, so
    // repeated inserts leave the tree unchanged.
    if (name.length() != 0) {

      fmmember.setName(name.trim());
      fmmember.setType("MEMBER");

      // Look for duplicates in the tree before addeing the new member
      if (model.findObjectInTree(fmmember, dsItem) != null) {

        isDuplicatedMember = true;
      }

      if (!isDuplicatedMember) {
        // Update the sever model
        Element memItem = model.addMember(dsItem.getElement(), fmmember.getName(), fmmember.getType());

        // Add item to tree control
        model.insertMember(dsItem, memItem);
      }
    }
  }

  public void insertMemberToField(String value) {
    memberNameCombo.setText(value);
  }

}
