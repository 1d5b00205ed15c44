/*
 * Answers Eclipse property-tester queries about a TT_TreeItem in the data set list tree. Receivers
 * of any other type give false. Each property has its own branch. Some branches read the active
 * page's selection or the shared FMDSNListTreeModel singleton, and an unknown property or an
 * unmatched branch falls through to false.
 */
package com.ca.filemaster.common;

import com.ca.testingtools.core.TT_TreeItem;

import java.util.Iterator;

import org.eclipse.core.expressions.PropertyTester;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class DSNListsPropertyTester extends PropertyTester {

	static String cacopyright = "Copyright \u00A9 2016 Example Vendor";

	FMDSNListTreeModel model = FMDSNListTreeModel.getInstance();

	@Override
	public boolean test(Object receiver, String property, Object[] args,
			Object expectedValue) {

		TT_TreeItem item = null;
		if (receiver instanceof TT_TreeItem) {
			item = (TT_TreeItem) receiver;
		} else {
			return false;
		}
		TT_TreeItem tmp = null;

		// True when the active page's selection is a tree selection with zero or one elements.
		// Counting stops as soon as a second element appears. The receiver plays no part in the
		// answer.
		if ("DSNListIsOneSelected".equals(property)) {
			int countDSNSelected = 0;
			IWorkbench wb = PlatformUI.getWorkbench();
			IWorkbenchWindow win = wb.getActiveWorkbenchWindow();
			IWorkbenchPage page = win.getActivePage();
			ISelection selection = page.getSelection();
			tmp = item.getParent();
			if (selection instanceof TreeSelection) {
				TreeSelection sel = (TreeSelection) selection;
				Iterator<?> it = sel.iterator();
				while (it.hasNext()) {
					it.next();
					countDSNSelected++;
					if (countDSNSelected > 1) {
						return false;
					}
				}
				return true;
			} else {
				return false;
			}
		}

		else if ("DSNListIsTop".equals(property)) {
			TT_TreeItem[] datasets = model.getDatasets();
			// An item counts as top if its name matches the first model data set, ignoring case,
			// or if it is the same object as its parent's first child.
			if (datasets.length > 0
					&& datasets[0].getName().equalsIgnoreCase(item.getName())) {
				return true;
			}

			tmp = item.getParent();
			if (tmp != null
					&& item.getParent().getChildren().length > 0
					&& item.getParent().getChildren()[0] == item) {
				return true;
			}
		} else if ("DSNListIsBottom".equals(property)) {
			// Mirrors the top test: it matches against the last model data set by name, or against
			// the parent's last child by identity.
			TT_TreeItem[] datasets = model.getDatasets();
			if (datasets.length > 0
					&& datasets[datasets.length - 1].getName()
							.equalsIgnoreCase(item.getName())) {
				return true;
			}

			tmp = item.getParent();
			if (tmp != null
					&& item.getParent()
							.getChildren().length > 0
					&& item
							.getParent()
							.getChildren()[item
									.getParent().getChildren().length - 1] == item) {
				return true;
			}
		} else if ("DSNListIsSelectionDataset".equals(property)) {
			boolean getParent = false;
			// A "getparent" token in args, in any case, widens the test to any non-null result of
			// item.getParent(FileMasterDataset.class). Without the token, the lookup must return
			// the item itself.
			for (Object obj : args) {
				if (obj.toString().equalsIgnoreCase("getparent")) {
					getParent = true;
					break;
				}
			}

			tmp = item.getParent(FileMasterDataset.class);

			return getParent ? (tmp != null) : tmp == item;
		}

		else if ("DSNListIsSelectionMember".equals(property)) {
			boolean getParent = false;
			for (Object obj : args) {
				if (obj.toString().equalsIgnoreCase("getparent")) {
					getParent = true;
					break;
				}
			}

			// Same rule as the data set branch, applied to FileMasterMember.
			tmp = item.getParent(FileMasterMember.class);

			return getParent ? (tmp != null) : tmp == item;
		}

		else if ("canViewDSNList".equals(property)) {

			boolean getParent = false;
			for (Object obj : args) {
				if(obj.toString().equalsIgnoreCase("getparent")){
					getParent = true;
					break;
				}
			}
			
			tmp = item.getParent(FileMasterMember.class);

			// When a member ancestor exists and the item's own value is a FileMasterMember, the
			// member type decides: true only for DSNLIST, ignoring case. Otherwise the getparent
			// rule above applies.
			if(tmp != null && (item.getValue() instanceof FileMasterMember)){
				return ((FileMasterMember)item.getValue()).getType().equalsIgnoreCase("DSNLIST");
			}else{
				return getParent ? (tmp != null) : (tmp == item);
			}
		}else if("DSNListLastSelectionItem".equals(property)){
			// True only for leaf items, that is, items with no children.
			if(item.getChildren().length == 0){
				return true;
			}else{
				return false;
			}
		}

		return false;

	}

}
