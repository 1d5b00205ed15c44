package com.ca.symdump.views.tree;

import com.ca.symdump.DumpTreeNode;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

/**
 * Labels of the dump tree: the node text, and an image for a failed report, a node with children
 * and a report leaf.
 */
public class DumpTreeLabelProvider extends LabelProvider {

	@Override
	public String getText(Object element) {
		if (element instanceof DumpTreeNode) {
			return ((DumpTreeNode) element).getText();
		}
		return super.getText(element);
	}

	@Override
	public Image getImage(Object element) {
		// Elements that are not dump tree nodes get no image.
		if (!(element instanceof DumpTreeNode)) {
			return null;
		}
		DumpTreeNode node = (DumpTreeNode) element;
		// Shared images belong to the workbench and must not be disposed here.
		ISharedImages images = PlatformUI.getWorkbench().getSharedImages();
		// The failed check comes first, so a failed node with children shows the error image.
		if (node.hasFailed()) {
			return images.getImage(ISharedImages.IMG_OBJS_ERROR_TSK);
		}
		if (node.hasChildren()) {
			return images.getImage(ISharedImages.IMG_OBJ_FOLDER);
		}
		return images.getImage(ISharedImages.IMG_OBJ_FILE);
	}
}
