/*
 * Radio-style action that switches the Data Source Explorer to ascending order. It starts checked,
 * so ascending is the initial choice among the sort actions.
 */
package com.ca.db2.editor.ui.actions;

import com.ca.db2.editor.ui.i18n.DSEBundle;
import com.ca.db2.editor.ui.utils.DSESorter;
import com.ca.db2.editor.ui.widgets.DataSourceExplorer;

import org.eclipse.jface.action.IAction;

/**
 * Action that sorts the Data Source Explorer tree in ascending order
 *
 */

class SortByAscAction extends BaseAction
{
	private DataSourceExplorer explorer = null;

	public SortByAscAction(DataSourceExplorer explorer)
	{
		super(DSEBundle.ASCENDING, IAction.AS_RADIO_BUTTON);
		this.explorer = explorer;
		setChecked(true);
	}

	@Override
	public void execute()
	{
		// Expanded branches are captured before the order changes and reapplied afterwards, so
		// nodes that were open stay open after the re-sort.
		Object [] expandedElements = explorer.getViewer().getExpandedElements();
		explorer.setSortOrder(DSESorter.SortOrder.ASC);
		explorer.getViewer().setExpandedElements(expandedElements);
	}

	@Override
	public void updateUI()
	{
	}

}
