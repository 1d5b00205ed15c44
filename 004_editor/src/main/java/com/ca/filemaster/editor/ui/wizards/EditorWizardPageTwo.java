/*
 * Collects the display mode, record layout and selection criteria for opening a data set, then
 * starts an edit session on the server and opens an editor view for it. createControl builds a
 * mode combo above a layout box and a criteria box, and isPageComplete validates both boxes. On
 * finish, doFinish reads the "Open File" page and fills two-slot data set and member arrays, with
 * slot 0 for the data and slot 1 for the layout. It then calls startNewEditSession, which sends
 * the start-edit request and handles a normal reply, an enqueue-conflict request or an error
 * reply. Parsing stores uuid, recordCount, returnCode, message, profile and fileTooLarge in
 * fields, which later steps read. Finally scrollCallforChar sets the static page sizes and
 * updateEditView opens the view.
 */
package com.ca.filemaster.editor.ui.wizards;

import com.ca.filemaster.common.CommonMFCalls;
import com.ca.filemaster.common.FMServerTreeModel;
import com.ca.filemaster.common.FileMasterDataset;
import com.ca.filemaster.common.FileMasterMember;
import com.ca.filemaster.common.FileMasterServer;
import com.ca.filemaster.common.FileMasterSession;
import com.ca.filemaster.common.GenericLayoutBox;
import com.ca.filemaster.common.GenericSelectionCriteriaBox;
import com.ca.filemaster.editor.FMEditorProfile;
import com.ca.filemaster.editor.RunGetGetRecords;
import com.ca.filemaster.editor.RunGetStartEdit;
import com.ca.filemaster.editor.virtualtableviews.CharFormatMode;
import com.ca.filemaster.editor.virtualtableviews.EditorView;
import com.ca.filemaster.editor.virtualtableviews.MultiRecordFormatMode;
import com.ca.filemaster.editor.virtualtableviews.SingleRecordFormatMode;
import com.ca.filemaster.runners.RunGetCancelEdit;
import com.ca.filemaster.runners.RunGetCancelSession;
import com.ca.filemaster.runners.RunGetEditEnqResORChgLogErrRes;
import com.ca.filemaster.ui.wizards.ImportSelCritWizardPage;
import com.ca.testingtools.common.XMLRequest;
import com.ca.testingtools.ui.dialogs.TT_ErrorDialog;
import com.ca.testingtools.ui.wizards.TestingToolsWizardDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Wizard page that holds the widgets and also drives the server calls that open the editor when
 * the wizard finishes.
 */
public class EditorWizardPageTwo extends WizardPage {
	
	
	
	/**
	 * Both boxes are created in the constructor, before any widget exists, and the criteria box
	 * keeps a reference to the layout box.
	 */
	private GenericLayoutBox genLayout;
	private GenericSelectionCriteriaBox genCriteria;
	
	private Combo displayModeCombo;
	/**
	 * Criteria sent with the start-edit request; doFinish inserts the criteria box text at index 0
	 * on each call.
	 */
	private ArrayList<String> selCrit = new ArrayList<String>();
	private final String CONTEXT_HELP_ID = "com.ca.filemaster.help.OpenFile"; //$NON-NLS-1$
	private FMServerTreeModel model = FMServerTreeModel.getInstance();

	/**
	 * Stays false until createControl has built the boxes; isPageComplete and doFinish only touch
	 * the boxes once it is true.
	 */
	private boolean controlCreated = false;
	private RunGetGetRecords getRecordsRunner;
	private IWorkbenchWindow window;
	private IWorkbenchPage page;
	private IViewPart view;
	
	
	private String displayMode;
	private FileMasterDataset[] datasets;
	private FileMasterMember[] members;
	
	/**
	 * Server session id: set by the public constructor, then replaced by the GUIsession attribute
	 * of each start-edit reply or enqueue request.
	 */
	private String uuid;
	/**
	 * When true, doFinish skips startNewEditSession and opens the view with the current session
	 * state.
	 */
	private boolean layoutSpecified;
	private Element msgElement;
	
	
	private FMEditorProfile profile;
	/**
	 * Set from EstimatedRecordCount or from the number of the last record; it is passed to the
	 * view and used as the page size of all three display modes.
	 */
	private int recordCount = 0;
	private int changelogNum = 0;
	private String changeLogPOPT;
	
	private final Logger logger = Logger.getLogger(EditorWizardPageTwo.class.getName());
	
	/**
	 * Rebuilt by ParsingMFRequest, one entry per conflict, and passed to the collision wizard.
	 */
	private EnqueueConflictListVariable enqueueConflictVariable = new EnqueueConflictListVariable();
	private List<EnqueueConflictListVariable> enqueueConflictArrayList = new ArrayList<EnqueueConflictListVariable>();
	private String dsname = "";
	public static Button finishFileAlloc;
	
