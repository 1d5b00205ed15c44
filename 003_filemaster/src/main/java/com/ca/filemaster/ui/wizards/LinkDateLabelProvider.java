package com.ca.filemaster.ui.wizards;

import com.ca.filemaster.common.FileMasterMember;

import org.eclipse.jface.viewers.ColumnLabelProvider;

/**
 * This class provides label's text for Link Date column for the members
 */
public class LinkDateLabelProvider extends ColumnLabelProvider 
{
	/** Copyright notice */
	static final String cacopyright = "Copyright " + '\u00A9' + " 2016 Example Corp";
    
	/**
	 * The element must be a FileMasterMember, because any other type fails the cast; the text
	 * comes from getLinkDate.
	 */
	public String getText(Object element) {
        FileMasterMember m = (FileMasterMember)element;
        return m.getLinkDate();
	}
}
