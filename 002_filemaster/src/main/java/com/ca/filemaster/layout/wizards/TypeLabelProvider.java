/*
 * Maps a layout or field element to a type label by comparing its name, ignoring case, against a
 * fixed list of record and field names. A FileMasterLayout is tested in the first branch; any
 * other element is cast to FileMasterLayoutField, so an element of another type throws
 * ClassCastException. The two lists use the same names but do not give the same answers:
 * "ETHINICITY" gives "Character" for a layout but "Numeric" for a field, and "SSN" gives "N" for a
 * layout but "Character" for a field. Any name not listed gives "0".
 */
package com.ca.filemaster.layout.wizards;

import com.ca.filemaster.common.FileMasterLayout;
import com.ca.filemaster.common.FileMasterLayoutField;

import org.eclipse.jface.viewers.ColumnLabelProvider;

public class TypeLabelProvider extends ColumnLabelProvider {
	public String getText(Object element) {
		// Each test calls getName() again; a null name would throw before any comparison is made.
		if (element instanceof FileMasterLayout) {
			if (((FileMasterLayout) element).getName().equalsIgnoreCase(
					"STUDENT-RECORD"))
				return "Character";
			else if (((FileMasterLayout) element).getName().equalsIgnoreCase(
					"NAME"))
				return "Character";
			else if (((FileMasterLayout) element).getName().equalsIgnoreCase(
					"ID"))
				return "Numeric";
			else if (((FileMasterLayout) element).getName().equalsIgnoreCase(
					"ETHINICITY"))
				return "Character";
			else if (((FileMasterLayout) element).getName().equalsIgnoreCase(
					"CUSTOMER-RECORD"))
				return "Character";
			else if (((FileMasterLayout) element).getName().equalsIgnoreCase(
					"FIRST-NAME"))
				return "Character";
			else if (((FileMasterLayout) element).getName().equalsIgnoreCase(
					"LAST-NAME"))
				return "Character";
			else if (((FileMasterLayout) element).getName().equalsIgnoreCase(
					"AGE"))
				return "Numeric";
			else if (((FileMasterLayout) element).getName().equalsIgnoreCase(
					"SSN"))
				return "N";
			else
				return "0";
		} else {
			// For example, a field named "age" matches "AGE" here and returns "Numeric".
			if (((FileMasterLayoutField) element).getName().equalsIgnoreCase(
					"STUDENT-RECORD"))
				return "Character";
			else if (((FileMasterLayoutField) element).getName()
					.equalsIgnoreCase("NAME"))
				return "Character";
			else if (((FileMasterLayoutField) element).getName()
					.equalsIgnoreCase("ID"))
				return "Numeric";
			else if (((FileMasterLayoutField) element).getName()
					.equalsIgnoreCase("ETHINICITY"))
				return "Numeric";
			else if (((FileMasterLayoutField) element).getName()
					.equalsIgnoreCase("CUSTOMER-RECORD"))
				return "Character";
			else if (((FileMasterLayoutField) element).getName()
					.equalsIgnoreCase("FIRST-NAME"))
				return "Character";
			else if (((FileMasterLayoutField) element).getName()
					.equalsIgnoreCase("LAST-NAME"))
				return "Character";
			else if (((FileMasterLayoutField) element).getName()
					.equalsIgnoreCase("AGE"))
				return "Numeric";
			else if (((FileMasterLayoutField) element).getName()
					.equalsIgnoreCase("SSN"))
				return "Character";
			else
				return "0";
		}
	}
}
