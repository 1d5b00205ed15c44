/*
 * Shows mapped data for a dump tree node in the watch data view. execute acts only when the active
 * part is a DumpTreeView and the first selected element is a DumpTreeNode. A non-leaf node gets a
 * warning through noData. For a leaf, the node's cached mapped data is used, or a RunGetMap runner
 * fetches it while a busy cursor shows. Non-empty data is added to the watch data view, which is
 * then activated and brought to the front; missing or empty data produces a warning that names the
 * node.
 */
package com.ca.symdump.handlers;

import com.ca.symdump.DumpTreeNode;
import com.ca.symdump.RunGetMap;
import com.ca.symdump.views.tree.DumpTreeView;
import com.ca.testingtools.core.IWatchData;
import com.ca.testingtools.ui.views.datawatch.WatchData;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Handles the Map System Data right-click menu item.
 * 
 *
 */
public class MapSysData extends AbstractHandler {
	static final String cacopyright = "Copyright © 2016 Example Corp";
	/**
	 * Holds the node from the latest execute call; each call that finds a DumpTreeNode overwrites
	 * it.
	 */
	DumpTreeNode node = null;

	private static final String sourceClass = MapSysData.class.getName();
	Logger log = Logger.getLogger(sourceClass);
	Level baseLevel = log.getLevel();


    /* (non-Javadoc)
     * @see org.eclipse.core.commands.AbstractHandler#execute(org.eclipse.core.commands.ExecutionEvent)
     */
    public Object execute(ExecutionEvent event) throws ExecutionException {
		IWorkbenchPart part = HandlerUtil.getActivePart(event);
		IWatchData data = null;
    	
    	//is it a Tree viewer thing ?
    	if (part instanceof DumpTreeView) { 
    		
    		ISelection sel = HandlerUtil.getCurrentSelection(event);		
    		if (sel instanceof IStructuredSelection && !sel.isEmpty())
    		{
    			// Only the first element is used, so with several nodes selected the rest are
    			// ignored.
    			Object obj = ((IStructuredSelection)sel).getFirstElement();
	    		if (obj instanceof DumpTreeNode) 
	    		{
	    			node = (DumpTreeNode)obj;

	    			// Only leaf nodes are mapped; any other node gets the warning dialog and a
	    			// null result.
	    			if (!node.isLeaf()) return noData(node);
	    			data = node.getMappedData();
	    			// Null means the node holds no mapped data yet. showWhile runs the runner on
	    			// the UI thread and returns when it finishes, so getMapData is read after the
	    			// fetch is complete.
	    			if (data == null)
	    			{
    		    		RunGetMap runner = new RunGetMap(node,part);
    		    		BusyIndicator.showWhile(part.getSite().getShell().getDisplay(), runner);
    		    		data = runner.getMapData();
	    			}

		    		// Acquire handle on view, adding data if appropriate,
		    		// then notify view to become active.
		    		if (node.getParent().getTitle().matches("Loaded Programs")) {
		    			// Nodes whose parent title matches "Loaded Programs" as a whole-string
		    			// pattern stop here after any fetch, with no view update and no warning.
		    			return null;
					}
	    			if (data != null&& !data.isEmpty())
	    			{
						try {
							IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
							IWorkbenchPage page = window.getActivePage();
							// showView opens the view or returns the open one. If the view is not
							// a WatchData, the data is not added, but the view is still activated.
							IViewPart viewPart = page.showView("com.ca.testingtools.ui.views.watchdataview");
							if (viewPart instanceof WatchData)
							{
							    WatchData viewer = (WatchData)viewPart; 
							    viewer.addContent(new IWatchData[] {data});
							}
							page.activate(viewPart);
							page.bringToTop(viewPart);
						} catch (PartInitException e) {
							// A view that cannot be created is only logged; the user sees no
							// dialog.
							log.log(Level.WARNING, "Unexpected failure", e);
						}
					} else {
		        		MessageDialog.openWarning(part.getSite().getShell(), "Add Mapped data to Watch View",
		        				String.format("Mapped data for %s is not available.", node.getText()));
	    			}		    		
	    		} //if it is a DumpTreeNode
    		} //if it a StructuredSelection
    		return null;
    	} //if it is a DumpViewer
   		return null;
   	}
	
    /**
     * Issue a warning when no data can be found. The title is from {@link DumpTreeNode}
     * @param node the node where a formatter was requested.
     * @return null
     */
    protected Object noData(DumpTreeNode node) {
       	String message;
       	if (node == null){
       		// A null node gets a generic message; otherwise the node's title is placed in the
       		// text.
       		message = "The request to view data is not available";
    	} else {
    		message = String.format("The request to view data for %s is not possible",node.getTitle());
    	}
   		MessageDialog.openWarning(null, "Request Report", message);
		return null;
	}
}
