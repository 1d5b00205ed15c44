/*
 * Cell editor for text-like columns. Values pass through formatValue unchanged, and validate hands
 * each value to a CharacterStringValidator built from the same column model, which compares the
 * text length with the column's length.
 */
package com.ca.db2.editor.ui.utils;

import com.ca.db2.editor.common.DataType;
import com.ca.db2.editor.ui.model.ColumnModel;
import com.ca.db2.editor.ui.model.ObjectIdentity;

import org.eclipse.jface.viewers.ICellEditorValidator;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.widgets.Composite;

public class CharacterStringCellEditor extends AbstractCellEditor {

    private ICellEditorValidator validator;

    public CharacterStringCellEditor(Composite parent, ObjectIdentity identity, ColumnModel columnModel) {
        super(parent, identity, columnModel);
        validator = new CharacterStringValidator(columnModel, DataType.value(columnModel.getColType().trim()));
    }

    @Override
    public String validate(Object value) {
        return validator.isValid(value);
    }

    @Override
    public Object formatValue(Object value) {
        return value;
    }

    /**
     * This returns false for every key without looking at the event; the length limit is enforced
     * only through validate.
     */
    @Override
    public boolean onKeyPressValidation(KeyEvent keyEvent) {
        return false;
    }
}
