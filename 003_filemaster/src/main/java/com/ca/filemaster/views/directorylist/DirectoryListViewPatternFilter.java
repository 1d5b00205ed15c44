package com.ca.filemaster.views.directorylist;

import org.eclipse.jface.viewers.AbstractTreeViewer;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.ui.dialogs.PatternFilter;

/**
 * Pattern filter based on the PatternFilter class. An element matches when its
 * own label or the label of one of its ancestors matches the pattern.
 */
public class DirectoryListViewPatternFilter extends PatternFilter {

	/**
	 * Walks up the ancestors through the content provider's getParent. A root, whose parent is
	 * null, stops the walk with no match.
	 */
	protected boolean isChildMatch(Viewer viewer, Object element) {
		Object parent = ((ITreeContentProvider) ((AbstractTreeViewer) viewer)
				.getContentProvider()).getParent(element);
		if (parent == null)
			return false;
		if (isLeafMatch(viewer, parent))
			return true;
		return isChildMatch(viewer, parent);
	}

	/**
	 * A null label never matches. Otherwise an element with a non-matching label can still match
	 * through one of its ancestors.
	 */
	protected boolean isLeafMatch(Viewer viewer, Object element) {
		String labelText = ((ILabelProvider) ((StructuredViewer) viewer)
				.getLabelProvider()).getText(element);

		if (labelText == null)
			return false;
		if (wordMatches(labelText))
			return true;
		return isChildMatch(viewer, element);
	}
}
