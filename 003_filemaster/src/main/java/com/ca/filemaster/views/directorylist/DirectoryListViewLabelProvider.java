/*
 * Gives each Directory List tree item its text, an image and a font. The image is the item's own,
 * else a shared workbench icon chosen by the type of the item's value. The font is bold for items
 * that the FilteredTree's pattern filter matches.
 */
package com.ca.filemaster.views.directorylist;

import com.ca.filemaster.common.FileMasterDataset;
import com.ca.filemaster.common.FileMasterMember;
import com.ca.testingtools.core.TTServer;
import com.ca.testingtools.core.TT_TreeItem;

import org.eclipse.jface.viewers.IFontProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.FilteredTree;

/**
 * Labels of the Directory List tree: the text of each tree item (server, data set, member) and
 * its image; items that match the filter text are shown in bold.
 */
public class DirectoryListViewLabelProvider extends LabelProvider implements IFontProvider {

	/**
	 * Kept so that getFont can reach the tree's current pattern filter on every call.
	 */
	private FilteredTree tree;

	public DirectoryListViewLabelProvider(FilteredTree tree) {
		this.tree = tree;
	}

	@Override
	public String getText(Object element) {
		if (element instanceof TT_TreeItem) {
			return ((TT_TreeItem) element).getText();
		}
		// Elements other than tree items get LabelProvider's text, their toString.
		return super.getText(element);
	}

	@Override
	public Image getImage(Object element) {
		if (!(element instanceof TT_TreeItem)) {
			return null;
		}
		TT_TreeItem item = (TT_TreeItem) element;
		// An image set on the item itself wins over the per-type icons below.
		Image image = item.getImage();
		if (image != null) {
			return image;
		}
		// Shared workbench images belong to the workbench, so this provider must never dispose
		// them.
		ISharedImages images = PlatformUI.getWorkbench().getSharedImages();
		Object value = item.getValue();
		if (value instanceof TTServer) {
			return images.getImage(ISharedImages.IMG_OBJ_ELEMENT);
		}
		if (value instanceof FileMasterDataset) {
			return images.getImage(ISharedImages.IMG_OBJ_FOLDER);
		}
		if (value instanceof FileMasterMember) {
			return images.getImage(ISharedImages.IMG_OBJ_FILE);
		}
		// Any other kind of value shows no image.
		return null;
	}

	@Override
	public Font getFont(Object element) {
		// A null result from getBoldFont leaves the item in the tree's normal font.
		return FilteredTree.getBoldFont(element, tree, tree.getPatternFilter());
	}
}
