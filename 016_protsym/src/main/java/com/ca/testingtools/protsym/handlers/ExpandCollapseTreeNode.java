/*
 * Expands or collapses the tree of the outline page shown in the active page-book view. Two
 * boolean command parameters choose expand versus collapse and whole tree versus selection. With
 * the all flag set, or with no usable selection, the whole tree changes. Otherwise each selected
 * element changes together with all of its descendants. Any other active part or page is ignored.
 */
package com.ca.testingtools.protsym.handlers;

import com.ca.testingtools.protsym.views.outline.OutlinePage;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.handlers.HandlerUtil;
import org.eclipse.ui.part.IPage;
import org.eclipse.ui.part.PageBookView;

public class ExpandCollapseTreeNode extends AbstractHandler {
	static String cacopyright = "Copyright (c) 2016 Example Corp";

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		String expandString = event.getParameter("com.ca.testingtools.protsym.command.expand");
		// parseBoolean is true only for "true" in any case; a missing parameter gives false, so
		// the default is to collapse only the selection.
		boolean expand = Boolean.parseBoolean(expandString);
		String allString = event.getParameter("com.ca.testingtools.protsym.command.expandall");
		boolean all = Boolean.parseBoolean(allString);
		IWorkbenchPart part = HandlerUtil.getActivePart(event);
		if ( part instanceof PageBookView ) {
			IPage page = ((PageBookView)part).getCurrentPage();
			if ( page instanceof OutlinePage ) {
				TreeViewer viewer = ((OutlinePage)page).getTreeViewer();
				ISelection sel = HandlerUtil.getCurrentSelection(event);
				if ( all || !(sel instanceof IStructuredSelection) || sel.isEmpty() ) {
					doIt( null, viewer, expand, all);
				} else {
					IStructuredSelection selection = (IStructuredSelection) sel;
					for ( Object selected : selection.toArray() ) {
						doIt( selected, viewer, expand, all);
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * A null element forces a whole-tree action even when all is false; ALL_LEVELS reaches every
	 * level below the element.
	 */
	private void doIt( Object selected, TreeViewer viewer, boolean expand, boolean all) {
		if ( selected == null ) 
			all = true;
		if ( expand ){
			if ( all )
				viewer.expandAll();
			else
				viewer.expandToLevel(selected, TreeViewer.ALL_LEVELS);
				
		} else {
			if ( all )
				viewer.collapseAll();
			else
				viewer.collapseToLevel(selected, TreeViewer.ALL_LEVELS);
		}
	}
}
