package com.ca.db2.editor.ui.actions;

import com.ca.db2.editor.ui.i18n.DWBundle;
import com.ca.db2.editor.ui.utils.Images;
import com.ca.db2.editor.ui.widgets.DataWindow;
import com.ca.db2.editor.ui.widgets.DataWindowManager;
import com.ca.db2.editor.views.DWView;

import org.apache.log4j.Logger;

/**
 * 
 * Action class to add new rows to a data window.
 */
public class DWAddRowsAction extends BaseAction {
	private static final Logger logger = Logger.getLogger(DWAddRowsAction.class);

	private DataWindowManager manager;

	private String commandId = "com.ca.db2.editor.ui.actions.DWAddRowsAction";

	public DWAddRowsAction(DataWindowManager manager) {
		super(DWBundle.LABEL_ADDROW, AS_PUSH_BUTTON);
		this.manager = manager;
		this.setId(DWView.ACTION.ADD_ROWS.toString());
		setImageDescriptor(Images.ADD_ROW);
		registerKeyBinding(commandId, 65613);
	}

	/**
	 * @see BaseAction#execute()
	 */
	@Override
	public void execute() {
		// Failures are only logged, with no message shown to the user.
		try {
			// canRowsBeAdded(true) gates the add; the data window decides what the flag triggers.
			if (getDataWindow().canRowsBeAdded(true)) {
				getDataWindow().addRows();
			}
		} catch (Exception e) {
			logger.error("Problem while adding new rows:", e);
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
	 * Conditions set:<BR>
	 * The data window must be in edit mode and editable
	 * 
	 * @see BaseAction#checkPreConditions()
	 */
	@Override
	protected boolean checkPreConditions() {
		boolean enable = getDataWindow().isEditMode() && getDataWindow().isEditable();
		return enable;
	}

	/* helper method to return selected data window */
	private DataWindow getDataWindow() {
		return manager.getSelectedDataWindow();
	}
}
