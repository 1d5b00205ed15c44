/*
 * Gives a viewer column the position text of a FileMasterLayout, or of any other element, which is
 * cast to FileMasterLayoutField.
 */
package com.ca.filemaster.common;

import org.eclipse.jface.viewers.ColumnLabelProvider;

public class PosLabelProvider extends ColumnLabelProvider
{
    @Override
    public String getText(Object element)
    {
    	String ret = "";
    	if (element instanceof FileMasterLayout){
    		 ret = ((FileMasterLayout)element).getPosition();
    	}else{
    		ret = ((FileMasterLayoutField)element).getPosition();
    	}
        return ret;
    }
}
