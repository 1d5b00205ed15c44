package com.ca.filemaster.selection.views;

import com.ca.filemaster.common.FileMasterSelection;
import com.ca.testingtools.core.TT_TreeItem;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;

/**
 * Sorts the data sets and members of the Selection view by label. The condition lines of a member
 * keep their order (the sort is stable, so equal means unmoved).
 */
public class SelectionViewComparator extends ViewerComparator {

	@Override
	public int compare(Viewer viewer, Object e1, Object e2) {
		// Any pair with a condition line in it compares equal, so sorting leaves condition lines
		// in model order.
		if (isConditionLine(e1) || isConditionLine(e2))
			return 0;
		return super.compare(viewer, e1, e2);
	}

	private static boolean isConditionLine(Object element) {
		// A condition line is a tree item whose value is a FileMasterSelection. Data sets and
		// members go on to the label sort.
		return element instanceof TT_TreeItem && ((TT_TreeItem) element).getValue() instanceof FileMasterSelection;
	}
}
