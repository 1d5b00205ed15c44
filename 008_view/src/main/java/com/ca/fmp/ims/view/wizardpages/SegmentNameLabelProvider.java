/*
 * Labels a tree or table column with the name of each FileMasterSegment element.
 */
package com.ca.fmp.ims.view.wizardpages;

import com.ca.fmp.ims.common.FileMasterSegment;

import org.eclipse.jface.viewers.ColumnLabelProvider;

/**
 * The Class SegmentNameLabelProvider.
 */
public class SegmentNameLabelProvider extends ColumnLabelProvider 
{
	 
        /** The cacopyright. */
        static final String cacopyright =  "Copyright © 2016 Example Software";
        
        /**
         * Text.
         *
         * @return the string
         */
        /* (non-Javadoc)
         * @see org.eclipse.jface.viewers.ColumnLabelProvider#getText(java.lang.Object)
         */
        @Override
        public String getText(Object element) 
        {
        		// Both branches cast to FileMasterSegment, so every element passed here must be a
        		// segment; anything else throws ClassCastException.
        		if (element instanceof FileMasterSegment){
        			return ((FileMasterSegment)element).getName();
        		}else{
        			return ((FileMasterSegment)element).getName();
        		}
        }
}
