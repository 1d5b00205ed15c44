/*
 * Shows every server from the ServerTreeModel singleton, with its datasets, in a checkbox tree
 * whose check state lives in the TT_TreeItem objects through ProfileCheckStateProvider and
 * ProfileCheckStateListener. createPartControl wires the providers and listeners, sets the servers
 * as input and then starts one ServerStatusJob per server. The view listens both to the model and,
 * through ProfileContentProvider, to each server item; propertyChange turns those events into
 * refreshes run on the UI thread, and dispose unhooks the view from the servers.
 */
package com.ca.testingtools.ui.views.profile;

import com.ca.testingtools.core.ServerStatusJob;
import com.ca.testingtools.core.ServerTreeModel;
import com.ca.testingtools.core.TT_TreeItem;

import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.events.MenuListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;

/**
 * View to display all servers and Datasets
 * 
 * 
 */
public class ProfileView extends ViewPart implements IPropertyChangeListener {
	static String cacopyright = "Copyright (c) 2016 CA";
	private static final String DESCRIPTION_TEXT = "Use the Refresh Server button\n"	+ "to update servers' status";
	public static final String ID = "com.ca.testingtools.ui.views.profileview";
	public static final String CONTEXT_HELP_ID = "com.ca.testingtools.help.profileview";

	private CheckboxTreeViewer viewer;
	private ServerTreeModel model = ServerTreeModel.getInstance();

	/**
	 * Constructor for ProfileView.
	 */
	public ProfileView() {
		super();
	}

	/**
	 * This is a callback that will allow us to create the viewer and initialize
	 * it.
	 */
	@Override
	public void createPartControl(Composite parent) {
		viewer = new CheckboxTreeViewer(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION | SWT.BORDER);
		ProfileCheckStateProvider checkstate = new ProfileCheckStateProvider();
		ProfileContentProvider contentprovider = new ProfileContentProvider(this);
		ProfileLabelProvider labelProvider = new ProfileLabelProvider();
		ProfileCheckStateListener statelistener = new ProfileCheckStateListener();
		ProfileDoubleClickListener doubleClickListener = new ProfileDoubleClickListener();
		
		
		// Ties the context help id to the tree control, so help requests there open the view's
		// help topic.
		PlatformUI.getWorkbench().getHelpSystem().setHelp(viewer.getControl(), CONTEXT_HELP_ID);

		viewer.setContentProvider(contentprovider);
		viewer.setLabelProvider(labelProvider);
		viewer.setCheckStateProvider(checkstate);
		viewer.addCheckStateListener(statelistener);
		viewer.setSorter(new ProfileSorter());
		viewer.addDoubleClickListener(doubleClickListener);

		// Publishes the tree selection to the workbench through the view's site.
		getSite().setSelectionProvider(viewer);

		// Enable important extension points
		MenuManager menuMgr = new MenuManager();
		Menu menu;
		menuMgr.add(new GroupMarker("additions")); 
		// Registration under the view's id lets plug-ins contribute items into the additions
		// group.
		getSite().registerContextMenu(menuMgr, viewer);
		
		Control control = viewer.getControl();
		menu = menuMgr.createContextMenu(control);
		
		// Registers the view for model-level events, which propertyChange handles the same way as
		// events from server items.
		ServerTreeModel.getInstance().addPropertyChangeListener(this);

		control.setMenu(menu);

		menu.addMenuListener(new MenuListener() {
			// The cleanup below runs only the first time the menu opens; after that buttonShown
			// stays false.
			private boolean buttonShown = true;
			public void menuShown(MenuEvent e) {
				//This flag restricts the Menu items display in the context menu for the view.
				//Menu items that repeat the first entry are removed the first time the menu is shown.
				if(buttonShown){
				Menu menu = (Menu)e.getSource();
				MenuItem[] menuItems = menu.getItems();
				// The first item's text is the marker: the next item with the same text, ignoring
				// case, starts a repeated block. With items X, Y, X, Z, i is 2, so every item from
				// index 2 on is disposed, along with the first item titled Add Symbolic.
				String toolTitle = menuItems[0].getText();
				int once = 1;

				for(int i = 1; i<menuItems.length; i++)
				{
					if(toolTitle.equalsIgnoreCase(menuItems[i].getText())){
						for(int j = i; j<menuItems.length; j++)
						{
							// With exactly three items, such as X, Y, X, the items at indexes 2
							// and 1 are disposed, leaving only X.
							if(menuItems.length!=3){
								int k =1;
								for( MenuItem item : menu.getItems()){
									// k counts items from 1, so k >= j + 1 selects the items at
									// index j and beyond.
									if(k >= j+1)
										item.dispose();
									else if (item.getText().equalsIgnoreCase("Add Symbolic") && once==1){
										item.dispose();
										once ++;
									}
									k++;
								}
							}else{
								menu.getItem(j).dispose();
								menu.getItem(j-1).dispose();
								break;
							}
						}
						break;
					}
				}
				buttonShown = false;
			}
			}

			public void menuHidden(MenuEvent e) {
				
			}
		});

	


		setTitleToolTip(DESCRIPTION_TEXT);
		setContentDescription(DESCRIPTION_TEXT);

		TT_TreeItem[] servers = model.getServers();
		viewer.setInput(servers);
		// Level 2 shows each server with its direct children open.
		viewer.expandToLevel(2);
		try {
			// Sleeps for one second on the calling thread before the status jobs start.
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			// Do nothing
		}
		for(TT_TreeItem item : servers) { 
			// Each server gets its own background status job, so status checks run independently
			// of one another.
			ServerStatusJob job = new ServerStatusJob(item);
			job.schedule();
		}

	}



