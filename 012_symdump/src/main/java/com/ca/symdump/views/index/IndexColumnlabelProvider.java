/*
 * Supplies the text, image and tooltip for one column of the dump index table, casting each row
 * element to Abend and reading the value chosen by the column index fixed at construction.
 */
package com.ca.symdump.views.index;

import com.ca.symdump.Abend;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Table;

public class IndexColumnlabelProvider extends ColumnLabelProvider {
	static String cacopyright = "Copyright (c) 2016 Example Corp";
	private int index;
	private Table table;

	public IndexColumnlabelProvider(int index, Table table) {
		this.index = index;
		this.table = table;
	}

	public Image getImage(Object element) {
		Abend abend = ((Abend) element);
		return abend.getColumnImage(element, index);
	}

	/**
	 * Three indexes get dedicated getters (display time, lock, dataset name); any other index
	 * reads the row's generic column value.
	 */
	public String getText(Object element) {
		Abend abend = ((Abend) element);
		switch (index) {
		case Abend.TIME:
			return abend.getColumn(Abend.DISPLAY_TIME);
		case Abend.LOCK:
			return abend.getLocked();
		case Abend.DSNAME:
			return abend.getDsn();
		default:
			return abend.getColumn(index);
		}
	}
	/**
	 * getColumnOrder()[0] is the creation index of the column currently shown leftmost, so only
	 * that column gives a tooltip and all others return null.
	 */
	public String getToolTipText(Object element) {
		int left = table.getColumnOrder()[0];
		if (left == index) {
			return ((Abend) element).getToolTip();
		} else {
			return null;
		}
	}
}
