/*
 * Menu action that switches type sorting of the explorer on and off, starting unchecked and
 * keeping its own flag of the current state.
 */
package com.ca.db2.editor.ui.widgets;

import com.ca.db2.editor.ui.actions.BaseAction;
import com.ca.db2.editor.ui.i18n.DSEBundle;
import com.ca.db2.editor.ui.utils.DSESorter;

class DSESortByTypeAction extends BaseAction {

    private DataSourceExplorer explorer;

    /**
     * Local copy of the on or off state; execute flips it and then pushes it to the action's
     * checked state.
     */
    private boolean checked = false;

    public DSESortByTypeAction(DataSourceExplorer explorer) {
        super(DSEBundle.SORT_BY_TYPE);
        this.explorer = explorer;
        setChecked(false);  //sort by type not checked by default.
    }

    @Override
    public void execute() {

        // Each run inverts the flag, so consecutive runs alternate between adding and removing the
        // type sort key.
        checked = !checked;

        if (checked) {
            explorer.addOrRemoveSortBy(DSESorter.SortBy.TYPE, true);
        } else {
            explorer.addOrRemoveSortBy(DSESorter.SortBy.TYPE, false);
        }

        this.setChecked(checked);
    }

    @Override
    public void updateUI() {
    }

}
