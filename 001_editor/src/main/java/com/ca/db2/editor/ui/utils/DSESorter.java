/*
 * Orders DSE tree nodes in a viewer from two settings: a bitmask of sort criteria and a sort
 * direction. addSortBy and removeSortBy set or clear the TYPE and NAME bits. compare reads these
 * bits to order nodes first by their sorting category and then by name, ascending or descending.
 * While no criteria are set, every pair compares equal.
 */
package com.ca.db2.editor.ui.utils;

import com.ca.db2.editor.ui.model.GroupNode;
import com.ca.db2.editor.ui.model.ITreeNode;
import com.ca.db2.editor.ui.model.LparNode;
import com.ca.db2.editor.ui.model.SubsystemNode;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;

/**
 * Custom sorting to handle sorting of DSE tree nodes. It needs to sort
 * various types of ITreeNodes based on their types as well as name.
 *
 */
public class DSESorter extends ViewerSorter {

  final static String cacopyright = "Copyright © 2016 Example Corp";

  /**
   * Comparison order category for tables
   */
  public static int SORT_CATEGORY_TABLE = 1;

  /**
   * Comparison order category for views.
   */
  public static int SORT_CATEGORY_VIEW = 2;

  /**
   * Comparison order category for synonyms
   */
  public static int SORT_CATEGORY_SYNONYM = 3;

  /**
   * Comparison order category for aliases.
   */
  public static int SORT_CATEGORY_ALIAS = 4;

  public static enum SortOrder {
    NONE,
    ASC,
    DESC
  }

  private SortOrder sortOrder = SortOrder.NONE;

  public static enum SortBy {
    NONE(0x00000004),
    NAME(0x00000010),
    TYPE(0x00000020);

    private final int value;

    /**
     * Constructor with the bit value for the SortBy type.
     */
    SortBy(int value) {
      this.value = value;
    }

    public int valueOf() {
      return value;
    }
  }

  /**
   * Starts at NONE's bit (4); adding NAME (16) and TYPE (32) makes the mask 52.
   */
  private int sortingCategory = SortBy.NONE.valueOf();

  @Override
  public int compare(Viewer viewer, Object e1, Object e2) {

    // Returns 0 when the first node is an LparNode or GroupNode, or the second is a SubsystemNode,
    // so these pairs keep their order.
    if (e1 instanceof LparNode || e2 instanceof SubsystemNode || e1 instanceof GroupNode) {
      return 0;
    }

    // Holds until NAME or TYPE is added, and holds again once both are removed, which brings the
    // mask back to 4.
    if (sortingCategory == SortBy.NONE.valueOf()) {
      return 0;
    }

    if (isSortByType()) {
      // Categories are compared by subtraction: with categories 2 and 4 the result is -2. Equal
      // categories go on to the name order only when NAME is also set; otherwise 0 is returned.
      int categoryDiff = ((ITreeNode) e1).getSortingCategory() - ((ITreeNode) e2).getSortingCategory();
      if (categoryDiff != 0 || !isSortByName()) {
        return categoryDiff;
      }
    }

    // The direction applies only here. Under NONE, names are not compared even if NAME is set.
    // DESC swaps the operands instead of negating the result.
    switch (sortOrder) {
      case NONE:
        return 0;
      case ASC:
        return ((ITreeNode) e1).getName().compareTo(((ITreeNode) e2).getName());
      case DESC:
        return ((ITreeNode) e2).getName().compareTo(((ITreeNode) e1).getName());
    }
    return 0;
  }

  @Override
  public int category(Object element) {

    if (isSortByType()) {
      return ((ITreeNode) element).getSortingCategory();
    }
    return 0;
  }

  private boolean isSortByType() {
    // A bit test on the mask: 52 & 32 = 32 means TYPE is set.
    if ((sortingCategory & SortBy.TYPE.valueOf()) == SortBy.TYPE.valueOf()) {
      return true;
    }
    return false;
  }

  private boolean isSortByName() {
    if ((sortingCategory & SortBy.NAME.valueOf()) == SortBy.NAME.valueOf()) {
      return true;
    }
    return false;
  }

  public void setSortOrder(SortOrder sortOrder) {
    this.sortOrder = sortOrder;
  }

  public SortOrder getSortOrder() {
    return sortOrder;
  }

  public void addSortBy(SortBy sortBy) {
    sortingCategory |= sortBy.valueOf();
  }

  /**
   * Clears only that bit and keeps the others: removing NAME from 52 leaves 36.
   */
  public void removeSortBy(SortBy sortBy) {
    sortingCategory &= ~sortBy.valueOf();
  }
}
