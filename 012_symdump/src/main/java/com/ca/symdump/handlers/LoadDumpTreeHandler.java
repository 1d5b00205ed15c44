package com.ca.symdump.handlers;

import com.ca.symdump.Abend;
import com.ca.symdump.DumpTreeNode;
import com.ca.symdump.views.tree.DumpTreeView;
import com.ca.testingtools.common.TTException;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPartSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Handler for Dump Tree item.  
 * Selected item is either loaded and hierarchy tree is generated or
 * brought to top of the view.  
 */
public class LoadDumpTreeHandler extends AbstractHandler{
    
    final static String cacopyright = "Copyright \u00A9 2016 Example Corp"; //$NON-NLS-1$
    
    /** The logger. */
	Logger log=Logger.getLogger(this.getClass().getName());

	/* (non-Javadoc)
	 * @see org.eclipse.core.commands.AbstractHandler#execute(org.eclipse.core.commands.ExecutionEvent)
	 */
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
	    /*
	     * Remember, we can only generate the tree viewer on a dump that is open.
	     * So... what we do is if we have a closed dump, we call "open dump"
	     * and then load it. If open dump is successful, RunGetDump should
	     * then pop up the view for us.
	     *
	     */
	    ISelection sel = HandlerUtil.getCurrentSelection(event);
        if (!(sel instanceof IStructuredSelection) || sel.isEmpty()) {
            return null;
        }
		IStructuredSelection selection = (IStructuredSelection) sel;
		Object obj = selection.getFirstElement();

		// Only the first selected element is used, and only if it is a dump.
		if (obj instanceof Abend) {
			Abend abend = (Abend) obj;
			IWorkbenchPartSite site = HandlerUtil.getActivePart(event).getSite();
			if (!abend.isOpen()) {
			    // A closed dump is opened by a background job, which then shows its tree, so this
			    // handler returns before loading completes.
			    RunGetDump dumpJob = new RunGetDump(abend, site);
				dumpJob.schedule();
			}else{
			    showView(site, abend);
			}

		}
		return null;
	}

    private void showView(IWorkbenchPartSite site, Abend abend) {
        
        try {
            // account for if dump value is set but tree hasn't been generated for some reason.
            DumpTreeNode node = abend.getDumpTree(false);
            if (node != null) {
                IWorkbenchPage page=site.getPage();
                IViewPart viewPart = page.showView("com.ca.symdump.ui.views.treeview"); //$NON-NLS-1$
                if (viewPart instanceof DumpTreeView) {
                    DumpTreeView viewer = (DumpTreeView) viewPart;
                    viewer.addContent(abend);
                    TreeViewer view = viewer.getViewer();
                    // Selecting and focusing the dump's node brings it into view when the tree
                    // view already holds other dumps.
                    view.setSelection(new StructuredSelection(abend),true);
                    view.getTree().setFocus();
                }
                
            }
        } catch (PartInitException e) {
            log.log(Level.INFO, e.getClass().getSimpleName(), e);
        } catch (TTException e) {
            log.log(Level.INFO, e.getClass().getSimpleName(), e);
        }  
    }

}
