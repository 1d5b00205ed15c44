package com.ca.filemaster.editor.virtualtableviews;

import com.ca.filemaster.common.CommonMFCalls;
import com.ca.filemaster.common.ContextSwitch;
import com.ca.filemaster.common.FMPCursor;
import com.ca.filemaster.common.FMServerTreeModel;
import com.ca.filemaster.common.FileMasterDataset;
import com.ca.filemaster.common.FileMasterMember;
import com.ca.filemaster.common.FileMasterRecord;
import com.ca.filemaster.common.FileMasterServer;
import com.ca.filemaster.common.FileMasterSession;
import com.ca.filemaster.common.ModelessWizardDialog;
import com.ca.filemaster.editor.RunGetGetRecords;
import com.ca.filemaster.runners.RunGetCancelEdit;
import com.ca.filemaster.runners.RunGetCancelSession;
import com.ca.filemaster.views.directorylist.DirectoryListView;
import com.ca.filemaster.views.report.ReportView;
import com.ca.testingtools.common.XMLRequest;
import java.util.HashMap;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.StatusLineContributionItem;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IPropertyListener;
import org.eclipse.ui.ISaveablePart;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class EditorView extends ViewPart implements ISelectionListener, IPropertyListener, IPropertyChangeListener, ISaveablePart {

	/** The layout. */
	private StackLayout layout;
	
	/** The container parent composite. */
	private Composite container;
	
	/** The Single format mode of editor. */
	private SingleRecordFormatMode singleRecordFormatMode;
	
	/** The Multi format mode of editor. */
	private MultiRecordFormatMode multiRecordFormatMode;
	
	/** The secondary id of editor. */
	private String secondary;
	
	/** The model. */
	private FMServerTreeModel model = FMServerTreeModel.getInstance();
	
	/** The count. */
	protected int count;
	
	/** The char format mode container. */
	private Composite charContainer;
	
	/** The single record format mode container. */
	private Composite srfContainer;
	
	/** The multi record format mode container. */
	private Composite mrfContainer;
	
	/** The character format mode of editor. */
	private CharFormatMode charFormatMode;
	
	/** All the dataset instances that are associated with this session. */
	private FileMasterDataset[] dataSets;
	
	/** Display mode values for Character, Single, or Multi record format. */
	public int CRF = 0, SRF = 1, MRF = 2;
	
	/** The display mode that is being used. */
	private int displayMode;
	
	/** The hex show flag is set when the hex is displayed. */
	private String hexOn = "N";
	
	/** The sessions of this editor, keyed by the hash of the secondary id. */
	public HashMap<Integer, FileMasterSession> sessionMap = new HashMap<Integer, FileMasterSession>();
	
	/** The current session attached to this editor. */
	protected FileMasterSession session;
	
	/** The toolbar manager. */
	private IToolBarManager toolbarManager;
	
	/** The menu manager. */
	private IMenuManager menuManager;
	
	/** The sub menu holding the record level operations. */
	private MenuManager recordLevelOperationsSubMenu;
	
	/** The edit end. Flag to determine for whether session was committed or not, default is no */
	private String editEnd = "N";
	
	private NodeList messages;
	
	public static FileMasterServer ACTIVE_SERVER = null;
	
	public static String ACTIVE_UUID = null;
	
	private boolean hexModeToggled = false;
	
	private boolean modeSwitched = false;
	
	protected int preserveCharTopIndex = -1;

	public void updateToolBar() {
		this.session = getCurrentSession(this.secondary);

		// Every toolbar action is re-enabled first, and the checks below then disable only what
		// the current session cannot use, so no action stays disabled after a session changes.
		for (int x = 0; x < toolbarManager.getItems().length; x++) {
			if (toolbarManager.getItems()[x] instanceof ActionContributionItem) {
				((ActionContributionItem)toolbarManager.getItems()[x]).getAction().setEnabled(true);
			}
		}

		// With no current session every action is left enabled.
		if (session != null) {
			if (session.getDisplayMode().equals("C"))
				getToolBarAction("editor.charFormatAction").setEnabled(false);
			if (session.getDisplayMode().equals("S"))
				getToolBarAction("editor.singleRecordFormatAction").setEnabled(false);
			// Index 1 of the session's dataset array is read without a length check, so sessions
			// need at least two datasets; an empty name there disables single record format.
			if (session.getDatasets()[1].getName().isEmpty())
				getToolBarAction("editor.singleRecordFormatAction").setEnabled(false);
		}
	}

	IAction getToolBarAction(String actionId) {
		if ((ActionContributionItem)toolbarManager.find(actionId) != null)
			return ((ActionContributionItem)toolbarManager.find(actionId)).getAction();
		else return null;
	}

	/**
	 * {@inheritDoc} 
	 * @see org.eclipse.ui.part.WorkbenchPart#setFocus()
	 */
	public void setFocus() {
		ContextSwitch.activate("com.ca.filemaster.editor");
		if (isMoveCopyPending())
			getStatusLineMoveCopyPending().setText("Move/Copy pending");
		else getStatusLineMoveCopyPending().setText("");
		
		// Set active UUID of active server if active UUID changes.
		String previousUuid = ACTIVE_UUID;
		setActiveServerAndUuidOfActiveEditorView();
		// Reference comparison, not equals(): the page size and count are reloaded only when the
		// static ACTIVE_UUID now refers to a different String object than before the call, so a
		// new but equal UUID string also triggers a reload.
		if (previousUuid != ACTIVE_UUID) {
			setPageSizeAndCount(ACTIVE_SERVER, ACTIVE_UUID, "C");
		}

		container.setFocus();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.part.WorkbenchPart#dispose()
	 */
	@Override
	public void dispose() {

		XMLRequest xml; 

		// look for a reports view associated with this session
		String secondaryID = ((IViewSite) getSite()).getSecondaryId();
		ReportView reportView = updateReportsViewIfAny(secondaryID);

		int numberOfEditors = 0;
		FileMasterServer server = null;
		// count number of editors attached
		for (int countServer = 0; countServer < model.getServers().length; countServer++) {
			server = (FileMasterServer) model.getServers()[countServer].getServer();
			for (int count = 0; count < model.getSessions(server).size(); count++) {
				// Only sessions of type "conversational", ignoring case, are counted as open
				// editors, across all servers in the model.
				if (((FileMasterSession) model.getSessions(server).get(count)).getType().equalsIgnoreCase("conversational")) numberOfEditors++;
			}
		}
		
		// Close the modeless data windows unless another editor session is still open
		final Shell activeShell = PlatformUI.getWorkbench().getDisplay().getActiveShell();
		if ( activeShell != null ) {
			for( Shell shell : activeShell.getShells() ) {
				Object object = shell.getData();
				if( object instanceof ModelessWizardDialog ) {
					ModelessWizardDialog mwd = (ModelessWizardDialog)object;
					// The count still includes this editor's own session, so fewer than two means
					// no other editor remains and the modeless dialogs are closed.
					if (numberOfEditors < 2) mwd.close();
				}
			}
		}
		
		// The static active server and UUID are cleared so setFocus in the next editor sees a
		// change and reloads its page size and count.
		ACTIVE_SERVER = null;
		ACTIVE_UUID = null;

		getSite().getPage().removeSelectionListener(this);
		this.removePropertyListener(this);
		this.removePartPropertyListener(this);

		String mode="";
		if (this.displayMode == CRF) {
			mode = "C";
		}
		else if (this.displayMode == SRF) {
			mode = "S";
		}
		else if (this.displayMode == MRF) {
			mode = "M";
		}

		// editEnd stays "N" unless the session was committed, and then the pending edit is
		// cancelled on the server in the display mode the editor was last showing.
		if (this.editEnd.equalsIgnoreCase("N") ) {
			RunGetCancelEdit runnerCancel = new RunGetCancelEdit(getServer(secondaryID),
					getUUID(secondaryID), mode, hexOn);
			BusyIndicator.showWhile(PlatformUI.getWorkbench()
					.getActiveWorkbenchWindow().getShell()
					.getDisplay(), runnerCancel);

			xml = runnerCancel.getXml();
			this.ParsingMFRequest(xml);
		}
		// A session cancel is sent only when a UUID is known; otherwise a null reply is passed on,
		// and removeSessionFromModel then leaves the model untouched.
		if( this.getUUID(secondaryID) != null) {
			RunGetCancelSession runnerCancelSession = new RunGetCancelSession(getServer(secondaryID), this.getUUID(secondaryID));
			BusyIndicator.showWhile(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getDisplay(), runnerCancelSession);

			xml = runnerCancelSession.getXml();
		} else {
			xml = null;
		}
		removeSessionFromModel(xml, secondaryID);
		// Sessions are keyed by the secondary id's hash code, so two ids with the same hash share
		// one entry.
		sessionMap.remove(secondaryID.hashCode());
		// Clear the directory view selection when the editor is closed
		IWorkbench workbench = PlatformUI.getWorkbench();
		IWorkbenchWindow window = workbench.getActiveWorkbenchWindow();

		window.getSelectionService().getSelection();

		IWorkbenchPage page = window.getActivePage();
		if (page != null) {
			DirectoryListView DirectoryView = (DirectoryListView)page.findView("com.ca.filemaster.views.directorylist");
			if (DirectoryView != null)
				DirectoryView.getViewer().setSelection(new StructuredSelection(), true);
		}	
		clearMoveCopyPendingMessage();
		// Listeners on ReportView.EditorClosed are notified after this part is disposed, and the
		// linked report view then gets focus.
		super.dispose();
		if (ReportView.EditorClosed != null)
		ReportView.EditorClosed.notifyListeners(SWT.Selection, new Event());
		if (reportView != null) reportView.setFocus();
		((StatusLineContributionItem)getViewSite().getActionBars().getStatusLineManager().find("movecopypending")).setText( "" );
		getStatusLineMoveCopyPending().setText("");
		getStatusLineRecordNumberRangeInfo().setText("");
	}


	/**
	 * Looks for the report view associated with the session of this editor view if any
	 * @param secondaryID the secondary id of the editor
	 * @return the associated report view, or null if there is none
	 */
	private ReportView updateReportsViewIfAny(String secondaryID) {
		// This throws if no session is stored for the secondary id, since the session is used
		// without a null check.
		FileMasterSession session = getCurrentSession(secondaryID);
		// The report view is found by the session's stored report view id; its editor id is
		// cleared so it no longer points to this closing editor.
		if (!session.getReportViewID().isEmpty()) {
			if (PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage() != null) {
			IViewReference viewRef = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findViewReference("com.ca.filemaster.views.reportsview", session.getReportViewID());
			if (viewRef != null) {
				IViewPart view = viewRef.getView(false);
				if (view != null) {
					((ReportView)view).setEditorId("");
					return (ReportView)view;
				}
			}
		}
		}
		return null;
	}


	/**
	 * Removes the session from model once it is closed
	 * @param xml
	 * @param secondaryID
	 */
	private void removeSessionFromModel(XMLRequest xml, String secondaryID) {
		if (xml != null) {
			Element element = xml.getRoot();
			int countSession = 0;
			// The server's sessions are searched by UUID, ignoring case; only the first match is
			// removed and saved.
			for( countSession=0;  countSession < model.getSessions(getServer(secondaryID)).size(); countSession++) {
				if( ((FileMasterSession)model.getSessions(getServer(secondaryID)).get(countSession)).getUuid().equalsIgnoreCase(
						this.getUUID(secondaryID))) {
					// The removed "session" element is picked by the same position as the matching
					// session in the model's list, so the model's order must match the order of
					// the server element's "session" children.
					this.getServer(secondaryID).getElement().removeChild(this.getServer(secondaryID).getElement().getElementsByTagName("session").item(countSession));
					model.save();
					break;
				}
			}
			// Error levels 16 and 32 end the dispose early: the session is dropped from the map
			// and the part is disposed here, so the return code and messages below are not read.
			if( element.hasAttribute("errorlevel") && (element.getAttribute("errorlevel").equalsIgnoreCase("32") || element.getAttribute("errorlevel").equalsIgnoreCase("16"))) {
				sessionMap.remove(secondaryID.hashCode());
				super.dispose();
				return;
			}
			NodeList retCode = element.getElementsByTagName("ReturnCode");
			Node rcNode = retCode.item(0);
			Element rcElement = (Element) rcNode;
			if(rcElement != null) {
				CommonMFCalls.RETURN_CODE = CommonMFCalls.getTagValue("ReturnCode", rcElement);
			} else {
				// With no ReturnCode element the shared return code is reset to "0", so a stale
				// value from an earlier call is not kept.
				CommonMFCalls.RETURN_CODE = "0";
			}
			NodeList messages = element.getElementsByTagName("Message");
			// Messages from every Message element are joined with no separator, replacing the
			// shared message.
			CommonMFCalls.MESSAGE = "";
			for (int i = 0; i < messages.getLength(); i++) {
				Node msgNode = messages.item(i);
				Element msgElement = (Element) msgNode;
				CommonMFCalls.MESSAGE += CommonMFCalls.getTagValue("Message", msgElement);
			}
		}
	}
	public void addSession(FileMasterServer server,
			String uuid, FileMasterDataset[] dataSets,
			FileMasterMember[] members, int recordCount,
			String secondaryID, String displayMode, String hexMode,
			String editMode) {
		// Sessions added through this overload get an empty report view id, which
		// updateReportsViewIfAny treats as no linked report view.
		addSession(server, uuid, dataSets, members, recordCount, secondaryID, displayMode, hexMode, editMode, "");
	}
	/**
	 * Adds the session.					 
	 *
	 * @param server the server
	 * @param uuid the uuid
	 * @param dataSets the data sets
	 * @param members the members
	 * @param recordCount the record count
	 * @param secondaryID the secondary id
	 * @param displayMode the display mode
	 * @param hexMode the hex mode
	 * @param editMode the edit mode
	 * @param reportViewID the ID of associated report view
	 */
	public void addSession(FileMasterServer server, String uuid, FileMasterDataset[] dataSets, FileMasterMember[] members, int recordCount, String secondaryID, String displayMode, String hexMode, String editMode, String reportViewID) {
		FileMasterSession session = new FileMasterSession();
		session.setServer(server);
		session.setUuid(uuid);
		session.setDisplayMode(displayMode);
		session.setHexMode(hexMode);
		session.setEditMode(editMode);
		session.setDatasets(dataSets);
		session.setMembers(members);
		session.setRecordCount(recordCount);
		session.setReportViewID(reportViewID);
		this.sessionMap.put(secondaryID.hashCode(), session);

		// Each new session starts with a cursor built from the values 0, "", 1 and 0.
		FMPCursor fmpCursor = new FMPCursor(0, "", 1, 0);
		this.setCursor(fmpCursor);

	}

	private void updateSession(String secondaryID, String displayMode, String hexMode) {
		FileMasterSession session = sessionMap.get(secondaryID.hashCode());
		session.setDisplayMode(displayMode);
		session.setHexMode(hexMode);
	}

	public void setToCharFMode(String secondaryID, String hexMode, XMLRequest xml) {
		recordLevelOperationsSubMenu.setVisible(true);
		menuManager.updateAll(true);
		hexModeToggled = false; modeSwitched = true;
		FMPCursor cursor = this.getCursor(secondaryID);
		createCharFormatMode();
		if(cursor == null){
			cursor = new FMPCursor(0,"", 1, 0);
		}
		this.setCursor(cursor);
		int start = 1;
		
		if (this.displayMode == MRF) {
			// The first record to show is the selected row, but never above the top visible row;
			// with several rows selected it is the first selected record's number, and with none
			// it is the character table's top row plus one. For example, with row 3 selected and
			// the top row at index 9, start is 10.
			start = multiRecordFormatMode.getTableViewer().getTable().getSelectionIndex() + 1;
			if(multiRecordFormatMode.getTableViewer().getTable().getTopIndex()+1 > start)
				start = multiRecordFormatMode.getTableViewer().getTable().getTopIndex()+1;
			if (multiRecordFormatMode.getTableViewer().getTable().getSelectionCount() > 1) {
				start = ((FileMasterRecord) multiRecordFormatMode.getTableViewer().getTable().getSelection()[0].getData()).getNumber();
			}
			if (multiRecordFormatMode.getTableViewer().getTable().getSelectionCount() == 0){
				// This reads the character table's top index, not the multi record table's, when
				// nothing is selected.
				start = charFormatMode.getTableViewer().getTable().getTopIndex() + 1; 
			}
		} else if (this.displayMode == SRF) {
			singleRecordFormatMode.getSrfValueEditingSupport().focusLost(null);
			start = singleRecordFormatMode.getRecIndex() + 1;
			CharFormatMode.COUNT = charFormatMode.getLastIndex();
			// hexModeToggled is always false here because it is reset at the start of this method,
			// so the preserved index is start - 1.
			if (hexModeToggled) preserveCharTopIndex = start; 
			else preserveCharTopIndex = start - 1 ; 
		}
		charFormatMode.setVSliderSel(start - 1 );
		charFormatMode.getTableViewer().getTable().setTopIndex(start-1);
		charFormatMode.setCursor(start);
		// When the character mode has no count yet, it takes the count and page size from multi
		// record mode.
		if (CharFormatMode.COUNT == 0) {
			CharFormatMode.COUNT = MultiRecordFormatMode.COUNT;
			CharFormatMode.PAGE_SIZE = MultiRecordFormatMode.PAGE_SIZE;
		}
		this.updateSession(secondaryID, "C", hexMode);
		// A session with no records skips fetching from the server and only refreshes the viewer
		// with the given reply.
		if (this.getCurrentSession(secondaryID).getRecordCount() == 0) {
			updateCharEditViewer(xml);
			return;
		}
		// Records are fetched again when the hex setting changed or the view is coming from
		// another mode; a reply passed in is used instead of a server call.
		if(!charFormatMode.isHexDisplay().equals(hexMode) || displayMode == SRF || displayMode == MRF ) {
			if(xml == null){
				{
					RunGetGetRecords getRecordsRunner = new RunGetGetRecords(this.getServer(secondaryID), this.getUUID(secondaryID),
							start, charFormatMode.getLastIndex(),"C", hexMode);
					BusyIndicator.showWhile(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getDisplay(), getRecordsRunner);
					charFormatMode.setCallMF(false);
					updateCharEditViewer(getRecordsRunner.getXml());
				}	
			}
		}	

		if (xml != null){
			charFormatMode.setCallMF(false);
			updateCharEditViewer(xml);
		}


		// The stack layout is switched only while the character table still exists, so a table
		// disposed during the update leaves the layout and display mode as they were.
		if(!charFormatMode.getTableViewer().getTable().isDisposed()){
			layout.topControl = charContainer;
			container.layout();
			displayMode = CRF;
			charFormatMode.getTableViewer().getTable().setFocus();
		}
	}

	public void setToSRFMode(String secondaryID, String hexMode) {
		recordLevelOperationsSubMenu.setVisible(false);
		menuManager.updateAll(true);
		if (singleRecordFormatMode == null) 
			createSingleFormatMode(); 
		int start = 1;
		// The single record layout is inserted before the start record is worked out from the mode
		// being left.
		insertLayout(secondaryID, SRF);
		if (this.displayMode == CRF) {
			start = charFormatMode.getTableViewer().getTable().getSelectionIndex() + 1;
			charFormatMode.getCharacterDataEditingSupport().focusLost(null);
			if(charFormatMode.getTableViewer().getTable().getTopIndex()+1 > start)
				start = charFormatMode.getTableViewer().getTable().getTopIndex()+1;	
			if (charFormatMode.getTableViewer().getTable().getSelectionCount() > 1) {
				start = ((FileMasterRecord) charFormatMode.getTableViewer().getTable().getSelection()[0].getData()).getNumber();

			}
			if (charFormatMode.getTableViewer().getTable().getSelectionCount() == 0) {
				start = charFormatMode.getTableViewer().getTable().getTopIndex() + 1;
			}
		}
		else if (this.displayMode == MRF) {
			start = multiRecordFormatMode.getTableViewer().getTable().getSelectionIndex() + 1;

			if(multiRecordFormatMode.getTableViewer().getTable().getTopIndex()+1 > start)
				start = multiRecordFormatMode.getTableViewer().getTable().getTopIndex()+1;

			if (multiRecordFormatMode.getTableViewer().getTable().getSelectionCount() > 1) {
				start = ((FileMasterRecord) multiRecordFormatMode.getTableViewer().getTable().getSelection()[0].getData()).getNumber();
			}

			if (multiRecordFormatMode.getTableViewer().getTable().getSelectionCount() == 0)
				start = charFormatMode.getTableViewer().getTable().getTopIndex() + 1;
		}
		singleRecordFormatMode.setCount(start);
		// The record is fetched again when there is no stored reply, the hex setting changed, or
		// the view comes from another mode.
		if(singleRecordFormatMode.getXmlResponse() == null || !singleRecordFormatMode.isHexDisplay().equals(hexMode) || displayMode == CRF || displayMode == MRF) {
			RunGetGetRecords getRecordsRunner = new RunGetGetRecords(this.getServer(secondaryID), this.getUUID(secondaryID),
					start, SingleRecordFormatMode.COUNT,"S", hexMode);
			BusyIndicator.showWhile(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getDisplay(), getRecordsRunner);
			updateSRFEditViewer(getRecordsRunner.getXml());
		}
		layout.topControl = srfContainer;
		if(!singleRecordFormatMode.getTableViewer().getTable().isDisposed()){
			container.layout();
			// Focus goes to the second child of the single record container, so that container
			// must have at least two children.
			srfContainer.getChildren()[1].setFocus();
			updateSession(secondaryID, "S", hexMode);	
		}
		displayMode = SRF;

		// The single record table becomes the site's selection provider; the other modes do not
		// set one here.
		this.getSite().setSelectionProvider(singleRecordFormatMode.getTableViewer());
	}

	public void setToMRFMode(XMLRequest xml, String secondaryID, String hexMode) {
		recordLevelOperationsSubMenu.setVisible(true);
		menuManager.updateAll(true);
		FMPCursor cursor = this.getCursor(secondaryID);
		if (multiRecordFormatMode == null) 
			createMultiFormatMode();
		multiRecordFormatMode.setShowMessage(true);
		int start = 1;
		
		this.updateSession(secondaryID, "M", hexMode);
		insertLayout(secondaryID, MRF);
		// The non-short-circuit & still evaluates both sides, which is harmless here because both
		// are plain comparisons.
		if (this.displayMode == CRF & charFormatMode != null) {
			start = charFormatMode.getTableViewer().getTable().getSelectionIndex() + 1;
			if (charFormatMode.getTableViewer().getTable().getTopIndex()+1 > start)
				start = charFormatMode.getTableViewer().getTable().getTopIndex()+1;
			if (charFormatMode.getTableViewer().getTable().getSelectionCount() > 1) {
				start = ((FileMasterRecord) charFormatMode.getTableViewer().getTable().getSelection()[0].getData()).getNumber();
			}
			if (charFormatMode.getTableViewer().getTable().getSelectionCount() == 0)
				start = charFormatMode.getTableViewer().getTable().getTopIndex() + 1;
		} else if (this.displayMode == SRF) {
			// Coming from single record mode, the start is that mode's own start record, not a
			// table selection.
			start = singleRecordFormatMode.getStart();
		}
		multiRecordFormatMode.setCursor(start);
		// This throws if no cursor is stored for the secondary id.
		cursor.setRecordNumber(start);

		// A count of 0 or 1 is treated as unset, so the count and page size are taken from
		// character mode.
		if (MultiRecordFormatMode.COUNT == 0 || MultiRecordFormatMode.COUNT == 1) {
			MultiRecordFormatMode.COUNT = CharFormatMode.COUNT;
			MultiRecordFormatMode.PAGE_SIZE = CharFormatMode.PAGE_SIZE;
		}
		if(!multiRecordFormatMode.isHexDisplay().equals(hexMode) || displayMode == SRF || displayMode == CRF) {
			if(xml == null){

				RunGetGetRecords getRecordsRunner = new RunGetGetRecords(this.getServer(secondaryID), this.getUUID(secondaryID),
						start, MultiRecordFormatMode.COUNT,
						"M", hexMode);
				BusyIndicator.showWhile(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getDisplay(), getRecordsRunner);
				// The switch flag is set only for records fetched here, not for a reply passed in.
				multiRecordFormatMode.setSwitch(true);
				updateMRFEditViewer(getRecordsRunner.getXml());
			}	
			else{
				updateMRFEditViewer(xml);

			}
		}
		layout.topControl = mrfContainer;
		container.layout();	
		displayMode = MRF;
		multiRecordFormatMode.getTableViewer().getControl().setFocus();
	}
}
