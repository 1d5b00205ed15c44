/*
 * Hosts one server edit session per view and shows its records in one of three stacked tables,
 * character, single record or multi record, with displayMode 0, 1 or 2 matching the session
 * letters C, S and M. Most line commands follow the same path: read the selection from the visible
 * mode, run a runner object under a busy indicator, check the answer with handleMissingSession,
 * then pass a GUIResponse to updateCharEditViewer, updateSRFEditViewer or updateMRFEditViewer. An
 * MFRequest answer goes through ParsingMFRequest instead, which can open the change log dialogs
 * and decides through continueToEdit whether the view keeps editing or is hidden. Sessions live in
 * sessionMap under the hashCode of a secondary id, and many methods take that id from whatever
 * part is active rather than from this view. createPartControl must run first, since the
 * container, actions and menus it builds are used by every mode switch and update.
 */
package com.ca.filemaster.editor.virtualtableviews;

import com.ca.filemaster.common.FMServerTreeModel;
import com.ca.filemaster.common.FileMasterDataset;
import com.ca.filemaster.common.FileMasterServer;
import com.ca.filemaster.common.FileMasterSession;
import com.ca.filemaster.common.LineRange;
import com.ca.filemaster.editor.CommandState;
import com.ca.filemaster.editor.EditorViewPropertyTester;
import com.ca.filemaster.editor.FMEditorProfile;
import com.ca.filemaster.editor.pricommands.wizards.FindPrimaryCommandWizard;
import com.ca.filemaster.runners.RunSecCM4EditChangeLogOption;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.StatusLineContributionItem;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.IPropertyListener;
import org.eclipse.ui.ISaveablePart;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;
import org.eclipse.ui.services.IEvaluationService;
import org.eclipse.ui.services.ISourceProviderService;
import org.w3c.dom.NodeList;
import com.ca.filemaster.editor.pricommands.wizards.InsertRecordsWizard;
import com.ca.testingtools.ui.wizards.TestingToolsWizardDialog;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.ImageDescriptor;
import org.osgi.framework.Bundle;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.Separator;
import com.ca.filemaster.common.CommonMFCalls;
import com.ca.filemaster.common.ContextSwitch;
import com.ca.filemaster.common.FMPCursor;
import com.ca.filemaster.common.FileMasterMember;
import com.ca.filemaster.common.FileMasterRecord;
import com.ca.filemaster.common.ModelessWizardDialog;
import com.ca.filemaster.editor.RunGetGetRecords;
import com.ca.filemaster.runners.RunGetCancelEdit;
import com.ca.filemaster.runners.RunGetCancelSession;
import com.ca.filemaster.views.directorylist.DirectoryListView;
import com.ca.filemaster.views.report.ReportView;
import com.ca.testingtools.common.XMLRequest;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import com.ca.filemaster.editor.pricommands.wizards.ExcludePrimaryCommandWizard;
import com.ca.filemaster.editor.pricommands.wizards.LocateCommandWizard;
import com.ca.filemaster.editor.pricommands.wizards.ResetprimaryCommandWizard;
import com.ca.filemaster.editor.ui.wizards.EditorWizardPageOne;
import com.ca.filemaster.runners.RunFlip;
import com.ca.filemaster.runners.RunMoveCopy;
import com.ca.testingtools.ui.dialogs.TT_ErrorDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartSite;
import org.eclipse.ui.PartInitException;
import com.ca.filemaster.runners.RunGetLowercase;
import com.ca.filemaster.runners.RunGetUppercase;
import com.ca.filemaster.runners.RunLineDelete;
import com.ca.filemaster.runners.RunPaste;
import org.eclipse.swt.widgets.TableItem;
import com.ca.filemaster.editor.ui.wizards.EditorWizard;
import com.ca.filemaster.editor.ui.wizards.EditorWizardPageTwo;
import com.ca.filemaster.runners.RunLineInsert;
import org.eclipse.swt.SWTException;
import com.ca.filemaster.editor.ui.wizards.SecondaryCMChangeLogin;
import com.ca.filemaster.editor.ui.wizards.SecondaryCMPrintOption;
import com.ca.filemaster.runners.RunGetEditEnqResORChgLogErrRes;
import com.ca.filemaster.runners.RunSave;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.window.Window;
import com.ca.filemaster.common.XMLResponseParser;
import com.ca.filemaster.common.FMXMLConstants;
import com.ca.filemaster.runners.RunCancelLineCmd;
import com.ca.filemaster.runners.RunGetUpdateRecords;
import com.ca.filemaster.runners.RunRepeat;

/**
 * Workbench view for one open file; it builds the toolbar and record actions and implements the
 * selection, property and save listener interfaces it declares.
 *
 * Eclipse view that applies paste, lowercase, uppercase and delete line commands to a session's
 * records, shown in one of three display modes held in displayMode.
 *
 * Eclipse view hosting one of three table modes (char, single-record, multi-record) over a server
 * session. Several fields are static, so every open EditorView shares the same server, uuid and
 * page-size values, and the last writer wins.
 */
