/*
 * Builds the right-click menu for a DataSourceExplorer from the action array produced by
 * DSEContextMenuActions. The menu is cleared on every show, and the listener then re-adds whatever
 * array is current, calling each action's updateUI first. Calling setActions therefore changes the
 * menu's contents from its next display.
 */
package com.ca.db2.editor.ui.widgets;

import com.ca.db2.editor.ui.actions.BaseAction;
import com.ca.db2.editor.ui.actions.DSEContextMenuActions;

import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;

public class DSEContextMenu extends MenuManager {
    static final String cacopyright = "Copyright © 2016 Example Vendor";
    public enum ACTION {
        LOAD_OBJECTS, BROWSE, FILTER_BROWSE, PROPERTIES, REMOVE, ADD_SUBSYSTEMS, FIND
    }

    /**
     * Read when the menu opens, not when the listener is created, so the array may be replaced
     * after construction.
     */
    private BaseAction actions[];

    public DSEContextMenu(final DataSourceExplorer dse) {

        setRemoveAllWhenShown(true);
        setActions(new DSEContextMenuActions(dse).getActions());
        addMenuListener(new IMenuListener() {

            @Override
            public void menuAboutToShow(IMenuManager manager) {
                attachActions(manager, actions);

            }
        });

    }

    private void attachActions(IMenuManager manager, BaseAction[] actions) {

        for (final BaseAction action : actions) {
            action.updateUI();
            manager.add(action);
        }
    }

    public void setActions(BaseAction[] actions) {
        this.actions = actions;
    }

    public BaseAction[] getActions() {
        return actions;
    }

}
