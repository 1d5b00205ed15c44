/*
 * Shows the monitor run history of one profile as a sortable table in an Eclipse view, where the
 * profile is named by the view's secondary id. createPartControl takes the history model from the
 * shared MonitorManager and registers the view as a monitor listener. It also defines the columns
 * and sorting, wires help, selection, context menu and viewer synchronization, and then loads the
 * profile again through setProfileName to set the tab title. Later, monitorHistoryUpdated swaps in
 * new models for the matching profile, and monitorProfilesUpdated hides the view once its profile
 * no longer exists. init stores the memento under ID, and dispose unregisters everything and saves
 * state into whatever memento is stored under that key.
 */
package com.ca.mat.views;

import com.ca.mat.common.table.IMATTableViewer;
import com.ca.mat.common.table.MATTableModel;
import com.ca.mat.common.table.MATTableViewerFactory;
import com.ca.mat.connect.MATServer;
import com.ca.mat.logging.Logging;
import com.ca.mat.managers.IMonitorListener;
import com.ca.mat.managers.MonitorManager;
import com.ca.mat.managers.Singletons;

import java.util.Calendar;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.expressions.IEvaluationContext;
import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.part.ViewPart;
import org.eclipse.ui.services.IEvaluationService;

public class MonitorHistoryView extends ViewPart implements IMonitorListener, IDoubleClickListener, IMATView
{	
	/**
	 * %1tT formats argument 1, a Calendar here, as 24-hour hh:mm:ss, so a load at 2:05:09 pm reads
	 * "Monitor History loaded at 14:05:09".
	 */
	private static final String MONITOR_HISTORY_UPDATED = "Monitor History updated at %1tT";
	private static final String MONITOR_HISTORY_LOADED = "Monitor History loaded at %1tT";
	final static String cacopyright = "Copyright \u00a9 2015 Example Vendor"; //$NON-NLS-1$
	final static String ANALYZE = "com.ca.mat.commands.analyze";
	
	/**
	 * Static, so one pair of arrays is shared by every instance of this view; resetView sets both
	 * back to null.
	 */
	static int [] columnWidths = null;   // List of column widths
	static int [] columnOrder = null;   // List of column orders

	private IMATTableViewer		viewer;

	public static final String ID = "com.ca.mat.views.monitorhistoryview";

	private final String SECTION_NAME = "Monitor History File";
	public static final String CONTEXT_HELP_ID = "com.ca.mat.help.monitorhistoryview"; //$NON-NLS-1$

	/**
	 * Assigned in createPartControl and used again by dispose to unregister the listener, so
	 * dispose depends on createPartControl having run.
	 */
	private MonitorManager manager;
	/**
	 * Doubles as the filter key for monitorHistoryUpdated and the existence check in
	 * monitorProfilesUpdated.
	 */
	private String profileName;
	public static final String VIEWER_MEMENTO_TYPE = "monitorhistoryview.viewer"; //$NON-NLS-1$
	
	private boolean initializing = true; // Set while the part control is being created
	
	// Return true if the Monitor History View is shown.
	public static boolean anyOpen()
	{
		// Searches each page of the active window only; the check matches the bare ID or any id
		// starting with ID plus a colon, so "com.ca.mat.views.monitorhistoryview:X" counts but
		// "com.ca.mat.views.monitorhistoryviewX" does not.
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		for (IWorkbenchPage page: window.getPages())
        {
			IViewReference[] viewRefs = page.getViewReferences();
			for (IViewReference viewRef: viewRefs)
			{
				String id = viewRef.getId();
				if (id.equals(ID) || id.startsWith(ID + ":"))
				{
					return true;
				}
			}
        }
		
		return false;
	}
	
	// Clear the stored column widths and order
	public static void resetView()
	{
		columnWidths = null;
		columnOrder = null;
	} 
	
	@Override
	// Keep the memento so the view state can be saved on dispose
	public void init(IViewSite site, IMemento memento)
	{
		// A PartInitException from super.init is logged at INFO and swallowed, so the view still
		// opens, just without a stored memento.
		try
		{
			super.init(site, memento);
			if (memento != null)
			{
				// The key is the class-wide ID, not the secondary id, so each history view stores
				// under the same key and the last one initialised replaces earlier mementos.
				Singletons.getPersistenceManager().set(ID, memento);
			}
		}
        catch (PartInitException e)
        {
        	Logger log = Logging.getLogger(Display.getCurrent());
        	log.log(Level.INFO, "Could not load settings for Monitor History View - resetting.", e);
        }
	}

	/**
	 * This is a callback that will allow us to create the viewer and 
	 * initialize it.
	 */

