/*
 * Navigation contract for tree nodes: a root, optionally adapted to a given class, children and
 * parent.
 */
package com.ca.testingtools.core;

public interface ITreeType {

	public abstract <T> T getRoot(Class<T> adapter);

	public abstract ITreeType getRoot();

	public abstract Object[] getChildren();

	public abstract boolean hasChildren();

	public abstract Object getParent();

}
