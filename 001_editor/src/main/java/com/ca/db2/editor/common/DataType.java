/*
 * Maps each data type constant to the text written for it, with a name lookup that returns null
 * rather than throwing.
 */
package com.ca.db2.editor.common;

/**
 * Database data types. 
 */
public enum DataType
{
    SMALLINT("SMALLINT"),
    INTEGER("INTEGER"),
    INT("INT"),
    BIGINT("BIGINT"),
    DECIMAL("DECIMAL"),
    DEC("DEC"),
    NUMERIC("NUMERIC"),
    FLOAT("FLOAT"),
    REAL("REAL"),
    DOUBLE("DOUBLE"),
    DECFLOAT("DECFLOAT"),
    CHARACTER("CHARACTER"),
    CHAR("CHAR"),
    VARCHAR("VARCHAR"),
    CLOB("CLOB"),
    GRAPHIC("GRAPHIC"),
    VARGRAPHIC("VARGRAPHIC"),
    DBCLOB("DBCLOB"),
    BINARY("BINARY"),
    VARBINARY("VARBINARY"),
    BLOB("BLOB"),
    DATE("DATE"),
    TIME("TIME"),
    TIMESTMP("TIMESTMP"),
    ROWID("ROWID"),
    /**
     * The only constant whose value() text holds a space, so value() differs from name() here.
     */
    DOUBLEPRECISION("DOUBLE PRECISION"),
    TIMESTZ("TIMESTAMP WITH TIME ZONE");
    
    private String name;
    
    DataType(final String name) {
        this.name = name;
    }
    
    public String value() {
        return this.name;
    }
    
    /**
     * Looks up by constant name, not by value() text: "DOUBLEPRECISION" gives DOUBLEPRECISION, but
     * "DOUBLE PRECISION" gives null, as do unknown names and null.
     */
    public static DataType value(final String name) {
        try {
            return DataType.valueOf(name);
        }
        catch(Exception ignore) {
            
        }
        return null;
    }
}
