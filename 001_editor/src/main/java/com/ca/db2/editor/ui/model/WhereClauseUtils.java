/*
 * Supplies the fixed conjunction and operator lists that WhereClauseModel indexes into, plus
 * string tests for the word operators. getOperators returns the list without LIKE for numeric and
 * date-time types and the full list for any other type.
 */
package com.ca.db2.editor.ui.model;

import com.ca.db2.editor.common.DataType;
import com.ca.db2.editor.ui.utils.DataTypeUtils;

public class WhereClauseUtils {
	
	static final String cacopyright = "Copyright © 2016 Example Corp";

	/**
	 * getConjunctions returns this array itself, so all callers share it. Index 0 is AND and index
	 * 1 is "OR " with a trailing space.
	 */
	private static final String[] conjunctions = new String[]{"AND", "OR "};
	
	private static final String IS_NULL = "IS NULL";
	private static final String IS_NOT_NULL = "IS NOT NULL";
	private static final String IN = "IN";
	private static final String LIKE = "LIKE";
	private static final String NOT_IN = "NOT IN";
	

	private static final String[] characterOperators =
		new String[] { "=", "<>", ">", "<", "<=", ">=", LIKE, IN, NOT_IN, IS_NULL, IS_NOT_NULL };
	
	private static final String[] numericOperators =
		new String[] { "=", "<>", ">", "<", "<=", ">=", IN, NOT_IN, IS_NULL, IS_NOT_NULL } ;
	
	public static String[] getConjunctions() {
		return conjunctions;
	}
	
	public static String[] getOperators(String type) {
		// type must be non-null because it is trimmed before the lookup.
		final DataType dataType = DataType.value(type.trim());
		if (DataTypeUtils.isNumericDataType(dataType) || DataTypeUtils.isDateTimeDataType(dataType))
			return numericOperators;
		return characterOperators;
	}
	
	public static boolean isNullOrIsNotNull(String operator) {
		if (isNull(operator) || isNotNull(operator))
			return true;
		return false;
	}

	public static boolean isNull(String operator) {
		return IS_NULL.equals(operator);
	}
	
	public static boolean isNotNull(String operator) {
		return IS_NOT_NULL.equals(operator);
	}
	
	public static boolean isIN(String operator) {
		return IN.equals(operator);
	}
	
	public static boolean isNotIN(String operator) {
		return NOT_IN.equals(operator);
	}
	
	/**
	 * True for the five word operators IN, NOT IN, LIKE, IS NULL and IS NOT NULL, and false for
	 * symbolic comparisons such as "<>".
	 */
	public static boolean isKeyWord(String o) {
		if (IN.equals(o) || NOT_IN.equals(o) || LIKE.equals(o) || IS_NULL.equals(o) || IS_NOT_NULL.equals(o))
			return true;
		return false;
	}
	
	public static boolean isLike(String operator) {
		return LIKE.equals(operator);
	}
	
	
}
