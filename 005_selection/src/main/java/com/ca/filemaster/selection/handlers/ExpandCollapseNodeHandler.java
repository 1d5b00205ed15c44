package com.ca.filemaster.selection.handlers;

import com.ca.filemaster.selection.views.SelectionView;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.AbstractTreeViewer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Handles the "Expand to" and "Collapse to" command for the Selection View.
 */
public class ExpandCollapseNodeHandler extends AbstractHandler {
	static String cacopyright = "Copyright (c) 2011 Example Corp";

	/**
	 * The constructor.
	 */
	public ExpandCollapseNodeHandler() {}

	/**
	 * the command has been executed, so extract the needed information
	 * from the application context.
	 */
	public Object execute(ExecutionEvent event) throws ExecutionException {
		// Both parameters go through Boolean.parseBoolean, so a missing or unrecognized value
		// reads as false, meaning collapse and no whole-tree mode.
		boolean parm = Boolean.parseBoolean(event.getParameter("com.ca.filemaster.selection.commands.expand"));
		final boolean all = Boolean.parseBoolean(event.getParameter("com.ca.filemaster.selection.commands.expandall"));
		IWorkbenchPart part = HandlerUtil.getActivePart(event);
		// The trigger is cast to an SWT Event without a check, so this handler expects to be
		// invoked from a widget event that carries a key character.
		char character = ((Event) event.getTrigger()).character;

		if (part instanceof SelectionView) {
			TreeViewer viewer = ((SelectionView) part).getViewer();
			ISelection sel = HandlerUtil.getCurrentSelection(event);
			// With whole-tree mode, a non-structured selection or nothing selected, the tree is
			// handled once as a whole instead of once per selected element.
			if (all || !(sel instanceof IStructuredSelection) || sel.isEmpty()) {
				doIt(null, viewer, parm, all, character);
			} else {
				IStructuredSelection selection = (IStructuredSelection) sel;
				for (Object selected : selection.toArray()) {
					doIt(selected, viewer, parm, all, character);
				}
			}
		}
		return null;
	}

	/**
	 * Does the work on a parameter basis.
	 * 
	 * @param selected
	 *            null or selected entities.
	 * @param viewer
	 *            domain viewer
	 * @param parm
	 *            true for expand, false for collapse
	 * @param all
	 *            true indicates the whole tree should be treated
	 * @param c
	 *            the character of the key that triggered the command
	 */
	private void doIt(Object selected, TreeViewer viewer, boolean parm, boolean all, char c) {
		// A null element or the '/' or '*' key always forces whole-tree handling, whatever the
		// "expandall" parameter says.
		if (selected == null || c == '/' || c == '*')
			all = true;

		if (parm) {
			if (all) {
				viewer.expandAll();
			} else
				viewer.expandToLevel(selected, AbstractTreeViewer.ALL_LEVELS);
		}

		else {
			// The '*' key expands the entire tree even when the command was issued as a collapse.
			if (all && c == '*') {
				viewer.expandAll();
			} else if (all) {
				viewer.collapseAll();
			} else
				viewer.collapseToLevel(selected, AbstractTreeViewer.ALL_LEVELS);

		}
	}
}
