/*
 * Answers boolean property tests for the selection criteria tree, mostly for enabling buttons and
 * menu items. Each test takes a TT_TreeItem receiver and checks it against the shared
 * FMSelectionTreeModel singleton, the item's own parent and children, or the active page's
 * selection. The properties cover an empty model, a single selected item, whether the item is
 * first or last among its siblings or the data sets, whether it is a data set or member node,
 * whether it can be viewed, and whether it has no children.
 */
package com.ca.filemaster.selection.handlers;

import com.ca.filemaster.common.FMSelectionTreeModel;
import com.ca.filemaster.common.FileMasterDataset;
import com.ca.filemaster.common.FileMasterMember;
import com.ca.testingtools.core.TT_TreeItem;

import java.util.Iterator;

import org.eclipse.core.expressions.PropertyTester;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * This class contains property tests for buttons in the Selection Criteria
 * View. And <code>SelCritPopupMenu.xml</code> menu items.
 * 
 */
@SuppressWarnings("restriction")
public class SelectionCriteriaPropertyTester extends PropertyTester {
	static String cacopyright = "Copyright (c) 2016 Example Corp";
	/**
	 * The model is fetched once per tester instance, so every test reads the same singleton.
	 */
	FMSelectionTreeModel model = FMSelectionTreeModel.getInstance();

	/**
	 * Method name: test Description: This method will be used to validate the
	 * property of selection criteria buttons and menus in the context menu item.
	 * parameters: receiver, property, args and expectedValue.
	 */
	public boolean test(Object receiver, String property, Object args[], Object expectedValue) {

		IWorkbench wb = null;
		IWorkbenchWindow win = null;
		IWorkbenchPage page = null;
		ISelection selection = null;
		TT_TreeItem treeitem = null;

		if (receiver instanceof TT_TreeItem) {

			treeitem = (TT_TreeItem) receiver;
			TT_TreeItem result = null;

			if ("isEmpty".equals(property)) {

				// True when the model holds no data sets, whatever the receiver is.
				if (model.getDatasets().length == 0)
					return true;
				else
					return false;

			}

			else if ("isOneSelected".equals(property)) {

				// Counts the active page's tree selection and returns false at the second element.
				// An empty TreeSelection therefore also yields true, while a missing window or a
				// non-tree selection yields false.
				int countDSNSelected = 0;
				wb = PlatformUI.getWorkbench();
				win = wb.getActiveWorkbenchWindow();
				if (win != null) {
					page = win.getActivePage();
					selection = page.getSelection();
					result = treeitem.getParent();
					if (selection instanceof TreeSelection) {
						TreeSelection sel = (TreeSelection) selection;
						for (@SuppressWarnings("unused")
						Iterator<?> it = sel.iterator(); it.hasNext(); it.next()) {
							countDSNSelected++;
							if (countDSNSelected > 1)
								// More than 1 data set selected
								return false;
						}
						// Only one data set selected
						return true;
					}
				}
				// no workbench window or not a data set is
				// selected

				return false;

			} else if ("isTop".equals(property)) {

				TT_TreeItem[] datasets = model.getDatasets();

				// Is this a data set item?
				if (datasets.length > 0) {
					// Data sets are matched by name, ignoring case, against the first data set in
					// the model.
					if (datasets[0].getName().equalsIgnoreCase(treeitem.getName())) {
						return true;
					}
				}
				result = treeitem.getParent();
				// Otherwise the item is top only if it is the same object as its parent's first
				// child, since this compares identity rather than equality.
				if (result != null && treeitem.getParent().getChildren().length > 0)
					if (treeitem.getParent().getChildren()[0] == treeitem)
						return true;
				else
					return false;

				return false;

			} else if ("isBottom".equals(property)) {

				TT_TreeItem[] datasets = model.getDatasets();

				// Is this a data set item?
				if (datasets.length > 0) {

					// Mirrors isTop, but compares the name with the model's last data set.
					if (datasets[datasets.length - 1].getName().equalsIgnoreCase(treeitem.getName())) {
						return true;
					}

				}
				result = treeitem.getParent();
				if (result != null && treeitem.getParent().getChildren().length > 0) {
					// Same identity check against the parent's last child; with three children
					// that is index 2.
					if (treeitem.getParent().getChildren()[treeitem.getParent().getChildren().length - 1] == treeitem) {
						return true;
					}
				} else
					return false;

				return false;

			} else if ("isSelectionDataset".equals(property)) {
				boolean getParent = false;
				// A "getparent" argument, matched ignoring case, makes the test pass whenever the
				// class lookup finds any item; without it the lookup must return the receiver
				// itself.
				for (Object obj : args) {
					if (obj.toString().equalsIgnoreCase("getparent")) {
						getParent = true;
						break;
					}
				}
				result = treeitem.getParent(FileMasterDataset.class);
				return (getParent) ? (result != null) : (result == treeitem);
			} else if ("isSelectionMember".equals(property)) {
				boolean getParent = false;
				for (Object obj : args) {
					if (obj.toString().equalsIgnoreCase("getparent")) {
						getParent = true;
						break;
					}
				}
				result = treeitem.getParent(FileMasterMember.class);
				return (getParent) ? (result != null) : (result == treeitem);
			} else if ("canViewSelection".equals(property)) {

				boolean getParent = false;
				for (Object obj : args) {
					if (obj.toString().equalsIgnoreCase("getparent")) {
						getParent = true;
						break;
					}
				}
				result = treeitem.getParent(FileMasterMember.class);

				// When the lookup succeeds and the value is a FileMasterMember, the answer is only
				// whether its type equals SELECT, ignoring case.
				if (result != null)
					if (treeitem.getValue() instanceof FileMasterMember)
						return ((FileMasterMember) treeitem.getValue()).getType().equalsIgnoreCase("SELECT");
				return (getParent) ? (result != null) : (result == treeitem);
			} else if ("lastSelectionItem".equals(property)) {

				// True for leaf items, those with no children.
				if(treeitem.getChildren().length == 0)
				return true;
				else
                    return false;
			}

		}
		// Reached for receivers that are not TT_TreeItem and for property names not listed above.
		return false;
	}

}
