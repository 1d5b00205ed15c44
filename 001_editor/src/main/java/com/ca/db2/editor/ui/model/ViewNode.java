/*
 * Represents a database view as a leaf in the object tree. The public constructor records the
 * creator and name, builds an ObjectIdentity that includes the base table's creator and name, and
 * sets a localized tooltip; after that the node only answers tree queries. It never has children,
 * so the child-changing methods do nothing and getChildren returns an empty list. Its parent is
 * its group node, and getPath extends that parent's path with the view name.
 */
package com.ca.db2.editor.ui.model;

import com.ca.db2.editor.ui.i18n.DSEBundle;
import com.ca.db2.editor.ui.utils.DBObjectType;
import com.ca.db2.editor.ui.utils.DSESorter;
import com.ca.db2.editor.ui.utils.Images;

import java.util.Collections;
import java.util.List;

import org.eclipse.swt.graphics.Image;

public class ViewNode extends DBObject implements ITreeNode {
	
	static final String cacopyright = "Copyright © 2016 Example Corp";
	
	private  static final long serialVersionUID = -2387638463298396213L;
	
	private static Image VIEW = null;
	
	@SuppressWarnings("unused")
	private ViewNode()  {
	}
	
	/**
	 * Constructor to create View Node
	 * 
	 * @param lpar
	 * @param ssid
	 * @param creator
	 * @param name	View Name
	 * @param tbcreator
	 * @param tbname
	 */
	public ViewNode(String lpar, String ssid, String creator, String name, String tbcreator, String tbname) {
		this();
		setObjectType(DBObjectType.VIEW);
		setCreator(creator);
		setName(name);
		// creator must be non-null. setCreator stores it as given but the identity gets it
		// trimmed, so "SYSADM  " keeps its spaces on the node while the identity holds "SYSADM".
		setIdentity(new ObjectIdentity(lpar, ssid, creator.trim(), name, DBObjectType.VIEW, tbcreator, tbname));
		// Must run after setName, because the tooltip is bound to getName().
		setTooltip(DSEBundle.bind(DSEBundle.TOOLTIP_VIEW, getName()));
	}
	
	/**
	 * Gives "VIEW : " followed by the name, e.g. "VIEW : V1".
	 */
	public String toString() {
		return new StringBuilder("VIEW")
			.append(" : ")
			.append(getName())
			.toString();
	}
	
	@Override
	public boolean hasChildren() {
		return false;
	}

	@Override
	public Image getImage() {
		// The image is created once on first request and then shared by all view nodes.
		if (VIEW == null) {
			VIEW = Images.VIEW.createImage();
		}
		return VIEW;
	}
	
	@Override
	public int getSortingCategory() {
		return DSESorter.SORT_CATEGORY_VIEW;
	}

	@Override
	public boolean isLeafNode() {
		return true;
	}

	@Override
	public boolean removeChild(ITreeNode child) {
		return false;
	}


	@Override
	public ITreeNode getParent() {
		return getGroupNode();
	}

	@Override
	public void removeChildren() {
		
	}
	
	@Override
	public List <? extends ITreeNode> getChildren() {
		return Collections.emptyList();
	}

	@Override
	public void addChildren(List<? extends ITreeNode> children) {
		
	}
	
	
	
	/**
	 * Equal only when the inherited comparison holds and both objects are exactly ViewNode, so a
	 * subclass instance never equals a plain ViewNode.
	 */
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
	public <U extends ITreeNode> void addChild(U child) {
		
	}
	
	@Override
	public String getPath() {
		// getParent() must be non-null; a null parent path is written as "null". A parent path "P"
		// and the name "V1" give "P.V1".
		return new StringBuilder(String.valueOf(getParent().getPath()))
			.append(".")
			.append(getName())
			.toString();
	}
}
