/*
 * Shows the properties of the selected explorer node in the Properties view. execute runs under a
 * busy indicator, casts the selection to DBObject and passes it to the view. On FMDB2Exception it
 * hides the view and shows an error dialog. updateUI enables the action only when the tree has at
 * least one LPAR node and the selected node is a leaf.
 */
package com.ca.db2.editor.ui.actions;

import com.ca.db2.editor.common.FMDB2Exception;
import com.ca.db2.editor.ui.i18n.DSEBundle;
import com.ca.db2.editor.ui.i18n.MsgDialogBundle;
import com.ca.db2.editor.ui.model.DBObject;
import com.ca.db2.editor.ui.utils.CommonUtils;
import com.ca.db2.editor.ui.utils.Images;
import com.ca.db2.editor.ui.widgets.DSEContextMenu;
import com.ca.db2.editor.ui.widgets.DataSourceExplorer;
import com.ca.db2.editor.ui.widgets.MsgDialog;
import com.ca.db2.editor.views.PropertiesView;

import org.apache.log4j.Logger;
import org.eclipse.swt.custom.BusyIndicator;

class DSEPropertiesAction extends BaseAction {

	private static Logger logger = Logger.getLogger(DSEPropertiesAction.class);

	private DataSourceExplorer explorer;

	/**
	 * Registered as a key binding together with the key code in the constructor.
	 */
	private String commandId = "com.ca.db2.editor.ui.actions.DSEPropertiesAction";

	public DSEPropertiesAction(DataSourceExplorer explorer) {
		super(DSEBundle.PROPERTIES);
		this.setId(DSEContextMenu.ACTION.PROPERTIES.toString());
		setImageDescriptor(Images.PROPERTIES);
		this.explorer = explorer;
		registerKeyBinding(commandId, 65607);
	}

	@Override
	public void execute() {
		BusyIndicator.showWhile(null, new Runnable() {
			@Override
			public void run() {
				try {
					PropertiesView view = (PropertiesView) CommonUtils.getView(PropertiesView.ID);
					// The cast relies on checkPreConditions having enabled the action only for
					// leaf nodes.
					view.showPropertiesTab((DBObject) explorer.getSelectedObject());
					logger.info("Properties displayed for " + explorer.getSelectedObject());
				} catch (FMDB2Exception ex) {
					CommonUtils.hideView(PropertiesView.ID);
					MsgDialog.showErrorDialog(null, MsgDialogBundle.ERROR_DIALOG_DEFAULT_TITLE, ex.getMessage());
				}
			}
		});
	}

	@Override
	public void updateUI() {
		this.setEnabled(checkPreConditions());
	}

	@Override
	public boolean checkPreConditions() {
		boolean isRoot;
		boolean isLeafNode;
		boolean isSupportedObject = false;

		// isRoot is true when the root holds no LPAR nodes, that is, when the tree is empty.
		isRoot = this.explorer.getRoot().getLparNodes().isEmpty();
		// Because of the short-circuit, the selection is only read when the tree has LPAR nodes.
		isLeafNode = !isRoot && this.explorer.getSelectedObject().isLeafNode();

		if (isLeafNode) {
			isSupportedObject = true;
		}

		return isSupportedObject;
	}
}
