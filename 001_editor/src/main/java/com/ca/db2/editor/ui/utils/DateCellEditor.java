/*
 * Cell editor for date, time and timestamp columns that filters key presses by column type and
 * checks finished values with a validator. The constructor resolves the column's DataType, takes
 * the subsystem's date format for DATE and its time format for every other type, and builds one
 * validator from them. validate delegates to that validator for the editor's whole life, and
 * formatValue passes values through unchanged.
 */
package com.ca.db2.editor.ui.utils;

import com.ca.db2.editor.common.DataType;
import com.ca.db2.editor.ui.model.ColumnModel;
import com.ca.db2.editor.ui.model.ObjectIdentity;

import org.eclipse.jface.viewers.ICellEditorValidator;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.widgets.Composite;

public class DateCellEditor extends AbstractCellEditor {
    private ICellEditorValidator validator;
    private DataType dataType;

    public DateCellEditor(Composite composite, ObjectIdentity identity, ColumnModel column) {
        super(composite, identity, column);
        this.dataType = DataType.value(column.getColType().trim());
        // Example: a TIMESTMP column gets the time format, not the date format, because only DATE
        // selects getDateFormat.
        String dateFormat = dataType==DataType.DATE?CommonUtils.getDateFormat(identity.getSsid()):CommonUtils.getTimeFormat(identity.getSsid());
        this.validator = getICellEditorValidator(this.dataType, column, dateFormat);
    }

    
    @Override
    public boolean onKeyPressValidation(KeyEvent e) {
        // Returns false for any character outside the set allowed for the column type; digits are
        // always allowed.
        char pressedKey = e.character;
        //'+' & ':' are allowed for the TIMESTZ (timestamp with time zone) type.
        if ( dataType == DataType.TIME ) {
            // The letters A, P and M in either case let a 12-hour value such as 10:30 PM be typed.
            if (!Character.isDigit(pressedKey) && pressedKey != ':' && pressedKey!='.' && pressedKey !=' ' && !noonChars(pressedKey)) {
                return false;
            }
        } else if(dataType == DataType.TIMESTMP){
            // Timestamps without a zone allow '-', '.' and space besides digits, but not ':'.
            if (!Character.isDigit(pressedKey)  && pressedKey != '-' && pressedKey!='.' && pressedKey !=' ') {
                return false;
            }
        } else if(dataType == DataType.TIMESTZ){
            if (!Character.isDigit(pressedKey)  && pressedKey != '-' && pressedKey!='.' && pressedKey !=' ' && pressedKey != '+' && pressedKey != ':') {
                return false;
            }
        } else {
            // DATE, and any other type that reaches here, allows '/' as a separator but not a
            // space.
            if (!Character.isDigit(pressedKey) && pressedKey != '-' && pressedKey != '/' && pressedKey!='.' ) {
                return false;
            } 
        }
        return true;
    }
    
    private boolean noonChars(char ch) {
        if(ch=='A' || ch=='a' || ch=='p' || ch=='P' || ch=='m' || ch=='M') {
            return true;
        }
        return false;
    }

    @Override
    public String validate(Object value) {
        return this.validator.isValid(value);
    }

    @Override
    public Object formatValue(Object value) {
        return value;
    }

    
    private ICellEditorValidator getICellEditorValidator(DataType dataType,
            ColumnModel model, String format) {
        ICellEditorValidator validator = null;
        // TIMESTMP and TIMESTZ share TimeStampValidator; anything that is neither TIME nor a
        // timestamp gets DateValidator.
        if (dataType == DataType.TIME) {
            validator = new TimeValidator(model, dataType, format);
        } else if (dataType == DataType.TIMESTMP || dataType == DataType.TIMESTZ) {
            validator = new TimeStampValidator(model, dataType, format);
        } else {
            validator = new DateValidator(model, dataType, format);
        }
        return validator;
    }
}
