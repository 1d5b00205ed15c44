/*
 * Radio-style action that switches the Data Source Explorer to descending order and starts
 * unchecked. Its updateUI does nothing, so its enablement is never changed here.
 */
package com.ca.db2.editor.ui.actions;

import com.ca.db2.editor.ui.i18n.DSEBundle;
import com.ca.db2.editor.ui.utils.DSESorter;
import com.ca.db2.editor.ui.widgets.DataSourceExplorer;

import org.eclipse.jface.action.IAction;

/**
 * Action that sorts the Data Source Explorer tree in descending order
 *
 */

class SortByDscAction extends BaseAction
{
	private DataSourceExplorer explorer = null;

	public SortByDscAction(DataSourceExplorer explorer)
	{
		super(DSEBundle.DESCENDING, IAction.AS_RADIO_BUTTON);
		this.explorer = explorer;
	}

	@Override
	public void execute()
	{
		// Expanded branches are captured before the re-sort and restored after it, so open nodes
		// remain open.
		Object [] expandedElements = explorer.getViewer().getExpandedElements();
		explorer.setSortOrder(DSESorter.SortOrder.DESC);
		explorer.getViewer().setExpandedElements(expandedElements);
	}

	@Override
	public void updateUI()
	{
	}

}
