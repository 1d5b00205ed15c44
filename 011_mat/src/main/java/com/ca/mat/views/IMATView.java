package com.ca.mat.views;

import com.ca.mat.common.table.IMATTableViewer;

/**
 * Interface of the MAT views. Views that show a table return its viewer; the others keep the defaults.
 */
public interface IMATView {

	/** The table viewer of the view, or null if it has none. */
	default IMATTableViewer getTableViewer() {
		return null;
	}

	/** The table viewer of the view, or null if it has none. */
	default IMATTableViewer getViewer() {
		return null;
	}
}
