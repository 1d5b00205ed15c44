/*
 * Supplies the creation-date text for one table column, casting each row element to
 * FileMasterDataset and returning its stored value.
 */
package com.ca.filemaster.ui.wizards;

import com.ca.filemaster.common.FileMasterDataset;

import org.eclipse.jface.viewers.ColumnLabelProvider;

public class DateCreatedLabelProvider extends ColumnLabelProvider {
   static String cacopyright = "Copyright © 2016 Example Vendor";

   public String getText(Object element) {
      FileMasterDataset fmDataset = (FileMasterDataset) element;
      return fmDataset.getDateCreated();
   }
}
