/*
 * Fills the Time Changed column by casting each row element to FileMasterMember and returning
 * getTimeChanged unchanged; elements of other types throw ClassCastException.
 */
package com.ca.filemaster.ui.wizards;

import com.ca.filemaster.common.FileMasterMember;

import org.eclipse.jface.viewers.ColumnLabelProvider;

//-=================================================================
//- Time Changed label provider for Time Changed column
//-=================================================================
public class TimeChangedLabelProvider extends ColumnLabelProvider {
    static String cacopyright =
        "Copyright © 2016 Example Corp";

    @Override
    public String getText(Object element) {
        FileMasterMember m = (FileMasterMember) element;
        return m.getTimeChanged();
    }   
}
