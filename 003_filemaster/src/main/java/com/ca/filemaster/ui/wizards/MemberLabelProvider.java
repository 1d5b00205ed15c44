package com.ca.filemaster.ui.wizards;

import com.ca.filemaster.common.FileMasterMember;

import org.eclipse.jface.viewers.ColumnLabelProvider;

/**
 * This class provides label's text for Member/Ds name column for the files/members/records
 */
public class MemberLabelProvider extends ColumnLabelProvider {
    /** Copyright notice */
    static final String cacopyright = "Copyright " + '\u00A9' + " 2016 Example Corp";

    /**
     * The element must be a FileMasterMember, because any other type fails the cast; this is the
     * name column used by the sorters.
     */
    public String getText(Object element) {
        FileMasterMember m = (FileMasterMember) element;
        return m.getName();
    }
}
