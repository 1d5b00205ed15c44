/*
 * Builds the initial perspective layout. One folder is placed left of the editor area and shows
 * the database list view, and another is placed right of it and shows the concatenated key view.
 * The editor area itself is then hidden.
 */
package com.ca.fmp.ims.view;

import com.ca.fmp.ims.view.ckey.ConcatenatedKeyView;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

/**
 * The class to initialize the perspective.
 **/
public class PerspectiveFactory
    implements IPerspectiveFactory
{

    protected static final String PREFIX = "com.ca.fmp.ims.view."; //$NON-NLS-1$

    protected static final String LEFT = PREFIX + "Left"; //$NON-NLS-1$

    protected static final String RIGHT = PREFIX + "Right"; //$NON-NLS-1$

    protected final float left = 0.60f;

    protected final float right = 0.40f;

    public void createInitialLayout(IPageLayout layout)
    {
        // Not fixed, so users may move, close and resize the views.
        layout.setFixed(false);

        // Both folders are placed relative to the editor area, so it must still exist in the
        // layout when they are created, even though it is hidden afterwards.
        IFolderLayout left = layout.createFolder(LEFT, IPageLayout.LEFT, 0.60f, IPageLayout.ID_EDITOR_AREA);

        IFolderLayout right = layout.createFolder(RIGHT, IPageLayout.RIGHT, 0.40f, IPageLayout.ID_EDITOR_AREA);
        
        left.addView("com.ca.fmp.ims.view.databaselist");
        
        right.addView(ConcatenatedKeyView.ID);
        
        layout.setEditorAreaVisible(false);
        
    }
}
