/*
 * Builds the message column for a layout or field. An empty occurs value gives an empty cell. A
 * non-zero occurs count gives "Occurs n". When occurs is "0", any redefine information is shown
 * instead, and otherwise the cell is empty.
 */
package com.ca.fmp.ims.view.wizardpages;

import org.eclipse.jface.viewers.ColumnLabelProvider;

public class MessageLabelProvider extends ColumnLabelProvider {

    @Override
	public String getText(Object element)   {
        if (element instanceof FileMasterLayout) {
	        // Redefine information is reached only when occurs is exactly "0", so an empty occurs
	        // hides it.
	        if (((FileMasterLayout)element).getOccurs().isEmpty())
	        	return "";
	        else if (!((FileMasterLayout)element).getOccurs().equalsIgnoreCase("0"))
	        	return "Occurs " + ((FileMasterLayout)element).getOccurs();
	        else if (!((FileMasterLayout)element).getRedefineInfo().equalsIgnoreCase(""))
	        	return ((FileMasterLayout)element).getRedefineInfo();
	        else
	        	return "";
        }

        // A non-layout element is cast to FileMasterLayoutField, and the same order of checks then
        // applies.
        if (((FileMasterLayoutField)element).getOccurs().isEmpty())
        	return "";
        else if (!((FileMasterLayoutField)element).getOccurs().equalsIgnoreCase("0"))
        	return "Occurs " + ((FileMasterLayoutField)element).getOccurs();
        else if (!((FileMasterLayoutField)element).getRedefineInfo().equalsIgnoreCase(""))
        	return((FileMasterLayoutField)element).getRedefineInfo();
        else
        	return "";
    }
}
