/*
 * Picks an input validator from a column data type; only numeric types get one.
 */
package com.ca.db2.editor.ui.utils;

import com.ca.db2.editor.common.DataType;

import org.eclipse.jface.dialogs.IInputValidator;

public class ValidatorFactory {

    public static IInputValidator getValidator(DataType dataType) {
        if (DataTypeUtils.isNumericDataType(dataType)) {
            return Validator.numericValidator;
        }
        // Callers get null for every other type and must handle it.
        return null;
    }
}
