/*
 * Sorts DB objects under a creator into per-type GroupNodes, kept in the order they were first
 * made. addChild and addChildren are the ways in; removal and getChildren work on the group list
 * itself, so the children seen from outside are groups, not objects. The path is the subsystem's
 * path plus this name, and equality adds the parent subsystem to BaseModel's name test.
 */
package com.ca.db2.editor.ui.model;

import com.ca.db2.editor.ui.i18n.DSEBundle;
import com.ca.db2.editor.ui.utils.DBObjectType;
import com.ca.db2.editor.ui.utils.Images;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Image;

/**
 * Data Source Explorer node for a creator (schema) under a subsystem. Its children are one
 * GroupNode per object type (Tables, Views, Aliases, Synonyms); objects added to the creator go
 * into the group of their type, which is made on first use.
 */
public class CreatorNode extends BaseModel implements ITreeNode, Comparable<CreatorNode> {

	private static final long serialVersionUID = -5573208834425796180L;

	/**
	 * Created once at class load and shared by every creator node.
	 */
	private static final Image CREATOR = Images.CREATOR.createImage();

	private final List<GroupNode<?>> groups = new ArrayList<>(4);

	private SubsystemNode subsystem;

	public CreatorNode(String name, SubsystemNode subsystem) {
		this.subsystem = subsystem;
		setName(name);
		setTooltip(DSEBundle.bind(DSEBundle.TOOLTIP_CREATOR, getName()));
	}

	@Override
	public int compareTo(CreatorNode o) {
		// Case-sensitive String order; a null name on either side throws NullPointerException.
		return getName().compareTo(o.getName());
	}

	@Override
	public DBObjectType getObjectType() {
		// A creator is not a DB object, so it has no object type.
		return null;
	}

	@Override
	public boolean hasChildren() {
		return !groups.isEmpty();
	}

	@Override
	public Image getImage() {
		return CREATOR;
	}

	@Override
	public int getSortingCategory() {
		return 0;
	}

	@Override
	public boolean isLeafNode() {
		return false;
	}

	@Override
	public boolean removeChild(ITreeNode child) {
		// Only groups are held here, so passing a DB object finds nothing and returns false.
		return groups.remove(child);
	}

	@Override
	public ITreeNode getParent() {
		return subsystem;
	}

	@Override
	public void removeChildren() {
		groups.clear();
	}

	@Override
	public List<GroupNode<?>> getChildren() {
		return groups;
	}

	/**
	 * Adds a DB object to the group of its type.
	 */
	@Override
	public <U extends ITreeNode> void addChild(U child) {
		// A child that is not a DBObject fails this cast with ClassCastException.
		DBObjectType type = ((DBObject) child).getObjectType();
		GroupNode<?> group = null;
		// There is at most one group per type, so the first match by enum constant is the only
		// one.
		for (GroupNode<?> g : groups) {
			if (g.getType() == type) {
				group = g;
				break;
			}
		}
		if (group == null) {
			// For example, the first VIEW added makes the Views group, and every later VIEW goes
			// into it.
			group = new GroupNode<>(groupName(type), this, type);
			groups.add(group);
		}
		group.addChild(child);
	}

	private static String groupName(DBObjectType type) {
		switch (type) {
		case VIEW:
			return DSEBundle.VIEWS;
		case ALIAS:
			return DSEBundle.ALIASES;
		case SYNONYM:
			return DSEBundle.SYNONYMS;
		// TABLE and any type not listed above land in the Tables group.
		default:
			return DSEBundle.TABLES;
		}
	}

	@Override
	public void addChildren(List<? extends ITreeNode> children) {
		for (ITreeNode child : children)
			addChild(child);
	}

	@Override
	public String getPath() {
		// Needs a parent: with a null subsystem, getParent().getPath() throws.
		return new StringBuilder().append(getParent().getPath()).append(PATH_SEPERATOR).append(getName()).toString();
	}

	@Override
	public String toString() {
		return "CREATOR : " + getName();
	}

	@Override
	public int hashCode() {
		return 31 * super.hashCode() + ((subsystem == null) ? 0 : subsystem.hashCode());
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// super.equals has already checked the class, so the cast below cannot fail.
		if (!super.equals(obj))
			return false;
		CreatorNode other = (CreatorNode) obj;
		// The same creator name under two different subsystems gives unequal nodes.
		return subsystem == null ? other.subsystem == null : subsystem.equals(other.subsystem);
	}
}
