package com.ca.filemaster.selection.views;

import org.eclipse.jface.viewers.ViewerComparator;

/**
 * Sorts the Selection view tree by label.
 */
public class SelectionViewComparator extends ViewerComparator {
}
