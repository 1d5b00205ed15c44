package com.ca.filemaster.editor.virtualtableviews;

import com.ca.filemaster.common.FileMasterRecord;
import com.ca.filemaster.common.FileMasterServer;
import com.ca.filemaster.common.FileMasterSession;
import com.ca.filemaster.common.LineRange;
import com.ca.filemaster.common.XMLResponseParser;
import com.ca.filemaster.editor.CommandState;
import com.ca.filemaster.runners.RunCancelLineCmd;
import com.ca.filemaster.runners.RunGetUpdateRecords;
import com.ca.filemaster.runners.RunRepeat;
import com.ca.filemaster.runners.RunSecCM4EditChangeLogOption;
import com.ca.testingtools.common.XMLRequest;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IPropertyListener;
import org.eclipse.ui.ISaveablePart;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartSite;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;
import org.w3c.dom.Element;

/**
 * Eclipse view hosting one of three table modes (char, single-record, multi-record) over a server
 * session. Several fields are static, so every open EditorView shares the same server, uuid and
 * page-size values, and the last writer wins.
 */
public class EditorView extends ViewPart
		implements ISelectionListener, IPropertyListener, IPropertyChangeListener, ISaveablePart {

	/**
	 * When false, updateFileMasterRecordToMainframe returns null without sending anything, so
	 * edits stay local to the table.
	 */
	public boolean updateMF = true;
	private Logger log = Logger.getLogger(EditorView.class.getName());

	private Composite container;
	private SingleRecordFormatMode singleRecordFormatMode;
	private MultiRecordFormatMode multiRecordFormatMode;

	public static FileMasterServer server;
	public static String uuid;

	private Composite charContainer, srfContainer, mrfContainer;
	private CharFormatMode charFormatMode;
	
	/**
	 * Values compared against displayMode; each mode maps to a one-letter code sent to the server:
	 * CRF "C", SRF "S", MRF "M".
	 */
	public int CRF = 0;
	public int SRF = 1;
	public int MRF = 2;
	private int displayMode;
	private String hexOn = "N";
	protected FileMasterSession session;
    private String editEnd= "N";

	private boolean isDirty = false;
	private boolean moveCopyPending = false;
	private int moveCopyStart, moveCopyEnd;

	public static FileMasterServer ACTIVE_SERVER = null;
	public static String ACTIVE_UUID = null;

	private Action pasteRecordNumberBeforeAction;
	private Action pasteRecordNumberAfterAction;

	private boolean isSecondaryNeeded; 
	private boolean isEditMode;
	private String editMode;
	private boolean isChangeLogActive;
	private boolean isSaveIconOccurred;
	private boolean isFileclosed;
	private boolean continueToEdit = false;
	private boolean isLineCommand = false;

	private String editChangeLogOption = "";
	private String changeLogDescriptionArea = "";

	private String sysOutclass;
	private String numOfCopies;
	private int printDestination;
	private String printDestination1;
	private String printDestination2;
	private String printDestination3;
	private String FeildDisplay;
	private String printFormat;
	private String[] jobCard;

	private RunSecCM4EditChangeLogOption runner;

	private boolean hexModeToggled = false;
	private boolean modeSwitched = false;

	private CommandState saveStateService;

	/**
	 * PROP_DIRTY fires only on an actual change, so calling this with the current value is a cheap
	 * way to refresh the save command. The save command is enabled only while dirty and editMode
	 * is "E".
	 */
	public void setDirty(boolean value) {
		if (isDirty != value) {
			isDirty = value;
			firePropertyChange(PROP_DIRTY);
		}
		if (saveStateService != null && editMode != null) {
			saveStateService.setEnabled(value && editMode.equals("E"));
		}
	}

	public boolean isDirty() {
		return isDirty;
	}

	/**
	 * Called by the workbench when the view closes, so it also records the close and asks for the
	 * secondary change-log step when change logging is active in edit mode. It prompts to save
	 * only when the view is both dirty and in edit mode.
	 */
	public boolean isSaveOnCloseNeeded() {		
		if (isChangeLogActive && isEditMode) {
			setSecondaryNeeded(true);
		}
		isFileclosed = true;
		// Same value, so no property event fires; this only re-syncs the save command's enabled
		// state.
		setDirty(isDirty);
		if (isDirty && isEditMode) {
			return true;
		}
		return false;
	}

	// Sets ACTIVE_SERVER and ACTIVE_UUID from the active EditorView
	public static void setActiveServerAndUuidOfActiveEditorView() {
		IWorkbench wb = PlatformUI.getWorkbench();
		IWorkbenchWindow win = wb.getActiveWorkbenchWindow();
		IWorkbenchPage page = win.getActivePage();
		IWorkbenchPart workbenchPart = page.getActivePart();

		if (workbenchPart != null) {
			IWorkbenchPartSite workbenchPartSite = workbenchPart.getSite();
			String secondaryId = ((IViewSite) workbenchPartSite).getSecondaryId();
			if (workbenchPart instanceof EditorView) {
				ACTIVE_SERVER = ((EditorView) workbenchPart).getServer(secondaryId);
				ACTIVE_UUID = ((EditorView) workbenchPart).getUUID(secondaryId);
			}
		}
	}

	/**
	 * Unlike the method above, there is no null check on the active part, so this must only run
	 * while a view is active.
	 */
	public static void getFileMasterServer() {
		IWorkbench wb = PlatformUI.getWorkbench();
		IWorkbenchWindow win = wb.getActiveWorkbenchWindow();
		IWorkbenchPage page = win.getActivePage();
		IWorkbenchPart workbenchPart = page.getActivePart();

		IWorkbenchPartSite workbenchPartSite = workbenchPart.getSite();
		String secondaryId = ((IViewSite) workbenchPartSite).getSecondaryId();
		if (workbenchPart instanceof EditorView) {
			server = ((EditorView) workbenchPart).getServer(secondaryId);
		}
	}

	/**
	 * The parameters are not read; sizes come from the session's record count, or 50 when there is
	 * no session. COUNT is the smaller of the total and the mode's GUI page size, e.g. 30 records
	 * with a GUI page size of 100 gives COUNT 30.
	 */
	public void setPageSizeAndCount(FileMasterServer server, String uuid, String displayMode) {
		if (session != null) {
			CharFormatMode.PAGE_SIZE = CharFormatMode.ORIGINAL_PAGE_SIZE = session.getRecordCount();
			SingleRecordFormatMode.PAGE_SIZE = session.getRecordCount();
			MultiRecordFormatMode.PAGE_SIZE = session.getRecordCount();
		} else {
			log.log(Level.INFO, "session is null");
			CharFormatMode.ORIGINAL_PAGE_SIZE = 50;
			CharFormatMode.PAGE_SIZE = 50;
			SingleRecordFormatMode.PAGE_SIZE = 50;
			MultiRecordFormatMode.PAGE_SIZE = 50;
		}
		CharFormatMode.COUNT = CharFormatMode.PAGE_SIZE < CharFormatMode.GUI_PAGESIZE ? CharFormatMode.PAGE_SIZE
				: CharFormatMode.GUI_PAGESIZE;
		SingleRecordFormatMode.COUNT = SingleRecordFormatMode.PAGE_SIZE < SingleRecordFormatMode.GUI_PAGESIZE
				? SingleRecordFormatMode.PAGE_SIZE
				: SingleRecordFormatMode.GUI_PAGESIZE;
		MultiRecordFormatMode.COUNT = MultiRecordFormatMode.PAGE_SIZE < MultiRecordFormatMode.GUI_PAGESIZE
				? MultiRecordFormatMode.PAGE_SIZE
				: MultiRecordFormatMode.GUI_PAGESIZE;
		log.log(Level.INFO, "PAGE_SIZE and COUNT updated");
	}

	/**
	 * Sends a repeat line command for the selected records and grows the local record count by the
	 * number repeated, so paging covers the new rows. Returns early while a cell editor is open so
	 * an in-progress edit is not sent alongside.
	 */
	public void repeat() {
		if (isCellEditorActive()) {
			return;
		}
		
		if (displayMode == SRF) {
			return ;// repeat is not applicable for single record format
		}
		String mode = "";
		ArrayList<LineRange> selection = null;

		if (displayMode == CRF) {
			mode = "C";
			// ensure that the selection data is up to date
			charFormatMode.setSelectionData();
			selection = charFormatMode.getSelectedRanges();
		} else if (displayMode == SRF) {
			mode = "S";
		} else if (displayMode == MRF) {
			mode = "M";
			selection = multiRecordFormatMode.getSelectedRanges();
		}

		// if nothing is selected
		if (selection.get(0).getStart() == 0 && selection.get(0).getEnd() == 0) {
			displayNoRecordSelectedError();
			return;
		}

		// finish the move or copy job if it is actually pending.
		cancelMoveCopyIfPending();

		IWorkbench wb = PlatformUI.getWorkbench();
		IWorkbenchWindow win = wb.getActiveWorkbenchWindow();
		IWorkbenchPage page = win.getActivePage();
		IWorkbenchPart workbenchPart = page.getActivePart();
		IWorkbenchPartSite workbenchPartSite = workbenchPart.getSite();
		String secondaryId = ((IViewSite) workbenchPartSite).getSecondaryId();
		// Refreshes the shared static server and uuid so the setPageSizeAndCount calls below see
		// this view's session.
		uuid = getUUID(secondaryId);
		server = getServer(secondaryId);

		RunRepeat runRepeat = new RunRepeat(getServer(secondaryId), getUUID(secondaryId), mode, hexOn, selection);
		BusyIndicator.showWhile(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getDisplay(),
				runRepeat);
		XMLRequest xmlResponse = runRepeat.getXml();

		Element reqElement = xmlResponse.getRoot();
		handleMissingSession(reqElement, page, secondaryId);
		// Raised for the duration of response handling so the table modes can tell these updates
		// come from a line command.
		isLineCommand = true;
		if (xmlResponse != null && xmlResponse.getRoot().getNodeName().equals("GUIResponse")) {
			// update repeated records for all the views
			if (displayMode == CRF) {
				charFormatMode.setUpdateCurrentDisplay(true);
				int recordsToRepeatCount = charFormatMode.getRecordCountInSelection();
				// For example, 100 records with 3 selected for repeat gives 103, which becomes the
				// new page size before the table count is increased.
				int newReordCount = session.getRecordCount() + recordsToRepeatCount;
				session.setRecordCount(newReordCount);
				CharFormatMode.ORIGINAL_PAGE_SIZE = newReordCount;
				CharFormatMode.PAGE_SIZE = newReordCount;
				this.setPageSizeAndCount(EditorView.server, uuid, mode);
				charFormatMode.increaseRecordCount(recordsToRepeatCount);
				updateCharEditViewer(xmlResponse);
				charFormatMode.setCallMF(true);
				// Clears the multi-record mode's cached response so it reloads after switching
				// modes instead of showing stale rows.
				if(multiRecordFormatMode != null) {
					multiRecordFormatMode.setXmlResponse(null);
				}
				charFormatMode.getTableViewer().setSelection(null);
			} else if (displayMode == SRF) {
				updateSRFEditViewer(xmlResponse);
			} else if (displayMode == MRF) {
				multiRecordFormatMode.setUpdateCurrentDisplay(true);
				int recordsToRepeatCount = multiRecordFormatMode.getRecordCountInSelection();
				session.setRecordCount(session.getRecordCount() + recordsToRepeatCount);
				this.setPageSizeAndCount(EditorView.server, uuid, mode);
				multiRecordFormatMode.increaseRecordCount(recordsToRepeatCount);
				updateMRFEditViewer(xmlResponse);
				multiRecordFormatMode.getTableViewer().setSelection(null);
			}
			setDirty(true);
			isDirty = true;
		} else if(xmlResponse != null && xmlResponse.getRoot().getNodeName().equals("MFRequest")){
			XMLRequest xmlMFResponse = ParsingMFRequest(xmlResponse);
			
	        if (this.isContinueToEdit()) {
	        	parsingRepeatRespond(xmlMFResponse, mode);
	        } else {
	            setEditEnd("Y");	            
		    	//Close editor view
	            IViewReference viewRef = page.findViewReference("com.ca.filemaster.editor.virtualtableviews.EditorView", secondaryId);
	            if (viewRef != null) {
	                IViewPart view = viewRef.getView(false);
	                if (view != null) {
	                    page.hideView(view);
	                }
	           }	         
	        }			 
		}
		isLineCommand = false;
	}

	private void displayNoRecordSelectedError() {
		MessageDialog.openError(null, "Error", "Select one or more records to perform this function.");
	}

	/**
	 * Applies a repeat from a parsed MFRequest reply. It mirrors the GUIResponse branch of repeat,
	 * without resetting the table selection.
	 */
	private void parsingRepeatRespond(XMLRequest xmlMFResponse, String mode) {
		if (displayMode == CRF) {					
			charFormatMode.setUpdateCurrentDisplay(true);
			int recordsToRepeatCount = charFormatMode.getRecordCountInSelection();
			session.setRecordCount(session.getRecordCount() + recordsToRepeatCount);
			this.setPageSizeAndCount(EditorView.server, uuid, mode);
			charFormatMode.increaseRecordCount(recordsToRepeatCount);
			updateCharEditViewer(xmlMFResponse);

			if(multiRecordFormatMode != null) {
				multiRecordFormatMode.setXmlResponse(null);
			}
		} else if (displayMode == SRF) {
			updateSRFEditViewer(xmlMFResponse);
		} else if (displayMode == MRF) {
			multiRecordFormatMode.setUpdateCurrentDisplay(true);
			int recordsToRepeatCount = multiRecordFormatMode.getRecordCountInSelection();
			session.setRecordCount(session.getRecordCount() + recordsToRepeatCount);
			this.setPageSizeAndCount(EditorView.server, uuid, mode);
			multiRecordFormatMode.increaseRecordCount(recordsToRepeatCount);
			updateMRFEditViewer(xmlMFResponse);
		}
		setDirty(true);
		isDirty = true;
	}

	public void setMoveCopyPending(boolean isMoveCopyPending) {
		this.moveCopyPending = isMoveCopyPending;		
	}
	
	public boolean isMoveCopyPending() {
		return moveCopyPending;
	}

	public boolean getIsLineCommand(){
		return isLineCommand;
	}

	public void clearMoveCopyPendingMessage() {
		getStatusLineMoveCopyPending().setText("");
	}

	/**
	 * Always clears the status-line message. When a move or copy is pending, it sends a cancel for
	 * the saved range so the server-side line command does not remain open, then turns off the
	 * paste actions.
	 */
	public void cancelMoveCopyIfPending() {
		clearMoveCopyPendingMessage();
		if (moveCopyPending) {
			String secondaryID = "";
			IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
			secondaryID = ((IViewSite) window.getActivePage().getActivePart().getSite()).getSecondaryId();

			// If move-copy was pending, then we finish the copy job now with a cancel copy.
			RunCancelLineCmd runner = new RunCancelLineCmd(getCurrentSession(secondaryID).getServer(),
					getCurrentSession(secondaryID).getUuid(), "C", getCurrentSession(secondaryID).getHexMode(),
					moveCopyStart, moveCopyEnd);
			BusyIndicator.showWhile(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getDisplay(),
					runner);
			// Cleared before the response is read, so the local state resets even though the
			// cancel's result is discarded.
			moveCopyPending = false;			
			pasteRecordNumberBeforeAction.setEnabled(false);
			pasteRecordNumberAfterAction.setEnabled(false);
			// The result of the cancel is ignored.
			runner.getXml();
		}
	}
	
	public boolean isChangeLogActive() {
		return isChangeLogActive;
	}

	public void setChangeLogActive(boolean isChangeLogActive) {
		this.isChangeLogActive = isChangeLogActive;
	}

	public boolean isEditMode() {
		return isEditMode;
	}

	public void setEditMode(boolean isEditMode) {
		this.isEditMode = isEditMode;
	}

	public boolean isSecondaryNeeded() {
		return isSecondaryNeeded;
	}

	public void setSecondaryNeeded(boolean isSecondaryNeeded) {
		this.isSecondaryNeeded = isSecondaryNeeded;
	}

	public void setSecondaryChangeLogOption(String editChangeLogOption, String changeLogDescriptionArea) {
		this.editChangeLogOption = editChangeLogOption;
		this.changeLogDescriptionArea = changeLogDescriptionArea;
	}
	/**
	 * Each mode builds its own composite inside the shared container and registers the same help
	 * context.
	 */
	private void createCharFormatMode() {
		charFormatMode = new CharFormatMode(container, this);
		charFormatMode.createContainer(0);
		charContainer = charFormatMode.getContainer();

		addMenuTo(charFormatMode.getTableViewer());
		PlatformUI.getWorkbench().getHelpSystem().setHelp(charFormatMode.getTableViewer().getControl(),
		 		"com.ca.filemaster.help.editView");			

	}
	
	private void createSingleFormatMode() {
		singleRecordFormatMode = new SingleRecordFormatMode(container, this);
		srfContainer = singleRecordFormatMode.getContainer();

		addMenuTo(singleRecordFormatMode.getTableViewer());
		PlatformUI.getWorkbench().getHelpSystem().setHelp(singleRecordFormatMode.getTableViewer().getControl(),
		 		"com.ca.filemaster.help.editView");		
	}	
	
	/**
	 * Unlike the other two modes, no context menu is added here.
	 */
	private void createMultiFormatMode() {
		multiRecordFormatMode = new MultiRecordFormatMode(container, this);
		mrfContainer = multiRecordFormatMode.getContainer(0);

		PlatformUI.getWorkbench().getHelpSystem().setHelp(multiRecordFormatMode.getTableViewer().getControl(),
		 		"com.ca.filemaster.help.editView");			
	}

    public void setPrintOptionChangeloq(String sysoutClass, String numberOfCopies, int printDestination, String printDestination1, String printDestination2, String printDestination3, String printFormat, String FeildDisplay, String[] jobCard) {    	
    	
    	this.sysOutclass = sysoutClass;
    	this.numOfCopies = numberOfCopies;
    	this.printDestination = printDestination;
    	this.printDestination1 = printDestination1;
    	this.printDestination2 = printDestination2;
    	this.printDestination3 = printDestination3;
    	this.printFormat = printFormat;
    	this.FeildDisplay = FeildDisplay;
    	this.jobCard = jobCard;
	}	

	public boolean isSaveIconOccurred() {
		return isSaveIconOccurred;
	}

	public void setSaveIconOccurred(boolean isSaveIconOccurred) {
		this.isSaveIconOccurred = isSaveIconOccurred;
	}

	public boolean isContinueToEdit() {
		return continueToEdit;
	}

	public void setContinueToEdit(boolean continueToEdit) {
		this.continueToEdit = continueToEdit;
	}

	public String getEditEnd() {
		return editEnd;
	}

	public void setEditEnd(String editEnd) {
		this.editEnd = editEnd;
	}

	/**
	 * The second parameter is not read. The mode letter is taken from the original response, even
	 * when an MFRequest reply has been replaced by its parsed form, and any mode other than "C" or
	 * "M" is treated as single-record. Returns without marking dirty when nothing was sent.
	 */
	public void updateRecordsToMF (FileMasterRecord fmRecord, String doNothing) {
		XMLRequest xmlResponse = updateFileMasterRecordToMainframe(fmRecord);
		if (xmlResponse == null) {
			log.log(Level.WARNING, "xmlResponse is null");
			return;
		}
    	
    	XMLResponseParser xmlResponseParser = new XMLResponseParser(xmlResponse);
    	Element root = xmlResponse.getRoot();
    	// An MFRequest root is swapped for its parsed result only when parsing yields one;
    	// otherwise the raw response is used.
    	if (root.getTagName().equalsIgnoreCase("MFRequest")) {
    		XMLRequest updatedXMLResponse = ParsingMFRequest(xmlResponse);
    		if (updatedXMLResponse != null) {
    			xmlResponse = updatedXMLResponse;
    		}
		}
    	if (xmlResponseParser.getDisplayMode() != null) {
        	if (xmlResponseParser.getDisplayMode().equalsIgnoreCase("C")) {
        		updateCharEditViewer(xmlResponse);
        	} else if (xmlResponseParser.getDisplayMode().equalsIgnoreCase("M")) {
        		updateMRFEditViewer(xmlResponse);
        	} else {
        		updateSRFEditViewer(xmlResponse);
        	}    		
    	} 
    	setDirty(true);    	
	}

	/**
	 * Returns false for a displayMode outside the three modes. The chosen mode's object must
	 * already exist.
	 */
	private boolean isCellEditorActive() {
		boolean isActive = false;
		if (displayMode == CRF) {
			isActive = charFormatMode.getTableViewer().isCellEditorActive();
		} else if (displayMode ==SRF) {
			isActive = singleRecordFormatMode.getTableViewer().isCellEditorActive();
		} else if (displayMode == MRF) {
			isActive = multiRecordFormatMode.getTableViewer().isCellEditorActive();
		}
		return isActive;
	}

	/**
	 * Uses the active part, not necessarily this instance. Returns null when that part is not an
	 * EditorView or its updateMF flag is off. The BusyIndicator call runs the request on the UI
	 * thread and waits for it to finish.
	 */
	public static XMLRequest updateFileMasterRecordToMainframe(FileMasterRecord fileMasterRecord) {
		IWorkbench wb = PlatformUI.getWorkbench();
		IWorkbenchWindow win = wb.getActiveWorkbenchWindow();
		IWorkbenchPage page = win.getActivePage();
		IWorkbenchPart workbenchPart = page.getActivePart();
		IWorkbenchPartSite workbenchPartSite = workbenchPart.getSite();
		String secondaryId = ((IViewSite) workbenchPartSite).getSecondaryId();
		if (!(workbenchPart instanceof EditorView)) {
			Logger.getLogger(EditorView.class.getName())
					.log(Level.WARNING, "workbenchPart is not an instance of EditorView");
			return null;
		}

		if (!((EditorView) workbenchPart).updateMF) {
			Logger.getLogger(EditorView.class.getName()).log(Level.WARNING, "updateMF is false");
			return null;
		}

		FileMasterServer server =  ((EditorView) workbenchPart).getServer(secondaryId);
		String uuid = ((EditorView) workbenchPart).getUUID(secondaryId);
		String displayMode = ((EditorView) workbenchPart).getDisplayMode(secondaryId);
		String hexMode = ((EditorView) workbenchPart).getHexMode(secondaryId);

		RunGetUpdateRecords runGetUpdateRecords = new RunGetUpdateRecords(server, uuid, displayMode, hexMode,
				fileMasterRecord);
		BusyIndicator.showWhile(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getDisplay(),
				runGetUpdateRecords);
		XMLRequest xmlResponse = runGetUpdateRecords.getXml();
		return xmlResponse;
	}

	public boolean getHexModeToggled() {
		return hexModeToggled; 
	}

	public void setHexModeToggled(boolean value) {
		hexModeToggled = value;
	}

	public boolean getModeSwitched() {
		return modeSwitched;
	}

	public void setModeSwitched(boolean value) {
		modeSwitched = value;
	}

	/**
	 * Creates the target mode on first use so a find result can be shown in a mode that has not
	 * been opened yet. An unknown mode letter is ignored.
	 */
	public void updateTableBasedOnFindResult(XMLResponseParser xmlResponseParser) {
		String displayMode = xmlResponseParser.getDisplayMode();		
		if (displayMode.equals("C")) {
			if (charFormatMode == null) {
				createCharFormatMode();
			}
			charFormatMode.updateTableBasedOnFindResult(xmlResponseParser);
		} else if (displayMode.equals("S")) {
			if (singleRecordFormatMode == null) {
				createSingleFormatMode();
			}
			singleRecordFormatMode.updateTableBasedOnFindResult(xmlResponseParser);			
		} else if (displayMode.equals("M")) {
			if (multiRecordFormatMode == null) {
				createMultiFormatMode();
			}
			multiRecordFormatMode.updateTableBasedOnFindResult(xmlResponseParser);			
		}		
	}

	/**
	 * Record numbers are one-based, hence the +1 on the table's top index. The computed values are
	 * not stored or shown.
	 */
	public void updateRecordRangeStatus(String displayMode) {
		int startRecord;
		int endRecord;
		if (displayMode.equalsIgnoreCase("C")) {
			if (!charFormatMode.getTableViewer().getTable().isDisposed()) {
				startRecord = charFormatMode.getTableViewer().getTable().getTopIndex() + 1;
				endRecord = Math.min(startRecord + charFormatMode.getLastIndex(),
						charFormatMode.getTableViewer().getTable().getItemCount() - charFormatMode.getLastIndex()  + 1);
			}			
		}
	}

	public int getYellowPosition() {
		return yellowPosition;
	}

	public void setYellowPosition(int yellowPosition) {
		this.yellowPosition = yellowPosition;
	}

	/**
	 * -1 marks no position.
	 */
	private int yellowPosition = -1;

	/**
	 * Expects one of CRF, SRF or MRF; other values make mode-specific methods do nothing.
	 */
	public void setDisplayMode(int displayMode) {
		this.displayMode = displayMode;
	}

}
