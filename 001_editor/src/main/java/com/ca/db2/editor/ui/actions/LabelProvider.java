package com.ca.db2.editor.ui.actions;

import com.ca.db2.editor.ui.model.ITreeNode;

import org.eclipse.swt.graphics.Image;

/**
 * Labels of the add-subsystems check list: each subsystem node by its name and image.
 */
class LabelProvider extends org.eclipse.jface.viewers.LabelProvider {

	@Override
	public String getText(Object element) {
		if (element instanceof ITreeNode) {
			return ((ITreeNode) element).getName();
		}
		// Elements that are not tree nodes get the default text.
		return super.getText(element);
	}

	@Override
	public Image getImage(Object element) {
		if (element instanceof ITreeNode) {
			return ((ITreeNode) element).getImage();
		}
		// Such elements are shown without an image.
		return null;
	}
}
