/*
 * Turns each WhereClauseModel row into text for the where clause grid's cells: columns 0 to 5 show
 * the row's fields, and column 6 shows an add or remove marker chosen by asking the grid about the
 * row.
 */
package com.ca.db2.editor.ui.utils;

import com.ca.db2.editor.ui.model.WhereClauseModel;
import com.ca.db2.editor.ui.widgets.WhereClauseGrid;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * The label provider for the where clause tables viewer
 */
public class WCLabelProvider extends LabelProvider implements
        ITableLabelProvider {
    static final String cacopyright = "Copyright © 2016 Example Corp";

    private WhereClauseGrid grid;

    public WCLabelProvider(WhereClauseGrid grid) {
        this.grid = grid;
    }

    @Override
    public Image getColumnImage(Object element, int columnIndex) {
        return null;
    }

    @Override
    public String getColumnText(Object element, int columnIndex) {
        // The cast is unchecked, so the viewer's input must hold only WhereClauseModel rows.
        WhereClauseModel model = (WhereClauseModel) element;
        switch (columnIndex) {
        case 0:
            return model.getStartBracket();
        case 1:
            return model.getColumnName();
        case 2:
            return model.getOperator();
        case 3:
            return model.getValue();
        case 4:
            return model.getEndBracket();
        case 5:
            return model.getConjuction();
        case 6:
            WhereClauseModel m = (WhereClauseModel)element;
            // Only the last row can show " + ", and only once the grid reports its expression
            // complete; an incomplete last row shows a blank, and every other row shows " - ".
            return grid.isLastRow(m) ? (grid.isExpressionComplete(m) ? " + " : " ") : " - ";
        }
        return null;
    }

}
