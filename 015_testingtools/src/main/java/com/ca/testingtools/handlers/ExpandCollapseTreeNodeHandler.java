/*
 * Expands or collapses the tree in the active ProfileView, either as a whole or beneath each
 * selected node, driven by two boolean command parameters. execute picks the whole-tree case when
 * the all flag is set, the selection is not structured, or the selection is empty. Otherwise it
 * calls doIt once for each selected element. The handler is enabled only while the shared
 * ServerTreeModel holds at least one server.
 */
package com.ca.testingtools.handlers;

import com.ca.testingtools.core.ServerTreeModel;
import com.ca.testingtools.ui.views.profile.ProfileView;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.AbstractTreeViewer;
import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.handlers.HandlerUtil;

public class ExpandCollapseTreeNodeHandler extends AbstractHandler {

	static String cacopyright = "Copyright (c) 2016 Example Corp"; //$NON-NLS-1$

	private static final ServerTreeModel model = ServerTreeModel.getInstance();

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		// Boolean.parseBoolean gives false for a missing parameter or for any text other than
		// "true" (case ignored), so collapse is the default.
		boolean expand = Boolean.parseBoolean(event.getParameter("com.ca.testingtools.command.expand"));
		boolean all = Boolean.parseBoolean(event.getParameter("com.ca.testingtools.command.expandall"));

		IWorkbenchPart part = HandlerUtil.getActivePart(event);

		if (part instanceof ProfileView) {
			CheckboxTreeViewer viewer = ((ProfileView) part).getViewer();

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
	 * A null element forces the whole-tree branch, so passing null means every node. Example: with
	 * expand true, all false and one node selected, that node is expanded to every level below it.
	 */
	private void doIt(Object selected, CheckboxTreeViewer viewer, boolean expand, boolean all) {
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
		// Computed on each query from the model's current server array rather than cached.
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
