/*
 * Context menu manager that rebuilds its items each time it opens. On every show it refreshes each
 * given action's state and adds it in array order, first marking the edit-mode action as shown
 * from the context menu.
 */
package com.ca.db2.editor.ui.widgets;

import com.ca.db2.editor.ui.actions.BaseAction;
import com.ca.db2.editor.ui.actions.DWEditAction;
import com.ca.db2.editor.views.DWView;

import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.swt.widgets.Composite;

public class DataWindowContextMenu extends MenuManager {

	static final String cacopyright = "Copyright \u00a9 2016 Example Corp";


	public DataWindowContextMenu(Composite parent, final BaseAction[] actions) {
		// With this set, the manager empties itself before menuAboutToShow runs, so the actions
		// are not added again on each show.
		setRemoveAllWhenShown(true);
		addMenuListener(new IMenuListener() {
			@Override
			public void menuAboutToShow(IMenuManager manager) {
				attachActions(manager, actions);
			}

		});
		createContextMenu(parent);
	}

	private void attachActions(IMenuManager manager, BaseAction[] actions) {
		for (BaseAction action : actions) {
			if(DWView.ACTION.EDIT_MODE.toString().equalsIgnoreCase(action.getId())) {
				((DWEditAction) action).setContextMenuItem(true);
			}
			action.updateUI();
			manager.add(action);
		}
	}
}
