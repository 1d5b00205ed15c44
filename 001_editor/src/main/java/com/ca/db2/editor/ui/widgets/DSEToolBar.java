/*
 * Places the explorer actions supplied by DSEToolbarActions onto the view's toolbar in array order
 * when constructed, and keeps that array so callers can reach the same action objects later.
 */
package com.ca.db2.editor.ui.widgets;

import com.ca.db2.editor.ui.actions.BaseAction;
import com.ca.db2.editor.ui.actions.DSEToolbarActions;
import com.ca.db2.editor.views.DSEView;

import org.eclipse.jface.action.IToolBarManager;

public class DSEToolBar {

    static final String cacopyright = "Copyright \u00A9 2016 Vendor"; // $NON-NLS-1$

    private BaseAction[] actions;

    public DSEToolBar(DSEView view) {
        this.actions = new DSEToolbarActions(view.getExplorer()).getActions();

        IToolBarManager toolbarManager = view.getViewSite().getActionBars().getToolBarManager();

        for (BaseAction action : actions) {
            toolbarManager.add(action);
        }
    }

    /**
     * Returns the stored array itself, the same instances that were added to the toolbar.
     */
    public BaseAction[] getActions() {
        return this.actions;
    }
}
