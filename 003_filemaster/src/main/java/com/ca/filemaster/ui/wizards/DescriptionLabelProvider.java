package com.ca.filemaster.ui.wizards;

import com.ca.filemaster.common.FileMasterMember;

import org.eclipse.jface.viewers.ColumnLabelProvider;

/**
 * This class provides label's text for Description column for the members
 */
public class DescriptionLabelProvider extends ColumnLabelProvider {
    /** Copyright notice */
    static final String cacopyright = "Copyright " + '\u00A9' + " 2016 Example Corp";

    /**
     * The element must be a FileMasterMember, because any other type fails the cast with a
     * ClassCastException; the text comes straight from getCLDescription.
     */
    public String getText(Object element) {
        FileMasterMember m = (FileMasterMember) element;
        return m.getCLDescription();
    }
}
