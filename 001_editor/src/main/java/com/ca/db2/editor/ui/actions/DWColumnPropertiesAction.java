/*
 * Opens the Properties view for the column the user right-clicked in the selected data window's
 * result grid. execute takes the window's identity and the clicked column name and passes them to
 * the view. On FMDB2Exception it hides the view and shows an error dialog. updateUI enables the
 * action only while a right-clicked column is recorded.
 */
package com.ca.db2.editor.ui.actions;

import com.ca.db2.editor.common.FMDB2Exception;
import com.ca.db2.editor.ui.i18n.DWBundle;
import com.ca.db2.editor.ui.i18n.MsgDialogBundle;
import com.ca.db2.editor.ui.model.ObjectIdentity;
import com.ca.db2.editor.ui.utils.CommonUtils;
import com.ca.db2.editor.ui.widgets.DataWindow;
import com.ca.db2.editor.ui.widgets.DataWindowManager;
import com.ca.db2.editor.ui.widgets.MsgDialog;
import com.ca.db2.editor.views.DWView;
import com.ca.db2.editor.views.PropertiesView;

import org.apache.log4j.Logger;

public class DWColumnPropertiesAction extends BaseAction {
	private static final Logger logger = Logger.getLogger(DWColumnPropertiesAction.class);

	private DataWindowManager manager;

	public DWColumnPropertiesAction(DataWindowManager manager) {
		super(DWBundle.COLUMN_PROPERTIES, AS_PUSH_BUTTON);
		this.manager = manager;
		this.setId(DWView.ACTION.COLUMN_PROPERTIES.toString());
	}

	@Override
	public void execute() {
		try {
			ObjectIdentity identity = getDataWindow().getIdentity();

			String columnName = getDataWindow().getResultSetGrid().getRightMouseClickedColumn();
			// The column name is cleaned with CommonUtils.removeNulls before it reaches the view
			// and the log.
			columnName = CommonUtils.removeNulls(columnName);

			PropertiesView view = (PropertiesView) CommonUtils.getView(PropertiesView.ID);
			view.showPropertiesTab(identity, columnName);
			logger.info("Column properties view opened for column:" + columnName);

		} catch (FMDB2Exception ex) {
			// The view is hidden before the error dialog appears, so no partly filled Properties
			// view stays open.
			CommonUtils.hideView(PropertiesView.ID);
			MsgDialog.showErrorDialog(null, MsgDialogBundle.ERROR_DIALOG_DEFAULT_TITLE, ex.getMessage());
		} catch (Exception e) {
			// Other exceptions are only logged: no dialog is shown and the view is not hidden.
			logger.error("Problem while viewing Column properties", e);
		}
	}

	@Override
	public void updateUI() {
		// A null column means the last right-click was not on a column, so the action stays
		// disabled.
		setEnabled(getDataWindow().getResultSetGrid().getRightMouseClickedColumn() != null);
	}

	private DataWindow getDataWindow() {
		return manager.getSelectedDataWindow();
	}
}
