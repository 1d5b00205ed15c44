/*
 * Gives the Size column its text by casting each row element to FileMasterMember and returning
 * getSize unchanged; rows of another type throw ClassCastException.
 */
package com.ca.filemaster.ui.wizards;

import com.ca.filemaster.common.FileMasterMember;

import org.eclipse.jface.viewers.ColumnLabelProvider;

//-=================================================================
//- SIZE label provider for Size column
//-=================================================================
public class SizeLabelProvider extends ColumnLabelProvider {
static final String cacopyright =
    "Copyright © 2016 Example Corp";

    @Override
    public String getText(Object element) {
        FileMasterMember m = (FileMasterMember) element;
        return m.getSize();
    }   
}
