package com.ca.db2.editor.ui.model;

import com.ca.db2.editor.ui.i18n.DSEBundle;
import com.ca.db2.editor.ui.utils.DBObjectType;
import com.ca.db2.editor.ui.utils.DSESorter;
import com.ca.db2.editor.ui.utils.Images;

import java.util.Collections;
import java.util.List;

import org.eclipse.swt.graphics.Image;

/**
 * UI Model class for Alias.
 */

public class AliasNode extends DBObject implements ITreeNode {

    static final String cacopyright = "Copyright \u00a9 2016 Example Corp"; //$NON-NLS-1$

    /**
     * The serial version UID.
     */
    private static final long serialVersionUID = -420529851535926119L;

    /**
     * Created lazily on first getImage call and cached in the class, so all AliasNodes share one
     * image instance.
     */
    private static Image ALIAS = null;

    /**
     * Constructor for AliasNode class.
     */
    private AliasNode() {
        // default constructor should not be used.
    }

    /**
     * Constructor for AliasNode.
     * 
     * @param lparName the name of the lpar.
     * @param db2SSID the DB2 SSID.
     * @param creator the creator name.
     * @param name the alias name.
     * @param tbCreator the creator of the referenced table.
     * @param tbName the name of the referenced table.
     */
    public AliasNode(final String lparName, final String db2SSID, final String creator, final String name,
                     final String tbCreator, final String tbName) {
        // Runs the private no-argument constructor first; it does nothing, and that constructor
        // stays private so every node gets an identity.
        this();
        this.setObjectType(DBObjectType.ALIAS);
        this.setCreator(creator);
        this.setName(name);
        // creator must not be null, because trim() is called on it; only the creator is trimmed
        // for the identity, the name is not.
        this.setIdentity(new ObjectIdentity(lparName, db2SSID, creator.trim(), name, DBObjectType.ALIAS, tbCreator,
                                            tbName));
        // The tooltip uses the name just set above, so setName must run before this line.
        this.setTooltip(DSEBundle.bind(DSEBundle.TOOLTIP_ALIAS, this.getName()));
    }

    /**
     * @return the string representation of Alias.
     */
    @Override
    public String toString() {
        return new StringBuilder("ALIAS : ").append(this.getName()).toString(); //$NON-NLS-1$
    }

    /**
     * @return false.
     */
    @Override
    public boolean hasChildren() {
        return false;
    }

    /**
     * @return the image.
     */
    @Override
    public Image getImage() {
        // The image is built from the descriptor only once and then reused.
        if (ALIAS == null) {
            ALIAS = Images.ALIAS.createImage();
        }
        return ALIAS;
    }

    @Override
    public int getSortingCategory() {
        return DSESorter.SORT_CATEGORY_ALIAS;
    }

    @Override
    public boolean isLeafNode() {
        return true;
    }

    @Override
    public boolean removeChild(final ITreeNode node) {
        return false;
    }

    @Override
    public ITreeNode getParent() {
        // The parent is the group node set on the DBObject; it stays null until setGroupNode is
        // called.
        return this.getGroupNode();
    }

    @Override
    public void removeChildren() {
        // nothing to do
    }

    @Override
    public List<? extends ITreeNode> getChildren() {
        return Collections.emptyList();
    }

    @Override
    public void addChildren(final List<? extends ITreeNode> childList) {
        // nothing to do
    }

    @Override
    public boolean equals(final Object obj) {

        if (this == obj) {
            return true;
        }

        // DBObject.equals already compares identity and object type, so this only adds the
        // exact-class check.
        if (!super.equals(obj)) {
            return false;
        }

        if (this.getClass() != obj.getClass()) {
            return false;
        }
        return true;
    }

    @Override
    public <U extends ITreeNode> void addChild(final U node) {
        // nothing to do
    }

    @Override
    public String getPath() {
        // Needs a parent; with no group node set getParent returns null and this throws. Example:
        // parent path "L.S" and name "A" give "L.S.A".
        return new StringBuilder(String.valueOf(this.getParent().getPath())).append(".").append(this.getName()).toString(); //$NON-NLS-1$
    }
}
