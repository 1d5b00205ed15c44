/*
 * Contract for a watched item's display data in a tree: besides ITreeType navigation it exposes
 * value, hex and properties text, each with tooltip text, a title, an MFAddress with a length, an
 * owner code, a memory manager, a prefix setter and a string-keyed object store.
 */
package com.ca.testingtools.core;

import com.ca.testingtools.common.MFAddress;

/**
 * Display data of a watched item, organised as a tree.
 */
public interface IWatchData extends ITreeType {

	public abstract String getHexText();

	public abstract String getHexTextTooltipText();

	public abstract String getProperties();

	public abstract String getPropertiesTooltipText();

	public abstract int getOwner();

	public abstract String getValue();

	public abstract MFAddress getAddress();

	public abstract int getLength();

	public abstract String getValueTooltipText();

	public abstract String getTitle();

	public abstract String getTitleTooltipText();

	public abstract IMemoryManager getMemoryManager();

	public abstract void setMemoryManager(IMemoryManager mgr);

	public abstract boolean isEmpty();

	public abstract void setPrefix(String name);

	public abstract void setOwner(int owner);
	
	public abstract Object getObject(String key);
	
	public abstract void setObject(String key, Object object);

}
