/*
 * Loads database objects into the Data Source Explorer tree under a selected subsystem, creator or
 * group node. execute opens a load dialog for the current selection. If the user confirms, it runs
 * a busy indicator, walks up from the selection to the owning subsystem, and asks the data-source
 * handler for objects that match the dialog's search condition and object types. Non-empty results
 * go to addObjectsToDSE, which compares the dialog's creator and first type with the selected node
 * to pick where the objects are attached. The dialog field therefore has to stay set from execute
 * until that placement is done.
 */
package com.ca.db2.editor.ui.actions;

import com.ca.db2.editor.common.FMDB2Exception;
import com.ca.db2.editor.service.DSEUtils;
import com.ca.db2.editor.service.DataSourceHandlerFactory;
import com.ca.db2.editor.service.IDataSourceHandler;
import com.ca.db2.editor.ui.i18n.DSEBundle;
import com.ca.db2.editor.ui.i18n.MsgDialogBundle;
import com.ca.db2.editor.ui.model.CreatorNode;
import com.ca.db2.editor.ui.model.DBObject;
import com.ca.db2.editor.ui.model.GroupNode;
import com.ca.db2.editor.ui.model.ITreeNode;
import com.ca.db2.editor.ui.model.SubsystemNode;
import com.ca.db2.editor.ui.utils.Images;
import com.ca.db2.editor.ui.widgets.DSEContextMenu;
import com.ca.db2.editor.ui.widgets.DSELoadObjectsDialog;
import com.ca.db2.editor.ui.widgets.DataSourceExplorer;
import com.ca.db2.editor.ui.widgets.MsgDialog;

import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;

class DSELoadObjectsAction extends BaseAction {

	private DataSourceExplorer explorer;
	/**
	 * Kept as a field, not a local, so isCreatorModified and isTypeModified can read the creator
	 * and types the user entered after the dialog has closed.
	 */
	private DSELoadObjectsDialog dialog;

	private IDataSourceHandler dataSourceHandler = DataSourceHandlerFactory.getDataSourceHandler();
	private static final Logger logger = Logger.getLogger(DSELoadObjectsAction.class);

	public DSELoadObjectsAction(final DataSourceExplorer explorer) {
		super(DSEBundle.LOAD_OBJECTS);
		this.explorer = explorer;
		setImageDescriptor(Images.LOAD_OBJECTS);
		this.setId(DSEContextMenu.ACTION.LOAD_OBJECTS.toString());
		this.setAccelerator(SWT.CR);

	}

	@Override
	public void execute() {
		dialog = new DSELoadObjectsDialog(null, explorer.getSelectedObject());
		dialog.create();
		dialog.open();

		// Any return code other than OK, such as a cancel, leaves the tree unchanged and sends no
		// query.
		if (dialog.getReturnCode() == Window.OK) {
			BusyIndicator.showWhile(null, new Runnable() {
				@Override
				public void run() {
					try {
						SubsystemNode subSystem = null;

						// The subsystem is found from the depth of the selection: a subsystem node
						// is used as is, a creator uses its parent, and anything else uses its
						// grandparent. updateUI only enables the action for the three node kinds,
						// so "anything else" means a group. DECP properties are loaded only when
						// the subsystem node itself is selected.
						if (DSEUtils.isSubsystem(explorer.getSelectedObject())) {
							subSystem = (SubsystemNode) explorer.getSelectedObject();
							dataSourceHandler.loadDECPProperties(subSystem.getName());
						} else if (DSEUtils.isCreator(explorer.getSelectedObject())) {
							subSystem = (SubsystemNode) explorer.getSelectedObject().getParent();
						} else {
							subSystem = (SubsystemNode) explorer.getSelectedObject().getParent().getParent();
						}

						String sqlCondition = dialog.getSearchCondition();

						// A null search condition skips the query, so nothing is loaded and no
						// dialog is shown.
						if (sqlCondition != null) {
							List<DBObject> dbObjects = dataSourceHandler.getDBObjects(subSystem, sqlCondition,
									dialog.getSelectedObjectTypes());

							if (dbObjects.isEmpty()) {
								MsgDialog.showInfoDialog(null, DSEBundle.NO_RECORDS_FOUND, DSEBundle.NO_RECORDS_FOUND);
							} else {
								addObjectsToDSE(dbObjects);
							}
						}
					} catch (FMDB2Exception ex) {
						// Only FMDB2Exception is turned into an error dialog here. Other
						// exceptions from the handler are not caught in this method.
						MsgDialog.showErrorDialog(null, MsgDialogBundle.ERROR_DIALOG_DEFAULT_TITLE, ex.getMessage());
					}
				}
			});
		}

	}

	@Override
	public void updateUI() {
		ITreeNode node = explorer.getSelectedObject();
		setEnabled(DSEUtils.isSubsystem(node) || DSEUtils.isCreator(node) || DSEUtils.isGroup(node));
	}

	/**
	 * The results are placed at the lowest node that still matches what the user asked for.
	 * Example: with group TABLE under creator A selected, a dialog creator of B sends the objects
	 * to the subsystem, the grandparent. Creator A with a different first type sends them to
	 * creator A, the parent. Creator A with the same type keeps them under the group. A selected
	 * creator whose name differs from the dialog's creator has the results added to its subsystem.
	 */
	private void addObjectsToDSE(List<DBObject> dbObjects) {
		ITreeNode selectedObject = explorer.getSelectedObject();

		if (DSEUtils.isSubsystem(selectedObject)) {
			explorer.addDBObjects(selectedObject, dbObjects);
		} else if (DSEUtils.isCreator(selectedObject)) {
			if (isCreatorModified((CreatorNode) selectedObject)) {
				explorer.addDBObjects(selectedObject.getParent(), dbObjects);
			} else {
				explorer.addDBObjects(selectedObject, dbObjects);
			}
		} else if (DSEUtils.isGroup(selectedObject)) {
			if (isCreatorModified((CreatorNode) selectedObject.getParent())) {
				explorer.addDBObjects(selectedObject.getParent().getParent(), dbObjects);
			} else if (isTypeModified((GroupNode) selectedObject)) {
				explorer.addDBObjects(selectedObject.getParent(), dbObjects);
			} else {
				explorer.addDBObjects(selectedObject, dbObjects);
			}
		}
	}

	private boolean isCreatorModified(CreatorNode node) {
		// Uses a case-sensitive equals, so "a" and "A" count as different creators.
		return !node.getName().equals(dialog.getCreator());
	}

	private boolean isTypeModified(GroupNode node) {
		// Only the first selected object type is compared with the group's type. Further selected
		// types do not affect where the objects are placed.
		return (dialog.getSelectedObjectTypes().get(0) != node.getType());
	}
}
