package com.ca.filemaster.common;

import com.ca.testingtools.core.ITreeWrappedItem;
import com.ca.testingtools.core.TT_TreeItem;

import java.util.ArrayList;

import org.eclipse.swt.graphics.Image;
import org.w3c.dom.Element;

/**
 * The base of the File Master tree values (data sets, members, records, sessions, selection and
 * DSN-list entries) that a TT_TreeItem wraps.
 * <p>
 * Wrapping a value makes the wrapping item its parent. A value that has no name yet takes the
 * "name" attribute of the wrapping item's element (the tree models build members, DSN names and
 * selection members this way). toString() gives the name: runners put the objects into requests.
 */
public abstract class FMNodeChild implements ITreeWrappedItem {

	private String name = "";
	private TT_TreeItem parent;
	private ArrayList<Object> list;

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public TT_TreeItem getParent() {
		return parent;
	}

	@Override
	public void setParent(TT_TreeItem parent) {
		this.parent = parent;
		// The name is taken only while it is still null or empty, and only if the item already
		// wraps this object (getValue() == this). A name set earlier is kept. A null parent just
		// clears the parent.
		if ((name == null || name.isEmpty()) && parent != null && parent.getValue() == this) {
			Element element = parent.getElement();
			if (element != null && element.hasAttribute("name")) {
				name = element.getAttribute("name");
			}
		}
	}

	/**
	 * The contents of this node (members of a data set); emptied for a data set that is not found.
	 */
	public void setList(ArrayList<Object> list) {
		this.list = list;
	}

	@Override
	public Image getImage() {
		return null;
	}

	@Override
	public String getText() {
		return getName();
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T> T getAdapter(Class<T> adapter) {
		// Returns this for any type the class is, extends or implements, Object included. For any
		// other type it returns null.
		if (adapter.isAssignableFrom(this.getClass())) {
			return (T) this;
		}
		return null;
	}

	@Override
	public String toString() {
		// The name itself, so a name set to null gives null here.
		return name;
	}
}
