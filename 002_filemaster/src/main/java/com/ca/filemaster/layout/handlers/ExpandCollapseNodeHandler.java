/*
 * Expands or collapses nodes in the layout view's tree. Two command parameters choose expand or
 * collapse and whole-tree or selection scope, and the triggering key character can widen the
 * action to the whole tree. execute resolves the viewer and selection, and doIt applies the action
 * to one element or to the whole tree.
 */
package com.ca.filemaster.layout.handlers;

import com.ca.filemaster.views.layout.LayoutView;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.handlers.HandlerUtil;

public class ExpandCollapseNodeHandler extends AbstractHandler {
	static String cacopyright = "Copyright (c) 2011 Example Vendor";
	
	@Override
	public Object execute(final ExecutionEvent event) throws ExecutionException {
		// A missing parameter parses as false, so without the expand parameter the command
		// collapses.
		boolean parm = Boolean.parseBoolean(event.getParameter("com.ca.filemaster.layout.commands.expand"));
		boolean all = Boolean.parseBoolean(event.getParameter("com.ca.filemaster.layout.commands.expandall"));
		final IWorkbenchPart part = HandlerUtil.getActivePart(event);
		// The trigger is cast to an SWT Event so its typed key character can be passed on.
		Event trigger = (Event) event.getTrigger();
		final char character = trigger.character;
		
		if (part instanceof LayoutView) {
			final TreeViewer viewer = ((LayoutView)part).getViewer();
				
			ISelection sel = HandlerUtil.getCurrentSelection(event);
			// Whole-tree mode, a non-structured selection, or an empty selection leads to a single
			// doIt call with null, which acts on the entire tree.
			if (all || !(sel instanceof IStructuredSelection) || sel.isEmpty()) {
				doIt (null, viewer, parm, all, character);
			} else {	
				IStructuredSelection selection = (IStructuredSelection)sel;
				for(final Object obj : selection.toArray()) {
					doIt (obj, viewer, parm, all, character);
				}
			}
		}

		return null;
	}
	
	private void doIt (final Object selected, final TreeViewer viewer, boolean parm, boolean all, char character) {
		// A null element or a '/' or '*' key forces whole-tree mode; for example, '/' on a
		// collapse request collapses everything.
		if (selected == null || character == '/' || character == '*') {
			all = true;
		}
		if (parm) {
			// Expand
			if (all){
				viewer.expandAll();
			} else {
				// ALL_LEVELS expands every descendant of the selected element, not just one level.
				viewer.expandToLevel(selected, TreeViewer.ALL_LEVELS);
			}
		} else {
			// Collapse
			if (all && character == '*') {
				// '*' expands everything even on a collapse request
				viewer.expandAll();
			} else if (all) {
				viewer.collapseAll();
			} else {
				viewer.collapseToLevel(selected, TreeViewer.ALL_LEVELS);
			}
		}
	}
}
