/*
 * Declares callbacks that add selected content, with a formatted-records flag, and remove selected
 * NodeChild items.
 */
package com.ca.filemaster.common;

import com.ca.testingtools.core.NodeChild;

public interface IDirectorySetContent {
    static final String cacopyright = "Copyright \u00a9 2016 Example Corp";
	public void addContent(Object [] selectedContent, boolean fmtRecords);
	public void removeContent(NodeChild [] selectedContent);
}
