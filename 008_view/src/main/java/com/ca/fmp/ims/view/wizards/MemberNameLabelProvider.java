package com.ca.fmp.ims.view.wizards;

import com.ca.fmp.ims.common.FileMasterMember;

import org.eclipse.jface.viewers.ColumnLabelProvider;

/**
 * The Class MemberNameLabelProvider. This class provides member names
 * for members of a dataset used in the member dialog.
 */
public class MemberNameLabelProvider extends ColumnLabelProvider {
	      
        /* (non-Javadoc)
         * @see org.eclipse.jface.viewers.ColumnLabelProvider#getText(java.lang.Object)
         */
        @Override
        public String getText(Object element) {
        		// Rows of the member dialog must be FileMasterMember instances, or the cast throws
        		// ClassCastException.
        		FileMasterMember memberAccess = (FileMasterMember)element;
                return memberAccess.getName();
        }
}
