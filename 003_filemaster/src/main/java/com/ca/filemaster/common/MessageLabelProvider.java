/*
 * Supplies the message column text for layouts and layout fields: an occurs count takes priority,
 * then any redefine text, otherwise an empty string.
 */
package com.ca.filemaster.common;

import org.eclipse.jface.viewers.ColumnLabelProvider;

/**
 * 
 * This class provides value for the message column.
 *
 */
public class MessageLabelProvider extends ColumnLabelProvider {

	@Override
	public String getText(final Object element) {
		
		// An empty occurs value returns "" at once, so redefine text appears only when occurs is
		// "0"; occurs "3" shows "Occurs 3".
		if (element instanceof FileMasterLayout) {
			if (((FileMasterLayout) element).getOccurs().isEmpty()) {
			return "";
		}
			else if (!((FileMasterLayout) element).getOccurs().equalsIgnoreCase("0")) {
				return "Occurs " + ((FileMasterLayout) element).getOccurs();
			}
			else {
				if (!((FileMasterLayout) element).getRedefineInfo()
							.equalsIgnoreCase(""))
					return((FileMasterLayout) element).getRedefineInfo();
			}
		}
		else {
			// Any element that is not a FileMasterLayout is cast to FileMasterLayoutField, so
			// other types throw ClassCastException.
			if (((FileMasterLayoutField) element).getOccurs().isEmpty()) {
				return "";
			}
			else if (!((FileMasterLayoutField) element).getOccurs().equalsIgnoreCase("0")) {
				return "Occurs " + ((FileMasterLayoutField) element).getOccurs();
			}
			else {
				if (!((FileMasterLayoutField) element).getRedefineInfo().equalsIgnoreCase("")) {
					return	((FileMasterLayoutField) element).getRedefineInfo();
				}
			}
		}

		return "";
	}
}
