package com.ca.symdump.views.tree;

import com.ca.symdump.DumpTreeNode;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;

/**
 * Listens for double clicks on tree nodes for the symbolic dump views. Handles a double click by invoking either the
 * open symbolic source command handler for symbolic nodes, or the show report command handler for nodes that have a
 * report associated with them.
 *
 */
public class DumpTreeDoubleClickListener implements IDoubleClickListener
{
    // Copyright information
    final static String cacopyright = "Copyright \u00a9 2016 Acme";

    // IDs of the commands to be invoked
    private static final String SHOWREPORT = "com.ca.symdump.commands.showreport";
    /**
     * Both IDs must match command IDs declared for the plug-in; a mismatch makes executeCommand
     * throw and the click is silently dropped.
     */
    private static final String OPENSOURCE = ("com.ca.symdump.command"
                                                 + ".opensymbolic");
    /**
     * Log to log things worth logging
     */
    protected Logger log = Logger.getLogger(getClass().getName());

    /**
     * Listens for double click events on the tree in the dump tree view. If a double click on a tree node occurs,
     * invoke either open symbolic source, or show report, based on the node type.
     */
    public DumpTreeDoubleClickListener()
    {
    }

    /**
     * Handles a double click on the tree nodes in the tree view.
     * 
     * @see org.eclipse.jface.viewers.IDoubleClickListener#doubleClick(org.eclipse.jface.viewers.DoubleClickEvent)
     */
    @Override
    public void doubleClick(DoubleClickEvent event)
    {
        // Looked up on every click rather than stored, so the listener needs no workbench at
        // construction time.
        IHandlerService service = PlatformUI.getWorkbench()
                                           .getService(IHandlerService.class);

        ISelection selection = event.getSelection();
        // Only the first selected element is used; with a multi-selection the other nodes are
        // ignored.
        if (selection instanceof IStructuredSelection && false == selection.isEmpty()) {
            IStructuredSelection structuredSelection = (IStructuredSelection) selection;
            Object first = structuredSelection.getFirstElement();
            if (first instanceof DumpTreeNode)
            {
                DumpTreeNode node = (DumpTreeNode) first;

                try
                {
                    // Symbolic nodes open source, every other node kind shows a report; the node
                    // itself is not passed, so the commands must read the current selection.
                    if (true == node.isSymbolicNode())
                    {
                        service.executeCommand(OPENSOURCE, null);
                    }
                    else
                    {
                        service.executeCommand(SHOWREPORT, null);
                    }
                }
                catch (Exception e)
                {
                    // Failures of either command are logged at FINEST only, so a failed double
                    // click gives the user no visible feedback.
                    this.log.log(Level.FINEST, "com.ca.symdump.commands.showreport",  e);
                }
            }
        }
    }

}
