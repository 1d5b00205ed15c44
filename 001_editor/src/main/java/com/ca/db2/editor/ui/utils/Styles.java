/*
 * SWT style bit masks for the editor's tree, properties table and grid widgets; the three
 * table-like masks combine the same five flags.
 */
package com.ca.db2.editor.ui.utils;

import org.eclipse.swt.SWT;

public interface Styles {
    static final String cacopyright = "Copyright \u00A9 2016 Example Corp";

    public final int CM_TREE = SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION| SWT.MULTI;
    /**
     * SWT.NONE sets no style bits on tree columns.
     */
    public final int CM_TREE_COLUMN = SWT.NONE;
    public final int PROPERTIES_TABLE = SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION | SWT.MULTI;
    public final int DW_GRID = SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION | SWT.MULTI;
}
