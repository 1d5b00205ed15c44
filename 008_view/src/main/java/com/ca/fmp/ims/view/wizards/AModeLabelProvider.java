/*
 * Labels a column with the AMODE text of each FileMasterMember row.
 */
package com.ca.fmp.ims.view.wizards;

import com.ca.fmp.ims.common.FileMasterMember;

import org.eclipse.jface.viewers.ColumnLabelProvider;

/**
 * AMode column in File Access table.
 *
 */
public class AModeLabelProvider extends ColumnLabelProvider {
      
        @Override
        public String getText(Object element) {
        		// Elements must be FileMasterMember objects for this cast to succeed.
        		FileMasterMember memberAccess = (FileMasterMember)element;
                return memberAccess.getAmode();
        }
}
