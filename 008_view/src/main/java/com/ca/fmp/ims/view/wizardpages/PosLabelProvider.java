package com.ca.fmp.ims.view.wizardpages;

import org.eclipse.jface.viewers.ColumnLabelProvider;

/**
 * The Class PosLabelProvider. This class provides the position
 * column of the table using the ColumnLabelProvider
 */
public class PosLabelProvider extends ColumnLabelProvider 
{
	 
        /* (non-Javadoc)
        	 * @see org.eclipse.jface.viewers.ColumnLabelProvider#getText(java.lang.Object)
        	 */
        @Override
        public String getText(Object element) 
        {     

        	// Anything that is not a FileMasterLayout is cast to FileMasterLayoutField, so the
        	// tree may hold only these two element types.
        	if (element instanceof FileMasterLayout) {
        		return ((FileMasterLayout)element).getPosition();
        	}else {
        		return ((FileMasterLayoutField)element).getPosition();
        	}
        }
}
