/*
 * Picks a cell editor for one grid column from its declared type name. Numeric types get
 * NumericCellEditor, and date, time and timestamp types get DateCellEditor. Every other type,
 * including a name that DataType.value cannot resolve to a constant, falls back to
 * CharacterStringCellEditor.
 */
package com.ca.db2.editor.ui.utils;

import com.ca.db2.editor.common.DataType;
import com.ca.db2.editor.ui.model.ColumnModel;
import com.ca.db2.editor.ui.model.ObjectIdentity;

import org.eclipse.swt.widgets.Composite;

/**
 * Factory to construct a suitable cell editor for the given column model
 *
 */
public class CellEditorFactory {

    public static AbstractCellEditor getCellEditor(Composite parent, ObjectIdentity identity, ColumnModel column) {
        // The stored type name is trimmed before lookup, so surrounding blanks do not stop it from
        // matching a known type.
        DataType type = DataType.value(column.getColType().trim());

        if (type == null) {
            return new CharacterStringCellEditor(parent, identity, column);
        }

        switch (type) {
        case SMALLINT:
        case INTEGER:
        case INT:
        case BIGINT:
        case DECIMAL:
        case DEC:
        case NUMERIC:
        case FLOAT:
            return new NumericCellEditor(parent, identity, column);
        case DATE:
        case TIME:
        case TIMESTMP:
        case TIMESTZ:
            return new DateCellEditor(parent, identity, column);
        default:
            return new CharacterStringCellEditor(parent, identity, column);
        }
    }
}