public class EditorView extends ViewPart implements ISelectionListener, IPropertyListener, IPropertyChangeListener,
                                                            ISaveablePart{
	static final String cacopyright = "Copyright (c) 2016 Example Vendor";

	/**
	 * Same id that createActions sets on hexFormatAction; the hex action's run method looks the
	 * button up with this text written out literally.
	 */
	protected final String HEX_TOOLBAR_BUTTON_ID = "editor.hexFormatAction";
	
	/**
	 * Id of the single-record toolbar button; updateToolBar disables the item carrying it in S
	 * mode or when the session has no layout dataset.
	 */
	private static final String SINGLE_TOOLBAR_BUTTON_ID = "editor.singleRecordFormatAction";
	
	/**
	 * Id of the character toolbar button, disabled by updateToolBar while the session's display
	 * mode is C.
	 */
	protected final String CHAR_TOOLBAR_BUTTON_ID = "editor.charFormatAction";
	
	/**
	 * Ids of the record-number actions; createActions gives each action the matching string as its
	 * id and its command definition id and registers it as the global handler for that id, so a
	 * key binding to the command reaches the action while this view is active.
	 */
	private static final String COPY_BUTTON_ID = "com.ca.filemaster.editor.commands.line.copy";
	private static final String MOVE_BUTTON_ID = "com.ca.filemaster.editor.commands.line.move";
	private static final String PASTE_BEFORE_BUTTON_ID = "com.ca.filemaster.editor.commands.line.pasteBefore";
	private static final String PASTE_AFTER_BUTTON_ID = "com.ca.filemaster.editor.commands.line.pasteAfter";
	private static final String DELETE_BUTTON_ID = "com.ca.filemaster.editor.commands.line.delete";
	private static final String INSERT_BUTTON_ID = "com.ca.filemaster.editor.commands.line.insert";
	private static final String REPEAT_BUTTON_ID = "com.ca.filemaster.editor.commands.line.repeat";
	private static final String LOWERCASE_BUTTON_ID = "com.ca.filemaster.editor.commands.line.lowercase";
	private static final String UPPERCASE_BUTTON_ID = "com.ca.filemaster.editor.commands.line.uppercase";
	private static final String FLIP_BUTTON_ID = "com.ca.filemaster.editor.commands.flip";
	private static final String EXCLUDE_BUTTON_ID = "com.ca.filemaster.editor.commands.exclude";
	private static final String LOCATE_BUTTON_ID = "com.ca.filemaster.editor.commands.locate";
	private static final String FIND_CHANGE_BUTTON_ID = "com.ca.filemaster.editor.commands.find";
	private static final String RESET_BUTTON_ID = "com.ca.filemaster.editor.commands.reset";
	
	/**
	 * Root tag of a server answer that asks the client something, such as a change log choice; the
	 * command methods compare root names with this text written literally and route such answers
	 * through ParsingMFRequest.
	 */
	private static final String	MFREQUEST = "MFRequest";
	/**
	 * When false, updateFileMasterRecordToMainframe logs a warning and returns null without a
	 * server call, and updateRecordsToMF then stops before touching the view or the dirty flag.
	 */
	public boolean		updateMF = true;
	
	private Logger log = Logger.getLogger(EditorView.class.getName());
	/**
	 * Primary view id; handleMissingSession, the command methods and ParsingMFRequest find the
	 * view to hide with this id written literally plus a secondary id.
	 */
	public static final String ID = "com.ca.filemaster.editor.virtualtableviews.EditorView";
	/**
	 * Letters stored in the session's display mode; dispose, flip and the command methods map the
	 * int modes CRF 0, SRF 1 and MRF 2 to C, S and M by hand, and the server requests carry the
	 * letter.
	 */
	public static final String DISPLAY_MODE_MULTI_RECORD = "M";
	public static final String DISPLAY_MODE_SINGLE_RECORD = "S";
	public static final String DISPLAY_MODE_CHARACTER = "C";
	/** The layout. */
	private StackLayout layout;
	/** The container parent composite. */
	private Composite container;
	/** The Single format mode of editor. */
	/**
	 * single character edit display mode part
	 */
	private SingleRecordFormatMode singleRecordFormatMode;
	/** The Multi format mode of editor. */
	/**
	 * multiple character edit display mode part
	 */
	private MultiRecordFormatMode multiRecordFormatMode;
	/** The secondary id of editor. */
	private String secondary;
	/**
	 * editor client server object
	 */
	public static FileMasterServer server;
	/**
	 * editor client uuid
	 */
	public static String uuid;
	/** The model. */
	/**
	 * This variable is used for storing the list of servers configure in server configuration panel
	 */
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
	/**
	 * Character editing display mode part
	 */
	private CharFormatMode charFormatMode;
	/** All the dataset instances that are associated with this session. */
	private FileMasterDataset[] dataSets;
	/**
	 * Help context attached to the stacked container in createPartControl; the create*FormatMode
	 * methods attach the same id to each mode table.
	 */
	private static final String CONTEXT_HELP_ID = "com.ca.filemaster.help.editView";
	/**
	 * Status line text; setFocus and moveCopy write the same words literally.
	 */
	private static final String CUT_COPY_PENDING_MSG = "Move/Copy pending";
	/** Display mode values for Character, Single, or Multi record format. */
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
	/** The display mode that is being used. */
	/**
	 * display mode variable
	 */
	private int displayMode;	
	/** The hex show flag is set when the hex is displayed. */
	/**
	 * hex mode variable
	 */
	private String hexOn = "N";	
	/** The sessions of this editor, keyed by the hash of the secondary id. */
	/**
	 * this map is used to store the session , it's key is secondaryId not uuid
	 */
	public HashMap<Integer, FileMasterSession> sessionMap = new HashMap<Integer, FileMasterSession>();
	/**
	 * Toolbar and view-menu actions for switching mode and toggling hex; their run methods call
	 * setToCharFMode, setToSRFMode and setToHexMode with this view's secondary id.
	 */
	private Action charFormatAction;
	private Action hexFormatAction;	    
	/** The current session attached to this editor. */
	/** The FileMasterSession */
	protected FileMasterSession session;	
	private Action singleRecordFormatAction;
	private Action multiRecordFormatAction;
	/** The toolbar manager. */
	private IToolBarManager toolbarManager;
	/** The menu manager. */
	private IMenuManager menuManager;	  
	/**
	 * Popup for the data tables; it is emptied before each showing and its listener refills it and
	 * recomputes enablement, so the items always follow the current mode and selection.
	 */
	private MenuManager popupMenuMgr;    
	/** The sub menu holding the record level operations. */
	private MenuManager recordLevelOperationsSubMenu;
	/**
	 * View-menu submenu for flip, exclude, locate, find and reset; its listener refills it on each
	 * showing and leaves reset out in SRF.
	 */
	private MenuManager dataSetLevelOperationsSubMenu;
	/**
	 * this is used to determin the profile from the Profile Manager panel
	 */
	private FMEditorProfile profile;    
	/** The edit end. Flag to determine for whether session was committed or not, default is no */
	/**
	 * this is used to indicate the session is need to be leave the editor mode or not
	 */
	private String editEnd = "N";	
	/**
	 * message is received from server and need to be displayed to user
	 */
	private NodeList messages;	    
	/**
	 * this variable is to store the file status ,it's true when there are changes need to be saved to server
	 */
	private boolean isDirty = false;
	/** Whether the pending move/copy is a copy, which adds records when pasted. */
	public boolean isCopy = true;
	/** Number of records a copy adds when pasted. */
	public int recordsAddedbyCopy = 0;
	/**
	 * Set by moveCopy once the server has the source range and cleared by a paste or
	 * cancelMoveCopyIfPending; moveCopyStart and moveCopyEnd keep that range so
	 * isPasteInAllowedRange can refuse a target inside it and the cancel request can name it.
	 */
	private boolean moveCopyPending = false;
	private int moveCopyStart;
	private int moveCopyEnd;
	/**
	 * Server and uuid of the EditorView that was active last, set by
	 * setActiveServerAndUuidOfActiveEditorView and cleared to null in dispose; setFocus compares
	 * the uuid before and after to decide whether to recompute page sizes.
	 */
	public static FileMasterServer ACTIVE_SERVER = null;
	public static String ACTIVE_UUID = null;
	
	private Logger logger = Logger.getLogger(EditorView.class.getName());
	/**
	 * Ranges from the visible mode, shared by lowercase and uppercase; delete, insert and repeat
	 * keep their own local lists. A first range of 0 to 0 means nothing was selected.
	 */
	private ArrayList<LineRange> selectedRanges;
	/**
	 * Queried by the menu listeners with a null receiver for isSequentialSelection, isESDS,
	 * oneRecordSelected, isPasteInAllowedRange and isMoveCopyPending.
	 */
	EditorViewPropertyTester propertyTester;
	/**
	 * Popup for the record-number area; EditorViewMenuDetectListener is given both this menu and
	 * the data popup for each table.
	 */
	private MenuManager recordMenuManager;
	/**
	 * The Record actions carry ids, command definition ids and global handlers and fill
	 * recordMenuManager; the Data actions from copyRecordDataAction on run the same methods but
	 * carry only a label and image, and fill the view menu and the data popup.
	 */
	private Action copyRecordNumberAction;
	private Action moveRecordNumberAction;
	private Action pasteRecordNumberBeforeAction;
	private Action pasteRecordNumberAfterAction;
	private Action deleteRecordNumberAction;
	private Action insertRecordNumberAction;
	private Action repeatRecordNumberAction;
	private Action lowercaseRecordNumberAction;
	private Action uppercaseRecordNumberAction;
	private Action copyRecordDataAction;
	private Action moveRecordDataAction;
	private Action pasteRecordDataBeforeAction;
	private Action pasteRecordDataAfterAction;
	private Action deleteRecordDataAction;
	private Action insertRecordDataAction;
	private Action repeatRecordDataAction;
	private Action lowercaseRecordDataAction;
	private Action uppercaseRecordDataAction;
	/**
	 * Data set-level actions; flip and exclude are disabled in SRF, and locate and find are
	 * disabled in SRF only when the single record mode reports isDisableBtns.
	 */
	private Action flipAction;
	private Action excludeAction;
	private Action locateAction;
	private Action findChangeAction;
	private Action resetAction;	

	/**
	 * It indicates whether the secondary view is needed  or not,true means needed,false means not
	 */
	private boolean isSecondaryNeeded;	
	
  /**
   * Flag that indicates whether the Edit mode is ON or OFF
   */
	private boolean isEditMode;
	/**
	 * It indicates the editing mode
	 */
	private String editMode;
	
  /**
   * Flag which indicates whether edit change logging is enabled
   */
	private boolean isChangeLogActive ;
	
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
	
	/**
	 * Read after ParsingMFRequest by each command: true means the user chose Continue on a change
	 * log error and the parsed answer is applied, false ends the edit and hides the view.
	 * ParsingMFRequest sets it to true on Continue.
	 */
	private boolean continueToEdit = false;
	
	/** Set while the response of a line command is applied to the view. */
	private boolean isLineCommand = false;
	
	/** Set while applying a delete that removed every displayed record. */
	private boolean isDeleteAll = false;
	
	/**
	 * Change log dataset name taken from the dsname attribute of EditChangeLog or
	 * EditChangeLogError; it is shown in the change log dialogs and messages.
	 */
	private String dsname = "";
	
	/**
	 * The login message sent from Server indicates the changeLog option for edit session
	 */
	private String editChangeLogOption = "";
		
	/**
	 * This string is used to get description area from customer every time when there is a change log request
	 */
	private String changeLogDescriptionArea = "";
	
  /**
   * Change log number 
   */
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
	/**
	 * Runner for the last change log option request; it is kept after the call returns.
	 */
	private RunSecCM4EditChangeLogOption runner;
	
	/**
	 * hexModeToggled is set by setToHexMode and cleared by setToCharFMode; while set,
	 * updateCharEditViewer may rebuild the character container when hex turns off. modeSwitched is
	 * set by setToCharFMode and otherwise only passes through its accessors.
	 */
	private boolean	hexModeToggled = false;
	private boolean modeSwitched = false;

	/**
	 * Last Find wizard opened by find(); each new Find replaces it.
	 */
	private FindPrimaryCommandWizard wizard;

	/**
	 * Source provider looked up in createPartControl; setDirty enables it only when the view is
	 * dirty and editMode is E.
	 */
	private CommandState saveStateService;

	/**
	 * Stays -1 until a mode switch or hex toggle stores the character table's top row;
	 * setToCharFMode, setToHexMode and updateCharEditViewer write it.
	 */
	protected int preserveCharTopIndex = -1;
	
	/**
	 * Starts at -1 and is only read and written through its accessors here.
	 */
	private int yellowPosition = -1;
	/**
	 * Text font taken from JFace at the end of createPartControl.
	 */
	protected Font font;

	/**
	 * Removes any existing item with this id and adds a new 40-character one with empty text, so
	 * each call returns a fresh item and references taken earlier no longer sit on the status
	 * line.
	 */
	public StatusLineContributionItem getStatusLineRecordNumberRangeInfo() {
		getViewSite().getActionBars().getStatusLineManager().remove("recordnumbersrangeinfo");
		getViewSite().getActionBars().getStatusLineManager().add(new StatusLineContributionItem("recordnumbersrangeinfo", 40));
		StatusLineContributionItem sce = (StatusLineContributionItem)getViewSite().getActionBars().getStatusLineManager().find("recordnumbersrangeinfo");
		sce.setText("");
		return sce;
	}
	
	/**
	 * Same replace-and-return pattern for the move/copy message; setFocus,
	 * clearMoveCopyPendingMessage and dispose all go through it.
	 */
	public StatusLineContributionItem getStatusLineMoveCopyPending() {
		getViewSite().getActionBars().getStatusLineManager().remove("movecopypending");
		getViewSite().getActionBars().getStatusLineManager().add(new StatusLineContributionItem("movecopypending", 40));
		StatusLineContributionItem sce = (StatusLineContributionItem)getViewSite().getActionBars().getStatusLineManager().find("movecopypending");
		sce.setText("");
		return sce;
	}
	
	/**
	 * Builds the stacked container, reads this view's secondary id, looks up the save-state source
	 * and creates the actions and menus. No mode table is made here; the mode switch and update
	 * methods create them on first use.
	 */
	public void createPartControl(Composite parent) {				
		
		// A StackLayout shows only layout.topControl; each mode switch sets it to the character,
		// single or multi container and then calls container.layout().
		container = new Composite(parent, SWT.NONE);
		layout = new StackLayout();
		container.setLayout(layout);
		PlatformUI.getWorkbench().getHelpSystem().setHelp(container, CONTEXT_HELP_ID);
		propertyTester = new EditorViewPropertyTester();

		// The secondary id names this view's session; sessionMap is keyed by its hashCode.
		secondary = getViewSite().getSecondaryId();
		log.log(Level.FINE, "view {0}:{1} created", new Object[] {ID, secondary});

		ISourceProviderService sourceProviderService = PlatformUI
				.getWorkbench().getActiveWorkbenchWindow()
				.getService(ISourceProviderService.class);
		// getSourceProvider returns null when no provider has this name, and setDirty then skips
		// the enablement update.
		saveStateService = (CommandState) sourceProviderService
				.getSourceProvider("com.ca.filemaster.editor.savestate");
		
		// The actions must exist before initializeToolBar adds them to the menus and toolbar.
		createActions();			
		initializeToolBar();
		font = JFaceResources.getTextFont();
	}
	
	/**
	 * Makes the viewer the site's selection provider and registers a fresh context menu with an
	 * additions group so contributions can join it. It runs whenever a mode table is created or
	 * shown, so the selection provider follows the table handled last.
	 */
	private void addMenuTo(ColumnViewer viewer) {
		// Register viewer with site (this registers it as a selection
		// provider)
		getSite().setSelectionProvider(viewer);

		// Create menu manager.
		MenuManager menuMgr = new MenuManager();		
		menuMgr.add(new GroupMarker("additions"));
		getSite().registerContextMenu(menuMgr, viewer);
		
		// Create menu.
		Control control = viewer.getControl();
		Menu menu = menuMgr.createContextMenu(control);
		// The menu set here is the control's first menu; updateCharEditViewer and
		// updateMRFEditViewer later add their own popups to the same control.
		control.setMenu(menu);
	}

	// The actions:
	private void createActions()
	{
		// Icons are read from the editor bundle's icons folder through FileLocator.
		Bundle bundle = Platform.getBundle("com.ca.filemaster.editor");
		// Character format mode action:
		ImageDescriptor charImage = ImageDescriptor.createFromURL(FileLocator.find(bundle, new Path("icons/editor-open-character-16.png"), null));
		ImageDescriptor singleImage = ImageDescriptor.createFromURL(FileLocator.find(bundle, new Path("icons/editor-open-single-16.png"), null));
		ImageDescriptor multiImage = ImageDescriptor.createFromURL(FileLocator.find(bundle, new Path("icons/editor-open-multi-16.png"), null));
		// Creates the character mode if needed, marks it as switching, and calls setToCharFMode
		// with a null answer so it fetches its own records; updateToolBar then disables the button
		// of the mode now shown.
		charFormatAction = new Action("Character Format")
		{
			public void run()
			{
				if (charFormatMode == null)
				{
					createCharFormatMode();
				}
				charFormatMode.setSwitch(true);
				// The hex state is read from this view's session, so switching modes keeps hex on
				// or off.
				setToCharFMode(getViewSite().getSecondaryId(), getHexMode(getViewSite().getSecondaryId()), null);
				updateToolBar();
			}
		};
		charFormatAction.setImageDescriptor(charImage);
		charFormatAction.setId("editor.charFormatAction");
		// Record modes
		singleRecordFormatAction = new Action("Single Record Format")
		{
			public void run()
			{
				// Switches to SRF with the session's current hex mode; setToSRFMode opens the
				// layout dialog first when the session has no layout dataset.
				setToSRFMode(getViewSite().getSecondaryId(), getHexMode(getViewSite().getSecondaryId()));
				updateToolBar();
			}
		};
		singleRecordFormatAction.setImageDescriptor(singleImage);
		singleRecordFormatAction.setId("editor.singleRecordFormatAction");

		// Hex action:
		ImageDescriptor hexImage = ImageDescriptor.createFromURL(FileLocator.find(bundle, new Path("icons/hex-mode-16.png"), null));
		// Before toggling, focusLost(null) is called on the editing support of the visible mode so
		// an edit in progress is handled while the table still holds the old records; setToHexMode
		// then reloads every shown record.
		hexFormatAction = new Action("Hexadecimal Format")
		{
			public void run()
			{
				if (displayMode == SRF)
				{
					SingleRecordFormatMode singleRecordFormatMode = getSingleRecordFormatMode();
					singleRecordFormatMode.getSrfValueEditingSupport().focusLost(null);
				}
				else if (displayMode == MRF)
				{
					MultiRecordFormatMode multiRecordFormatMode = getMultiRecordFormatMode();
					multiRecordFormatMode.getMultiRecordDataCharEditingSupport().focusLost(null);
				}
				else if (displayMode == CRF)
				{
					CharFormatMode charFormatMode = getCharMode();
					// bypassFocusLost is set on the character mode before its focusLost runs.
					charFormatMode.bypassFocusLost = true;
					charFormatMode.getCharacterDataEditingSupport().focusLost(null);
				}
				else
				{
					// A displayMode outside 0 to 2 is only logged; the toggle still goes ahead.
					log.log(Level.WARNING, "unknown display mode: " + displayMode);
				}
				setToHexMode(getViewSite().getSecondaryId());
				updateToolBar();
				// updateToolBar re-enables every toolbar item, so the checked state is set again
				// from hexOn, which setToHexMode has just flipped.
				if (getToolBarAction("editor.hexFormatAction") != null)
				{
					if (hexOn.equals("Y"))
					{
						getToolBarAction("editor.hexFormatAction").setChecked(true);
					}
					else
					{
						getToolBarAction("editor.hexFormatAction").setChecked(false);
					}
				}
			}
		};
		hexFormatAction.setImageDescriptor(hexImage);
		hexFormatAction.setToolTipText("Hexadecimal");
		hexFormatAction.setId("editor.hexFormatAction");
		// hexOn starts as N, so the button starts unchecked.
		if (hexOn.equals("Y"))
		{
			hexFormatAction.setChecked(true);
		}
		else
		{
			hexFormatAction.setChecked(false);
		}

		// Copy record(s):
		ImageDescriptor copyRecordImage = ImageDescriptor.createFromURL(FileLocator.find(bundle, new Path("icons/line-copy-source-16.png"), null));
		// The text after the tab is shown as the shortcut in the menu; the binding itself comes
		// through the command definition id set below. moveCopy(false) means copy, so a later
		// paste adds the copied records to the count.
		copyRecordNumberAction = new Action("Copy Record(s)\tCtrl+Shift+C")
		{
			public void run()
			{
				moveCopy(false);
			}
		};
		copyRecordNumberAction.setImageDescriptor(copyRecordImage);
		copyRecordNumberAction.setId("com.ca.filemaster.editor.commands.line.copy");
		copyRecordNumberAction.setActionDefinitionId("com.ca.filemaster.editor.commands.line.copy");
		// While this view is active, the command with this id runs copyRecordNumberAction.
		getViewSite().getActionBars().setGlobalActionHandler("com.ca.filemaster.editor.commands.line.copy", copyRecordNumberAction);

		// Move record(s):
		ImageDescriptor moveRecordImage = ImageDescriptor.createFromURL(FileLocator.find(bundle, new Path("icons/move-16.png"), null));
		// moveCopy(true) marks the range as a move, so a later paste leaves the record count
		// unchanged.
		moveRecordNumberAction = new Action("Move Record(s)\tCtrl+Shift+M")
		{
			public void run()
			{
				moveCopy(true);
			}
		};
		moveRecordNumberAction.setImageDescriptor(moveRecordImage);
		moveRecordNumberAction.setId("com.ca.filemaster.editor.commands.line.move");
		moveRecordNumberAction.setActionDefinitionId("com.ca.filemaster.editor.commands.line.move");
		getViewSite().getActionBars().setGlobalActionHandler("com.ca.filemaster.editor.commands.line.move", moveRecordNumberAction);

		// Paste record(s) Before:
		ImageDescriptor pasteRecordImage = ImageDescriptor.createFromURL(FileLocator.find(bundle, new Path("icons/line-length-endpoint-16.png"), null));
		// paste(false) pastes before the selected record; the After action passes true.
		pasteRecordNumberBeforeAction = new Action("Paste Record(s) Before\tCtrl+Shift+B")
		{
			public void run()
			{
				paste(false);
			}
		};
		pasteRecordNumberBeforeAction.setImageDescriptor(pasteRecordImage);
		pasteRecordNumberBeforeAction.setId("com.ca.filemaster.editor.commands.line.pasteBefore");
		pasteRecordNumberBeforeAction.setActionDefinitionId("com.ca.filemaster.editor.commands.line.pasteBefore");
		getViewSite().getActionBars().setGlobalActionHandler("com.ca.filemaster.editor.commands.line.pasteBefore", pasteRecordNumberBeforeAction);

		// Paste record(s) After:
		pasteRecordNumberAfterAction = new Action("Paste Record(s) After\tCtrl+Shift+W")
		{
			public void run()
			{
				paste(true);
			}
		};
		ImageDescriptor pasteAfterImage = ImageDescriptor.createFromURL(FileLocator.find(bundle, new Path("icons/line-move-endpoint-16.png"), null));
		pasteRecordNumberAfterAction.setImageDescriptor(pasteAfterImage);
		pasteRecordNumberAfterAction.setId("com.ca.filemaster.editor.commands.line.pasteAfter");
		pasteRecordNumberAfterAction.setActionDefinitionId("com.ca.filemaster.editor.commands.line.pasteAfter");
		getViewSite().getActionBars().setGlobalActionHandler("com.ca.filemaster.editor.commands.line.pasteAfter", pasteRecordNumberAfterAction);

		// Delete record(s):
		ImageDescriptor deleteRecordImage = ImageDescriptor.createFromURL(FileLocator.find(bundle, new Path("icons/line-delete-source-16.png"), null));
		deleteRecordNumberAction = new Action("Delete Record(s)\tCtrl+Shift+D")
		{
			public void run()
			{
				delete();
			}
		};
		deleteRecordNumberAction.setImageDescriptor(deleteRecordImage);
		deleteRecordNumberAction.setId("com.ca.filemaster.editor.commands.line.delete");
		deleteRecordNumberAction.setActionDefinitionId("com.ca.filemaster.editor.commands.line.delete");
		getViewSite().getActionBars().setGlobalActionHandler("com.ca.filemaster.editor.commands.line.delete", deleteRecordNumberAction);

		// Insert record(s):
		ImageDescriptor insertRecordImage = ImageDescriptor.createFromURL(FileLocator.find(bundle, new Path("icons/line-16.png"), null));
		// Opens the insert wizard; nothing happens while a cell is being edited or in SRF, where
		// run returns first.
		insertRecordNumberAction = new Action("Insert Record(s)...\tCtrl+Shift+I")
		{
			public void run()
			{
				// If we are editing a cell, nothing should happen.
				if (isCellEditorActive()) return;
				// Inserting is not handled in Single Record Format.
				if (displayMode == SRF) return;

				// In C or M mode the selected record's length is asked for; a length still -1
				// afterwards falls back to the profile's maximum length.
				int recordLength = -1;
				if (session.getDisplayMode().equals("C"))
				{
					recordLength = getCharMode().getSelectedRecordLength();
				}
				else if (session.getDisplayMode().equals("M"))
				{
					recordLength = getMultiRecordFormatMode().getSelectedRecordLength();
				}
				if (recordLength == -1)
				{
					recordLength = profile.getMaxLength();
				}
				// The wizard is given the static server and uuid, which hold whatever the last
				// command or view stored there, not necessarily this view's session.
				InsertRecordsWizard wizard = new InsertRecordsWizard(server, uuid, session.getDisplayMode(), session.getHexMode(), recordLength);
				final TestingToolsWizardDialog dialog = new TestingToolsWizardDialog(getSite().getShell(), wizard);
				// setVariableLength is called after create(), which builds the wizard pages.
				// Example: minimum 80 and maximum 80 leaves the wizard fixed-length; minimum 10
				// and maximum 200 calls setVariableLength(10, 200).
				dialog.create();

				FMEditorProfile profile = getProfile();
				if (profile.getMinLength() != profile.getMaxLength())
				{
					wizard.setVariableLength(profile.getMinLength(), profile.getMaxLength());
				}
				dialog.open();
			}
		};
		insertRecordNumberAction.setImageDescriptor(insertRecordImage);
		insertRecordNumberAction.setId("com.ca.filemaster.editor.commands.line.insert");
		insertRecordNumberAction.setActionDefinitionId("com.ca.filemaster.editor.commands.line.insert");
		getViewSite().getActionBars().setGlobalActionHandler("com.ca.filemaster.editor.commands.line.insert", insertRecordNumberAction);

		// Repeat record(s):
		ImageDescriptor repeatRecordImage = ImageDescriptor.createFromURL(FileLocator.find(bundle, new Path("icons/line-repeat-16.png"), null));
		repeatRecordNumberAction = new Action("Repeat Record(s)\tCtrl+Shift+R")
		{
			public void run()
			{
				repeat();
			}
		};
		repeatRecordNumberAction.setImageDescriptor(repeatRecordImage);
		repeatRecordNumberAction.setId("com.ca.filemaster.editor.commands.line.repeat");
		repeatRecordNumberAction.setActionDefinitionId("com.ca.filemaster.editor.commands.line.repeat");
		getViewSite().getActionBars().setGlobalActionHandler("com.ca.filemaster.editor.commands.line.repeat", repeatRecordNumberAction);

		// Lowercase record(s):
		ImageDescriptor lowercaseRecordImage = ImageDescriptor.createFromURL(FileLocator.find(bundle, new Path("icons/line-lowercase-endpoint-16.png"), null));
		lowercaseRecordNumberAction = new Action("Lowercase Record(s)\tCtrl+Shift+L")
		{
			public void run()
			{
				lowercase();
			}
		};
		lowercaseRecordNumberAction.setImageDescriptor(lowercaseRecordImage);
		lowercaseRecordNumberAction.setId("com.ca.filemaster.editor.commands.line.lowercase");
		lowercaseRecordNumberAction.setActionDefinitionId("com.ca.filemaster.editor.commands.line.lowercase");
		getViewSite().getActionBars().setGlobalActionHandler("com.ca.filemaster.editor.commands.line.lowercase", lowercaseRecordNumberAction);

		// Uppercase record(s):
		ImageDescriptor uppercaseRecordImage = ImageDescriptor.createFromURL(FileLocator.find(bundle, new Path("icons/line-uppercase-16.png"), null));
		uppercaseRecordNumberAction = new Action("Uppercase Record(s)\tCtrl+Shift+U")
		{
			public void run()
			{
				uppercase();
			}
		};
		uppercaseRecordNumberAction.setImageDescriptor(uppercaseRecordImage);
		uppercaseRecordNumberAction.setId("com.ca.filemaster.editor.commands.line.uppercase");
		uppercaseRecordNumberAction.setActionDefinitionId("com.ca.filemaster.editor.commands.line.uppercase");
		getViewSite().getActionBars().setGlobalActionHandler("com.ca.filemaster.editor.commands.line.uppercase", uppercaseRecordNumberAction);

		// Exclude, Flip, Locate, Find/Change, Reset:
		ImageDescriptor flipActionImage = ImageDescriptor.createFromURL(FileLocator.find(bundle, new Path("icons/x-line-exclude-flip-16.png"), null));
		// Flip, exclude, locate, find and reset are registered the same way as the record actions,
		// with id, command definition id and global handler.
		flipAction = new Action("Flip\tCtrl+Shift+P")
		{
			public void run()
			{
				flip();
			}
		};
		flipAction.setImageDescriptor(flipActionImage);
		flipAction.setId("com.ca.filemaster.editor.commands.flip");
		flipAction.setActionDefinitionId("com.ca.filemaster.editor.commands.flip");
		getViewSite().getActionBars().setGlobalActionHandler("com.ca.filemaster.editor.commands.flip", flipAction);

		ImageDescriptor excludeActionImage = ImageDescriptor.createFromURL(FileLocator.find(bundle, new Path("icons/x-line-exclude-16.png"), null));
		excludeAction = new Action("Exclude...\tCtrl+Shift+E")
		{
			public void run()
			{
				exclude();
			}
		};
		excludeAction.setImageDescriptor(excludeActionImage);
		excludeAction.setId("com.ca.filemaster.editor.commands.exclude");
		excludeAction.setActionDefinitionId("com.ca.filemaster.editor.commands.exclude");
		getViewSite().getActionBars().setGlobalActionHandler("com.ca.filemaster.editor.commands.exclude", excludeAction);

		ImageDescriptor locateActionImage = ImageDescriptor.createFromURL(FileLocator.find(bundle, new Path("icons/line-locate-16.png"), null));
		locateAction = new Action("Locate...\tCtrl+Shift+O")
		{
			public void run()
			{
				locate();
			}
		};
		locateAction.setImageDescriptor(locateActionImage);
		locateAction.setId("com.ca.filemaster.editor.commands.locate");
		locateAction.setActionDefinitionId("com.ca.filemaster.editor.commands.locate");
		getViewSite().getActionBars().setGlobalActionHandler("com.ca.filemaster.editor.commands.locate", locateAction);

		ImageDescriptor findChangeActionImage = ImageDescriptor.createFromURL(FileLocator.find(bundle, new Path("icons/find-16.png"), null));
		findChangeAction = new Action("Find/Change...\tCtrl+Shift+F")
		{
			public void run()
			{
				find();
			}
		};
		findChangeAction.setImageDescriptor(findChangeActionImage);
		findChangeAction.setId("com.ca.filemaster.editor.commands.find");
		findChangeAction.setActionDefinitionId("com.ca.filemaster.editor.commands.find");
		getViewSite().getActionBars().setGlobalActionHandler("com.ca.filemaster.editor.commands.find", findChangeAction);

		ImageDescriptor resetActionImage = ImageDescriptor.createFromURL(FileLocator.find(bundle, new Path("icons/reset-16.png"), null));
		resetAction = new Action("Reset...\tCtrl+Shift+T")
		{
			public void run()
			{
				reset();
			}
		};
		resetAction.setImageDescriptor(resetActionImage);
		resetAction.setId("com.ca.filemaster.editor.commands.reset");
		resetAction.setActionDefinitionId("com.ca.filemaster.editor.commands.reset");
		getViewSite().getActionBars().setGlobalActionHandler("com.ca.filemaster.editor.commands.reset", resetAction);

		// Data versions of the record actions:

		// Copy record(s):
		copyRecordDataAction = new Action("Copy\tCtrl+Shift+C")
		{
			public void run()
			{
				moveCopy(false);
			}
		};
		copyRecordDataAction.setImageDescriptor(copyRecordImage);

		// Move record(s):
		moveRecordDataAction = new Action("Move\tCtrl+Shift+M")
		{
			public void run()
			{
				moveCopy(true);
			}
		};
		moveRecordDataAction.setImageDescriptor(moveRecordImage);

		// Paste record(s) Before:
		pasteRecordDataBeforeAction = new Action("Before\tCtrl+Shift+B")
		{
			public void run()
			{
				paste(false);
			}
		};
		pasteRecordDataBeforeAction.setImageDescriptor(pasteRecordImage);

		// Paste record(s) After:
		pasteRecordDataAfterAction = new Action("After\tCtrl+Shift+W")
		{
			public void run()
			{
				paste(true);
			}
		};
		pasteRecordDataAfterAction.setImageDescriptor(pasteAfterImage);

		// Delete record(s):
		deleteRecordDataAction = new Action("Delete\tCtrl+Shift+D")
		{
			public void run()
			{
				delete();
			}
		};
		deleteRecordDataAction.setImageDescriptor(deleteRecordImage);

		// Insert record(s):
		insertRecordDataAction = new Action("Insert...\tCtrl+Shift+I")
		{
			// Same body as the record-number Insert action above.
			public void run()
			{
				// If we are editing a cell, nothing should happen.
				if (isCellEditorActive()) return;
				// Inserting is not handled in Single Record Format.
				if (displayMode == SRF) return;

				int recordLength = -1;
				if (session.getDisplayMode().equals("C"))
				{
					recordLength = getCharMode().getSelectedRecordLength();
				}
				else if (session.getDisplayMode().equals("M"))
				{
					recordLength = getMultiRecordFormatMode().getSelectedRecordLength();
				}
				if (recordLength == -1)
				{
					recordLength = profile.getMaxLength();
				}
				InsertRecordsWizard wizard = new InsertRecordsWizard(server, uuid, session.getDisplayMode(), session.getHexMode(), recordLength);
				final TestingToolsWizardDialog dialog = new TestingToolsWizardDialog(getSite().getShell(), wizard);
				dialog.create();

				FMEditorProfile profile = getProfile();
				if (profile.getMinLength() != profile.getMaxLength())
				{
					wizard.setVariableLength(profile.getMinLength(), profile.getMaxLength());
				}
				dialog.open();
			}
		};
		insertRecordDataAction.setImageDescriptor(insertRecordImage);

		// Repeat record(s):
		repeatRecordDataAction = new Action("Repeat\tCtrl+Shift+R")
		{
			public void run()
			{
				repeat();
			}
		};
		repeatRecordDataAction.setImageDescriptor(repeatRecordImage);

		// Lowercase record(s):
		lowercaseRecordDataAction = new Action("Lowercase\tCtrl+Shift+L")
		{
			public void run()
			{
				lowercase();
			}
		};
		lowercaseRecordDataAction.setImageDescriptor(lowercaseRecordImage);

		// Uppercase record(s):
		uppercaseRecordDataAction = new Action("Uppercase\tCtrl+Shift+U")
		{
			public void run()
			{
				uppercase();
			}
		};
		uppercaseRecordDataAction.setImageDescriptor(uppercaseRecordImage);
		// Only this data action sets an accelerator of its own.
		uppercaseRecordDataAction.setAccelerator(SWT.CTRL | SWT.SHIFT | 'U');
	}

	/**
	 * Builds the view menu, the toolbar, the popup menu and the record number menu.
	 */
	private void initializeToolBar() {
		
		// The view menu gets the mode actions and then two submenus whose items are rebuilt by
		// listeners, because setRemoveAllWhenShown empties them before every showing.
		menuManager = (MenuManager)getViewSite().getActionBars().getMenuManager();
		menuManager.add(charFormatAction);
		menuManager.add(singleRecordFormatAction);
		menuManager.add(hexFormatAction);
		menuManager.add(new Separator());
		recordLevelOperationsSubMenu = new MenuManager("Record-level Operations");
		menuManager.add(recordLevelOperationsSubMenu); 
		recordLevelOperationsSubMenu.setRemoveAllWhenShown(true);  
	    // Runs each time the submenu opens: refills it, works out isEmptySelection and isEmptyFile
	    // for the visible table, and sets each action's enablement from them and the property
	    // tester.
	    recordLevelOperationsSubMenu.addMenuListener(new IMenuListener() {  
	        public void menuAboutToShow(IMenuManager m) {
	        	
	        	/** Add Sub Menu Items**/
	        	recordLevelOperationsSubMenu.add(copyRecordDataAction);
	        	recordLevelOperationsSubMenu.add(moveRecordDataAction);
	        	MenuManager subMenuPaste = new MenuManager("Paste");
	        	subMenuPaste.add(pasteRecordDataBeforeAction);
	        	subMenuPaste.add(pasteRecordDataAfterAction);
	        	recordLevelOperationsSubMenu.add(subMenuPaste);
	        	recordLevelOperationsSubMenu.add(new Separator());
	        	recordLevelOperationsSubMenu.add(deleteRecordDataAction);
	        	recordLevelOperationsSubMenu.add(insertRecordDataAction);
	        	recordLevelOperationsSubMenu.add(repeatRecordDataAction);
	        	MenuManager subMenuCase = new MenuManager("Case Change");
	        	subMenuCase.add(lowercaseRecordDataAction);
	        	subMenuCase.add(uppercaseRecordDataAction);
	        	recordLevelOperationsSubMenu.add(subMenuCase);
	        	menuManager.add(recordLevelOperationsSubMenu);
	        	
	        	// In SRF both flags stay false; SRF is shut out by the displayMode terms instead.
	        	// A selection index of -1 means no row is selected.
	        	boolean isEmptySelection = false;
	        	boolean isEmptyFile = false;	
	        	 
	        	if (displayMode == CRF)
	        		isEmptySelection = charFormatMode.getTableViewer().getTable().getSelectionIndex() == -1; 
	        	else if (displayMode == MRF)
	        		isEmptySelection = multiRecordFormatMode.getTableViewer().getTable().getSelectionIndex() == -1;  	        	
	        	
	        	// in multi record format mode the file counts as empty if the first row holds no data
	        	
	        	if (displayMode == CRF) { 		        		
	        		// The character table counts as empty when the session has no records or the
	        		// static PAGE_SIZE is 0; with a null session the flag stays false.
	        		if (session!=null && (session.getRecordCount()==0 || CharFormatMode.PAGE_SIZE==0)) { 	       					
	        			isEmptyFile = true;         			
	        		} 
		        } else if (displayMode == MRF) { 
		        	// getItem(0) needs the multi table to have at least one row.
		        	if (multiRecordFormatMode.getTableViewer().getTable().getItem(0).getData()==null)   		        		 
		        		isEmptyFile = true;   		        		
		        }
	        	
				propertyTester.test(null, "isSequentialSelection", null, null);

				// copy and move need the selected records to be contiguous
	        	copyRecordDataAction.setEnabled(propertyTester.test(null, "isSequentialSelection", null, null) && !propertyTester.test(null, "isESDS", null, null) && !isEmptySelection && !isCellEditorActive() && !(displayMode==SRF) && !isEmptyFile);
	        	moveRecordDataAction.setEnabled(propertyTester.test(null, "isSequentialSelection", null, null) && !propertyTester.test(null, "isESDS", null, null) && !isEmptySelection && !isCellEditorActive() && !(displayMode==SRF) && !isEmptyFile);
	        	// Paste also needs exactly one selected record lying outside the pending range and
	        	// a pending move or copy. With records 10 to 15 pending, selecting 12 disables it
	        	// and selecting 16 enables it.
	        	pasteRecordDataBeforeAction.setEnabled(propertyTester.test(null, "isSequentialSelection", null, null) && propertyTester.test(null, "oneRecordSelected", null, null) && propertyTester.test(null, "isPasteInAllowedRange", null, null) && propertyTester.test(null, "isMoveCopyPending", null, null) && !isEmptySelection && !isCellEditorActive() && !(displayMode==SRF) && !isEmptyFile);
	        	pasteRecordDataAfterAction.setEnabled(propertyTester.test(null, "isSequentialSelection", null, null) && propertyTester.test(null, "oneRecordSelected", null, null) && propertyTester.test(null, "isPasteInAllowedRange", null, null) && propertyTester.test(null, "isMoveCopyPending", null, null) && !isEmptySelection && !isCellEditorActive() && !(displayMode==SRF) && !isEmptyFile);	        	
	        	deleteRecordDataAction.setEnabled(!propertyTester.test(null, "isESDS", null, null) && !isEmptySelection && !isCellEditorActive() && !(displayMode==SRF) && !isEmptyFile);
	        	// && binds tighter than ||, so the last term stands alone: in MRF with an empty
	        	// file Insert is enabled whatever else holds. Otherwise it needs one selected
	        	// record, or no selection in an empty file, without ESDS, cell editing or SRF, and
	        	// MRF with rows but no selection disables it.
	        	insertRecordDataAction.setEnabled(((propertyTester.test(null, "oneRecordSelected", null, null) && !propertyTester.test(null, "isESDS", null, null) && !isCellEditorActive() && !(displayMode==SRF)) || (isEmptySelection && isEmptyFile && !propertyTester.test(null, "isESDS", null, null) && !isCellEditorActive() && !(displayMode==SRF)))  && !((displayMode==MRF) && isEmptySelection && (multiRecordFormatMode.getTableViewer().getTable().getItemCount()>0)) || (displayMode==MRF) && isEmptyFile);
	        	// Delete, repeat and the case changes need a non-empty selection and a non-empty
	        	// file outside SRF; only delete and repeat also need isESDS to be false.
	        	repeatRecordDataAction.setEnabled(!propertyTester.test(null, "isESDS", null, null) && !isEmptySelection && !isCellEditorActive() && !(displayMode==SRF) && !isEmptyFile);
	        	lowercaseRecordDataAction.setEnabled(!isEmptySelection && !isCellEditorActive() && !(displayMode==SRF) && !isEmptyFile);
	        	uppercaseRecordDataAction.setEnabled(!isEmptySelection && !isCellEditorActive() && !(displayMode==SRF) && !isEmptyFile);
	        	
	        	// Pushes the new enablement to the view's action bars.
	        	getViewSite().getActionBars().updateActionBars();  	            
	        }
	    });
	    	
		menuManager.add(new Separator());
		dataSetLevelOperationsSubMenu = new MenuManager("Data Set-level Operations");
		menuManager.add(dataSetLevelOperationsSubMenu);		
		dataSetLevelOperationsSubMenu.setRemoveAllWhenShown(true);
		// Refills the data set submenu on each showing; reset is added only outside SRF.
		dataSetLevelOperationsSubMenu.addMenuListener(new IMenuListener() {  
	        public void menuAboutToShow(IMenuManager m) {	        		        		        	 
	        	dataSetLevelOperationsSubMenu.add(flipAction);
	        	dataSetLevelOperationsSubMenu.add(excludeAction);
	        	dataSetLevelOperationsSubMenu.add(locateAction);
	        	dataSetLevelOperationsSubMenu.add(findChangeAction);
	        	// Reset is not offered in SRF mode
	        	if (!(displayMode==SRF))		        
	        		dataSetLevelOperationsSubMenu.add(resetAction);			
	        	menuManager.add(dataSetLevelOperationsSubMenu);
	        	flipAction.setEnabled(!(displayMode==SRF));
	        	excludeAction.setEnabled(!(displayMode==SRF));

			// Locate and find are disabled only in SRF when the single record mode reports
			// isDisableBtns; in every other case they are enabled.
			if (singleRecordFormatMode != null && displayMode == SRF && singleRecordFormatMode.isDisableBtns()) {
				locateAction.setEnabled(false);
				findChangeAction.setEnabled(false);
			} else {
				locateAction.setEnabled(true);
				findChangeAction.setEnabled(true);
			}
				        							        	        	
	        	getViewSite().getActionBars().updateActionBars();  
	        }
	    });

		menuManager.add(new Separator());
		// The toolbar carries only the character, single and hex buttons; updateToolBar enables
		// and disables these items.
		toolbarManager = getViewSite().getActionBars().getToolBarManager();
		toolbarManager.add(charFormatAction);
		toolbarManager.add(singleRecordFormatAction);
		toolbarManager.add(hexFormatAction);

	    /* Create PopUp Menu */
		popupMenuMgr = new MenuManager("#PopupMenu");  
	    popupMenuMgr.setRemoveAllWhenShown(true);  
	    popupMenuMgr.addMenuListener(new IMenuListener() {  
	        public void menuAboutToShow(IMenuManager m) {  
	        	popupMenuMgr.add(charFormatAction);
	    		popupMenuMgr.add(singleRecordFormatAction);
	    		popupMenuMgr.add(hexFormatAction);
	    		popupMenuMgr.add(new Separator());
	    		MenuManager recordLevelOperationsSubMenu = new MenuManager("Record-level Operations"); 
	        	
	        	/** Add Sub Menu Items**/
	        	recordLevelOperationsSubMenu.add(copyRecordDataAction);
	        	recordLevelOperationsSubMenu.add(moveRecordDataAction);
	        	MenuManager subMenuPaste = new MenuManager("Paste");
	        	subMenuPaste.add(pasteRecordDataBeforeAction);
	        	subMenuPaste.add(pasteRecordDataAfterAction);
	        	recordLevelOperationsSubMenu.add(subMenuPaste);
	        	recordLevelOperationsSubMenu.add(new Separator());
	        	recordLevelOperationsSubMenu.add(deleteRecordDataAction);
	        	recordLevelOperationsSubMenu.add(insertRecordDataAction);	        	
	        	recordLevelOperationsSubMenu.add(repeatRecordDataAction);
	        	MenuManager subMenuCase = new MenuManager("Case Change");
	        	subMenuCase.add(lowercaseRecordDataAction);
	        	subMenuCase.add(uppercaseRecordDataAction);
	        	recordLevelOperationsSubMenu.add(subMenuCase);
	        	popupMenuMgr.add(recordLevelOperationsSubMenu);
	    		popupMenuMgr.add(new Separator());
	    		MenuManager dataSetLevelOperationsSubMenu = new MenuManager("Data Set-level Operations");
	        		        	
	        	dataSetLevelOperationsSubMenu.add(flipAction);
	        	dataSetLevelOperationsSubMenu.add(excludeAction);
	        	dataSetLevelOperationsSubMenu.add(locateAction);
	        	dataSetLevelOperationsSubMenu.add(findChangeAction);
	        	// In SRF the record-level submenu is added and then removed, leaving the mode
	        	// actions and the data set operations.
	        	if (displayMode==SRF) {
	        		popupMenuMgr.remove(recordLevelOperationsSubMenu);
	        	}
	        	if (!(displayMode==SRF)) {
	        		dataSetLevelOperationsSubMenu.add(resetAction);
	        	} 
	        		        	
	        	
	        	popupMenuMgr.add(dataSetLevelOperationsSubMenu);
	    		popupMenuMgr.add(new Separator());
		        
		    	// Same emptiness tests and enablement rules as the view menu, applied to the same
		    	// data actions, plus the data set actions.
		    	boolean isEmptySelection = false;
		    	boolean isEmptyFile = false;
		    	 
		    	if (displayMode == CRF)
		    		isEmptySelection = charFormatMode.getTableViewer().getTable().getSelectionIndex() == -1; 
		    	else if (displayMode == MRF)
		    		isEmptySelection = multiRecordFormatMode.getTableViewer().getTable().getSelectionIndex() == -1;
		    	
		    	// in multi record format mode the file counts as empty if the first row holds no data
		    	
		        if (displayMode == CRF) { 		        		
	        		if (session!=null && (session.getRecordCount()==0 || CharFormatMode.PAGE_SIZE==0)) { 	       					
	        			isEmptyFile = true;        						
	        		} 
		        } else if (displayMode == MRF)
		        	if (multiRecordFormatMode.getTableViewer().getTable().getItem(0).getData()==null)   		        		 
		        		isEmptyFile = true; 
	        	
				propertyTester.test(null, "isSequentialSelection", null, null);
	        			        		        	
	        	copyRecordDataAction.setEnabled(propertyTester.test(null, "isSequentialSelection", null, null) && !propertyTester.test(null, "isESDS", null, null) && !isEmptySelection && !isCellEditorActive() && !(displayMode==SRF) && !isEmptyFile);
	        	moveRecordDataAction.setEnabled(propertyTester.test(null, "isSequentialSelection", null, null) && !propertyTester.test(null, "isESDS", null, null) && !isEmptySelection && !isCellEditorActive() && !(displayMode==SRF) && !isEmptyFile);
	        	pasteRecordDataBeforeAction.setEnabled(propertyTester.test(null, "isSequentialSelection", null, null) && propertyTester.test(null, "oneRecordSelected", null, null) && propertyTester.test(null, "isPasteInAllowedRange", null, null) && propertyTester.test(null, "isMoveCopyPending", null, null) && !isEmptySelection && !isCellEditorActive() && !(displayMode==SRF) && !isEmptyFile);
	        	pasteRecordDataAfterAction.setEnabled(propertyTester.test(null, "isSequentialSelection", null, null) && propertyTester.test(null, "oneRecordSelected", null, null) && propertyTester.test(null, "isPasteInAllowedRange", null, null) && propertyTester.test(null, "isMoveCopyPending", null, null) && !isEmptySelection && !isCellEditorActive() && !(displayMode==SRF) && !isEmptyFile);	        	
	        	deleteRecordDataAction.setEnabled(!propertyTester.test(null, "isESDS", null, null) && !isEmptySelection && !isCellEditorActive() && !(displayMode==SRF) && !isEmptyFile);
	        	insertRecordDataAction.setEnabled(((propertyTester.test(null, "oneRecordSelected", null, null) && !propertyTester.test(null, "isESDS", null, null) && !isCellEditorActive() && !(displayMode==SRF)) || (isEmptySelection && isEmptyFile && !propertyTester.test(null, "isESDS", null, null) && !isCellEditorActive() && !(displayMode==SRF)))  && !((displayMode==MRF) && isEmptySelection && (multiRecordFormatMode.getTableViewer().getTable().getItemCount()>0)) || (displayMode==MRF) && isEmptyFile);
	        	repeatRecordDataAction.setEnabled(!propertyTester.test(null, "isESDS", null, null) && !isEmptySelection && !isCellEditorActive() && !(displayMode==SRF) && !isEmptyFile);
	            lowercaseRecordDataAction.setEnabled(!isEmptySelection && !isCellEditorActive() && !(displayMode==SRF) && !isEmptyFile);
	            uppercaseRecordDataAction.setEnabled(!isEmptySelection && !isCellEditorActive() && !(displayMode==SRF) && !isEmptyFile);
	            flipAction.setEnabled(!(displayMode==SRF));
	            excludeAction.setEnabled(!(displayMode==SRF));
				if (singleRecordFormatMode != null && displayMode == SRF && singleRecordFormatMode.isDisableBtns()) {
					locateAction.setEnabled(false);
					findChangeAction.setEnabled(false);
				} else {
					locateAction.setEnabled(true);
					findChangeAction.setEnabled(true);
				}
	            	        	        			        	           
	        }
	    });

	    
	    /* Create PopUp Record Number Menu */
	    recordMenuManager = new MenuManager();  
	    recordMenuManager.setRemoveAllWhenShown(true);  
	    recordMenuManager.addMenuListener(new IMenuListener() {  
	        public void menuAboutToShow(IMenuManager m) {  
	        	recordMenuManager.add(copyRecordNumberAction);
	        	recordMenuManager.add(moveRecordNumberAction);
	        	recordMenuManager.add(pasteRecordNumberBeforeAction);
	        	recordMenuManager.add(pasteRecordNumberAfterAction);
	        	recordMenuManager.add(new Separator());
	        	recordMenuManager.add(deleteRecordNumberAction);
	        	recordMenuManager.add(insertRecordNumberAction);
	        	recordMenuManager.add(repeatRecordNumberAction);
	        	recordMenuManager.add(lowercaseRecordNumberAction);
	        	recordMenuManager.add(uppercaseRecordNumberAction);
	        	
	        	boolean isEmptySelection = false;
	        	boolean isEmptyFile = false;	
	        	
	        	if (displayMode == CRF)
	        		isEmptySelection = charFormatMode.getTableViewer().getTable().getSelectionIndex() == -1; 
	        	else if (displayMode == MRF)
	        		isEmptySelection = multiRecordFormatMode.getTableViewer().getTable().getSelectionIndex() == -1;  	        	
	        	
	        	// in multi record format mode the file counts as empty if the first row holds no data
	        	
	        	if (displayMode == CRF) { 		        		
	        		if (session!=null && (session.getRecordCount()==0 || CharFormatMode.PAGE_SIZE==0)) { 	       					
	        			isEmptyFile = true;         			
	        		} 
		        } else if (displayMode == MRF)
		        	if (multiRecordFormatMode.getTableViewer().getTable().getItem(0).getData()==null)   		        		 
		        		isEmptyFile = true; 
				
				propertyTester.test(null, "isSequentialSelection", null, null);
	        			        		        	
	        	copyRecordNumberAction.setEnabled(propertyTester.test(null, "isSequentialSelection", null, null) && !propertyTester.test(null, "isESDS", null, null) && !isEmptySelection && !isCellEditorActive() && !(displayMode==SRF) && !isEmptyFile);
	        	moveRecordNumberAction.setEnabled(propertyTester.test(null, "isSequentialSelection", null, null) && !propertyTester.test(null, "isESDS", null, null) && !isEmptySelection && !isCellEditorActive() && !(displayMode==SRF) && !isEmptyFile);
	            pasteRecordNumberBeforeAction.setEnabled(propertyTester.test(null, "isSequentialSelection", null, null) && propertyTester.test(null, "oneRecordSelected", null, null) && propertyTester.test(null, "isPasteInAllowedRange", null, null) && propertyTester.test(null, "isMoveCopyPending", null, null) && !isEmptySelection && !isCellEditorActive() && !(displayMode==SRF) && !isEmptyFile);
	            pasteRecordNumberAfterAction.setEnabled(propertyTester.test(null, "isSequentialSelection", null, null) && propertyTester.test(null, "oneRecordSelected", null, null) && propertyTester.test(null, "isPasteInAllowedRange", null, null) && propertyTester.test(null, "isMoveCopyPending", null, null) && !isEmptySelection && !isCellEditorActive() && !(displayMode==SRF) && !isEmptyFile);	        	
	            deleteRecordNumberAction.setEnabled(!propertyTester.test(null, "isESDS", null, null) && !isEmptySelection && !isCellEditorActive() && !(displayMode==SRF) && !isEmptyFile);
	            insertRecordNumberAction.setEnabled(((propertyTester.test(null, "oneRecordSelected", null, null) && !propertyTester.test(null, "isESDS", null, null) && !isCellEditorActive() && !(displayMode==SRF)) || (isEmptySelection && isEmptyFile && !propertyTester.test(null, "isESDS", null, null) && !isCellEditorActive() && !(displayMode==SRF)))  && !((displayMode==MRF) && isEmptySelection && (multiRecordFormatMode.getTableViewer().getTable().getItemCount()>0)) || (displayMode==MRF) && isEmptyFile);
	            repeatRecordNumberAction.setEnabled(!propertyTester.test(null, "isESDS", null, null) && !isEmptySelection && !isCellEditorActive() && !(displayMode==SRF) && !isEmptyFile);
	            lowercaseRecordNumberAction.setEnabled(!isEmptySelection && !isCellEditorActive() && !(displayMode==SRF) && !isEmptyFile);
	            uppercaseRecordNumberAction.setEnabled(!isEmptySelection && !isCellEditorActive() && !(displayMode==SRF) && !isEmptyFile);
	        	
	        }
	    });
		
	}

	/**
	 * Re-reads this view's session into the session field, enables every toolbar action, then
	 * disables the button for the current mode. The single-record button is also disabled when
	 * dataset slot 1 has an empty name, the same no-layout test insertLayout uses.
	 */
	public void updateToolBar() {
		this.session = getCurrentSession(this.secondary);

		// Every action item is enabled first so the mode left behind becomes available again.
		for (int x = 0; x < toolbarManager.getItems().length; x++) {
			if (toolbarManager.getItems()[x] instanceof ActionContributionItem) {
				((ActionContributionItem)toolbarManager.getItems()[x]).getAction().setEnabled(true);
			}
		}

		// The char and single buttons must be on the toolbar here, since getToolBarAction returns
		// null for an absent id.
		if (session != null) {
			if (session.getDisplayMode().equals("C"))
				getToolBarAction("editor.charFormatAction").setEnabled(false);
			if (session.getDisplayMode().equals("S"))
				getToolBarAction("editor.singleRecordFormatAction").setEnabled(false);
			if (session.getDatasets()[1].getName().isEmpty())
				getToolBarAction("editor.singleRecordFormatAction").setEnabled(false);
		}
		// The Multi Record Format handler's enablement tests isMulti, which the workbench tests
		// again on its own only when the active part changes.
		getSite().getService(IEvaluationService.class).requestEvaluation("com.ca.filemaster.editor.isMulti");
	}

	/**
	 * find gives the contribution item for the id; it is cast to ActionContributionItem, and null
	 * is returned when no item has that id.
	 */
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
		// Activates the editor context, then redraws the move/copy status from moveCopyPending,
		// since the status item is rebuilt on each call.
		ContextSwitch.activate("com.ca.filemaster.editor");
		if (isMoveCopyPending())
			getStatusLineMoveCopyPending().setText("Move/Copy pending");
		else getStatusLineMoveCopyPending().setText("");
		
		// Set active UUID of active server if active UUID changes.
		String previousUuid = ACTIVE_UUID;
		setActiveServerAndUuidOfActiveEditorView();
		if (previousUuid != ACTIVE_UUID) {
			setPageSizeAndCount(ACTIVE_SERVER, ACTIVE_UUID, "C");
		}

		// Focus goes to the stacked container rather than to a particular table.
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
		// Looked up before the session leaves sessionMap, since updateReportsViewIfAny reads the
		// session's report view id.
		ReportView reportView = updateReportsViewIfAny(secondaryID);

		// Counts conversational sessions across every configured server in the model; this view's
		// own session is still in the model here, since it is removed further down.
		int numberOfEditors = 0;
		FileMasterServer server = null;
		// count number of editors attached
		for (int countServer = 0; countServer < model.getServers().length; countServer++) {
			server = (FileMasterServer) model.getServers()[countServer].getServer();
			for (int count = 0; count < model.getSessions(server).size(); count++) {
				if (model.getSessions(server).get(count).getType().equalsIgnoreCase("conversational")) numberOfEditors++;
			}
		}
		
		// Close the modeless data windows unless another editor session is still open
		final Shell activeShell = PlatformUI.getWorkbench().getDisplay().getActiveShell();
		// Modeless wizard dialogs, such as the Find dialog, are closed only when fewer than two
		// conversational sessions exist: at a count of 1 they close, at 2 or more they stay open.
		if ( activeShell != null ) {
			for( Shell shell : activeShell.getShells() ) {
				Object object = shell.getData();
				if( object instanceof ModelessWizardDialog ) {
					ModelessWizardDialog mwd = (ModelessWizardDialog)object;
					if (numberOfEditors < 2) mwd.close();
				}
			}
		}
		
		// The statics are cleared so the next setFocus sees a change and recomputes page sizes.
		ACTIVE_SERVER = null;
		ACTIVE_UUID = null;

		getSite().getPage().removeSelectionListener(this);
		this.removePropertyListener(this);
		this.removePartPropertyListener(this);

		// Translates the int mode to the letter sent with the cancel request; an unknown mode
		// sends an empty string.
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

		// editEnd N means the server still has the edit open, so a cancel edit request is sent and
		// its answer goes through ParsingMFRequest, which can open change log dialogs.
		if (this.editEnd.equalsIgnoreCase("N") ) {
			RunGetCancelEdit runnerCancel = new RunGetCancelEdit(getServer(secondaryID),
					getUUID(secondaryID), mode, hexOn);
			BusyIndicator.showWhile(PlatformUI.getWorkbench()
					.getActiveWorkbenchWindow().getShell()
					.getDisplay(), runnerCancel);

			xml = runnerCancel.getXml();
			this.ParsingMFRequest(xml);
		}
		// The session is cancelled only when a uuid is known; otherwise xml is null and
		// removeSessionFromModel does nothing.
		if( this.getUUID(secondaryID) != null) {
			RunGetCancelSession runnerCancelSession = new RunGetCancelSession(getServer(secondaryID), this.getUUID(secondaryID));
			BusyIndicator.showWhile(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getDisplay(), runnerCancelSession);

			xml = runnerCancelSession.getXml();
		} else {
			xml = null;
		}
		removeSessionFromModel(xml, secondaryID);
		// The map entry is removed under the same hash key addSession used.
		sessionMap.remove(secondaryID.hashCode());
		// Clear the directory view selection when the editor is closed
		IWorkbench workbench = PlatformUI.getWorkbench();
		IWorkbenchWindow window = workbench.getActiveWorkbenchWindow();

		window.getSelectionService().getSelection();

		IWorkbenchPage page = window.getActivePage();
		if (page != null) {
			// Clears the directory list view's selection when that view is open on the active
			// page.
			DirectoryListView DirectoryView = (DirectoryListView)page.findView("com.ca.filemaster.views.directorylist");
			if (DirectoryView != null)
				DirectoryView.getViewer().setSelection(new StructuredSelection(), true);
		}	
		clearMoveCopyPendingMessage();
		super.dispose();
		// After the part is disposed, the report view's EditorClosed widget, if any, gets a
		// Selection event, and the report view found above gets focus.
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
		// Needs a session for the id, since getReportViewID is read from it. When the linked
		// report view is open its editor id is cleared and it is returned so dispose can focus it.
		FileMasterSession session = getCurrentSession(secondaryID);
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
		// With no answer nothing happens. Otherwise the session with this uuid is dropped from the
		// server's XML element and the model saved, then the answer's return code and messages are
		// copied into CommonMFCalls.
		if (xml != null) {
			Element element = xml.getRoot();
			int countSession = 0;
			for( countSession=0;  countSession < model.getSessions(getServer(secondaryID)).size(); countSession++) {
				if( model.getSessions(getServer(secondaryID)).get(countSession).getUuid().equalsIgnoreCase(
						this.getUUID(secondaryID))) {
					// The index found in model.getSessions is used as the index among the server
					// element's session children, so both must list the sessions in the same
					// order.
					this.getServer(secondaryID).getElement().removeChild(this.getServer(secondaryID).getElement().getElementsByTagName("session").item(countSession));
					model.save();
					break;
				}
			}
			// On the BROKEN_PIPE or MISSING_SESSION error levels the map entry is dropped, the
			// part is disposed and the return code is not read.
			if( element.hasAttribute("errorlevel") && (element.getAttribute("errorlevel").equalsIgnoreCase(FMXMLConstants.BROKEN_PIPE) || element.getAttribute("errorlevel").equalsIgnoreCase(FMXMLConstants.MISSING_SESSION))) {
				sessionMap.remove(secondaryID.hashCode());
				super.dispose();
				return;
			}
			// A missing ReturnCode tag is recorded as 0.
			NodeList retCode = element.getElementsByTagName("ReturnCode");
			Node rcNode = retCode.item(0);
			Element rcElement = (Element) rcNode;
			if(rcElement != null) {
				CommonMFCalls.RETURN_CODE = CommonMFCalls.getTagValue("ReturnCode", rcElement);
			} else {
				CommonMFCalls.RETURN_CODE = "0";
			}
			NodeList messages = element.getElementsByTagName("Message");
			// Message texts are appended with no separator; messages A and B give AB.
			CommonMFCalls.MESSAGE = "";
			for (int i = 0; i < messages.getLength(); i++) {
				Node msgNode = messages.item(i);
				Element msgElement = (Element) msgNode;
				CommonMFCalls.MESSAGE += CommonMFCalls.getTagValue("Message", msgElement);
			}
		}
	}
	/**
	 * Same as the ten-argument form with an empty report view id, meaning no report view is
	 * linked.
	 */
	public void addSession(FileMasterServer server,
			String uuid, FileMasterDataset[] dataSets,
			FileMasterMember[] members, int recordCount,
			String secondaryID, String displayMode, String hexMode,
			String editMode) {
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
		// Builds a new session from the arguments and files it under secondaryID.hashCode(); a
		// second call with the same id replaces the first.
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

		// setCursor writes to the session of the active part's secondary id, so the fresh cursor
		// reaches this new session only when that view is the active part.
		FMPCursor fmpCursor = new FMPCursor(0, "", 1, 0);
		this.setCursor(fmpCursor);

	}

	/**
	 * Changes the mode letter and hex flag of an existing session; the id must already have an
	 * entry in sessionMap.
	 */
	private void updateSession(String secondaryID, String displayMode, String hexMode) {
		FileMasterSession session = sessionMap.get(secondaryID.hashCode());
		session.setDisplayMode(displayMode);
		session.setHexMode(hexMode);
	}

	/**
	 * Switches to character mode at the record nearest to what the previous mode showed, loads
	 * records when needed and makes the character container visible. A given answer is shown
	 * instead of fetching.
	 */
	public void setToCharFMode(String secondaryID, String hexMode, XMLRequest xml) {
		recordLevelOperationsSubMenu.setVisible(true);
		menuManager.updateAll(true);
		hexModeToggled = false; modeSwitched = true;
		FMPCursor cursor = this.getCursor(secondaryID);
		// A new character mode is built on every call, replacing the previous one.
		createCharFormatMode();
		if(cursor == null){
			cursor = new FMPCursor(0,"", 1, 0);
		}
		this.setCursor(cursor);
		int start = 1;
		
		// From MRF the start is the selected row, raised to the top visible row; a multi-row
		// selection uses its first record number, and no selection uses the new character table's
		// top row. Example: row index 4 selected with top index 9 gives start 10.
		if (this.displayMode == MRF) {
			start = multiRecordFormatMode.getTableViewer().getTable().getSelectionIndex() + 1;
			if(multiRecordFormatMode.getTableViewer().getTable().getTopIndex()+1 > start)
				start = multiRecordFormatMode.getTableViewer().getTable().getTopIndex()+1;
			if (multiRecordFormatMode.getTableViewer().getTable().getSelectionCount() > 1) {
				start = ((FileMasterRecord) multiRecordFormatMode.getTableViewer().getTable().getSelection()[0].getData()).getNumber();
			}
			if (multiRecordFormatMode.getTableViewer().getTable().getSelectionCount() == 0){
				start = charFormatMode.getTableViewer().getTable().getTopIndex() + 1; 
			}
		} else if (this.displayMode == SRF) {
			// From SRF any edit goes through focusLost first. hexModeToggled was cleared above, so
			// preserveCharTopIndex becomes start - 1.
			singleRecordFormatMode.getSrfValueEditingSupport().focusLost(null);
			start = singleRecordFormatMode.getRecIndex() + 1;
			CharFormatMode.COUNT = charFormatMode.getLastIndex();
			if (hexModeToggled) preserveCharTopIndex = start; 
			else preserveCharTopIndex = start - 1 ; 
		}
		// start is one-based: the slider and top row take start - 1, the cursor takes start.
		charFormatMode.setVSliderSel(start - 1 );
		charFormatMode.getTableViewer().getTable().setTopIndex(start-1);
		charFormatMode.setCursor(start);
		// A COUNT of 0 means no character page size has been computed yet, so the multi-record
		// values are borrowed.
		if (CharFormatMode.COUNT == 0) {
			CharFormatMode.COUNT = MultiRecordFormatMode.COUNT;
			CharFormatMode.PAGE_SIZE = MultiRecordFormatMode.PAGE_SIZE;
		}
		this.updateSession(secondaryID, "C", hexMode);
		// With an empty file the given answer, possibly null, is shown and the method returns
		// before any fetch and before displayMode is set to CRF.
		if (this.getCurrentSession(secondaryID).getRecordCount() == 0) {
			updateCharEditViewer(xml);
			return;
		}
		// Records are fetched when no answer was given and either the hex setting differs from
		// what the table shows or the previous mode was S or M; setCallMF(false) is set before the
		// table gets the answer.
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


		// The switch is recorded only when the table is still undisposed after the update.
		if(!charFormatMode.getTableViewer().getTable().isDisposed()){
			layout.topControl = charContainer;
			container.layout();
			displayMode = CRF;
			charFormatMode.getTableViewer().getTable().setFocus();
		}
	}

	/**
	 * Hides the record-level submenu, whose actions all return early in SRF, and shows the record
	 * nearest to the previous mode's position.
	 */
	public void setToSRFMode(String secondaryID, String hexMode) {
		recordLevelOperationsSubMenu.setVisible(false);
		menuManager.updateAll(true);
		if (singleRecordFormatMode == null) 
			createSingleFormatMode(); 
		int start = 1;
		// The result is not checked, so the switch continues whether or not the layout dialog was
		// shown; setToMRFMode returns instead.
		insertLayout(secondaryID, SRF);
		if (this.displayMode == CRF) {
			// From CRF the start is the selected row raised to the top visible row, the first
			// record of a multi-row selection, or the top row when nothing is selected; focusLost
			// passes any edit on before the switch.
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
				start = multiRecordFormatMode.getTableViewer().getTable().getTopIndex() + 1;
		}
		singleRecordFormatMode.setCount(start);
		// Fetches COUNT records from start in S mode when there is no stored answer, the hex
		// setting differs, or the previous mode was C or M.
		if(singleRecordFormatMode.getXmlResponse() == null || !singleRecordFormatMode.isHexDisplay().equals(hexMode) || displayMode == CRF || displayMode == MRF) {
			RunGetGetRecords getRecordsRunner = new RunGetGetRecords(this.getServer(secondaryID), this.getUUID(secondaryID),
					start, SingleRecordFormatMode.COUNT,"S", hexMode);
			BusyIndicator.showWhile(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getDisplay(), getRecordsRunner);
			updateSRFEditViewer(getRecordsRunner.getXml());
		}
		layout.topControl = srfContainer;
		if(!singleRecordFormatMode.getTableViewer().getTable().isDisposed()){
			container.layout();
			// The second child of the single-record container gets focus, so the container needs
			// at least two children.
			srfContainer.getChildren()[1].setFocus();
			updateSession(secondaryID, "S", hexMode);	
		}
		displayMode = SRF;

		// The single table becomes the selection provider, so selection listeners follow SRF.
		this.getSite().setSelectionProvider(singleRecordFormatMode.getTableViewer());
	}

	public void setToMRFMode(XMLRequest xml, String secondaryID, String hexMode) {
		// Without a layout the records are shown in the view the layout wizard opens
		if (insertLayout(secondaryID, MRF))
			return;
		recordLevelOperationsSubMenu.setVisible(true);
		menuManager.updateAll(true);
		// getCursor creates a default cursor when the session has none, so setRecordNumber below
		// always has a cursor.
		FMPCursor cursor = this.getCursor(secondaryID);
		if (multiRecordFormatMode == null) 
			createMultiFormatMode();
		multiRecordFormatMode.setShowMessage(true);
		int start = 1;
		
		this.updateSession(secondaryID, "M", hexMode);
		// From CRF the start follows the same rules as in setToSRFMode; from SRF it is the single
		// record mode's start.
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
			start = singleRecordFormatMode.getStart();
		}
		multiRecordFormatMode.setCursor(start);
		cursor.setRecordNumber(start);

		// A COUNT of 0 or 1 is replaced by the character values, so a page size computed in
		// another mode carries over.
		if (MultiRecordFormatMode.COUNT == 0 || MultiRecordFormatMode.COUNT == 1) {
			MultiRecordFormatMode.COUNT = CharFormatMode.COUNT;
			MultiRecordFormatMode.PAGE_SIZE = CharFormatMode.PAGE_SIZE;
		}
		// Records are loaded when the hex setting differs or the previous mode was S or C;
		// setSwitch(true) is set before a fetched answer is shown.
		if(!multiRecordFormatMode.isHexDisplay().equals(hexMode) || displayMode == SRF || displayMode == CRF) {
			if(xml == null){

				RunGetGetRecords getRecordsRunner = new RunGetGetRecords(this.getServer(secondaryID), this.getUUID(secondaryID),
						start, MultiRecordFormatMode.COUNT,
						"M", hexMode);
				BusyIndicator.showWhile(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getDisplay(), getRecordsRunner);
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

	/**
	 * Flips hexOn between Y and N, records it in the session and reloads the visible range of the
	 * current mode with the new setting.
	 */
	public void setToHexMode(String secondaryID)
	{
		hexModeToggled = true;
		hexOn = hexOn.equals("N") ? "Y" : "N";
		int start = 1;
		int end = CharFormatMode.COUNT;

		String mode = "";
		if (displayMode == CRF)
		{
		    // hexModeToggled was just set, so this branch always runs. Hex on reuses the
		    // container; hex off rebuilds it at the current top row unless a line command with
		    // records on screen, other than a delete-all, or a reset or flip is being applied.
		    preserveCharTopIndex = charFormatMode.getTableViewer().getTable().getTopIndex();

			if (hexModeToggled)
			{
				if (hexOn.equals("Y"))
					charContainer = charFormatMode.getContainer();
				else
				{
					if ((!isLineCommand || charFormatMode.getArrayFmRecord().isEmpty() || isDeleteAll) && !charFormatMode.isReset
							&& !charFormatMode.isFlip)
					{
						int hSel = charFormatMode.getHSliderSel();
						preserveCharTopIndex = charFormatMode.getTableViewer().getTable().getTopIndex();
						charFormatMode.createContainer(charFormatMode.getTableViewer().getTable().getTopIndex());
						charContainer = charFormatMode.getContainer();
						hexModeToggled = true;
						hexOn = "N";
						charFormatMode.setHSliderSel(hSel);
					}
				}
			}
			mode = "C";
			// Character mode reloads from the top visible row, so top index 19 gives start 20,
			// with lastIndex passed as the second bound.
			charFormatMode.updateDisplay = true;
			charFormatMode.setCallMF(false);
			start = charFormatMode.getTableViewer().getTable().getTopIndex() + 1;
			end = charFormatMode.getLastIndex();

		}
		else if (displayMode == SRF)
		{
			mode = "S";
			// SRF reloads from the single mode's start with SingleRecordFormatMode.COUNT.
			start = singleRecordFormatMode.getStart();
			end = SingleRecordFormatMode.COUNT;
		}
		else if (displayMode == MRF)
		{
			// Turning hex off in MRF takes a new multi container at the current top row.
			if(hexModeToggled)
			{
				if(hexOn.equals("N"))
				{
					mrfContainer = multiRecordFormatMode.getContainer(multiRecordFormatMode.getTableViewer().getTable().getTopIndex());
					hexModeToggled = true;
					hexOn = "N";
				}
			}

			mode = "M";
			multiRecordFormatMode.setHexMode(hexOn.equals("Y"));
			start = multiRecordFormatMode.getTableViewer().getTable().getTopIndex() + 1;
			end = MultiRecordFormatMode.COUNT;
		}

		// The session is updated before the fetch, so it already holds the new hex value when the
		// answer is shown.
		updateSession(secondaryID, mode, hexOn);

		RunGetGetRecords getRecordsRunner = new RunGetGetRecords(getServer(secondaryID), getUUID(secondaryID), start, end, mode, hexOn);
		BusyIndicator.showWhile(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getDisplay(), getRecordsRunner);

		XMLRequest xmlResponse = getRecordsRunner.getXml();

		if (displayMode == CRF)
		{
			updateCharEditViewer(xmlResponse);
		}
		else if (displayMode == SRF)
		{
			updateSRFEditViewer(xmlResponse);
		}
		else if (displayMode == MRF)
		{
			updateMRFEditViewer(xmlResponse);
		}

		// The hex button's check state follows the new value.
		if (hexOn.equals("Y"))
		{
			hexFormatAction.setChecked(true);
		}
		else
		{
			hexFormatAction.setChecked(false);
		}

	}

	/**
	 * Sends a flip request for the shown records; MRF toggles its flip flag first and CRF marks
	 * the character table for a display update, while SRF returns at once.
	 */
	public void flip()
	{
		String mode = "";
		if (displayMode == CRF)
		{
			mode = "C";
			charFormatMode.updateDisplay = true;
		}
		else if (displayMode == SRF)
		{
			// not a valid option
			return;
		}
		else if (displayMode == MRF)
		{
			mode = "M";
			if (multiRecordFormatMode.isFlip())
			{
				multiRecordFormatMode.setFlip(false);
			}
			else
			{
				multiRecordFormatMode.setFlip(true);
			}
		}

		// The session is found through the active part's secondary id and stored in the static
		// server and uuid, which RunFlip then uses.
		IWorkbench wb = PlatformUI.getWorkbench();
		IWorkbenchWindow win = wb.getActiveWorkbenchWindow();
		IWorkbenchPage page = win.getActivePage();
		IWorkbenchPart workbenchPart = page.getActivePart();
		IWorkbenchPartSite workbenchPartSite = workbenchPart.getSite();
		String secondaryId = ((IViewSite) workbenchPartSite).getSecondaryId();
		EditorView.server = getServer(secondaryId);
		EditorView.uuid = getUUID(secondaryId);
		RunFlip flip = new RunFlip(EditorView.server, EditorView.uuid, mode, hexOn);
		BusyIndicator.showWhile(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getDisplay(), flip);
		XMLRequest xmlResponse = flip.getXml();
		Element reqElement = xmlResponse.getRoot();
		// A broken session or a return code above 4 hides the view before the answer is shown.
		handleMissingSession(reqElement, page, secondaryId);
		if (xmlResponse != null && xmlResponse.getRoot().getNodeName().equals("GUIResponse"))
		{
			if (displayMode == CRF)
			{
				// isFlip stops updateCharEditViewer from rebuilding the container when hex was
				// just turned off.
				charFormatMode.isFlip = true;
				charFormatMode.setCallMF(false);
				updateCharEditViewer(xmlResponse);
			}
			else if (displayMode == SRF)
			{
				updateSRFEditViewer(xmlResponse);
			}
			else if (displayMode == MRF)
			{
				updateMRFEditViewer(xmlResponse);
			}
		}
	}

	/**
	 * Opens the exclude wizard for the active EditorView, taking server, uuid, mode, hex and
	 * cursor from it rather than from this object; SRF returns without a dialog.
	 */
	public void exclude()
	{

		FileMasterServer server = null;
		String uuid = "";
		String displayMode = "";
		String hexMode = "";
		FMPCursor cursorRange = new FMPCursor(0, "", 1, 0);

		IWorkbench workbench = PlatformUI.getWorkbench();
		IWorkbenchWindow window = workbench.getActiveWorkbenchWindow();
		ISelection selection = window.getSelectionService().getSelection();

		if (window.getActivePage().getActivePart() instanceof EditorView)
		{
			String secondaryID = ((IViewSite) window.getActivePage().getActivePart().getSite()).getSecondaryId();

			server = ((EditorView) window.getActivePage().getActivePart()).getServer(secondaryID);
			uuid = ((EditorView) window.getActivePage().getActivePart()).getUUID(secondaryID);
			displayMode = ((EditorView) window.getActivePage().getActivePart()).getDisplayMode(secondaryID);
			hexMode = ((EditorView) window.getActivePage().getActivePart()).getHexMode(secondaryID);
			cursorRange = ((EditorView) window.getActivePage().getActivePart()).getCursor();
			// In C mode the character table is marked for a display update and setCallMF(false) is
			// set on it before the wizard opens.
			if (displayMode.equals("C"))
			{
				((EditorView) window.getActivePage().getActivePart()).getCharMode().updateDisplay = true;
				((EditorView) window.getActivePage().getActivePart()).getCharMode().setCallMF(false);
			}
		}

		if (displayMode.equalsIgnoreCase("S"))
		{
			return;
		}

		// A selection that is not structured is passed to the wizard as null.
		if (!(selection instanceof IStructuredSelection))
			selection = null;

		EditorView editorView = (EditorView) window.getActivePage().getActivePart();
		ExcludePrimaryCommandWizard wizard = new ExcludePrimaryCommandWizard(server, uuid, displayMode, hexMode, editorView, cursorRange);
		wizard.init(workbench, (IStructuredSelection) selection);
		Shell shell = window.getShell();
		TestingToolsWizardDialog dialog = new TestingToolsWizardDialog(shell, wizard);
		dialog.create();
		dialog.open();

		// After the dialog closes, showView is called with the secondary id as the view id and the
		// view is focused; a PartInitException is dropped.
		try
		{
			IWorkbenchPage page = window.getActivePage();
			if (((IViewSite) window.getActivePage().getActivePart().getSite()).getSecondaryId() != null)
			{
				IViewPart view = page.showView(((IViewSite) window.getActivePage().getActivePart().getSite()).getSecondaryId());
				view.setFocus();
			}
		}
		catch (PartInitException e)
		{
		}
	}

	/**
	 * Opens the locate wizard with slot 0 of the session's datasets, the data set being edited; in
	 * C mode setLocate(true) is set on the character table first.
	 */
	public void locate()
	{
		FileMasterServer server = null;
		String uuid = "";
		String displayMode = "";
		String hexMode = "";
		FileMasterDataset dataset = null;

		IWorkbench workbench = PlatformUI.getWorkbench();
		IWorkbenchWindow window = workbench.getActiveWorkbenchWindow();
		ISelection selection = window.getSelectionService().getSelection();

		if (window.getActivePage().getActivePart() instanceof EditorView)
		{
			String secondaryID = ((IViewSite) window.getActivePage().getActivePart().getSite()).getSecondaryId();
			server = ((EditorView) window.getActivePage().getActivePart()).getServer(secondaryID);
			uuid = ((EditorView) window.getActivePage().getActivePart()).getUUID(secondaryID);
			displayMode = ((EditorView) window.getActivePage().getActivePart()).getDisplayMode(secondaryID);
			hexMode = ((EditorView) window.getActivePage().getActivePart()).getHexMode(secondaryID);
			dataset = ((EditorView) window.getActivePage().getActivePart()).getCurrentSession(secondaryID).getDatasets()[0];
			if (displayMode.equals("C"))
				((EditorView) window.getActivePage().getActivePart()).getCharMode().setLocate(true);
		}

		if (!(selection instanceof IStructuredSelection))
			selection = null;

		LocateCommandWizard wizard = new LocateCommandWizard(server, dataset, uuid, displayMode, hexMode);
		wizard.init(workbench, (IStructuredSelection) selection);
		Shell shell = window.getShell();
		TestingToolsWizardDialog dialog = new TestingToolsWizardDialog(shell, wizard);
		dialog.create();
		dialog.open();

		try
		{
			IWorkbenchPage page = window.getActivePage();
			if (((IViewSite) window.getActivePage().getActivePart().getSite()).getSecondaryId() != null)
			{
				IViewPart view = page.showView(((IViewSite) window.getActivePage().getActivePart().getSite()).getSecondaryId());
				view.setFocus();
			}
		}
		catch (PartInitException e)
		{
		}
	}

	/**
	 * Opens the reset wizard for the active EditorView. getCharMode builds a character mode if
	 * none exists, so this can create one even while another mode is shown.
	 */
	public void reset()
	{
		FileMasterServer server = null;
		String uuid = "";
		String displayMode = "";
		String hexMode = "";

		IWorkbench workbench = PlatformUI.getWorkbench();
		IWorkbenchWindow window = workbench.getActiveWorkbenchWindow();
		ISelection selection = window.getSelectionService().getSelection();

		if (window.getActivePage().getActivePart() instanceof EditorView)
		{
			String secondaryID = ((IViewSite) window.getActivePage().getActivePart().getSite()).getSecondaryId();

			server = ((EditorView) window.getActivePage().getActivePart()).getServer(secondaryID);
			uuid = ((EditorView) window.getActivePage().getActivePart()).getUUID(secondaryID);
			displayMode = ((EditorView) window.getActivePage().getActivePart()).getDisplayMode(secondaryID);
			hexMode = ((EditorView) window.getActivePage().getActivePart()).getHexMode(secondaryID);
			// flag the character display mode for a display update
			((EditorView) window.getActivePage().getActivePart()).getCharMode().updateDisplay = true;

		}

		if (!(selection instanceof IStructuredSelection))
			selection = null;

		ResetprimaryCommandWizard wizard = new ResetprimaryCommandWizard(server, uuid, displayMode, hexMode);
		wizard.init(workbench, (IStructuredSelection) selection);
		Shell shell = window.getShell();
		TestingToolsWizardDialog dialog = new TestingToolsWizardDialog(shell, wizard);
		dialog.create();
		dialog.open();
		try
		{
			IWorkbenchPage page = window.getActivePage();
			if (((IViewSite) window.getActivePage().getActivePart().getSite()).getSecondaryId() != null)
			{
				IViewPart view = page.showView(((IViewSite) window.getActivePage().getActivePart().getSite()).getSecondaryId());
				view.setFocus();
			}
		}
		catch (PartInitException e)
		{
		}
	}

	public void find()
	{
		//if Find search text dialog's wizard count is greater than zero than we returns from here, without opening Find dialog.

		if (FindPrimaryCommandWizard.getFindPrimaryCommandWizardCount() > 0)
		{
			return;
		}


		// The values stay empty when the active part is not an EditorView, and the cursor keeps
		// its default.
		FileMasterServer server = null;
		String uuid = "";
		String displayMode = "";
		String hexMode = "";
		FMPCursor cursorRange = new FMPCursor(0, "", 1, 0);
		String secondaryId = null;

		IWorkbench workbench = PlatformUI.getWorkbench();
		IWorkbenchWindow window = workbench.getActiveWorkbenchWindow();
		ISelection selection = window.getSelectionService().getSelection();
		IWorkbenchPart workbenchPart = window.getActivePage().getActivePart();

		if (workbenchPart instanceof EditorView)
		{
			secondaryId = ((IViewSite) window.getActivePage().getActivePart().getSite()).getSecondaryId();

			server = ((EditorView) window.getActivePage().getActivePart()).getServer(secondaryId);
			uuid = ((EditorView) window.getActivePage().getActivePart()).getUUID(secondaryId);
			displayMode = ((EditorView) window.getActivePage().getActivePart()).getDisplayMode(secondaryId);
			hexMode = ((EditorView) window.getActivePage().getActivePart()).getHexMode(secondaryId);
			cursorRange = ((EditorView) window.getActivePage().getActivePart()).getCursor(secondaryId);
			FileMasterSession fileMastersession = ((EditorView) window.getActivePage().getActivePart()).getCurrentSession(secondaryId);

			// The dataset is published through a static field of EditorWizardPageOne; Save reads
			// the same field in view mode.
			EditorWizardPageOne.dataSet = fileMastersession.getDatasets()[0];
		
			if(cursorRange == null) {
				cursorRange  = new FMPCursor(0, "", 1, 0);
				((EditorView) window.getActivePage().getActivePart()).setCursor(cursorRange);
			}

			logger.log(Level.INFO, 
					"\nsecondaryId: "  + secondaryId + 
					"\n" + "record number: " + cursorRange.getRecordNumber() + 
					"\n" + "cursor offset: " + cursorRange.getCursorOffset()
					);
		}

		if (!(selection instanceof IStructuredSelection))
			selection = null;

		wizard = new FindPrimaryCommandWizard(server, uuid, displayMode, hexMode, cursorRange);
		wizard.init(workbench, (IStructuredSelection) selection);
		Shell shell = window.getShell();
		// A modeless dialog leaves the editor usable while Find is open; dispose closes such
		// dialogs when fewer than two editors remain.
		ModelessWizardDialog dialog = new ModelessWizardDialog(shell, wizard);
		dialog.setSecondaryId(secondaryId);
		dialog.create();
		dialog.open();
		try
		{
			IWorkbenchPage page = window.getActivePage();
			// Each step logs and returns on null instead of throwing; a PartInitException is
			// logged as severe.
			if (page == null) { logger.log(Level.INFO, "page is null"); return;}
			IWorkbenchPart workbenchPartTwo = page.getActivePart();
			if (workbenchPartTwo == null) {logger.log(Level.INFO, "workbenchPart is null"); return;}
			IViewSite workbenchPartSite = (IViewSite) workbenchPartTwo.getSite();
			if (workbenchPartSite == null) {logger.log(Level.INFO, "workbenchPartSite is null"); return;}
			String viewId = workbenchPartSite.getSecondaryId();
			if (viewId == null)  {logger.log(Level.INFO, "viewId is null"); return;}
			IViewPart view = page.showView(viewId);
			if (view == null) {logger.log(Level.INFO, "view is null"); return;}

			view.setFocus();
		}
		catch (PartInitException e)
		{
			logger.log(Level.SEVERE, e.getMessage());
		}
	}

	/**
	 * Marks a contiguous range of records as the source of a move or copy on the server; a later
	 * paste completes it. Nothing happens while a cell is being edited, in SRF, or when the
	 * selection has gaps.
	 */
	public void moveCopy(boolean isMove)
	{
		if (isCellEditorActive() || displayMode == SRF)
			return;

		String mode = "";
		int start = 0;
		int end = 0;

		if (displayMode == CRF)
		{
			mode = "C";
			// setSelectionData refreshes the character mode's selection before the first and last
			// rows are read.
			charFormatMode.setSelectionData();
			start = charFormatMode.firstSelected();
			end = charFormatMode.lastSelected();

			if (!charFormatMode.isSequentialSelection())
				return;

			// isCopy and recordsAddedbyCopy are kept for paste: a copy stores the selection's
			// record count, a move leaves the last stored value and paste ignores it.
			isCopy = !isMove;
			if (isCopy)
				recordsAddedbyCopy = charFormatMode.getRecordCountInSelection();

			charFormatMode.getTableViewer().setSelection(null); // clear any
																// selection
		}
		else if (displayMode == SRF)
		{
			mode = "S";
		}
		else if (displayMode == MRF)
		{
			mode = "M";
			start = multiRecordFormatMode.firstSelected();
			end = multiRecordFormatMode.lastSelected();

			if (!multiRecordFormatMode.isSequentialSelection())
				return;

			isCopy = !isMove;
			if (isCopy)
				recordsAddedbyCopy = multiRecordFormatMode.getRecordCountInSelection();

			multiRecordFormatMode.getTableViewer().setSelection(null); // clear
																		// any
																		// selection
		}

		// if no records are selected then give error
		if (start == -1 && end == -1)
		{
			displayNoRecordSelectedError();
			return;
		}

		// Any earlier pending range is cancelled on the server first, so at most one range is
		// pending.
		cancelMoveCopyIfPending();

		IWorkbench wb = PlatformUI.getWorkbench();
		IWorkbenchWindow win = wb.getActiveWorkbenchWindow();
		IWorkbenchPage page = win.getActivePage();

		IWorkbenchPart workbenchPart = page.getActivePart();
		IWorkbenchPartSite workbenchPartSite = workbenchPart.getSite();
		String secondaryId = ((IViewSite) workbenchPartSite).getSecondaryId();

		RunMoveCopy moveCopy = new RunMoveCopy(getServer(secondaryId), getUUID(secondaryId), mode, hexOn, isMove, start, end);
		BusyIndicator.showWhile(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getDisplay(), moveCopy);
		XMLRequest xmlResponse = moveCopy.getXml();
		Element reqElement = xmlResponse.getRoot();
		// parse an <MFRequest>...</MFRequest> response from the server
		if (xmlResponse != null && xmlResponse.getRoot().getNodeName().equals("MFRequest"))
		{
			ParsingMFRequest(xmlResponse);
		}

		// The answer is checked for a lost session after any MFRequest has been handled.
		handleMissingSession(reqElement, page, secondaryId);

		// The range is recorded as pending whatever kind of answer came back.
		setMoveCopyPending(true);
		moveCopyStart = start;
		moveCopyEnd = end;

		// set status bar message to "Move/Copy pending"

		StatusLineContributionItem moveCopyPending = (StatusLineContributionItem) getViewSite().getActionBars().getStatusLineManager()
				.find("movecopypending");
		
		moveCopyPending.setText("Move/Copy pending");

		// enable paste-before and paste-after actions
		pasteRecordNumberBeforeAction.setEnabled(true);
		// paste and cancelMoveCopyIfPending turn these off again.
		pasteRecordNumberAfterAction.setEnabled(true);
	}

	/**
	 * This method checks input XML for user session. If the XML contains errorlevel 32 or 16, or a return code
	 * greater than 4, it removes the user session and hides the editor view.
	 */
	public void handleMissingSession(Element reqElement, IWorkbenchPage page, String secondaryId)
	{
		// The return code is stored in CommonMFCalls, a missing tag counting as 0, and
		// Integer.parseInt throws NumberFormatException on non-numeric text. Example: an answer
		// with neither error level and return code 8 removes the session, shows the error and
		// hides the view; return code 4 does nothing.
		String message = "";
		NodeList retCode = reqElement.getElementsByTagName("ReturnCode");
		Node rcNode = retCode.item(0);
		Element rcElement = (Element) rcNode;
		if (rcElement != null)
			CommonMFCalls.RETURN_CODE = CommonMFCalls.getTagValue("ReturnCode", rcElement);
		else
			CommonMFCalls.RETURN_CODE = "0";
		// to check if return from MF call is successful or not
		if (reqElement.getAttribute("errorlevel").equalsIgnoreCase(FMXMLConstants.BROKEN_PIPE) || reqElement.getAttribute("errorlevel").equalsIgnoreCase(FMXMLConstants.MISSING_SESSION)
				|| Integer.parseInt(CommonMFCalls.RETURN_CODE) > 4)
		{
			// Clearing dirty first makes isSaveOnCloseNeeded return false for the hide below.
			setDirty(false);
			// remove the session, show error dialog and make the editor view invisible
			String sessionUuid = getUUID(secondaryId);
			FileMasterSession.removeSession(getServer(secondaryId), sessionUuid);

			ArrayList<String> extraText = new ArrayList<String>();

			extraText.add("Session information: " + sessionUuid);

			// A nonzero return code reports the errorlevel attribute; a zero one, reached through
			// the error level test, reports 0.
			if (Integer.parseInt(CommonMFCalls.RETURN_CODE) != 0)
			{
				message = "Return Code: " + reqElement.getAttribute("errorlevel");
			}
			else
			{
				message = "Return Code: " + CommonMFCalls.RETURN_CODE;
			}
			String message2 = "The connection with the server has been interrupted.";
			TT_ErrorDialog.openError(null, "Communications Error", message, new Throwable(message2), extraText);

			// The view is found by the editor view id and the given secondary id, which need not
			// be this view.
			IViewReference viewRef = page.findViewReference("com.ca.filemaster.editor.virtualtableviews.EditorView", secondaryId);
			if (viewRef != null)
			{
				IViewPart view = viewRef.getView(false);
				if (view != null && page != null)
				{
					page.hideView(view);
				}
			}
		}
	}

	/**
	 * Pastes the pending moved or copied records before or after the selection.
	 */
	public void paste(boolean pasteAfter) {
		// Pastes at the single selected record and then updates counts and the view from the
		// answer.
		if (isCellEditorActive()) {
			return;
		}

		if(displayMode == SRF) {
			return;
		}

		String mode = "";
		int start = 0;
		int end = 0;

		if (displayMode == CRF) {
			mode = "C";
			charFormatMode.setSelectionData();
			start = charFormatMode.firstSelected();
			end = charFormatMode.lastSelected();
		}
		else if (displayMode == SRF) {
			mode = "S";
		}
		else if (displayMode == MRF) {
			mode = "M";
			start = multiRecordFormatMode.firstSelected();
			end = multiRecordFormatMode.lastSelected();
		}

		/*
		 * Nothing is selected.
		 */
		if (start == -1 && end == -1) {
			return;
		}

		IWorkbench wb = PlatformUI.getWorkbench();
		IWorkbenchWindow win = wb.getActiveWorkbenchWindow();
		IWorkbenchPage page = win.getActivePage();
		IWorkbenchPart workbenchPart = page.getActivePart();
		IWorkbenchPartSite workbenchPartSite = workbenchPart.getSite();

		String secondaryId = ((IViewSite)workbenchPartSite).getSecondaryId();
		// The active part's server and uuid are stored in the static fields, which RunPaste and
		// setPageSizeAndCount's callers then see.
		server = getServer(secondaryId);
		uuid = getUUID(secondaryId);

		// start and end here are the paste target; the pending source range from moveCopy is not
		// sent again.
		RunPaste paste = new RunPaste(server, uuid, mode, hexOn, pasteAfter, start, end);
        BusyIndicator.showWhile(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getDisplay(), paste);

        XMLRequest xmlResponse = paste.getXml();
        Element reqElement = xmlResponse.getRoot();
        handleMissingSession(reqElement, page, secondaryId);
   		// isLineCommand stays true while the answer is shown, which keeps updateCharEditViewer
   		// from rebuilding the character container while records are on screen; it is reset at the
   		// end.
   		isLineCommand = true;
        if (xmlResponse != null && xmlResponse.getRoot().getNodeName().equals("GUIResponse")) {
        	/*
        	 * Use the GUIResponse to update our view.
        	 */
        	if (displayMode == CRF) {
        		charFormatMode.setUpdateCurrentDisplay(true);
        		// A copy grows the record count: 100 records with 3 copied become 103, PAGE_SIZE
        		// becomes 103 and setPageSizeAndCount recomputes COUNT. A move leaves the count
        		// unchanged.
        		if(isCopy) {
        			session.setRecordCount(session.getRecordCount() + recordsAddedbyCopy);
        			CharFormatMode.PAGE_SIZE = CharFormatMode.ORIGINAL_PAGE_SIZE = session.getRecordCount();
        			setPageSizeAndCount(server, uuid, mode);
        			charFormatMode.increaseRecordCount(recordsAddedbyCopy);
        		}
        		updateCharEditViewer(xmlResponse);
        		charFormatMode.setCallMF(true);
        		if (multiRecordFormatMode != null) {
        			if(isCopy) {
        				multiRecordFormatMode.increaseRecordCount(session.getRecordCount());
        			}
        			multiRecordFormatMode.setXmlResponse(null);
        		}
        		charFormatMode.getTableViewer().setSelection(null);
        		// With the move or copy done, the paste actions stay disabled until the next
        		// moveCopy.
        		pasteRecordNumberBeforeAction.setEnabled(false);
        		pasteRecordNumberAfterAction.setEnabled(false);
        	}
        	else if (displayMode == SRF) {
        		updateSRFEditViewer(xmlResponse);
        	}
        	else if (displayMode == MRF) {
        		multiRecordFormatMode.setUpdateCurrentDisplay(true);
        		if(isCopy) {
        			session.setRecordCount(session.getRecordCount() + recordsAddedbyCopy);
        			setPageSizeAndCount(server, uuid, mode);
        			multiRecordFormatMode.increaseRecordCount(recordsAddedbyCopy);
        		}
        		updateMRFEditViewer(xmlResponse);
        		multiRecordFormatMode.getTableViewer().setSelection(null);
        		pasteRecordNumberBeforeAction.setEnabled(false);
        		pasteRecordNumberAfterAction.setEnabled(false);
        	}
        	clearMoveCopyPendingMessage();
        	setMoveCopyPending(false);
        	setDirty(true);
        	isDirty = true;
        }
     	/*
     	 * The server answered with an MFRequest.
     	 */
        else if (xmlResponse != null && xmlResponse.getRoot().getNodeName().equals("MFRequest")) {
        	// A Continue choice applies the parsed answer through parsingPasteRespond; otherwise
        	// the edit is ended and the view hidden, and dispose then skips its cancel edit
        	// request.
        	XMLRequest xmlMFRespond = ParsingMFRequest(xmlResponse);
        	if (isContinueToEdit()) {
        		parsingPasteRespond(xmlMFRespond, mode);
        	}
        	else {
        		setEditEnd("Y");
    			IViewReference vr = page.findViewReference("com.ca.filemaster.editor.virtualtableviews.EditorView", secondaryId);

    			if (vr != null) {
    				IViewPart v = vr.getView(false);

    				if (v != null) {
    					page.hideView(v);
    				}

    			}
        	}
        }
        isLineCommand = false;
	}

	/**
	 * Applies a paste answer that came back through ParsingMFRequest with the same count rules as
	 * the GUIResponse path; the selection and paste actions are left as they are.
	 */
	private void parsingPasteRespond(XMLRequest xmlResponse, String mode) {
    	if (displayMode == CRF) {
  		  charFormatMode.setUpdateCurrentDisplay(true);
  		  if(isCopy) {
  			  session.setRecordCount(session.getRecordCount() + recordsAddedbyCopy);
  			setPageSizeAndCount(server, uuid, mode);
  			  charFormatMode.increaseRecordCount(recordsAddedbyCopy);
  		  }
  		updateCharEditViewer(xmlResponse);
  		if (multiRecordFormatMode != null) {
  			if(isCopy) {
  			  multiRecordFormatMode.increaseRecordCount(session.getRecordCount());
  			}
			   multiRecordFormatMode.setXmlResponse(null);
  		}

    	}
  		else if (displayMode == SRF) {
  			updateSRFEditViewer(xmlResponse);
  		}
  		else if (displayMode == MRF) {
  			  multiRecordFormatMode.setUpdateCurrentDisplay(true);
  			  if(isCopy) {
  			  session.setRecordCount(session.getRecordCount() + recordsAddedbyCopy);
  			  setPageSizeAndCount(server, uuid, mode);
  			  multiRecordFormatMode.increaseRecordCount(recordsAddedbyCopy);
  			  }
  			updateMRFEditViewer(xmlResponse);
  		}
  		clearMoveCopyPendingMessage();
  		setMoveCopyPending(false);
  		setDirty(true);
  		isDirty = true;
      }

/**
 * Checks that the selected record lies outside the range being moved or copied.
 */
	public boolean isPasteInAllowedRange() {
		 // Reads the first selected row of the C or M table, so a selection is needed, and in SRF
		 // selectedItems stays null. Both range ends count as inside: with records 10 to 15
		 // pending, 10 and 15 return false, 9 and 16 return true.
		 TableItem[] selectedItems = null;
		   if (displayMode == CRF) {
			   selectedItems = charFormatMode.getTableViewer().getTable().getSelection();
		   }
		   else if (displayMode == MRF) {
			   selectedItems = multiRecordFormatMode.getTableViewer().getTable().getSelection();
		   }
		if(!(selectedItems[0].getData() instanceof FileMasterRecord)) {
			return false;
		}
		FileMasterRecord selectRecord = (FileMasterRecord)selectedItems[0].getData();
		if (selectRecord == null) {
			return false;
		}
		 int selectedRecord = ((FileMasterRecord)selectedItems[0].getData()).getNumber();
	   if (selectedRecord >= moveCopyStart && selectedRecord <= moveCopyEnd) {
		   return false;
	   }
		return true;
	}

	 /**
      * Converts the selected records to lowercase.
      */

	public void lowercase() {
		// Sends a lowercase request for the selected ranges and redraws from the answer; SRF and
		// an active cell editor return at once.
		if (isCellEditorActive()) {
			return;
		}

		if(displayMode == SRF) {
			return;
		}

		/*
		 * Get the lines that were selected.  The range start and end are both set to 0 if nothing was selected.
		 */
		String mode = "";

		if (displayMode == CRF) {
			mode = "C";
			charFormatMode.setSelectionData();
			selectedRanges = charFormatMode.getSelectedRanges();
		}
		else if (displayMode == SRF) {
			mode = "S";
		}
		else if (displayMode == MRF) {
			mode = "M";
			selectedRanges = multiRecordFormatMode.getSelectedRanges();
		}

		/*
		 * Check if the records are selected, if none are selected then don't do anything.
		 */
		if (selectedRanges.get(0).getStart() == 0 && selectedRanges.get(0).getEnd() == 0) {
			displayNoRecordSelectedError();
			return;
		}

		/*
		 * Cancel cut or copy if in progress
		 */
		cancelMoveCopyIfPending();

		IWorkbench wb = PlatformUI.getWorkbench();
		IWorkbenchWindow win = wb.getActiveWorkbenchWindow();
		IWorkbenchPage page = win.getActivePage();

		final IWorkbenchPart workbenchPart = page.getActivePart();

		IWorkbenchPartSite workbenchPartSite = workbenchPart.getSite();

		String secondaryId = ((IViewSite)workbenchPartSite).getSecondaryId();

		// The ranges go to the server as they are; any pending move or copy was cancelled just
		// before.
		RunGetLowercase lowercase = new RunGetLowercase(getServer(secondaryId), getUUID(secondaryId), mode, hexOn, selectedRanges);
        BusyIndicator.showWhile(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getDisplay(), lowercase);

        XMLRequest xmlResponse = lowercase.getXml();
        Element reqElement = xmlResponse.getRoot();
        handleMissingSession(reqElement, page, secondaryId);
   		isLineCommand = true;
        if (xmlResponse != null && xmlResponse.getRoot().getNodeName().equals("GUIResponse")) {
	        	/*
	        	 * Use the GUIResponse to update our view.
	        	 */
	        	if (displayMode == CRF) {
	        		charFormatMode.setUpdateCurrentDisplay(true);
	        		updateCharEditViewer(xmlResponse);
	        		if (multiRecordFormatMode != null) {
					   multiRecordFormatMode.setXmlResponse(null);
	        		}
	        		charFormatMode.getTableViewer().setSelection(null);
         		}
	     		else if (displayMode == SRF) {
	     			updateSRFEditViewer(xmlResponse);
	     		}
	     		else if (displayMode == MRF) {
	     			multiRecordFormatMode.setUpdateCurrentDisplay(true);
	     			updateMRFEditViewer(xmlResponse);
	     			multiRecordFormatMode.getTableViewer().setSelection(null);
	     		}
     			setDirty(true);
     			isDirty = true;
        }
	     	/*
	     	 * The server answered with an MFRequest.
	     	 */
        else if (xmlResponse != null && xmlResponse.getRoot().getNodeName().equals("MFRequest")) {
        	// Like paste and uppercase, lowercase updates the view from the answer to the
        	// MFRequest.
        	XMLRequest xmlMFRespond = ParsingMFRequest(xmlResponse);
        	// After Continue the parsed answer is applied; a declined MFRequest leaves the view
        	// open here.
        	if (isContinueToEdit()) {
	    			if (displayMode == CRF) {
	    	    		charFormatMode.setUpdateCurrentDisplay(true);
	    	    		updateCharEditViewer(xmlMFRespond);
					  if (multiRecordFormatMode != null) multiRecordFormatMode.setXmlResponse(null);
	    			}
	     		else if (displayMode == SRF) {
	     			updateSRFEditViewer(xmlMFRespond);
	     		}
	     		else if (displayMode == MRF) {
	     			multiRecordFormatMode.setUpdateCurrentDisplay(true);
	     			updateMRFEditViewer(xmlMFRespond);
	     		}
	     		setDirty(true);
	     		isDirty = true;
        	}
        }
        else {
        	// Any root other than GUIResponse or MFRequest ends the edit and hides the view.
        	setEditEnd("Y");

			IViewReference vr = page.findViewReference("com.ca.filemaster.editor.virtualtableviews.EditorView", secondaryId);

			if (vr != null) {
				IViewPart v = vr.getView(false);

				if (v != null) {
					page.hideView(v);
				}

			}
        }
        isLineCommand = false;
	}

	/**
	 * Same flow as lowercase, except that a declined MFRequest ends the edit and hides the view,
	 * and any other root leaves the view as it is.
	 */
	public void uppercase() {
		if (isCellEditorActive()) {
			return;
		}
		if(displayMode == SRF) {
			return;
		}

		/*
		 * Get the lines that were selected.  The range start and end are both set to 0 if nothing was selected.
		 */
		String mode = "";

		if (displayMode == CRF) {
			mode = "C";
			charFormatMode.setSelectionData();
			selectedRanges = charFormatMode.getSelectedRanges();
		}
		else if (displayMode == SRF) {
			mode = "S";
		}
		else if (displayMode == MRF) {
			mode = "M";
			selectedRanges = multiRecordFormatMode.getSelectedRanges();
		}

		/*
		 * Check if the records are selected, if none are selected then don't do anything.
		 */
		if (selectedRanges.get(0).getStart() == 0 && selectedRanges.get(0).getEnd() == 0) {
			displayNoRecordSelectedError();
			return;
		}

		/*
		 * Cancel cut or copy if in progress
		 */
		cancelMoveCopyIfPending();

		IWorkbench wb = PlatformUI.getWorkbench();
		IWorkbenchWindow win = wb.getActiveWorkbenchWindow();
		IWorkbenchPage page = win.getActivePage();
		IWorkbenchPart workbenchPart = page.getActivePart();
		IWorkbenchPartSite workbenchPartSite = workbenchPart.getSite();

		String secondaryId = ((IViewSite)workbenchPartSite).getSecondaryId();

		RunGetUppercase uppercase = new RunGetUppercase(getServer(secondaryId), getUUID(secondaryId), mode, hexOn, selectedRanges);
        BusyIndicator.showWhile(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getDisplay(), uppercase);

        XMLRequest xmlResponse = uppercase.getXml();
        Element reqElement = xmlResponse.getRoot();
        handleMissingSession(reqElement, page, secondaryId);
   		isLineCommand = true;
        if (xmlResponse != null && xmlResponse.getRoot().getNodeName().equals("GUIResponse")) {
        	/*
        	 * Use the GUIResponse to update our view.
        	 */
        	if (displayMode == CRF) {
        		charFormatMode.setUpdateCurrentDisplay(true);
        		updateCharEditViewer(xmlResponse);
        		if (multiRecordFormatMode != null) {
				  multiRecordFormatMode.setXmlResponse(null);
        		}
        		charFormatMode.getTableViewer().setSelection(null);
        	}
        	else if (displayMode == SRF) {
	        		updateSRFEditViewer(xmlResponse);
	     	}
        	else if (displayMode == MRF) {
	        	multiRecordFormatMode.setUpdateCurrentDisplay(true);
	     		updateMRFEditViewer(xmlResponse);
	     	    multiRecordFormatMode.getTableViewer().setSelection(null);
	     	}
     		setDirty(true);
     		isDirty = true;

        }
     	/*
     	 * The server answered with an MFRequest.
     	 */
        else if (xmlResponse != null && xmlResponse.getRoot().getNodeName().equals("MFRequest")) {

        	XMLRequest xmlMFRespond = ParsingMFRequest(xmlResponse);

	        	if (isContinueToEdit()) {
	        		// Continue applies the parsed answer through parsingUppercaseRespond.
	        		parsingUppercaseRespond(xmlMFRespond, mode);
	        	}
	        	else {
	        		setEditEnd("Y");
	    			IViewReference vr = page.findViewReference("com.ca.filemaster.editor.virtualtableviews.EditorView", secondaryId);

	    			if (vr != null) {
	    				IViewPart v = vr.getView(false);

	    				if (v != null) {
	    					page.hideView(v);
	    				}

	    			}
	        	}
        }
        isLineCommand = false;
	}

	/**
	 * Applies an uppercase answer from ParsingMFRequest; the record count is not changed.
	 */
	private void parsingUppercaseRespond(XMLRequest xmlMFRespond, String mode) {
	 	   if (displayMode == CRF) {
	 		  charFormatMode.setUpdateCurrentDisplay(true);
			  updateCharEditViewer(xmlMFRespond);
			  if (multiRecordFormatMode != null) {
				  multiRecordFormatMode.setXmlResponse(null);
			  }
	 	   }
	 		else if (displayMode == SRF) {
	 			updateSRFEditViewer(xmlMFRespond);
	 		}
	 		else if (displayMode == MRF) {
	 			  multiRecordFormatMode.setUpdateCurrentDisplay(true);
	 			updateMRFEditViewer(xmlMFRespond);
	 		}
	 		setDirty(true);
	 		isDirty = true;
		}

	/**
	 * Sends a delete for the selected ranges and lowers the record count by the selected records
	 * before redrawing.
	 */
	public void delete() {
		if (isCellEditorActive()) {
			return;
		}

		if(displayMode == SRF) {
			return;
		}

		/*
		 * Get the lines that were selected.  The range start and end are both set to 0 if nothing was selected.
		 */
		String mode = "";

		ArrayList<LineRange> selectedRanges = null;

		if (displayMode == CRF) {
			mode = "C";
			charFormatMode.setSelectionData();
			selectedRanges = charFormatMode.getSelectedRanges();
		}
		else if (displayMode == SRF) {
			mode = "S";
		}
		else if (displayMode == MRF) {
			mode = "M";
			selectedRanges = multiRecordFormatMode.getSelectedRanges();
		}

		/*
		 * With several ranges, an empty first range is set to line 1.
		 */
		if (selectedRanges.size() > 1) {
			if (selectedRanges.get(0).getStart() == 0 && selectedRanges.get(0).getEnd() == 0) {
				selectedRanges.get(0).setStart(1);
				selectedRanges.get(0).setEnd(1);
			}
		}

		/*
		 * Check if the records are selected, if none are selected then don't do anything.
		 */
		if (selectedRanges.get(0).getStart() == 0) {
			// After the rewrite above, only a first range starting at 0 reaches this error; the
			// end is not tested.
			displayNoRecordSelectedError();
			return;
		}

		/*
		 * Cancel cut or copy if in progress
		 */
		cancelMoveCopyIfPending();

		IWorkbench wb = PlatformUI.getWorkbench();
		IWorkbenchWindow win = wb.getActiveWorkbenchWindow();
		IWorkbenchPage page = win.getActivePage();
		IWorkbenchPart workbenchPart = page.getActivePart();
		IWorkbenchPartSite workbenchPartSite = workbenchPart.getSite();

		String secondaryId = ((IViewSite)workbenchPartSite).getSecondaryId();

		RunLineDelete lineDelete = new RunLineDelete(getServer(secondaryId), getUUID(secondaryId), mode, hexOn, selectedRanges);
        BusyIndicator.showWhile(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getDisplay(), lineDelete);

        XMLRequest xmlResponse = lineDelete.getXml();
        Element reqElement = xmlResponse.getRoot();
        handleMissingSession(reqElement, page, secondaryId);
        isLineCommand = true;
        if (xmlResponse != null && xmlResponse.getRoot().getNodeName().equals("GUIResponse")) {
	      	/*
	      	 * Use the GUIResponse to update our view.
	      	 */
	      	if (displayMode == CRF) {
	      		// The count drops by the selected records: 100 with 5 deleted gives 95, and
	      		// PAGE_SIZE and ORIGINAL_PAGE_SIZE become 95.
	      		int numberOfDeletedRecords = charFormatMode.getRecordCountInSelection();
	      		session.setRecordCount(session.getRecordCount() - numberOfDeletedRecords);
				CharFormatMode.PAGE_SIZE = CharFormatMode.ORIGINAL_PAGE_SIZE = session.getRecordCount();

				setPageSizeAndCount(server, uuid, mode);
				// increaseRecordCount is given the new total here, not the change.
				charFormatMode.increaseRecordCount(session.getRecordCount());

	      		charFormatMode.setUpdateCurrentDisplay(true);
	      		// When every displayed record was deleted the input is cleared; isDeleteAll is
	      		// true only during the next updateCharEditViewer, where it lets the hex-off
	      		// container rebuild run despite isLineCommand.
	      		if (numberOfDeletedRecords == charFormatMode.getArrayFmRecord().size()) {
	      			isDeleteAll = true;
	      			charFormatMode.getTableViewer().setInput(null);
	      		}
	      		updateCharEditViewer(xmlResponse);
	      		isDeleteAll = false;
	      		if (multiRecordFormatMode != null) {
				   multiRecordFormatMode.setXmlResponse(null);
	      		}
	      		charFormatMode.getTableViewer().setSelection(null);
	      	}
	       	else if (displayMode == SRF) {
		       	updateSRFEditViewer(xmlResponse);
	     	}
	       	else if (displayMode == MRF) {
	       		int numberOfDeletedRecords = multiRecordFormatMode.getRecordCountInSelection();
	       		session.setRecordCount(session.getRecordCount() - numberOfDeletedRecords);
	       		setPageSizeAndCount(server, uuid, mode);
	       		multiRecordFormatMode.increaseRecordCount(session.getRecordCount());
	     		multiRecordFormatMode.setUpdateCurrentDisplay(true);
	     		updateMRFEditViewer(xmlResponse);
	     	    multiRecordFormatMode.getTableViewer().setSelection(null);
	     	}
      		setDirty(true);
      		isDirty = true;
         }
     	/*
     	 * The server answered with an MFRequest.
     	 */
        else if (xmlResponse != null && xmlResponse.getRoot().getNodeName().equals("MFRequest")) {
        	XMLRequest xmlMFResponse = ParsingMFRequest(xmlResponse);
	        if (isContinueToEdit()) {
	        	parsingDeleteRespond(xmlMFResponse, mode);
	        }
	        else {
	        		setEditEnd("Y");
	    			IViewReference vr = page.findViewReference("com.ca.filemaster.editor.virtualtableviews.EditorView", secondaryId);

	    			if (vr != null) {
	    				IViewPart v = vr.getView(false);

	    				if (v != null) {
	    					page.hideView(v);
	    				}

	    			}
	        }
        }
        isLineCommand = false;
	}

	/**
	 * Applies a delete answer from ParsingMFRequest with the same count change as the GUIResponse
	 * path.
	 */
	private void parsingDeleteRespond(XMLRequest xmlMFResponse, String mode) {
   	   if (displayMode == CRF) {
   		  int numberOfDeletedRecords = charFormatMode.getRecordCountInSelection();
   		  session.setRecordCount(session.getRecordCount() - numberOfDeletedRecords);

   		  setPageSizeAndCount(server, uuid, mode);
   		  charFormatMode.increaseRecordCount(session.getRecordCount());

   		  charFormatMode.setUpdateCurrentDisplay(true);
   		  updateCharEditViewer(xmlMFResponse);
   		  if (multiRecordFormatMode != null) {
			  multiRecordFormatMode.setXmlResponse(null);
   		  }
   	   }
   		else if (displayMode == SRF) {
   			updateSRFEditViewer(xmlMFResponse);
   		}
   		else if (displayMode == MRF) {
   			int numberOfDeletedRecords = multiRecordFormatMode.getRecordCountInSelection();

	       	session.setRecordCount(session.getRecordCount() - numberOfDeletedRecords);

   			  setPageSizeAndCount(server, uuid, mode);
   			  multiRecordFormatMode.increaseRecordCount(session.getRecordCount());

   			  multiRecordFormatMode.setUpdateCurrentDisplay(true);
   			updateMRFEditViewer(xmlMFResponse);
   		}
   		setDirty(true);
   		isDirty = true;
		}
  
  /**
   * Sends an insert of numberOfRecords records after the first selected range, or before it when
   * isBefore is set, then raises the record count and redraws.
   */
  public void insert(int numberOfRecords, int recordLength, boolean isVariableLength, boolean isBefore) {
    if (isCellEditorActive() || displayMode == SRF) {// Do nothing
      return;
    }
    String mode = "";
    ArrayList<LineRange> selectedRanges = null;
      
    cancelMoveCopyIfPending();
    if (displayMode == CRF) { // insert lines for CRF mode
      mode = "C";
      charFormatMode.setSelectionData();
      selectedRanges = charFormatMode.getSelectedRanges(); 
    }
    else if (displayMode == SRF) { // insert lines for SRF mode
      mode = "S";
    }
    else if (displayMode == MRF) { // insert lines for MRF mode
      mode = "M";
      selectedRanges = multiRecordFormatMode.getSelectedRanges();
    }
    // setInsert(true) is set on an existing multi record mode whichever mode is shown.
    if (multiRecordFormatMode != null) {
      multiRecordFormatMode.setInsert(true);
    }
    
    // Before is turned into after the previous record: a selection starting at 5 becomes 4 to 4
    // and one at 1 becomes 0 to 0; the clamp only changes a start of 0, which would give -1.
    if (isBefore) {
      int start = selectedRanges.get(0).getStart() - 1;
        if (start < 0) { // clamp to the first record
          start = 0;
        }
      selectedRanges.get(0).setStart(start);
      selectedRanges.get(0).setEnd(start);
    }

    IWorkbench wb = PlatformUI.getWorkbench();
    IWorkbenchWindow win = wb.getActiveWorkbenchWindow();
    IWorkbenchPage page = win.getActivePage();
    IWorkbenchPart workbenchPart = page.getActivePart();
    IWorkbenchPartSite workbenchPartSite = workbenchPart.getSite();
    
    String secondaryId = ((IViewSite)workbenchPartSite).getSecondaryId();
    uuid = getUUID(secondaryId);
    server = getServer(secondaryId);
    
    RunLineInsert lineInsert;
    // Only a variable-length insert passes recordLength.
    if (isVariableLength) {
      lineInsert = new RunLineInsert(server, uuid, mode, hexOn, selectedRanges, numberOfRecords, recordLength);
    } else {
      lineInsert = new RunLineInsert(server, uuid, mode, hexOn, selectedRanges, numberOfRecords);
    }
    BusyIndicator.showWhile(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getDisplay(), lineInsert);
    XMLRequest xmlResponse = lineInsert.getXml();
    Element reqElement = xmlResponse.getRoot();
    handleMissingSession(reqElement, page, secondaryId);
    isLineCommand = true;
    
    if ((xmlResponse != null) && (xmlResponse.getRoot().getNodeName().equals("GUIResponse"))) {
      if (displayMode == CRF) {
        charFormatMode.setUpdateCurrentDisplay(true);
        // In C mode 100 records with 2 inserted give 102 for the session, ORIGINAL_PAGE_SIZE and
        // PAGE_SIZE.
        int newReordCount = session.getRecordCount() + numberOfRecords;
        session.setRecordCount(newReordCount);
        CharFormatMode.ORIGINAL_PAGE_SIZE = newReordCount;
        CharFormatMode.PAGE_SIZE = newReordCount;
        setPageSizeAndCount(server, uuid, mode);
        charFormatMode.increaseRecordCount(numberOfRecords);
        updateCharEditViewer(xmlResponse);
        if (multiRecordFormatMode != null) {
          multiRecordFormatMode.setXmlResponse(null); 
        }
        charFormatMode.getTableViewer().setSelection(null);
        charFormatMode.setCallMF(true);
      }
      else if (displayMode == SRF)  {
        updateSRFEditViewer(xmlResponse);
      }
      else if (displayMode == MRF) {
        // An empty file in MRF gets a new multi record mode with its page sizes, help and the
        // answer, then setToMRFMode shows it.
        if (session.getRecordCount() == 0) { // Open MRF for the first time
          session.setRecordCount(numberOfRecords);
          multiRecordFormatMode = new MultiRecordFormatMode(container, this);
          setPageSizeAndCount(server, uuid, mode);
          mrfContainer = multiRecordFormatMode.getContainer();
          PlatformUI.getWorkbench().getHelpSystem().setHelp(multiRecordFormatMode.getTableViewer().getControl(), "com.ca.filemaster.help.editView");
          updateMRFEditViewer(xmlResponse);
          setToMRFMode(xmlResponse, secondaryId, hexOn);
        }
        else {
          multiRecordFormatMode.setUpdateCurrentDisplay(true);
          session.setRecordCount(session.getRecordCount() + numberOfRecords);
          setPageSizeAndCount(server, uuid, mode);
          multiRecordFormatMode.increaseRecordCount(numberOfRecords);
          updateMRFEditViewer(xmlResponse);
        }
        multiRecordFormatMode.getTableViewer().setSelection(null);
      }
      setDirty(true);
      isDirty = true;
    }
    else if ((xmlResponse != null) && (xmlResponse.getRoot().getNodeName().equals("MFRequest"))) {
      XMLRequest xmlMFRespond = ParsingMFRequest(xmlResponse);
      if (isContinueToEdit()) {
        if (displayMode == CRF) {
          charFormatMode.setUpdateCurrentDisplay(true);
          session.setRecordCount(session.getRecordCount() + numberOfRecords);
          setPageSizeAndCount(server, uuid, mode);
          charFormatMode.increaseRecordCount(numberOfRecords);
          updateCharEditViewer(xmlMFRespond);
          if (multiRecordFormatMode != null) {
            multiRecordFormatMode.setXmlResponse(null); 
          }
        }
        else if (displayMode == SRF)  {
          updateSRFEditViewer(xmlMFRespond);
        }
        else if (displayMode == MRF) {
          if (session.getRecordCount() == 0) { // Open MRF for the first time
            session.setRecordCount(numberOfRecords);
            multiRecordFormatMode = new MultiRecordFormatMode(container, this);
            setPageSizeAndCount(server, uuid, mode);
            mrfContainer = multiRecordFormatMode.getContainer();
            PlatformUI.getWorkbench().getHelpSystem().setHelp(multiRecordFormatMode.getTableViewer().getControl(), "com.ca.filemaster.help.editView");
            updateMRFEditViewer(xmlMFRespond);
            setToMRFMode(xmlResponse, secondaryId, hexOn);
          }
          else {
            multiRecordFormatMode.setUpdateCurrentDisplay(true);
            session.setRecordCount(session.getRecordCount() + numberOfRecords);
            setPageSizeAndCount(server, uuid, mode);
            multiRecordFormatMode.increaseRecordCount(numberOfRecords);
            updateMRFEditViewer(xmlMFRespond);
          }
        }
        setDirty(true);
        isDirty = true;
      }
    }
    else {
      // An answer that is neither GUIResponse nor MFRequest ends the edit and hides the view; a
      // declined MFRequest leaves it open.
      setEditEnd("Y");
      IViewReference viewRef = page.findViewReference("com.ca.filemaster.editor.virtualtableviews.EditorView", secondaryId);
      if (viewRef != null) {
        IViewPart view = viewRef.getView(false);
        if (view != null) {
          page.hideView(view);
        }
      }
    }
    isLineCommand = false;
  }
  
  /**
   * A layout dialog is opened only when the session has no layout dataset, which shows as an empty
   * name in slot 1. The wizard opens on its Options page with the requested display mode already
   * chosen; its Finish opens the data set again, with the layout, in a view of its own. Returns
   * whether the dialog was opened.
   */
  private boolean insertLayout(String secondaryID, int dispMode) {
    IWorkbench wb = PlatformUI.getWorkbench();
    IWorkbenchWindow win = wb.getActiveWorkbenchWindow();
    IWorkbenchPage page = win.getActivePage();
    IWorkbenchPart workbenchPart = page.getActivePart();
    IWorkbenchPartSite workbenchPartSite = workbenchPart.getSite();
    
    // Server and uuid come from the active part's secondary id and are stored in the static
    // fields; the datasets come from the secondaryID argument.
    String secondaryId = ((IViewSite)workbenchPartSite).getSecondaryId();
    uuid = getUUID(secondaryId);
    server = getServer(secondaryId);
    dataSets = sessionMap.get(secondaryID.hashCode()).getDatasets();
   
    if (dataSets[1].getName().isEmpty()) {
      // The wizard gets a new dataset named like slot 0, the data set being edited.
      FileMasterDataset dataSet = new FileMasterDataset(null);
      dataSet.setName(dataSets[0].getName());

      EditorWizard wizard = new EditorWizard(dataSet, server, uuid);
      TestingToolsWizardDialog dialog = new TestingToolsWizardDialog(getSite().getShell(), wizard);
      dialog.create();
      ((EditorWizardPageTwo)wizard.getPage("Options")).getDisplayModeCombo().select(dispMode);
      ((EditorWizardPageTwo)wizard.getPage("Options")).validateLayout();
      ((EditorWizardPageTwo)wizard.getPage("Options")).setLayoutSpecified(false);
      dialog.showPage(wizard.getPage("Options"));
      dialog.open();
      return true;
    }
    return false;
  }

  public void setPartName(String partName) {
    super.setPartName(partName);
  }

  /**
   * Shows the answer with no find/change and with pop-up dialogs allowed.
   */
  public void updateSRFEditViewer(XMLRequest xml) {
    updateSRFEditViewer(xml, false, true);
  }
  
  /**
   * fieldEdited defaults to false.
   */
  public void updateSRFEditViewer(XMLRequest xml, boolean isFindChange, boolean displayPopUpDialog) {
    updateSRFEditViewer(xml, isFindChange, displayPopUpDialog, false);
  }
  
  /**
   * Shows an answer in the single-record table, keeping its selected row, record index and slider.
   * Returns Continue when shown, and cancel when the user declined an MFRequest and the view was
   * hidden.
   */
  public String updateSRFEditViewer(XMLRequest xml, boolean isFindChange, boolean displayPopUpDialog, boolean fieldEdited) {
    int sel = 0;
    // The selected row is saved so it can be restored after the new answer; an SWTException, as
    // from a disposed table, is printed and sel stays 0.
    try {
      if (singleRecordFormatMode != null) {
        sel = singleRecordFormatMode.getTableViewer().getTable().getSelectionIndex();
      }
    } catch (SWTException e) {
      e.printStackTrace();
    }
    
    int recIndex = 0; 
    int vSel = 0;
    // recIndex and vSel are read before setXmlResponse replaces the contents; with no single mode
    // yet one is created and both stay 0.
    if (singleRecordFormatMode != null) {
      recIndex = singleRecordFormatMode.getRecIndex();
      vSel = singleRecordFormatMode.getVSliderSel();
    }
    else {
      createSingleFormatMode();
    }
    singleRecordFormatMode.setRecIndex(recIndex);
    
    // The session field is reset from this view's own secondary id.
    session = sessionMap.get(secondary.hashCode());
    String result;
    
    if ((xml != null) && xml.getRoot().getNodeName().equals("MFRequest")) {
      XMLRequest xmlMFRespond = ParsingMFRequest(xml);
      if (isContinueToEdit()) {
        // Slot 1 of the datasets and members holds the layout the single-record table is given.
        singleRecordFormatMode.setLayoutDataSet(sessionMap.get(secondary.hashCode()).getDatasets()[1]);
        singleRecordFormatMode.setLayoutMember(sessionMap.get(secondary.hashCode()).getMembers()[1]);
        singleRecordFormatMode.setXmlResponse(xmlMFRespond, isFindChange, displayPopUpDialog, fieldEdited);
        
        // The data popup is attached to the single table and registered with the site each time an
        // answer is shown.
        Menu singlePopupMenu  = popupMenuMgr.createContextMenu(singleRecordFormatMode.getTableViewer().getControl());
        singleRecordFormatMode.getTableViewer().getControl().setMenu(singlePopupMenu);
        getSite().registerContextMenu(popupMenuMgr, singleRecordFormatMode.getTableViewer());
        singleRecordFormatMode.setMenuManager(popupMenuMgr);
        
        layout.topControl = srfContainer;
        container.layout();
        srfContainer.getChildren()[1].setFocus();
        displayMode = SRF;
        getSite().setSelectionProvider(singleRecordFormatMode.getTableViewer());
        
        result = "Continue";
      } else {
        setEditEnd("Y");
        
        IWorkbench wb = PlatformUI.getWorkbench();
        IWorkbenchWindow win = wb.getActiveWorkbenchWindow();
        IWorkbenchPage page = win.getActivePage();
        String secondaryId = ((IViewSite)win.getActivePage().getActivePart().getSite()).getSecondaryId();
        IViewReference viewRef = page.findViewReference("com.ca.filemaster.editor.virtualtableviews.EditorView", secondaryId);
        if (viewRef != null) {
          IViewPart view = viewRef.getView(false);
          if (view != null) {
            page.hideView(view);
          }
        }
        result = "cancel";
      }
    }
    else {
      // Without a session the table is not updated, but the result is still Continue.
      if (sessionMap.get(secondary.hashCode()) != null) {
        singleRecordFormatMode.setLayoutDataSet(sessionMap.get(secondary.hashCode()).getDatasets()[1]);
        singleRecordFormatMode.setLayoutMember(sessionMap.get(secondary.hashCode()).getMembers()[1]);
        singleRecordFormatMode.setXmlResponse(xml, isFindChange, displayPopUpDialog, fieldEdited);
        singleRecordFormatMode.setVSliderSel(vSel);
        
        Menu singlePopupMenu  = popupMenuMgr.createContextMenu(singleRecordFormatMode.getTableViewer().getControl());
        singleRecordFormatMode.getTableViewer().getControl().setMenu(singlePopupMenu);
        getSite().registerContextMenu(popupMenuMgr, singleRecordFormatMode.getTableViewer());
        singleRecordFormatMode.setMenuManager(popupMenuMgr);
        
        layout.topControl = srfContainer;
        container.layout();
        srfContainer.getChildren()[1].setFocus();
        displayMode = SRF;
        getSite().setSelectionProvider(singleRecordFormatMode.getTableViewer());
      }
      result = "Continue";
        if (!singleRecordFormatMode.getTableViewer().getTable().isDisposed()) {
          singleRecordFormatMode.getTableViewer().getTable().setSelection(sel);
        }
    }
    return result;
  }
  
  /**
   * Shows the answer with dontExecuteGetChunkAfterExcludeAllClick false.
   */
  public String updateCharEditViewer(XMLRequest xml) {
    return updateCharEditViewer(xml, false);
  }
  /**
   * Shows an answer in the character table and returns Continue, or cancel when the user declined
   * an MFRequest and the view was hidden; the character mode is created when absent.
   */
  public String updateCharEditViewer(XMLRequest xml, boolean dontExecuteGetChunkAfterExcludeAllClick) {
    String result = "";
    if (charFormatMode == null) {
      createCharFormatMode();
    }
    charContainer = charFormatMode.getContainer();
    
    // With hex just toggled off the container is rebuilt at the current top row, keeping the
    // horizontal slider, except while a line command with records on screen (other than a
    // delete-all) or a reset or flip is applied; the callers set isLineCommand, isDeleteAll,
    // isReset and isFlip for this test.
    if (hexModeToggled) {
      if (!charFormatMode.getTableViewer().getTable().isDisposed()) {
        if (hexOn.equals("Y") == true) {
          charContainer = charFormatMode.getContainer();
        }
        else {// Hex mode off
          if (!(isLineCommand && !charFormatMode.getArrayFmRecord().isEmpty() && !isDeleteAll) && !charFormatMode.isReset  && !charFormatMode.isFlip) { 
            int hSel = charFormatMode.getHSliderSel();
            preserveCharTopIndex = charFormatMode.getTableViewer().getTable().getTopIndex();
            charFormatMode.createContainer(charFormatMode.getTableViewer().getTable().getTopIndex());
            charContainer = charFormatMode.getContainer();
            charFormatMode.setHSliderSel(hSel);
          }
        }
      }
    }
    charFormatMode.updateDisplay = true;
    // The flag reaches the character mode before it receives the answer.
    charFormatMode.setDontExecuteGetChunkAfterExcludeAllClick(dontExecuteGetChunkAfterExcludeAllClick);
    if ((xml != null) && xml.getRoot().getNodeName().equals("MFRequest")) {
      XMLRequest xmlMFRespond = ParsingMFRequest(xml);
      if (isContinueToEdit()) {
        charFormatMode.setXmlResponse(xmlMFRespond);
        addMenuTo(charFormatMode.getTableViewer());
        Menu charPopupMenu  = popupMenuMgr.createContextMenu(charFormatMode.getTableViewer().getControl());
        Menu recordPopupMenu  = recordMenuManager.createContextMenu(charFormatMode.getTableViewer().getControl());
        // The menu detect listener is given both the data popup and the record-number popup for
        // this table.
        charFormatMode.getTableViewer().getControl().addMenuDetectListener(new EditorViewMenuDetectListener(charFormatMode.getTableViewer(), charPopupMenu, recordPopupMenu));

        getSite().registerContextMenu(popupMenuMgr, charFormatMode.getTableViewer());
        charFormatMode.setMenuManager(popupMenuMgr);
        charFormatMode.getTableViewer().getTable().setFocus();
        layout.topControl = charContainer;
        container.layout();
        result = "Continue";
      } else { //Edit End
        setEditEnd("Y");
        IWorkbench wb = PlatformUI.getWorkbench();
        IWorkbenchWindow win = wb.getActiveWorkbenchWindow();
        IWorkbenchPage page = win.getActivePage();
        String secondaryId = ((IViewSite)win.getActivePage().getActivePart().getSite()).getSecondaryId();
        IViewReference viewRef = page.findViewReference("com.ca.filemaster.editor.virtualtableviews.EditorView", secondaryId);
        if (viewRef != null) {
          IViewPart view = viewRef.getView(false);
          if (view != null) {
            page.hideView(view);
          }
        }
        result = "cancel";
      }
    }
    else {
      // A null answer is passed on as is; the menu, focus and layout steps need the table
      // undisposed.
      charFormatMode.setXmlResponse(xml);
      if (!charFormatMode.getTableViewer().getTable().isDisposed()) {
        addMenuTo(charFormatMode.getTableViewer());
        Menu charPopupMenu  = popupMenuMgr.createContextMenu(charFormatMode.getTableViewer().getControl());
        Menu recordPopupMenu  = recordMenuManager.createContextMenu(charFormatMode.getTableViewer().getControl());
        charFormatMode.getTableViewer().getControl().addMenuDetectListener(new EditorViewMenuDetectListener(charFormatMode.getTableViewer(), charPopupMenu, recordPopupMenu));

        getSite().registerContextMenu(popupMenuMgr, charFormatMode.getTableViewer());
        charFormatMode.setMenuManager(popupMenuMgr);
        charFormatMode.getTableViewer().getTable().setFocus();
        layout.topControl = charContainer;
        container.layout();
        result = "Continue";
      }    
    }
    return result;
  }
  
  /**
   * Needs the character mode to exist.
   */
  public void updateCharEditItemCount() {
    charFormatMode.updateItemCount();
  }
  
  /**
   * Shows an answer in the multi-record table and returns Continue or cancel like
   * updateCharEditViewer; the multi mode is created when absent.
   */
  public String updateMRFEditViewer(XMLRequest xml) {
    if (multiRecordFormatMode == null) {
      createMultiFormatMode();
    }
    // setUpdateCurrentDisplay(true) is set before every answer, MFRequest or not.
    multiRecordFormatMode.setUpdateCurrentDisplay(true);
    
    String result;
    if ((xml != null) && (xml.getRoot().getNodeName().equals("MFRequest"))) {
      XMLRequest xmlMFRespond = ParsingMFRequest(xml);
      if (isContinueToEdit()) {
        multiRecordFormatMode.setXmlResponse(xmlMFRespond);
        
        addMenuTo(multiRecordFormatMode.getTableViewer());
        Menu multiPopupMenu  = popupMenuMgr.createContextMenu(multiRecordFormatMode.getTableViewer().getControl());
        Menu recordPopupMenu  = recordMenuManager.createContextMenu(multiRecordFormatMode.getTableViewer().getControl());
        multiRecordFormatMode.getTableViewer().getControl().addMenuDetectListener(new EditorViewMenuDetectListener(multiRecordFormatMode.getTableViewer(), multiPopupMenu, recordPopupMenu));

        // The data popup becomes the table's menu, replacing the one addMenuTo set.
        multiRecordFormatMode.getTableViewer().getControl().setMenu(multiPopupMenu);
        getSite().registerContextMenu(popupMenuMgr, multiRecordFormatMode.getTableViewer());
        multiRecordFormatMode.setMenuManager(popupMenuMgr);
        result = "Continue";
      } else {
        setEditEnd("Y");
        IWorkbench wb = PlatformUI.getWorkbench();
        IWorkbenchWindow win = wb.getActiveWorkbenchWindow();
        IWorkbenchPage page = win.getActivePage();
        String secondaryId = ((IViewSite)win.getActivePage().getActivePart().getSite()).getSecondaryId();
        IViewReference viewRef = page.findViewReference("com.ca.filemaster.editor.virtualtableviews.EditorView", secondaryId);
        if (viewRef != null) {
          IViewPart view = viewRef.getView(false);
          if (view != null) {
            page.hideView(view);
          }
        }
        result = "cancel";
      }
    }
    else {
      multiRecordFormatMode.setXmlResponse(xml);
      addMenuTo(multiRecordFormatMode.getTableViewer());
      Menu multiPopupMenu  = popupMenuMgr.createContextMenu(multiRecordFormatMode.getTableViewer().getControl());
      Menu recordPopupMenu  = recordMenuManager.createContextMenu(multiRecordFormatMode.getTableViewer().getControl());
      multiRecordFormatMode.getTableViewer().getControl().addMenuDetectListener(new EditorViewMenuDetectListener(multiRecordFormatMode.getTableViewer(), multiPopupMenu, recordPopupMenu));

      multiRecordFormatMode.getTableViewer().getControl().setMenu(multiPopupMenu);
      getSite().registerContextMenu(popupMenuMgr, multiRecordFormatMode.getTableViewer());
      multiRecordFormatMode.setMenuManager(popupMenuMgr);
        
      // Only this path brings the multi container to the top; the MFRequest path leaves the layout
      // as it was.
      layout.topControl = mrfContainer;
      container.layout();
      result = "Continue";
    }  
    return result;
  }
  
  /**
   * The listener interfaces are implemented with empty bodies.
   */
  public void selectionChanged(IWorkbenchPart part, ISelection selection) {
  }
	
	public void propertyChange(PropertyChangeEvent event) {				
	}
	
	public void propertyChanged(Object source, int propId) {				
	}
	
	/**
	 * @param secondaryID :current active viewpart in Editor mode
	 * @return FileMasterServer :the server of secondaryID viewpart
	 */
	public FileMasterServer getServer(String secondaryID) {
		// Returns null with a logged warning when the id has no session.
		FileMasterSession fileMasterSession=null;
		fileMasterSession = getCurrentSession(secondaryID);
		if (fileMasterSession != null) {
			return (getCurrentSession(secondaryID)).getServer();
		} else {
			log.log(Level.WARNING, "fileMasterSession is null");
			return null;
		}
	}
	
	public FileMasterServer getActiveServer()
	{
		// Uses the active part's site, which must be a view site, so the answer is for the active
		// view rather than this one.
		IViewSite viewSite = (IViewSite) PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow().getActivePage().getActivePart()
				.getSite();
		String secondaryId = viewSite.getSecondaryId();
		return getServer(secondaryId);
	}

	/**
	 * @param secondaryID :current active viewpart in Editor mode
	 * @return uuid :the uuid of secondaryID viewpart
	 */
	public String getUUID(String secondaryID) {
		FileMasterSession fileMasterSession;
		fileMasterSession = getCurrentSession(secondaryID);
		if (fileMasterSession != null) {
			return fileMasterSession.getUuid();
		} else {
			log.log(Level.WARNING, "fileMasterSession is null");
			return null;
		}
	}
	
	public String getActiveUUID()
	{
		IViewSite viewSite = (IViewSite) PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow().getActivePage().getActivePart()
				.getSite();
		String secondaryId = viewSite.getSecondaryId();
		return getUUID(secondaryId);
	}
	
	/**
	 * @param secondaryID :current active viewpart in Editor mode
	 * @return the characters ( C,S,M .. ) which indicates different display mode 
	 */
	public String getDisplayMode(String secondaryID) {
		// Needs a session for the id; unlike getServer and getUUID there is no null check.
		return (getCurrentSession(secondaryID)).getDisplayMode();
	}

	/**
	 * @param secondaryID :current active viewpart in Editor mode
	 * @return the value indicates which editing mode is 
	 */
	public String getEditMode(String secondaryID) {
		// An id with no session gives an empty string.
		if (getCurrentSession(secondaryID) != null) {
			return (getCurrentSession(secondaryID)).getEditMode();
		}else
		{
			return "";
		}
	}
	
	/**
	 * @param EditMode the edit mode information for this file 
	 */
	public void seteEditMode(String EditMode)
	{
		// Stores the edit mode letter that setDirty reads; only E lets the save state become
		// enabled.
		this.editMode = EditMode;
	}
	
	/**
	 * @param secondaryID :current active viewpart in Editor mode
	 * @return the value indicates which hex mode is 
	 */
	public String getHexMode(String secondaryID) {
		// Needs a session for the id.
		return (getCurrentSession(secondaryID)).getHexMode();
	}

	/**
	 * @param secondaryID current active viewpart in Editor mode
	 * @return the cursor FMCursor 
	 */
	public FMPCursor getCursor(String secondaryID) {
		// A session without a cursor gets a default one, stored through setCursor in the active
		// part's session.
		FMPCursor cursor = (getCurrentSession(secondaryID)).getCursor();
		if (cursor == null) {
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
		// Stores the cursor in the session of the active part's secondary id, not necessarily this
		// view's; the active part must be a view whose id has a session in this map.
		fmpCursor.getCursorOffset();
		IViewSite viewSite = (IViewSite) PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow().getActivePage().getActivePart()
				.getSite();
		String secondaryId = viewSite.getSecondaryId();
		FileMasterSession fileMasterSession = sessionMap.get(secondaryId
				.hashCode());
		fileMasterSession.setCursor(fmpCursor);
	}

	/**
	 * get the FMPcursor from current session from current editor active window 
	 * @return
	 */
	public FMPCursor getCursor() {
		// Falls back in steps: no secondary id or no map gives a new cursor with 1 as its first
		// argument; an id missing from the map takes the cursor of the first session the HashMap
		// yields and throws when the map is empty; a null entry gives a new cursor with 0.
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
		// Lookup is by the id's hashCode; a null or empty id returns null with a warning.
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

	/**
	 * Each getter creates its mode on first use, so these getters never return null.
	 */
	public SingleRecordFormatMode getSingleRecordFormatMode() {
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
		
		// With nothing changed only an information dialog appears and no request is sent.
		if(!isDirty)
		{
			MessageDialog.openInformation(null, "Save Information", this.getTitle() + " has been saved.");
			return;
		}
		
		String mode = "";
		if (this.displayMode == CRF)
		{
			mode = "C";
			// In C mode focusLost runs only when the selected row is a record that is not excluded
			// and has a positive number.
			IStructuredSelection selection = (IStructuredSelection) charFormatMode.getTableViewer().getSelection();
			Object record = selection.getFirstElement();
			if (record instanceof FileMasterRecord && !((FileMasterRecord) record).isExcluded() && ((FileMasterRecord) record).getNumber() > 0) {
				charFormatMode.getCharacterDataEditingSupport().focusLost(null);
			}
		}
		else if(this.displayMode == SRF)
		{
			mode = "S";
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
		// This view's own site is used here, not the active part.
		IViewSite viewSite = (IViewSite)this.getSite();
		String secondaryId=viewSite.getSecondaryId();
		uuid = getUUID(secondaryId);
		server = getServer(secondaryId);
		
		// View mode, V, saves nothing and names the data set and member from EditorWizardPageOne's
		// static values.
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
			// On a first save that needs the change log secondary, editEnd becomes Y before the
			// request and stays Y, so dispose later skips its cancel edit request.
			if ( isSecondaryNeeded && !isSaveIconOccurred) {
				editEnd = "Y";
				save = new RunSave(server, uuid, editEnd, mode, hexOn);
			} else {
				save = new RunSave(server, uuid, editEnd, mode, hexOn);
			}
			 
			BusyIndicator.showWhile(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getDisplay(), save);
			XMLRequest xmlResponse = save.getXml();
			// A lost session or a return code above 4 hides the view; a GUIResponse is then read
			// for messages and an MFRequest goes through the change log handling.
			if(xmlResponse!=null && xmlResponse.getRoot()!=null)
			{
				Element reqElement = xmlResponse.getRoot();
				handleMissingSession(reqElement, page, secondaryId);
			}
			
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
		// With a RecordList, messages are shown only when both records and messages are present,
		// and the dirty flag is cleared either way. Without one, messages are shown and dirty
		// cleared only when messages exist. Each message's first child value is joined with a
		// newline after each.
		Element element = xmlResponse.getRoot();
		Node recordList = element.getElementsByTagName("RecordList").item(0);
		String message = "";
		
		if(recordList != null)
		{
			NodeList record = ((Element) recordList).getElementsByTagName("Record");
			messages = element.getElementsByTagName("Message");
			if(record.getLength()>0 && messages.getLength()>0)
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
			}
			setDirty(false);
			isDirty = false;
		}
		else
		{
			messages = element.getElementsByTagName("Message");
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
		// Sends the option and description last stored by setSecondaryChangeLogOption, without
		// print details.
		runner = new RunSecCM4EditChangeLogOption(server, uuid ,
				editChangeLogOption, changeLogDescriptionArea);
		BusyIndicator.showWhile(PlatformUI.getWorkbench().getActiveWorkbenchWindow()
				.getShell().getDisplay(), runner);
		return runner.getXml();
	}
	/**
	 * Create XML to server with option "printChangeLog" when received "editChangeLog" request MFRequest from server
	 */
	private XMLRequest CreateXMLMFRespond4PrintChangeLogOpt(FileMasterServer server, String uuid,String sysOutclass, String numOfCopies,
			int printDestination, String printDestination1, String printDestination2, String printDestination3, 
			String printFormat, String feildDisplay,String [] jobCard)
	{
		// Adds the print details stored by setPrintOptionChangeloq to the same request.
		runner = new RunSecCM4EditChangeLogOption(server, uuid ,
				editChangeLogOption, changeLogDescriptionArea,sysOutclass,numOfCopies, printDestination,printDestination1,printDestination2,printDestination3,printFormat,feildDisplay,jobCard);
		BusyIndicator.showWhile(PlatformUI.getWorkbench().getActiveWorkbenchWindow()
				.getShell().getDisplay(), runner);
		return runner.getXml();
	}
	
	/**
	 * This method is to create a new change log wizard dialog secondary
	 * @return int 0-OK, else Cancel
	 */
	private int CallSecodaryChangeLogDilaog()
	{
		// Record requests from the character table are stopped, the main shell is restored and
		// brought forward, and the server's clogpopt attribute gives the option shown. Returns the
		// dialog's result, Window.OK when confirmed.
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
		// The print dialog gets empty dataset names.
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
		// Only case 0, CRF, does anything; SRF and MRF tables are left as they are.
		switch(this.displayMode){
			case 0:
				this.getCharMode().setCallMF(false);
				break;
		}
	}
	
	/**
	 * Handles a server MFRequest: a change log error opens a dialog and sends the choice, then the
	 * request goes to DisplayMfRequsetToGUI for the change log option dialogs. Returns the answer
	 * to the error choice, or null when there was no error with errorText or the edit was ended.
	 */
	public XMLRequest ParsingMFRequest(XMLRequest xmlMFRequest) {
				
		//get the active view
		IWorkbench wb = PlatformUI.getWorkbench();
		IWorkbenchWindow win = wb.getActiveWorkbenchWindow();
		IWorkbenchPage page = win.getActivePage();
		IViewSite viewSite = null;
		String secondaryId = null;
		// The secondary id of the active part, if any, picks the view to hide when the edit ends.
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
			// The static uuid takes the GUIsession attribute of the request.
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
					
					// When editEnd is Y, or with editEnd N a file close is under way through
					// isFileclosed, only Cancel is offered and result is set to 1 whatever the
					// dialog returned, so a cancel is sent.
					if (editEnd.equalsIgnoreCase("Y")) 
					{
						String message = "An out of space condition has occured using the change log dataset "
								+ dsname + ". Press Cancel to close the file without change login. ";
						options.add("Cancel");
						MessageDialog messageDialog = new MessageDialog(null,
								"Change Log Error", null, message, MessageDialog.WARNING, options
										.toArray(new String[options.size()]),
								0);
						result = messageDialog.open();
						result = 1;
					}
					else if(editEnd.equalsIgnoreCase("N") && isFileclosed )
					{
						String message = "An out of space condition has occured using the change log dataset "
							+ dsname + ". Press Cancel to close the file without change login. ";
						options.add("Cancel");
						MessageDialog messageDialog = new MessageDialog(null,
								"Change Log Error", null, message, MessageDialog.WARNING, options
										.toArray(new String[options.size()]),
								0);
						result = messageDialog.open();
						result = 1;
					}
					else{
						// Otherwise Continue is button 0 and Cancel button 1.
						options.add("Continue");
						options.add("Cancel");
						String message = "An out of space condition has occured using the change log dataset "
								+ dsname + ". Press Continue to edit the file without change logging or press Cancel to end the edit session. ";
						MessageDialog messageDialog = new MessageDialog(null,
								"Change Log Error", null, message, MessageDialog.WARNING, options
										.toArray(new String[options.size()]),
								0);
						result = messageDialog.open();
					}
					// Result 0 sends a continue and sets continueToEdit; any other result sends a
					// cancel.
					if (result == 0) 
					{
						xmlResChgLogErr = createXMLMFRespond4ChgLogErr(server, uuid, false);
						setContinueToEdit(true);
					} 
					else 
					{
						xmlResChgLogErr = createXMLMFRespond4ChgLogErr(server, uuid, true);
					}

					// A GUIResponse to a cancel ends the edit: dirty cleared, editEnd Y, view
					// hidden, null returned.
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

						return null;						
					}
					else
					{
						// Otherwise dirty follows the choice: set on Continue, cleared on Cancel.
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
			
			// Runs for every non-null request, including after a Continue on an error.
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

		// ChgLogErr selects the change log error answer; isCancel carries the user's choice.
		RunGetEditEnqResORChgLogErrRes runner = new RunGetEditEnqResORChgLogErrRes(
				server, uuid, isCancel, "ChgLogErr");
		BusyIndicator.showWhile(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getDisplay(),
				runner);
		return runner.getXml();
	}
	
	private void DisplayMfRequsetToGUI(XMLRequest xmlMFRequest)
	{
		// Only a request whose first child is EditChangeLog opens dialogs. Cancelling the first
		// dialog, or the print dialog for options P and PD, sends option K with no print details.
		if (xmlMFRequest.getRoot().getFirstChild().getNodeName().equals("EditChangeLog")) 
		{
			XMLRequest xml =null ;
			//SecondaryCMChangeLogin api for user to determine change log option
			int result  = CallSecodaryChangeLogDilaog();
			if (result == Window.OK) {
				if (editChangeLogOption.equalsIgnoreCase("P") || editChangeLogOption.equalsIgnoreCase("PD"))
				{
					int resultFromPrintDilaog = CallSecodaryChangeLogPrintDilaog();
					if(resultFromPrintDilaog == Window.OK)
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
				editChangeLogOption = "K";
				xml = CreateXMLMFRespond4NonePrintChangeLogOpt(server, uuid);
			}
			
			//update changelog number to servertreemodel
			if(server.getElement().getAttribute("clognum")!=null && !server.getElement().getAttribute("clognum").isEmpty())
			{
				changelogNum = (Integer.parseInt(server.getElement().getAttribute("clognum")));
			}
			model.updateChangelogInfo(server.getElement(),changelogNum,editChangeLogOption);
			model.save();
			
			// The answer goes to ParsingSaveGUIRespond, or back into ParsingMFRequest when the
			// server asks again.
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
	
	/**
	 * The progress monitor is not passed on.
	 */
	public void doSave(IProgressMonitor monitor) {
		Save();
	}

	/**
	 * Save As falls back to a plain save
	 */
	public void doSaveAs() {
		doSave(null);
	}

	/**
	 * disable this function
	 */
	public boolean isSaveAsAllowed() {
		return false;
	}

	/**
	 * The property change fires only when the value changes, so the workbench dirty marker is
	 * updated once per change. The save state is set on every call: enabled only when dirty and
	 * editMode is E.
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
	 * Besides answering, this marks the close: isFileclosed makes a later change log error offer
	 * only Cancel, and an active change log in edit mode sets isSecondaryNeeded. setDirty(isDirty)
	 * refreshes the save state. True only when dirty in edit mode.
	 */
	public boolean isSaveOnCloseNeeded() {		
		if (isChangeLogActive && isEditMode) {
			setSecondaryNeeded(true);
		}
		isFileclosed = true;
		setDirty(isDirty);
		if (isDirty && isEditMode) {
			return true;
		}
		return false;
	}

	// Sets ACTIVE_SERVER and ACTIVE_UUID from the active EditorView
	public static void setActiveServerAndUuidOfActiveEditorView() {
		// Leaves both statics unchanged when the active part is not an EditorView.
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
	 * Stores the active EditorView's server in the static server field and returns nothing.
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
	 * All three page sizes follow the session field's record count, or 50 without a session; each
	 * COUNT is the smaller of PAGE_SIZE and that mode's GUI_PAGESIZE. Example: 30 records give
	 * COUNT 30 whenever GUI_PAGESIZE exceeds 30.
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
	 * Sends a repeat for the selected ranges; the record count grows by the selected records, so
	 * 100 records with 2 repeated become 102.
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
		uuid = getUUID(secondaryId);
		server = getServer(secondaryId);

		RunRepeat runRepeat = new RunRepeat(getServer(secondaryId), getUUID(secondaryId), mode, hexOn, selection);
		BusyIndicator.showWhile(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getDisplay(),
				runRepeat);
		XMLRequest xmlResponse = runRepeat.getXml();

		Element reqElement = xmlResponse.getRoot();
		handleMissingSession(reqElement, page, secondaryId);
		isLineCommand = true;
		if (xmlResponse != null && xmlResponse.getRoot().getNodeName().equals("GUIResponse")) {
			// update repeated records for all the views
			if (displayMode == CRF) {
				charFormatMode.setUpdateCurrentDisplay(true);
				int recordsToRepeatCount = charFormatMode.getRecordCountInSelection();
				int newReordCount = session.getRecordCount() + recordsToRepeatCount;
				session.setRecordCount(newReordCount);
				CharFormatMode.ORIGINAL_PAGE_SIZE = newReordCount;
				CharFormatMode.PAGE_SIZE = newReordCount;
				// EditorView.server was set from the active part just above.
				this.setPageSizeAndCount(EditorView.server, uuid, mode);
				charFormatMode.increaseRecordCount(recordsToRepeatCount);
				updateCharEditViewer(xmlResponse);
				charFormatMode.setCallMF(true);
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

	/**
	 * Shown by moveCopy, delete, repeat and the case changes when nothing is selected.
	 */
	private void displayNoRecordSelectedError() {
		MessageDialog.openError(null, "Error", "Select one or more records to perform this function.");
	}

	/**
	 * Applies a repeat answer from ParsingMFRequest with the same count change as the GUIResponse
	 * path.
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

	/**
	 * True only while a line command's answer is being applied.
	 */
	public boolean getIsLineCommand(){
		return isLineCommand;
	}

	/**
	 * Replaces the status item with an empty one.
	 */
	public void clearMoveCopyPendingMessage() {
		getStatusLineMoveCopyPending().setText("");
	}

	/**
	 * Always clears the status text. When a range is pending, a cancel for it is sent through the
	 * active part's session, always naming mode C, and the paste actions are disabled; the answer
	 * is read and ignored.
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

	/**
	 * Stores the option and description that the change log option requests send.
	 */
	public void setSecondaryChangeLogOption(String editChangeLogOption, String changeLogDescriptionArea) {
		this.editChangeLogOption = editChangeLogOption;
		this.changeLogDescriptionArea = changeLogDescriptionArea;
	}
	/**
	 * The character container starts at top row 0 and gets the site menu and help.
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
	 * The multi mode gets no menu here; updateMRFEditViewer attaches the menus when an answer
	 * arrives.
	 */
	private void createMultiFormatMode() {
		multiRecordFormatMode = new MultiRecordFormatMode(container, this);
		mrfContainer = multiRecordFormatMode.getContainer(0);

		PlatformUI.getWorkbench().getHelpSystem().setHelp(multiRecordFormatMode.getTableViewer().getControl(),
		 		"com.ca.filemaster.help.editView");			
	}

    /**
     * Stores the print details that CreateXMLMFRespond4PrintChangeLogOpt sends.
     */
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
	 * Sends one changed record to the server, redraws with the answer and marks the view dirty.
	 * The parser was built from the first answer, so the mode letter comes from it even when a
	 * parsed MFRequest answer replaced xmlResponse; letters other than C and M go to SRF, and a
	 * null letter skips the redraw.
	 */
	public void updateRecordsToMF (FileMasterRecord fmRecord, String doNothing) {
		XMLRequest xmlResponse = updateFileMasterRecordToMainframe(fmRecord);
		if (xmlResponse == null) {
			log.log(Level.WARNING, "xmlResponse is null");
			return;
		}
    	
    	XMLResponseParser xmlResponseParser = new XMLResponseParser(xmlResponse);
    	Element root = xmlResponse.getRoot();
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
	 * Needs the mode object for the current display mode to exist; an unknown mode counts as not
	 * editing.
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
	 * Sends the record with the active EditorView's session; returns null when the active part is
	 * not an EditorView or its updateMF is false.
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
		return runGetUpdateRecords.getXml();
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
	 * Routes a find result to the mode named by the answer's letter, creating that mode first when
	 * needed; other letters are ignored.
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
	 * With top index 0, last index 50 and 200 items, startRecord is 1 and endRecord is min(51,
	 * 151) = 51.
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
	 * Sets the int mode without switching the layout or updating the session.
	 */
	public void setDisplayMode(int displayMode) {
		this.displayMode = displayMode;
	}
}
