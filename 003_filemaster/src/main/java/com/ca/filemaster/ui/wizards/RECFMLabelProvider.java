/*
 * Fills a table column by casting each row element to FileMasterDataset and showing its getRecfm
 * value; other element types fail the cast.
 */
package com.ca.filemaster.ui.wizards;

import com.ca.filemaster.common.FileMasterDataset;

import org.eclipse.jface.viewers.ColumnLabelProvider;

public class RECFMLabelProvider extends ColumnLabelProvider {
    static String cacopyright = "Copyright \u00a9 2016 Example Vendor";
  @Override
  public String getText(Object element) {
    FileMasterDataset fmDataset = (FileMasterDataset) element;
    return fmDataset.getRecfm();
  }

}
