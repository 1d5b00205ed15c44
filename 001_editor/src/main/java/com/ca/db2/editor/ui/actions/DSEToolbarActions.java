package com.ca.db2.editor.ui.actions;

import com.ca.db2.editor.ui.widgets.DataSourceExplorer;

/**
 * Builds the toolbar actions for the Data Source Explorer page.
 * 
 */
public class DSEToolbarActions {
	private BaseAction sqlIdAction;
	private BaseAction collapseAllAction;
	private DSESortMenuAction sortMenuAction;

	/**
	 * @param explorer
	 *            Data Source Explorer the actions work on
	 */
	public DSEToolbarActions(DataSourceExplorer explorer) {
		sqlIdAction = new SqlIdAction(explorer);
		collapseAllAction = new DSECollapseAllAction(explorer);
		sortMenuAction = new DSESortMenuAction(explorer);
	}

	/**
	 * @return the toolbar actions.
	 */
	public BaseAction[] getActions() {
		// The array order is the order in which the actions appear on the toolbar.
		return new BaseAction[] { sqlIdAction, collapseAllAction, sortMenuAction };
	}
}
