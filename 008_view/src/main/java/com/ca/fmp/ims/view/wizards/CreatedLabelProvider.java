package com.ca.fmp.ims.view.wizards;

import com.ca.fmp.ims.common.FileMasterMember;

import org.eclipse.jface.viewers.ColumnLabelProvider;

/**
 * The Class CreatedLabelProvider. Gets the created data from FileMasterMember so we can populate the file access
 * table with created columns.
 */
public class CreatedLabelProvider extends ColumnLabelProvider {
      
        @Override
        public String getText(Object element) {
        		// Rows must be FileMasterMember; a null created value throws NullPointerException.
        		FileMasterMember memberAccess = (FileMasterMember)element;
                return memberAccess.getCreated().toString();
        }
}
