/*
 * Shared constants for the variable tree: integer GT_ codes plus fixed label strings shown in
 * place of a value.
 */
package com.ca.testingtools.core;

/**
 * Holds a few constants for displaying group level, etc. in the variable tree
 */
public interface IVariable {
	public static final int GT_BLW = 1;
	public static final int GT_BLL = 2;
	public static final int GT_BLF = 3;
	public static final int GT_IDX = 4;
	public static final int GT_SBL = 5;
	public static final int GT_SD = 6;

	/**
	 * The codes run from 1 to 10 and then 12, and no constant here uses 11, so every code is
	 * distinct.
	 */
	public static final int GT_FD = 7;
	public static final int GT_BLX = 8;
	public static final int GT_BLK = 9;
	public static final int GT_BLO = 10;
	public static final int GT_ILS = 12;

	/**
	 * Used with String.format; the positional %1$s takes the single argument.
	 */
	public final static String UNDERFLOW_FORMAT = "Incomplete data available for %1$s"; //$NON-NLS-1$
	public final static String CORE_WORD = "Memory"; //$NON-NLS-1$
	public final static String NOT_AVAILABLE = ""; //$NON-NLS-1$
	public static final String GROUP_LEVEL = "(Group Level)"; //$NON-NLS-1$
	public static final String NOT_DISPLAYABLE = "(Not Displayable)"; //$NON-NLS-1$
	public static final String NOT_VARIABLE = "(Not a Variable)"; //$NON-NLS-1$
	public static final String NA = "(N/A)"; //$NON-NLS-1$
	/**
	 * Built from CORE_WORD when the interface is initialized, giving "(Memory Expression)", so
	 * changing CORE_WORD also changes this label.
	 */
	public static final String CORE = String.format("(%s Expression)", CORE_WORD); //$NON-NLS-1$
	public static final String KEYWORD = "(Keyword DSECT)"; //$NON-NLS-1$

}
