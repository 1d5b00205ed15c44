/*
 * Shows each server from the shared server list as a clickable status row, with a filterable table
 * of monitor profiles below it, and keeps at most one table visible at a time. createPartControl
 * builds a row and a hidden table for every server, then registers the view as a monitor listener
 * and a server list listener and asks for a server refresh. Profile tables from the monitor
 * manager come in through monitorProfilesUpdated, which loads them into the connected server's
 * table and makes that table the active one. Server list events add, update or remove rows and
 * tables on the UI thread. The three maps link servers, rows, tables and filter widgets. The view
 * is also the site's selection provider: it forwards selection calls to the active table and
 * passes stored listeners on to every table.
 */
package com.ca.mat.views;

import com.ca.mat.Activator;
import com.ca.mat.common.table.IMATTableViewer;
import com.ca.mat.common.table.MATTableFilterWidget;
import com.ca.mat.common.table.MATTableModel;
import com.ca.mat.common.table.MATTableViewerFactory;
import com.ca.mat.connect.IServerList;
import com.ca.mat.connect.IServerListListener;
import com.ca.mat.connect.MATServer;
import com.ca.mat.handlers.RefreshHandler;
import com.ca.mat.logging.Logging;
import com.ca.mat.managers.IMonitorListener;
import com.ca.mat.managers.Singletons;
import com.ca.mat.rowmodels.MonitorProfileRowModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.commands.Command;
import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.menus.IMenuService;
import org.eclipse.ui.part.ViewPart;

/**
 * A hierarchical monitor view.
 * At the root level - system name, below - List of monitor profiles defined on the system
 * 
 */
public class MonitorTreeView extends ViewPart implements IMonitorListener, IServerListListener,ISelectionProvider, IMATView {
    
	/**
	 * The %1tT conversion prints the first argument's time of day as hours, minutes and seconds,
	 * so the argument must be a date or time value such as a Calendar, Date or long.
	 */
	private static final String MONITOR_INFORMATION_UPDATED = "Monitor Information updated at %1tT"; //$NON-NLS-1$

	/**
     * Command ID: autonavigation to Application Status view.
     */
    private static final String AUTONAVIGATION_COMMAND_ID = "com.ca.mat.commands.history.open"; //$NON-NLS-1$

    /**
     * copyright info.
     */
    @SuppressWarnings("unused")
    static final String cacopyright = "Copyright \u00a9 2015 CA"; //$NON-NLS-1$
    
    /** Text for empty view. */
    private static final String DESCRIPTION_TEXT = "Use the Refresh Server button to update servers' status"; //$NON-NLS-1$

    /** Viewer ID. */
    public static final String ID = "com.ca.mat.views.monitortreeview"; //$NON-NLS-1$

    /** Viewer memento type. */
    public static final String VIEWER_MEMENTO_TYPE = ID;

    /**
     * ID for context help.
     */
    public static final String CONTEXT_HELP_ID = "com.ca.mat.help.HID_1904185"; //$NON-NLS-1$

    /**
     * Command ID: opens History view.
     */
    public static final String COMMAND_OPENHIST = "com.ca.mat.commands.history.open"; //$NON-NLS-1$

    /**
     * Command ID: connect to server.
     */
    public static final String COMMAND_CONNECT = "com.ca.mat.commands.connect"; //$NON-NLS-1$

    /**
     * Command ID: refresh servers.
     */
    public static final String COMMAND_REFRESH = "com.ca.mat.commands.refreshservers"; //$NON-NLS-1$

    /**
     * Image for failed servers.
     */
    private static final Image SERVER_FAILED = Activator.plugin.getImageRegistry().get("com.ca.mat.serverfailed"); //$NON-NLS-1$

    /** Parent composite. */
    Composite wrapper;

    /** top server widget. */
    ServerWidget serverWidget;

    /** expand button. */
    Button expandButton;

    /** Selected server. */
    MATServer selectedServer = null;

    /** Active table viewer. */
    IMATTableViewer activeTableViewer = null;

    /** Server widget. */
    ServerWidget serverWidgetTop;
    /** Server widget. */
    ServerWidget serverWidgetBottom;

    /** Filter widget. */
    MATTableFilterWidget filterWidget;

    /** List of servers. */
    private IServerList serverList;

    /** Filters map. */
    Map<IMATTableViewer, MATTableFilterWidget> filterToViewer = new HashMap<IMATTableViewer, MATTableFilterWidget>();

    /** Server to ServerItem map. */
    Map<MATServer, ServerItem> serverItemMap = new HashMap<MATServer, ServerItem>();

    /** Server to viewer map. */
    Map<MATServer, IMATTableViewer> serverViewerMap = new HashMap<MATServer, IMATTableViewer>();

