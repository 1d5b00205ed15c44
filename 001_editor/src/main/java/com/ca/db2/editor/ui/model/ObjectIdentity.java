/*
 * Fixes the identity of one database object from its partition, subsystem, creator and name, and
 * derives three display strings from them once in the constructor. Equality and hashing rest on
 * those four parts only. The object type and the table creator and name never affect them, even
 * though the latter two can still change through setters. The hash is computed on first use and
 * cached.
 */
package com.ca.db2.editor.ui.model;

import com.ca.db2.editor.ui.utils.DBObjectType;

import java.io.Serializable;

/**
 * This class precomputes the fully qualified name ({@code fqn}), name
 * ({@code simpleName}) and the path ({@code path}) and none of them will change
 * for this model.
 */
public final class ObjectIdentity implements Serializable {
	static final String cacopyright = "Copyright \u00a9 2016 Example Vendor";

    private static final long serialVersionUID = 6716536930591425588L;

    private String lpar;
    private String ssid;
    private String creator;
    private String objectName;
    private String path;
    private String simpleName;
    private String fqn;

    private String tbcreator;
    private String tbname;

    /**
     * Cached hash, where zero means not yet computed.
     */
    private int hash;

    private DBObjectType objectType;
    
    
    public ObjectIdentity(String lpar, String ssid, String creator, String objectName, DBObjectType objectType, String tbCreator, String tbName ) {
        this.lpar = lpar;
        this.ssid = ssid;
        this.creator = creator;
        this.objectName = objectName;
        this.objectType = objectType;
        this.tbcreator=tbCreator;
        this.tbname=tbName;
        // lpar and ssid are trimmed for the derived strings but stored untrimmed, and both must be
        // non-null or trim throws. For example, lpar ' L1 ', ssid 'S1', creator 'C' and object 'T'
        // give simpleName C.T, fqn L1.S1.C.T and path L1\S1\C\T.
        this.simpleName = new StringBuilder().append(creator).append(ITreeNode.PATH_SEPERATOR).append(objectName).toString();
        this.fqn = new StringBuilder().append(lpar.trim()).append(ITreeNode.PATH_SEPERATOR).append(ssid.trim()).append(ITreeNode.PATH_SEPERATOR)
                .append(creator).append(ITreeNode.PATH_SEPERATOR).append(objectName).toString();
        this.path = new StringBuilder().append(lpar.trim()).append('\\').append(ssid.trim()).append('\\').append(creator).append('\\').append(objectName)
                .toString();

    }

    public String getLpar() {
        return lpar;
    }

    public String getSsid() {
        return ssid;
    }

    public String getCreator() {
        return creator;
    }

    public String getObjectName() {
        return objectName;
    }
    
    @Override
    public int hashCode() {
        // A computed hash of zero looks the same as the unset value, so such an identity
        // recomputes its hash on each call.
        if (hash == 0) {
            final int prime = 31;
            int result = 1;
            result = prime * result + ((creator == null) ? 0 : creator.hashCode());
            result = prime * result + ((lpar == null) ? 0 : lpar.hashCode());
            result = prime * result + ((objectName == null) ? 0 : objectName.hashCode());
            result = prime * result + ((ssid == null) ? 0 : ssid.hashCode());
            hash = result;
        }
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        // Compares the stored, untrimmed lpar and ssid, so ' L1 ' and 'L1' differ here even though
        // their fqn and path match.
        ObjectIdentity other = (ObjectIdentity)obj;
        if (creator == null) {
            if (other.creator != null)
                return false;
        } else if (!creator.equals(other.creator))
            return false;
        if (lpar == null) {
            if (other.lpar != null)
                return false;
        } else if (!lpar.equals(other.lpar))
            return false;
        if (objectName == null) {
            if (other.objectName != null)
                return false;
        } else if (!objectName.equals(other.objectName))
            return false;
        if (ssid == null) {
            if (other.ssid != null)
                return false;
        } else if (!ssid.equals(other.ssid))
            return false;
        return true;
    }

    public String getPath() {
        return path;
    }

    public String getSimpleName() {
        return simpleName;
    }

    @Override
    public String toString() {
        return getFQN();
    }

    public DBObjectType getObjectType() {
        return objectType;
    }

    public String getTbcreator() {
        return tbcreator;
    }

    public String getTbname() {
        return tbname;
    }

	public String getFQN() {
		return this.fqn;
	}

	public void setTbcreator(String tbcreator) {
		this.tbcreator = tbcreator;
	}

	public void setTbname(String tbname) {
		this.tbname = tbname;
	}


}
