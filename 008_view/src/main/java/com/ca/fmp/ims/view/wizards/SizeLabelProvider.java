package com.ca.fmp.ims.view.wizards;

import com.ca.fmp.ims.common.FileMasterMember;

import org.eclipse.jface.viewers.ColumnLabelProvider;

/**
 * The Class SizeLabelProvider. This class provides the string used
 * in the Size Column.
 */
public class SizeLabelProvider extends ColumnLabelProvider {
      
        /* (non-Javadoc)
         * @see org.eclipse.jface.viewers.ColumnLabelProvider#getText(java.lang.Object)
         */
        @Override
        public String getText(Object element) {
        		// Each row must be a FileMasterMember; the returned size string is shown as it is.
        		FileMasterMember memberAccess = (FileMasterMember)element;
                return memberAccess.getSize();
        }
}
