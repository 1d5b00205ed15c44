/*
 * Removes the selected node from the explorer model after the user confirms in a question dialog,
 * then refreshes the tree and moves the selection to a nearby node. The parent tree item is
 * captured before the removal so the new selection can be chosen afterwards. checkPreConditions
 * enables the action when the tree has LPAR nodes and the selected node is not an LPAR.
 */
package com.ca.db2.editor.ui.actions;

import com.ca.db2.editor.ui.i18n.DSEBundle;
import com.ca.db2.editor.ui.model.ITreeNode;
import com.ca.db2.editor.ui.utils.DBObjectType;
import com.ca.db2.editor.ui.utils.Images;
import com.ca.db2.editor.ui.widgets.DSEContextMenu;
import com.ca.db2.editor.ui.widgets.DataSourceExplorer;
import com.ca.db2.editor.ui.widgets.MsgDialog;

import org.apache.log4j.Logger;
import org.eclipse.swt.widgets.TreeItem;

/**
 * RemoveAction removes the selected object from the tree.
 */

class DSERemoveAction extends BaseAction {
	private static Logger logger = Logger.getLogger(DSERemoveAction.class);
	private String commandId = "com.ca.db2.editor.ui.actions.DSERemoveAction";
	private DataSourceExplorer explorer;

	/**
	 * Constructor for RemoveAction
	 * 
	 * @param ex
	 *            instance of @see DataSourceExplorer.
	 */
	public DSERemoveAction(DataSourceExplorer ex) {
		super(DSEBundle.REMOVE);
		this.explorer = ex;
		setImageDescriptor(Images.DESC_REMOVE);
		this.setId(DSEContextMenu.ACTION.REMOVE.toString());
		registerKeyBinding(commandId, 65606);
	}

	/**
	 * @see BaseAction#execute()
	 */
	@Override
	public void execute() {
		String msg = DSEBundle.bind(DSEBundle.CONFIRM_DIALOG_MSG, explorer.getSelectedObject().getName());

		if (MsgDialog.showQuestionDialog(null, DSEBundle.CONFIRM_DIALOG_TITLE, msg)) {
			// The parent TreeItem is read before the removal and refresh because the selected item
			// no longer exists once they are done. The refresh may also dispose the parent item,
			// and selectSibilingOrParent checks for that.
			TreeItem parentItem = explorer.getSelectedItem().getParentItem();
			ITreeNode node = explorer.getSelectedObject();
			// The node is removed from the model through its parent. explorer.refresh then brings
			// the tree widget in line with the model.
			node.getParent().removeChild(explorer.getSelectedObject());
			explorer.refresh();
			logger.info(node.getName() + " removed from the Data Source Explorer");
			selectSibilingOrParent(node, parentItem);
		}
	}

	/**
	 * @see BaseAction#updateUI()
	 */
	@Override
	public void updateUI() {
		this.setEnabled(checkPreConditions());
	}

	/**
	 * select the parent or sibling
	 */
	private void selectSibilingOrParent(ITreeNode selectedNode, TreeItem parentItem) {
		ITreeNode globalGroup;
		ITreeNode grandParent;

		// While the parent item survives the refresh, its first remaining child is selected. For
		// example, removing the second of three tables selects the first. If no children remain,
		// the parent node is selected.
		if (!parentItem.isDisposed()) {
			if (parentItem.getItemCount() != 0) {
				explorer.selectTreeItem(parentItem.getItem(0));
			} else {
				explorer.selectNode(selectedNode.getParent());
			}
		} else {
			// With the parent item disposed, selection moves to the node three levels above the
			// removed one. It goes to that node's first child if it has one, otherwise to that
			// node itself.
			globalGroup = selectedNode.getParent();
			grandParent = globalGroup.getParent().getParent();

			if (grandParent.hasChildren()) {
				explorer.selectNode((ITreeNode) grandParent.getChildren().get(0));
			} else {
				explorer.selectNode(grandParent);
			}
		}
	}

	@Override
	public boolean checkPreConditions() {
		boolean isLpar;
		boolean isRoot;
		boolean isSupportedObject = false;

		ITreeNode node = explorer.getSelectedObject();

		// isRoot is true when the tree has no LPAR nodes. The short-circuit below then avoids
		// reading the selected node's type.
		isRoot = this.explorer.getRoot().getLparNodes().isEmpty();

		// don't allow LPAR to be deleted
		isLpar = !isRoot && node.getObjectType() != DBObjectType.LPAR;

		// Despite its name, isLpar is true only when the tree is non-empty and the selected node
		// is not an LPAR, and that is the case that enables removal.
		if (isLpar) {
			isSupportedObject = true;
		}

		return isSupportedObject;
	}
}
