package com.ca.filemaster.views.directorylist;

import org.eclipse.jface.viewers.ViewerComparator;

/**
 * Sorts the Directory List tree by label (servers, data sets and members by name).
 */
public class DirectoryListViewComparator extends ViewerComparator {
}
