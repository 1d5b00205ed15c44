package com.ca.symdump.views.tree;

import com.ca.symdump.Abend;
import com.ca.symdump.Activator;
import com.ca.symdump.DumpTreeNode;
import com.ca.testingtools.common.TTException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.events.MenuListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.ui.ISaveablePart2;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;

/**
 * Class implements a viewer view for a symbolic dump.
 *
 */
public class DumpTreeView extends ViewPart implements ISaveablePart2
{
	// Copyright statement
	final static String cacopyright = "Copyright \u00a9 2016 Acme";

    private static final String CLOSE_ONE = "This will close the reports view and other information related to the open dump.";
    private static final String CLOSE_MANY = "This will close the reports view and other information related to all %d open dumps.";
    private static final String CLOSE_MESSAGE = "Are you sure you want to close this view?\n%s";
    private static final String CONFIRM_CLOSE = "Confirm Close";

    /**
	 * Description of the view to be displayed as a tool tip in the workbench
	 */
	private static final String DESCRIPTION_TEXT = "Acme SymDump Tree Viewer";
	
	/**
	 * The view ID, used in the ui.workbench extension point.
	 */
	public static final String ID = "com.ca.symdump.ui.views.treeview";
	
    public static final String CONTEXT_HELP_ID = "com.ca.symdump.help.dumptreeview";

	/**
	 * The viewer doing the work for this view
	 */
	protected TreeViewer treeViewer;

	/**
	 * Open dumps related to this viewer
	 */

	private ArrayList<Abend> abends = new ArrayList<Abend>();
	
    /**
     * Log to log things worthy of logging
     */
    protected Logger log = Logger.getLogger(getClass().getName());


    private boolean dirty = false;
	/**
	 * Constructor for the DumpTreeView, a view for displaying the call stack etc. from
	 * a symbolic dump. Effectively, this sets up the tree view that displays the data nodes for
	 * items for which symbolic source is available.
	 */
	public DumpTreeView()
	{
	}

	/**
	 * Creates the Viewer and controls within it, as well as setting the Control's context help ID
	 * 
     * @see org.eclipse.ui.part.WorkbenchPart#createPartControl(Composite) 
	 */
	@Override
	public void createPartControl(Composite parent)
	{
		// Tooltip set before the viewer exists; it is independent of the control.
		this.setTitleToolTip(DESCRIPTION_TEXT);

		// create the tree view
		treeViewer = new TreeViewer(parent,  SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER | SWT.FULL_SELECTION);

		// Content provider provides tree structure
		treeViewer.setContentProvider(new DumpTreeContentProvider());

        // Give the tree viewer a label provider. This provides the labels displayed for the nodes in
        // relatively plain text.
		DumpTreeLabelProvider labelProvider = new DumpTreeLabelProvider();
		treeViewer.setLabelProvider(labelProvider);

		PlatformUI.getWorkbench().getHelpSystem().setHelp(treeViewer.getControl(), CONTEXT_HELP_ID);

        // Register the viewer as the selection provider for the site
		this.getSite().setSelectionProvider(treeViewer);

        // Listen for context menu requests. Use the group marker to mark the start of the
        // additions so that items may be added in a specific order.
        MenuManager menuMgr = new MenuManager();
        // The "additions" marker is where contributions registered against this menu are inserted.
        menuMgr.add(new GroupMarker("additions"));
        this.getSite().registerContextMenu(menuMgr, treeViewer);
        
        // create the context menu for the control
        Control control = treeViewer.getControl();
        // The menu is created after registration so contributed items are included.
        Menu menu = menuMgr.createContextMenu(control);
        control.setMenu(menu);
        
        // install the double click listener
        treeViewer.addDoubleClickListener(new DumpTreeDoubleClickListener());
        // Set the initial input to null;
        treeViewer.setInput(null);

        // On first display, remove context menu items whose text duplicates an earlier item
        menu.addMenuListener(new MenuListener() {
        	// True until the menu is first shown; the duplicate cleanup runs once per view
        	// instance.
        	private boolean buttonShown = true;

			@Override
			public void menuShown(MenuEvent e) {
				if (buttonShown) {
					Menu popupMenu = (Menu) e.getSource();
					Map<String, MenuItem> menuMap = new HashMap<String, MenuItem>();
					for (MenuItem item: popupMenu.getItems()) {
						// Items are keyed by label; the first item with a given text is kept and
						// any later item with the same text is disposed.
						MenuItem other = menuMap.put(item.getText(), item);
						if (other != null) {
							item.dispose();
						}
					}
					
					buttonShown = false;
				}
			}

			@Override
			public void menuHidden(MenuEvent e) {
				
			}
        	
        });
		
	}

