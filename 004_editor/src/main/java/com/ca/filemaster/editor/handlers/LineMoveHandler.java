/*
 * Runs the line move action on the active EditorView by calling moveCopy with true. execute finds
 * the active window and page, stores the part in the view field and makes the call. Any other kind
 * of active part leaves the command doing nothing.
 */
package com.ca.filemaster.editor.handlers;

import com.ca.filemaster.editor.virtualtableviews.EditorView;

import java.util.logging.Logger;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Handler for the "Line Move" command
 */
public class LineMoveHandler extends AbstractHandler {
	static final String cacopyright = "Copyright (c) 2016 Example Vendor"; //$NON-NLS-1$
	Logger	logger	= Logger.getLogger(LineCopyHandler.class.getName());

	/**
	 * Set again by each execute call that finds an EditorView.
	 */
	private EditorView view;

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.core.commands.IHandler#execute(org.eclipse.core.commands.ExecutionEvent)
	 */
	public Object execute(ExecutionEvent event) throws ExecutionException {
		// The Checked variant throws ExecutionException when the event has no active window.
		IWorkbenchWindow window = HandlerUtil.getActiveWorkbenchWindowChecked(event);
		IWorkbenchPage page = window.getActivePage();
		if (page.getActivePart() instanceof EditorView) {
			view = (EditorView) page.getActivePart();

			// The true argument is the only thing this handler decides. The rest of the move is
			// done by the view.
			view.moveCopy(true);
		} else {
			return null;
		}
		return null;
	}
}
