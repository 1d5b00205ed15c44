package com.ca.testingtools.core;

import com.ca.testingtools.common.Attribute;
import com.ca.testingtools.common.XMLDocument;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IAdaptable;
import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;

/**
 * @class TreeObject - the basic tree object for program and external definitions
 */
public abstract class TreeObject implements IAdaptable, Cloneable, ITreeType {
	public enum ObjectType {
		VARIABLE, LABEL, STRUCTURE, ROOT, MEMORY, UNKNOWN
	}

	static String cacopyright = "Copyright \u00a9 2016 Example Corp";

	protected Logger log = Logger.getLogger(getClass().getName());

	protected String name;
	protected final ObjectType type;
	protected int owner;

	/** parent of this object */
	protected ITreeType parent;
	/** children of this object */
	protected ArrayList<TreeObject> children = new ArrayList<TreeObject>(1);

	/** attributes of this object */
	protected Properties attributes = new Properties();

	/** Map of arbitrary objects */
	protected HashMap<String, Object> objectMap = null;

	private int lineNumber = 0;
	private int statementNumber = 0;

	/**
	 * Constructor for TreeObject.
	 */
	protected TreeObject(String name, String type) {
		// A null name is stored as an empty string, so getName and hashCode never see null.
		this.name = name == null ? "" : name;
		this.type = getType(type);
	}

	/**
	 * Constructor for a node representing a DOM Element
	 */
	protected TreeObject(Element element) {
		this.name = XMLDocument.getName(element);
		this.type = getType(element.getTagName());
		NamedNodeMap nodes = element.getAttributes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Attr attr = (Attr) nodes.item(i);
			setAttribute(attr.getName(), attr.getValue());
		}

