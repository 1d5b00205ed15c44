/*
 * Fills a table column by casting each row to FileMasterMember and showing its getReentrant value;
 * any other element type fails the cast.
 */
package com.ca.filemaster.ui.wizards;

import com.ca.filemaster.common.FileMasterMember;

import org.eclipse.jface.viewers.ColumnLabelProvider;

public class ReentrantLabelProvider extends ColumnLabelProvider {
    static final String cacopyright = "Copyright \u00a9 2016 Example Vendor";
  @Override
  public String getText(Object element) {
    FileMasterMember m = (FileMasterMember) element;
    return m.getReentrant();
  }

}
