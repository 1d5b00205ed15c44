/*
 * Supplies a table column's text by casting each row element to FileMasterMember and returning its
 * getReusable value; any other element type fails with ClassCastException.
 */
package com.ca.filemaster.ui.wizards;

import com.ca.filemaster.common.FileMasterMember;

import org.eclipse.jface.viewers.ColumnLabelProvider;

//-=================================================================
//- REUSABLE label provider for reusable column
//-=================================================================
public class ReusableLabelProvider extends ColumnLabelProvider {
    static final String cacopyright =
        "Copyright © 2016 Example Corp";

    @Override
    public String getText(Object element) {
        FileMasterMember m = (FileMasterMember) element;
        return m.getReusable();
    }   
}