	public HashMap<Integer, FileMasterSession> sessionMap = new HashMap<Integer, FileMasterSession>();
	/**
	 * An empty string means no code was received; startNewEditSession treats both "" and "0" as
	 * success.
	 */
	public String  returnCode = "";
	private String message = "";
	/**
	 * Above this many records, character mode is refused: parsingStartEdit sets fileTooLarge and
	 * startNewEditSession cancels the edit.
	 */
	private final int MAXFILESIZE = 50000000;  //50 million records
	private boolean fileTooLarge = false;
	
	/**
	 * Delegates to the protected constructor, then keeps the given session id.
	 */
	public EditorWizardPageTwo(String titlePageTwo, String serverName,
			String layoutDS, String layoutMem, String uuid) {
		this(titlePageTwo,serverName,layoutDS,layoutMem);
		this.uuid = uuid;
		
	}
	
	/**
	 * Only creates the layout and criteria helpers; their widgets are built later in
	 * createControl.
	 */
	protected EditorWizardPageTwo(String titlePageTwo, String serverName, String layoutDS, String layoutMem) {
		super(titlePageTwo);
		setTitle(titlePageTwo);
		
		genLayout = new GenericLayoutBox(serverName, this, layoutDS, layoutMem, ""); //$NON-NLS-1$
		
		genCriteria = new GenericSelectionCriteriaBox(serverName, this, genLayout, true, "", ""); //$NON-NLS-1$ //$NON-NLS-2$
		
	}

	/**
	 * Resets the imported conditions, then builds a one-column container: a two-column row holding
	 * the mode label and combo, followed by the layout box and the criteria box.
	 */
	@Override
	public void createControl(Composite parent) {
		
		//Set the value of Dataset and member conditions to empty string.
		ImportSelCritWizardPage.setConditions("");
		
		PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, CONTEXT_HELP_ID);
		Composite container = new Composite(parent, SWT.NONE);
		container.setLayout(new GridLayout(1, false));
		
