package com.ca.filemaster.selection.views;

import com.ca.filemaster.common.ContextSwitch;
import com.ca.filemaster.common.FMSelectionTreeModel;

import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;

/*
 * Workbench view showing the data sets of the selection tree model.
 * The view is connected to the model using a content provider
 * and uses a label provider to define how model objects are presented.
 */

public class SelectionView extends ViewPart  {
	public static final String ID   =   "com.ca.filemaster.selection.views.selectionview";
	public static final String CONTEXT_HELP_ID   =   "com.ca.filemaster.help.selectionView";

	private TreeViewer viewer;
	private FMSelectionTreeModel model;
	private boolean show = true;
	private MenuManager menuMgr;
	
	/*
	 * (non-Javadoc)
	 * @see org.eclipse.ui.part.ViewPart#init(org.eclipse.ui.IViewSite)
	 */
	@Override
	public void init(IViewSite site) throws PartInitException { 

		 // The shared model instance is fetched before the site is initialised, so it is available
		 // to createPartControl, which the workbench calls after init.
		 model = FMSelectionTreeModel.getInstance();
		 super.init(site);
	}

	public void createPartControl(Composite parent) {		

		viewer = new TreeViewer(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER | SWT.FULL_SELECTION);

		// Create a content  provider for the view
		SelectionViewContentProvider contentprovider = new SelectionViewContentProvider();

		// Create a label provider to define how model object should be presented in the view
		SelectionViewLabelProvider labelProvider = new SelectionViewLabelProvider();

		// Context help is bound to the tree control itself, so F1 resolves CONTEXT_HELP_ID
		// whenever the tree has focus.
		PlatformUI.getWorkbench().getHelpSystem().setHelp(viewer.getControl(),CONTEXT_HELP_ID);

		viewer.setContentProvider(contentprovider);
		viewer.setLabelProvider(labelProvider);

		// Publishing the viewer as the site's selection provider lets other workbench parts follow
		// what is selected in this tree.
		getSite().setSelectionProvider(viewer);

		viewer.setComparator(new SelectionViewComparator());

		   /*
         * Make actions context sensitive.
         */
        menuMgr = new MenuManager(); 
        // Contributions registered for this view are placed into the "additions" group, so the
        // marker must exist before registerContextMenu.
        menuMgr.add(new GroupMarker("additions"));

        if (show)
        {
			// The listener is added once, while show is still true; on the first menu show it
			// clears show, empties the manager and restores the "additions" marker before contributions are filled in.
			menuMgr.addMenuListener(new IMenuListener() {
				public void menuAboutToShow(IMenuManager manager) {
					show = false;
					menuMgr.removeAll();
					menuMgr.add(new GroupMarker("additions"));
				}
			});
       }
		
        getSite().registerContextMenu(menuMgr, viewer);
   		Control control =viewer.getControl();
		Menu menu = menuMgr.createContextMenu(control);
		control.setMenu(menu);
        
		Object[] datasets = model.getDatasets();
		viewer.setInput(datasets);
		// Every node starts collapsed, whatever expansion state the input would otherwise produce.
		viewer.collapseAll();
	
		try {
				Thread.sleep(1000);
		} catch (InterruptedException e) {/*ignore*/}

	}

	/**
	 * Passing the focus request to the viewer's control.
	 */
	public void setFocus() {
		// The "com.ca.filemaster.selection" context is activated on every focus change so that
		// bindings scoped to it apply while this view is active.
		ContextSwitch.activate("com.ca.filemaster.selection");
		viewer.getControl().setFocus();
	}
	
	public TreeViewer getViewer() {
		return viewer;
	}
	
}
