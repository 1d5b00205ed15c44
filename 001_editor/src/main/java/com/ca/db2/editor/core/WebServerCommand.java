package com.ca.db2.editor.core;

/**
 * FMDB2 targeted server commands.
 */
public enum WebServerCommand {
    
    /** Credential verification. */
    CHECK("check"),
    
    /** Session creation. */
    SESSION("session"),
    
    /** Session destruction. */
    CANCEL("cancel"),

    /** Execute DDF request. */
    EXECUTE_DDF("executeddf"),
    
    /** Subsystem retrieval. */
    FETCH_SUBSYSTEMS("fetchsubsystems"),
    
    /** Fetch database objects request. */
    GET_DBOBJECTS("getdbobjects"),
    
    /**
     * Load Objects.
     */
    LOAD_OBJECTS("loadobjects"),
    
    /**
     * Close CRS.
     */
    CLOSE_CRS("closecrs"),
    
    /** Fetch data. */
    FETCH_DATA("fetchdata"),
    
    /** Fetch next. */
    FETCH_NEXT("fetchnext"),

    /** Get DECP. */
    GET_DECP("getdecp"),
    
    /** Get Columns. */
    GET_COLUMNS("getcolumns"),

    /**
     * Fetch Properties.
     */
    GET_PROPERTIES("getproperties"),
    
    /** DependencyOnSingleTable. */
    DEPENDENCY_ON_SINGLE_TABLE("dependencyonsingletable"),
    
    /** Get Column Properties. */
    GET_COLUMN_PROPERTIES("getcolumnproperties"),

    /** Updates Rows. */
    UPDATE_ROWS("updaterows"),

    /** Insert  Rows. */
    INSERT_ROWS("insertrows"),

    /** Delete Rows. */
    DELETE_ROWS("deleterows"),

    /** Fetch Unique Constraints Rows. */
    FETCH_UNIQUE_CONST("fetchuniqueconst");

    
    /** Attribute name. */
    private String name;

    /**
     * Sets the name.
     * 
     * @param name attribute name
     */
    WebServerCommand(final String name) {
        // The wire name is the lowercase text sent to the server. It differs from the constant
        // name.
        this.name = name;
    }

    /**
     * Returns the value of attribute name.
     * 
     * @return attribute name
     */
    public String value() {
        return this.name;
    }

    /**
     * Return the enumerator for give client command.
     * 
     * @param requestCommand client command
     * @return WebServerCommand
     */
    public static WebServerCommand value(final String requestCommand) {
        try {
            // Matches constant names such as "FETCH_DATA", not wire names such as "fetchdata". An
            // unknown name or null gives null.
            return WebServerCommand.valueOf(requestCommand);
        } catch (Exception exception) {
 
        }
        return null;
    }
}