		Composite displayComosite = new Composite(container, SWT.NONE);
		displayComosite.setLayout(new GridLayout(2, false));
		displayComosite.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, true, false, 1, 1));
		
		Label displayModeLabel = new Label(displayComosite, SWT.NONE);
		displayModeLabel.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		displayModeLabel.setText("D&isplay mode:"); //$NON-NLS-1$
		
		displayModeCombo = new Combo(displayComosite, SWT.READ_ONLY);
		

		displayModeCombo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		// Order matters: validateLayout treats index 0 as Character, and doFinish uses the first
		// letter of the text.
		displayModeCombo.setItems(new String[] {"Character", "Single Record", "Multi Record"}); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		displayModeCombo.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent e) {
						validateLayout();
					}
				});
		
		displayModeCombo.select(0);
			
		Composite compositeLayoutSel = new Composite(container, SWT.NONE);
		GridLayout gl_compositeLayoutSel = new GridLayout(1, false);
		gl_compositeLayoutSel.marginWidth = 0;
		gl_compositeLayoutSel.marginHeight = 0;
		compositeLayoutSel.setLayout(gl_compositeLayoutSel);
		compositeLayoutSel.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, true, 1, 1));
			
		Composite compositeLayout = new Composite(compositeLayoutSel, SWT.NONE);
		compositeLayout.setLayout(new GridLayout(1, false));
		compositeLayout.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, true, 1, 1));
		
		Composite compositeSel = new Composite(compositeLayoutSel, SWT.NONE);
		compositeSel.setLayout(new GridLayout(1, false));
		compositeSel.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, true, 1, 1));
		
		
		// The layout box is created disabled and enabled only after controlCreated is true, so box
		// validation runs once isPageComplete can reach both boxes.
		genLayout.createLayoutBox(compositeLayout, "");
		genLayout.disableLayoutBox();
		
		
		genCriteria.createConditionBox(compositeSel);
		
		
		setControl(container);
		
		controlCreated = true;
		
		genLayout.enableLayoutBox();
		// Resizes the shell to its preferred size so the new page fits.
		Point size = getShell().computeSize(SWT.DEFAULT, SWT.DEFAULT);
		getShell().setSize(size);
	}
	
	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		// Runs when the page is shown or hidden and puts focus on the mode combo.
		displayModeCombo.setFocus();
	}

	/**
	 * Joins the error texts from both boxes. An empty result clears the message and reports the
	 * page complete; before the controls exist, it reports complete at once. It also enables the
	 * criteria box's layout button only while a layout is set.
	 */
	public boolean isPageComplete() {
		String error = ""; //$NON-NLS-1$
		
		if (controlCreated) {
			error += genLayout.validateLayoutBox();
			error += genCriteria.validateCriteriaBox();
			
			if (genLayout.isLayoutSet()) {
				genCriteria.setLayoutButtonEnabled(true);
			} else {
				genCriteria.setLayoutButtonEnabled(false);
			}
		}
		
		if (error.length() > 0) {
			setErrorMessage(error);
			return false;
		} else {
			setErrorMessage(null);
			return true;
		}
		
	}
	
	public Combo getDisplayModeCombo() {
		return displayModeCombo;
	}
	
	/**
	 * Returns false when the session could not be started. Any exception after that point is
	 * rethrown as a RuntimeException.
	 */
	public boolean doFinish() {
		
		
		logger.log(Level.INFO, ""); //$NON-NLS-1$
		//Clear selection criteria condition followed by dataset name and member name
		ImportSelCritWizardPage.conditions = "";
		
		window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
        page = window.getActivePage();
        
        // With three pages, the previous page is cast to the first page, which then records the
        // directory entry.
        if (this.getWizard().getPageCount() == 3) {
        	EditorWizardPageOne firstPage = (EditorWizardPageOne) this.getPreviousPage();
        	firstPage.insertIntoDirecotryList();
        }
        
        if (controlCreated) {
			genLayout.updateHistory();
			
		}
        
        // The first page is looked up by its name "Open File" each time it is needed.
        String name = ((EditorWizardPageOne) this.getWizard().getPage("Open File")).getDataSetText().getText();
		String memberName = ((EditorWizardPageOne) this.getWizard().getPage("Open File")).getMemberNameCombo().getText();
		String layoutDS = "";
		String layoutMem = "";
		String changeLogSpacePrim ="";
		String changeLogSpaceSec = "";
		String storageName = "";
		String storagevalue = "";
		// Only the first letter of the combo text is used: "C" for Character, "S" for Single
		// Record, "M" for Multi Record. With no combo, character mode is assumed.
		displayMode = (displayModeCombo == null) ? "C" : displayModeCombo.getText().substring(0, 1);
		
		// Slot 0 holds the data set being edited and slot 1 the layout, which is the order
		// RunGetStartEdit and addSession receive them in.
		datasets = new FileMasterDataset[2];
		members = new FileMasterMember[2];
		FileMasterServer server = ((EditorWizardPageOne) this.getWizard().getPage("Open File")).getServer();
		
		// Uses the first page's static data set object and sets its volume from the volume combo,
		// so the change is visible through that static field.
		datasets[0] = EditorWizardPageOne.dataSet;
		members[0] = new FileMasterMember(null);
		members[0].setName(((EditorWizardPageOne) this.getWizard().getPage("Open File")).getMemberNameCombo().getText());
		datasets[0].setVolume(((EditorWizardPageOne) this.getWizard().getPage("Open File")).getVolCombo().getText());
		
		// A history entry has the form DS(MEM): "A.B(C)" yields layoutDS "A.B" and layoutMem "C".
		// Both parentheses must be present, or substring throws.
		if (genLayout.isLayoutViewSelected()) {
			String layout = genLayout.getLayoutViewComboString();
			int left = layout.indexOf("(");
			int right = layout.indexOf(")");
			layoutDS = layout.substring(0, left);
			layoutMem = layout.substring(left + 1, right);
		} else {
			layoutDS = genLayout.getLayoutDataSetName();
			layoutMem = genLayout.getLayoutMemberName();
		}
		
		
			// The layout slot is filled even when both layout names are empty.
			datasets[1] = new FileMasterDataset(null);
			datasets[1].setName(layoutDS);
			members[1] = new FileMasterMember(null);
			members[1].setName(layoutMem);
		
		
		
		//Collect Conditions from Criteria Box
		//Add condition(if any) to the arralist
		selCrit.add(0,genCriteria.getSelCriteriaBoxText());
		
		String changeLog = ((EditorWizardPageOne) this.getWizard().getPage("Open File")).isChangeLog()?
				"Y":"N";
		int changeLogNUM = ((EditorWizardPageOne) this.getWizard().getPage("Open File")).getCLOGNUM();
		changeLogPOPT = ((EditorWizardPageOne) this.getWizard().getPage("Open File")).getCLOGPOPT();
		changeLogSpacePrim = ((EditorWizardPageOne) this.getWizard().getPage("Open File")).getPrimaryAllocText();
		changeLogSpaceSec =	((EditorWizardPageOne) this.getWizard().getPage("Open File")).getSecondaryAllocText();
		storageName = ((EditorWizardPageOne) this.getWizard().getPage("Open File")).storageName;
		storagevalue = ((EditorWizardPageOne) this.getWizard().getPage("Open File")).storageValue;
			
		
		// The session is started here; on failure the error has already been shown, so doFinish
		// only returns false.
		if (!layoutSpecified) {
			if (!startNewEditSession(changeLog, members, server, changeLogNUM, changeLogPOPT,
					changeLogSpacePrim,	changeLogSpaceSec, storageName, storagevalue )) {
				return false;
			}
		}
		String isdataset = ((EditorWizardPageOne) this.getWizard().getPage("Open File")).getDataSetText().getText();
		String ismember = ((EditorWizardPageOne) this.getWizard().getPage("Open File")).getMemberNameCombo().getText();
		// Tab title, e.g. "A.B ( C )", or just "A.B" with no member; in view mode "[Read-only]" is
		// appended.
		String datasetAMemberName = "";
		if (!ismember.trim().isEmpty()) {
			datasetAMemberName = isdataset + " ( " + ismember + " )";
		} else {
			datasetAMemberName = isdataset;
		}
		if (((EditorWizardPageOne) this.getWizard().getPage("Open File")).getModeOption() == "view")
			datasetAMemberName = datasetAMemberName + "[Read-only]";
		
		try{
			XMLRequest xmlResponse = null;
		
		// Sets every mode's page size from the recordCount that the start-edit parsing left
		// behind.
		scrollCallforChar(server,uuid);
		if (msgElement != null && msgElement.getFirstChild().getNodeValue().startsWith("CAWA725W")) {
			String title = "";

			TT_ErrorDialog.openError(null, "Error", title += " Error", new Throwable(msgElement.getFirstChild().getNodeValue()));
		}

		
		
		// Replaces the COUNT that scrollCallforChar just set for character mode; with a font
		// height of 10, ceil(487.5 / 10) gives 49.
		if (displayMode.equals("C")) {
			// Number of rows derived from the height of the current text font
			CharFormatMode.COUNT = (int)Math.ceil(487.50/JFaceResources.getTextFont().getFontData()[0].height);
		} else if (displayMode.equals("S")) {
		} else if (displayMode.equals("M")) {
		}
		
		// Static fields, so every EditorView reads the server and session of the most recent open.
		EditorView.server = server;
		EditorView.uuid = uuid;
		if (((EditorWizardPageOne) this.getWizard().getPage("Open File")).getModeOption() == "edit")
			updateEditView(xmlResponse, datasetAMemberName, recordCount, uuid, server);
		else
		updateEditView(xmlResponse, datasetAMemberName, recordCount, uuid, server);
			
		return true;
		}catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	/*
	 * Called from startNewEditSession() to send the enqueue response and return the reply
	 */
	private XMLRequest createXMLMFRespond(FileMasterServer server,
			String uuid, boolean isCancel) {
		// Runs the enqueue response under a busy cursor on the UI thread and returns the reply,
		// which may be null. The flag carries whether the conflict dialog was confirmed (false) or
		// not (true).
		RunGetEditEnqResORChgLogErrRes runner = new RunGetEditEnqResORChgLogErrRes(server, uuid, isCancel,
				"EnqueueRes");
		BusyIndicator.showWhile(PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow().getShell().getDisplay(), runner);
		XMLRequest xml = runner.getXml();
		return xml;
	}

	
	/*
	 * Helper method for doFinish(),
	 * used to initiate new edit session(received after selecting File Open)
	 */
	private boolean startNewEditSession(String changeLog, FileMasterMember[] members, FileMasterServer server, 
			int changeLogNUM, String changeLogPOPT, String changeLogSpacePrim, 
			String changeLogSpaceSec, String storageName, String storgevalue) {
		
		// Returns true when the session is open and usable. On a failing return code, the session
		// is cancelled on the server and false is returned; on a file too large for character
		// mode, the edit is cancelled and false is returned.
		logger.log(Level.INFO, "Data set: " + datasets[0] + "\n\t"
							+ "Layout: " + datasets[1]);
		String title = "";
		String editMode = "";
		
		if (((EditorWizardPageOne) this.getWizard().getPage("Open File")).getModeOption() == "view" )
			editMode= "V";
		else 
			editMode= "E";
		
		// take the CLOGNUM and CLOGPOPT from the server level if the the changelog has been selected.
		if(changeLog.equalsIgnoreCase("Y"))
		{
			// The clognum value replaces the page-one number only when it is non-empty, and a
			// non-numeric value makes parseInt throw. The clogpopt value replaces the field
			// whenever both attributes are non-null.
			if(server.getElement().getAttribute("clognum") != null &&
					server.getElement().getAttribute("clogpopt") != null)
			{
				if(!server.getElement().getAttribute("clognum").isEmpty())
				{
					changeLogNUM = Integer.parseInt(server.getElement().getAttribute("clognum"));
				}
				this.changeLogPOPT = server.getElement().getAttribute("clogpopt");
			}
		}
			
		// The runner runs synchronously under a busy cursor, so getXml holds the reply once
		// showWhile returns.
		RunGetStartEdit runner = new RunGetStartEdit(server, datasets, members, editMode, displayMode, changeLog,
				changeLogSpacePrim, changeLogSpaceSec, storageName, storgevalue, changeLogNUM, this.changeLogPOPT, selCrit);
		BusyIndicator.showWhile(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getDisplay(), runner);
		XMLRequest xml = runner.getXml();
		
		// Three kinds of reply: a GUIResponse is parsed as a started session; an MFRequest reports
		// enqueue conflicts that need an answer; any other root is read as an error.
		if(xml != null && xml.getRoot().getNodeName().equals("GUIResponse")){
			xml = parsingStartEdit(xml, server);
					
		}
		else if(xml != null && xml.getRoot().getNodeName().equalsIgnoreCase("MFRequest")) {
			
			ParsingMFRequest(xml);
			
			IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
			Shell shell = window.getShell();
			
		    // Restores and activates the workbench shell so the conflict wizard opens in front of
		    // it.
		    shell.setMinimized(false);

		    shell.forceActive();
		    shell.forceFocus();
			
			
			SecondaryCMFileCollision wizard = new SecondaryCMFileCollision(dsname,
					enqueueConflictArrayList);
			
			TestingToolsWizardDialog dialog = new TestingToolsWizardDialog(shell, wizard);
			
			dialog.create();
			int result = dialog.open();
			// A result of 0 (Window.OK) sends the response with cancel set to false; any other
			// result sends it with cancel set to true.
			if(result == 0){
				xml = createXMLMFRespond(server, uuid,false);
			}
			else{
				xml = createXMLMFRespond(server, uuid,true);
			}
			// message and returnCode are cleared before the second reply is parsed, because
			// parsingStartEdit appends to message.
			if(xml != null && xml.getRoot().getNodeName().equalsIgnoreCase("GUIResponse")){
				message = "";
				returnCode = "";
				xml = parsingStartEdit(xml, server);
			}
		} else if (xml != null ) {
			
			// Error details come from attributes, with "+" turned into spaces; for example
			// "Open+failed" becomes "Open failed", and a period is appended to the title.
			Element element = xml.getRoot();
			returnCode = element.getAttribute("errorlevel");
			title = element.getAttribute("reason").replace("+", " ");
			title = title + ".";
			message = element.getAttribute("msg").replace("+", " ");
			
		} 
		
		// Parsed replies leave title empty, so their error dialog is titled "Information".
		if (title != null && title.isEmpty())
			title = "Information";
		
		// Codes 20 and 92 show no dialog but still cancel the session and return false.
		if (!returnCode.equals("0") && !returnCode.isEmpty()) {
			
			//Unless the return code is 20 or 92, popup with the title and the error message
			
			if ((!returnCode.equals("20") && !returnCode.equals("92"))) {
				MessageDialog.open(MessageDialog.ERROR, null, title , "Return Code: " + returnCode + "\n" + message, SWT.NONE);
			}
			
			//Cancel the session on the server
			if (uuid != null) {
				RunGetCancelSession runnerCancelSession = new RunGetCancelSession(server, uuid);
				BusyIndicator.showWhile(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getDisplay(),
						runnerCancelSession);
				XMLRequest xmlCancelSession = runnerCancelSession.getXml();	
			}
			
			
			//Start Edit Session is failed: Set the focus back on Dataset Name.
			((EditorWizardPageOne) this.getWizard().getPage("Open File")).SetFocus();
			
			return false;
		}
		
		
		// Unlike the error path, this cancels only the edit. The flag is reset so the next attempt
		// starts clean.
		if (fileTooLarge) {
			
			MessageDialog.openError(getShell(), "Data set too large for character format",
					"The data set exceeds 50 million records and cannot be opened in character mode. Specify single-record format to open the data set.");
			fileTooLarge = false;
			RunGetCancelEdit runnerCancel = new RunGetCancelEdit(server, uuid, displayMode, "N");
			BusyIndicator.showWhile(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getDisplay(),
					runnerCancel);
			xml = runnerCancel.getXml();
			return false;
		}
		
		return true;
	}
	
	/**
	 * The following method is used to parse the start edit return 
	 * @param xml: Start edit return XML 
	 * @return  : Start edit return XML either containing Change log number or no Change log number 
	 */
	
	private XMLRequest parsingStartEdit(XMLRequest xml, FileMasterServer server){
		// Reads the session id, record count, change log number, messages and return code into
		// fields. On return code "0", it builds the profile only when both Profile and
		// RecordLengthLimits are present; otherwise profile keeps its earlier value.
		Element element = xml.getRoot();
		
		uuid = element.getAttribute("GUIsession");
		
		Node startEditRes = element.getElementsByTagName(
				"EstimatedRecordCount").item(0);
		Node ChgLogNode = element.getElementsByTagName("ChangeLogNumber").item(0);
		// suppose <startedit> reponse can be designed with (record count) or no (record count)
	    // But must with <Profile>, <RecordLengthLimits>, <Message>, <ReturnCode>.
		
		NodeList messages = element.getElementsByTagName("Message");
		
		NodeList retCode = element.getElementsByTagName("ReturnCode");
		
		
		// Without the tag, recordCount keeps its earlier value, which is 0 on the first call.
		if (startEditRes != null) { // with (recordcount)
			recordCount = Integer.parseInt(CommonMFCalls.getTagValue(
					"EstimatedRecordCount", (Element) startEditRes));
				
		}
		
		//Check for record count maximum before displaying in character mode
		if (recordCount > MAXFILESIZE  && displayMode.equalsIgnoreCase("C")) {
			fileTooLarge = true;
			return xml;
		}
		
		// With no estimate and data set type "T", the count is taken from the number of the last
		// record.
		if (recordCount == 0 && (datasets[0].getDsType().equalsIgnoreCase("T"))) { // VSAM but no (recordcount), getting the record
			recordCount = getRecordCount(server);
		}
		
		// The new change log number and options are written to the server tree model and saved.
		if (ChgLogNode != null)
		{
			changelogNum = Integer.parseInt(CommonMFCalls.getTagValue("ChangeLogNumber", (Element) ChgLogNode));
			model.updateChangelogInfo(server.getElement(), changelogNum, changeLogPOPT);
			model.save();
		}
		
		// Message texts are appended with no separator, and message keeps growing until a caller
		// clears it.
		for(int i=0; i < messages.getLength(); i++){
			
			Node msgNode = messages.item(i);
			Element msgElement = (Element) msgNode;
			message += getTagValue("Message", msgElement);
		}
		
		// Only the first ReturnCode is read; if there is none, returnCode keeps its earlier value.
		if (retCode != null) {
			Node rcNode = retCode.item(0);
			if (rcNode != null) {
				Element rcElement = (Element) rcNode;
				this.returnCode = getTagValue("ReturnCode", rcElement);
				
			}
		}
		
		if (this.returnCode.equals("0")) { 
			if (element.getElementsByTagName("Profile").getLength() == 0)
				return xml;
			else
			{
				Node profileNode = element.getElementsByTagName("Profile")
					.item(0);
			if (element.getElementsByTagName("RecordLengthLimits").getLength() == 0)
				return xml;
			else
			{
				Node recordLengthLimitsNode = element
					.getElementsByTagName("RecordLengthLimits").item(0);
				
				//send profile info	
			    String autosave = "";
			    String caps = "";
			    String findlim = "";
			    String hex = "";
			    String hilite = "";
			    String nulls = "";
			    String numext = "";
			    String pdschg = "";
			    String stats = "";


			    autosave = ((Element) profileNode).getAttribute("autosave");
			    caps = ((Element) profileNode).getAttribute("caps");
			    findlim = ((Element) profileNode).getAttribute("findlim");
			    hex =((Element) profileNode).getAttribute("hex");
			    hilite = ((Element) profileNode).getAttribute("hilite");
			    nulls = ((Element) profileNode).getAttribute("nulls");
			    numext = ((Element) profileNode).getAttribute("numext");
			    pdschg =((Element) profileNode).getAttribute("pdschg");
			    stats =((Element) profileNode).getAttribute("stats");
			    // The limits must be numeric; an empty or non-numeric attribute makes valueOf
			    // throw.
			    Integer minimum = Integer.valueOf((((Element) recordLengthLimitsNode).getAttribute("minimum")));
			    Integer maximum = Integer.valueOf((((Element) recordLengthLimitsNode).getAttribute("maximum")));
			    
			    profile = new FMEditorProfile(autosave, caps, findlim, hex, hilite, nulls, numext, pdschg, stats, minimum, maximum);
			}
			}
		}
		
		
		return xml;
	}
	
	/**
	 * used to parse the MFrequest response.
	 * @param xml: MFrequest response
	 */
	public  void ParsingMFRequest(XMLRequest xml)
	{
		String crossRegion ="";
		String crossSystem ="";
		enqueueConflictArrayList = new ArrayList<EnqueueConflictListVariable>();
		Element elementMFRequset = xml.getRoot();
		
		
		/*
		 * Get EditEnqueue node 
		 */
		NodeList editEnqueue = elementMFRequset
				.getElementsByTagName("EditEnqueue");
		uuid = elementMFRequset.getAttribute("GUIsession");
		
		
		if (editEnqueue != null) 
		{
			/*
			 * Get dataset name
			 */
			Element elementdsname = (Element)editEnqueue.item(0);
			if(elementdsname != null){
				if(elementdsname.hasAttribute("dsname")){
					dsname = elementdsname.getAttribute("dsname");
				}
			
			}
			
			/*
			 * get shareoptions node
			 */
			NodeList enqshareOptionsList = ((Element)editEnqueue.item(0)).getElementsByTagName("Shareoptions");
			Element elementShareOptions = (Element) enqshareOptionsList.item(0);
			
			if (elementShareOptions != null) {
				if (elementShareOptions.hasAttribute("crossregion"))
					crossRegion = elementShareOptions.getAttribute("crossregion");
				if (elementShareOptions.hasAttribute("crosssystem"))
					crossSystem = elementShareOptions.getAttribute("crosssystem");
				
			}
		
			
				
				/*
				 * Get EditEnqueueConflictEntry node
				 */
				NodeList enqConflictList = elementMFRequset
						.getElementsByTagName("EditEnqueueConflictEntry");
				
				
				if(enqConflictList != null)
				{
					for (int i = 0; i < enqConflictList.getLength(); i++) {
						
						Element elementEnqConflictEntry = (Element) enqConflictList
								.item(i);
						
						
						if (elementEnqConflictEntry != null) {
							
							// A new object for each entry, so the list entries do not share state.
							enqueueConflictVariable = new EnqueueConflictListVariable();
							
							enqueueConflictVariable.setCrossRegion(crossRegion);
							enqueueConflictVariable.setCrossSystem(crossSystem);
				
							if (elementEnqConflictEntry.hasAttribute("jobName")) {
								String jobName = elementEnqConflictEntry
										.getAttribute("jobName");
								enqueueConflictVariable.setJobName(jobName);
							}
			
							if (elementEnqConflictEntry.hasAttribute("enqMajor")) {
								String enqMajor = elementEnqConflictEntry
										.getAttribute("enqMajor");
								enqueueConflictVariable.setEnqMajor(enqMajor);
							}
		
							if (elementEnqConflictEntry.hasAttribute("enqType")) {
								String enqType = elementEnqConflictEntry
										.getAttribute("enqType");
								enqueueConflictVariable.setEnqType(enqType);
							}

							if (elementEnqConflictEntry.hasAttribute("enqSys")) {
								String enqSys = elementEnqConflictEntry
										.getAttribute("enqSys");
								enqueueConflictVariable.setEnqsys(enqSys);
							}

							enqueueConflictArrayList.add(enqueueConflictVariable);
							
						}
					}
				}
		}
	}
	/**
	 * Get the record count of data set by getting the last record
	 * @return recordCount
	 */
	private int getRecordCount(FileMasterServer server) {
		
		
		// Asks for one record at position -1, which for this count is the last record; if the last
		// record's number is 1200, the count becomes 1200.
		RunGetGetRecords runner = new RunGetGetRecords(server, uuid, -1, 1, displayMode, "N");
		BusyIndicator.showWhile(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getDisplay(),
				runner);
		
		XMLRequest xmlResponse = runner.getXml();
		Element element = xmlResponse.getRoot();
		NodeList nodeListRecord = element.getElementsByTagName("Record");
		// Only the first record is read; an empty reply gives 0.
		if (nodeListRecord.getLength() > 0){
			
			for(int i =0; i < 1; i++){
				Element rec = (Element)nodeListRecord.item(i);
				return Integer.parseInt(rec.getAttribute("number"));
			}
		}
		
		return 0;
	}

	public void setLayoutSpecified(boolean layoutSpecified) {
		this.layoutSpecified = layoutSpecified;
	}
	
	
	/**
	 * Opens a new EditorView instance under a random secondary id, so several editors can be open
	 * at once. It registers the session, sets the title, profile, change log and edit mode, then
	 * switches the view to the chosen display mode. It relies on page, which doFinish sets.
	 */
	public void updateEditView(XMLRequest xml, String dsMemName, int recordCount, String uuid, FileMasterServer server) {
		
		
		logger.log(Level.INFO, "Updating the editor view");
		
				String secondaryID = UUID.randomUUID().toString();
				String editMode= ((EditorWizardPageOne) this.getWizard().getPage("Open File")).getModeOption() == "view" ? "V" : "E";
				try {
					
					// VIEW_ACTIVATE brings the new view to the front.
					view = page.showView("com.ca.filemaster.editor.virtualtableviews.EditorView", secondaryID, IWorkbenchPage.VIEW_ACTIVATE);
					if (editMode.equalsIgnoreCase("E")){
						((EditorView) view).addSession(((EditorWizardPageOne) this.getWizard().getPage("Open File")).getServer(), uuid, datasets, members, recordCount, secondaryID, displayMode, "N", "E");
					}else{
						((EditorView) view).addSession(((EditorWizardPageOne) this.getWizard().getPage("Open File")).getServer(), uuid, datasets, members, recordCount, secondaryID, displayMode, "N", "V");						
					}
					
									
					((EditorView) view).setPartName(dsMemName);
					
					((EditorView) view).setProfile(profile);
					
					((EditorView) view).setChangeLogActive(((EditorWizardPageOne) this.getWizard().getPage("Open File")).isChangeLog());
					if (editMode.equalsIgnoreCase("V")){
						((EditorView) view).setEditMode(false);
						((EditorView) view).seteEditMode("V");
					}else{
					((EditorView) view).setEditMode(true);
					((EditorView) view).seteEditMode("E");
					}
					
					// Character mode passes the reply to setToCharFMode, single-record mode sets
					// SRF first, and multi-record mode sets its page size before the switch.
					if (view instanceof EditorView) {
						if (displayMode.equals("C")) {
							((EditorView) view).getCharMode().updateDisplay = true;
							((EditorView) view).setToCharFMode(secondaryID, "N",xml);
						} else if (displayMode.equals("S")) {
							((EditorView) view).setDisplayMode(((EditorView) view).SRF);
							((EditorView) view).setToSRFMode(secondaryID, "N");
						} else if (displayMode.equals("M")) {
							// the view's activation set the page size before it had this session
							MultiRecordFormatMode.PAGE_SIZE = recordCount;
							((EditorView) view).setToMRFMode(xml, secondaryID, "N");
						}
						
						((EditorView) view).updateToolBar();
					}
				} catch (PartInitException e) {
					// A failed view open is only printed; doFinish still returns true.
					e.printStackTrace();
				}
			}

		/**
		 * Returns the value of the element's first child node, or "" when the element has no
		 * children.
		 */
		private static String getTagValue(String sTag, Element eElement) {

			NodeList nlList = eElement.getChildNodes();
			Node nValue = nlList.item(0);
			
			if (nValue == null) 
				return "";
			
			return nValue.getNodeValue();
		}

	/**
	 * Puts the given text in the layout box's data set combo.
	 */
	public void insertDSNToField(String value) {
		genLayout.layoutDataSetCombo.setText(value);
		
	}
	
	/**
	 * Index 0, Character, makes the layout optional. Single and Multi Record require one.
	 */
	public void validateLayout() {
		if(displayModeCombo.getSelectionIndex() == 0 )
		{
			genLayout.setLayoutMandatory(false);
			
		}else{
			genLayout.setLayoutMandatory(true);
		}
		// Recomputes completion so the wizard's buttons follow the new mandatory rule.
		setPageComplete( isPageComplete() );
	
	}
	
	
	/**
	 * Sets each mode's static page size to recordCount. Character and multi-record COUNT take the
	 * smaller of that size and their GUI_PAGESIZE, so a count below GUI_PAGESIZE is used as is.
	 * Single-record COUNT is fixed at 1.
	 */
	public void scrollCallforChar(final FileMasterServer server, final String uuid) {
		CharFormatMode.PAGE_SIZE = recordCount;
		CharFormatMode.COUNT = (CharFormatMode.PAGE_SIZE < CharFormatMode.GUI_PAGESIZE) ? CharFormatMode.PAGE_SIZE : CharFormatMode.GUI_PAGESIZE;
	
		SingleRecordFormatMode.PAGE_SIZE = recordCount;
		SingleRecordFormatMode.COUNT = 1;
		
		MultiRecordFormatMode.PAGE_SIZE = recordCount;
		MultiRecordFormatMode.COUNT = (MultiRecordFormatMode.PAGE_SIZE < MultiRecordFormatMode.GUI_PAGESIZE) ? MultiRecordFormatMode.PAGE_SIZE : MultiRecordFormatMode.GUI_PAGESIZE;
		
		
	}
	
	

	
}
