/*
 * Maps three visibility levels to their display labels and looks a level up from its exact label.
 */
package com.ca.db2.editor.ui.utils;

public enum Visibility {

    PRIVATE("Private"),

    PUBLIC_READONLY("Public Read-only"),

    PUBLIC_WRITEABLE("Public Writeable");

    private final String name;

    Visibility(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public static Visibility fromValue(String name) {
        for ( Visibility val : values() ) {
            if ( val.getName().equals(name) ) {
                return val;
            }
        }
        // Matching is case-sensitive; an unknown or null label returns null rather than throwing.
        return null;
    }
}