    /** Selection listeners added so far. */
    private List<ISelectionChangedListener> selectionListeners = new ArrayList<ISelectionChangedListener>();

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.ui.part.WorkbenchPart#createPartControl(org.eclipse.swt.widgets.Composite)
     */
    @Override
    public void createPartControl(Composite parent) {
        // The one-column wrapper holds every server row, filter widget and table in creation
        // order; showViewer and the server list callbacks lay it out again whenever a child is
        // shown, hidden, added or removed.
        wrapper = new Composite(parent, SWT.NONE);

        // Help is set on the wrapper here and on each table in createViewer, so the same context
        // help ID applies wherever focus lands in the view.
        PlatformUI.getWorkbench().getHelpSystem().setHelp(wrapper, CONTEXT_HELP_ID);
        
        GridLayout layout = new GridLayout(1, false);
        // Zero horizontal margin and spacing let rows, filters and tables sit flush, so a table
        // excluded from layout leaves no horizontal gap.
        layout.marginWidth = 0;
        layout.verticalSpacing = 0;
        layout.horizontalSpacing = 0;
        wrapper.setLayout(layout);

        // Kept in a field because dispose must unregister from this same list instance.
        serverList = Singletons.getServerList();
        MATServer connectedServer = Singletons.getServerProxy().getConnectedServer();

        // Each server gets a status row and then a hidden table; a table stays hidden until
        // monitorProfilesUpdated delivers non-empty profiles while its server is the connected
        // one.
        for (MATServer server : serverList.getServers()) {
            createServerItem(wrapper, server, (server == connectedServer ? true : false));
            createViewer(wrapper, server, false);
        }

        // Listeners are registered only after every existing server has its widgets, so callbacks
        // that look up serverItemMap or serverViewerMap find entries for all servers listed so
        // far.
        Singletons.getMonitorManager().addMonitorListener(this);
        serverList.addChangeListener(this);
         
        // Requests a status refresh at once, the same call refreshServers makes and that a left
        // click on the connected server's row triggers.
        new RefreshHandler().refreshServers(wrapper.getDisplay());
        
        // set this as a site selection provider
		getSite().setSelectionProvider(this);
    }

    /**
     * Disposes the part first, then stops monitor and server list events, then disposes every
     * server row, and each row removes its own property listener from its server.
     */
    @Override
    public void dispose() {
        super.dispose();
        Singletons.getMonitorManager().removeMonitorListener(this);
        serverList.removeChangeListener(this);
        Iterator<ServerItem> i = serverItemMap.values().iterator();
        while (i.hasNext()) {
            i.next().dispose();
        }
    }

    /**
     * Creates a context menu for the viewer.
     * 
     * @param viewer viewer
     */
    private void setUpContextMenu(IMATTableViewer viewer) {

        MenuManager menuMgr = new MenuManager();
        // The additions group marker gives menu contributions registered for this viewer a place
        // to appear.
        menuMgr.add(new GroupMarker("additions")); //$NON-NLS-1$
        // Registering with the site lets workbench menu contributions target this table's popup,
        // with the viewer as the selection provider they use.
        getSite().registerContextMenu(menuMgr, viewer);

        Control control = viewer.getControl();
        Menu menu = menuMgr.createContextMenu(control);

        // Entries are removed before each showing, so the menu is rebuilt every time it opens and
        // does not keep items from an earlier selection.
        menuMgr.setRemoveAllWhenShown(true);

        // Captured so the anonymous listener can compare the page's active part with this view.
        final MonitorTreeView inst = this;

        // when menu is about to be shown, make this view the active part
        menuMgr.addMenuListener(new IMenuListener() {

            // Activating this view before the menu opens makes it the active part, so handlers of
            // contributed commands are evaluated against this view and its selection and not
            // another part's.
            @Override
            public void menuAboutToShow(IMenuManager manager) {
                if (!getSite().getPage().getActivePart().equals(inst)) {
                    getSite().getPage().activate(inst);
                }
            }

        });
        control.setMenu(menu);
    }

    /**
     * Command execution interface.
     * 
     * @param serverToConnect Server to connect to
     */
    private void connectServer(MATServer serverToConnect) {
        
        // Connecting goes through the shared server proxy; the server's table is shown only later,
        // when the monitor manager reports profiles through monitorProfilesUpdated.
        Singletons.getServerProxy().connect(serverToConnect);
    }

    /**
     * refresh servers.
     */
    public void refreshServers() {
       
        // Needs the wrapper's display, so it must not be called before createPartControl has built
        // the wrapper.
        new RefreshHandler().refreshServers(wrapper.getDisplay());
    }
    
