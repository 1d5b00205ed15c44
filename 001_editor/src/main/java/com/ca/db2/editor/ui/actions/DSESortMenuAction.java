/*
 * Provides a toolbar drop-down button whose menu holds the explorer's ascending and descending
 * sort actions. The sort work is done by those two sub-actions, created once in the constructor,
 * not by execute. getMenu(Control) builds a new menu from them each time it is called.
 */
package com.ca.db2.editor.ui.actions;

import com.ca.db2.editor.ui.i18n.DSEBundle;
import com.ca.db2.editor.ui.utils.Images;
import com.ca.db2.editor.ui.widgets.DataSourceExplorer;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuCreator;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;

public class DSESortMenuAction extends BaseAction implements IMenuCreator {	
	private Menu menu;
	private SortByAscAction sortByAscAction;
	private SortByDscAction sortByDscAction;

	private DataSourceExplorer explorer;

	public DSESortMenuAction(DataSourceExplorer explorer) {
		super(DSEBundle.SORT, AS_DROP_DOWN_MENU);
		this.explorer = explorer;
		setToolTipText(DSEBundle.SORT);
		setImageDescriptor(Images.SORT);
		setMenuCreator(this);
		sortByAscAction = new SortByAscAction(explorer);
		sortByDscAction = new SortByDscAction(explorer);
	}

	@Override
	public void execute() {

	}

	@Override
	public void updateUI() {
		// The null check on the root comes before the LPAR list is read. Sorting is offered only
		// when the tree has at least one LPAR.
		setEnabled(explorer.getRoot() != null && (!explorer.getRoot().getLparNodes().isEmpty()));
	}

	@Override
	public void dispose() {

	}

	@Override
	public Menu getMenu(Control parent) {
		menu = new Menu(parent.getShell());
		addActionToMenu(menu, sortByAscAction);
		addActionToMenu(menu, sortByDscAction);
		return menu;
	}

	@Override
	public Menu getMenu(Menu parent) {
		// Returning null means the sort menu is not supplied as a cascading submenu of another
		// menu.
		return null;
	}

	protected void addActionToMenu(Menu parent, IAction action) {
		ActionContributionItem item = new ActionContributionItem(action);
		// An index of -1 appends the item, so ascending always appears above descending.
		item.fill(parent, -1);
	}
}
