package com.ca.symdump.handlers;

import com.ca.symdump.views.tree.DumpTreeView;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Handler to expand and collapse tree, all levels and selected levels.
 *
 */
public class ExpandCollapseTreeNode extends AbstractHandler {
    static String cacopyright = "Copyright (c) 2016 Example Corp";

    @Override
    public Object execute(ExecutionEvent event)
        throws ExecutionException {
        String parm = event.getParameter("com.ca.testingtools.command.expand");
        
        boolean all = Boolean.parseBoolean(event.getParameter("com.ca.testingtools.command.expandall"));
        boolean expand = Boolean.parseBoolean(parm);
        IWorkbenchPart part = HandlerUtil.getActivePart(event);
        if (!(part instanceof DumpTreeView)) {
            return null;
        }
        TreeViewer viewer = ((DumpTreeView) part).getViewer();
        ISelection sel = HandlerUtil.getCurrentSelection(event);
        // Per-node expansion only applies with a non-empty structured selection and expand-all
        // off; otherwise the whole tree is changed.
        if (!all && (sel instanceof IStructuredSelection) && !sel.isEmpty()) {
            IStructuredSelection selection = (IStructuredSelection) sel;
            for (Object selected : selection.toArray()) {
                doIt(selected, viewer, expand, all);
            }

        } else {
            doIt(null, viewer, expand, all);
        }
        return null;
    }
    
    /**
     * Expand or collapse tree levels.
     *
     * @param selected the node levels to expand or collapse.
     * @param viewer the view that is operated on.
     * @param expand true to expand, false to collapse.
     * @param all true to operate on the whole tree.
     */
    private void doIt(Object selected, TreeViewer viewer, boolean expand, boolean all) {
        // A null node means the whole tree, so the fallback call needs no separate path.
        if (selected==null) {
            all=true;
        }
        if (expand) {
            if (all) {
                viewer.expandAll();
            } else {

                // Expands every level below the node, not just one.
                viewer.expandToLevel(selected, TreeViewer.ALL_LEVELS);
            }
        } else {
            if (all) {
                viewer.collapseAll();
            } else {
                viewer.collapseToLevel(selected, TreeViewer.ALL_LEVELS);
            }
        }
    }
}
