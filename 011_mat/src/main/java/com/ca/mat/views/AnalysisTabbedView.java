/*
 * Shows the analysis results for one data set in an Eclipse view, with a tab folder of result
 * pages, a row of analysis-type radio buttons and a Compare checkbox. createPartControl reads
 * "profile/dsn" from the view's secondary id, builds the tab folder, then the type switcher, then
 * the status pages and one tab for each result model the AnalysisManager holds for that dsn, and
 * finally shows the Overview page. Later changes arrive as listener callbacks: analysisChanged
 * from the AnalysisManager, and pageChanged, typeChanged, modeChanged and compareChanged from the
 * CompareManager. Each callback reads the analysis state for the current dsn and type, and either
 * shows a status page or prepares and shows a result page through the private showPage. The pages
 * and pageButtons maps share the tab title as their key, and they are how a selected TabItem is
 * turned back into its page.
 */
package com.ca.mat.views;

import com.ca.mat.Activator;
import com.ca.mat.common.table.MATTableModel;
import com.ca.mat.handlers.AnalyzeHandler;
import com.ca.mat.managers.AnalysisManager;
import com.ca.mat.managers.AnalysisUtils;
import com.ca.mat.managers.CompareManager;
import com.ca.mat.managers.IAnalysisListener;
import com.ca.mat.managers.ICompareListener;
import com.ca.mat.managers.Singletons;
import com.ca.mat.rowmodels.CodeViewRowModel;
import com.ca.mat.rowmodels.IDMSViewRowModel;
import com.ca.mat.views.pages.AdabasPage;
import com.ca.mat.views.pages.AnalysisPage;
import com.ca.mat.views.pages.AnalysisPageBasic;
import com.ca.mat.views.pages.CodeView4GLPage;
import com.ca.mat.views.pages.CodeViewPage;
import com.ca.mat.views.pages.DB2Page;
import com.ca.mat.views.pages.DashboardPage;
import com.ca.mat.views.pages.DataViewPage;
import com.ca.mat.views.pages.DatacomPage;
import com.ca.mat.views.pages.DelayViewPage;
import com.ca.mat.views.pages.EmptyPage;
import com.ca.mat.views.pages.IDMSPage;
import com.ca.mat.views.pages.IMSPage;
import com.ca.mat.views.pages.IPageWithModes;
import com.ca.mat.views.pages.JVMPage;
import com.ca.mat.views.pages.LinkPage;
import com.ca.mat.views.pages.LogPage;
import com.ca.mat.views.pages.ModViewPage;
import com.ca.mat.views.pages.OverViewReportPage;
import com.ca.mat.views.pages.PageWithModesContainer;
import com.ca.mat.views.pages.PoolViewPage;
import com.ca.mat.views.pages.TaskViewPage;
import com.ca.mat.views.pages.TimeViewPage;
import com.ca.mat.views.pages.TranViewPage;
import com.ca.mat.views.pages.USSViewPage;
import com.ca.mat.views.pages.WASViewPage;
import com.ca.mat.views.subpages.IMSDBDDetailSubpage;
import com.ca.mat.views.subpages.IMSStatementSubpage;
import com.ca.mat.views.subpages.QueueManagerActivitySubpage;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.help.IWorkbenchHelpSystem;

/**
 * Analysis view that provides the analysis type switches as well as a
 * tab folder to switch between the pages
 */
public class AnalysisTabbedView extends AnalysisView implements IAnalysisListener, ICompareListener, IMATView {

    final static String  cacopyright = "Copyright \u00a9 2015 CA";  //$NON-NLS-1$

	/**
	 * View id. anyOpen accepts this id on its own or followed by ":" and a secondary id.
	 */
	public static final String ID = "com.ca.mat.views.analysistabbedview";
	public static final String CONTEXT_HELP_ID = "com.ca.mat.help.analysisview";

	/**
	 * Message texts for the status pages that fillToolbar builds. The state switches show these
	 * pages when no result page can be shown.
	 */
	private final static String DATA_LOADING_MESSAGE = "Loading analysis data, please wait..";
	private final static String DATA_CANCELED_MESSAGE = "Analysis data request canceled.";

	private final static String DATA_ERROR_MESSAGE = "Error loading analysis data.";
	private final static String NO_DATA_MESSAGE = "No data available";
	private final static String NOT_IN_LOCAL_MESSAGE = "Data not present in local file";
	private final static String IMS_BATCH_MESSAGE = "No IMS transactions available, IMS has been used in batch only.";

    /**
     * Created in buildToolbar. It must exist before buildTypeSwitcher, fillToolbar, getSelectedTab
     * and getDisplay are used.
     */
    private TabFolder tabFolder;
    /**
     * Composite holding the type radio buttons and the Compare checkbox. setHeaderVisibility hides
     * it for dashboard pages.
     */
    private Composite typeSwitcher;

    /**
     * Result pages keyed by tab text ("Overview", "Task", ...), filled only by addToolbarButton.
     * Status pages go through addPage only and have no entry here. Titles must be unique, because
     * a repeated title replaces the earlier entries here and in pageButtons.
     */
    private Map<String, AnalysisPage> pages = new HashMap<String, AnalysisPage>();
	private Map<String, TabItem> pageButtons = new HashMap<String, TabItem>();

	/**
	 * Radio buttons keyed by AnalysisManager type constant. typeChanged clears all of them and
	 * then selects the one for the new type.
	 */
	private Map<Integer, Button> typeButtons = new HashMap<Integer, Button>();

	/**
	 * Set to the first Overview page that fillToolbar creates. createPartControl shows it right
	 * after fillToolbar, so it is null before that call.
	 */
	private AnalysisPage initialPage = null;
	/**
	 * Status pages. None of them has a tab. The state switches in analysisChanged, pageChanged and
	 * typeChanged pick among them.
	 */
	private EmptyPage loadingDataPage = null;
	private LinkPage canceledDataPage = null;
	private LinkPage errorDataPage = null;
	private LinkPage notInLocalPage = null;

