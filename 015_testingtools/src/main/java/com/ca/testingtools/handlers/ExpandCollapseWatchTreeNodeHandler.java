/*
 * Expands or collapses the tree in the active WatchData view, either entirely or below each
 * selected node, as set by two boolean command parameters. execute takes the whole-tree route when
 * the all flag is true, the selection is empty, or it is not structured. Otherwise each selected
 * element goes through doIt. Enablement depends on the ServerTreeModel holding servers, not on the
 * watch view's contents.
 */
package com.ca.testingtools.handlers;

import com.ca.testingtools.core.ServerTreeModel;
import com.ca.testingtools.ui.views.datawatch.WatchData;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.AbstractTreeViewer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.handlers.HandlerUtil;

public class ExpandCollapseWatchTreeNodeHandler extends AbstractHandler {

	static String cacopyright = "Copyright (c) 2016 Example Corp"; //$NON-NLS-1$

	private static final ServerTreeModel model = ServerTreeModel.getInstance();

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		// A missing or non-"true" parameter parses as false, giving collapse and per-node
		// behaviour by default.
		boolean expand = Boolean.parseBoolean(event.getParameter("com.ca.testingtools.command.expandwatchnode"));
		boolean all = Boolean.parseBoolean(event.getParameter("com.ca.testingtools.command.expandallwatchnode"));

		IWorkbenchPart part = HandlerUtil.getActivePart(event);
		if (part instanceof WatchData) {
			TreeViewer viewer = ((WatchData) part).getViewer();

			ISelection sel = HandlerUtil.getCurrentSelection(event);
			if (all || !(sel instanceof IStructuredSelection) || sel.isEmpty()) {
				doIt(null, viewer, expand, all);
			} else {
				IStructuredSelection selection = (IStructuredSelection) sel;
				for (Object selected : selection.toArray()) {
					doIt(selected, viewer, expand, all);
				}

			}
		}
		return null;
	}

	/**
	 * Null stands for the whole tree. Example: with expand false and a selected node,
	 * collapseToLevel folds that node and all of its descendants.
	 */
	private void doIt(Object selected, TreeViewer viewer, boolean expand, boolean all) {
		if (selected == null) {
			all = true;
		}
		if (expand) {
			if (all) {
				viewer.expandAll();
			} else {
				viewer.expandToLevel(selected, AbstractTreeViewer.ALL_LEVELS);
			}
		} else {
			if (all) {
				viewer.collapseAll();
			} else {
				viewer.collapseToLevel(selected, AbstractTreeViewer.ALL_LEVELS);
			}

		}
	}

	@Override
	public boolean isEnabled() {
		// Zero servers in the shared model disables this handler even if the watch tree has
		// content.
		if (model.getServers().length > 0) {
			return true;
		}
		return false;
	}

	@Override
	public void setEnabled(Object evaluationContext) {
		super.setEnabled(evaluationContext);
	}

}
