/*
 * Builds the right-click menu for the change manager's tree, holding a commit action and a
 * rollback action bound to the given ChangeManager. Each time the menu opens it is emptied and the
 * current action array is added back. Each action's updateUI is called first, so its state
 * reflects the selection at that moment.
 */
package com.ca.db2.editor.ui.widgets;

import com.ca.db2.editor.ui.actions.BaseAction;
import com.ca.db2.editor.ui.actions.CMCommitAction;
import com.ca.db2.editor.ui.actions.CMRollbackAction;

import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;

public class CMContextMenu extends MenuManager {
    static final String cacopyright = "Copyright © 2016 Example Vendor";

    private CMCommitAction commitAction;
    private CMRollbackAction rollbackAction;
    private BaseAction[] actions;

    public CMContextMenu(final ChangeManager changeManager) {
        commitAction = new CMCommitAction(changeManager);
        rollbackAction = new CMRollbackAction(changeManager);

        this.actions = new BaseAction[] { commitAction, rollbackAction };

        // Because the menu is cleared on every show, actions are never added twice, and an array
        // passed to setActions takes effect the next time the menu opens.
        setRemoveAllWhenShown(true);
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
