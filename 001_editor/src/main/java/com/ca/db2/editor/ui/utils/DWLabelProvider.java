/*
 * Supplies the text, image and font for each cell of a table viewer whose elements are RowModel
 * rows. Cell text comes from the row's data array by column index, with null shown as the bundle's
 * null marker, and the addable row is drawn in the italic text font.
 */
package com.ca.db2.editor.ui.utils;

import com.ca.db2.editor.ui.i18n.DWBundle;
import com.ca.db2.editor.ui.model.RowModel;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.ITableFontProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;

public class DWLabelProvider extends LabelProvider implements ITableLabelProvider, ITableFontProvider {
    
    static final String cacopyright = "Copyright \u00a9 2016 CA";

    private Viewer viewer;

    private Image ADD_ROW_IMAGE = Images.get("com.ca.db2.editornew.gif");

    private int    columnIndexOfAddRowLabel;
    
    /**
     * columnIndexOfAddRowLabel picks the one column in which the addable row shows the add-row
     * image; every other cell gets no image.
     */
    public DWLabelProvider(Viewer viewer, int columnIndexOfAddRowLabel) {
        this.viewer = viewer;
        this.columnIndexOfAddRowLabel = columnIndexOfAddRowLabel;
    }

    @Override
    public Image getColumnImage(Object element, int columnIndex) {
        RowModel row = (RowModel) element;
        if (row.isAddableRow() && columnIndex == this.columnIndexOfAddRowLabel) {
            return ADD_ROW_IMAGE;
        } else {
            return null;
        }
    }

    @Override
    public String getColumnText(Object element, int columnIndex) {
        RowModel row = (RowModel) element;

        // columnIndex must lie within the row's data array; the null marker returned below is also
        // the text DWRowFilter tests null cells against.
        Object cellData = row.getData()[columnIndex];

        return (cellData == null) ? DWBundle.NULL_VALUE_TEXT : cellData.toString();
    }

    @Override
    public Font getFont(Object element, int columnIndex) {
        RowModel row = (RowModel) element;
        if (row.isAddableRow()) {
            // Returning null for ordinary rows leaves them in the viewer's default font.
            return JFaceResources.getFontRegistry().getItalic(JFaceResources.TEXT_FONT);
        }

        return null;
    }
}
