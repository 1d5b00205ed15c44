package com.ca.filemaster.editor.virtualtableviews;

import com.ca.filemaster.common.FMPCursor;
import com.ca.filemaster.common.FMServerTreeModel;
import com.ca.filemaster.common.FileMasterDataset;
import com.ca.filemaster.common.FileMasterMember;
import com.ca.filemaster.common.FileMasterRecord;
import com.ca.filemaster.common.FileMasterServer;
import com.ca.filemaster.common.FileMasterSession;
import com.ca.filemaster.editor.FMEditorProfile;
import com.ca.filemaster.editor.ui.wizards.EditorWizardPageOne;
import com.ca.filemaster.editor.ui.wizards.SecondaryCMChangeLogin;
import com.ca.filemaster.editor.ui.wizards.SecondaryCMPrintOption;
import com.ca.filemaster.runners.RunGetEditEnqResORChgLogErrRes;
import com.ca.filemaster.runners.RunSave;
import com.ca.filemaster.runners.RunSecCM4EditChangeLogOption;
import com.ca.testingtools.common.XMLRequest;
import com.ca.testingtools.ui.wizards.TestingToolsWizardDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Shell;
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
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class EditorView extends ViewPart implements ISelectionListener,
		IPropertyListener, IPropertyChangeListener, ISaveablePart {

	private Logger log = Logger.getLogger(EditorView.class.getName());
	/**
	 * single character edit display mode part
	 */
	private SingleRecordFormatMode singleRecordFormatMode;
		
	/**
	 * multiple character edit display mode part
	 */
	private MultiRecordFormatMode multiRecordFormatMode;
	
	/**
	 * editor client server object
	 */
	public static FileMasterServer server;
	
	/**
	 * editor client uuid
	 */
	public static String uuid;
	
	/**
	 * This variable is used for storing the list of servers configure in server configuration panel
	 */
	private FMServerTreeModel model = FMServerTreeModel.getInstance();
	
	/**
	 * Character editing display mode part
	 */
	private CharFormatMode charFormatMode;
	
	/**
	 * display mode : character
	 */
	public int CRF = 0; 
	
	/**
	 * display mode : single
	 */
	public int SRF = 1; 
	
	/**
	 * display mode : multiple
	 */
	public int MRF = 2;
	
	/**
	 * display mode variable
	 */
	private int displayMode;
	
	/**
	 * hex mode variable
	 */
	private String hexOn = "N";
	
	/**
	 * this map is used to store the session , it's key is secondaryId not uuid
	 */
	public HashMap<Integer,FileMasterSession> sessionMap = new HashMap<Integer, FileMasterSession>();
	
	/**
	 * this is used to determin the profile from the Profile Manager panel
	 */
	private FMEditorProfile profile;
	
	/**
	 * this is used to indicate the session is need to be leave the editor mode or not
	 */
	private String editEnd = "N";

	/**
	 * message is received from server and need to be displayed to user
	 */
	private  NodeList messages ;
	
	/**
	 * this variable is to store the file status ,it's true when there are changes need to be saved to server
	 */
	private boolean isDirty = false;
	
	/**
	 * It indicates whether the secondary view is needed  or not,true means needed,false means not
	 */
	private boolean isSecondaryNeeded;

	/**
	 * It indicates the editing mode
	 */
	private String editMode ;
	
	/**
	 * this is used to indicate weather save icon occurred on GUI or not , when the user first press save icon , need call server to get file status(e.g: busy , modified , etc..) ,
	 * so using editEnd =Y and EditSAveOption=S to send this request 
	 * 
	 * it's false when occurred ,and set to true when received the first time file status respond from server.
	 */
	private boolean isSaveIconOccurred;

	/**
	 * when the user first open the file and press save icon, if EditChangeLogError was return by server, we should close the editor
	 */
	private boolean isFileclosed;
	
	private String dsname="";
	/**
	 * The login message sent from Server indicates the changeLog option for edit session
	 */
	private String editChangeLogOption = "";
	/**
	 * This string is used to get description area from customer every time when there is a change log request
	 */
	private String changeLogDescriptionArea = "";
	
	/**
	 * This number is used to get the changeLogNumber from server every time when there is change log selects Personal Change Log option 
	 */
	private int changelogNum = 0;
	
	/**
	 * This string is used to get system output class from customer
	 */
	private String sysOutclass;
	/**
	 * This string is used to get number of copies from customer
	 */
	private String numOfCopies;
	/**
	 * This int is used to get print destination from customer
	 */
	private int printDestination;
	/**
	 * This string is used to get Laser Printer Name from customer
	 */
	private String printDestination1;
	/**
	 * This string is used to get VTAM Printer Name from customer
	 */
	private String printDestination2;
	/**
	 * This string is used to get Local Printer Name from customer
	 */
	private String printDestination3;
	/**
	 * This string is used to get User Specification from customer
	 */
	private String FeildDisplay;
	/**
	 *This string is used to get print format from customer
	 */
	private String printFormat;
	/**
	 * when the user selects Print change Log Option, the job card details needs to be entered and is sent to server
	 */
	private String[] jobCard;
	
	private RunSecCM4EditChangeLogOption runner ;
	
	public void propertyChange(PropertyChangeEvent event) {				
	}
	
	public void propertyChanged(Object source, int propId) {				
	}
	
	/**
	 * @param secondaryID :current active viewpart in Editor mode
	 * @return FileMasterServer :the server of secondaryID viewpart
	 */
	public FileMasterServer getServer(String secondaryID) {
		FileMasterSession fileMasterSession=null;
		fileMasterSession = getCurrentSession(secondaryID);
		if (fileMasterSession != null) {
			// The lookup is repeated; it returns the same session as fileMasterSession as long as
			// the map is unchanged.
			return (getCurrentSession(secondaryID)).getServer();
		} else {
			log.log(Level.WARNING, "fileMasterSession is null");
			return null;
		}
	}
	
	public FileMasterServer getActiveServer()
	{
		FileMasterServer fileMasterServer=null;
		// This assumes the active part is a view. The cast fails if an editor part is active.
		IViewSite viewSite = (IViewSite) PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow().getActivePage().getActivePart()
				.getSite();
		String secondaryId = viewSite.getSecondaryId();
		fileMasterServer =  getServer(secondaryId);
		return fileMasterServer;
	}

	/**
	 * @param secondaryID :current active viewpart in Editor mode
	 * @return uuid :the uuid of secondaryID viewpart
	 */
	public String getUUID(String secondaryID) {
		String uuid = null;
		FileMasterSession fileMasterSession;
		fileMasterSession = getCurrentSession(secondaryID);
		if (fileMasterSession != null) {
			uuid = fileMasterSession.getUuid();
			return uuid;
		} else {
			log.log(Level.WARNING, "fileMasterSession is null");
			return null;
		}
	}
	
	public String getActiveUUID()
	{
		String uuid = null;
		IViewSite viewSite = (IViewSite) PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow().getActivePage().getActivePart()
				.getSite();
		String secondaryId = viewSite.getSecondaryId();
		uuid = getUUID(secondaryId);
		return uuid;
	}
	
	/**
	 * @param secondaryID :current active viewpart in Editor mode
	 * @return the characters ( C,S,M .. ) which indicates different display mode 
	 */
	public String getDisplayMode(String secondaryID) {
		// Unlike getEditMode, this has no null guard, so an unknown secondaryID throws a
		// NullPointerException.
		return (getCurrentSession(secondaryID)).getDisplayMode();
	}

	/**
	 * @param secondaryID :current active viewpart in Editor mode
	 * @return the value indicates which editing mode is 
	 */
	public String getEditMode(String secondaryID) {
		if (getCurrentSession(secondaryID) != null) {
			return (getCurrentSession(secondaryID)).getEditMode();
		}else
		{
			// An empty string instead of null, so callers such as Save can call equalsIgnoreCase
			// on the result directly.
			return "";
		}
	}
	
	/**
	 * @param EditMode the edit mode information for this file 
	 */
	public void seteEditMode(String EditMode)
	{
		this.editMode = EditMode;
	}
	
	/**
	 * @param secondaryID :current active viewpart in Editor mode
	 * @return the value indicates which hex mode is 
	 */
	public String getHexMode(String secondaryID) {
		return (getCurrentSession(secondaryID)).getHexMode();
	}

	/**
	 * @param secondaryID current active viewpart in Editor mode
	 * @return the cursor FMCursor 
	 */
	public FMPCursor getCursor(String secondaryID) {
		FMPCursor cursor = (getCurrentSession(secondaryID)).getCursor();
		if (cursor == null) {
			// A session without a cursor gets a default one. It is stored through setCursor, which
			// uses the active view's session, not necessarily the one for secondaryID.
			cursor = new FMPCursor(0, "", 1, 0);
			setCursor(cursor);
		}
		return cursor;
	}

	/**
	 * set the cursor to session
	 * @param fmpCursor
	 */
	public void setCursor(FMPCursor fmpCursor) {
		// This return value is discarded. A null fmpCursor throws here, before the session is
		// looked up.
		fmpCursor.getCursorOffset();
		IViewSite viewSite = (IViewSite) PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow().getActivePage().getActivePart()
				.getSite();
		String secondaryId = viewSite.getSecondaryId();
		// Sessions are keyed by the hash code of the secondary id, not the id itself, so two ids
		// with the same hash share one slot; every lookup in this class must use the same
		// hashCode() key.
		FileMasterSession fileMasterSession = sessionMap.get(secondaryId
				.hashCode());
		fileMasterSession.setCursor(fmpCursor);
	}

	/**
	 * get the FMPcursor from current session from current editor active window 
	 * @return
	 */
	public FMPCursor getCursor() {
		FileMasterSession fileMasterSession;
		IViewSite viewSite = (IViewSite) PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow().getActivePage().getActivePart()
				.getSite();
		String secondaryId = viewSite.getSecondaryId();
		if (secondaryId == null || secondaryId.length() == 0) {
			log.log(Level.WARNING, "secondaryId is null");
			return new FMPCursor(1, "", 1, 0);
		} else if (sessionMap == null) {
			log.log(Level.WARNING, "sessionMap is null");
			return new FMPCursor(1, "", 1, 0);
		} else if (!sessionMap.containsKey(secondaryId.hashCode())) {
			// When the active view's id has no session, this returns the cursor of whichever
			// session the HashMap yields first, not a specific one. With an empty map, toArray()
			// is empty and indexing element 0 throws ArrayIndexOutOfBoundsException.
			return ((FileMasterSession) (sessionMap.values().toArray())[0])
					.getCursor();
		} else {
			fileMasterSession = sessionMap.get(secondaryId.hashCode());
			if (fileMasterSession == null) {
				log.log(Level.WARNING, "fileMasterSession is null");
				return new FMPCursor(0, "", 1, 0);
			} else {
				return fileMasterSession.getCursor();
			}
		}
	}

	/**
	 * to get the session by secondaryID
	 * @param secondaryID
	 * @return
	 */
	public FileMasterSession getCurrentSession(String secondaryID) {
		if (secondaryID == null || secondaryID.length() == 0) {
			log.log(Level.WARNING, "secondaryID is null or an empty string");
			return null;
		} else if (sessionMap == null) {
			log.log(Level.WARNING, "sessionMap is null");
			return null;
		} else {
			return sessionMap.get(secondaryID.hashCode());
		}
	}

	public SingleRecordFormatMode getSingleRecordFormatMode() {
		// The display mode parts are created lazily on first access.
		if (singleRecordFormatMode == null) {
			createSingleFormatMode();
		}
		return singleRecordFormatMode;
	}

	public CharFormatMode getCharMode() {
		if (charFormatMode == null) {
			createCharFormatMode();
		}
		return charFormatMode;
	}

	public MultiRecordFormatMode getMultiRecordFormatMode() {
		if (multiRecordFormatMode == null) {
			createMultiFormatMode();
		}
		return multiRecordFormatMode;
	}

	/**
	 * @param profile set the profile
	 */
	public void setProfile(FMEditorProfile profile) {
		this.profile = profile;
	}

	/**
	 * @return FMEditorProfile the current profile
	 */
	public FMEditorProfile getProfile() {
		return this.profile;
	}
	
	/**
	 * This is to handle save request with specified option.
	 */
	public void Save()
	{
		
		// When nothing is dirty, no server request is made and the user is only told the file is
		// saved.
		if(!isDirty)
		{
			MessageDialog.openInformation(null, "Save Information", this.getTitle() + " has been saved.");
			return;
		}
		
		String mode = "";
		if (this.displayMode == CRF)
		{
			mode = "C";
			// In character mode an open cell edit is committed by simulating focus loss. This only
			// happens when the selected row is a real, non-excluded record with a positive number,
			// so that no stray edit is written.
			IStructuredSelection selection = (IStructuredSelection) charFormatMode.getTableViewer().getSelection();
			Object record = selection.getFirstElement();
			if (record instanceof FileMasterRecord && !((FileMasterRecord) record).isExcluded() && ((FileMasterRecord) record).getNumber() > 0) {
				charFormatMode.getCharacterDataEditingSupport().focusLost(null);
			}
		}
		else if(this.displayMode == SRF)
		{
			mode = "S";
			// Single-record mode commits its pending cell edit unconditionally before the save
			// request is built.
			singleRecordFormatMode.getSrfValueEditingSupport().focusLost(null);
		}
		else if(this.displayMode == MRF)
		{
			mode = "M";
		}
		
		/*
		 This is used to determin the current editor window which is actived when user click the save,
		 and to get the server and uuid of its session.
		 */
		IWorkbench wb = PlatformUI.getWorkbench();
		IWorkbenchWindow win = wb.getActiveWorkbenchWindow();
		IWorkbenchPage page = win.getActivePage();
		IViewSite viewSite = (IViewSite)this.getSite();
		String secondaryId=viewSite.getSecondaryId();
		// These update the static uuid and server fields. The change log helpers read those fields
		// after the save request returns, so this must run before RunSave.
		uuid = getUUID(secondaryId);
		server = getServer(secondaryId);
		
		// View mode "V" never sends a save to the server. The dialog names the dataset and member
		// from the wizard's static state, not from this view's session.
		if(getEditMode(secondaryId).equalsIgnoreCase("V"))
		{
			FileMasterDataset dataSet = EditorWizardPageOne.dataSet;
			FileMasterMember mem =  EditorWizardPageOne.getMember(); 
			if(null != mem)
			{
				MessageDialog.openInformation(null, "Save Information", "The changes to "+dataSet+"("+mem+")"+" were not saved. To apply changes, open it in Edit mode.");				
			}
			else
			{
				MessageDialog.openInformation(null, "Save Information", "The changes to "+dataSet+"were not saved. To apply changes, open it in Edit mode.");
			}
		}
		else
		{
			RunSave save ;
			// The first save of a session that needs a secondary dialog sends editEnd "Y" to ask
			// the server for the file status. editEnd stays "Y" afterwards and is reused on later
			// saves, so it also selects the close-only branches of the change log error dialog.
			if ( isSecondaryNeeded && !isSaveIconOccurred) {
				editEnd = "Y";
				save = new RunSave(server, uuid, editEnd, mode, hexOn);
			} else {
				save = new RunSave(server, uuid, editEnd, mode, hexOn);
			}
			 
			BusyIndicator.showWhile(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getDisplay(), save);
			XMLRequest xmlResponse = save.getXml();
			// A response without a root still reaches the node-name checks below, which
			// dereference getRoot() and would throw.
			if(xmlResponse!=null && xmlResponse.getRoot()!=null)
			{
				Element reqElement = xmlResponse.getRoot();
				handleMissingSession(reqElement, page, secondaryId);
			}
			
			// A GUIResponse carries the save result; an MFRequest means the server needs more
			// input, such as change log options, before it can finish the save.
			if(xmlResponse!=null && xmlResponse.getRoot().getNodeName().equals("GUIResponse"))
			{ ParsingSaveGUIRespond(xmlResponse);}
			else if (xmlResponse!=null && xmlResponse.getRoot().getNodeName().equals("MFRequest"))
			{ ParsingMFRequest(xmlResponse);}
		}
	}
	
	/**
	 * @param xmlResponse
	 */
	private void ParsingSaveGUIRespond(XMLRequest xmlResponse)
	{
		Element element = xmlResponse.getRoot();
		Node recordList = element.getElementsByTagName("RecordList").item(0);
		String message = "";
		
		if(recordList != null)
		{
			NodeList record = ((Element) recordList).getElementsByTagName("Record");
			messages = element.getElementsByTagName("Message");
			// Messages are shown only when the response also contains at least one Record. The
			// dirty flag is cleared whenever a RecordList is present, even if it is empty.
			if(record.getLength()>0 && messages.getLength()>0)
			{

				for(int i=0;i<messages.getLength();i++)
				{
					Node msgNode = messages.item(i);
					Element msgEelemt = (Element)msgNode;;
					NodeList msgList = msgEelemt.getChildNodes();
					// Only the first child node of each Message is read. A Message element with no
					// children yields null here and throws a NullPointerException.
					Node msgValue = msgList.item(0);
					message = message + msgValue.getNodeValue() + "\n"; 
				}
				
				MessageDialog.openInformation(null, "Information", message);
			}
			setDirty(false);
			isDirty = false;
		}
		else
		{
			messages = element.getElementsByTagName("Message");
			// Without a RecordList, the save counts as done only if the server sent at least one
			// message; otherwise the view stays dirty.
			if(messages.getLength()>0)
			{
				for(int i=0;i<messages.getLength();i++)
				{
					Node msgNode = messages.item(i);
					Element msgEelemt = (Element)msgNode;;
					NodeList msgList = msgEelemt.getChildNodes();
					Node msgValue = msgList.item(0);
					message = message + msgValue.getNodeValue() + "\n"; 
				}
				
				MessageDialog.openInformation(null, "Information", message);
				setDirty(false);
				isDirty = false;
			}
		}
		
	}
	/**
	 * Create a XML to server with option "printnoneChangeLog" when received "editChangeLog" request MFRequest from server
	 */
	private XMLRequest CreateXMLMFRespond4NonePrintChangeLogOpt(FileMasterServer server, String uuid)
	{
		runner = new RunSecCM4EditChangeLogOption(server, uuid ,
				editChangeLogOption, changeLogDescriptionArea);
		BusyIndicator.showWhile(PlatformUI.getWorkbench().getActiveWorkbenchWindow()
				.getShell().getDisplay(), runner);
		XMLRequest xml = runner.getXml();
		return xml;
	}
	/**
	 * Create XML to server with option "printChangeLog" when received "editChangeLog" request MFRequest from server
	 */
	private XMLRequest CreateXMLMFRespond4PrintChangeLogOpt(FileMasterServer server, String uuid,String sysOutclass, String numOfCopies,
			int printDestination, String printDestination1, String printDestination2, String printDestination3, 
			String printFormat, String feildDisplay,String [] jobCard)
	{
		runner = new RunSecCM4EditChangeLogOption(server, uuid ,
				editChangeLogOption, changeLogDescriptionArea,sysOutclass,numOfCopies, printDestination,printDestination1,printDestination2,printDestination3,printFormat,feildDisplay,jobCard);
		BusyIndicator.showWhile(PlatformUI.getWorkbench().getActiveWorkbenchWindow()
				.getShell().getDisplay(), runner);
		XMLRequest xml = runner.getXml();
		return xml;
	}
	
	/**
	 * This method is to create a new change log wizard dialog secondary
	 * @return int 0-OK, else Cancel
	 */
	private int CallSecodaryChangeLogDilaog()
	{
		IWorkbenchWindow window = PlatformUI.getWorkbench()
		.getActiveWorkbenchWindow();
		//Suspend record requests of the table while creating Change Log Secondary 
		ignoreGetRecords();
		Shell shell = window.getShell();
		shell.setMinimized(false);
		shell.forceActive();
		shell.forceFocus();
		//get change log option from the server element
		editChangeLogOption = this.server.getElement().getAttribute("clogpopt");
		SecondaryCMChangeLogin wizard = new SecondaryCMChangeLogin(this,
				server.getName(), dsname, editChangeLogOption);
		TestingToolsWizardDialog dialog = new TestingToolsWizardDialog(shell, wizard);
		dialog.create();
		return dialog.open();
	}
	/**
	 * This method is to create a new change log wizard dialog secondary
	 * @return int 0-OK, else Cancel
	 */
	private int CallSecodaryChangeLogPrintDilaog()
	{
		IWorkbenchWindow window = PlatformUI.getWorkbench()
		.getActiveWorkbenchWindow();
		//Suspend record requests of the table while creating Print Change Log Secondary 
		ignoreGetRecords();
		Shell shell = window.getShell();
		shell.setMinimized(false);
		shell.forceActive();
		shell.forceFocus();
		// The log dataset name passed to the print wizard is always empty here, and so is the
		// dataset argument.
		String logDatsetName = "";
		SecondaryCMPrintOption wizard = new SecondaryCMPrintOption(this,
				server.getName(), "", editChangeLogOption,logDatsetName);
		TestingToolsWizardDialog dialog = new TestingToolsWizardDialog(shell, wizard);
		dialog.create();
		return dialog.open();
	}
	
	/**
	 * whenever the MFRequest happen, stop the character mode table from requesting records
	 */
	private void ignoreGetRecords()
	{
		// Only character mode (0, which matches CRF) has record requests to suspend; the other
		// display modes are left unchanged.
		switch(this.displayMode){
			case 0:
				this.getCharMode().setCallMF(false);
				break;
		}
	}
	
	/**
	 * Handles a server MFRequest that comes up during a save. A change log error is answered here.
	 * The request is then passed to DisplayMfRequsetToGUI, which handles EditChangeLog prompts.
	 * The method returns the server's reply to the error, or null.
	 */
	public XMLRequest ParsingMFRequest(XMLRequest xmlMFRequest) {
				
		//get the active view
		IWorkbench wb = PlatformUI.getWorkbench();
		IWorkbenchWindow win = wb.getActiveWorkbenchWindow();
		IWorkbenchPage page = win.getActivePage();
		IViewSite viewSite = null;
		String secondaryId = null;
		if(page != null) {
			IWorkbenchPart workbenchPart = page.getActivePart();
			if(workbenchPart != null) {
				IWorkbenchPartSite workbenchPartSite = workbenchPart.getSite();
				viewSite = (IViewSite)workbenchPartSite;
				secondaryId=viewSite.getSecondaryId();
			}
		}
		
		XMLRequest xmlResChgLogErr = null;
		
		if( xmlMFRequest != null ) {
			
			Element elemntMFRequest = xmlMFRequest.getRoot();
			NodeList editChangeLog = elemntMFRequest.getElementsByTagName("EditChangeLog");
			NodeList editChangeLogError = elemntMFRequest.getElementsByTagName("EditChangeLogError");
			// The GUIsession attribute overwrites the static uuid, so every later reply in this
			// exchange uses the session id the server just sent.
			uuid = elemntMFRequest.getAttribute("GUIsession"); 
			if(editChangeLog.getLength()>0)
			{
				Element elementdsname = ((Element)editChangeLog.item(0));
				if(elementdsname != null && elementdsname.hasAttribute("dsname"))
				{
					dsname = elementdsname.getAttribute("dsname");
				}
			}
			
			/**
			 * it is Chglog error request, and display the dialog to user ,user can choose cancel or continue.
			 * */
			if (editChangeLogError.getLength() > 0) {
				Element elementdsname = ((Element) editChangeLogError.item(0));
				
				if (elementdsname != null && elementdsname.hasAttribute("dsname")) {
					dsname = elementdsname.getAttribute("dsname");
				}
				
				if (elementdsname != null	&& elementdsname.hasAttribute("errorText")) 
				{
					ArrayList<String> options = new ArrayList<String>();
					int result = 0;	
					
					// An editEnd of "Y" means the session is already ending, so continuing without
					// logging is not offered.
					if (editEnd.equalsIgnoreCase("Y")) 
					{
						String message = "An out of space condition has occured using the change log dataset "
								+ dsname + ". Press Cancel to close the file without change login. ";
						options.add("Cancel");
						MessageDialog messageDialog = new MessageDialog(null,
								"Change Log Error", null, message, 4, options
										.toArray(new String[options.size()]),
								0);
						result = messageDialog.open();
						// The single-button dialog's return value is overwritten so this branch
						// always takes the cancel path, whatever the user does to the dialog.
						result = 1;
					}
					else if(editEnd.equalsIgnoreCase("N") && isFileclosed )
					{
						String message = "An out of space condition has occured using the change log dataset "
							+ dsname + ". Press Cancel to close the file without change login. ";
						options.add("Cancel");
						MessageDialog messageDialog = new MessageDialog(null,
								"Change Log Error", null, message, 4, options
										.toArray(new String[options.size()]),
								0);
						result = messageDialog.open();
						// Forced to 1 for the same reason: once the file is being closed, a change
						// log error can only end the session.
						result = 1;
					}
					else{
						options.add("Continue");
						options.add("Cancel");
						String message = "An out of space condition has occured using the change log dataset "
								+ dsname + ". Press Continue to edit the file without change logging or press Cancel to end the edit session. ";
						MessageDialog messageDialog = new MessageDialog(null,
								"Change Log Error", null, message, 4, options
										.toArray(new String[options.size()]),
								0);
						result = messageDialog.open();
					}
					// Button 0 is "Continue" only in the two-button dialog, where choosing it
					// keeps the edit session open without change logging; any other result,
					// including closing the dialog, cancels.
					if (result == 0) 
					{
						xmlResChgLogErr = createXMLMFRespond4ChgLogErr(server, uuid, false);
						setContinueToEdit(true);
					} 
					else 
					{
						xmlResChgLogErr = createXMLMFRespond4ChgLogErr(server, uuid, true);
					}

					// The view is closed only when the server confirms with a GUIResponse and the
					// user did not choose to continue. The dirty flag is cleared first so hideView
					// does not prompt to save.
					if (xmlResChgLogErr!=null && xmlResChgLogErr.getRoot().getNodeName().equals("GUIResponse") && !isContinueToEdit()) {	

						setDirty(false);
						isDirty = false;
						setEditEnd("Y");
						
						//get secondary view
						IViewReference viewRef = page.findViewReference("com.ca.filemaster.editor.virtualtableviews.EditorView",secondaryId);
						if(viewRef!=null)
						{
							IViewPart view = viewRef.getView(false);
							if(view!=null)
							//close it
								page.hideView(view);
						}//end if(viewRef!=null)

						// Returning null here skips DisplayMfRequsetToGUI, because the view has
						// already been hidden.
						return null;						
					}
					else
					{
						if(!isContinueToEdit()){
							setDirty(false);
							isDirty = false;
						}else
						{
							setDirty(true);
							isDirty = true;
						}					
					}
				}					
			}
			
			DisplayMfRequsetToGUI(xmlMFRequest);	
			return xmlResChgLogErr;
		}
		
		return null;
	}	
	
	/**
	 *  Send response about change log err to server
	 *  @param server-The server
	 *  @param uuid-The uuid of server for current edit
	 *  @param isCancel-When user decide use cancel to edit the file the value is true,otherwise the value is false
	 *  @return the xml data after deal with request
	 */
	private XMLRequest createXMLMFRespond4ChgLogErr(FileMasterServer server, String uuid,
			boolean isCancel) {

		RunGetEditEnqResORChgLogErrRes runner = new RunGetEditEnqResORChgLogErrRes(
				server, uuid, isCancel, "ChgLogErr");
		BusyIndicator.showWhile(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getDisplay(),
				runner);
		XMLRequest xml = runner.getXml();
		
		return xml;
	}
	
	private void DisplayMfRequsetToGUI(XMLRequest xmlMFRequest)
	{
		// Only the root's first child is checked. If whitespace text comes before the element,
		// this will not match "EditChangeLog".
		if (xmlMFRequest.getRoot().getFirstChild().getNodeName().equals("EditChangeLog")) 
		{
			XMLRequest xml =null ;
			//SecondaryCMChangeLogin api for user to determine change log option
			int result  = CallSecodaryChangeLogDilaog();
			if (result == 0) {
				// Options "P" and "PD" need print details, so a second dialog collects them. If
				// the user cancels it, the option falls back to "K" and the non-print reply is
				// sent.
				if (editChangeLogOption.equalsIgnoreCase("P") || editChangeLogOption.equalsIgnoreCase("PD"))
				{
					int resultFromPrintDilaog = CallSecodaryChangeLogPrintDilaog();
					if(resultFromPrintDilaog == 0)
						xml = CreateXMLMFRespond4PrintChangeLogOpt(this.server, this.uuid,sysOutclass,
										numOfCopies,  printDestination,printDestination1,printDestination2,printDestination3,
										printFormat, FeildDisplay,jobCard);
					else
					{
						editChangeLogOption="K";
						xml = CreateXMLMFRespond4NonePrintChangeLogOpt(server, uuid);
					}
				}
				else
					xml = CreateXMLMFRespond4NonePrintChangeLogOpt(server, uuid);
			}			
			else
			{
				// Cancelling the change log dialog is sent as option "K" instead of stopping the
				// save.
				editChangeLogOption = "K";
				xml = CreateXMLMFRespond4NonePrintChangeLogOpt(server, uuid);
			}
			
			//update changelog number to servertreemodel
			if(server.getElement().getAttribute("clognum")!=null && !server.getElement().getAttribute("clognum").isEmpty())
			{
				changelogNum = (Integer.parseInt(server.getElement().getAttribute("clognum")));
			}
			model.updateChangelogInfo(server.getElement(),changelogNum,editChangeLogOption);
			// The updated change log number and option are persisted to the server tree model
			// after every EditChangeLog exchange, whatever the user chose.
			model.save();
			
			if(xml!=null && xml.getRoot().getNodeName().equals("GUIResponse")){
				ParsingSaveGUIRespond(xml);
			}
			else if(xml!=null && xml.getRoot().getNodeName().equals("MFRequest"))
			{
				ParsingMFRequest(xml);
			}
		}
		else if (xmlMFRequest.getRoot().getFirstChild().getNodeName().equals("EditChangeLogError")) 
		{
			
		}
	}
	
	public void doSave(IProgressMonitor monitor) {
		Save();
	}

	/**
	 * Save As falls back to a plain save
	 */
	public void doSaveAs() {
		// Save As just performs a normal save; isSaveAsAllowed returns false, so the workbench
		// does not offer it.
		doSave(null);
	}

	/**
	 * disable this function
	 */
	public boolean isSaveAsAllowed() {
		return false;
	}
}