    /**
     * Builds context menu for server item.
     * 
     * @param server server
     * @param control control to build menu for
     * @return Menu menu
     */
    Menu buildServerContextMenu(final MATServer server, Control control) {
        // Builds the popup for one server row from contributions at the server widget location;
        // the menu service fills it once here and again each time it opens.
        final IMenuService menuService = PlatformUI.getWorkbench().getService(IMenuService.class);
        final MenuManager menuMgr = new MenuManager(
                "menu", "popup:com.ca.mat.views.monitortreeview.serverwidget?after=additions"); //$NON-NLS-1$ //$NON-NLS-2$
        menuService.populateContributionManager(menuMgr, "popup:com.ca.mat.views.monitortreeview.serverwidget"); //$NON-NLS-1$
        Menu popupMenu = menuMgr.createContextMenu(control);

        menuMgr.setRemoveAllWhenShown(true);

        menuMgr.addMenuListener(new IMenuListener() {
            @Override
            public void menuAboutToShow(IMenuManager manager) {

                // Recording this row's server before contributions are evaluated lets handlers
                // read it through getSelectedServer, so the menu acts on the server whose row was
                // right-clicked.
                selectedServer = server;
                
                // Remove-all-when-shown empties the manager before the menu opens, so the
                // contributions are added again here on every opening.
                menuService.populateContributionManager(menuMgr,
                        "popup:com.ca.mat.views.monitortreeview.serverwidget"); //$NON-NLS-1$
                for (IContributionItem item : manager.getItems()) {
                    item.isVisible();
                }

            }

        });

        // The caller attaches this menu to the row's status label.
        return popupMenu;
    }