	private EmptyPage noDataPage = null;

	private Button compareButton;


	/**
	 * Prefix for the shell title. createPartControl checks it so that a title which already
	 * carries the prefix is never saved as windowTitle.
	 */
	private final static String TITLE = "CA Mainframe Application Tuner";

	/** Shows the active part's title in the window title while this view is open. */
	private IPartListener titleListener;

	/** The window's own title, put back when an analysis view is closed. */
	private static String windowTitle;


	/**
	 * Registers this view with the AnalysisManager under the full dsn, including any ".xml". Only
	 * the part name loses it. String.replace removes every ".xml", so "A.B.xml" gives the part
	 * name "Analysis: A.B". The dsn field keeps the suffix, and updateTitle strips it again for
	 * the subtitle.
	 */
	@Override
	public void setDSN(String dsn) {
		this.dsn = dsn;
		Singletons.getAnalysisManager().addAnalysisListener(this, this.dsn);
        if (dsn.endsWith(".xml")) {
        	dsn = dsn.replace(".xml", "");
        }
        
        //create the new name of our view
        setPartName(String.format("Analysis: %s", dsn));
	}

    /**
     * Order matters here. buildToolbar creates tabFolder, buildTypeSwitcher and
     * super.createPartControl place the header and the page area, fillToolbar creates the pages
     * and sets initialPage, and only then can the initial page be shown and the compare state be
     * mirrored.
     */
    public void createPartControl(Composite parent) {
        // partOpened, partBroughtToTop and partActivated each set the shell title to TITLE + "-" +
        // the active part's title when a part is active. partDeactivated and partClosed leave the
        // title as it is.
        titleListener = new IPartListener(){
            public void partOpened(IWorkbenchPart part) {
                IWorkbenchPart activePart = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getPartService().getActivePart();
                if(activePart!=null){
                    PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().setText(TITLE+"-"+activePart.getTitle());
                }
            }
            public void partDeactivated(IWorkbenchPart part) {
            	
            }
            public void partClosed(IWorkbenchPart part) {
                
            }
            public void partBroughtToTop(IWorkbenchPart part) { //when a part comes to the top, show the active part title in the shell
                IWorkbenchPart activePart = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getPartService().getActivePart();
                if(activePart!=null){
                    PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().setText(TITLE+"-"+activePart.getTitle());
                }
            }
            public void partActivated(IWorkbenchPart part) {//when a part becomes active, show the active part title in the shell
                IWorkbenchPart activePart = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getPartService().getActivePart();
                if(activePart!=null){
                    PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().setText(TITLE+"-"+activePart.getTitle());
                }
            }
        };
        // Saves the plain window title only when it lacks the TITLE prefix. A second analysis view
        // opened while the prefix is already showing therefore keeps the first saved value, and
        // dispose can put back the true window title.
        Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
        if (!shell.getText().startsWith(TITLE)) {
            windowTitle = shell.getText();
        }
        PlatformUI.getWorkbench().getActiveWorkbenchWindow().getPartService().addPartListener(titleListener);
       
		// load profile, DSN from secondary id
		String secondaryId = getViewSite().getSecondaryId();
		// The secondary id has the form "profile/dsn". An id without "/" makes parts[1] throw
		// ArrayIndexOutOfBoundsException, and any text after a second "/" is dropped.
		String[] parts = secondaryId.split("/");

		setDSN(parts[1]);
		setProfile(parts[0]);


		GridLayout layout = new GridLayout(1, false);
		layout.horizontalSpacing = 0;
		layout.verticalSpacing = 1;
		parent.setLayout(layout);

		buildToolbar(parent);
		// buildToolbar must run first, since both branches use tabFolder. With RAP, and with GTK (whose
		// TabFolder places children that belong to no TabItem over its tab bar), the tab folder only
		// takes the height of its tab bar, and the pages sit below it instead of inside it.
		if (Activator.plugin.hasRAPFragment() || "gtk".equals(SWT.getPlatform())) {
		    // RAP layout with switcher and pages below the tab bar
	        buildTypeSwitcher(parent);
		    // In this branch the tab folder does not grab vertical space, so it takes only the
		    // height of its tab bar. The type switcher and the pages then sit below it as siblings
		    // in the parent grid.
		    super.createPartControl(parent, false);
		    tabFolder.setLayoutData(new GridData(GridData.FILL, SWT.NONE, true, false));
		} else {
		    // layout with tabs on top and switcher and pages inside the tab folder
		    tabFolder.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
	        // In this branch the switcher and the page area are children of the tab folder itself,
	        // and the folder fills the whole view.
	        buildTypeSwitcher(tabFolder);
		    super.createPartControl(tabFolder, false);
		}
		// Must run after the page area exists and before showPage(initialPage), because it is the
		// only place that sets initialPage.
		fillToolbar();

		showPage(initialPage, true);
		IWorkbenchHelpSystem help = PlatformUI.getWorkbench().getHelpSystem();
		// Binds context help to the first page's control. Later tab switches rebind help in the
		// tab folder's selection listener.
		help.setHelp(initialPage.getControl(), initialPage.getContextHelpId());

		//listen for compare mode changes
		CompareManager cManager = Singletons.getCompareManager();
		// If a compare is already active when this view opens, the view jumps to the compared page
		// and analysis type so that it matches the other views.
		cManager.addCompareListener(this);
		//check if we currently have any compare table open
		if(cManager.getCompare())
		{
			//if yes, we have to load that compare table
			pageChanged(cManager.getModelName(), null);
			typeChanged(cManager.getType());
		}
		updateTitle();
	}


