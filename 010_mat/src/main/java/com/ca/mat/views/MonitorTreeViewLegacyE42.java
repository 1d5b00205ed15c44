/*
 * Builds a server widget's popup menu from the application model's menu contributions whose parent
 * id is the server widget menu. Items are added once when the menu is created. Because the manager
 * removes all items before each show, the listener then records the clicked server, re-adds the
 * contributions and hides the ones that are disabled.
 */
package com.ca.mat.views;

import com.ca.mat.connect.MATServer;

import java.util.List;

import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.model.application.ui.menu.MMenuContribution;
import org.eclipse.e4.ui.model.application.ui.menu.MMenuElement;
import org.eclipse.e4.ui.model.application.ui.menu.impl.MenuSeparatorImpl;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.Workbench;
import org.eclipse.ui.menus.CommandContributionItem;
import org.eclipse.ui.menus.IMenuService;

public class MonitorTreeViewLegacyE42 extends MonitorTreeView {

	Menu buildServerContextMenu(final MATServer server, Control control) {
		IMenuService menuService = PlatformUI.getWorkbench().getService(IMenuService.class);
		
		// The manager id carries the popup location with "?after=additions", while contributions
		// are matched against the bare menu id.
		final MenuManager menuMgr = new MenuManager("menu", "popup:com.ca.mat.views.monitortreeview.serverwidget?after=additions");
		buildContextMenuE42(menuMgr, "com.ca.mat.views.monitortreeview.serverwidget");
		Menu contextMenu = menuMgr.createContextMenu(control);
		// Since the manager empties itself each time the menu is shown, the listener below must
		// rebuild the items on every opening.
		menuMgr.setRemoveAllWhenShown(true);
		menuMgr.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager manager) {
				// The selected server is set before the items are rebuilt, so commands run from
				// this menu act on the server whose widget was clicked.
				MonitorTreeViewLegacyE42.this.selectedServer = server;
				buildContextMenuE42(menuMgr, "com.ca.mat.views.monitortreeview.serverwidget");
				MonitorTreeViewLegacyE42.this.updateContextMenuE42(menuMgr);
			}
		});

		return contextMenu;
	}



	private void buildContextMenuE42(MenuManager menuMgr, String menuId) {
		Workbench workbench = (Workbench)PlatformUI.getWorkbench();
		MApplication application = workbench.getContext().get(MApplication.class);
		List<MMenuContribution> items = application.getMenuContributions();

		for(MMenuContribution item : items) {
			if(item.getParentId().equals(menuId)) {
				for(MMenuElement menuItem : item.getChildren()) {
					// Model separators become JFace separators. Every other element becomes a push
					// command item whose element id serves as both the item id and the command id,
					// with no icons.
					if(menuItem instanceof MenuSeparatorImpl) {
						IContributionItem contribItem = new Separator();
						menuMgr.add(contribItem);
					} else {
						menuItem.getElementId();
						IContributionItem contribItem = new CommandContributionItem(workbench, 
												menuItem.getElementId(), 
												menuItem.getElementId(), 
												null,
												null,
												null,
												null,
												menuItem.getLabel(),
												menuItem.getMnemonics(),
												menuItem.getTooltip(),
												CommandContributionItem.STYLE_PUSH);
						menuMgr.add(contribItem);
					}
				}
			}
		}
		
	}
	/**
	 * Items are re-added in their original order, and each is shown only if enabled, so a disabled
	 * command disappears rather than appearing grayed out.
	 */
	private void updateContextMenuE42(IMenuManager manager) {
		IContributionItem[] darray = manager.getItems();
		manager.removeAll();
		for (IContributionItem item : darray) {
			manager.add(item);
			item.setVisible(item.isEnabled());
		}
		manager.update();
	}

}
