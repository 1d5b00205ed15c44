/*
 * Builds the perspective's starting layout as four folders arranged around a hidden editor area.
 * Each folder gets a view or placeholders, and the layout then adds its Show View and perspective
 * shortcuts.
 */
package com.ca.mat;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

/**
 * The perspective com.ca.mat.perspective: servers and local analysis files on the left, the analyses in the middle
 * (the intro until the first one opens), histories, schedules and the log below.
 */
public class PerspectiveFactory implements IPerspectiveFactory {

	@Override
	public void createInitialLayout(IPageLayout layout) {
		String editorArea = layout.getEditorArea();
		// The editor area stays only as the anchor that the folders are placed against; hiding it
		// leaves the folders to fill the page.
		layout.setEditorAreaVisible(false);

		IFolderLayout left = layout.createFolder("com.ca.mat.left", IPageLayout.LEFT, 0.33f, editorArea);
		left.addView("com.ca.mat.views.monitortreeview");

		// This folder is placed against the left folder, not the editor area, so it splits that
		// folder: the view tree keeps the top 0.7 of its height.
		IFolderLayout leftBottom = layout.createFolder("com.ca.mat.leftbottom", IPageLayout.BOTTOM, 0.7f, "com.ca.mat.left");
		leftBottom.addView("com.ca.mat.views.localxmlfilesview");

		IFolderLayout middle = layout.createFolder("com.ca.mat.middle", IPageLayout.TOP, 0.65f, editorArea);
		middle.addView("com.ca.mat.views.introview");
		// The ":*" secondary ID wildcard lets any number of analysis views opened later land in
		// this folder.
		middle.addPlaceholder("com.ca.mat.views.analysistabbedview:*");

		// The editor area has already given 0.65 of its space to the middle folder, so this folder
		// splits only the rest.
		IFolderLayout bottom = layout.createFolder("com.ca.mat.bottom", IPageLayout.BOTTOM, 0.65f, editorArea);
		bottom.addPlaceholder("com.ca.mat.views.monitorhistoryview:*");
		bottom.addPlaceholder("com.ca.mat.views.monitorschedulesview");
		bottom.addPlaceholder("com.ca.mat.views.logview");

		layout.addShowViewShortcut("com.ca.mat.views.monitortreeview");
		layout.addShowViewShortcut("com.ca.mat.views.localxmlfilesview");
		layout.addShowViewShortcut("com.ca.mat.views.monitorschedulesview");
		layout.addShowViewShortcut("com.ca.mat.views.logview");
		layout.addShowViewShortcut("com.ca.mat.views.introview");
		layout.addPerspectiveShortcut("com.ca.testingtools.perspective");
	}
}
