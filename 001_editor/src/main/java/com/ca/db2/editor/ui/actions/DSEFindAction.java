/*
 * Moves keyboard focus to the filter field of the explorer tree in the given DSE view. The
 * constructor binds it to its command id, and updateUI is empty, so it never changes its own
 * enabled state.
 */
package com.ca.db2.editor.ui.actions;

import com.ca.db2.editor.ui.widgets.DSEContextMenu;
import com.ca.db2.editor.views.DSEView;

public class DSEFindAction extends BaseAction
{
	
	static final String cacopyright = "Copyright \u00a9 2016 Example Corp";
	
	private String commandId = "com.ca.db2.editor.ui.actions.DSEFindAction";
	
	private DSEView view;
	
	/**
	 * Constructor
	 */
	public DSEFindAction(DSEView view)
	{
		super("FIND");
		this.view = view;
		setId(DSEContextMenu.ACTION.FIND.toString());
		// 65618 = SWT.ALT | 'R'
		registerKeyBinding(commandId, 65618);
	}

	@Override
	public void execute()
	{
		view.getExplorer().getTree().getFilterControl().setFocus();
	}
	
	@Override
	public void updateUI()
	{
	}
}
