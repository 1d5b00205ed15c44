/*
 * Column label provider whose update leaves every cell untouched, so its column shows no text.
 */
package com.ca.filemaster.layout.wizards;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ViewerCell;

public class CompareValueLabelProvider extends ColumnLabelProvider{

	@Override
	public void update(ViewerCell cell) {
		
	}
}
