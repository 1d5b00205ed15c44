/*
 * Edits a numeric table cell by checking each keystroke against the text as it stood before the
 * key, the caret and the selection. This way signs, dots, exponent letters and digits only land
 * where the column's type, precision and scale allow. Whole values are checked by a
 * NumericValidator and normalized by formatValue; doSetValue turns any value into a string.
 */
package com.ca.db2.editor.ui.utils;

import com.ca.db2.editor.common.DataType;
import com.ca.db2.editor.ui.model.ColumnModel;
import com.ca.db2.editor.ui.model.ObjectIdentity;

import java.math.BigDecimal;

import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.widgets.Composite;

public class NumericCellEditor extends AbstractCellEditor {

    private DataType dataType;
    
    private String value;
    
    private NumericValidator validator;
    
    private final char MINUS_SIGN = '-';
    
    private final char PLUS_SIGN = '+';
    
    private final char DOT = '.';
    
    
    
    public NumericCellEditor(Composite composite, ObjectIdentity schemaModel, ColumnModel columnModel) {
        super(composite, schemaModel, columnModel);
        dataType = DataType.value(columnModel.getColType().trim());
        validator = new NumericValidator(columnModel, dataType);
    }

    @Override
    public boolean onKeyPressValidation(KeyEvent keyEvent) {
        char ch = keyEvent.character;
        // Snapshot of the text before this key is applied; every helper below reads it together
        // with the current caret and selection.
        value = text.getText();

        // Starts false, so any character other than a digit, sign, dot or exponent letter is
        // rejected; for types that are not floating point, only digits and signs can pass.
        boolean isValid = false;

        //Allow digits at valid position
        if (Character.isDigit(ch)) {
            isValid = isDigitEnteredAtValidPostion();
        }
        //Allow sign at valid position
        isValid = isValid || (isSign(ch) && isSignEnteredAtValidPosition());
        //Floating point and decimal check
        if (DataTypeUtils.isFloatingPointDataType(dataType)) {
            //Allow dot at valid position
            isValid = isValid || (isDot(ch) && isDotEnteredAtValidPosition());
            //Allow 'E' for float and double
            if(isE(ch) && (DataTypeUtils.isSinglePrecisionFP(dataType) || DataTypeUtils.isDoublePrecisionFP(dataType))) {
                isValid = true;
            }
            
            // Handle scale
            if (isValid && !DataTypeUtils.isSinglePrecisionFP(dataType) && !DataTypeUtils.isDoublePrecisionFP(dataType)) {
                // Only floating-point types other than float and double reach here, and the scale
                // check can veto any character accepted above, not just digits.
                isValid = handleScale();
            }
        }
        
        if (Character.isDigit(ch) && isPrecisionReached(keyEvent)) {
            return false;
        }

        return isValid;
    }

    private boolean isDigitEnteredAtValidPostion() {
        if (value.isEmpty() || isEntireTextSelected()) {
            return true;
        }
        
        if (hasSign()) {
            // With a sign present, a digit at caret 0 would land in front of it.
            return (text.getCaretPosition() != 0);
        }
        
        return true;
    }

    private boolean hasSign() {
        return (value.indexOf(MINUS_SIGN) != -1 || value.indexOf(PLUS_SIGN) != -1 ) ? true : false ;
    }
    
    private boolean isSignEnteredAtValidPosition() {
        if (DataTypeUtils.isSinglePrecisionFP(dataType) || DataTypeUtils.isDoublePrecisionFP(dataType)) {
            // Float and double accept a sign anywhere, which also covers exponent signs such as
            // 1E-5.
            return true;
        }
        //Allow if field is blank or some text is selected
        if(value.isEmpty() || !text.getSelectionText().isEmpty()) {
            return true;
        } else if(!hasSign() && text.getCaretPosition()==0) {
            return true;
        }
        return false;
       
    }
    
    private boolean isDotEnteredAtValidPosition() {
        if (value.indexOf(DOT) != -1) {
            if (text.getSelectionText().indexOf(DOT) != -1) {
                // allow dot entry only if the selected text contains the existing dot
                return true;
            } else {
                return false;
            }
        } else {
            // With no dot yet, a dot is refused at caret 0 when a sign exists, as it would land
            // before the sign.
            if (hasSign() && text.getCaretPosition() == 0) {
                return false;
            } else {
                return true;
            }
        }
    }

