package com.ca.db2.editor.ui.utils;

import com.ca.db2.editor.ui.model.RowModel;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.ViewerRow;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TableItem;

/**
 * Extended table viewer class adds the following functionalities
 * 1. Get the sorted elements in the viewer
 * 2. Get the viewerrow for the given row index
 *
 */
public class ExtendedTableViewer extends TableViewer {

    static final String cacopyright = "Copyright © 2016 Example Vendor";

    private Object[] sortedElements = null;

    public ExtendedTableViewer(Composite parent) {
        super(parent);
    }

    public ExtendedTableViewer(Composite parent, int style) {
        super(parent, style);
    }

    @Override
    protected Object[] getSortedChildren(Object parent) {
        // The last sorted result is cached on every refresh, so getSortedElements reflects what
        // the table currently shows.
        sortedElements = super.getSortedChildren(parent);
        return sortedElements;
    }

    /**
     * @return The sorted elements in the viewer
     */
    public Object[] getSortedElements() {
        // This is null until the viewer has sorted its children for the first time.
        return sortedElements;
    }

    /**
     * This method gives the viewer row for the given row in
     * {@link ExtendedTableViewer}.
     *
     * @param rowIndex row index starting from 0
     * @return viewer row for the row index
     */
    public ViewerRow getViewerRow(int rowIndex) {
        // This throws IllegalArgumentException when rowIndex is outside the table's item range.
        TableItem item = getTable().getItem(rowIndex);
        return getViewerRowFromItem(item);
    }

    /**
     * Gets the visual index of the row in the table viewer. This method is
     * required because the table viewer displays the rows based on the sorting
     * performed on the columns.
     *
     * @param rowkey key of the row
     * @return visual index of the row, or -1 if not found
     */
    public int getVisualRowIndex(int rowkey) {

        Object[] elements = getSortedElements();
        if (elements != null) {
            for (int rowindex = 0; rowindex < elements.length; rowindex++) {
                // Every element is assumed to be a RowModel, and any other element type throws
                // ClassCastException.
                if (((RowModel)elements[rowindex]).getRowKey() == rowkey) {
                    return rowindex;
                }
            }
        }
        return -1;
    }
}
