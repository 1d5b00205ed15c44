/*
 * Radio-style action that clears the Data Source Explorer's sort order. Unlike the ascending and
 * descending actions, it does not capture and restore expanded branches around the change.
 */
package com.ca.db2.editor.ui.actions;

import com.ca.db2.editor.ui.i18n.DSEBundle;
import com.ca.db2.editor.ui.utils.DSESorter;
import com.ca.db2.editor.ui.widgets.DataSourceExplorer;

import org.eclipse.jface.action.IAction;

/**
 * Action that sets no sort order on the Data Source Explorer tree 
 *
 */

class SortByNoneAction extends BaseAction
{
	private DataSourceExplorer explorer = null;

	public SortByNoneAction(DataSourceExplorer explorer)
	{
		super(DSEBundle.NONE, IAction.AS_RADIO_BUTTON);
		this.explorer = explorer;
	}

	@Override
	public void execute()
	{
		explorer.setSortOrder(DSESorter.SortOrder.NONE);
	}

	@Override
	public void updateUI() {
	}
}
