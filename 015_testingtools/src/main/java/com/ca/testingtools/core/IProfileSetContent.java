/*
 * Contract for replacing, adding to or removing the node content of a profile set.
 */
package com.ca.testingtools.core;

public interface IProfileSetContent   
{
	public void setContent(NodeChild[] nodes, boolean expand);
	public void addContent(Object [] input, boolean select);
	public void removeContent(NodeChild[] input);
}
