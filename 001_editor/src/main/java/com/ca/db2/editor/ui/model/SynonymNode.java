/*
 * Represents a synonym as a leaf of the navigation tree, below the group node that holds it. The
 * constructor fills in type, creator, name, identity and tooltip. The child operations change
 * nothing, and getChildren gives an empty list. Its parent and path come from the group node,
 * which is set when a GroupNode adds it.
 */
package com.ca.db2.editor.ui.model;

import com.ca.db2.editor.ui.i18n.DSEBundle;
import com.ca.db2.editor.ui.utils.DBObjectType;
import com.ca.db2.editor.ui.utils.DSESorter;
import com.ca.db2.editor.ui.utils.Images;

import java.util.Collections;
import java.util.List;

import org.eclipse.swt.graphics.Image;

public class SynonymNode extends DBObject implements ITreeNode {
	static final String cacopyright = "Copyright \u00a9 2016 Example Vendor";
	
	private static final long serialVersionUID = -1802887283251827226L;
	
	private static final Image SYNONYM = Images.SYNONYM.createImage();
	
	private SynonymNode(){
		super();
	}
	
	public SynonymNode(String lpar, String ssid, String creator, String name, String tbCreator, String tbName) {		
		this();		
		setObjectType(DBObjectType.SYNONYM);
		setCreator(creator);	
		setName(name);
		// The identity gets the trimmed creator while setCreator keeps it as passed, and creator
		// must be non-null.
		setIdentity(new ObjectIdentity(lpar, ssid, creator.trim(), name, DBObjectType.SYNONYM, tbCreator, tbName));
		setTooltip(DSEBundle.bind(DSEBundle.TOOLTIP_SYNONYM, getName()));
	}

	public String toString() {
		 StringBuilder sb = new StringBuilder();
		 sb.append("SYNONYM : ").append(
				this.getName());
		 return sb.toString();
	}
	
	@Override
	public boolean hasChildren() {		
		return false;
	}

	@Override
	public Image getImage() {
		return SYNONYM;
	}

	@Override
	public int getSortingCategory() {
		return DSESorter.SORT_CATEGORY_SYNONYM;
	}

	@Override
	public boolean isLeafNode() {
		return true;
	}

	@Override
	public boolean removeChild(ITreeNode node) {
		// No children for synonym, hence not delegating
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
	public List<? extends ITreeNode> getChildren() {		
		// Collections.emptyList is immutable, so callers cannot add to it.
		return Collections.emptyList();
	}

	@Override
	public void addChildren(List<? extends ITreeNode> nodes) {
		// Not implemented, since synonym has no children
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
		// not implemented as per the comments above
		
	}
	
	@Override
	public String getPath() {		
		// Needs the group node set, or getParent returns null and this throws. Group path G and
		// name S give G.S.
		return new StringBuilder().append(getParent().getPath()).append(PATH_SEPERATOR).append(getName()).toString();
	}
}