	public void createPartControl(Composite parent)
	{
		parent.setLayout(new GridLayout(1, false));

		initializing = true;
		
		manager = Singletons.getMonitorManager();

		// The viewer must exist before columns, sorting and the model are applied below.
		viewer = MATTableViewerFactory.createNew(parent);
		
		MATTableModel model = null;

		// The secondary id names the profile. It is null when the view is opened without one;
		// profileName then stays null, which monitorHistoryUpdated allows for.
		profileName = getViewSite().getSecondaryId();

		model = manager.getHistoryForMonitor(profileName);

		// Registered before the columns exist; dispose removes it, so updates stop reaching a
		// closed view.
		manager.addMonitorListener(this);

		viewer.addColumn("Measured Job", 5, "Measured Job", 1, true, false);
		viewer.addColumn("Run", 2, "Run", 2);
		viewer.addColumn("Start Date", 5, "Start Date", 4);
		viewer.addColumn("Start Time", 5, "Start Time", 6);
		viewer.addColumn("CPU Time", 5, "CPU Time", 6);
		viewer.addColumn("EXCP Count", 5, "EXCP Count", 2);
		viewer.addColumn("SIO Rate", 5, "SIO Rate", 2);	
		viewer.addColumn("% Active", 4, "% Active", 3);
		viewer.addColumn("% Wait", 4, "% Wait", 3);
		viewer.addColumn("% NonDispatch", 4, "% NonDispatch", 3);
		viewer.addColumn("% Proc Delay", 4, "% Proc Delay", 3);
		viewer.addColumn("% Swapped", 4, "% Swapped", 3);
		viewer.addColumn("Observation Rate", 5, "Observation Rate", 2);
		viewer.addColumn("Samples Collected", 5, "Samples Collected", 2);
		viewer.addColumn("Samples Used", 5, "Samples Used", 2);
		viewer.addColumn("Elapsed Time", 5, "Elapsed Time", 6);
		viewer.addColumn("Measured JobID", 5, "Measured JobID", 1);
		viewer.addColumn("Measured Step", 5, "Measured Step", 1);	
		viewer.addColumn("Measured Procstep", 5, "Measured Procstep", 1);	
		viewer.addColumn("Measured Program", 5, "Measured Program", 1);	
		viewer.addColumn("Measured ASID", 5, "Measured ASID", 2);
		viewer.addColumn("System", 5, "System", 1);	
		viewer.addColumn("SMF ID", 5, "SMF ID", 1);
		viewer.addColumn("Exists", 3, "Exists", 1);
		viewer.addColumn("Dataset Name", 6, "Dataset Name", 1);	
		viewer.addColumn("Invocation Date", 5, "Invocation Date", 4);
		viewer.addColumn("Invocation Time", 5, "Invocation Time", 6);
		viewer.addColumn("Requested Observations", 5, "Requested Observations", 2);
		viewer.addColumn("Error Samples", 5, "Error Samples", 2);	
		viewer.addColumn("Strg Abo", 5, "Strg Abo", 2);
		viewer.addColumn("Strg Bel", 5, "Strg Bel", 2);
		viewer.addColumn("Page in Count", 5, "Page in Count", 2);	
		viewer.addColumn("z/OS Version", 5, "z/OS Version", 1);	
		viewer.addColumn("CPU Type", 5, "CPU Type", 1);	
		viewer.addColumn("CPU Model", 5, "CPU Model", 1);	
		viewer.addColumn("CPU Serial", 5, "CPU Serial", 1);	
	
		// Sort by invocation date and time, descending
		viewer.setSecondarySortColumn(25, 26);
		// Sort indexes follow the order of the addColumn calls: 2 is Start Date, 25 Invocation
		// Date and 26 Invocation Time, so inserting or moving a column ahead of them requires
		// changing these numbers.
		viewer.setSecondarySortColumns(2, new int [] {25, 26});
		viewer.setDefaultSortColumn(25);
		viewer.setDefaultSortDirection(SWT.DOWN);
	      
		// The model is attached only after every column is defined.
		viewer.setCATableModel(model);
		viewer.addDoubleClickListener(this);
		
		PlatformUI.getWorkbench().getHelpSystem().setHelp(viewer.getControl(), CONTEXT_HELP_ID);
		
		getSite().setSelectionProvider(viewer);			
		
		// Paired with removeViewer in dispose; the key groups this viewer with others of the same
		// memento type.
		Singletons.getViewerSynchronizationManager().addViewer(VIEWER_MEMENTO_TYPE, viewer);
		
		viewer.refresh();
		
		// Each selection change re-requests evaluation of this property, so menu or handler
		// expressions that test it follow the selected row.
		setDynamicEvaluationForSelection(new String [] {"com.ca.mat.monitorDsnExists"} );
		getSite().setSelectionProvider(viewer); 
		
		// Find the menu items for the context menu
		final MenuManager menuMgr = new MenuManager();
		menuMgr.add(new GroupMarker("additions"));
		// Registering with the viewer as selection provider lets menu contributions from other
		// plug-ins appear and act on the selected rows.
		this.getSite().registerContextMenu(menuMgr, viewer);
		
		Control c = viewer.getControl();
		Menu menu = menuMgr.createContextMenu(c);
		menuMgr.setRemoveAllWhenShown(true);
		c.setMenu(menu);
		
		IViewSite site = this.getViewSite();
		String id = site.getSecondaryId();
		// With a secondary id, setProfileName loads the history a second time and retitles the
		// tab, e.g. id "PAYROLL" gives "PAYROLL History"; without one the default part name stays.
		if (id != null)
		{
			setProfileName(id);
		}
		
		initializing = false;
		
		// This local shadows the MonitorManager field of the same name for the rest of the method.
		IStatusLineManager manager = this.getViewSite().getActionBars().getStatusLineManager();
		manager.setMessage(String.format(MONITOR_HISTORY_LOADED, Calendar.getInstance()));		
	}
	
