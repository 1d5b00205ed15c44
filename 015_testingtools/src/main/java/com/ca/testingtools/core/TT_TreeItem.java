package com.ca.testingtools.core;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.swt.graphics.Image;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A tree element for the tree views.
 * <p>
 * The item wraps a value and an XML element and links back to the parent
 * item and to its child items. It also keeps the checked and grayed state.
 */
public class TT_TreeItem implements IAdaptable, ITreeType {
	static final String cacopyright = "Copyright (c) 2016 Example Corp";
	/**
	 * Text description of the value displayed on the tree
	 */
	private String name;
	/**
	 * Flag indicating if the children are mixed checked <br>
	 * Default: false
	 */
	private boolean grayed = false;
	/**
	 * Flag indicating that this item is checked or some of the children are checked<br>
	 * False: unchecked<br>
	 * True: checked<br>
	 * Default: false
	 */
	private boolean checked = false;
	/**
	 * XML element backing this item
	 */
	private Element element = null;
	/**
	 * Reference to the object that can provide additional information
	 */
	private ITreeWrappedItem value = null;
	/**
	 * Reference to the parent node, null for a root node
	 */
	private TT_TreeItem parent; // my parent node
	/**
	 * Reference to the child nodes
	 */
	private ArrayList<TT_TreeItem> children = new ArrayList<TT_TreeItem>();

	/**
	 * Create a section that is a wrapper to the value. The name of the item is
	 * the string of the value object
	 * 
	 * @param new_element
	 *            the element to display on the tree
	 * @param new_value
	 *            the object related to the element and wrapped by this object
	 *            
	 */
	public TT_TreeItem(Element new_element, ITreeWrappedItem new_value) {
		super();
		value = new_value;
		element = new_element;
		// The name falls back to the literal text "null" when there is no value; the second
		// constructor overrides it.
		name = (new_value == null) ? "null" : new_value.toString();
		if (new_value instanceof ITreeWrappedItem) {
			// Wrapping a value makes this item its parent, and a TTServer then takes this item's
			// element, so the element must be assigned first.
			new_value.setParent(this);
		}
		// Read the check state from the value if it is an element
		if (new_element == null && new_value instanceof Element)
			new_element = (Element) new_value;
		if (new_element != null) {
			String result = new_element.getAttribute("grayed");
			grayed = Boolean.parseBoolean(result);
			result = new_element.getAttribute("checked");
			checked = Boolean.parseBoolean(result);
		}
	}

	/**
	 * Create a section that is a wrapper to the value with the given name
	 * 
	 * @param element
	 *            the element to display on the tree
	 * @param new_value
	 *            the object related to the element and wrapped by this object
	 * @param new_name
	 *            the name to preference for the item
	 *            
	 */
	public TT_TreeItem(Element element, ITreeWrappedItem new_value, String new_name) {
		this(element, new_value);
		name = new_name;
	}

	/**
	 * Get the data model server associated with this item
	 * 
	 * @return Server of this Element
	 */
	public TTServer getServer() {
		TT_TreeItem root = getParent(TTServer.class);
		Object object = (root == null)? null : root.getValue();
		return (object instanceof TTServer)? (TTServer)object : null;
	}

	/**
	 * Search up the parent tree to see if a node can be found
	 * 
	 * @param matchType
	 *            type to match. The node or its wrapped value must be assignable
	 *            to this class
	 * @return the first tree item that matched type else null
	 */
	public TT_TreeItem getParent(Class<?> matchType) {
		// The node's own type is tested before the wrapped value's, so the nearest match going up
		// the tree wins.
		if (matchType.isAssignableFrom(this.getClass()))
			return this;
		// Match wrapped value
		if (value != null && matchType.isAssignableFrom(value.getClass()))
			return this;
		return (parent != null) ? parent.getParent(matchType) : null;
	}

	/**
	 * Get the name of this object
	 * 
	 * @return the name for this level/element
	 */
	public String getName() {
		if (value instanceof ITreeWrappedItem)
			return value.getName();
		else if (name != null)
			return name;
		else
			return value == null ? super.toString() : value.toString();
	}

	@Override
	public String toString() {
		String string = getName();
		return (string == null || string.isEmpty()) ? "No Name" : string;
	}

	/**
	 * Add a property listener to this item
	 * 
	 * @param listener
	 *            to add to this property manager
	 */
	public void addListener(IPropertyChangeListener listener) {
		if (value instanceof PropertyChangeManager)
			((PropertyChangeManager) value).addPropertyChangeListener(listener);
	}

	/**
	 * Remove a property listener to this item
	 * 
	 * @param listener
	 *            to remove from this property manager
	 */
	public void removeListener(IPropertyChangeListener listener) {
		if (value instanceof PropertyChangeManager)
			((PropertyChangeManager) value).removePropertyChangeListener(listener);
	}

