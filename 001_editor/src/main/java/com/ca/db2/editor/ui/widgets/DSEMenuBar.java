/*
 * Fills the view's pull-down menu with a sort-by-name and a sort-by-type action, both acting on
 * the view's explorer. The two actions are created once and added again each time the menu is
 * rebuilt, so their checked state carries over between openings.
 */
package com.ca.db2.editor.ui.widgets;

import com.ca.db2.editor.ui.actions.BaseAction;
import com.ca.db2.editor.views.DSEView;

import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;

public class DSEMenuBar extends MenuManager {

    static final String cacopyright = "Copyright \u00A9 2016 Vendor"; // $NON-NLS-1$

    private BaseAction sortByNameAction;
    private BaseAction sortByTypeAction;

    public DSEMenuBar(DSEView view) {
        IMenuManager rootMenuManager = view.getViewSite().getActionBars().getMenuManager();
        // With remove-all-when-shown, the menu is emptied before each display and the listener
        // below refills it.
        rootMenuManager.setRemoveAllWhenShown(true);

        sortByNameAction = new DSESortByNameAction(view.getExplorer()); 
        sortByTypeAction = new DSESortByTypeAction(view.getExplorer());

        rootMenuManager.addMenuListener(new IMenuListener() {
            @Override
            public void menuAboutToShow(IMenuManager mgr) {
                fillMenu(mgr);
            }
        });
        // Filled once right away so the menu has its entries before the first show event.
        fillMenu(rootMenuManager);
    }

    protected void fillMenu(IMenuManager root) {
         root.add(sortByNameAction);
         root.add(sortByTypeAction);
         root.add(new Separator());
    }
}
