/*
 * Supplies the tree content for a JFace tree viewer. The root input, a DSEInput, yields its LPAR
 * nodes, and any other element is treated as an ITreeNode whose own children are returned, so both
 * getElements and getChildren go through one helper. The tree is only walked downward: getParent
 * returns null, and hasChildren asks the node.
 */
package com.ca.db2.editor.ui.utils;

import com.ca.db2.editor.ui.model.DSEInput;
import com.ca.db2.editor.ui.model.ITreeNode;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Content provider for DSE tree.
 *
 */
public class DSEContentProvider implements ITreeContentProvider {

  final static String cacopyright = "Copyright © 2016 Example Corp";

  @Override
  public void dispose() {
    // Do nothing
  }

  @Override
  public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
    // Do nothing
  }

  @Override
  public Object[] getElements(Object inputElement) {
    return getDBObjects(inputElement);
  }

  @Override
  public Object[] getChildren(Object parentElement) {
    return getDBObjects(parentElement);
  }

  @Override
  public Object getParent(Object element) {
    return null;
  }

  @Override
  public boolean hasChildren(Object o) {
    return ((ITreeNode) o).hasChildren();
  }

  private Object[] getDBObjects(Object o) {
    if (o instanceof DSEInput) {

      // Return all LPAR nodes.
      return ((DSEInput) o).getLparNodes().toArray();

    }
    // Any element that is not a DSEInput is cast to ITreeNode, so any other type throws
    // ClassCastException.
    return ((ITreeNode) o).getChildren().toArray();
  }
}
