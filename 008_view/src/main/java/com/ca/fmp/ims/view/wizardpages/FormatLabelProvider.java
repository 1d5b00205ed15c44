/*
 * Shows a layout or field's numeric format, picked by the first rule that applies. A non-zero
 * fraction length gives "integer.fraction". Otherwise a non-zero integer length is shown alone.
 * Failing both, the plain length is shown.
 */
package com.ca.fmp.ims.view.wizardpages;

import org.eclipse.jface.viewers.ColumnLabelProvider;

public class FormatLabelProvider extends ColumnLabelProvider {

    @Override
	public String getText(Object element)   {
        if (element instanceof FileMasterLayout) {
	        // Integer length "7" with fraction "2" displays "7.2"; the lengths are compared as
	        // text against "0", so "00" counts as non-zero.
	        if (!((FileMasterLayout)element).getFractionLength().equalsIgnoreCase("0")) {
	        	return (((FileMasterLayout)element).getIntegerLength() + "." 
	        			+ (((FileMasterLayout)element).getFractionLength()));
	        }
	        else if (!((FileMasterLayout)element).getIntegerLength().equalsIgnoreCase("0")) {
	        	// With fraction "0" and integer "9", only "9" is shown.
	        	return (((FileMasterLayout)element).getIntegerLength());
	        }
	        else {
	        	return ((FileMasterLayout)element).getLength();
	        }
        }
        // Same rules as above for a field, which is cast without a type check.
        if (!((FileMasterLayoutField)element).getFractionLength().equalsIgnoreCase("0")) {
        	return (((FileMasterLayoutField)element).getIntegerLength() + "." 
        			+ (((FileMasterLayoutField)element).getFractionLength()));
        }
        else if (!((FileMasterLayoutField)element).getIntegerLength().equalsIgnoreCase("0")) {
        	return (((FileMasterLayoutField)element).getIntegerLength());
        }
        else {
        	return ((FileMasterLayoutField) element).getLength();
        }
    }
}
