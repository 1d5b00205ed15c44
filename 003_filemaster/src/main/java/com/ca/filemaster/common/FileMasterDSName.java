package com.ca.filemaster.common;

import com.ca.testingtools.core.TT_TreeItem;

/**
 * A data set name of a DSN list (a member of the DSN-lists PDS) in the DSN Lists view's tree.
 */
public class FileMasterDSName extends FMNodeChild {

	public FileMasterDSName(TT_TreeItem parent) {
		// The name comes from the parent's "name" attribute only if that item already wraps this
		// object.
		setParent(parent);
	}
}
