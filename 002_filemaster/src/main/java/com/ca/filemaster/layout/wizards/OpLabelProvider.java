/*
 * Overrides update with an empty body, so this column's cells get no label.
 */
package com.ca.filemaster.layout.wizards;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ViewerCell;

public class OpLabelProvider extends ColumnLabelProvider {
	public void update(ViewerCell cell) {
	}
}