		// Missing line or statement numbers default to 0. A value that does not parse leaves the
		// field at 0, and because both parses share one try, a bad linenumber also skips
		// statementnumber.
		String value = attributes.getProperty("linenumber", "0");
		try {
			this.lineNumber = Integer.parseInt(value);
			value = attributes.getProperty("statementnumber", "0");
			this.statementNumber = Integer.parseInt(value);
		} catch (NumberFormatException e) {
		}
	}

	public String getName() {
		return (name == null) ? "" : name;
	}

	/**
	 * The parent is set only once; later non-null calls are ignored while a parent is present.
	 * removeChild passes null, which clears an existing parent.
	 */
	public void setParent(TreeObject parent) {
		if (this.parent == null || parent == null)
			this.parent = parent;
	}

	/**
	 * @see com.ca.testingtools.core.ITreeType#getParent()
	 */
	@Override
	public Object getParent() {
		return parent;
	}

	@Override
	public String toString() {
		String string = getAttribute("name");
		// The "name" attribute wins over the name field. The identity hash from Object.toString is
		// appended, so two distinct instances compare unequal in equals.
		return String.format("%s:%s", string.length() > 0 ? string : getName(), super.toString());
	}

	public void addChild(TreeObject child) {
		children.add(child);
		child.setParent(this);
	}

	public void removeChild(TreeObject child) {
		children.remove(child);
		child.setParent(null);
	}

	/**
	 * Removes descendants depth-first before detaching the child itself. The loop runs over an
	 * array copy from getChildren, so removing during iteration is allowed.
	 */
	public void removeChildTree(TreeObject child) {
		for (TreeObject item : child.getChildren())
			child.removeChildTree(item);
		removeChild(child);
	}

	/**
	 * @see com.ca.testingtools.core.ITreeType#getChildren()
	 */
	@Override
	public TreeObject[] getChildren() {
		return children.toArray(new TreeObject[children.size()]);
	}

	/**
	 * @see com.ca.testingtools.core.ITreeType#hasChildren()
	 */
	@Override
	public boolean hasChildren() {
		if (children.size() > 0)
			return true;
		return false;
	}

	public void setAttribute(String key, String value) {
		if (value == null)
			attributes.remove(key);
		else
			attributes.put(key, value);
	}

	public Object getValue(String key) {
		return Attribute.getValue(key, getAttribute(key));
	}

	public String getAttribute(String key) {
		return attributes.getProperty(key, "");
	}

	/**
	 * @see org.eclipse.core.runtime.IAdaptable#getAdapter(Class)
	 */
	@Override
	public Object getAdapter(Class adapter) {
		return null;
	}

	/**
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + getName().hashCode();
		// The parent's hash is included, so the same node hashes differently under different
		// parents; avoid changing the parent while it is a hash key.
		result = prime * result + ((parent == null) ? 0 : parent.hashCode());
		result = prime * result + type.ordinal();
		return result;
	}

	/**
	 * @see java.lang.Object#equals(Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof TreeObject))
			return false;
		// Equality goes through toString, which contains the identity hash, so in practice only
		// the same instance is equal. This is stricter than hashCode requires.
		return toString().equals(obj.toString());
	}

	/**
	 * @see java.lang.Object#finalize()
	 */
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}

	public ObjectType getType() {
		return type;
	}

	public Properties getAttributes() {
		return attributes;
	}

	public TreeObject copy() {
		TreeObject copy = null;
		try {
			copy = (TreeObject) super.clone();
			// This is a shallow copy without children: the copy gets its own empty child list.
			// Attributes and objectMap are still shared with the original.
			copy.children = new ArrayList<TreeObject>(1);
		} catch (CloneNotSupportedException e) {
			// ignore, shouldn't happen we implement clonable
			log.log(Level.FINE, e.getClass().getSimpleName(), e);
		}
		return copy;
	}

	/**
	 * @see java.lang.Object#clone()
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		TreeObject clone = null;

		clone = (TreeObject) super.clone();
		// This is a deep copy of the children. The parent is cleared first so that setParent in
		// addChild can attach each cloned child to the clone. Attributes and objectMap remain
		// shared references.
		clone.children = new ArrayList<TreeObject>(children.size());
		clone.parent = null;
		for (TreeObject item : children)
			clone.addChild((TreeObject) item.clone());
		log.log(Level.INFO, "Cloning {0} to {1}", new Object[] { toString(), clone.toString() });
		return clone;
	}

	public void dispose() {
		for (TreeObject child : children) {
			child.dispose();
		}
		children.clear();
		if (objectMap != null)
			objectMap = null;
		attributes.clear();
	}

	public void setName(String name) {
		this.name = (name == null) ? "" : name;
	}

	public int getLineNumber() {
		return lineNumber;
	}

	public int getStatementNumber() {
		return statementNumber;
	}

	/**
	 * This is an exact, case-sensitive tag match; anything else maps to UNKNOWN. A null argument
	 * throws NullPointerException.
	 */
	public static ObjectType getType(String typeStr) {
		if (typeStr.equals("variables")) {
			return ObjectType.VARIABLE;
		} else if (typeStr.equals("pgmlabel")) {
			return ObjectType.LABEL;
		} else if (typeStr.equals("pgmstructure")) {
			return ObjectType.STRUCTURE;
		} else if (typeStr.equals("ROOT")) {
			return ObjectType.ROOT;
		} else if (typeStr.equals("MEMORY")) {
			return ObjectType.MEMORY;
		}
		return ObjectType.UNKNOWN;
	}

	/**
	 * Retrieve object from map by key
	 */
	public Object getObject(String key) {
		return (objectMap == null) ? null : objectMap.get(key);
	}

	/**
	 * Save object in map keyed by key <br/>
	 * To delete the entry supply a null object to replace the existing one.
	 */
	public void setObject(String key, Object object) {
		// The map is created lazily. Removing from a map that was never created does nothing.
		if (objectMap == null) {
			if (object == null)
				return;
			objectMap = new HashMap<String, Object>();
		}
		if (object == null)
			objectMap.remove(key);
		else
			objectMap.put(key, object);
	}

	/**
	 * Return the highest level object of the designated type
	 */
	@Override
	@SuppressWarnings("unchecked")
	public <T> T getRoot(Class<T> classModel) {
		// Climbs while the parent is assignable to classModel. Otherwise it returns this if this
		// fits, or null if it does not.
		if (parent == null) {
			return classModel.isAssignableFrom(this.getClass()) ? (T) this : null;
		}
		if (classModel.isAssignableFrom(parent.getClass())) {
			return parent.getRoot(classModel);
		}
		return classModel.isAssignableFrom(this.getClass()) ? (T) this : null;
	}

	/**
	 * @see com.ca.testingtools.core.ITreeType#getRoot()
	 */
	@Override
	public ITreeType getRoot() {
		return (parent == null) ? this : parent.getRoot();
	}

	/**
	 * @return the owner
	 */
	public int getOwner() {
		return owner;
	}

	/**
	 * @param owner
	 *            the owner to set
	 */
	public void setOwner(int owner) {
		// The owner is propagated to the whole subtree.
		this.owner = owner;
		for (TreeObject child : children)
			child.setOwner(owner);
	}

}
