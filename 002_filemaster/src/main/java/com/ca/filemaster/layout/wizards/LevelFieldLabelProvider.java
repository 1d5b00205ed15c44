/*
 * Labels each column cell with the text from the element's own toString.
 */
package com.ca.filemaster.layout.wizards;

import org.eclipse.jface.viewers.ColumnLabelProvider;

public class LevelFieldLabelProvider extends ColumnLabelProvider {
	static final String cacopyright = "Copyright (c) 2016 Example Corp";

	public String getText(Object element) {
		return element.toString();
	}
}
