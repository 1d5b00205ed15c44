/*
 * Represents a logical partition as the root of the navigation tree, holding its subsystem nodes
 * as children. It has no parent and its path is just its name, so the paths of all nodes below
 * begin with it. Children are kept in insertion order and are added without a duplicate check.
 */
package com.ca.db2.editor.ui.model;

import com.ca.db2.editor.ui.i18n.DSEBundle;
import com.ca.db2.editor.ui.utils.DBObjectType;
import com.ca.db2.editor.ui.utils.Images;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Image;

public class LparNode extends BaseModel implements ITreeNode {
	static final String cacopyright = "Copyright \u00a9 2016 Example Vendor";
 
	private static final long serialVersionUID = -1336936132859289864L;
	
	/**
	 * All nodes share one image.
	 */
	private static final Image LPAR = Images.LPAR.createImage();
	private final List<SubsystemNode> subsystems = new ArrayList<>(50);
	
	private LparNode(){
		super();
	}
	
	public LparNode(String name) {
		this();
		setName(name);
		// The tooltip is built from the name, so setName must run first.
		setTooltip(DSEBundle.bind(DSEBundle.TOOLTIP_LPAR, getName()));
	}
	
	public String toString() {
		 StringBuilder sb = new StringBuilder();
		 sb.append("LPAR : ").append(
				this.getName());
		 return sb.toString();
	}
	
		
	@Override
	public boolean hasChildren() {
		return !subsystems.isEmpty();
	}

	@Override
	public Image getImage() {
		return LPAR;
	}
	
	public DBObjectType getObjectType(){
		return DBObjectType.LPAR;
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
		return subsystems.remove(node);
	}

	@Override
	public ITreeNode getParent() {
		// LParNode as parent of all other nodes doesn't need to have parent itself
		return null;
	}

	@Override
	public void removeChildren() {
		subsystems.clear();
	}

	@Override
	public List<SubsystemNode> getChildren() {
		return subsystems;
	}
	@Override
	public <U extends ITreeNode> void addChild(U node){
		// Any child that is not a SubsystemNode fails here with ClassCastException.
		subsystems.add((SubsystemNode) node);
	}

	@Override
	public void addChildren(List<? extends ITreeNode> nodes) {
		for (ITreeNode subsystem : nodes)
			addChild(subsystem);
	}
		
	 @Override
	 public int hashCode() {
		 final int prime = 31;
		 int result = super.hashCode();
		 // The hash depends on the current subsystem list, so it changes whenever a subsystem is
		 // added or removed.
		 result = prime * result + ((subsystems == null) ? 0 : subsystems.hashCode());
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
		LparNode other = (LparNode) obj;
		// Two partitions are equal only if BaseModel's comparison agrees and their subsystem lists
		// hold equal nodes in the same order.
		if (subsystems == null) {
			if (other.subsystems != null)
				return false;
		} else if (!subsystems.equals(other.subsystems))
			return false;
		return true;
	}

	@Override
	public String getPath() {
		return getName();
	}
}
