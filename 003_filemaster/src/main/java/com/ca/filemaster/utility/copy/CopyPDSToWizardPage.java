/*
 * Lets the user pick the target of a partitioned data set member copy, run the copy on the server,
 * and show the result. The page reads the source data set, volume, checked members and rename
 * values from the "Copy PDS From" page, and the layout and selection criteria from the "Options"
 * page. It collects the target data set and volume, a disposition (SHR, OLD or NEW), a
 * new-allocation type, a replace flag and an optional Directory List insertion. doFinish calls
 * doConnection, which builds the data set and member lists and runs RunGetCopyDS under a busy
 * cursor. handleResponse then sends the returned lines to the reports view or shows an error
 * dialog, and doFinish updates the Directory List and the combo histories. The first Finish click
 * only switches the "Action" value in map from "Preview" to "Finish"; the copy runs on the next
 * one.
 */
package com.ca.filemaster.utility.copy;

import com.ca.filemaster.common.WizardButtons;
import com.ca.filemaster.common.CommonMFCalls;
import com.ca.filemaster.common.FMHistory;
import com.ca.filemaster.common.FMPreferences;
import com.ca.filemaster.common.FMServerTreeModel;
import com.ca.filemaster.common.FileMasterDataset;
import com.ca.filemaster.common.FileMasterMember;
import com.ca.filemaster.common.FileMasterServer;
import com.ca.filemaster.common.FileMasterWizard;
import com.ca.filemaster.common.Validator;
import com.ca.filemaster.common.FMXMLConstants;
import com.ca.filemaster.runners.RunGetCopyDS;
import com.ca.filemaster.ui.wizards.ImportSelCritWizardPage;
import com.ca.filemaster.utilities.AllocateNewDataSetWizard;
import com.ca.filemaster.utilities.AllocateNewVSAMDataSetWizard;
import com.ca.filemaster.utilities.CopyGenericWizard;
import com.ca.filemaster.views.directorylist.DirectoryListView;
import com.ca.testingtools.common.XMLRequest;
import com.ca.testingtools.core.TT_TreeItem;
import com.ca.testingtools.ui.TextUtil;
import com.ca.testingtools.ui.dialogs.TT_ErrorDialog;
import com.ca.testingtools.ui.verifytoUpperCase;
import com.ca.testingtools.ui.wizards.TestingToolsWizardDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Wizard page that also listens to its own buttons; widgetSelected tells the buttons apart by
 * their label text, not by field identity.
 */
public class CopyPDSToWizardPage extends FileMasterWizard implements SelectionListener  {
	
	static final String cacopyright="Copyright © 2016 Example Vendor";
	Logger log = Logger.getLogger(CopyPDSToWizardPage.class.getName());
	Level baseLevel=log.getLevel();
  private final String CONTEXT_HELP_ID = "com.ca.filemaster.help.copyPDSToUtilityWizardPage";
	private Label VolumeLabel;
	private Combo toDataSetCombo;
	private Combo toVolumeCombo;
	private Button btnshr;
	private Button btnold;
	private Button btnnew;
	private Button btnpds;
	private Button btnseq;
	private Button btnvsam;
	private Button btnAllocate;
	private Button btnlikenamedMembers;
	private Button dirListInsert;

	private Group disp_grp;
	
	/**
	 * Starts false; only isPageComplete reads it, and when true it also focuses the data set combo
	 * and copies its text into datasetto.
	 */
	private boolean setFocus = false;
	private boolean isCopyPDSWizard;
	
	/**
	 * Cleared by handleResponse when the server's return code is above 4; doFinish skips both
	 * Directory List insertions while it is false.
	 */
	private boolean performCopy = true;
	/**
	 * isPageComplete runs on every text change, so this flag keeps the Finish and Next MouseUp
	 * listeners from being attached more than once.
	 */
	private boolean buttonListenersAdded = false;
	
	/**
	 * Holds a button label or "SHR"/"OLD"/"NEW" until doConnection replaces it with the one-letter
	 * code sent to the server.
	 */
	private String disposition;
	/**
	 * "Y" or "N"; passed to RunGetCopyDS and kept in step with the replace checkbox by
	 * widgetSelected and getOptions.
	 */
	private String ReplaceMem;
	/**
	 * Only the "Action" key is used; it holds "Preview" or "Finish" and drives the two-step
	 * behaviour of doFinish.
	 */
	private Map<String, String> map;
	private FMServerTreeModel model = FMServerTreeModel.getInstance();
	private FileMasterDataset fmDataset = new FileMasterDataset(null);
	/**
	 * Names of the members to show under a data set in the Directory List; doFinish fills it just
	 * before each insertIntoDirecotryList call.
	 */
	private String[] memberList;
	/**
	 * Rebuilt by doConnection in a fixed order: index 0 is the source, 1 the target, and 2 the
	 * layout data set when a layout is chosen.
	 */
	ArrayList<FileMasterDataset> datasetsList = new ArrayList<FileMasterDataset>();
	ArrayList<FileMasterMember> membersList = new ArrayList<FileMasterMember>();
	private FileMasterMember member;
	FileMasterMember layoutMembers = new FileMasterMember(null);
	FileMasterDataset layoutDataset = new FileMasterDataset(null);
	ArrayList<String> selCrit = new ArrayList<String>();
	