	/**
	 * Removes the node from the open dumps list
	 * @param oldAbend  The node to be removed from the open dumps list.
	 */
	public void removeContent(Abend oldAbend)
	{
	    if (null != oldAbend )
	    {
            // Unknown dumps are ignored, so closeDump is never called for a dump this view did not
            // add.
            if (true == this.abends.contains(oldAbend))
            {
                this.abends.remove(oldAbend);
                
                // Closed with true, whereas shutdown passes false through close(!isShutdown).
                oldAbend.closeDump(true);
                this.setInput();
            }
	    }
	}
	/**
	 * Rebuilds the whole root list from abends; called after every add or remove.
	 */
	private void setInput() {
		
		DumpTreeNode node;
		DumpTreeNode[] dumps;
		ArrayList<DumpTreeNode> nodes = new ArrayList<DumpTreeNode>(this.abends.size());
		Iterator<Abend> iterator = this.abends.iterator();
		while(iterator.hasNext())
		{
			Abend abend = iterator.next();
			node = null;
			// Dumps that are not open are skipped but kept in the list; only open dumps whose tree
			// cannot be built are dropped.
			if (true == (abend.isOpen()))
			{
				try
				{
					// A TTException leaves node null, which removes that dump from abends below.
					node = abend.getDumpTree(false);
				}
				catch(TTException e)
				{
					this.log.log(Level.INFO, e.getClass().getSimpleName(), e);
				}
				
				if (null != node)
				{
					nodes.add(node);
				}
				else
				{
					// Iterator.remove is needed here; removing through the list would throw
					// ConcurrentModificationException on the next iteration.
					iterator.remove();  // remove the erroneous entry from list
				}
			}  // end if open
		} // end while
		dumps = new DumpTreeNode[nodes.size()];
		nodes.toArray(dumps);
		treeViewer.setInput(dumps);
		treeViewer.refresh(true);
		// Shows each dump and its direct children on every rebuild, replacing any expansion the
		// user made.
		treeViewer.expandToLevel(2);
		// The workbench asks promptToSaveOnClose only of a part that reports itself dirty.
		this.dirty = !this.abends.isEmpty();
		firePropertyChange(PROP_DIRTY);
	}

    /**
	 * Adds the node to the list of open dumps.
	 * @param newAbend The node to be added to the list of open dumps.
	 */
	public synchronized void addContent(Abend newAbend)
	{
		if (null != newAbend)
		{
			// Adding the same dump twice is a no-op, so the viewer is not rebuilt.
			if (false == this.abends.contains(newAbend))
			{
				this.abends.add(newAbend);
				this.setInput();
			}
		}
	}

	/**
	 * Gives the tree the focus when the view is activated.
	 */
	@Override
	public void setFocus() {
		treeViewer.getControl().setFocus();
	}
	
	/**
	 * Returns the TreeViewer component that is this view's main control.
	 * @return Returns the treeViewer Property. (Main component).
	 */
	public TreeViewer getViewer() {
		return treeViewer;
	}
	
	/**
	 * Closes the dump.  Any active reports or traces are closed as well
	 * @param isShutdown
	 */
	private void close(boolean isShutdown)
	{
		// On shutdown each dump is closed with false, otherwise with true.
		for (Abend abend: this.abends)
		{
			abend.closeDump(!isShutdown);
		}
		IWorkbenchPage page = this.getSite().getPage();
		IViewReference[] references;
		
		// close all the report and CICS trace views
		references = page.getViewReferences();
		for(IViewReference viewRef: references)
		{
			String id = viewRef.getId();
			// Only report and CICS trace views are hidden; other views on the page stay open.
			if (id.equals("com.ca.symdump.ui.views.reportsview") ||
					id.equals("com.ca.symdump.ui.views.cicstraceview"))
				try {
					page.hideView(viewRef);
				} catch (Exception e) {
					// don't care once we're ready to shutdown
				}
		}
		// Cleared after closing so a reopened view starts with no dumps.
		this.abends.clear();
		
	}

	/**
	 * Does nothing
	 * @param monitor 
	 */
	@Override
	public void doSave(IProgressMonitor monitor) {
		
	}

	/**
	 * Does nothing
	 */
	@Override
	public void doSaveAs() {
		
	}

	/**
	 * Return whether the view really is dirty.
	 */
	@Override
	public boolean isDirty() {
		// Reporting dirty while the workbench closes forces promptToSaveOnClose to run, which
		// performs the cleanup.
		boolean closing = Activator.plugin.getWorkbench().isClosing();
		if (closing) this.dirty = true;
		return this.dirty;
	}

	/**
	 * Returns whether Save As is allowed
	 * @return false
	 */
	@Override
	public boolean isSaveAsAllowed() {
		return false;
	}

	/**
	 * Saves on close is needed
	 * @return true
	 */
	@Override
	public boolean isSaveOnCloseNeeded() {
		// Marking dirty here makes the workbench always call promptToSaveOnClose when the view
		// closes.
		this.dirty = true;
		return true;
	}


	/**
	 * Query the view to prompt the user on whether to save or other such confirmation
	 * before closing the view
	 */
	@Override
	public int promptToSaveOnClose() 
	{
	  	boolean result = false;
    	String title, messageFormat, message;

    	// Reset first so a cancelled close does not leave the view dirty.
    	this.dirty = false;
		int count = this.abends.size();
    	boolean closing = Activator.plugin.getWorkbench().isClosing();
    	// No dialog during shutdown or with no dumps; the view closes directly.
    	if (closing || count == 0)
    	{
    		this.close(closing);
    		return ISaveablePart2.YES;
    	}

    	title = CONFIRM_CLOSE;
    	messageFormat = CLOSE_MESSAGE;
    	if (count > 1)
    	{
    		// With count 3, CLOSE_MANY yields "...all 3 open dumps.", which is then inserted as
    		// the %s of CLOSE_MESSAGE.
    		message = String.format(CLOSE_MANY, count);
    	}
    	else
    	{
    		message = CLOSE_ONE;
    	}
    	message = String.format(messageFormat, message);

    	// A null shell parents the dialog to no window; No returns CANCEL, keeping the view and
    	// its dumps open.
    	result = MessageDialog.openQuestion(null, title, message);
    	if (result)
    	{
    		this.close(closing);
    		return ISaveablePart2.YES;
    	}

        return ISaveablePart2.CANCEL;
	}

}
