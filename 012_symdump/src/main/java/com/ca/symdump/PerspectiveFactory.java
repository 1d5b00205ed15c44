/*
 * Builds the initial layout of an Eclipse perspective by splitting four folders off the editor
 * area: left, top, bottom and right, each holding views or placeholders. A single check for the
 * protsym bundle decides the top and bottom ratios, whether the editor area is shown, and whether
 * the right folder holds a live outline view or only a placeholder.
 */
package com.ca.symdump;

import org.eclipse.core.runtime.Platform;
import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;
import org.eclipse.ui.IPlaceholderFolderLayout;

public class PerspectiveFactory implements IPerspectiveFactory {
	static String cacopyright = "Copyright (c) 2016 Example Vendor";
	private static final String PREFIX = "com.ca.symdump.perspective.";
	private static final String LEFT = PREFIX + "Left";
	private static final String TOP = PREFIX + "Top";
	private static final String BOTTOM = PREFIX + "Bottom";
	private static final String MIDDLERIGHT = PREFIX + "MiddleRight";
	/**
	 * Ratios go to createFolder, which divides the space the editor area holds at that moment;
	 * Eclipse clips them to the range 0.05 to 0.95, so bottom2 sits at the lower bound.
	 */
	private final float left = 0.2f;
	private final float top = 0.35f;
	private final float top2 = 0.80f;
	private final float bottom = 0.80f;
	private final float bottom2 = 0.05f;
	private final float middleright = 0.7f;

	@SuppressWarnings("deprecation")
	@Override
	public void createInitialLayout(IPageLayout layout) {
		String editorArea = IPageLayout.ID_EDITOR_AREA;
		IFolderLayout folder;
		boolean hasProtsym = Platform.getBundle("com.ca.testingtools.protsym") != null;
		// Each folder below splits the editor area as the earlier folders left it, so reordering
		// these calls changes the final sizes.
		layout.setFixed(false);

		// Left folder
		folder = layout.createFolder(LEFT, IPageLayout.LEFT, left, editorArea);
		folder.addView("com.ca.testingtools.ui.views.profileview");
		folder.addView("com.ca.symdump.ui.views.treeview");

		// Top folder
		folder = layout.createFolder(TOP, IPageLayout.TOP, (hasProtsym ? top : top2),
				editorArea);
		folder.addView("com.ca.symdump.ui.views.indexview");
		// The ":*" secondary-id wildcard places every reports view instance here, whatever its
		// secondary id.
		folder.addPlaceholder("com.ca.symdump.ui.views.reportsview:*");

		// bottom folder
		folder = layout.createFolder(BOTTOM, IPageLayout.BOTTOM,
				(hasProtsym ? bottom : bottom2), editorArea);
		folder.addPlaceholder(IPageLayout.ID_BOOKMARKS);
		folder.addPlaceholder(IPageLayout.ID_TASK_LIST);
		folder.addPlaceholder(IPageLayout.ID_PROP_SHEET);
		folder.addView("org.eclipse.pde.runtime.LogView");
		folder.addView(IPageLayout.ID_PROGRESS_VIEW);

		if (hasProtsym) {
			layout.setEditorAreaVisible(true);
			folder = layout.createFolder(MIDDLERIGHT, IPageLayout.RIGHT, middleright,
					editorArea);
			folder.addView(IPageLayout.ID_OUTLINE);
		} else {
			// With the editor hidden, the outline gets only a placeholder, so it appears here only
			// if it is opened later.
			layout.setEditorAreaVisible(false);
			IPlaceholderFolderLayout pfolder;
			pfolder = layout.createPlaceholderFolder(MIDDLERIGHT, IPageLayout.RIGHT,
					middleright, editorArea);
			pfolder.addPlaceholder(IPageLayout.ID_OUTLINE);
		}

	}

}
