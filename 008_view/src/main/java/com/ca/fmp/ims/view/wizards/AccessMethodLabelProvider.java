package com.ca.fmp.ims.view.wizards;

import com.ca.fmp.ims.common.FileMasterMember;

import org.eclipse.jface.viewers.ColumnLabelProvider;

/**
 * The Class AccessMethodLabelProvider. This class provides the string used
 * in the Access Method Column
 */
public class AccessMethodLabelProvider extends ColumnLabelProvider {
      
        /* (non-Javadoc)
         * @see org.eclipse.jface.viewers.ColumnLabelProvider#getText(java.lang.Object)
         */
        @Override
        public String getText(Object element) {
        		// The cast assumes every row of the table is a FileMasterMember; other element
        		// types throw ClassCastException.
        		FileMasterMember memberAccess = (FileMasterMember)element;
                return memberAccess.getAccessMethod();
        }
}
