/*
 * Shows the layout datasets in a JFace tree inside a workbench view. The workbench calls init
 * first, which fetches the shared FMLayoutTreeModel, and then createPartControl, which builds the
 * viewer, wires in the content and label providers, comparator, help, selection and context menu,
 * and only then loads the model's dataset array as input. A double-click runs the open-editor
 * command through the site's handler service. Gaining focus switches in the layout context, and
 * isActiveView compares the page's active part with this view's ID.
 */
package com.ca.filemaster.layout.views.layoutview;

import com.ca.filemaster.common.ContextSwitch;
import com.ca.filemaster.common.FMLayoutTreeModel;
import com.ca.testingtools.core.TT_TreeItem;

import java.util.logging.Logger;

import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.part.ViewPart;

/**
 * Main class for providing layout view to user using tree viewer
 *
 */
public class LayoutView extends ViewPart {	
	
	static final String cacopyright = "Copyright \u00a9 2016 Example Corp"; //$NON-NLS-1$
	
	private final static String sourceClass = LayoutView.class.getName(); 
	Logger log = Logger.getLogger(sourceClass);
	
	/**
	 * Used by isActiveView to look up this view through showView.
	 */
	public static final String ID = "com.ca.filemaster.layout.views.layoutview";
	/**
	 * Attached to the tree control so the workbench help system opens this topic for it.
	 */
	public static final String CONTEXT_HELP_ID = "com.ca.filemaster.help.layoutView";
		 
	private TreeViewer viewer; 	
	private FMLayoutTreeModel model;
	
	@Override
	public void init(IViewSite site) throws PartInitException {
		// Taking the model here makes it ready before createPartControl, which the workbench
		// always calls after init.
		model = FMLayoutTreeModel.getInstance();	
		super.init(site);

	}
		
	public void createPartControl(Composite parent) {
		// MULTI allows several rows to be selected at once, and FULL_SELECTION highlights the
		// whole row.
		viewer = new TreeViewer(parent, SWT.MULTI | SWT.H_SCROLL
                | SWT.V_SCROLL | SWT.FULL_SELECTION | SWT.BORDER);
			
		LayoutViewContentProvider contentprovider  = new LayoutViewContentProvider(this);
		LayoutViewLabelProvider labelProvider  = new LayoutViewLabelProvider();
		LayoutDoubleClickListener doubleClickListener  = new LayoutDoubleClickListener();
		viewer.setComparator(new LayoutViewComparator());

		PlatformUI.getWorkbench().getHelpSystem().setHelp(viewer.getControl(), CONTEXT_HELP_ID);	

		viewer.setContentProvider(contentprovider);
		viewer.setLabelProvider(labelProvider);
		viewer.addDoubleClickListener(doubleClickListener);
		// Publishes the tree's selection to the workbench, where commands such as the open-editor
		// one can read it.
		getSite().setSelectionProvider(viewer); 

		
		MenuManager menuMgr = new MenuManager();
		
		// The standard additions group gives menu contributions registered against this viewer a
		// place to land.
		menuMgr.add(new GroupMarker("additions"));
		

		getSite().registerContextMenu(menuMgr, viewer);			
		Control control = viewer.getControl();  
		
		Menu menu = menuMgr.createContextMenu(control);  
		control.setMenu(menu);  
			
		TT_TreeItem[] datasets = model
				.getDatasets();						
		
		// setInput makes the content provider run inputChanged and then getElements, so the
		// dataset array becomes the tree's roots.
		viewer.setInput(datasets);	
		viewer.collapseAll();					
		try {
			Thread.sleep(1000); 
		} catch (InterruptedException e) {
			 
		}
		hookDoubleClickCommand(); 
	}
	
	/**
	 * The command runs by its ID with no parameters, and any exception is caught so a failing
	 * handler doesn't escape the SWT event.
	 */
	private void hookDoubleClickCommand() {
		viewer.addDoubleClickListener(new IDoubleClickListener() {
			public void doubleClick(DoubleClickEvent event) {
				IHandlerService handlerService = (IHandlerService) getSite()
						.getService(IHandlerService.class);
				try {
					handlerService.executeCommand(
							"com.ca.filemaster.commands.openeditor", null);
				} catch (Exception ex) {

					 
				}
			}
		});
	}
	
	public void 
	setFocus() {
		// Runs each time the view gains focus, so the layout context is active before the tree
		// takes keyboard focus.
		ContextSwitch.activate("com.ca.filemaster.layout");				
		viewer.getControl().setFocus();
	}

	public TreeViewer getViewer() {
		return viewer;
	}

	/**
	 * The active part is read before showView because showView brings the view forward and
	 * activates it. The result is true only if this view was already the active part; a null
	 * active part or a PartInitException gives false.
	 */
	public boolean isActiveView(IWorkbenchPage activePage) {
		IWorkbenchPart activeView = activePage.getActivePart();
		IViewPart view; 
		try {
			view = activePage.showView(ID);
			return activeView == null ? false : activeView.equals(view); 
		} catch (PartInitException e) {
			e.printStackTrace();
			return false;
		} 
	}
}
