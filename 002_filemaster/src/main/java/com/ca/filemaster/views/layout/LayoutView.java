/*
 * Shows the shared layout tree model's dataset items in a multi-select tree, publishes the tree
 * selection to the workbench, registers a context menu that extensions can fill, and turns
 * double-clicks into an open-editor command. init must fetch the singleton model before
 * createPartControl reads its datasets, and createPartControl must run before setFocus or
 * getViewer have a viewer to use. Content, labels and ordering come from the sibling provider and
 * comparator classes.
 */
package com.ca.filemaster.views.layout;

import com.ca.filemaster.common.ContextSwitch;
import com.ca.filemaster.common.FMLayoutTreeModel;
import com.ca.testingtools.core.TT_TreeItem;

import java.util.logging.Logger;

import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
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

public class LayoutView extends ViewPart {
	
	static final String cacopyright = "Copyright (c) 2016 Example Corp";
	private static final String sourceClass = LayoutView.class.getName();
	Logger log = Logger.getLogger(sourceClass);
	
	public static final String ID = "com.ca.filemaster.layout.views.layoutview";
	public static final String CONTEXT_HELP_ID = "com.ca.filemaster.help.layoutView";
	
	private TreeViewer viewer;
	private FMLayoutTreeModel model;
	private boolean show = true;
	private MenuManager menuMgr;
	
	public void init(IViewSite site) throws PartInitException {
		// Assigned here because createPartControl calls model.getDatasets() and would fail on a
		// null model.
		model = FMLayoutTreeModel.getInstance();
		super.init(site);
	}
	
	public void createPartControl(Composite parent) {
		// MULTI allows several items to be selected at once, and FULL_SELECTION highlights the
		// whole row.
		viewer = new TreeViewer(parent, SWT.MULTI | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION );
		LayoutViewContentProvider contentprovider = new LayoutViewContentProvider( this );
		LayoutViewLabelProvider labelProvider = new LayoutViewLabelProvider();
		LayoutDoubleClickListener doubleClickListener = new LayoutDoubleClickListener();
		
		viewer.setComparator(new LayoutViewComparator());
		PlatformUI.getWorkbench().getHelpSystem().setHelp( viewer.getControl(), CONTEXT_HELP_ID);
		viewer.setContentProvider(contentprovider);
		viewer.setLabelProvider(labelProvider);
		viewer.addDoubleClickListener(doubleClickListener);
		// Makes the tree selection visible to the workbench selection service, which other parts
		// and command handlers can query.
		getSite().setSelectionProvider( viewer );

		// Setup context menu
		menuMgr = new MenuManager();
		// Contributions registered for this menu are inserted at the "additions" group marker.
		menuMgr.add(new GroupMarker("additions"));
		// show is read only here, once per control creation, and the listener stays attached after
		// it turns false.
		if ( show )
		{
			menuMgr.addMenuListener( new IMenuListener()
			{
				public void menuAboutToShow( IMenuManager mgr )
				{
					// The first time the menu is about to show, it removes every item, restores
					// the additions marker, and sets show to false.
					show = false;
					menuMgr.removeAll();
					menuMgr.add(new GroupMarker("additions"));
				}
			});
		}
	
		// Registers the menu under this view's site so extensions can add items that see the
		// viewer's selection.
		getSite().registerContextMenu(menuMgr, viewer);
		Control control = viewer.getControl();
		Menu menu = menuMgr.createContextMenu(control);
		control.setMenu(menu);

		TT_TreeItem[] datasets = model.getDatasets();
		// The whole array is the input, and the content provider's getElements unwraps it into the
		// root items.
		viewer.setInput( datasets );
		
		// Every dataset starts closed, whatever expansion state the model carries.
		viewer.collapseAll();
		try
		{
			Thread.sleep( 1000 );
		}
		catch ( InterruptedException ie ) {};

		// Added after the no-op LayoutDoubleClickListener, so both listeners receive each
		// double-click.
		hookDoubleClickCommand();
	}
	
	private void hookDoubleClickCommand() {
	    viewer.addDoubleClickListener(new IDoubleClickListener() {
	            public void doubleClick(DoubleClickEvent event) {
	                // The handler service is looked up from the view site on each double-click.
	                IHandlerService handlerService = getSite().getService(IHandlerService.class);
	                try {
	                    // Runs the open-editor command with no triggering event, and any failure
	                    // is swallowed.
	                    handlerService.executeCommand("com.ca.filemaster.commands.openeditor", null);
	                }
	                catch (Exception e) {
					}
	            }
	     });
	}

	public void setFocus() {
		// Activates the layout context before giving keyboard focus to the tree.
		ContextSwitch.activate("com.ca.filemaster.layout");
		viewer.getControl().setFocus();
	}

	public TreeViewer getViewer()
	{
		return viewer;
	}

	
	/**
	 * Calling showView opens or brings up the layout view, so the part that was active is captured
	 * first and compared with the returned view instance; a null active part or a failed showView
	 * gives false.
	 */
	public boolean isActiveView( IWorkbenchPage activePage )
	{
		IWorkbenchPart activeView = activePage.getActivePart();
		try
		{
			IViewPart view = activePage.showView("com.ca.filemaster.layout.views.layoutview");
			return ( activeView == null ? false : activeView.equals(view));
		}
		catch ( PartInitException e)
		{
			e.printStackTrace();
			return false;
		}
	}
	
	
}
