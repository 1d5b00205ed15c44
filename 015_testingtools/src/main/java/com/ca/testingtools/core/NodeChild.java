package com.ca.testingtools.core;

import java.util.ArrayList;

import org.eclipse.swt.graphics.Image;
import org.w3c.dom.Element;

/**
 * An item under a profile node (a data set), wrapped by a TT_TreeItem whose element is its
 * &lt;nodechild&gt;. The name is the element's "name" attribute (so a rename is saved with the tree);
 * toString() gives the name, which requests send as the data set name. The list holds the contents
 * fetched for it (none until fetched; emptied for a data set that is not found).
 */
public abstract class NodeChild implements ITreeWrappedItem {

	private static final String NAME = "name"; //$NON-NLS-1$

	private String name = ""; //$NON-NLS-1$
	private TT_TreeItem parent;
	private ArrayList<?> list = new ArrayList<Object>(0);

	public NodeChild() {
	}

	@Override
	public String getName() {
		// While wrapped in an item with an element, the attribute wins over the field. Under DOM,
		// a missing attribute reads as an empty string.
		Element element = parent == null ? null : parent.getElement();
		return element == null ? name : element.getAttribute(NAME);
	}

	@Override
	public void setName(String name) {
		// The field is kept too, so the name holds while there is no element.
		this.name = name;
		Element element = parent == null ? null : parent.getElement();
		if (element != null) {
			element.setAttribute(NAME, name);
		}
	}

	@Override
	public TT_TreeItem getParent() {
		return parent;
	}

	@Override
	public void setParent(TT_TreeItem parent) {
		this.parent = parent;
	}

	public Object[] getList() {
		// toArray gives a new array, so callers cannot change the list through it.
		return list.toArray();
	}

	public void setList(ArrayList<?> list) {
		// Null becomes an empty list, so getList never returns null.
		this.list = list == null ? new ArrayList<Object>(0) : list;
	}

	@Override
	public Image getImage() {
		return null;
	}

	@Override
	public String getText() {
		return getName();
	}

	@SuppressWarnings("rawtypes")
	@Override
	public Object getAdapter(Class adapter) {
		if (adapter.isAssignableFrom(getClass())) {
			return this;
		}
		return null;
	}

	@Override
	public String toString() {
		return getName();
	}
}
