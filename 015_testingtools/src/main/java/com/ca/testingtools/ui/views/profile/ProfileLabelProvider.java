package com.ca.testingtools.ui.views.profile;

import com.ca.testingtools.core.TT_TreeItem;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Labels of the Profile view tree: the text and image of each tree item's value.
 */
public class ProfileLabelProvider extends LabelProvider {

	@Override
	public String getText(Object element) {
		// Other elements get LabelProvider's defaults: their toString text and no image.
		if (element instanceof TT_TreeItem) {
			return ((TT_TreeItem) element).getText();
		}
		return super.getText(element);
	}

	@Override
	public Image getImage(Object element) {
		if (element instanceof TT_TreeItem) {
			return ((TT_TreeItem) element).getImage();
		}
		return super.getImage(element);
	}
}
