/*
 * Holds the database objects of one type under a creator node in the navigation tree, with the
 * creator as its parent. addChild links each object back to this group through setGroupNode, which
 * lets leaf objects find their parent and build their paths. getPath asks the creator for its
 * path, so the creator must be set before toString, hashCode, equals or getPath run. Removing the
 * last object hands the removal to the creator, so the empty group leaves the tree.
 */
package com.ca.db2.editor.ui.model;

import com.ca.db2.editor.ui.utils.DBObjectType;
import com.ca.db2.editor.ui.utils.Images;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Image;

/*
 * Groups database objects of one object type under a creator, e.g. a GroupNode
 * of Table type holding the table objects. The objects are kept with a generic type.
 */

public class GroupNode<T extends DBObject & ITreeNode> extends BaseModel implements ITreeNode {
	static final String cacopyright = "Copyright \u00a9 2016 Example Vendor";

	private static final long serialVersionUID = -320349453874945297L;

	/**
	 * One image is built when the class loads and is returned for every group.
	 */
	private static final Image FOLDER = Images.FOLDER.createImage();
	private final List<T> dbObjects = new ArrayList<>(100);	
	private CreatorNode creator;
	private DBObjectType type;
		
	private GroupNode() {
		// completely hidden
	}
	
	public GroupNode(String name, CreatorNode creator, DBObjectType type) {
		this();
		setName(name);		
		setCreator(creator);
		this.type = type;		
	}

	
	public List<T> getDBObjects() {
		return dbObjects;
	}
	
	public String toString() {
		return getPath();
	}
	
	@Override
	public DBObjectType getObjectType() {
		return null;
	}

	@Override
	public boolean hasChildren() {
		return !dbObjects.isEmpty();
	}

	@Override
	public Image getImage() {
		return FOLDER;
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
	public boolean removeChild(ITreeNode node) {
		// When exactly one object is held, the creator is asked to drop this whole group and its
		// result is returned. Otherwise only the given node is removed from the list.
		if (dbObjects.size() == 1)
			//Last object removed, so remove parent node too.
			return getParent().removeChild(this);
		return dbObjects.remove(node);
	}

	@Override
	public ITreeNode getParent() {
		return creator;
	}
		
	public void setCreator(CreatorNode creator) {
		this.creator = creator;
	}
	
	public CreatorNode getCreator() {
		return creator;
	}
	
	public DBObjectType getType() {
		return type;
	}
	
	@Override
	public void removeChildren() {
		dbObjects.clear();
	}

	@Override
	public List<? extends ITreeNode> getChildren() {
		return dbObjects;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void addChild(ITreeNode node) {
		// Nodes already held, judged by equals, are skipped. T erases to DBObject, so a node that
		// is not a DBObject fails here with ClassCastException.
		if (!dbObjects.contains(node)) {
			((T) node).setGroupNode(this);			
			dbObjects.add((T) node);						
		}
	}

	@Override
	public void addChildren(List<? extends ITreeNode> nodes) {
		for (ITreeNode node : nodes)
			addChild(node);
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		// The null check is on the name, but the path is what gets hashed, and the path also
		// includes the creator's path.
		result = prime * result + ((getName() == null) ? 0 : getPath().hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!super.equals(obj))
			return false;
		if (getClass() != obj.getClass())
			return false;
		@SuppressWarnings("rawtypes")
		GroupNode other = (GroupNode) obj;
		if (getName() == null ? other.getName() != null : !getName().equals(other.getName()))
			return false;
		if (!getPath().equals(other.getPath()))
			return false;
		return true;
	}
	
	@Override
	public String getPath() {
		// Builds the parent's path, a dot, then the group name: parent path P and name Tables give
		// P.Tables.
		return new StringBuilder().append(getParent().getPath()).append(PATH_SEPERATOR).append(getName()).toString();
	}
}