	public String getProfile()
	{
		return profileName;
	}
	
	@Override
	public void dispose()
	{	
		// Listener and viewer are unregistered before saving, and saveState runs only when init
		// stored a memento under ID.
		manager.removeMonitorListener(this);
		Singletons.getViewerSynchronizationManager().removeViewer(viewer);	
	    IMemento memento = Singletons.getPersistenceManager().get(ID);
	    if (memento != null)
	    {
	    	this.saveState(memento);
	    }  
		super.dispose();
	}
	
	@Override
	public IMATTableViewer getTableViewer()
	{
		return viewer;
	}
	
	public void setModel(MATTableModel model)
	{
		// Calls made before createPartControl or after the table control is disposed are ignored
		// silently rather than failing.
		if (viewer != null)
		{
			if (!viewer.getControl().isDisposed())
			{
				viewer.setCATableModel(model);
			}
		}
	}

	public void setFocus()
	{
		viewer.getControl().setFocus();
	}
	
	public IMATTableViewer getViewer()
	{
		return viewer;
	}

	/**
	 * The profiles argument is ignored; existence is checked against the manager by name, and a
	 * missing profile clears the status line and hides this view on the active page.
	 */
	@Override
	public void monitorProfilesUpdated(MATTableModel profiles)
	{
		
		// Close this view if the profile has been deleted
		
		if (!Singletons.getMonitorManager().profileExists(profileName))
		{				
			IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
			IWorkbenchPage page = window.getActivePage();
			IStatusLineManager manager = this.getViewSite().getActionBars().getStatusLineManager();
			manager.setMessage(null);
			page.hideView(this);
		}	
	}

	@Override
	public void monitorHistoryUpdated(MATServer server, String profile, MATTableModel history)
	{
		// Only updates whose profile equals this view's profile are applied; with a null
		// profileName every update is ignored.
		if (profileName != null && profileName.equals(profile))
		{
			viewer.setCATableModel(history);	
			viewer.refresh();
		}	
	}
	
	@Override
	public void monitorSchedulesUpdated(MATTableModel schedules)
	{		
	}
	
	/**
	 * Replaces the model and refreshes immediately, so it needs the viewer created and columns
	 * defined first.
	 */
	private void setProfileName(String name)
	{
		this.profileName = name;
		manager = Singletons.getMonitorManager();
		MATTableModel model = null;

		model = manager.getHistoryForMonitor(name);

		viewer.setCATableModel(model);
		viewer.refresh();
		
		setPartName(String.format("%s History", name));
	}
	
	@Override
	public void doubleClick(DoubleClickEvent event)
	{
		// The command runs with a null trigger event, and any failure is logged at FINE only, so
		// nothing is shown to the user.
		IHandlerService handlerService = PlatformUI.getWorkbench().getService(IHandlerService.class);
		try
		{
			handlerService.executeCommand(ANALYZE, null);
		}
		catch (Exception e)
		{
			Logger log = Logging.getLogger(Display.getCurrent());
			log.log(Level.FINE, "Autonavigation failed", e);
		}
	}
	
	protected void setDynamicEvaluationForSelection(final String [] properties)
	{
	
		// Puts the first selected element into the evaluation state as a one-element "selection"
		// variable, then requests evaluation of each listed property. It assumes the viewer
		// reports a StructuredSelection. On an empty selection the variable keeps its previous
		// value, but evaluation is still requested.
		viewer.addSelectionChangedListener(new ISelectionChangedListener()
		{
			public void selectionChanged(SelectionChangedEvent e)
			{
				IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
				IEvaluationService evaluationService = window.getService(IEvaluationService.class);
				IEvaluationContext context = evaluationService.getCurrentState();
				
				StructuredSelection sel = (StructuredSelection)e.getSelection();
				Object obj = sel.getFirstElement();
				if (obj != null)
				{
					context.addVariable("selection", new StructuredSelection(obj));
				}
			    
			    for (String prop: properties)
			    {
			    	evaluationService.requestEvaluation(prop);
			    }
			}
		});
	}
	
	public ISelection getSelection()
	{
		return viewer.getSelection();
	}
}
