package com.ca.db2.editor.ui.utils;

import com.ca.db2.editor.common.DataType;
import com.ca.db2.editor.ui.i18n.DWBundle;
import com.ca.db2.editor.ui.model.ColumnModel;

import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.viewers.ICellEditorValidator;

/**
 * Validation to ensure data is not exceeding the maximum available length for
 * char/varchar columns
 * 
 */
public class CharacterStringValidator implements IInputValidator, ICellEditorValidator {

    private ColumnModel columnModel;

    public CharacterStringValidator(ColumnModel columnModel, DataType columnDataType) {
        this.columnModel = columnModel;
    }

    @Override
    public String isValid(Object newText) {
        // A null value counts as valid; other objects are checked by their toString form.
        return newText != null ? this.isValid(newText.toString()) : null;
    }

    public String isValid(String newText) {
        // Compares the length against the full column length.
        if (newText != null && newText.length() > columnModel.getLength().longValue()) {
            return DWBundle.bind(DWBundle.ERR_MSG_INVALID_DATA_FOR_CHARSTRING, columnModel.getLength());
        }
        return null;
    }
}
