package com.ca.testingtools.core;

import org.eclipse.swt.graphics.Image;
import org.w3c.dom.Element;

/**
 * A profile of a server: a named group of profile nodes, wrapped by a TT_TreeItem whose element is
 * its &lt;profile&gt;. The name is the element's "name" attribute, so a rename is saved with the tree.
 */
public class Profile implements ITreeWrappedItem {

	private static final String NAME = "name"; //$NON-NLS-1$

	private String name = ""; //$NON-NLS-1$
	private TT_TreeItem parent;

	public Profile() {
	}

	@Override
	public String getName() {
		Element element = parent == null ? null : parent.getElement();
		// With an element, the "name" attribute is returned, not the field. setParent does not
		// copy the field into it.
		return element == null ? name : element.getAttribute(NAME);
	}

	@Override
	public void setName(String name) {
		// The field keeps the name for a profile that is not wrapped.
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
		// Returns this for its own class and any supertype or interface of it, null otherwise.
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
