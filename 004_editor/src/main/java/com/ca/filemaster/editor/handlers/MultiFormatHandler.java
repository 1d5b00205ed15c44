/*
 * Switches the active EditorView to multi-record format mode. The active part's site secondary id
 * selects the view's current session, and that session's hex mode is passed to setToMRFMode with a
 * null first argument. The toolbar is then updated.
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

/**
 * This handler is called when user selects toggle to MultiRecordFormat Mode. It gets the session and calls EditorView setToMRFMode. 
 */
public class MultiFormatHandler extends AbstractHandler {
	public Object execute(ExecutionEvent event) throws ExecutionException {
		
		IWorkbenchWindow window = HandlerUtil.getActiveWorkbenchWindowChecked(event);
		// The active part must have an IViewSite and must be an EditorView, because both casts
		// depend on it.
		IViewSite partSecondaryID = (IViewSite) window.getActivePage().getActivePart().getSite();
		String secondaryID = partSecondaryID.getSecondaryId();
		IWorkbenchPage page = window.getActivePage();
		final EditorView editorView = (EditorView) page.getActivePart();
		final FileMasterSession session = editorView.getCurrentSession(secondaryID);
		String hexMode = session.getHexMode();
		// The session's current hex mode is passed on so that the switch keeps it.
		editorView.setToMRFMode(null, secondaryID, hexMode);
		// Called after setToMRFMode so the toolbar is refreshed once the mode has changed.
		editorView.updateToolBar();
		return null;
	}

}