	/**
	 * Four radio buttons in the order All, Normal, Active, Wait, with All selected first, followed
	 * by the Compare checkbox. All share typeSwitcher, so SWT keeps only one radio selected at a
	 * time.
	 */
	private void buildTypeSwitcher(Composite parent) {
	    typeSwitcher = new Composite(parent, SWT.NONE);
	    typeSwitcher.setLayout(new RowLayout());
	    GridData gridData = new GridData();
        gridData.horizontalAlignment = GridData.FILL;
        gridData.grabExcessHorizontalSpace = true;
	    typeSwitcher.setLayoutData(gridData);
		addAnalysisType ("All", AnalysisManager.ANALYSIS_TYPE_ALL, true);
		addAnalysisType ("Normal", AnalysisManager.ANALYSIS_TYPE_NORMAL, false);
		addAnalysisType ("Active", AnalysisManager.ANALYSIS_TYPE_ACTIVE, false);
		addAnalysisType ("Wait", AnalysisManager.ANALYSIS_TYPE_WAIT, false);
		addSyncButton();
	}

	/**
	 * Sets exclude as well as visibility, so the hidden switcher and subtitle give up their layout
	 * space instead of leaving a gap. The layout() call applies the change at once. Every call of
	 * the private showPage sets visible to true, and only DashboardPage sets it back to false.
	 */
	private void setHeaderVisibility(boolean visible) {
	    typeSwitcher.setVisible(visible);
        GridData gridData = new GridData();
        gridData.horizontalAlignment = GridData.FILL;
        gridData.grabExcessHorizontalSpace = true;
        gridData.exclude = !visible;
        typeSwitcher.setLayoutData(gridData);
	    subTitleLabel.setVisible(visible);
        gridData = new GridData();
        gridData.horizontalAlignment = GridData.FILL;
        gridData.grabExcessHorizontalSpace = true;
        gridData.exclude = !visible;
        subTitleLabel.setLayoutData(gridData);
	    subTitleLabel.getParent().layout();

	    
	}
	
