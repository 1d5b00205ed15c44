package com.ca.db2.editor.ui.model;

import com.ca.db2.editor.ui.utils.DBObjectType;

/**
 * UI Model class model class to hold common DB2 object information.
 */
public class DBObject extends BaseModel {

    static final String cacopyright = "Copyright \u00a9 2016 Example Corp"; //$NON-NLS-1$

    /**
     * Serial version UID.
     */
    private static final long serialVersionUID = -4149241695825644616L;

    /**
     * ObjectIdentity for this object.
     */
    private ObjectIdentity identity;

    /**
     * The DB2 object type.
     */
    private DBObjectType objectType;

    /**
     * The object creator.
     */
    private String creator;

    /**
     * Serves as the tree parent for leaf nodes such as AliasNode.
     */
    private GroupNode<? extends DBObject> groupNode;

    /**
     * @param creator the creator to set.
     */
    public void setCreator(final String creator) {
        this.creator = creator;
    }

    /**
     * @return the creator.
     */
    public String getCreator() {
        return creator;
    }

    /**
     * @return the fully qualified name.
     */
    public String getFQN() {
        // Creator and name must both be set; each is trimmed, e.g. "SYSIBM  " and "T1" give
        // "SYSIBM.T1".
        return new StringBuilder(this.getCreator().trim()).append(".").append(this.getName().trim()).toString(); //$NON-NLS-1$
    }

    /**
     * @param objectType the objectType to set.
     */
    public void setObjectType(final DBObjectType objectType) {
        this.objectType = objectType;
    }

    /**
     * @return the objectType.
     */
    public DBObjectType getObjectType() {
        return objectType;
    }

    /**
     * @param identity the identity to set.
     */
    public void setIdentity(final ObjectIdentity identity) {
        this.identity = identity;
    }

    /**
     * @return the identity.
     */
    public ObjectIdentity getIdentity() {
        return identity;
    }

    public void setGroupNode(final GroupNode<? extends DBObject> groupNode) {
        this.groupNode = groupNode;
    }

    public GroupNode<? extends DBObject> getGroupNode() {
        return groupNode;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        // Identity and object type take part in equality; creator and group node do not.
        result = prime * result + ((identity == null) ? 0 : identity.hashCode());
        result = prime * result + ((objectType == null) ? 0 : objectType.hashCode());
        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj)
            return true;
        if (!super.equals(obj))
            return false;
        if (getClass() != obj.getClass())
            return false;
        DBObject other = (DBObject) obj;
        if (identity == null) {
            if (other.identity != null)
                return false;
        } else if (!identity.equals(other.identity))
            return false;
        if (objectType != other.objectType)
            return false;
        return true;
    }

}
