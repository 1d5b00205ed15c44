package com.ca.filemaster.common;

import com.ca.testingtools.core.TT_TreeItem;

/**
 * A selection criteria member in the Selection view's tree.
 */
public class FileMasterSelection extends FMNodeChild {

	public FileMasterSelection(TT_TreeItem parent) {
		// The name comes from the parent's "name" attribute only if that item already wraps this
		// object.
		setParent(parent);
	}
}
