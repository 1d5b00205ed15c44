/*
 * Switches the active editor view into character format for the session linked to that view's
 * secondary ID. It turns on locate in the character mode and passes the session's current hex
 * setting.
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

public class CharFormatHandler extends AbstractHandler {

  public Object execute(ExecutionEvent event) throws ExecutionException {
    IWorkbenchWindow workbenchWindowChecked = HandlerUtil.getActiveWorkbenchWindowChecked(event);
    
    // The active part's secondary ID picks out which editor instance, and so which session, to
    // change.
    IViewSite viewSite = (IViewSite) workbenchWindowChecked.getActivePage().getActivePart()
        .getSite();
    String secondaryID = viewSite.getSecondaryId();

    IWorkbenchPage page = workbenchWindowChecked.getActivePage();
    // The cast assumes the active part is an EditorView; no type check is made first.
    EditorView view = (EditorView) page.getActivePart();
    FileMasterSession session = view.getCurrentSession(secondaryID);
    
    // Locate is turned on before setToCharFMode, so the mode switch runs with it already set.
    view.getCharMode().setLocate(true);
    view.setToCharFMode(secondaryID, session.getHexMode(), null);
    
    return null;
  }
}
