/*
 * Switches the active editor view to single-record format mode for the session shown in that view
 * part, keeping the session's current hex mode.
 */
package com.ca.filemaster.editor.handlers;

import com.ca.filemaster.common.FileMasterSession;
import com.ca.filemaster.editor.virtualtableviews.EditorView;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.handlers.HandlerUtil;

public class SingleFormatHandler extends AbstractHandler {
    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {
        IWorkbenchWindow window = HandlerUtil
                .getActiveWorkbenchWindowChecked(event);
        // One editor view can hold several sessions; the part's secondary ID selects which one is
        // switched.
        String secondaryID = ((IViewSite)window.getActivePage().getActivePart().getSite()).getSecondaryId();

        IWorkbenchPage page = window.getActivePage();
        EditorView view = (EditorView) page.getActivePart();
        FileMasterSession session = view.getCurrentSession(secondaryID);
        view.setToSRFMode(secondaryID, session.getHexMode());
        return null;
    }
}
