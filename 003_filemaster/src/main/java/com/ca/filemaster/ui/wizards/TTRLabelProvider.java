/*
 * Gives the TTR column its text by casting each row element to FileMasterMember and returning
 * getTtr as is; a row of any other type throws ClassCastException.
 */
package com.ca.filemaster.ui.wizards;

import com.ca.filemaster.common.FileMasterMember;

import org.eclipse.jface.viewers.ColumnLabelProvider;

//-=================================================================
//- TTRLabelProvider for TTR column
//-=================================================================
public class TTRLabelProvider extends ColumnLabelProvider {
static final String cacopyright =
            "Copyright © 2016 Example Corp";
    @Override
    public String getText(Object element) {
        FileMasterMember m = (FileMasterMember) element;
        return m.getTtr();
    }   
}
