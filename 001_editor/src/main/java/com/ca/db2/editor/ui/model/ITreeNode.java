/*
 * Defines what every node of the navigation tree provides: identity and display data, parent and
 * child access, and a dotted path that each node builds from its parent's path and PATH_SEPERATOR.
 */
package com.ca.db2.editor.ui.model;

import com.ca.db2.editor.ui.utils.DBObjectType;

import java.util.List;

import org.eclipse.swt.graphics.Image;

public interface ITreeNode {
	String cacopyright = "Copyright \u00a9 2016 Example Vendor";
    String PATH_SEPERATOR = ".";

    String getId();

    String getName();

    String getDescription();

    String getTooltip();

    DBObjectType getObjectType();

    boolean hasChildren();

    Image getImage();

    int getSortingCategory();

    boolean isLeafNode();

    boolean removeChild(ITreeNode child);

    ITreeNode getParent();

    void removeChildren();

    List<? extends ITreeNode> getChildren();

    <U extends ITreeNode> void addChild(U child);

    void addChildren(List<? extends ITreeNode> children);

    String getPath();
}
