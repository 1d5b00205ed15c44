package com.ca.filemaster.views.layout;

import com.ca.filemaster.common.FileMasterLayout;
import com.ca.filemaster.common.FileMasterLayoutField;
import com.ca.testingtools.core.TT_TreeItem;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;

/**
 * Sorts the data sets and members of the Layout view by label. The layouts of a member and the
 * fields of a layout keep the order of the copybook (the sort is stable, so equal means unmoved).
 */
public class LayoutViewComparator extends ViewerComparator {

	@Override
	public int compare(Viewer viewer, Object e1, Object e2) {
		// Returning 0 when either side is a layout or a field keeps such elements where the viewer
		// put them. A mixed pair also compares as equal.
		if (inCopybookOrder(e1) || inCopybookOrder(e2))
			return 0;
		return super.compare(viewer, e1, e2);
	}

	private static boolean inCopybookOrder(Object element) {
		if (!(element instanceof TT_TreeItem))
			return false;
		Object value = ((TT_TreeItem) element).getValue();
		return value instanceof FileMasterLayout || value instanceof FileMasterLayoutField;
	}
}
