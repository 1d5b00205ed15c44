package com.ca.filemaster.handlers;

import com.ca.filemaster.views.directorylist.DirectoryListView;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Handles the expand and collapse commands of the directory list tree,
 * either for the selected nodes or for the whole tree.
 */
public class ExpandCollapseNodeHandler extends AbstractHandler
{
    static String cacopyright = "Copyright (c) 2011 Example Corp"; //NON-NLS

    /**
     * The constructor.
     */
    public ExpandCollapseNodeHandler()
    {
    }

    public Object execute(final ExecutionEvent event)
            throws ExecutionException
    {
        // Both parameters are parsed with Boolean.parseBoolean, so a missing parameter counts as
        // false, meaning collapse and selection only.
        boolean parm = Boolean.parseBoolean(event
                .getParameter("com.ca.filemaster.commands.expand")); //NON-NLS-1$
        boolean all = Boolean
                .parseBoolean(event
                        .getParameter("com.ca.filemaster.commands.expandall")); //$NON-NLS-1$

        IWorkbenchPart part = HandlerUtil.getActivePart(event);

        // Assumes the command was triggered by an SWT Event; the key character can widen the
        // action to the whole tree.
        char character = ((Event) event.getTrigger()).character;

        if (part instanceof DirectoryListView)
        {

            TreeViewer viewer = ((DirectoryListView) part).getViewer();

            ISelection sel = HandlerUtil.getCurrentSelection(event);
            // With no usable selection, the whole tree is handled in a single call.
            if (all || !(sel instanceof IStructuredSelection) || sel.isEmpty())
            {
                // selection is not a structured selection, so just update the
                // whole tree
                doIt(null, viewer, parm, all, character);

            }
            else
            {
                IStructuredSelection selection = (IStructuredSelection) sel;

                for (Object selected : selection.toArray())
                {
                    // When the key is / or *, doIt acts on the whole tree, so it may run once for
                    // each selected node.
                    doIt(selected, viewer, parm, all, character);
                }
            }

        }
        return null;
    }

    private void doIt(Object selected, TreeViewer viewer, boolean parm,
            boolean all, char c)
    {
        // with nothing selected, or with a / or * key, act on the whole tree
        // collapsing with the * key expands the whole tree

        if (selected == null || c == '/' || c == '*')
        {
            all = true;
        }
        if (parm)
        { // expand
            if (all)
            {
                viewer.expandAll();
            }
            else
            {
                viewer.expandToLevel(selected, TreeViewer.ALL_LEVELS);
            }
        }
        else
        { // collapse
            // Collapsing with the * key expands the whole tree rather than collapsing it.
            if (all && c == '*')
            {
                viewer.expandAll();
            }
            else if (all)
            {
                viewer.collapseAll();
            }
            else
            {
                viewer.collapseToLevel(selected, TreeViewer.ALL_LEVELS);
            }
        }
    }

}