	/**
	 * Adds an additional button to the header bar
	 * @param title Title of the button
	 * @param type Represented type
	 * @param selected If the button is selected
	 */
	private void addAnalysisType(String title, final int type, boolean selected) {
		final Button button = new Button(typeSwitcher, SWT.RADIO);
		button.setText(title);
		typeButtons.put(type, button);
		button.setSelection(selected);
		button.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// SWT fires widgetSelected on both the radio being deselected and the one being
				// selected. The CompareManager is told on each event, but only the newly selected
				// button switches this view's type.
				Singletons.getCompareManager().typeChanged(type);
				if(button.getSelection())
					typeChanged(type);
			}
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {}
		});

	}

	/**
	 * Adds the compare checkbox to the header bar
	 */
	private void addSyncButton() {
		// The checkbox starts from the CompareManager's current flag, and compareChanged keeps it
		// in step when another view toggles compare.
		compareButton = new Button(typeSwitcher, SWT.CHECK);
		compareButton.setText("Compare");
		compareButton.setSelection(Singletons.getCompareManager().getCompare());
		compareButton.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				// Turning compare on publishes this view's current tab and type, so the other
				// views can follow. Turning it off only clears the manager's flag.
				boolean compare = compareButton.getSelection();
				Singletons.getCompareManager().setCompare(compare);
				//check if we are in compare mode
				if(compare)
				{
					//get the current active page
					String pageId;
					String currentModeTarget = null;
					String currentModeActual = null;
					// For pages with modes, the root id is used for matching, because a mode
					// switch replaces the page instance while keeping the root id. The active mode
					// is kept as the target.
					if(getActivePage() instanceof IPageWithModes)
					{
						pageId = ((IPageWithModes)getActivePage()).getRootId();
						currentModeTarget = ((IPageWithModes)getActivePage()).getCurrentMode();
					}
					else
						pageId = getActivePage().getId();

					//set the compare type
					Singletons.getCompareManager().typeChanged(analysisType);
					//now find the matching page entry
					if(getActivePage() != null)
					{
						// Linear search of the tab map for the entry whose id (or root id) equals
						// the active page's id. Its key is the tab title the CompareManager
						// expects. The loop stops at the first match.
						Iterator<Map.Entry<String, AnalysisPage>> it = pages.entrySet().iterator();
						AnalysisPage p = null;
						boolean found = false;
						while(it.hasNext() && !found)
						{
							//get the next element
							Map.Entry<String, AnalysisPage> entry = it.next();
							//check if that id is ours
							AnalysisPage entryPage = entry.getValue();
							String candidate;
							if(entryPage instanceof IPageWithModes)
							{
								candidate = ((IPageWithModes)entryPage).getRootId();
								currentModeActual = ((IPageWithModes)entryPage).getCurrentMode();
							}
							else
								candidate = entry.getValue().getId();
							if(candidate.equals(pageId))
							{
								//so check if the two modes are not identical and if they need adjustment
								if(currentModeTarget != null && currentModeActual!= null && !currentModeActual.equals(currentModeTarget))
								{
									// When the mapped page's mode differs from the active page's
									// mode, the page passed on is the one returned by changeMode
									// with the active page's mode. Otherwise the active page is
									// passed as it is.
									p = ((IPageWithModes)getActivePage()).changeMode(currentModeTarget).getAnalysisPage();
								}
								else
									p = getActivePage();
								Singletons.getCompareManager().pageChanged(entry.getKey(), p);
								found = true;
							}
						}
					}
				}
			}
			public void widgetDefaultSelected(SelectionEvent e) {}
		});
	}


	/**
	 * Creates the tab folder. Its selection listener turns a tab click into pageChanged, focus and
	 * compare notifications, a help binding and a new shell title.
	 */
	public void buildToolbar(Composite parent) {
	    tabFolder = new TabFolder(parent, SWT.NONE);
        GridLayout layout = new GridLayout(1, false);
	    layout.horizontalSpacing = 1;
	    layout.verticalSpacing = 1;
	    tabFolder.setLayout(layout);
		GridData gridData = new GridData(GridData.FILL, GridData.FILL, true, true);
	    tabFolder.setLayoutData(gridData);
		tabFolder.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				TabItem tab = (TabItem) e.item;
				// A tab with empty text has no page entry, so it is ignored instead of looking up
				// a null page.
				if (tab.getText().isEmpty()) {
				    return;
				}
				String title = tab.getText();
				AnalysisPage page = pages.get(title);
				// Switches this view first, then tells the AnalysisManager which page has focus,
				// then tells the CompareManager with a null page so that other views switch tab
				// without copying a mode.
				pageChanged(title, null);
				Singletons.getAnalysisManager().analysisPageFocused(getCurrentPage());
				Singletons.getCompareManager().pageChanged(title, null);
				String partTitle = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getPartService().getActivePart().getTitle();
				IWorkbenchHelpSystem help = PlatformUI.getWorkbench().getHelpSystem();
				help.setHelp(page.getControl(), page.getContextHelpId());
				
				final IViewPart helpView = PlatformUI.getWorkbench().getActiveWorkbenchWindow()
			                .getActivePage().findView("org.eclipse.help.ui.HelpView"); //$NON-NLS-1$
				// Only when the Eclipse help view is open is the new page's help shown in it at
				// once. Otherwise the binding is just registered for F1.
				if (helpView != null) {
				    help.displayHelp(page.getContextHelpId());
				}
				// For example, with the active part "Analysis: A.B" and the tab "Task", the shell
				// reads TITLE + "-Analysis: A.B-Task view".
				PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().setText(TITLE+"-"+partTitle+"-"+title+	" view");
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {}
		});
	}


	/**
	 * Builds the status pages first, then the tabs. Tab order is the order of these blocks. Apart
	 * from Overview, each tab is added only when the AnalysisManager has the named model for this
	 * dsn.
	 */
	public void fillToolbar() {
		loadingDataPage = new EmptyPage();
		addPage(loadingDataPage, true);
	    loadingDataPage.setMessage(DATA_LOADING_MESSAGE);
        final Shell shell = getSite().getShell();
    	canceledDataPage = new LinkPage(DATA_CANCELED_MESSAGE);
    	// The retry, cancel and not-in-local links all restart the analysis for the current
    	// profile, dsn and type, on the shell captured when the view was built.
    	canceledDataPage.addLinkButton("Retry", new Runnable() {
            @Override
            public void run() {
                new AnalyzeHandler().analyze(profile, dsn, analysisType, shell, false);
            }});
    	addPage(canceledDataPage, true);
        errorDataPage = new LinkPage(DATA_ERROR_MESSAGE);
        errorDataPage.addLinkButton("Retry", new Runnable() {
            @Override
            public void run() {
                new AnalyzeHandler().analyze(profile, dsn, analysisType, shell, false);
            }});
        addPage(errorDataPage, true);

		noDataPage = new EmptyPage();
		addPage(noDataPage, true);
	    noDataPage.setMessage(NO_DATA_MESSAGE);
		notInLocalPage = new LinkPage(NOT_IN_LOCAL_MESSAGE);
        notInLocalPage.addLinkButton("Get from Server", new Runnable() {
            @Override
            public void run() {
                new AnalyzeHandler().analyze(profile, dsn, analysisType, shell, false);
            }});
		addPage(notInLocalPage, true);

		// Overview is always added and always marked, through initialPage, as the first page
		// shown. The later blocks pass false to addPage instead of true.
		AnalysisPage page = new OverViewReportPage();
		if (initialPage == null) {
		    initialPage = page;
		}
		addPage(page, true);
		addToolbarButton("Overview", page);

		if (Singletons.getAnalysisManager().hasModel(dsn, "TaskView")) {
			page = new TaskViewPage();
			addPage(page, false);
			addToolbarButton("Task", page);
		}

		if (Singletons.getAnalysisManager().hasModel(dsn, "TimeView")) {
			// Delay, Code and Time are all gated on "TimeView", because showPage derives the Delay
			// and Code models from the TimeView model.
			page = new DelayViewPage();
			addPage(page, false);
			addToolbarButton("Delay", page);
		}

		if (Singletons.getAnalysisManager().hasModel(dsn, "TimeView")) {
			CodeViewPage codeViewpage = new CodeViewPage();
			// Code starts in CSECT mode. showPage converts the model only for other modes.
			codeViewpage.setModeType(CodeViewRowModel.TYPE_CSECT);
			addPage(codeViewpage, false);
			addToolbarButton("Code", codeViewpage);
		}

		if (Singletons.getAnalysisManager().hasModel(dsn, "TimeView")) {
			page = new TimeViewPage();
			addPage(page, false);
			addToolbarButton("Time", page);
		}

		if (Singletons.getAnalysisManager().hasModel(dsn, "DataView")) {
			page = new DataViewPage();
			addPage(page, false);
			addToolbarButton("Data", page);
		}

		if (Singletons.getAnalysisManager().hasModel(dsn, "TranView")) {
			page = new TranViewPage();
			addPage(page, false);
			addToolbarButton("Tran", page);
		}

		if (Singletons.getAnalysisManager().hasModel(dsn, "ModView")) {
			page = new ModViewPage();
			addPage(page, false);
			addToolbarButton("Modules", page);
		}

		if (Singletons.getAnalysisManager().hasModel(dsn, "BufferPoolTotals")) {
			page = new PoolViewPage();
			addPage(page, false);
			addToolbarButton("Pool", page);
		}

		if (Singletons.getAnalysisManager().hasModel(dsn, "USSView Functions")) {
			page = new USSViewPage();
			((USSViewPage)page).setContextRestrictions(((USSViewPage)page).new USSContextRestrictions());
			addPage(page, false);
			addToolbarButton("USS", page);
		}

		if (Singletons.getAnalysisManager().hasModel(dsn, "DB2 View")) {
			page = new DB2Page();
			addPage(page, false);
			addToolbarButton("DB2", page);
		}

		if (Singletons.getAnalysisManager().hasModel(dsn, "ADABAS Statements")) {
			page = new AdabasPage();
			addPage(page, false);
			addToolbarButton("Adabas", page);
		}

		if (Singletons.getAnalysisManager().hasModel(dsn, "DATACOM Statements")) {
			page = new DatacomPage();
			addPage(page, false);
			addToolbarButton("Datacom", page);
		}

		if (Singletons.getAnalysisManager().hasModel(dsn, "CodeView Mode-4GL")) {
			// The 4GL model is read for type ALL. One tab is added for each language found in its
			// "xlang" column, so both Ideal and Natural can appear. No tab is added when the model
			// is null.
			MATTableModel model = Singletons.getAnalysisManager().getModel(dsn, "CodeView Mode-4GL", AnalysisManager.ANALYSIS_TYPE_ALL);
			if (model != null) {
				if (model.contains("xlang", "IDEAL")) {
					page = new CodeView4GLPage();
					((CodeView4GLPage)page).setLanguage("IDEAL");
					addPage(page, false);
					addToolbarButton("Ideal", page);
				}
				if (model.contains("xlang", "NATURAL")) {
					page = new CodeView4GLPage();
					((CodeView4GLPage)page).setLanguage("NAT");
					addPage(page, false);
					addToolbarButton("Natural", page);
				}
			}
		}

		if (Singletons.getAnalysisManager().hasModel(dsn, "IDMS Delays")) {
			page = new IDMSPage();
			addPage(page, false);
			addToolbarButton("IDMS", page);
		}
		
		if (Singletons.getAnalysisManager().hasModel(dsn, "IMS TranNameView")) {
			page = new IMSPage();
			addPage(page, false);
			addToolbarButton("IMS", page);
		} else if (Singletons.getAnalysisManager().hasModel(dsn, "IMS Statements")) {
			LinkPage linkPage = new LinkPage(IMS_BATCH_MESSAGE);
			// Captured because inside the anonymous Runnable "this" is the Runnable, and the
			// detached view needs this view as its owner.
			final AnalysisTabbedView tabbedView = this;
			linkPage.addLinkButton("Show IMS Statements", new Runnable() {
				@Override
				public void run() {
					 String section = "IMS Statements";
					 // The model is fetched when the link is clicked, so it follows the analysis
					 // type selected at that moment rather than the one at build time.
					 MATTableModel model = Singletons.getAnalysisManager().getModel(
							 dsn, section, getAnalysisType());
					IAnalysisSubpagePresentation detachedView = AnalysisPagePresentationFactory.showNewDetached(
					        IMSStatementSubpage.class,
							section,
							getDSN(),
							getAnalysisType(),
							tabbedView,
							"com.ca.mat.help.imsstatement",
							model);
					detachedView.setPresentationName("IMS Statements");
				}
			});
			linkPage.addLinkButton("Show IMS DBD Details", new Runnable() {
				@Override
				public void run() {
					String section = "IMS Statements";
					MATTableModel model = Singletons.getAnalysisManager().getModel(
							dsn, section, getAnalysisType());
					if (model != null) {
					    // The aggregation runs only on a non-null model. A null model is passed on
					    // unchanged to the detached view.
					    model = AnalysisUtils.aggregateDBD(model, dsn);
					}
					IAnalysisSubpagePresentation detachedView = AnalysisPagePresentationFactory.showNewDetached(
					        IMSDBDDetailSubpage.class,
							section,
							getDSN(),
							getAnalysisType(),
							tabbedView,
							"com.ca.mat.help.imsstatement",
							model);
					detachedView.setPresentationName("IMS DBD Details");
				}
			});
			page = linkPage;
			addPage(page, false);
			addToolbarButton("IMS", page);
		}

		if (Singletons.getAnalysisManager().hasModel(dsn, "JVM Information")) {
			JVMPage jvmPage = new JVMPage();
			// These starting modes match the default branch that showPage uses for JVM pages,
			// where the whole model is aggregated by process.
			jvmPage.setModeType("display_mode_process");
			jvmPage.setModeAggregate("group_by_process");
			jvmPage.setModeSubtype("data_mode_application");
			addPage(jvmPage, false);
			addToolbarButton("JVM", jvmPage);
		}

		if (Singletons.getAnalysisManager().hasModel(dsn, "WAS Tran Stats")) {
			WASViewPage waspage = new WASViewPage();
			// The url mode makes showPage read the "WAS Tran Stats" section without aggregation.
			waspage.setModeType("display_mode_url");
			waspage.setModeAggregate("group_by_tran");
			addPage(waspage, false);
			addToolbarButton("WebSphere", waspage);
		}

		if (Singletons.getAnalysisManager().hasModel(dsn, "MQ Series Activity")) {
			QueueManagerActivitySubpage mqpage = new QueueManagerActivitySubpage();
			addPage(mqpage, false);
			addToolbarButton("MQ", mqpage);
		}
		
	    if (Singletons.getAnalysisManager().hasModel(dsn, "LogMessages")) {
	        page = new LogPage();
	        addPage(page, false);
	        addToolbarButton("Log", page);
	    }
	}


	/**
	 * The title is both the tab text and the key in pageButtons and pages. The tab folder
	 * selection listener, pageChanged and the state switches rely on that link.
	 */
	public void addToolbarButton(String title, AnalysisPage page) {
		TabItem tab = new TabItem(tabFolder, SWT.NONE);
		tab.setText(title);
		// RAP reads this data key to choose a styling variant for the tab. On other SWT platforms
		// it is only stored as widget data.
		tab.setData("org.eclipse.rap.rwt.customVariant", "toolbarButton");
		pageButtons.put(title, tab);
		pages.put(title, page);
	}


	public String getDSN() {
		return dsn;
	}

	public AnalysisPage getPage(String key){
		return pages.get(key);
	}


	/**
	 * Returns null when no tab is selected, for example after pageChanged cleared the selection
	 * for a name that has no tab.
	 */
	public TabItem getSelectedTab() {
		return tabFolder.getSelection().length > 0 ? tabFolder.getSelection()[0] : null;
	}


	private void setSelectedTab(TabItem item) {
		tabFolder.setSelection(item);
	}


	@Override
	public void dispose() {
		// Listeners are removed before the pages are disposed, so that no manager callback reaches
		// pages that are already gone.
		Singletons.getCompareManager().removeCompareListener(this);
		Singletons.getAnalysisManager().removeAnalysisListener(this, dsn);
		for (AnalysisPage page : pages.values()) {
			page.dispose();
		}
		pages.clear();
		pageButtons.clear();
		typeButtons.clear();
		IWorkbenchWindow window = getSite().getWorkbenchWindow();
		window.getPartService().removePartListener(titleListener);
		// windowTitle stays null if every analysis view was opened while the shell already carried
		// the TITLE prefix. In that case the shell title is left as it is.
		if (windowTitle != null) {
			window.getShell().setText(windowTitle);
		}
		super.dispose();
	}


	/**
	 * Tells if at least one analysis tabbed view is open in the active workbench window
	 */
	public static boolean anyOpen() {
	    // Only the active workbench window is searched.
	    IWorkbenchWindow activeWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		for (IWorkbenchPage page : activeWindow.getPages()) {
			for (IViewReference viewRef : page.getViewReferences()) {
				String id = viewRef.getId();
				if (id.equals(ID) || id.startsWith(ID + ":")) return true;
			}
		}
		return false;
	}


	@Override
	public void analysisChanged(String DSN) {
	    // The DSN argument is not used. The state is read for this view's own dsn field and
	    // current type.
	    showBusy(false);
	    // The existing comment explains states 2, 3, 4 and 666. States 0 and 21 show the no-data
	    // page, 1 and 5 show the loading page, and any other value throws.
	    int state = Singletons.getAnalysisManager().getAnalysisState(dsn, analysisType);
	    // 2: data available, 3: canceled, 4: not in local file, 666: error
	    switch (state) {
        case 0:
            showPage(noDataPage);
            break;
        case 1:
            showPage(loadingDataPage);
            break;
        case 2:
            AnalysisPage pageToShow = getActivePage();
            // When a status page is active, the page to show is found by matching the selected
            // TabItem against pageButtons and then looking up the page under the same title. With
            // no selected tab, the status page is shown again.
            if (pageToShow instanceof EmptyPage || pageToShow instanceof LinkPage) {
                for (Map.Entry<String, TabItem> entry : pageButtons.entrySet()) {
                    if (entry.getValue().equals(getSelectedTab())) {
                        pageToShow = pages.get(entry.getKey());
                        pageToShow.setType(analysisType);
                    }
                }
            }
            showPage(pageToShow, true);
            updateTitle();
            break;
        case 3:
            showPage(canceledDataPage);
            break;
        case 4:
            showPage(notInLocalPage);
            break;
        case 5:
            showPage(loadingDataPage);
            break;
        case 21:
            showPage(noDataPage);
            break;
        case 666:
            showPage(errorDataPage);
            break;
        default:
            throw new IllegalStateException("Unknown analysis state: " + state);
        }
	}


    /**
     * Shows the page, sets its type when asked, and attaches the model each page kind needs.
     * Derived models (Delay, Code, USS) are computed from TimeView once per type and stored back
     * in the AnalysisManager under a new section name, so later calls reuse them.
     */
    private void showPage(AnalysisPage pageToPrepare, boolean typeChanged) {
        super.showPage(pageToPrepare);
		setHeaderVisibility(true);
		if (typeChanged) {
			pageToPrepare.setType(analysisType);
		}

		// The dashboard always reads type-ALL data, so the type switcher has no effect on it and
		// is hidden.
		if (pageToPrepare instanceof DashboardPage) {
		    MATTableModel model = Singletons.getAnalysisManager().getModel(dsn, "DelayViewCalculated", AnalysisManager.ANALYSIS_TYPE_ALL);
            if (model == null) {
                model = Singletons.getAnalysisManager().getModel(dsn, "TimeView", AnalysisManager.ANALYSIS_TYPE_ALL);
                model = AnalysisUtils.calculateDelayView(model, dsn, 1);
                Singletons.getAnalysisManager().put(dsn, "DelayViewCalculated", model, 1);
            }
            ((DashboardPage)pageToPrepare).setProfile(profile);
            ((DashboardPage)pageToPrepare).setModel(model);
			setHeaderVisibility(false);
		}
		// Runs only when the code page already has a model. The cached "Code View" section holds
		// the CSECT form, and other modes are converted from it on every call without being
		// stored.
		if (pageToPrepare instanceof CodeViewPage && ((CodeViewPage)pageToPrepare).getModel() != null) {
			MATTableModel model = Singletons.getAnalysisManager().getModel(dsn, "Code View", analysisType);
			CodeViewPage codePage = (CodeViewPage)pageToPrepare;
			if (model == null) {
    			model = Singletons.getAnalysisManager().getModel(dsn, "TimeView", analysisType);
    			model = AnalysisUtils.calculateCodeView(model, dsn, analysisType);
    			Singletons.getAnalysisManager().put(dsn, "Code View", model, analysisType);
			}
			if (codePage.getModeType() != CodeViewRowModel.TYPE_CSECT) {
			    model = AnalysisUtils.changeCodeViewMode(model, codePage.getModeType(), getDSN());
			}
			codePage.setModel(model);
		} else if (pageToPrepare instanceof DelayViewPage) {
			MATTableModel model = Singletons.getAnalysisManager().getModel(dsn, "DelayViewCalculated", analysisType);
			if (model == null) {
    			model = Singletons.getAnalysisManager().getModel(dsn, "TimeView", analysisType);
    			model = AnalysisUtils.calculateDelayView(model, dsn, analysisType);
    			Singletons.getAnalysisManager().put(dsn, "DelayViewCalculated", model, analysisType);
			}
			((DelayViewPage)pageToPrepare).setModel(model);
		} else if (pageToPrepare instanceof JVMPage) {
			JVMPage page = ((JVMPage)pageToPrepare);
			String modeType = page.getModeType();
			MATTableModel model = Singletons.getAnalysisManager().getModel(dsn, "JVM Information", analysisType);
			// The JVM model is rebuilt only while the page model is empty, so the mode and
			// aggregation a user has set are kept. Non-process modes are grouped by method.
			// Otherwise the page is reset to its process defaults.
			if(((JVMPage)pageToPrepare).getModel().isEmpty()) {
				if (modeType != null && ! modeType.equals("display_mode_process")) {
					String modeSubtype = page.getModeSubtype();
			        model = AnalysisUtils.aggregateJVM(model, "group_by_method", modeSubtype, "display_mode_app", dsn);
			        page.setModeAggregate("group_by_method");	       
				} else {
					model = AnalysisUtils.aggregateJVM(model, "group_by_process", "data_mode_application", "display_mode_process", dsn);
			        page.setModeAggregate("group_by_process");	 	
			        page.setModeSubtype("data_mode_application");	  
			        page.setModeType("display_mode_process");
				}
		        ((JVMPage)pageToPrepare).setModel(model);
			}
			((JVMPage)pageToPrepare).setModelLocation("JVM Information");
		} else if (pageToPrepare instanceof WASViewPage) {
			WASViewPage page = ((WASViewPage)pageToPrepare); 
			String modeType = page.getModeType();
			// The url mode reads "WAS Tran Stats". Every other mode reads "WAS Tran Delay".
			String location = (modeType.equals("display_mode_url")) 
					? "WAS Tran Stats"
					: "WAS Tran Delay";
			
			// This branch reads and updates getActivePage() rather than pageToPrepare.
			// super.showPage has made pageToPrepare the page just shown.
			if(((WASViewPage)getActivePage()).getModel().isEmpty()) {
				MATTableModel model = Singletons.getAnalysisManager().getModel(dsn, location, analysisType);
			    // These three modes are aggregated by class, method and line. Other modes use the
			    // section model as it is.
			    if (modeType.equals("display_mode_appl")
			    		|| modeType.equals("display_mode_curr")
			    		|| modeType.equals("display_mode_via")) {
			    	model = AnalysisUtils.aggregateWAS(model, "group_by_class_method_line", 
			    			page.getModeSubtype(), "display_mode_class", dsn);
			    }
				((WASViewPage)getActivePage()).setModel(model);
			}
			((WASViewPage)getActivePage()).setModelLocation(location);
		} else if (pageToPrepare instanceof IDMSPage) {
			MATTableModel model = Singletons.getAnalysisManager().getModel(dsn, "IDMS Delays", analysisType);
		    String modeType = ((IDMSPage)pageToPrepare).getModeType();
		    // A page without a mode is treated as module mode. The converted model is set only
		    // when the active IDMS page has no model yet.
		    if (modeType == null) {
		    	modeType = IDMSViewRowModel.TYPE_MODULE;
		    }
        	model = AnalysisUtils.changeIDMSModel(model, modeType, dsn);
			if (((IDMSPage)getActivePage()).getModel().isEmpty()) {
				((IDMSPage)pageToPrepare).setModel(model);
			}
		} else if (pageToPrepare instanceof USSViewPage) {
			MATTableModel model = Singletons.getAnalysisManager().getModel(dsn, "USSView Functions Calculated", analysisType);
            if (model == null) {
                model = Singletons.getAnalysisManager().getModel(dsn, "TimeView", analysisType);
                model = AnalysisUtils.calculateUSSView(model, dsn, analysisType);
                Singletons.getAnalysisManager().put(dsn, "USSView Functions Calculated", model, analysisType);
            }
            ((USSViewPage)pageToPrepare).setModel(model);
		} else if (pageToPrepare instanceof QueueManagerActivitySubpage) {
			// The MQ section is used directly, with no derived model.
			MATTableModel model = Singletons.getAnalysisManager().getModel(dsn, "MQ Series Activity", analysisType);
			((QueueManagerActivitySubpage)pageToPrepare).setModel(model);
		}

	}
	
	
	@Override
	public void compareChanged(boolean sync) {
		// SWT throws if setSelection is called on a disposed widget, so a notification that comes
		// after the checkbox is gone is ignored.
		if(!compareButton.isDisposed())
			compareButton.setSelection(sync);
	}
	
	
	@Override
	public void pageChanged(String tabPageName, AnalysisPage pageToCopy) {
		// Re-selecting the page that is already shown does nothing, except for pages with modes,
		// which may need a mode change.
		if (getActivePage() != null && getActivePage().equals(pages.get(tabPageName)) && !(getActivePage() instanceof IPageWithModes)) return;
		AnalysisPage page = pages.get(tabPageName);
		// An unknown tab name shows the no-data page, and below, since it has no tab, the tab
		// selection is cleared.
		if (page == null) {
			page = noDataPage;
		}
		TabItem tab = pageButtons.get(tabPageName);
		// Checked before the state switch, because case 2 sets the page's type before calling
		// showPage.
		boolean typeChanged = page.getType() != analysisType;
		int state = Singletons.getAnalysisManager().getAnalysisState(dsn, analysisType);
		
		//check if this is a log page and we have no log data
		if (page instanceof LogPage) {
			if (Singletons.getAnalysisManager().getModel(dsn, "LogMessages", AnalysisManager.ANALYSIS_TYPE_ALL) == null) {
				state = 21;
			}
		}
		
		
	    switch (state) {
        case 0:
            showPage(noDataPage);
            break;
        case 1:
            showPage(loadingDataPage);
            break;
        case 2:
    		page.setType(analysisType);
    		
            // When another view sends its page, a page with modes switches to that page's mode, so
            // both views show the same mode.
            if (pageToCopy != null && page instanceof IPageWithModes && pageToCopy instanceof IPageWithModes) {
            	page = ((IPageWithModes)page).changeMode(((IPageWithModes)pageToCopy).getCurrentMode()).getAnalysisPage();
            }
            
            showPage(page, typeChanged);
            break;
        case 3:
            showPage(canceledDataPage);
            break;
        case 4:
            showPage(notInLocalPage);
            break;
        case 5:
            showPage(loadingDataPage);
            break;
        case 21:
            showPage(noDataPage);
            break;
        case 666:
            showPage(errorDataPage);
            break;
	    }
		updateTitle();
		if (tab != null) {
			setSelectedTab(tab);
			setFocus();
		} else  {
		    tabFolder.setSelection(new TabItem[0]);
		}
		requestRefresh();
	}


	/**
	 * The new mode yields a new page and model in a container. The page is registered with addPage
	 * and given its model, then shown through the inherited showPage, so none of the per-type
	 * model preparation in the private showPage runs.
	 */
	@Override
	public void modeChanged(String newModeIdentifier) {
		AnalysisPage pageToPrepare = getActivePage();
		if ( !(pageToPrepare instanceof IPageWithModes)) {
			return;
		}
		PageWithModesContainer pageContainer = ((IPageWithModes)pageToPrepare).changeMode(newModeIdentifier);
		addPage(pageContainer.getAnalysisPage(), true);
		((IPageWithModes)pageContainer.getAnalysisPage()).setModel(pageContainer.getModel());
		showPage(pageContainer.getAnalysisPage());
		requestRefresh();
	}

	@Override
	public void typeChanged(int type) {
		// Returning early when the type is unchanged avoids starting a new analysis for a type
		// already shown.
		if (analysisType == type) {
			return;
		}
		Button button = typeButtons.get(type);
		analysisType = type;
		int state = Singletons.getAnalysisManager().getAnalysisState(dsn, analysisType);
		if (getActivePage() instanceof LogPage) {
			if (Singletons.getAnalysisManager().getModel(dsn, "LogMessages", AnalysisManager.ANALYSIS_TYPE_ALL) == null) {
				state = 21;
			}
		}
	    switch (state) {
        case 0:
            showPage(noDataPage);
            // State 0 shows the no-data page and starts an analysis for the new type. The shell
            // comes from the current page's control.
            new AnalyzeHandler().analyze(profile, dsn, type, getCurrentPage().getControl().getShell(), false);
            break;
        case 1:
            // A new analysis is started only when no job is already running for this dsn, so
            // repeated type switches do not queue duplicate analyses.
            if (!Singletons.getAnalysisManager(getCurrentPage().getControl().getShell().getDisplay()).hasRunningJobs(dsn)) {
                new AnalyzeHandler().analyze(profile, dsn, type, getCurrentPage().getControl().getShell(), false);
            }
            showPage(loadingDataPage);
            break;
        case 2:
            AnalysisPage pageToShow = getActivePage();
            if (pageToShow instanceof EmptyPage || pageToShow instanceof LinkPage) {
                for (Map.Entry<String, TabItem> entry : pageButtons.entrySet()) {
                    if (entry.getValue().equals(getSelectedTab())) {
                        pageToShow = pages.get(entry.getKey());
                    }
                }
            }
            // The active page gets the new type before showPage. The page actually shown may be
            // the tab page found through pageButtons, and showPage sets the type on that page.
            getActivePage().setType(type);
            showPage(pageToShow, true);
	        updateTitle();
            break;
        case 3:
            showPage(noDataPage);
            // request the analysis again for the new type
            new AnalyzeHandler().analyze(profile, dsn, type, getCurrentPage().getControl().getShell(), false);
            break;
        case 4:
            showPage(notInLocalPage);
            break;
        case 5:
            showPage(loadingDataPage);
            break;
        case 21:
            showPage(noDataPage);
            break;
        case 666:
            showPage(errorDataPage);
            break;
        default:
            throw new IllegalStateException("Unknown analysis state: " + state);
        }
		// The radios are set here as well as by clicks, because the CompareManager also calls
		// typeChanged. This keeps the selected radio in step with analysisType.
		for (Button b : typeButtons.values()) {
			b.setSelection(false);
		}
		button.setSelection(true);
		requestRefresh();
	}

	@Override
	public Display getDisplay() {
		return tabFolder.getDisplay();
	}


	
    /**
     * Writes "Analysis for: <profile> DSN: <dsn without .xml>" to the subtitle and appends the
     * active basic page's extra text after ", " when it is not empty. For example, profile P, dsn
     * "A.B.xml" and extra "Mode X" give "Analysis for: P DSN: A.B, Mode X".
     */
    protected final void updateTitle() {
        String additionalText;
        if (getActivePage() instanceof AnalysisPageBasic) {
            additionalText = ((AnalysisPageBasic)getActivePage()).getAdditionalTitleText();
            if (!additionalText.isEmpty()) {
                additionalText = ", " + additionalText;
            }
        } else {
            additionalText = "";
        }
        String subTitleText = String.format("Analysis for: %1$s DSN: %2$s%3$s", profile, dsn.replace(".xml", ""), additionalText);
        subTitleLabel.setText(subTitleText);
    }
	
}
