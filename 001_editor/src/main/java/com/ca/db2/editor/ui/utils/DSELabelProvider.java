/*
 * Draws the labels for DSE tree nodes. update fills each styled cell from the node's trimmed name
 * and its image. getText and getToolTipText serve plain-label and tooltip callers from the same
 * ITreeNode data.
 */
package com.ca.db2.editor.ui.utils;

import com.ca.db2.editor.ui.model.ITreeNode;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.StyledCellLabelProvider;
import org.eclipse.jface.viewers.StyledString;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.graphics.Image;

/**
 * Label provider for DSE tree.
 *
 */
public class DSELabelProvider extends StyledCellLabelProvider implements ILabelProvider {

  final static String cacopyright = "Copyright © 2016 Example Corp";

  @Override
  public void update(ViewerCell cell) {

    ITreeNode o = (ITreeNode) cell.getElement();

    StyledString text = new StyledString();
    // Only this path trims the name; getText returns it as stored.
    text.append(o.getName().trim());

    cell.setImage(o.getImage());
    cell.setText(text.toString());
    cell.setStyleRanges(text.getStyleRanges());

    super.update(cell);
  }

  @Override
  public Image getImage(Object element) {
    // Plain-label callers get no icon; only update sets the node's image on the cell.
    return null;
  }

  @Override
  public String getText(Object o) {
    return ((ITreeNode) o).getName();
  }

  @Override
  public String getToolTipText(Object o) {
    return ((ITreeNode) o).getTooltip();
  }
}
