package com.ca.fmp.ims.view.wizards;

import com.ca.fmp.ims.common.FileMasterMember;

import org.eclipse.jface.viewers.ColumnLabelProvider;

/**
 * The Class DsNameforMemberDialogLabelProvider. This class provides the
 * data set name of a member.
 */
public class DsNameforMemberDialogLabelProvider extends ColumnLabelProvider {
      
        /* (non-Javadoc)
         * @see org.eclipse.jface.viewers.ColumnLabelProvider#getText(java.lang.Object)
         */
        @Override
        public String getText(Object element) {
        		// The cast assumes every row of the member dialog is a FileMasterMember; other
        		// types throw ClassCastException.
        		FileMasterMember memberAccess = (FileMasterMember)element;
                return memberAccess.getDSNname();
        }
}
