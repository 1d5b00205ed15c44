/*
 * Represents a subsystem under a partition node in the navigation tree, holding creator nodes as
 * its children. Its path is the partition's path plus its own name. Reading its children also
 * prunes creator nodes that have no children, so callers see only creators with content.
 * Subsystems are ordered by name through compareTo.
 */
package com.ca.db2.editor.ui.model;

import com.ca.db2.editor.ui.i18n.DSEBundle;
import com.ca.db2.editor.ui.utils.DBObjectType;
import com.ca.db2.editor.ui.utils.Images;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.graphics.Image;

public class SubsystemNode extends BaseModel implements ITreeNode,
		Comparable<SubsystemNode> {
	static final String cacopyright = "Copyright \u00a9 2016 Example Vendor";
	
	private static final long serialVersionUID = 1781167234749201184L;

	private static final Image SUBSYSTEM = Images.SUBSYSTEM.createImage();

	private final List<CreatorNode> creatorNodes = new ArrayList<>(50);

	private LparNode lpar;

	private SubsystemNode() {
	}

	public SubsystemNode(String name, LparNode lpar) {
		this();
		this.lpar = lpar;
		setName(name);
		setTooltip(DSEBundle.bind(DSEBundle.TOOLTIP_SSID, getName()));
	}
	
	@Override
	public int compareTo(SubsystemNode o) {
		// Uses plain String order of the names, so case matters, and a null name throws.
		return getName().compareTo(o.getName());
	}

	@Override
	public boolean hasChildren() {
		return !creatorNodes.isEmpty();
	}

	@Override
	public Image getImage() {
		return SUBSYSTEM;
	}

	@Override
	public DBObjectType getObjectType() {
		return DBObjectType.SUBSYSTEM;
	}

	@Override
	public int getSortingCategory() {
		return 0;
	}

	@Override
	public boolean isLeafNode() {
		return false;
	}

	public LparNode getLpar() {
		return lpar;
	}

	public void setLpar(LparNode lpar) {
		this.lpar = lpar;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("SUBSYSTEM : ").append(
				this.getName());
		return sb.toString();
	}
	
	@Override
	public boolean removeChild(ITreeNode node) {
		return creatorNodes.remove(node);
	}

	@Override
	public ITreeNode getParent() {
		return lpar;
	}

	@Override
	public void removeChildren() {
		creatorNodes.clear();
	}

	@Override
	public List<CreatorNode> getChildren() {
		// Drop creator nodes that have no children
		Iterator<CreatorNode> iterator = creatorNodes.iterator();
		while (iterator.hasNext()) {
			CreatorNode node = iterator.next();
			if (!node.hasChildren())
				iterator.remove();
		}
		return creatorNodes;
	}

	@Override
	public void addChildren(List<? extends ITreeNode> nodes) {
		for (ITreeNode creator : nodes)
			addChild(creator);
	}
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		// Adds no fields of its own, so the hash follows BaseModel's with a fixed multiplier,
		// consistent with equals below, which checks only BaseModel and the class.
		result = prime * result ;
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
		return true;
	}

	@Override
	public <U extends ITreeNode> void addChild(U node) {
		 // Any child that is not a CreatorNode fails with ClassCastException, and there is no
		 // duplicate check.
		 creatorNodes.add((CreatorNode) node);		
	}
	
	@Override
	public String getPath() {		
		// With partition L1 and name S1 the path is L1.S1, so the partition must be set first.
		return new StringBuilder().append(getParent().getPath()).append(PATH_SEPERATOR).append(getName()).toString();
	}
}