	/**
	 * Add a tree item as a child. The added child will be ordered after any
	 * existing members of the list <br>
	 * This method will also set the child's parent reference to this.
	 * 
	 * @param child
	 *            tree item to add
	 * @return true is the item was added. Else false is the item was already in
	 *         the list
	 */
	public boolean addChild(TT_TreeItem child) {
		// contains uses this class's equals, which never matches another tree item, so only the
		// same instance is rejected as a duplicate.
		if (children.contains(child))
			return false;
		child.setParent(this);
		children.add(child);
		return true;
	}

	/**
	 * This sets the parent of this item
	 * 
	 * @param new_parent
	 */
	private void setParent(TT_TreeItem new_parent) {
		parent = new_parent;
	}

	/**
	 * Delete this tree item and its children
	 * <p>
	 * This removes the xml node from its parent node
	 * <p>
	 * This clears the element reference, the child list and wrapped value.
	 * 
	 * 
	 */
	public void delete() {
		// Children are deleted depth-first so that each subtree removes its XML nodes before its
		// parent's node is detached.
		Iterator<TT_TreeItem> it = children.iterator();
		while (it.hasNext()) {
			TT_TreeItem child = it.next();
			child.delete();
			child.setParent(null);
			it.remove();
		}
		if (element != null) {
			Node parentNode = element.getParentNode();
			if (parentNode != null)
				parentNode.removeChild(element);
		}
		element = null;
		children.clear();
		value = null;
	}

	/**
	 * Remove a tree item as a child.<br>
	 * This method will also clear the child's parent reference.
	 * 
	 * @param child
	 *            tree item to remove
	 * @return true is the item was removed. Else false if the item was not in
	 *         the list
	 */
	public boolean removeChild(TT_TreeItem child) {
		boolean result = children.remove(child);
		if (result)
			child.setParent(null);
		return result;
	}

