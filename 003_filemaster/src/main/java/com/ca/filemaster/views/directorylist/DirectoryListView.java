/*
 * Shows the servers of the shared FMServerTreeModel in a filtered, sorted tree and keeps their
 * status current. createPartControl wires the providers and context menu, then sets the server
 * array as input, which makes the content provider register this view as a property-change
 * listener on each server, and schedules one ServerStatusJob per server. propertyChange reacts to
 * server events by rescheduling those jobs and refreshing the changed item on the UI thread.
 * setContent, addContent and removeContent let a profile put data sets into the list and take them
 * out again, and dispose detaches the listeners.
 */
package com.ca.filemaster.views.directorylist;

import com.ca.filemaster.common.ContextSwitch;
import com.ca.filemaster.common.FMServerTreeModel;
import com.ca.filemaster.common.FileMasterServer;
import com.ca.testingtools.core.Dataset;
import com.ca.testingtools.core.IProfileSetContent;
import com.ca.testingtools.core.NodeChild;
import com.ca.testingtools.core.ServerStatusJob;
import com.ca.testingtools.core.TT_TreeItem;

import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.FilteredTree;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.part.ViewPart;

public class DirectoryListView extends ViewPart implements
		IPropertyChangeListener, IProfileSetContent {
	final static String cacopyright = "Copyright \u00a9 2016 CA";
	public static final String ID = "com.ca.filemaster.views.directorylist";
	public static final String CONTEXT_HELP_ID = "com.ca.filemaster.help.directorylistview";
	/**
	 * Constant true, so createPartControl always installs the DirectoryListViewComparator.
	 */
	private static final boolean sortview = true;
	private TreeViewer viewer;
	private boolean show = true;
	private MenuManager menuMgr;
	/**
	 * Shared singleton: the server list, dlistMap, removeItem and save all act on the same model
	 * other code uses.
	 */
	private FMServerTreeModel model = FMServerTreeModel.getInstance();

	public DirectoryListView() {
		super();
	}

	public void createPartControl(Composite parent) {
		// Matches an element when its own label or any ancestor's label matches the typed pattern,
		// so children of a matching server stay visible.
		DirectoryListViewPatternFilter filter = new DirectoryListViewPatternFilter();
		FilteredTree tree = new FilteredTree(parent, SWT.MULTI | SWT.H_SCROLL
				| SWT.V_SCROLL | SWT.BORDER | SWT.FULL_SELECTION, filter, false);
		viewer = tree.getViewer();
		DirectoryListViewContentProvider contentprovider = new DirectoryListViewContentProvider(
				this);
		DirectoryListViewLabelProvider labelProvider = new DirectoryListViewLabelProvider(
				tree);
		// The working double-click action comes from the second listener added in
		// hookDoubleClickCommand.
		DirectoryListDoubleClickListener doubleClickListener = new DirectoryListDoubleClickListener();


		PlatformUI.getWorkbench().getHelpSystem()
				.setHelp(viewer.getControl(), CONTEXT_HELP_ID);
		viewer.setContentProvider(contentprovider);
		if (sortview) {
			viewer.setComparator(new DirectoryListViewComparator());
		}
		viewer.setLabelProvider(labelProvider);
		viewer.addDoubleClickListener(doubleClickListener);
		getSite().setSelectionProvider(viewer);
		menuMgr = new MenuManager();
		// The "additions" marker gives contributions registered through registerContextMenu a
		// place in this menu.
		menuMgr.add(new GroupMarker("additions"));
		// Before the first display, the menu listener clears the menu, restores the "additions"
		// group marker and sets show to false.
		if (show) {
			menuMgr.addMenuListener(new IMenuListener() {
				public void menuAboutToShow(IMenuManager manager) {
					show=false;
					menuMgr.removeAll();
					menuMgr.add(new GroupMarker("additions"));
				}
			});
		}
		getSite().registerContextMenu(menuMgr, viewer);
		Control control = viewer.getControl();

		Menu menu = menuMgr.createContextMenu(control);
		control.setMenu(menu);
		// setInput triggers the content provider's inputChanged, which adds this view as a
		// listener on every server; getElements then returns this array as the tree roots.
		TT_TreeItem[] servers = model.getServers();
		viewer.setInput(servers);
		viewer.collapseAll();
		try {
			// Blocks the calling thread for one second before the status jobs are scheduled; an
			// interrupt is ignored and setup continues.
			Thread.sleep(1000);
		} catch (InterruptedException e) {

		}
		
		// Schedule a status job for each server.
		for (TT_TreeItem item : servers) {
			// Each job checks one server in the background.
			ServerStatusJob job = new ServerStatusJob(item);
			job.schedule();
		}
		
		hookDoubleClickCommand();
		getSite().setSelectionProvider(viewer);
	}
	/**
	 * Description: Runs the open fast editor command on a double click in the Tree Viewer
	 * Activity tag: CheckFasteditor open 
	 *
	 */
	private void hookDoubleClickCommand() {
		viewer.addDoubleClickListener(new IDoubleClickListener() {
			public void doubleClick(DoubleClickEvent event) {
				IHandlerService handlerService = getSite()
						.getService(IHandlerService.class);
				try {
					// Runs the command by ID with no triggering event; any exception is swallowed,
					// so a failed open shows nothing.
					handlerService.executeCommand(
							"com.ca.filemaster.commands.openfasteditor", null);
				} catch (Exception ex) {
				}
			}
		});
	}

	public void setFocus() {
		// Activates the context so its key bindings apply while this view has focus.
		ContextSwitch.activate("com.ca.filemaster");
		viewer.getControl().setFocus();
	}

	/**
	 * @return Returns the viewer.
	 */
	public TreeViewer getViewer() {
		return viewer;
	}

	public void propertyChange(PropertyChangeEvent event) {
		Object source = event.getSource();
		// Null when the event source is not an item of the model; the method then returns after
		// the jobs below are scheduled.
		TT_TreeItem item = model.findObject(source);
		Object newValue = event.getNewValue();
		
		TT_TreeItem[] serverItems = model.getServers();;

		// Every property change, from any server, reschedules a status job for all servers, not
		// only for the source.
		for (TT_TreeItem itemRefresh : serverItems) {
			ServerStatusJob job = new ServerStatusJob(itemRefresh);
			job.schedule();
		}
		if (source instanceof FileMasterServer) {
			if (((FileMasterServer) source).getStatusText() == " Conection Refuse"
					&& ((FileMasterServer) source).getStatus() == 11) {
				((FileMasterServer) source).setStatusText(
						11, " Conection Refuse");

			}
			if (((FileMasterServer) source).getStatusText() == " Unknown host"
					&& ((FileMasterServer) source).getStatus() == 12) {
				((FileMasterServer) source).setStatusText(
						12, "Unknown host");

			}
			// Status code 3 always sets the text "Active".
			if (((FileMasterServer) source).getStatus() == 3) {
				((FileMasterServer) source).setStatusText(
						3, "Active");
			}

		}
		if (item == null)
			return;
		// The callback is to update the display when the status is changed
		if (newValue != null) {
			Display display = Display.getDefault();
			// The disposed check skips the refresh once the view is closed; asyncExec queues it on
			// the UI thread, where SWT widgets must be updated.
			if (display != null && (!viewer.getControl().isDisposed())) {
				display.asyncExec(new Runnable() {
					@Override
					public void run() {
						viewer.refresh(item, true);
					}
				});
			}
		}
	}

	/**
	 * The data sets checked under the File Master node of a profile in the Profile view (its Open
	 * command): each one looks itself up and comes back through addContent.
	 */
	public void setContent(NodeChild[] nodes, boolean expand) {
		for (NodeChild node : nodes) {
			// Only Dataset nodes are handled; other node kinds and the expand flag are ignored.
			if (node instanceof Dataset)
				((Dataset) node).requestContents(this);
		}
	}

	/**
	 * Shows data set items that have been put in the Directory List; selects them when asked.
	 */
	public void addContent(Object[] input, boolean select) {
		// Re-reads the whole model; input is used only to build the selection, and true scrolls it
		// into view.
		viewer.refresh();
		if (select)
			viewer.setSelection(new StructuredSelection(input), true);
	}

	/**
	 * Takes data sets of a profile out of the Directory List again.
	 */
	public void removeContent(NodeChild[] input) {
		for (NodeChild node : input) {
			// The dlistMap key is the hash of the server UUID string joined to the node name, e.g.
			// UUID "abc" and node "X.Y" give "abcX.Y".hashCode(); an unknown server leaves item
			// null and the node is skipped.
			FileMasterServer server = model.getServer(node.getParent().getServer().getName());
			TT_TreeItem item = server == null ? null
					: model.dlistMap.get((server.getUUIDString() + node.getName()).hashCode());
			if (item != null)
				model.removeItem(item);
		}
		// Saves and refreshes once after all removals, not per node.
		model.save();
		viewer.refresh();
	}

	@Override
	public void dispose() {
		super.dispose();
		TT_TreeItem[] serverItems = model.getServers();;
		// Mirrors the registration done in inputChanged, so servers stop notifying a disposed
		// view.
		for (TT_TreeItem server : serverItems) {
			server.removeListener(this);
		}
	}
}