	private FileMasterServer server;
	protected FileMasterDataset dataSet;
	/**
	 * Both are replaced with fresh objects on every doConnection call; doFinish then reuses them
	 * for the Directory List insertion.
	 */
	FileMasterDataset datasetfrom = new FileMasterDataset(null);
	FileMasterDataset datasetto = new FileMasterDataset(null);
	
	
	/**
	 * Stores the server and the source data set, whose dsorg doConnection sends for the source
	 * entry. isCopyPDSWizard decides whether createControl adds the Directory List checkbox.
	 */
	protected CopyPDSToWizardPage(String pageName, FileMasterServer server, FileMasterDataset dataSet, String memberName, boolean isCopyPDSWizard) {
		super(pageName, "",server);
		setTitle("Copy PDS To");
		this.server = server;
		this.dataSet = dataSet;
		this.isCopyPDSWizard = isCopyPDSWizard;
	}
	
	/**
	 * Reuses the superclass data set combo as the target combo, then adds the volume field and the
	 * three groups. The groups must exist before isPageComplete runs, because its checks only act
	 * once btnnew and toVolumeCombo are set.
	 */
	public void createControl(Composite parent) {
		PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, CONTEXT_HELP_ID);
		super.createControl(parent);
		super.createDataSet();
		toDataSetCombo = dataSetCombo;
		map = new HashMap<String, String>();
		// These history keys match the ones doFinish writes, so earlier entries come back as combo
		// choices.
		FMHistory.intializeComboBoxes(toDataSetCombo,"ToDatasetListCopyPDS");
		VolumeLabel = new Label(dataSetComposite, SWT.NONE);
		VolumeLabel.setText("&Volume serial:");
		toVolumeCombo = new Combo(dataSetComposite, SWT.BORDER);
		TextUtil.setWidth(toVolumeCombo, 37);
    // A volume serial is at most six characters; the verify listener upper-cases each entry.
    toVolumeCombo.setTextLimit(6);
		toVolumeCombo.addModifyListener(this);
		toVolumeCombo.addVerifyListener(new verifytoUpperCase());
		toVolumeCombo.setLayoutData(data);
		FMHistory.intializeComboBoxes(toVolumeCombo,"ToVolumeListCopyPDS");
		new Label(dataSetComposite, SWT.NONE);
		new Label(dataSetComposite, SWT.NONE);	
		createDispGroup();
	  createAllocationGroup();
		createOptionsGroup();
		isPageComplete();
		// When the page belongs to the Copy PDS wizard, dirListInsert stays null, and doFinish
		// tests for that.
		if(!isCopyPDSWizard){
			dirListInsert = new Button(container, SWT.CHECK);
			dirListInsert.setText("Add to Director&y List view");
		}
		setControl(container);
		// Runs after validation so the allocation controls start disabled whatever isPageComplete
		// did.
		toggleAllocationGroup(false);
		// Matches the initially unchecked replace checkbox.
		ReplaceMem = "N";
	}
	
	/**
	 * SHR starts selected and disposition starts as "SHR" so the two agree before any click; all
	 * three radios report to widgetSelected.
	 */
	public void createDispGroup() {
		disp_grp = new Group(container, SWT.NONE);
		disp_grp.setText("Disposition");
		disp_grp.setLayout(new GridLayout(3, false));
		GridData gd_disp = new GridData(SWT.FILL, SWT.TOP, true, false);
		disp_grp.setLayoutData(gd_disp);
		
		btnshr = new Button(disp_grp, SWT.RADIO);
		btnshr.setText("S&HR");
		btnshr.setSelection(true);
		disposition = "SHR";
		
		btnold = new Button(disp_grp, SWT.RADIO);
		btnold.setText("&OLD");
		
	    btnnew = new Button(disp_grp, SWT.RADIO);
		btnnew.setText("N&EW");
		
		btnnew.addSelectionListener(this);
		btnshr.addSelectionListener(this);
		btnold.addSelectionListener(this);
	}
	
	/**
	 * All four controls start disabled; toggleAllocationGroup enables them together when NEW is
	 * chosen, with PDS as the default type.
	 */
	public void createAllocationGroup() {
		Group new_alloc_grp = new Group(container, SWT.NONE);
		new_alloc_grp.setText("New allocation");
		new_alloc_grp.setLayout(new GridLayout(4, false));
		GridData gd_new_alloc = new GridData(SWT.FILL, SWT.TOP, true, false);
		new_alloc_grp.setLayoutData(gd_new_alloc);
		
		btnpds = new Button(new_alloc_grp, SWT.RADIO);
		btnpds.setText("&PDS");
		btnpds.setSelection(true);
		btnpds.setEnabled(false);
		
		btnseq = new Button(new_alloc_grp, SWT.RADIO);
		btnseq.setText("SE&Q");
		btnseq.setSelection(false);
		btnseq.setEnabled(false); 
		
		btnvsam = new Button(new_alloc_grp, SWT.RADIO);
		btnvsam.setText("VS&AM");
		btnvsam.setSelection(false);
		btnvsam.setEnabled(false); 
		
		
		btnAllocate = new Button(new_alloc_grp, SWT.PUSH);
		btnAllocate.addSelectionListener(this);
		btnAllocate.setEnabled(false); 
		btnAllocate.setText("Allo&cate...");
	}
	
	public void createOptionsGroup() {
		Group optionsGroup = new Group(container, SWT.NONE);
		optionsGroup.setText("Options");
		optionsGroup.setLayout(new GridLayout(1, false));
		GridData gd_options = new GridData(SWT.FILL, SWT.TOP, true, false);
		optionsGroup.setLayoutData(gd_options);
		
		btnlikenamedMembers = new Button(optionsGroup, SWT.CHECK);
		btnlikenamedMembers.setText("&Replace like-named members");
		btnlikenamedMembers.addSelectionListener(this);
	}

	/**
	 * Dispatches on the clicked button's label, so a label change must be made here too. Allocate
	 * opens a VSAM or non-VSAM allocation wizard, seeded with the target name, depending on the
	 * selected type. NEW enables the allocation controls and revalidates, the checkbox sets
	 * ReplaceMem, and SHR or OLD disable allocation and reread the disposition.
	 */
	public void widgetSelected(SelectionEvent e) {
		Widget source = e.widget;
		if (((Button)source).getText().equals("Allo&cate...")){
			if (btnvsam.getSelection()){
					this.dialog = new TestingToolsWizardDialog(getShell(), new AllocateNewVSAMDataSetWizard(this.toDataSetCombo.getText(), this.server, ""));
					this.dialog.create();
					this.dialog.open();
				}
			 else if (btnpds.getSelection()){
					// Unlike the SEQ case, the PDS case passes true and the source data set name
					// from the previous page; the target name is trimmed before use.
					this.dialog = new TestingToolsWizardDialog(getShell(), new AllocateNewDataSetWizard(true, this.toDataSetCombo.getText().trim(), false, server, ((CopyPDSFromWizardPage)getPreviousPage()).getFromDataSetName()));
					this.dialog.create();
					this.dialog.open();
				}
			 else if(btnseq.getSelection()){
					this.dialog = new TestingToolsWizardDialog(getShell(), new AllocateNewDataSetWizard(false, this.toDataSetCombo.getText().trim(), false, server, ""));
					this.dialog.create();
					this.dialog.open();
				}
		}
		else if(!(((Button)source).getText().equals("S&HR") || ((Button)source).getText().equals("&OLD"))) {
			if (((Button)source).getText().equals("N&EW")) {
				toggleAllocationGroup(true);
				disposition = ((Button)source).getText();
				setPageComplete(isPageComplete());
			}
			else if (((Button)source).getText().equals("&Replace like-named members")){
				if(btnlikenamedMembers.getSelection()){
					ReplaceMem = "Y";
				}
				else 
					ReplaceMem = "N";
			}
	}		
		else {
			toggleAllocationGroup(false);
			// The radio just clicked is SHR or OLD, so getDisposition on the page registered as
			// "Copy PDS To" returns "OLD" or "SHR" here.
			disposition = ((CopyPDSToWizardPage) getWizard().getPage("Copy PDS To")).getDisposition();	    
		}
		}
	
	public void widgetDefaultSelected(SelectionEvent e) {
		
	}
	
	/**
	 * Registered on the volume combo in createControl, so each edit re-runs validation and updates
	 * the buttons.
	 */
	public void modifyText(ModifyEvent e) {
		setPageComplete(isPageComplete());
	}

	/**
	 * Resets error, enforces the rename rule for same-name copies, and then validates the
	 * disposition and volume controls. It defers to super.isPageComplete and has side effects: it
	 * enables or disables NEW and allocation, and it attaches the Finish and Next listeners once.
	 * It returns false until createControl has built the controls.
	 */
	public boolean isPageComplete() {
		error = "";
		// copying into the source data set requires a new name for every checked member
		if(((CopyPDSFromWizardPage)getWizard().getPage("Copy PDS From")).getFromDataSetName().equalsIgnoreCase(toDataSetCombo.getText().trim())) {
			int numCheckedMembers = ((CopyPDSFromWizardPage)getWizard().getPage("Copy PDS From")).getViewer().getCheckedElements().length;
			if(numCheckedMembers > 0) {
				String[] tempMemberList = new String[numCheckedMembers];
				String[] NewNameMemberList = new String[numCheckedMembers];
				for (int i = 0; i < numCheckedMembers; i++) {
					tempMemberList[i] = ((FileMasterMember)((CopyPDSFromWizardPage)getWizard().getPage("Copy PDS From")).getViewer().getCheckedElements()[i]).getName();
					NewNameMemberList[i] = ((FileMasterMember)((CopyPDSFromWizardPage)getWizard().getPage("Copy PDS From")).getViewer().getCheckedElements()[i]).getNewName();
					// Stops at the first checked member without a new name and names it in the
					// message.
					if(NewNameMemberList[i].isEmpty()) {
						setErrorMessage("Specify rename value for member  " + tempMemberList[i] + ". Click back.");
						return false;
					}
				}
			}
		}
		if(this.setFocus) {
			 dataSetCombo.setFocus();
			 datasetto.setName(dataSetCombo.getText());
		}
		
		if (toVolumeCombo != null && btnnew != null) {
			
			// NEW stays disabled unless already selected; it is re-enabled below only after
			// super.isPageComplete passes.
			if (!btnnew.getSelection()){
				btnnew.setEnabled(false);
				toggleAllocationGroup(false);
			}
			//adds an error when the new button is enabled and selected
			if (btnnew.isEnabled() && btnnew.getSelection())

				error += Validator.errorMsg[Validator.NEWDS_ALLOC] + "\n";
			
			// Only result 9 from the volume check adds a message, looked up by calling the check a
			// second time; other results add nothing here.
			switch (Validator.volume(toVolumeCombo.getText(), false)) {
    		case 9: error += Validator.errorMsg[Validator.volume(toVolumeCombo.getText(), false)] +"\n ";
			}
			if (super.isPageComplete()) {
				btnnew.setEnabled(true);
				if (btnnew.getSelection()){
					toggleAllocationGroup(true);
				}
				// Completion also needs no message shown on the page; with preview disabled in
				// preferences it returns before any listener is attached.
				if (getErrorMessage() == null && dataSetCombo.getText() != ""){
					if(FMPreferences.disabledPreview())
						return true;
					// A Finish click sets Action to "Preview" if none is set yet, fills the
					// summary page and shows it, so doFinish can act in two steps.
					if(!buttonListenersAdded)
					WizardButtons.getButton(getWizard().getContainer(), IDialogConstants.FINISH_ID).addListener(SWT.MouseUp, new Listener(){

						public void handleEvent(org.eclipse.swt.widgets.Event event) {
							if(map.get("Action") == null)
								map.put("Action","Preview");
							displaySummaryPage();
						}

						private void displaySummaryPage() {
							((CopyPDSSummaryPage)getWizard().getPage("Copy PDS Summary")).presetText();
							getWizard().getContainer().showPage((CopyPDSSummaryPage)getWizard().getPage("Copy PDS Summary"));
						}
						
					});
					// A Next click that leads to the summary page sets Action to "Finish", so the
					// later Finish runs the copy without another preview.
					if(!buttonListenersAdded)
					WizardButtons.getButton(getWizard().getContainer(), IDialogConstants.NEXT_ID).addListener(SWT.MouseUp, new Listener(){

						public void handleEvent(org.eclipse.swt.widgets.Event event) {
							if(getWizard().getContainer().getCurrentPage().getNextPage() instanceof  CopyPDSSummaryPage)
								setAction("Finish");
						}
						
					});

					buttonListenersAdded = true;
					return true;
				}
			} else {
				// A "Missing" message disables NEW and the allocation controls again.
				if (error.contains("Missing")) {
					btnnew.setEnabled(false);
					toggleAllocationGroup(false);
				}
				return false;
			}
		}
		// Reached before the controls exist, or when super passes but a message is showing or the
		// preview check falls through.
		return false;
	}
	public String getAction(){
		return map.get("Action");
	}
	
	public void setAction(String action){
		map.put("Action", action);
	}
	
	
	/**
	 * Does nothing until createAllocationGroup has run; the four controls are always switched
	 * together.
	 */
	private void toggleAllocationGroup(boolean enabled) {
		if (btnpds != null && btnseq != null && btnvsam != null && btnAllocate != null) {
			btnpds.setEnabled(enabled);
			btnseq.setEnabled(enabled);
			btnvsam.setEnabled(enabled);
			btnAllocate.setEnabled(enabled);
		}
	}

	/**
	 * Both wizard types register the layout and criteria page under "Options"; only the class used
	 * to fetch it differs.
	 */
	public IWizardPage getNextPage(){
		if(getWizard()instanceof CopyGenericWizard){
				return ((SelectionCrtLayoutWizardPage)((CopyGenericWizard)getWizard()).getPage("Options"));
			}
		return ((SelectionCrtLayoutWizardPage)((CopyPDSWizard)getWizard()).getPage("Options"));
	}
	
	public IWizardPage getPreviousPage(){
		return getWizard().getPage("Copy PDS From");
	}
	
	/**
	 * Next is available exactly when isPageComplete passes, which also runs that method's side
	 * effects.
	 */
	public boolean canFlipToNextPage() {
		if(!isPageComplete()){
			return false;
		} 
		if (FMPreferences.disabledPreview()) {
			return true;
		}
		return true;
	}
	
	
	
	/**
	 * Only "SHR", in any case, changes the radios; every value disables allocation and
	 * revalidates, and the disposition field is left as it was.
	 */
	public void setDisp(String disp){
		if(disp.equalsIgnoreCase("SHR")){
						btnshr.setSelection(true);
						btnold.setSelection(false);
						btnnew.setSelection(false);
					}
		toggleAllocationGroup(false);

		setPageComplete(isPageComplete());

	}
	
	/**
	 * Focuses the target data set combo each time visibility changes.
	 */
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		dataSetCombo.setFocus();
	}
	
	
	
	/**
	 * Two-step finish: while Action is "Preview", the first call switches it to "Finish", relabels
	 * the button and returns false to keep the wizard open. The next call sends the request,
	 * handles the reply, optionally updates the Directory List and saves the combo histories.
	 */
	public boolean doFinish(){
		// Clears the shared criteria text of ImportSelCritWizardPage before every attempt.
		ImportSelCritWizardPage.conditions = "";
		if(getAction() == "Preview"){
			setAction("Finish");
			WizardButtons.getButton(getWizard().getContainer(), IDialogConstants.FINISH_ID).setText("&Finish");
			return false;
		}
		XMLRequest xml = doConnection();
    	handleResponse(xml);

		if (this.dirListInsert != null)  // don't do anything if there is no such element
			if(this.dirListInsert.getSelection() && performCopy){
				String typeOfDSN = "";
				
				// Getting the information
				if (this.fmdataset != null && this.fmdataset.getName().equalsIgnoreCase(this.dataSetCombo.getText().trim())){
					typeOfDSN = this.fmdataset.getDsOrg();

					if(typeOfDSN.trim().isEmpty()){
						typeOfDSN = this.fmdataset.getFileType();
					}
				}
				else 
				{

					FileMasterDataset FMDataSet = CommonMFCalls.getFQDSN(this.dataSetCombo.getText(),this.toVolumeCombo.getText() , this.server);

					// check the return value after finished the RPC call
					if(CommonMFCalls.RETURN_CODE.equals("0")){
						typeOfDSN = FMDataSet.getDsOrg();
						if(typeOfDSN.trim().isEmpty())
							typeOfDSN = FMDataSet.getFileType();
					} else {
						TT_ErrorDialog.openError(null,"Error", "Return Code: " + CommonMFCalls.RETURN_CODE, new Throwable(CommonMFCalls.MESSAGE));
					}
				}

				// An empty type means neither dsorg nor file type was found; the dialog reports it
				// and insertion still proceeds.
				if (typeOfDSN.isEmpty()){
					TT_ErrorDialog.openError(null,"Error", "Archived data set");

				}
				
				// insertIntoDirecotryList adds members only when this type equals "PDS".
				this.datasetto.setDsOrg(typeOfDSN);
				// Target member names come from the source page, so the Directory List shows the
				// renamed members.
				memberList = ((CopyPDSFromWizardPage)getWizard().getPage("Copy PDS From")).getToMemberList();
				insertIntoDirecotryList(datasetto);
			}
		// Also adds the source data set, with its own member list, when the checkbox on the source
		// page is set.
		if(((CopyPDSFromWizardPage)getPreviousPage()).dirListInsertFrom()  && performCopy){
			memberList = ((CopyPDSFromWizardPage)getWizard().getPage("Copy PDS From")).getFromMemberList();
			this.fmDataset.setName(((CopyPDSFromWizardPage)getWizard().getPage("Copy PDS From")).getFromDataSetName());
			insertIntoDirecotryList(datasetfrom);
		}
		// Saved under the same keys createControl and the source page use, so these entries appear
		// as choices next time.
		FMHistory.insertHistory(((CopyPDSFromWizardPage)getWizard().getPage("Copy PDS From")).getFromMemberNameCombo(),"FromMemberListCopyPDS");
		FMHistory.insertHistory(((CopyPDSFromWizardPage)getWizard().getPage("Copy PDS From")).getFromVolumeCombo(),"FromVolumeListCopyPDS");
		FMHistory.insertHistory(this.toDataSetCombo,"ToDatasetListCopyPDS");	
		FMHistory.insertHistory(this.toVolumeCombo,"ToVolumeListCopyPDS");  
		// Layout history is recorded only when both layout combos exist on the next page.
		if(((PDSSelectionCrtLayoutWizardPage)getNextPage()).getDataSetCombo() != null && ((PDSSelectionCrtLayoutWizardPage)getNextPage()).getMemberCombo() != null) { 
			FMHistory.insertHistory(((PDSSelectionCrtLayoutWizardPage)getNextPage()).getDataSetCombo(), "PDSCopyLayoutPageDatasetList");
			FMHistory.insertHistory(((PDSSelectionCrtLayoutWizardPage)getNextPage()).getMemberCombo(), "PDSCopyLayoutPageMemberList");
		}
		return true;
}
	/**
	 * Ignores a null reply. A broken-pipe errorlevel shows msg and reason with '+' turned into
	 * spaces. Line elements go to the reports view in order; with none, the Message texts are
	 * joined and shown with the first ReturnCode.
	 */
	private void handleResponse(XMLRequest xml) {
		ArrayList<String> contentAL = new ArrayList<String>();
		if (xml != null) {
			Element element = xml.getRoot();
			if(!element.getAttribute("errorlevel").equalsIgnoreCase(FMXMLConstants.BROKEN_PIPE)){

	    		 //get a nodelist of elements
	    		NodeList nodes = element.getElementsByTagName("Line"); 
	    		NodeList messages = element.getElementsByTagName("Message"); 
	    		NodeList retCode = element.getElementsByTagName("ReturnCode"); 
	    		String message = "";
	    		if (nodes.getLength() == 0) {
	    			for(int i=0; i<messages.getLength(); i++){
	    				Node msgNode = messages.item(i);
	    				Element msgElement = (Element) msgNode;
	    				message += getTagValue("Message",msgElement);
	    			}
	    			Node rcNode = retCode.item(0);
	    			Element rcElement = (Element) rcNode;
	    			String returnCode = getTagValue("ReturnCode",rcElement);
					TT_ErrorDialog.openError(null,"Error", "Return Code: " + returnCode, new Throwable(message));
					// Example: return code "4" only shows the dialog, while "8" also clears
					// performCopy; a ReturnCode that is empty or not numeric makes parseInt throw
					// NumberFormatException.
					int returnCodeInt = Integer.parseInt(returnCode);
			        if(returnCodeInt > 4)
			        	this.performCopy = false;
			        return;
			        }
	            	
	            		for ( int i = 0; i < nodes.getLength(); i++ ) {
	            			Element lineElement = (Element) nodes.item(i);
								
	            				String line = new String();
	            			
	            				line = getTagValue("Line",lineElement);
	            				
	            				contentAL.add(line);
	            			}
	            	//put content into reports view
	            	super.updateReportsView(contentAL.toArray(new String[contentAL.size()]));
	    		}
				else{
					TT_ErrorDialog.openError(null,  "Error", "Return Code: " + element.getAttribute("errorlevel"), new Throwable(element.getAttribute("msg").replace("+", " ") + ". " + element.getAttribute("reason").replace("+", " ")));
				}
			}

	}
	
	/**
	 * Returns the value of the element's first child node, for example "abc" for <Line>abc</Line>,
	 * or "" for an empty element.
	 */
	private static String getTagValue(String sTag, Element eElement){
		NodeList nlList = eElement.getChildNodes();
        Node nValue = nlList.item(0);
		if(nValue != null)
			return nValue.getNodeValue();
		else
			return "";	
	}

	/**
	 * Builds the request inputs (data sets, members, disposition code, layout member and selection
	 * criteria), runs RunGetCopyDS, and returns its XML reply, which can be null.
	 */
	private XMLRequest doConnection() {

		datasetsList = new ArrayList<FileMasterDataset>();
		datasetfrom = new FileMasterDataset(null);
		datasetfrom.setName(((CopyPDSFromWizardPage)getWizard().getPage("Copy PDS From")).getFromDataSetName());
		datasetfrom.setVolume(((CopyPDSFromWizardPage)getWizard().getPage("Copy PDS From")).getFromVolumeCombo().getText());
		// The source dsorg comes from the data set given to the constructor, not from the source
		// page.
		datasetfrom.setDsOrg(dataSet.getDsOrg());
		datasetsList.add(0, datasetfrom);

		datasetto = new FileMasterDataset(null);
		// Read through the page registered as "Copy PDS To"; when that is this page, these are its
		// own combos.
		datasetto.setName(((CopyPDSToWizardPage)getWizard().getPage("Copy PDS To")).getToDataSetCombo().getText());
		datasetto.setVolume(((CopyPDSToWizardPage)getWizard().getPage("Copy PDS To")).getToVolumeCombo().getText());
		datasetsList.add(1, datasetto);
		
		membersList = new ArrayList<FileMasterMember>();
		int numCheckedMembers = ((CopyPDSFromWizardPage)getWizard().getPage("Copy PDS From")).getViewer().getCheckedElements().length;						
		// one entry per checked member, or the entered member name when nothing is checked
		if (numCheckedMembers > 0) {
			for(int i = 0; i < numCheckedMembers; i++){
				member = new FileMasterMember(null);
				// Example: checked member ABC renamed XYZ is sent with name ABC and new name XYZ;
				// an unrenamed member gets an empty new name.
				if (((FileMasterMember)((CopyPDSFromWizardPage)getWizard().getPage("Copy PDS From")).getViewer().getCheckedElements()[i]).getNewName().isEmpty()){
					member.setName(((FileMasterMember)((CopyPDSFromWizardPage)getWizard().getPage("Copy PDS From")).getViewer().getCheckedElements()[i]).getName());
					member.setNewName("");
					
				}
				else
				{
					member.setNewName(((FileMasterMember)((CopyPDSFromWizardPage)getWizard().getPage("Copy PDS From")).getViewer().getCheckedElements()[i]).getNewName());
					member.setName(((FileMasterMember)((CopyPDSFromWizardPage)getWizard().getPage("Copy PDS From")).getViewer().getCheckedElements()[i]).getName());
				}
				membersList.add(member);
			}
		} else{
			// With nothing checked, the member name typed on the source page is sent as the only
			// entry.
			member = new FileMasterMember(null);
			member.setName(((CopyPDSFromWizardPage)getWizard().getPage("Copy PDS From")).getFromMemberName());
			member.setNewName("");
			membersList.add(member);
		}
		
		// getDisposition only ever returns "NEW", "OLD" or "SHR", so the M case is not reached
		// from here, and DispositionEnum.valueOf throws for any other string.
		disposition = ((CopyPDSToWizardPage)getWizard().getPage("Copy PDS To")).getDisposition();
		
		// the server expects a one-letter disposition code
		switch(DispositionEnum.valueOf(disposition)) {
        case MOD:
        	disposition = "M";
            break;
        case NEW:
        	disposition = "N";
            break;
        case OLD:
        	disposition = "O"; 
            break;
        case SHR:
        	disposition = "S";
            break;
    }
		layoutDataset = new FileMasterDataset(null);
		layoutMembers = new FileMasterMember(null);
		selCrit = new ArrayList<String>();
		//check to layout view or DSN for layout dataset
		if(((SelectionCrtLayoutWizardPage)getWizard().getPage("Options")).isLayoutView()) { 
					String layout = ((SelectionCrtLayoutWizardPage)getWizard().getPage("Options")).getLayoutViewCombo();
					layout = (layout.equals("(none)")) ? "" : layout;
					if (layout.length() > 0) {
						int left = layout.indexOf("(");
						int right = layout.indexOf(")");
						layoutDataset.setName(layout.substring(0, left));
						datasetsList.add(2, layoutDataset);
						layoutMembers.setName(layout.substring(left + 1, right));
					} else {
						layoutDataset.setName("");
						datasetsList.add(2,layoutDataset);
						layoutMembers.setName("");
					}
					
				} else if(((SelectionCrtLayoutWizardPage)getWizard().getPage("Options")).isDSN()) {
					layoutDataset.setName(((SelectionCrtLayoutWizardPage)getWizard().getPage("Options")).getLayoutDataset());
					datasetsList.add(2, layoutDataset);
					layoutMembers.setName(((SelectionCrtLayoutWizardPage)getWizard().getPage("Options")).getLayoutMember());
				}
		
				// If the validate button exists and is enabled, it is fired with messages
				// suppressed so the criteria are checked before being read.
				if (((SelectionCrtLayoutWizardPage)getWizard().getPage("Options")).genSelCriteriaBox.validateButton != null)
					if (((SelectionCrtLayoutWizardPage)getWizard().getPage("Options")).genSelCriteriaBox.validateButton.isEnabled()) {
						((SelectionCrtLayoutWizardPage)getWizard().getPage("Options")).genSelCriteriaBox.displayMessage = false;
						((SelectionCrtLayoutWizardPage)getWizard().getPage("Options")).genSelCriteriaBox.validateButton.notifyListeners(SWT.Selection,new org.eclipse.swt.widgets.Event());
					}
				
				// Joins the criteria lines with a trailing CRLF each: ["A","B"] becomes
				// "A\r\nB\r\n"; empty content still adds one "" entry.
				String selCritContent="";
				for(int i=0; i<((SelectionCrtLayoutWizardPage)getWizard().getPage("Options")).genSelCriteriaBox.getContent().size(); i++){
					selCritContent += (((SelectionCrtLayoutWizardPage)getWizard().getPage("Options")).genSelCriteriaBox.getContent().get(i)) + "\r\n" ;
				
				}
				selCrit.add(0, selCritContent);
				
		RunGetCopyDS runner = new RunGetCopyDS(this.server, datasetsList, membersList, ReplaceMem, "false", disposition, layoutMembers, selCrit,"PDS");
		
		// showWhile runs the runner on the calling UI thread under a busy cursor, so getXml has
		// the result when it returns.
		BusyIndicator.showWhile(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getDisplay(), runner);
		return runner.getXml();
	}
	
	public Combo getToDataSetCombo() {
		return this.toDataSetCombo; 
	}
	
	public Combo getToVolumeCombo() {
		return this.toVolumeCombo; 
	}
	
	/**
	 * OLD is checked first, then NEW; anything else counts as "SHR".
	 */
	public String getDisposition() {		
		if (btnold.getSelection())
			return "OLD";
		if (btnnew.getSelection())
			return "NEW";
		return "SHR"; 
	}

	/**
	 * Besides returning the summary text, re-syncs ReplaceMem with the checkbox.
	 */
	public String getOptions() {		
		if (btnlikenamedMembers.getSelection()){
			ReplaceMem = "Y";
			return "Replace liked-named members"; 
		}
		else{
			ReplaceMem = "N";
			return ""; 
		}
	}
	
	public void insertDSNToField(String value){
		this.toDataSetCombo.setText(value);
	}
	
	/**
	 * Looks up the server by name (falling back to index 0 if none matches), then finds the data
	 * set node or adds it. It adds members for PDS data sets and brings the workbench window
	 * forward, then refreshes and activates the Directory List view. The model is saved even if
	 * showing the view fails.
	 */
	public void insertIntoDirecotryList(FileMasterDataset dataset){		
		TT_TreeItem dsItem = null;
		Element element = null;
		int index = 0;

		for(int i = 0; i < model.getServers().length; i++){
			if(model.getServers()[i].getName().equals(this.server.getName())){
				index = i;
				break;
			}
		}
		
		dsItem = model.findObjectInTree(dataset, model.getServers()[index]);
			
		if(dsItem == null){
			element = model.addDataset(this.server.getElement(), dataset);
			dsItem = model.insertDataset(model.getServers()[index],element);
		}

		// Example: ["A","B"] for a PDS adds both members; ["*"] or a non-PDS type adds none.
		if(memberList.length>0 && !memberList[0].equalsIgnoreCase("*") && (dataset.getDsOrg().equalsIgnoreCase("PDS")))
			for(int i=0; i<memberList.length; i++)
				insertMemberToTree(dsItem,memberList[i]);
		
		else if(!memberList[0].equalsIgnoreCase("*") && (dataset.getDsOrg().equalsIgnoreCase("PDS")))
			insertMemberToTree(dsItem, memberList[0]);
		
		IWorkbenchWindow window  = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		Shell shell = window.getShell();
		shell.setMinimized(false);
		shell.forceActive();
		shell.forceFocus();
		

		try{
			IWorkbenchPage page = window.getActivePage();
			IViewPart view = page.showView("com.ca.filemaster.views.directorylist");
			if (view instanceof DirectoryListView) {	
				TreeViewer viewer = ((DirectoryListView)view).getViewer();
				if (viewer != null) {
					viewer.refresh(true);
					// The view is shown once to reach its viewer for the refresh, then again to
					// activate it and bring it to the top.
					view = page.showView("com.ca.filemaster.views.directorylist");
					page.activate(view);
					page.bringToTop(view);
					view.setFocus();
				}
			}
		}catch(PartInitException e){}
		model.save();
	}

	/**
	 * Skips empty names, trims the name, and adds a MEMBER node only if none with that name exists
	 * under dsItem, so repeated copies add no duplicates.
	 */
	private void insertMemberToTree(TT_TreeItem dsItem, String name){
		TT_TreeItem memItem = null;
		Element element = null;
		FileMasterMember fmmember = new FileMasterMember(null);
		boolean isDuplicatedMember = false;
		if(name.length()!=0){
			fmmember.setName(name.trim());
			fmmember.setType("MEMBER");
			memItem = model.findObjectInTree(fmmember, dsItem);
			if (null!=memItem){
				isDuplicatedMember = true;
			}		
			if (!isDuplicatedMember){
				element = model.addMember(dsItem.getElement(), fmmember.getName(),fmmember.getType());
				model.insertMember(dsItem,element);
			}
		}
	}
		
		
	/**
	 * Constant names match the strings from getDisposition plus MOD; valueOf accepts only these
	 * exact upper-case names.
	 */
	public static enum DispositionEnum {
	    MOD, NEW, OLD, SHR
	}
	}
