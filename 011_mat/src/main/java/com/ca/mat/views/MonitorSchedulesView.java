/*
 * Shows the monitor schedules from the shared MonitorManager as a table in an Eclipse view, with
 * no per-profile split. createPartControl fetches the schedules model, registers the view as a
 * monitor listener, defines the columns sorted ascending on the first, and wires help, selection,
 * viewer synchronization and the context menu. monitorSchedulesUpdated replaces the whole model on
 * each call, while profile and history events are ignored. init keeps the memento under ID for
 * dispose to save state into.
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

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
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

public class MonitorSchedulesView extends ViewPart implements IMATView, IDoubleClickListener, IMonitorListener
{	
	final static String cacopyright = "Copyright \u00a9 2015 Example Vendor"; //$NON-NLS-1$

	/**
	 * Static, so shared by every instance of this view; resetView nulls both.
	 */
	static int [] columnWidths = null;   // List of column widths
	static int [] columnOrder = null;   // List of column orders

	private IMATTableViewer		viewer;

	public static final String ID = "com.ca.mat.views.monitorschedulesview";

	private final String SECTION_NAME = "Monitor Schedules";
	public static final String CONTEXT_HELP_ID = "com.ca.mat.help.monitorschedulesview"; //$NON-NLS-1$

	/**
	 * Set in createPartControl; dispose uses it to unregister, so dispose depends on the part
	 * control having been created.
	 */
	private MonitorManager manager;

	public static final String VIEWER_MEMENTO_TYPE = "monitorschedulesview.viewer"; //$NON-NLS-1$
	
	private boolean initializing = true; // Set while the part control is being created
	
	// Return true if the Monitor Schedules View is shown.
	public static boolean anyOpen()
	{
		// Same matching as the history view: the bare ID or ID followed by a colon, searched on
		// the pages of the active window only.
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
		try
		{
			// A failing super.init is logged at INFO and swallowed; a non-null memento is kept
			// under the class-wide ID for dispose.
			super.init(site, memento);
			if (memento != null)
			{
				Singletons.getPersistenceManager().set(ID, memento);
			}
		}
        catch (PartInitException e)
        {
        	Logger log = Logging.getLogger(Display.getCurrent());
        	log.log(Level.INFO, "Could not load settings for Monitor Schedules View - resetting.", e);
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
		
		viewer = MATTableViewerFactory.createNew(parent);

		// The model is read before the listener is added, so a schedules update in between would
		// be missed until the next one.
		MATTableModel model = manager.getMonitorSchedulesTable();
	
		manager.addMonitorListener(this);

		// Call order fixes column indexes, so "Schedule" is index 0, the default sort column set
		// below.
		viewer.addColumn("Schedule", 5, "Schedule", 1, true, false);
		viewer.addColumn("Description", 7, "Description", 1, true, true);	
		viewer.addColumn("Modified by", 5, "Modified by", 1, true, true);
		viewer.addColumn("Modified on", 5, "Modified on", 4, true, true);
		viewer.addColumn("Modified at", 5, "Modified at", 6, true, true);
		viewer.addColumn("Start Date", 5, "Start Date", 4, false, true);
		viewer.addColumn("End Date", 5, "End Date", 4, false, true);
		viewer.addColumn("Days", 3, "Days", 2, false, true);
		viewer.addColumn("WD", 1, "Week Days", 1, false, true);	
		viewer.addColumn("WE", 1, "Week Ends", 1, false, true);
		viewer.addColumn("SP", 1, "Specific Days", 1, false, true);
		viewer.addColumn("Mo", 1, "Monday", 1, false, true);
		viewer.addColumn("Tu", 1, "Tuesday", 1, false, true);
		viewer.addColumn("We", 1, "Wednesday", 1, false, true);
		viewer.addColumn("Th", 1, "Thursday", 1, false, true);
		viewer.addColumn("Fr", 1, "Friday", 1, false, true);
		viewer.addColumn("Sa", 1, "Saturday", 1, false, true);
		viewer.addColumn("Su", 1, "Sunday", 1, false, true);
		viewer.addColumn("Start Time 1", 3, "Start Time 1", 6, false, true);
		viewer.addColumn("End Time 1", 3, "End Time 1", 6, false, true);
		viewer.addColumn("Start Time 2", 3, "Start Time 2", 6, false, true);	
		viewer.addColumn("End Time 2", 3, "End Time 2", 6, false, true);
		viewer.addColumn("Start Time 3", 3, "Start Time 3", 6, false, true);
		viewer.addColumn("End Time 3", 3, "End Time 3", 6, false, true);
		viewer.addColumn("Start Time 4", 3, "Start Time 4", 6, false, true);	
		viewer.addColumn("End Time 4", 3, "End Time 4", 6, false, true);
			
		// Column 0, Schedule, sorted ascending.
		viewer.setDefaultSortColumn(0);
		viewer.setDefaultSortDirection(SWT.UP);
	      
		viewer.setCATableModel(model);
		viewer.addDoubleClickListener(this);
		
		PlatformUI.getWorkbench().getHelpSystem().setHelp(viewer.getControl(), CONTEXT_HELP_ID);
		
		getSite().setSelectionProvider(viewer);			
		
		// Paired with removeViewer in dispose.
		Singletons.getViewerSynchronizationManager().addViewer(VIEWER_MEMENTO_TYPE, viewer);
		
		viewer.refresh();
		
		getSite().setSelectionProvider(viewer); 
		
		// Find the menu items for the context menu
		final MenuManager menuMgr = new MenuManager();
		menuMgr.add(new GroupMarker("additions"));
		// Lets menu contributions from other plug-ins act on the viewer's selection.
		this.getSite().registerContextMenu(menuMgr, viewer);
		
		Control c = viewer.getControl();
		Menu menu = menuMgr.createContextMenu(c);
		menuMgr.setRemoveAllWhenShown(true);
		c.setMenu(menu);
		
		initializing = false;
	}
	
	@Override
	public void dispose()
	{	
		// Unregisters before saving; state is saved only when a memento was kept by init.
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
		// Ignores the call if the viewer has not been created or its control is already disposed.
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
	
	@Override
	public void doubleClick(DoubleClickEvent event)
	{
		IHandlerService handlerService = PlatformUI.getWorkbench().getService(IHandlerService.class);
		// currently no double action
	}
	
	public ISelection getSelection()
	{
		return viewer.getSelection();
	}

	/**
	 * Profile changes do not affect the schedules table.
	 */
	@Override
	public void monitorProfilesUpdated(MATTableModel profiles)
	{
	}

	/**
	 * History events are not shown by this view.
	 */
	@Override
	public void monitorHistoryUpdated(MATServer server, String profile, MATTableModel history)
	{
	}
	
	@Override
	public void monitorSchedulesUpdated(MATTableModel schedules)
	{	
		// Swaps in the whole new model and redraws; unlike setModel there is no disposal check, so
		// it relies on dispose having removed the listener.
		viewer.setCATableModel(schedules);	
		viewer.refresh();
	}

}
