package com.ca.fmp.ims.common;

import com.ca.testingtools.core.NodeChild;

/**
 * Base of the objects that hang below a server in the tree (data sets, members, sessions): a
 * testing tools node child that also knows the volume and file type of a data set.
 */
public class FMNodeChild extends NodeChild {

	/**
	 * Empty rather than null until they are set.
	 */
	protected String volume = "";
	protected String fileType = "";
}
