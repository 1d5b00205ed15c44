/*
 * Labels a column with the TTR text of each FileMasterMember row.
 */
package com.ca.fmp.ims.view.wizards;

import com.ca.fmp.ims.common.FileMasterMember;

import org.eclipse.jface.viewers.ColumnLabelProvider;

/**
 * TTR Column in the File Access table.
 *
 */
public class TTRLabelProvider extends ColumnLabelProvider {
	      
        @Override
        public String getText(Object element) {
        		// The cast requires every element to be a FileMasterMember.
        		FileMasterMember memberAccess = (FileMasterMember)element;
                return memberAccess.getTtr();
        }
}
