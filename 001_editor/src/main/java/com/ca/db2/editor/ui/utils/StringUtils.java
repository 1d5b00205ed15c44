/*
 * Shared string constants for punctuation, spacing and the " of type " phrase, so callers build
 * display text from one set of literals.
 */
package com.ca.db2.editor.ui.utils;

public class StringUtils {
    static final String cacopyright = "Copyright © 2016 Example Corp";

    /**
     * The Java literal is two characters long in source but holds one backslash.
     */
    public static final String BACK_SLASH = "\\";
    public static final String DOT = ".";
    public static final String COMMA = ",";
    public static final String COMMA_WITH_SPACE = ", ";
    public static final String COLON = ":";
    public static final String SEMI_COLO = ";";
    public static final String EMPTY_STRING = "";
    public static final String SINGLE_SPACE = " ";
    public static final String OPENING_BRACE = "{";
    public static final String CLOSING_BRACE = "}";
    public static final String OF_TYPE = " of type ";
}
