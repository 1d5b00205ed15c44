/*
 * Menu action that adds or removes name as a sort key of the explorer, starting in the checked
 * state.
 */
package com.ca.db2.editor.ui.widgets;

import com.ca.db2.editor.ui.actions.BaseAction;
import com.ca.db2.editor.ui.i18n.DSEBundle;
import com.ca.db2.editor.ui.utils.DSESorter;

class DSESortByNameAction extends BaseAction {

    private DataSourceExplorer explorer;

    public DSESortByNameAction(DataSourceExplorer explorer) {
        super(DSEBundle.SORT_BY_NAME);
        this.explorer = explorer;
        setChecked(true); //sort by name checked by default.
    }

    /**
     * Passes the current checked state, so name sorting is turned on when checked and off
     * otherwise.
     */
    @Override
    public void execute() {
        explorer.addOrRemoveSortBy(DSESorter.SortBy.NAME, isChecked());
    }

    @Override
    public void updateUI() {
    }

}
