package com.ca.testingtools;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;
import org.eclipse.ui.IPlaceholderFolderLayout;

/** defines the layout of the perspective.
 * 
 * This includes the placement of views and
 * placeholders, allow them to be moved or removed.
 * 
 * Implementation classes should have a no-arg constructor,
 * implementations of this interface are referenced by 
 * the extension point <code>org.eclipse.ui.perspectives</code>.
 */
public class PerspectiveFactory implements IPerspectiveFactory {
	static String cacopyright="Copyright (c) 2016 Acme";
	private static final String PREFIX = "com.ca.testingtools.";

	private static final String TOPLEFT =  PREFIX + "TopLeft";
	private static final String TOPRIGHT = PREFIX+"Topright";
	private static final String TOP = PREFIX + "Top";
	
	private static final String MIDDLELEFT = PREFIX + "MiddleLeft";
	private static final String MIDDLERIGHT = PREFIX + "MiddleRight";

	private static final String BOTTOM = PREFIX + "Bottom";
		
	/* Define the ratio each folder takes relative to its reference part.
	 * Passed into the folder creation methods as a ratio value, can take up 
	 * values 0.0 to 1.0.
	 */
	private static float topleft = 0.25f;
	private static float topright = 0.40f;
	private static float top = 0.2f;
	private static float middleleft = 0.2f;
	private static float middleright = 0.75f;
	private static float bottom = 0.75f;

	/**
	 * Creates the initial layout for a page.
	 *
	 * @param page the factory page
	 */
	public void createInitialLayout(IPageLayout page) {
		// Not fixed, so users may move and close the views.
		page.setFixed(false);
		page.setEditorAreaVisible(false);
		String editor = page.getEditorArea(); //id of the standard editor area (or null)

		// The folders are laid out in this order because each ratio is measured against the part
		// named last, and TOPRIGHT splits TOPLEFT, so TOPLEFT must exist first.
		page.createPlaceholderFolder(TOPLEFT, IPageLayout.TOP, topleft, editor);
		page.createPlaceholderFolder(TOPRIGHT, IPageLayout.RIGHT, topright, TOPLEFT);
		
		// The bottom folder takes 0.75 of the editor area; the remaining folders go on splitting
		// the editor area that is left.
		IFolderLayout bfl = page.createFolder(BOTTOM, IPageLayout.BOTTOM, this.bottom , editor);
		bfl.addPlaceholder(IPageLayout.ID_BOOKMARKS);
		bfl.addPlaceholder(IPageLayout.ID_TASK_LIST);
		bfl.addPlaceholder(IPageLayout.ID_PROP_SHEET);

		// Only the profile view opens at startup; all the other folders hold placeholders, which
		// stay empty until the user opens a matching view.
		IFolderLayout lfl = page.createFolder(MIDDLELEFT, IPageLayout.LEFT, middleleft, editor);
		lfl.addView("com.ca.testingtools.ui.views.profileview");
		
		page.createPlaceholderFolder(TOP, IPageLayout.TOP, top, editor);
		
		// The outline placeholder takes 0.75 of what is left of the editor area on its right-hand
		// side.
		IPlaceholderFolderLayout lfr = page.createPlaceholderFolder(MIDDLERIGHT, IPageLayout.RIGHT, middleright, editor);
		lfr.addPlaceholder(IPageLayout.ID_OUTLINE);
	}
}
