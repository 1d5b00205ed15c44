package com.ca.db2.editor.ui.actions;

import com.ca.db2.editor.ui.i18n.DWBundle;
import com.ca.db2.editor.ui.model.RowModel;
import com.ca.db2.editor.ui.utils.Grid;
import com.ca.db2.editor.ui.utils.Validator;
import com.ca.db2.editor.ui.widgets.DataWindow;
import com.ca.db2.editor.ui.widgets.DataWindowManager;
import com.ca.db2.editor.views.DWView;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.window.Window;

/**
 * 
 * Implements DW Copy rows action.
 */
public class DWCopyRowsAction extends BaseAction {
	private static final Logger logger = Logger.getLogger(DWCopyRowsAction.class);

	private String commandId = "com.ca.db2.editor.ui.actions.DWCopyRowsAction";

	private DataWindowManager manager;

	private final String MESSAGE_ROWSCOPIED = " Row(s) copied ";

	private final String MESSAGE_TO = "to ";

	public DWCopyRowsAction(DataWindowManager manager) {
		super(DWBundle.LABEL_COPYROW, AS_PUSH_BUTTON);
		this.manager = manager;
		this.setId(DWView.ACTION.COPY_ROWS.toString());
		registerKeyBinding(commandId, 65612);
	}

	/**
	 * @see BaseAction#execute()
	 */
	@Override
	public void execute() {
		try {
			int rowsToAdd = 1; // default value

			if (!getDataWindow().canRowsBeAdded(true))
				return;

			// Only the first selected row is copied, even when several rows are selected.
			RowModel rowModel = getDataWindow().getResultSetGrid().getSelectedRows()[0];

			// The dialog starts at 1 and takes only numeric input, so parseInt should succeed. Any
			// parse error is caught and logged below.
			InputDialog dialog = new InputDialog(null, DWBundle.LABEL_COPYROW_INPUT_TITLE, DWBundle.LABEL_COPYROW_INPUT,
					String.valueOf(rowsToAdd), Validator.numericValidator);

			dialog.open();

			if (dialog.getReturnCode() != Window.OK)
				return;

			rowsToAdd = Integer.parseInt(dialog.getValue());

			// The row is copied once per requested count; 0 copies nothing but is still logged.
			for (int i = 0; i < rowsToAdd; i++) {
				getDataWindow().copyRow(rowModel);
			}

			logger.info(rowsToAdd + MESSAGE_ROWSCOPIED + MESSAGE_TO + getDataWindow().getIdentity());

		} catch (Exception e) {
			logger.error("Problem while copying rows:", e);
		}
	}

	/**
	 * @see BaseAction#updateUI()
	 */
	@Override
	public void updateUI() {
		setEnabled(checkPreConditions());
	}

	/**
	 * Conditions set:<BR>
	 * The data window must be in edit mode and editable,<BR>
	 * a row must be selected and it must not be the addable row,<BR>
	 * a column must not be selected. One can select both a column and a row.
	 * 
	 * @see BaseAction#checkPreConditions()
	 */
	@Override
	protected boolean checkPreConditions() {
		boolean enable = false;
		Grid resultGrid = getDataWindow().getResultSetGrid();
		// A right-clicked column disables copying so that a column context menu does not offer a
		// row copy. The addable placeholder row cannot be copied.
		if (getDataWindow().isEditMode() && getDataWindow().isEditable() && getDataWindow().isRowSelected()
				&& !resultGrid.getSelectedRows()[0].isAddableRow()
				&& resultGrid.getRightMouseClickedColumn() == null) {
			enable = true;
		}
		return enable;
	}

	/* helper method to return selected data window */
	private DataWindow getDataWindow() {
		return manager.getSelectedDataWindow();
	}
}
