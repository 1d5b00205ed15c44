/*
 * Classifies column types in three forms: type names as strings, short rowset type codes from
 * XnetRowsetColumn, and DataType enum values. String checks trim the name and compare it
 * case-sensitively with fixed names, so " CHAR " passes but "char" does not, and a null name
 * throws. Code checks accept a base code or that code plus NULLS, the nullable variant. Enum
 * checks return false for null and group values into numeric, date-time, character and
 * floating-point families.
 */
package com.ca.db2.editor.ui.utils;

import Xnet.XnetRowsetColumn;

import com.ca.db2.editor.common.DataType;
import com.ca.db2.editor.ui.model.ColumnModel;

public class DataTypeUtils {

    static final String cacopyright = "Copyright \u00a9 2016 CA";

    public static boolean isChar(String colType) {
        return "CHAR".equals(colType.trim());
    }

    public static boolean isVarChar(String colType) {
        return "VARCHAR".equals(colType.trim());
    }

    public static boolean isFloat(String colType) {
        return "FLOAT".equals(colType.trim());
    }

    public static boolean isSmallInt(String colType) {
        return "SMALLINT".equals(colType.trim());
    }

    public static boolean isBigInt(String colType) {
        return "BIGINT".equals(colType.trim());
    }

    public static boolean isLongInt(short dataType) {
        // Example: a nullable column's code is LONG_INTEGER + NULLS, which passes just as the
        // plain LONG_INTEGER does; any other offset fails.
        if (dataType == XnetRowsetColumn.LONG_INTEGER || dataType == XnetRowsetColumn.LONG_INTEGER + XnetRowsetColumn.NULLS) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isDecimal(short dataType) {
        if (dataType == XnetRowsetColumn.DECIMAL || dataType == XnetRowsetColumn.DECIMAL + XnetRowsetColumn.NULLS) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isDecimal(String colType) {
        return "DECIMAL".equals(colType.trim());
    }

    public static boolean isDate(short dataType) {
        if (dataType == XnetRowsetColumn.DATE || dataType == XnetRowsetColumn.DATE + XnetRowsetColumn.NULLS) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isDate(String colType) {
        return "DATE".equals(colType.trim());
    }

    public static boolean isTimestamp(short dataType) {
        if (dataType == XnetRowsetColumn.TIMESTAMP || dataType == XnetRowsetColumn.TIMESTAMP + XnetRowsetColumn.NULLS) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isTimestamp(String colType) {
        // Both the full name and the shortened TIMESTMP spelling are accepted.
        if ("TIMESTAMP".equals(colType.trim()) || "TIMESTMP".equals(colType.trim())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * API to check if column is of type Time Stamp with time zone.
     * 
     * @param colType
     *            :- Column type.
     * @return true or false
     */
    public static boolean isTimeSTZ(String colType) {
        // Accepts both the long SQL spelling and the short TIMESTZ name.
        if ("TIMESTAMP WITH TIME ZONE".equals(colType.trim()) || "TIMESTZ".equals(colType.trim())) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isTime(short dataType) {
        if (dataType == XnetRowsetColumn.TIME || dataType == XnetRowsetColumn.TIME + XnetRowsetColumn.NULLS) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isTime(String colType) {
        return "TIME".equals(colType.trim());
    }

    public static boolean isNumericDataType(String colType) {
        // Only the INTEGER, SMALLINT, BIGINT, FLOAT and DECIMAL names count; names such as REAL,
        // DOUBLE or NUMERIC return false here, although the enum overload counts them.
        if (isInteger(colType) || isSmallInt(colType) || isBigInt(colType) || isFloat(colType) || isDecimal(colType)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Checks whether the given rowset column type is a VARCHAR(254) type.
     */
    public static boolean isVarchar254(short dataType) {
        return XnetRowsetColumn.isVarchar254(dataType);
    }

    public static boolean isVarchar255(short dataType) {
        return XnetRowsetColumn.isVarchar255(dataType);
    }


    public static boolean isNumericDataType(DataType dataType) {
        if (dataType == null) {
            return false;
        }
        // DOUBLEPRECISION is not listed, so it falls to default and counts as non-numeric here.
        switch (dataType) {
        case SMALLINT:
            return true;
        case INTEGER:
            return true;
        case INT:
            return true;
        case BIGINT:
            return true;
        case NUMERIC:
            return true;
        case DECIMAL:
            return true;
        case DEC:
            return true;
        case FLOAT:
            return true;
        case REAL:
            return true;
        case DOUBLE:
            return true;
        default:
            return false;
        }
    }

    public static boolean isDateTimeDataType(DataType dataTpye) {
        if (dataTpye == null) {
            return false;
        }

        // Timestamps are recognised only through the shortened TIMESTMP and TIMESTZ constants.
        switch (dataTpye) {
        case DATE:
            return true;
        case TIME:
            return true;
        case TIMESTMP:
            return true;
        case TIMESTZ:
            return true;
        default:
            return false;
        }
    }

    public static boolean isCharacterStringDataType(DataType dataType) {
        if (dataType == null) {
            return false;
        }
        switch (dataType) {
        case CHARACTER:
            return true;
        case CHAR:
            return true;
        case VARCHAR:
            return true;
        default:
            return false;
        }
    }

    public static boolean isFloatingPointDataType(DataType dataType) {
        if (dataType == null) {
            return false;
        }
        // Every value that isNumericDataType accepts returns true here, except SMALLINT, INTEGER,
        // INT and BIGINT.
        switch (dataType) {
        case DECIMAL:
            return true;
        case DEC:
            return true;
        case NUMERIC:
            return true;
        case FLOAT:
            return true;
        case REAL:
            return true;
        case DOUBLE:
            return true;
        default:
            return false;
        }
    }

    public static boolean isSinglePrecisionFP(DataType dataType) {
        if (dataType == null) {
            return false;
        }
        // FLOAT is accepted both here and by isDoublePrecisionFP, so both checks return true for
        // it.
        switch (dataType) {
        case FLOAT:
            return true;
        case REAL:
            return true;
        default:
            return false;
        }
    }

    public static boolean isDoublePrecisionFP(DataType dataType) {
        if (dataType == null) {
            return false;
        }
        switch (dataType) {
        case FLOAT:
            return true;
        case DOUBLE:
            return true;
        // Among the enum checks, only this one counts DOUBLEPRECISION.
        case DOUBLEPRECISION:
            return true;
        default:
            return false;
        }
    }

    /**
     * API to check if column is of type Time Stamp with time zone.
     * 
     * @param model
     * @return true or false
     */
    public static boolean isTimeSTZ(ColumnModel model) {
        // Unlike the String overload, only the exact name TIMESTZ matches, so "TIMESTAMP WITH TIME
        // ZONE" returns false; a null column type throws.
        return model.getColType().trim().equals(DataType.TIMESTZ.name());
    }

    public static boolean isNumeric(String colType) {
        // Only INTEGER passes, so SMALLINT or DECIMAL names return false; the extra trim does not
        // change the result because isInteger trims again.
        return DataTypeUtils.isInteger(colType.trim());
    }

    public static boolean isInteger(String colType) {
        return "INTEGER".equals(colType.trim());
    }
}
