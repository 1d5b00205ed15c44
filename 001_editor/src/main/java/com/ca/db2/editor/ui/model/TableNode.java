/*
 * Represents a table as a leaf of the navigation tree under the group node that holds it, with a
 * column count set separately. Construction, parent and path follow the same rules as the synonym
 * leaf: identity from the trimmed creator, parent from the group node, and path from the group's
 * path plus the name. One image is shared by all tables.
 */
package com.ca.db2.editor.ui.model;

import com.ca.db2.editor.ui.i18n.DSEBundle;
import com.ca.db2.editor.ui.utils.DBObjectType;
import com.ca.db2.editor.ui.utils.DSESorter;
import com.ca.db2.editor.ui.utils.Images;

import java.util.Collections;
import java.util.List;

import org.eclipse.swt.graphics.Image;

public class TableNode extends DBObject implements ITreeNode {
	static final String cacopyright = "Copyright \u00a9 2016 Example Vendor";

    private static final long serialVersionUID = -420529851535926119L;
    
    /**
     * The image is created only on the first getImage call and then shared by all table nodes.
     */
    private static Image TABLE = null;
    /**
     * Stays zero until setColCount is called.
     */
    private int colCount = 0;
    
	private TableNode(){
		super();		
	}
	
	public TableNode(String lpar, String ssid, String creator, String name, String tbcreator, String tbname) {
		this();		
		setObjectType(DBObjectType.TABLE);
		setCreator(creator);	
		setName(name);
		// The creator is trimmed for the identity only, and a null creator throws here.
		setIdentity(new ObjectIdentity(lpar, ssid, creator.trim(), name, DBObjectType.TABLE, tbcreator, tbname));
		setTooltip(DSEBundle.bind(DSEBundle.TOOLTIP_TABLE, getName()));
	}
	
	public void setColCount(int colCount) {
		this.colCount = colCount;
	}
	
	public int getColCount() {
		return colCount;
	}
	
	public String toString() {
		 StringBuilder sb = new StringBuilder();
		 sb.append("TABLE : ").append(
				this.getName());
		 return sb.toString();
	}

	@Override
	public boolean hasChildren() {
		return false;
	}

	@Override
	public Image getImage() {
		// The first call creates the image, and later calls return the same one.
		if(TABLE == null)
			TABLE = Images.TABLE.createImage();
		return TABLE;
	}
	
	@Override
	public int getSortingCategory() {
		return DSESorter.SORT_CATEGORY_TABLE;
	}
	
	@Override
	public boolean isLeafNode() {
		return true;
	}

	@Override
	public boolean removeChild(ITreeNode node) {
		// No children for Table, hence not delegating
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
		return Collections.emptyList();
	}	

	@Override
	public void addChildren(List<? extends ITreeNode> nodes) {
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
		// Group path G and name T give G.T. Without a group node, getParent returns null and this
		// throws.
		return new StringBuilder().append(getParent().getPath()).append(PATH_SEPERATOR).append(getName()).toString();
	}
}