    /*
     * If column scale reaches the number of digits after the dot, then don't entertain any other digit.
     */
    private boolean handleScale() {
    	int index = value.lastIndexOf(DOT);
        if (!isEntireTextSelected() && index != -1 && (text.getCaretPosition() > index)) {
            // Subtracts the number of existing digits after the dot plus one; e.g. with scale 2,
            // "12.3" gives 2 - 2 = 0 and is accepted, while "12.34" gives 2 - 3 = -1 and is
            // rejected.
            int entensionScale = getColumnModel().getScale() - (value.length() - index);
            if(entensionScale >= 0) {
                return true;
            }
            return false;
        }        
        return true;
    }
    
    public String validate(Object tocheck) {
        return validator.isValid(tocheck);
    }

    private boolean isEntireTextSelected() {
        return text.getSelectionCount() == value.length();
    }
    
    private boolean isSign(char ch) {
        return (ch == MINUS_SIGN || ch == PLUS_SIGN) ? true : false;
    }

    private boolean isDot(char ch) {
        return (ch == DOT) ? true : false;
    }
    
    private boolean isE(char ch) {
        return (ch == 'E' || ch == 'e') ? true : false;
    }
    
    @Override
    public Object formatValue(Object value) {
        String val = (value == null) ? null : value.toString().trim();
        if (getColumnModel().isAutoGeneratedColumn() && "default".equals(val)) {
            return val;
        }
        if (val == null || val.trim().isEmpty()) {
            return null;
        }
        // Captured before parsing because only the INTEGER/INT branch puts the plus sign back;
        // e.g. "+007" becomes "+7" there but "7" for SMALLINT or BIGINT.
        boolean hasPlusSign = val.charAt(0) == PLUS_SIGN;
        switch (dataType) {
        case SMALLINT:
            // Out-of-range or non-numeric text makes these valueOf calls throw
            // NumberFormatException, which propagates to the caller.
            return Short.valueOf(val).toString();
        case INTEGER:
        case INT:
            val = Integer.valueOf(val).toString();
            return hasPlusSign ? (PLUS_SIGN + val) : val;
        case BIGINT:
            return Long.valueOf(val).toString();
        case DECIMAL:
            // BigDecimal keeps the scale as typed, so "1.50" stays "1.50" while "007.5" becomes
            // "7.5".
            return new BigDecimal(val).toString();
        default:
            break;
        }

        // Return the original value if it doesn't need to format.
        return (val != null && val.isEmpty()) ? null : val;
    }

    private boolean isPrecisionReached(KeyEvent keyEvent) {
        if (value == null || value.isEmpty() || text.getSelectionCount() > 0) {
            return false;
        }

        int valueLength = value.length();

        char firstChar = value.charAt(0);

        if (firstChar == MINUS_SIGN || firstChar == PLUS_SIGN) {
            // Minus 1 because the column length doesn't include the sign
            valueLength = valueLength - 1;
        }

        // For DECIMAL type, the text may contain a leading sign and the DOT.
        if (dataType == DataType.DECIMAL) {
            // Worked example: with length 5 and scale 2, take value "-123.4" with the caret before
            // the dot. s is "-123", which gives 4 - 1 = 3 digits, and 3 >= 5 - 2, so another digit
            // is refused.
            String s = value;
            int dotIndex = value.indexOf(DOT);
            if (dotIndex != -1) {
                // A digit after the DOT goes into the scale, which handleScale checks
                if (text.getCaretPosition() > dotIndex) {
                    return false;
                }
                // Keep only the part before the DOT
                s = s.substring(0, dotIndex);
            }

            // The number of digits in the integer part of the value, without the sign
            if (s.length() - (value.length() - valueLength) >= getColumnModel().getLength() - getColumnModel().getScale()) {
                return true;
            }
            return false;
        }

        // Other types compare the digit count, with the sign excluded, against the column
        // precision.
        if (valueLength > getColumnModel().getPrecision()) {
            return true;
        }
        return false;
    }

    @Override
    protected void doSetValue(Object value) {
        String strValue;

        if (value instanceof String) {
            strValue = (String)value;
        } else if (value != null) {
            strValue = value.toString();
        } else {
            // Null becomes an empty string, so strValue is never null and super.doSetValue is
            // always called.
            strValue = "";
        }

        if (strValue != null) {
            super.doSetValue(strValue);
        }
    }

}
