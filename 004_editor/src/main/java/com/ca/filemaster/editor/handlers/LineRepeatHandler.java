/*
 * Runs the line repeat action on the active EditorView. execute finds the active window and page,
 * stores the part in the view field and calls its repeat method. Any other kind of active part
 * makes the command return without doing anything.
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
 * Handler for the "Line Repeat" command
 */
public class LineRepeatHandler extends AbstractHandler {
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

			view.repeat();
		} else {
			// Both paths return null. The only effect is the repeat call on the view.
			return null;
		}
		return null;
	}
}
