/*
 * Connects one column of a result-set Grid to JFace cell editing. The constructor builds the
 * column's editor through CellEditorFactory and hooks double-click and Ctrl+Enter on its control
 * to open an ExploreEditDialog. Both the inline setValue path and the dialog path end in
 * updateViewer. It formats the value and calls Grid.updateCellValue only when the new value
 * differs from the stored cell.
 */
package com.ca.db2.editor.ui.utils;

import com.ca.db2.editor.ui.model.ColumnModel;
import com.ca.db2.editor.ui.model.RowModel;
import com.ca.db2.editor.ui.widgets.ExploreEditDialog;

import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

public class ColumnEditingSupport extends EditingSupport {

    private TableViewer viewer;
    /**
     * Position of this column in RowModel.getData(); getValue and updateViewer both read the row
     * array at this index.
     */
    private int columnIndex = -1;
    private ColumnModel columnModel;
    private AbstractCellEditor cellEditor;

    private Grid resultSetGrid;

    /**
     * @param resultSetGrid
     * @param columnModel
     * @param columnIndex
     */
    public ColumnEditingSupport(Grid resultSetGrid, ColumnModel columnModel, int columnIndex) {
        super(resultSetGrid.getViewer());
        this.viewer = resultSetGrid.getViewer();
        this.columnModel = columnModel;
        this.columnIndex = columnIndex;
        this.resultSetGrid = resultSetGrid;
        // One editor is created per column and reused for every row, because getCellEditor returns
        // it whatever the element.
        this.cellEditor = CellEditorFactory.getCellEditor(viewer.getTable(), resultSetGrid.getIdentity(), columnModel);
        this.cellEditor.getControl().addListener(SWT.MouseDoubleClick, new Listener() {

            @Override
            public void handleEvent(Event event) {
                ColumnEditingSupport.this.showExplodeEdit((String) ColumnEditingSupport.this.cellEditor.getValue(),
                        isColumnEditable());

            }
        });
        this.cellEditor.getControl().addKeyListener(new KeyAdapter() {

            @Override
            public void keyPressed(KeyEvent keyCode) {
                super.keyPressed(keyCode);
                // The modifier state must be exactly SWT.CTRL, so Ctrl+Shift+Enter or any other
                // extra modifier does not open the dialog.
                boolean ctrlEnter = (keyCode.stateMask == SWT.CTRL) && (keyCode.keyCode == SWT.CR);
                if (ctrlEnter) {
                    ColumnEditingSupport.this.showExplodeEdit((String) ColumnEditingSupport.this.cellEditor.getValue(),
                            isColumnEditable());
                }
            }
        });
    }

    @Override
    protected CellEditor getCellEditor(Object element) {
        return cellEditor;
    }

    @Override
    protected boolean canEdit(Object element) {
        // Nothing is editable inline while the grid is not editable, and rows flagged as addable
        // are never edited here.
        if (!resultSetGrid.isEditable() || ((RowModel) element).isAddableRow()) {
            return false;
        }
        if (isColumnEditable()) {
            return true;
        } else {
            return false;
        }
    }

    private boolean isColumnEditable() {
        if (!columnModel.isUpdatable()) {
            return false;
        }

        String cellDefault = columnModel.getDefault().trim();

        if (cellDefault.equals("A") || cellDefault.equals("E") || cellDefault.equals("I")) {
            return false;
        }

        return true;
    }

    @Override
    protected Object getValue(Object element) {
        return ((RowModel) element).getData()[columnIndex];
    }

    @Override
    protected void setValue(Object element, Object value) {
        boolean isdirty = cellEditor.isDirty();
        if (isdirty) {
            // An invalid value is not written. Instead, the raw text in the control opens the
            // expanded dialog so it can be corrected, and focus then returns to the table.
            if (cellEditor.isValueValid()) {
                updateViewer(element, value);
            } else {
                showExplodeEdit(((Text) cellEditor.getControl()).getText(), isColumnEditable());
                resultSetGrid.getViewer().getTable().setFocus();
            }
        }
    }

    private void showExplodeEdit(String value, boolean isEditable) {
        InputDialog dialog = new ExploreEditDialog(resultSetGrid.getIdentity(), columnModel, value, isEditable);
        if (dialog.open() == InputDialog.OK) {
            String data = dialog.getValue();
            // A changed dialog result is applied to the first selected row of the viewer, not to a
            // row passed in.
            if (!data.equals(value)) {
                Object selectedObject = ((StructuredSelection) getViewer().getSelection()).getFirstElement();
                updateViewer(selectedObject, dialog.getValue());
            }
        }
        // This runs whether the dialog was confirmed or cancelled, and focus then goes back to the
        // table.
        cellEditor.postExplodeEdit();
        resultSetGrid.getViewer().getTable().setFocus();
    }

    private void updateViewer(Object element, Object value) {
        if (cellEditor instanceof AbstractCellEditor) {
            value = cellEditor.formatValue(value);
        }

        boolean modified = isValueModified(((RowModel) element).getData()[columnIndex], value);
        if (modified) {
            resultSetGrid.updateCellValue((RowModel) element, columnModel, columnIndex, value);
        }
    }

    private boolean isValueModified(Object oldValue, Object newValue) {
        if (oldValue != null) {
            // Compares the old value's string form with the new object itself. For example, old
            // Integer 5 and new String "5" count as unchanged, but old Integer 5 and new Integer 5
            // count as modified; null and null count as unchanged.
            return !oldValue.toString().equals(newValue);
        } else if (newValue != null) {
            return true;
        }
        return false;
    }

    public Grid getResultSetGrid() {
        return resultSetGrid;
    }
}