	/**
	 * Passing the focus request to the viewer's control.
	 */
	@Override
	public void setFocus() {
		viewer.getControl().setFocus();
	}

	/**
	 * @return CheckboxTreeViewer
	 */
	public CheckboxTreeViewer getViewer() {
		return viewer;
	}
	
	/**
	 * Refreshes the viewer when a server or one of its items changes.
	 */

	@Override
	public void propertyChange(final PropertyChangeEvent event) {
		Object source = event.getSource();
		Object obj = model.findObject(source);
		// The changed item is looked up by the event source and, failing that, by the old value;
		// it may still be null.
		final TT_TreeItem item = (TT_TreeItem) (obj == null ? model.findObject(event.getOldValue()) : obj);
		Object newValue = event.getNewValue();
		Object oldValue = event.getOldValue();
		
		boolean isServerChange = false;
		// A new or old value that is a TT_TreeItem without a parent marks the event as a
		// server-level change.
		if(newValue instanceof TT_TreeItem)
			isServerChange = ((TT_TreeItem)newValue).getParent() == null;

		if(!isServerChange && oldValue instanceof TT_TreeItem) 
			isServerChange = ((TT_TreeItem)oldValue).getParent() == null;
		
		final boolean refreshAll = isServerChange;
		
		Display display = Display.getDefault();
		// Events arriving after the tree is disposed are dropped.
		if (display == null || this.viewer.getControl().isDisposed())
			return;
		
		// Viewer calls must run on the UI thread, and asyncExec lets the event arrive from any
		// thread, including background jobs.
		display.asyncExec(new Runnable() {
			@Override
			public void run() {
				// A known item refreshes only its own subtree; otherwise a server-level change
				// resets the whole input from the model, and any other change refreshes the full
				// tree.
				if (item == null) {
					if (refreshAll)
						viewer.setInput(model.getServers());
					else
						viewer.refresh(true);
				} else
					viewer.refresh(item, true);
			}
		});
	}

	@Override
	public void dispose() {
		super.dispose();
		// Removes the listener that inputChanged added to each server, walking the model's current
		// server list.
		for(TT_TreeItem server : model.getServers())
			server.removeListener(this);
	}
}
