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
import org.eclipse.ui.services.ISourceProviderService;
import org.w3c.dom.NodeList;

public class EditorView extends ViewPart implements ISelectionListener, IPropertyListener, IPropertyChangeListener,
                                                            ISaveablePart{
	static final String cacopyright = "Copyright (c) 2016 Example Vendor";

	protected final String HEX_TOOLBAR_BUTTON_ID = "editor.hexFormatAction";
	
	private static final String SINGLE_TOOLBAR_BUTTON_ID = "editor.singleRecordFormatAction";
	
	protected final String CHAR_TOOLBAR_BUTTON_ID = "editor.charFormatAction";
	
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
	
	private static final String	MFREQUEST = "MFRequest";
	public boolean		updateMF = true;
	
	private Logger log = Logger.getLogger(EditorView.class.getName());
	public static final String ID = "com.ca.filemaster.editor.virtualtableviews.EditorView";
	/**
	 * One-letter codes for the display modes: multi record, single record and character.
	 */
	public static final String DISPLAY_MODE_MULTI_RECORD = "M";
	public static final String DISPLAY_MODE_SINGLE_RECORD = "S";
	public static final String DISPLAY_MODE_CHARACTER = "C";
	private StackLayout layout;
	private Composite container;
	private SingleRecordFormatMode singleRecordFormatMode;
	private MultiRecordFormatMode multiRecordFormatMode;
	private String secondary;
	public static FileMasterServer server;
	public static String uuid;
	private FMServerTreeModel model = FMServerTreeModel.getInstance();
	protected int count;
	private Composite charContainer; 
	private Composite srfContainer;
	private Composite mrfContainer;
	private CharFormatMode charFormatMode;
	private FileMasterDataset[] dataSets;
	private static final String CONTEXT_HELP_ID = "com.ca.filemaster.help.editView";
	private static final String CUT_COPY_PENDING_MSG = "Move/Copy pending";
	/**
	 * Index values for the three display modes: character, single record and multi record.
	 */
	public int CRF = 0;
	public int SRF = 1;
	public int MRF = 2;
	private int displayMode;	
	private String hexOn = "N";	
	/**
	 * Sessions keyed by an Integer.
	 */
	public HashMap<Integer, FileMasterSession> sessionMap = new HashMap<Integer, FileMasterSession>();
	private Action charFormatAction;
	private Action hexFormatAction;	    
	protected FileMasterSession session;	
	private Action singleRecordFormatAction;
	private Action multiRecordFormatAction;
	private IToolBarManager toolbarManager;
	private IMenuManager menuManager;	  
	private MenuManager popupMenuMgr;    
	private MenuManager recordLevelOperationsSubMenu;
	private MenuManager dataSetLevelOperationsSubMenu;
	private FMEditorProfile profile;    
	private String editEnd = "N";	
	private NodeList messages;	    
	private boolean isDirty = false;
	public boolean isCopy = true;
	public int recordsAddedbyCopy = 0;
	private boolean moveCopyPending = false;
	private int moveCopyStart;
	private int moveCopyEnd;
	/**
	 * Static, so these are shared by every instance of this view.
	 */
	public static FileMasterServer ACTIVE_SERVER = null;
	public static String ACTIVE_UUID = null;
	
	private Logger logger = Logger.getLogger(EditorView.class.getName());
	private ArrayList<LineRange> selectedRanges;
	EditorViewPropertyTester propertyTester;
	private MenuManager recordMenuManager;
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
	private Action flipAction;
	private Action excludeAction;
	private Action locateAction;
	private Action findChangeAction;
	private Action resetAction;	

	private boolean isSecondaryNeeded;	
	
  /**
   * Flag that indicates whether the Edit mode is ON or OFF
   */
	private boolean isEditMode;
	private String editMode;
	
  /**
   * Flag which indicates whether edit change logging is enabled
   */
	private boolean isChangeLogActive ;
	
	private boolean isSaveIconOccurred;
	
	private boolean isFileclosed;
	
	private boolean continueToEdit = false;
	
	private boolean isLineCommand = false;
	
	private boolean isDeleteAll = false;
	
	private String dsname = "";
	
	private String editChangeLogOption = "";
		
	private String changeLogDescriptionArea = "";
	
  /**
   * Change log number 
   */
	private int changelogNum = 0;
	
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
	
	private boolean	hexModeToggled = false;
	private boolean modeSwitched = false;

	private FindPrimaryCommandWizard wizard;

	private CommandState saveStateService;

	/**
	 * -1 means no top index for the character view has been kept.
	 */
	protected int preserveCharTopIndex = -1;
	
	/**
	 * -1 means no position is set.
	 */
	private int yellowPosition = -1;
	protected Font font;

	/**
	 * Builds a new, blank 40-character status line item for the record number range and returns
	 * it. Each call drops whatever text an earlier call had set.
	 */
	public StatusLineContributionItem getStatusLineRecordNumberRangeInfo() {
		// Removing the item before adding a new one keeps a single "recordnumbersrangeinfo" entry
		// on the status line, so repeated calls replace the contribution rather than stacking
		// copies.
		getViewSite().getActionBars().getStatusLineManager().remove("recordnumbersrangeinfo");
		getViewSite().getActionBars().getStatusLineManager().add(new StatusLineContributionItem("recordnumbersrangeinfo", 40));
		// The item is looked up by id after the add, so the caller gets the instance now held by
		// the status line manager, with its text reset to empty.
		StatusLineContributionItem sce = (StatusLineContributionItem)getViewSite().getActionBars().getStatusLineManager().find("recordnumbersrangeinfo");
		sce.setText("");
		return sce;
	}
	
	/**
	 * Same replace-then-find pattern as the record range item, under the id "movecopypending"; the
	 * returned item starts blank and the caller sets the pending text.
	 */
	public StatusLineContributionItem getStatusLineMoveCopyPending() {
		getViewSite().getActionBars().getStatusLineManager().remove("movecopypending");
		getViewSite().getActionBars().getStatusLineManager().add(new StatusLineContributionItem("movecopypending", 40));
		StatusLineContributionItem sce = (StatusLineContributionItem)getViewSite().getActionBars().getStatusLineManager().find("movecopypending");
		sce.setText("");
		return sce;
	}
	
	/**
	 * Builds the view's container with a StackLayout, so only one of the format mode composites is
	 * shown at a time, then sets up help, the secondary id, the save-state source provider,
	 * actions and toolbar.
	 */
	public void createPartControl(Composite parent) {				
		
		container = new Composite(parent, SWT.NONE);
		layout = new StackLayout();
		container.setLayout(layout);
		PlatformUI.getWorkbench().getHelpSystem().setHelp(container, CONTEXT_HELP_ID);
		propertyTester = new EditorViewPropertyTester();

		// The secondary id tells apart several open instances of this view, and it is written to
		// the log next to the view ID.
		secondary = getViewSite().getSecondaryId();
		log.log(Level.FINE, "view {0}:{1} created", new Object[] {ID, secondary});

		ISourceProviderService sourceProviderService = (ISourceProviderService) PlatformUI
				.getWorkbench().getActiveWorkbenchWindow()
				.getService(ISourceProviderService.class);
		// Only works if a source provider is registered under "com.ca.filemaster.editor.savestate"
		// and it is a CommandState; otherwise this cast throws.
		saveStateService = (CommandState) sourceProviderService
				.getSourceProvider("com.ca.filemaster.editor.savestate");
		
		// Actions are created before the toolbar is initialized, so the toolbar can use the action
		// objects.
		createActions();			
		initializeToolBar();
		// The JFace text font is read last and kept in a field. Nothing else in this method uses
		// it.
		font = JFaceResources.getTextFont();
	}
	
	/**
	 * Makes the viewer the site's selection provider and gives its control a context menu
	 * registered with the site, so other contributions can add items to it.
	 */
	private void addMenuTo(ColumnViewer viewer) {
		// Register viewer with site (this registers it as a selection
		// provider)
		getSite().setSelectionProvider(viewer);

		// Create menu manager.
		MenuManager menuMgr = new MenuManager();		
		// The "additions" group marker is where contributions registered for this context menu get
		// placed.
		menuMgr.add(new GroupMarker("additions"));
		// Registering with the viewer as selection provider lets menu contributions see what the
		// viewer has selected.
		getSite().registerContextMenu(menuMgr, viewer);
		
		// Create menu.
		Control control = viewer.getControl();
		Menu menu = menuMgr.createContextMenu(control);
		control.setMenu(menu);
	}
}
