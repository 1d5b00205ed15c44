/*
 * Keeps a tree element visible when its own label matches the filter words or when the label of
 * any ancestor does, walking up through the content provider's parents until one matches or the
 * root is passed.
 */
package com.ca.fmp.ims.view.databaselist;

import org.eclipse.jface.viewers.AbstractTreeViewer;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.ui.dialogs.PatternFilter;

/**
 * DatabaseList view pattern filter
 *
 */
public class DatabaseListViewPatternFilter extends PatternFilter {
	/**
	 * Recurses upward: each parent is tested with isLeafMatch, which itself calls back here, so
	 * the walk stops at the first matching ancestor or returns false once getParent gives null at
	 * the root.
	 */
	protected boolean isChildMatch(Viewer viewerSent, Object element) {

		Object parent = ((ITreeContentProvider) ((AbstractTreeViewer) viewerSent)
				.getContentProvider()).getParent(element);

		if (null != parent) {
			return (isLeafMatch(viewerSent, parent)) ? true : isChildMatch(
					viewerSent, parent);

		}
		return false;
	}
	@Override
	protected boolean isLeafMatch(Viewer viewer, Object element) {

		String labelText = ((ILabelProvider) ((StructuredViewer) viewer)
				.getLabelProvider()).getText(element);

		// An element with no label text is never shown and its ancestors are not checked.
		if (null == labelText) {
			return false;
		}

		return wordMatches(labelText) ? true : isChildMatch(viewer, element);

	}

}
