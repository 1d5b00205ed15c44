package com.ca.filemaster.dsnlists.view;

import com.ca.filemaster.common.ContextSwitch;
import com.ca.filemaster.common.FMDSNListTreeModel;

import org.eclipse.jface.action.GroupMarker;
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

/**
 * 
 * This is the main class that actually shows the DSN lists tree with all of the elements
 * 
 */
public class DSNListView extends ViewPart {

	public static final String ID = "com.ca.filemaster.dsnlists.view.dsnlistview";  
	private final static String CONTEXT_HELP_ID = "com.ca.filemaster.help.DSNListview"; //$NON-NLS-1$
	private TreeViewer viewer;
	private FMDSNListTreeModel model; 
 
	  /**
	 * Initialise the tree model
	 */
	public void init(IViewSite site) throws PartInitException { 
		// The model must be assigned before createPartControl runs, since that method reads
		// datasets from it; the workbench calls init before creating the control.
		model = FMDSNListTreeModel.getInstance();
	    super.init(site);
	  }  

	public DSNListView(){
		super();
	}
	
	/**
	 * contruct the view
	 * 
	 * This method contructs the DSN lists view
	 * 
	 *@param parent - parent composite
	 */
	
	public void createPartControl(Composite parent) {
		// MULTI allows several datasets to be selected at once; handlers that read only the first
		// element ignore the rest.
		viewer = new TreeViewer(parent, SWT.V_SCROLL | SWT.H_SCROLL | SWT.MULTI | SWT.BORDER | SWT.FULL_SELECTION);
		
		//set help context for the viewer
		PlatformUI.getWorkbench().getHelpSystem().setHelp(viewer.getControl(), CONTEXT_HELP_ID);
    	
		DSNListViewContentProvider contentprovider = new DSNListViewContentProvider();  
		DSNListViewLabelProvider  labelProvider = new DSNListViewLabelProvider ();
		//set help context for the viewer
		PlatformUI.getWorkbench().getHelpSystem().setHelp(viewer.getControl(), CONTEXT_HELP_ID);
  
	    viewer.setContentProvider(contentprovider);
	    viewer.setLabelProvider(labelProvider);
	    // Publishing the viewer as the site's selection provider is what lets command handlers see
	    // the selected tree items through the current selection.
	    getSite().setSelectionProvider(viewer);
	    
		MenuManager menuMgr = new MenuManager();
		// Contributions registered against this menu are placed at the "additions" group marker.
		menuMgr.add(new GroupMarker("additions")); //$NON-NLS-1$
		getSite().registerContextMenu(menuMgr, viewer);
		Control control = viewer.getControl();
	    Menu menu = menuMgr.createContextMenu(control);
	    control.setMenu(menu); 
   
	    // The tree's input is the dataset array taken from the shared model at creation time;
	    // later changes to the model are not shown until the input is set again.
	    Object[] datasets = model.getDatasets();
	    viewer.setInput(datasets);
	    // Level 2 expands the top-level nodes and their immediate children.
	    viewer.expandToLevel(2); 
	    try {
			// This sleep blocks the UI thread for one second while the view is being created.
			Thread.sleep(1000);
		} catch (InterruptedException e) {		
		}
	}
			
	/**
	 * set the focus on the DSN lists view 
	 */
	public void setFocus() {
		//Activate the DSN lists context
		ContextSwitch.activate("com.ca.filemaster.dsnslists"); //$NON-NLS-1$
		viewer.getControl().setFocus();
	}

	/**
	 * return viewer
	 */
	public TreeViewer getViewer() {	
		return viewer;
	}
}