	/**
	 * Search for an value. The object to find will be tested on equals with
	 * this node and the child nodes. If equality is found then the node is
	 * returned.
	 * 
	 * @param object
	 *            to find
	 * @return the node found or null. The reference will be the
	 *         highest in the tree that matches the object.
	 * @see {@link Object#equals(Object)}
	 */
	public TT_TreeItem findValue(Object object) {
		if (object == null)
			return null;
		// Test self
		if (this.equals(object))
			return this;
		Iterator<TT_TreeItem> iterator = children.iterator();
		while (iterator.hasNext()) {
			TT_TreeItem child = iterator.next();
			TT_TreeItem item = child.findValue(object);
			if (item != null)
				return item;
		}
		return null;
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T> T getAdapter(Class<T> adapter) {
		// The node's own class wins, then the value's adapter, then the value's class, so a
		// matching value can be returned instead of the item.
		if (adapter.isAssignableFrom(this.getClass()))
			return (T) this;
		// test wrapped value
		else if (value instanceof IAdaptable) {
			Object result = ((IAdaptable) value).getAdapter(adapter);
			if (result != null)
				return (T) result;
		}
		// Match wrapped value
		if (value != null && adapter.isAssignableFrom(value.getClass()))
			return (T) value;
		return null;
	}

	@Override
	public boolean equals(Object other) {
		if (other == null) {
			return false;
		} else if (this == other) {
			return true;
		} else if (other instanceof TT_TreeItem) {
			// Other tree items never match, only the wrapped value
			return false;
		} else if (other instanceof ITreeWrappedItem) {
			ITreeWrappedItem otherItem = (ITreeWrappedItem) other;
			// Comparing against the value makes equals asymmetric, since the value's equals
			// decides; an item with a null value matches nothing.
			return otherItem == null ? false : otherItem.equals(value);
		}
		return false;
	}

	/**
	 * Set the name for tree item. The name of the item does not have to be the
	 * name of the element attribute "Name"
	 * 
	 * @param name
	 *            for this item
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Flag indicating if the children are mixed checked <br>
	 * 
	 * @return the grayed flag
	 */
	public boolean isGrayed() {
		return grayed;
	}

	/**
	 * Flag indicating if the children are mixed checked <br>
	 * 
	 * @param greyed
	 *            the grayed flag to set
	 */
	public void setGrayed(boolean greyed) {
		this.grayed = greyed;
	}

	/**
	 * Flag indicating that this item is checked. False if not checked.
	 * 
	 * @return the checked
	 */
	public boolean isChecked() {
		return checked;
	}

	/**
	 * Set the checked flag for this item and all it's children. This will also
	 * update the state of the parent path
	 * 
	 * @param checked
	 *            the checked to set
	 */
	public void setChecked(boolean checked) {
		// Checking an item resets grayed on it and on every descendant, then recomputes each
		// ancestor from its siblings.
		this.checked = checked;
		setGrayed(false);
		for (TT_TreeItem item : children) {
			item.setChecked(checked);
		}
		checkPath(parent, checked, false);
		if (element != null) {
			element.setAttribute("checked", Boolean.toString(checked));
			element.setAttribute("grayed", Boolean.toString(grayed));
		}
	}

	private void checkPath(TT_TreeItem parent, boolean checked, boolean grayed) {
		if (parent == null)
			return;
		// If any sibling is grayed or has a different check state, the parent becomes checked and
		// grayed, and every ancestor above it is forced the same way.
		if (grayed == false) {
			for (TT_TreeItem item : parent.children) {
				if (item.isGrayed() == true || checked != item.isChecked()) {
					// A subnode is mixed, up the path is also
					grayed = true;
					checked = true;
					break;
				}
			}
		} else {
			checked = true;
		}
		parent.checked = checked;
		parent.grayed = grayed;
		if (parent.element != null) {
			parent.element.setAttribute("checked", Boolean.toString(checked));
			parent.element.setAttribute("grayed", Boolean.toString(grayed));
		}
		checkPath(parent.getParent(), checked, grayed);
	}

	/**
	 * This is the parent node of this node
	 * 
	 * @return the parent to this node if it has one
	 */
	@Override
	public TT_TreeItem getParent() {
		return parent;
	}

	/**
	 * XML element of this item
	 * 
	 * @return the element
	 */
	public Element getElement() {
		return element;
	}

	/**
	 * XML element of this item
	 * 
	 * @param element
	 *            the element to set for this tree item
	 */
	public void setElement(Element element) {
		this.element = element;
	}

	/**
	 * Object that this tree item represents. The object can be used to get
	 * addition information about this object.
	 * 
	 * @return the value for this tree item
	 */
	public ITreeWrappedItem getValue() {
		return value;
	}

	/**
	 * Object that this tree item represents. The object can be used to get
	 * addition information about this object.
	 * 
	 * @param value
	 *            the value to set for this tree item
	 */
	public void setValue(ITreeWrappedItem value) {
		this.value = value;
	}

	/**
	 * List of child/sub items
	 * 
	 * @return the children to this item if any
	 */
	@Override
	public Object[] getChildren() {
		return children.toArray(new TT_TreeItem[children.size()]);
	}

	/**
	 * List of sibling items. This is all the child items of the parent node
	 * excluding this node.
	 * 
	 * @return the siblings of this item if any
	 */

	public TT_TreeItem[] getSiblings() {
		if (parent == null) {
			return new TT_TreeItem[0];
		}
		TT_TreeItem[] children = (TT_TreeItem[]) parent.getChildren();
		// This assumes this item is in the parent's child list; if it is not, the array is one
		// slot short and the copy overflows it.
		TT_TreeItem[] siblings = new TT_TreeItem[children.length - 1];
		int j = 0;
		for (int i = 0; i < children.length; i++) {
			if (this != children[i])
				siblings[j++] = children[i];
		}
		return siblings;
	}

	/**
	 * Returns true if this tree item has any children.
	 * 
	 * @return true if this tree item has children
	 */
	@Override
	public boolean hasChildren() {
		return !(children.isEmpty());
	}

	public Image getImage() {
		if (value instanceof ITreeWrappedItem)
			return value.getImage();
		else
			return null;
	}

	/**
	 * Get format text for this item
	 * 
	 * @return the getText of the value if not null else the name
	 */
	public String getText() {
		if (value instanceof ITreeWrappedItem)
			return value.getText();
		else
			return getName();
	}

	/**
	 * Get this item and all the children of this tree item that are checked
	 * and match the class type
	 * 
	 * @return list of checked items
	 */
	public ArrayList<TT_TreeItem> getAllCheckedChildren(Class classType) {
		ArrayList<TT_TreeItem> all = new ArrayList<TT_TreeItem>(children.size() + 1);
		// Test self
		if (isChecked() == false && isGrayed() == false)
			return all;
		if (isChecked() == true && getAdapter(classType) != null) {
			all.add(this);
		}
		for (TT_TreeItem child : children) {
			all.addAll(child.getAllCheckedChildren(classType));
		}
		return all;
	}

	/**
	 * Get this item and all the children of this tree item that match the
	 * class type
	 * 
	 * @return list of matching items
	 */
	public ArrayList<TT_TreeItem> getAllChildren(Class classType) {
		ArrayList<TT_TreeItem> all = new ArrayList<TT_TreeItem>(children.size() + 1);
		if (getAdapter(classType) != null) {
			all.add(this);
		}
		for (TT_TreeItem child : children) {
			all.addAll(child.getAllChildren(classType));
		}
		return all;
	}

	/**
	 * Test the parent tree if the root node matches the class model else return
	 * this item if it matches
	 * 
	 * @param classModel
	 * @return parents item if root match the classModel else this item or null
	 */
	@SuppressWarnings("unchecked")
	@Override
	public <T> T getRoot(Class<T> classModel) {
		// This keeps climbing only while the parent matches the type, so it returns the highest
		// item in an unbroken matching chain.
		if (parent == null)
			return (classModel.isAssignableFrom(this.getClass())) ? ((T) this) : null;
		else if (classModel.isAssignableFrom(parent.getClass()))
			return parent.getRoot(classModel);
		else
			return (classModel.isAssignableFrom(this.getClass())) ? ((T) this) : null;
	}

	@Override
	public ITreeType getRoot() {
		return (parent == null) ? this : parent.getRoot();
	}

}
