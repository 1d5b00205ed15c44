package com.ca.db2.editor.ui.utils;

/**
 * Quoting helpers for the SQL text the editor builds.
 */
public class QueryUtils {

	/**
	 * Encloses a value in single quotes as an SQL string literal; single quotes inside the value
	 * are doubled, e.g. O'NEIL gives 'O''NEIL'.
	 */
	public static String encloseInSingleQuotes(Object value) {
		// String.valueOf turns null into the text null, so a null value gives 'null', not SQL
		// NULL.
		return new StringBuilder("'").append(CommonUtils.escapeSpecialCharacters(String.valueOf(value))).append("'")
				.toString();
	}

	/**
	 * Encloses an identifier in double quotes, e.g. EMP gives "EMP".
	 */
	public static String encloseInDoubleQuotes(String identifier) {
		// Quotes inside the identifier are not doubled here; pass it through escDoubleQuotes
		// first.
		return new StringBuilder("\"").append(identifier).append("\"").toString();
	}

	/**
	 * Doubles the double quotes inside an identifier so it can be enclosed in double quotes.
	 */
	public static String escDoubleQuotes(String identifier) {
		// e.g. A"B gives A""B, which encloses to "A""B".
		return identifier.replace("\"", "\"\"");
	}
}