    /**
     * gets selected server.
     * 
     * @return selected server
     */
    public MATServer getSelectedServer() {
        // Set by a row's context menu, by a left click on a row that is not connected, and by
        // monitorProfilesUpdated; null after the connected server reported an empty or null
        // profiles table.
        return selectedServer;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.ui.part.WorkbenchPart#setFocus()
     */
    @Override
    public void setFocus() {
        // Focus goes to the visible table when there is one, and otherwise to the wrapper.
        if (activeTableViewer != null) {
            activeTableViewer.getTable().setFocus();
        } else {
            wrapper.setFocus();
        }
    }

    /**
     * gets active table viewer.
     * 
     * @return active table viewer
     */
    public IMATTableViewer getActiveTableViewer() {
        // Null while no table is shown, for example before any profiles arrive, or after the shown
        // table was hidden or its server removed.
        return activeTableViewer;
    }

    /**
     * Executes autonavigation.
     */
    private void autonavigate() {
        IHandlerService service = PlatformUI.getWorkbench().getService(IHandlerService.class);

        ICommandService comm = PlatformUI.getWorkbench().getService(ICommandService.class);
        // Holds the same ID as COMMAND_OPENHIST, so a double-click on a profile row runs the
        // history open command.
        Command command = comm.getCommand(AUTONAVIGATION_COMMAND_ID);

        IMenuService menuService = PlatformUI.getWorkbench().getService(IMenuService.class);
        MenuManager menuMgr = new MenuManager(
                "menu", "popup:com.ca.mat.views.monitortreeview?after=additions"); //$NON-NLS-1$ //$NON-NLS-2$
        menuService.populateContributionManager(menuMgr, "popup:com.ca.mat.views.monitortreeview"); //$NON-NLS-1$
        IContributionItem contribItem = menuMgr.find(command.getId());
        if (contribItem != null) {
            contribItem.isVisible();
        }
        try {

            // The command runs only when it is enabled; a disabled command, or an exception from
            // its handler, leaves the view unchanged.
            if (command.isEnabled()) {
                service.executeCommand(AUTONAVIGATION_COMMAND_ID, null);
            }
        } catch (Exception e) {
            // A failure is only logged at FINE level and is not reported to the user.
            Logger log = Logging.getLogger(Display.getCurrent());
            log.log(Level.FINE, "Autonavigation failed", e); //$NON-NLS-1$
        }
    }    
    
    /**
     * Creates a server item.
     * 
     * @param parent parent composite
     * @param server corresponding server
     * @param connected if the server is connected
     */
    private void createServerItem(Composite parent, MATServer server, boolean connected) {
        ServerItem item = new ServerItem(parent, SWT.NONE, server);

        // Rows span the full width but keep their natural height, leaving extra vertical space to
        // the visible table.
        GridData gData = new GridData(SWT.FILL, SWT.TOP, true, false);
        item.setLayoutData(gData);

        // One row per server; serverChanged, serverRemoved and dispose find rows through this map.
        serverItemMap.put(server, item);
    }

    /**
     * Creates viewer.
     * 
     * @param parent parent composite
     * @param server corresponding server
     * @param ititialVisibility initial visibility
     */
    @SuppressWarnings("unchecked")
    private void createViewer(Composite parent, MATServer server, boolean ititialVisibility) {
        // This local filter widget shadows the field with the same name; the field is set later,
        // in showViewer, from filterToViewer.
        final MATTableFilterWidget filterWidget = new MATTableFilterWidget(parent, SWT.NONE);
        // The filter widget is created before the table, so it sits above the table in the
        // wrapper's single column.
        final IMATTableViewer viewer = MATTableViewerFactory.createNew(parent);
        filterWidget.setViewer(viewer);

       
        setUpViewerColumns(viewer);
      
        // add double-click listener
        viewer.addDoubleClickListener(new IDoubleClickListener() {
            @Override
            public void doubleClick(DoubleClickEvent event) {
                // Every double-click on a table runs autonavigation, whichever row or server it
                // comes from.
                autonavigate();
            }
        });

        // register the viewer with the synchronization manager
       Singletons.getViewerSynchronizationManager().addViewer(ID, viewer);
       
        // set model
        viewer.setCATableModel(Singletons.getMonitorManager().getMonitorProfilesTable());
        PlatformUI.getWorkbench().getHelpSystem().setHelp(viewer.getControl(), CONTEXT_HELP_ID);
        
        // Listeners added through addSelectionChangedListener before this viewer existed are added
        // to it here; the map update happens under the same lock as the listener replay.
        synchronized (selectionListeners) {
            Iterator<ISelectionChangedListener> i = selectionListeners.iterator();
            while (i.hasNext()) {
                viewer.addSelectionChangedListener(i.next());
            }
            serverViewerMap.put(server, viewer);
        }
        // Lets showViewer find the filter widget that belongs to each table.
        filterToViewer.put(viewer, filterWidget);
       
        // Tables from createPartControl and serverAdded are passed false, so they start hidden and
        // excluded from layout.
        showViewer(viewer, ititialVisibility);
    }

    /**
     * Makes viewer visible/hide viewers which are out of current selection.
     * 
     * @param viewer viewer
     * @param visible if viewer is visible
     */
    private void showViewer(IMATTableViewer viewer, boolean visible) {
        viewer.getTable().setFocus();
        // A new context menu is built for the table on every call, both when showing and when
        // hiding.
        setUpContextMenu(viewer);
        // The shared filterWidget field always points to the filter of the table most recently
        // shown or hidden.
        filterWidget = filterToViewer.get(viewer);
        filterWidget.setVisible(visible);
        viewer.getTable().setVisible(visible);
        // The exclude flags take a hidden filter and table out of the grid so they use no space; a
        // shown table fills and grabs all remaining space in both directions.
        GridData fData = new GridData(SWT.NONE);
        GridData gData = new GridData(SWT.FILL, SWT.FILL, true, true);
        fData.exclude = !visible;
        gData.exclude = !visible;
        viewer.getTable().setLayoutData(gData);
        filterToViewer.get(viewer).setLayoutData(fData);
        wrapper.layout();
        // Showing makes this the active viewer but does not hide the previous one;
        // monitorProfilesUpdated hides the old active table before it shows a new one.
        if (visible) {
            activeTableViewer = viewer;
        } else {
            // Only the table being hidden loses active status; hiding some other table leaves the
            // active one as it is.
            if (activeTableViewer == viewer) {
                activeTableViewer = null;
            }
            // Hiding a viewer clears its filter text. Hiding the active viewer leaves no active
            // viewer, so getSelection then returns null.
            filterWidget.resetInputField();
        }
    }

    /**
     * Returns corresponding server for a given viewer.
     * 
     * @param tableViewer viewer
     * @return server
     */
    private MATServer getServerForViewer(IMATTableViewer tableViewer) {

        // Linear identity search over the server-to-table map; returns null for a table not in it,
        // such as one whose server serverRemoved already took out.
        for (Map.Entry<MATServer, IMATTableViewer> entry : serverViewerMap.entrySet()) {
            if (tableViewer == entry.getValue()) {
                return entry.getKey();
            }
        }

        return null;
    }

    /**
     * creates Viewer columns.
     * 
     * @param viewer viewer
     */
    private void setUpViewerColumns(IMATTableViewer viewer) {
        // Fifty-nine columns are added in a fixed order, and their positions are the indexes that
        // the sort calls at the end of this method use.
        viewer.addColumn("Profile", 5, "Profile", 1, true, false); //$NON-NLS-1$ //$NON-NLS-2$
        viewer.addColumn("Status", 5, "Status", 1, true, true); //$NON-NLS-1$ //$NON-NLS-2$
        viewer.addColumn("Runs", 3, "Runs", 2, true, true); //$NON-NLS-1$ //$NON-NLS-2$
        viewer.addColumn("Description", 7, "Description", 1, true, true); //$NON-NLS-1$ //$NON-NLS-2$
        viewer.addColumn("Schedule", 3, "Schedule", 2, false, true); //$NON-NLS-1$ //$NON-NLS-2$
        viewer.addColumn("Jobname", 5, "Jobname", 1, true, true); //$NON-NLS-1$ //$NON-NLS-2$
        viewer.addColumn("Stepname", 5, "Stepname", 1, true, true); //$NON-NLS-1$ //$NON-NLS-2$
        viewer.addColumn("ProcStep", 5, "ProcStep", 1, true, true); //$NON-NLS-1$ //$NON-NLS-2$
        viewer.addColumn("Program", 5, "Program", 1, true, true); //$NON-NLS-1$ //$NON-NLS-2$
        viewer.addColumn("No of Monitors", 5, "No of Monitors", 2, true, true); //$NON-NLS-1$ //$NON-NLS-2$
        viewer.addColumn("No of Job Runs", 5, "No of Job Runs", 2, true, true); //$NON-NLS-1$ //$NON-NLS-2$
        viewer.addColumn("Multi-Step", 5, "Multi-Step", 1, true, true); //$NON-NLS-1$ //$NON-NLS-2$
        viewer.addColumn("Step Monitoring", 5, "Step Monitoring", 1, true, true); //$NON-NLS-1$ //$NON-NLS-2$
        viewer.addColumn("Batch", 5, "Batch", 1, true, true); //$NON-NLS-1$ //$NON-NLS-2$
        viewer.addColumn("Date", 7, "Date", 4, true, true); //$NON-NLS-1$ //$NON-NLS-2$
        viewer.addColumn("Time", 7, "Time", 6, true, true); //$NON-NLS-1$ //$NON-NLS-2$
        viewer.addColumn("Monitor Dataset Name", 6, "Monitor Dataset Name", 1, true, true); //$NON-NLS-1$ //$NON-NLS-2$
        viewer.addColumn("TCB Incl. 1", 5, "TCB Incl. 1", 1, false, true); //$NON-NLS-1$ //$NON-NLS-2$
        viewer.addColumn("TCB Incl. 2", 5, "TCB Incl. 2", 1, false, true); //$NON-NLS-1$ //$NON-NLS-2$
        viewer.addColumn("TCB Incl. 3", 5, "TCB Incl. 3", 1, false, true); //$NON-NLS-1$ //$NON-NLS-2$
        viewer.addColumn("TCB Incl. 4", 5, "TCB Incl. 4", 1, false, true); //$NON-NLS-1$ //$NON-NLS-2$
        viewer.addColumn("TCB Excl. 1", 5, "TCB Excl. 1", 1, false, true); //$NON-NLS-1$ //$NON-NLS-2$
        viewer.addColumn("TCB Excl. 2", 5, "TCB Excl. 2", 1, false, true); //$NON-NLS-1$ //$NON-NLS-2$
        viewer.addColumn("TCB Excl. 3", 5, "TCB Excl. 3", 1, false, true); //$NON-NLS-1$ //$NON-NLS-2$
        viewer.addColumn("TCB Excl. 4", 5, "TCB Excl. 4", 1, false, true); //$NON-NLS-1$ //$NON-NLS-2$
        viewer.addColumn("Observation Interval", 5, "Observation Interval", 2, false, true); //$NON-NLS-1$ //$NON-NLS-2$
        viewer.addColumn("Observations", 5, "Observations", 2, false, true); //$NON-NLS-1$ //$NON-NLS-2$
        viewer.addColumn("Elapsed", 5, "Elapsed", 1, false, true); //$NON-NLS-1$ //$NON-NLS-2$
        viewer.addColumn("Start Delay", 5, "Start Delay", 1, false, true); //$NON-NLS-1$ //$NON-NLS-2$
        viewer.addColumn("Start Window", 5, "Start Window", 1, false, true); //$NON-NLS-1$ //$NON-NLS-2$
        viewer.addColumn("End Window", 5, "End Window", 1, false, true); //$NON-NLS-1$ //$NON-NLS-2$
        viewer.addColumn("DB Exit", 5, "DB Exit", 1, false, true); //$NON-NLS-1$ //$NON-NLS-2$
        viewer.addColumn("4GL Exit", 5, "4GL Exit", 1, false, true); //$NON-NLS-1$ //$NON-NLS-2$
        viewer.addColumn("IDL Exit", 5, "IDL Exit", 1, false, true); //$NON-NLS-1$ //$NON-NLS-2$
        viewer.addColumn("Target System 1", 5, "Target System 1", 1, false, true); //$NON-NLS-1$ //$NON-NLS-2$
        viewer.addColumn("Target System 2", 5, "Target System 2", 1, false, true); //$NON-NLS-1$ //$NON-NLS-2$
        viewer.addColumn("Target System 3", 5, "Target System 3", 1, false, true); //$NON-NLS-1$ //$NON-NLS-2$
        viewer.addColumn("Target System 4", 5, "Target System 4", 1, false, true); //$NON-NLS-1$ //$NON-NLS-2$
        viewer.addColumn("Transaction 1", 5, "Transaction 1", 1, false, true); //$NON-NLS-1$ //$NON-NLS-2$
        viewer.addColumn("Transaction 2", 5, "Transaction 2", 1, false, true); //$NON-NLS-1$ //$NON-NLS-2$
        viewer.addColumn("Transaction 3", 5, "Transaction 3", 1, false, true); //$NON-NLS-1$ //$NON-NLS-2$
        viewer.addColumn("Transaction 4", 5, "Transaction 4", 1, false, true); //$NON-NLS-1$ //$NON-NLS-2$
        viewer.addColumn("Terminal ID 1", 5, "Terminal ID 1", 1, false, true); //$NON-NLS-1$ //$NON-NLS-2$
        viewer.addColumn("Terminal ID 2", 5, "Terminal ID 2", 1, false, true); //$NON-NLS-1$ //$NON-NLS-2$
        viewer.addColumn("Terminal ID 3", 5, "Terminal ID 3", 1, false, true); //$NON-NLS-1$ //$NON-NLS-2$
        viewer.addColumn("Terminal ID 4", 5, "Terminal ID 4", 1, false, true); //$NON-NLS-1$ //$NON-NLS-2$
        viewer.addColumn("User ID 1", 5, "User ID 1", 1, false, true); //$NON-NLS-1$ //$NON-NLS-2$
        viewer.addColumn("User ID 2", 5, "User ID 2", 1, false, true); //$NON-NLS-1$ //$NON-NLS-2$
        viewer.addColumn("User ID 3", 5, "User ID 3", 1, false, true); //$NON-NLS-1$ //$NON-NLS-2$
        viewer.addColumn("User ID 4", 5, "User ID 4", 1, false, true); //$NON-NLS-1$ //$NON-NLS-2$
        viewer.addColumn("Explain SQL", 5, "Explain SQL", 1, false, true); //$NON-NLS-1$ //$NON-NLS-2$
        viewer.addColumn("Use DB2 Catalog", 5, "Use DB2 Catalog", 1, false, true); //$NON-NLS-1$ //$NON-NLS-2$
        viewer.addColumn("Requestor Location", 5, "Requestor Location", 1, false, true); //$NON-NLS-1$ //$NON-NLS-2$
        viewer.addColumn("Correlation ID", 5, "Correlation ID", 1, false, true); //$NON-NLS-1$ //$NON-NLS-2$
        viewer.addColumn("Operator ID", 5, "Operator ID", 1, false, true); //$NON-NLS-1$ //$NON-NLS-2$
        viewer.addColumn("Thread Address", 5, "Thread Address", 1, false, true); //$NON-NLS-1$ //$NON-NLS-2$
        viewer.addColumn("Created By", 5, "Created By", 1, false, true); //$NON-NLS-1$ //$NON-NLS-2$
        viewer.addColumn("Date Created", 5, "Date Created", 4, false, true); //$NON-NLS-1$ //$NON-NLS-2$
        viewer.addColumn("Time Created", 5, "Time Created", 6, false, true); //$NON-NLS-1$ //$NON-NLS-2$
        
        //set initial state of table view.

        viewer.setSortColumn(0);
        // Initial sort is on column 0, Profile, in the SWT.UP direction.
        viewer.setSortDirection(SWT.UP);
        // Indexes follow the addColumn order: 14 and 15 are Date and Time, 57 and 58 are Date
        // Created and Time Created, so adding or moving a column before them shifts these numbers.
        viewer.setSecondarySortColumn(14, 15);
        viewer.setSecondarySortColumn(57, 58);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ca.mat.connect.IServerListListener#serverAdded(com.ca.mat.connect.MATServer)
     */
    @Override
    public void serverAdded(final MATServer server) {
        final MATServer fServer = server;
        // syncExec runs widget creation on the display's UI thread and blocks the notifying thread
        // until it is done, because SWT widgets may only be used on that thread.
        wrapper.getDisplay().syncExec(new Runnable() {
            @Override
            public void run() {
                // A new server starts like those built in createPartControl: a row and a hidden
                // table.
                createServerItem(wrapper, fServer, false);
                createViewer(wrapper, fServer, false);
                wrapper.layout();
            }
        });
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ca.mat.connect.IServerListListener#serverChanged(com.ca.mat.connect.MATServer)
     */
    @Override
    public void serverChanged(final MATServer server) {
        final MATServer fServer = server;
        wrapper.getDisplay().syncExec(new Runnable() {
            @Override
            public void run() {
                // Expects a row made earlier for this server by createPartControl or serverAdded,
                // and reloads the server's status into that row's labels.
                serverItemMap.get(fServer).update();
            }
        });
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ca.mat.connect.IServerListListener#serverRemoved(com.ca.mat.connect.MATServer)
     */
    @Override
    public void serverRemoved(final MATServer server) {
        final MATServer fServer = server;
        wrapper.getDisplay().syncExec(new Runnable() {
            @Override
            public void run() {
                // Disposes the row, then the filter widget taken out of filterToViewer, then the
                // table, and removes each map entry, so no map still refers to these widgets
                // afterwards.
                ServerItem item = serverItemMap.get(fServer);
                item.dispose();
                serverItemMap.remove(fServer);
                IMATTableViewer viewer = serverViewerMap.get(fServer);
                filterToViewer.remove(viewer).dispose();
                viewer.getTable().dispose();
                serverViewerMap.remove(fServer);
                // Clearing the active viewer keeps getSelection, setSelection and setFocus away
                // from the disposed table.
                if (activeTableViewer == viewer) {
                    activeTableViewer = null;
                }
                wrapper.layout();
            }
        });
    }

    /**
     * Called by the monitor manager with a new profiles table; only the connected server's table
     * is updated, and nothing happens when the map has no table for that server.
     */
    @Override
    public void monitorProfilesUpdated(MATTableModel profiles) {
    	
        MATServer server = Singletons.getServerProxy().getConnectedServer();
        IMATTableViewer viewer = serverViewerMap.get(server);
        
        if (viewer != null) {
        	
            //get old selected row:
            MonitorProfileRowModel selection = null;
            // Remembers the first selected row so the selection can be restored by profile name
            // after the model is replaced.
            if (viewer.getSelectedRows() != null && viewer.getSelectedRows().length > 0) {
            	// The cast expects each row of this table to be a MonitorProfileRowModel.
            	selection = (MonitorProfileRowModel) viewer.getSelectedRows()[0];
            }
            viewer.setCATableModel(profiles);
          //set selected row, if any:
            if (selection != null) {
            	int i = 0;
            	// Matching is by profile name, since the new model brings its own row objects;
            	// each item with the same name is selected by its index, so a saved profile now at
            	// position 3 gives select(3).
            	for (TableItem item : viewer.getTable().getItems()) {
            		if (item.getData() != null && ((MonitorProfileRowModel)item.getData()).getProfileName().equals(selection.getProfileName())) {
            			viewer.getTable().select(i);
            		}
            		i++;
            	}
            }
            
            // A null or empty table hides this server's table and clears the selected server;
            // otherwise another server's active table is hidden first, this one is shown, and the
            // selected server becomes the one mapped to it.
            if (profiles == null || profiles.getRows().length == 0) {
				showViewer(viewer, false);
				selectedServer = null;
			} else {
				if (activeTableViewer != null && activeTableViewer != viewer) {
					showViewer(activeTableViewer, false);
				}
				showViewer(viewer, true);
				selectedServer = getServerForViewer(viewer);
			}
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ca.mat.managers.IMonitorListener#monitorHistoryUpdated
     * (com.ca.mat.connect.MATServer, java.lang.String,
     * com.ca.mat.common.table.MATTableModel)
     */
    @Override
    public void monitorHistoryUpdated(MATServer server, String profile, MATTableModel history) {
        //noop
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.ca.mat.managers.IMonitorListener#monitorSchedulesUpdated(com.ca.mat
     * .common.table.MATTableModel)
     */
    @Override
    public void monitorSchedulesUpdated(MATTableModel schedules) {
        //noop
    }

    
    /**
     * Keeps the listener in selectionListeners so tables created later get it in createViewer, and
     * adds it at once to every existing table.
     */
    @Override
    public void addSelectionChangedListener(ISelectionChangedListener listener) {
    	synchronized (selectionListeners) {
            selectionListeners.add(listener);
        }
        for (IMATTableViewer viewer : serverViewerMap.values()) {
            viewer.addSelectionChangedListener(listener);
        }
    }

    /**
     * Delegates to the active table; returns null when no table is shown.
     */
    @Override
    public ISelection getSelection() {
        if (getActiveTableViewer() == null) {
            return null;
        }
        return getActiveTableViewer().getSelection();
    }

    /**
     * Removes the listener from the stored list and from every existing table.
     */
    @Override
    public void removeSelectionChangedListener(ISelectionChangedListener listener) {
    	 synchronized (selectionListeners) {
             selectionListeners.remove(listener);
         }
         for (IMATTableViewer viewer : serverViewerMap.values()) {
             viewer.removeSelectionChangedListener(listener);
         }
    }

    /**
     * Ignored while no table is shown; otherwise the selection goes to the visible table only.
     */
    @Override
    public void setSelection(ISelection selection) {
    	if (getActiveTableViewer() == null) {
            return;
        }
        getActiveTableViewer().setSelection(selection);
    }

    /**
     * Server item widget.
     * 
     */
    private class ServerItem extends Composite implements IPropertyChangeListener, MouseListener {

        private static final long serialVersionUID = 1L;

        /**
         * Button image label.
         */
        Label iconLabel;

        /**
         * Button text.
         */
        Label statusLabel;

        /**
         * Corresponding server instance.
         */
        MATServer serverInstance;

        /**
         * Constructs a server item widget.
         * 
         * @param parent parent composite
         * @param style style
         * @param server server
         */
        public ServerItem(Composite parent, int style, MATServer server) {
            // A server row: SWT.BORDER is always added to the given style, and the two-column grid
            // puts the icon label left of the status label, which takes the remaining width.
            super(parent, style | SWT.BORDER);
            GridLayout layout = new GridLayout(2, false);
            layout.horizontalSpacing = 0;

            setLayout(layout);
            // The server must be set before update() below, which reads its status, name, icon and
            // tooltip.
            serverInstance = server;

            // initializing icon label
            iconLabel = new Label(this, SWT.NONE);
            GridData gData = new GridData(SWT.LEFT, SWT.CENTER, false,
                    false);

            // initializing status label
            statusLabel = new Label(this, SWT.FLAT);
            gData = new GridData(SWT.FILL, SWT.TOP, true, false);
            statusLabel.setLayoutData(gData);
            statusLabel.setAlignment(SWT.LEFT);

            // executing update
            update();

            // building menu
            statusLabel.setMenu(buildServerContextMenu(serverInstance, this));
            statusLabel.addMouseListener(this);
            // With a RAP fragment the label gets a white background and the row does not listen to
            // the server; otherwise it registers for property changes so that status changes
            // update the row.
            if (Activator.plugin.hasRAPFragment()) {
                statusLabel.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
            } else {
                serverInstance.addPropertyChangeListener(this);
            }
        }

        /**
         * updates server information.
         */
        public void update() {

            // With a RAP fragment the label shows " Server " and the status text in the server's
            // status color; otherwise it shows the name and the status in parentheses, such as "
            // SYS1 (status text)".
            if (Activator.plugin.hasRAPFragment()) {
                statusLabel.setText(" Server " + serverInstance.getStatusText()); //$NON-NLS-1$
                statusLabel.setForeground(serverInstance.getStatusColor());
            } else {
                statusLabel.setText(" " + serverInstance.getName() + " (" + serverInstance.getStatusText() + ")"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            }

            iconLabel.setImage(serverInstance.getStatusIcon());
            // setting tooltip
            statusLabel.setToolTipText(serverInstance.getTooltip());

            // Laying out both the row and its parent lets a longer or shorter label resize the row
            // within the wrapper.
            layout();
            getParent().layout();
        }

        /**
         * Stops listening to the server once the widgets are disposed.
         */
        @Override
        public void dispose() {
            super.dispose();
            serverInstance.removePropertyChangeListener(this);
        }

        /**
         * Double-clicks are ignored; only mouseDown acts on this row.
         */
        public void mouseDoubleClick(MouseEvent e) {
        }

        /**
         * Button releases are ignored as well.
         */
        public void mouseUp(MouseEvent e) {
        }

        @Override
        public void mouseDown(MouseEvent e) {
            // Only button 1, the primary button, acts here; right clicks are left to the context
            // menu on the label.
            if (e.button == 1) {
                // A click on the row of the server that is already connected refreshes server
                // status and does not connect again.
                if (Singletons.getServerProxy().getConnectedServer() == serverInstance) {
                    refreshServers();
                } else {
                    // The server is recorded as selected before the connect request is made.
                    selectedServer = serverInstance;
                    connectServer(serverInstance);
                }
            }
        }

        @Override
        public void propertyChange(PropertyChangeEvent event) {
            // The property change is applied through syncExec on the wrapper's display, so update
            // uses the labels on the UI thread while the notifying thread waits.
            wrapper.getDisplay().syncExec(new Runnable() {
                @Override
                public void run() {
                    update();
                }
            });
        }

    }
}
