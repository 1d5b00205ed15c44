package com.ca.filemaster.common;

import com.ca.testingtools.core.NodeChild;
import com.ca.testingtools.core.ProfileNode;
import com.ca.testingtools.core.XMLProfile;

/**
 * The File Master node under each profile of a server in the Profile view (extension point
 * com.ca.testingtools.profile). Its children are data sets (DirectoryListDataset); the Open command
 * of the Profile view hands the checked ones to the node's viewtarget, the Directory List.
 */
public class DirectoryListProfileNode extends FileMasterProfileNode {

	@Override
	public NodeChild buildChild() {
		// Every child of this node is a DirectoryListDataset, made with a null parent.
		return new DirectoryListDataset(null);
	}

	/**
	 * A File Master data set always has a name: there is no default data set.
	 */
	@Override
	public boolean callHaveDefaultChild() {
		return false;
	}

	/**
	 * The File Master profile: the servers and data sets of the Directory List.
	 */
	@Override
	public XMLProfile getOptions(ProfileNode node) {
		// The same shared profile comes back for every node. The node argument is not read.
		return FMServerTreeModel.getInstance().getProfiles();
	}
}
