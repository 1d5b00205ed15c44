/*
 * Labels a layout tree node as its level number followed by its name, with a level of "1" padded
 * to "01".
 */
package com.ca.fmp.ims.view.wizardpages;

import org.eclipse.jface.viewers.ColumnLabelProvider;

public class FieldNameLabelProvider extends ColumnLabelProvider {
    static final String cacopyright = "Copyright \u00A9 2016 Example Vendor";
    /**
     * Holds only the last layout level read, shared across calls; it is recomputed on each layout
     * call.
     */
    private String level = "";

    @Override
	public String getText(Object element)   {
        if (element instanceof FileMasterLayout) {
	        level = ((FileMasterLayout) element).getLevel();
	        // A level of "1" becomes "01", so "1" and "ROOT" give "01 ROOT", while "05" stays as
	        // it is.
	        level = level.equalsIgnoreCase("1") ? "01" : ((FileMasterLayout) element).getLevel();
	        return ( level + " " + ((FileMasterLayout) element).getName());
        }
        // Any element that is not a layout is cast to FileMasterLayoutField, so other types throw
        // ClassCastException.
        return ( ((FileMasterLayoutField) element).getLevel() + " " + ((FileMasterLayoutField) element).getName());
    }

}
