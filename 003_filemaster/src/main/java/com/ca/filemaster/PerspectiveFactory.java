/*
 * Builds the initial page layout as a non-fixed layout with one folder to the left and one to the
 * right of the editor area. The folders hold the directory list view and the selection view. The
 * editor area is then hidden, leaving only the two folders shown.
 */
package com.ca.filemaster;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

public class PerspectiveFactory implements IPerspectiveFactory {

  private static final String PREFIX = "com.ca.filemaster.";
  private static final String LEFT = PREFIX + "Left";
  private static final String RIGHT = PREFIX + "Right";

  private final float left = 0.6f;
  private final float right = 0.4f;

  @Override
  public void createInitialLayout(final IPageLayout layout) {
    layout.setFixed(false);

    // Put source and destination static views in left and right positions.

    // Left
        IFolderLayout leftFolder =
                layout.createFolder(LEFT, IPageLayout.LEFT, left, IPageLayout.ID_EDITOR_AREA);
    // Right
        IFolderLayout rightFolder =
                layout.createFolder(RIGHT, IPageLayout.RIGHT, right, IPageLayout.ID_EDITOR_AREA);
        leftFolder.addView("com.ca.filemaster.views.directorylist");
        rightFolder.addView("com.ca.filemaster.selection.views.selectionview");
        layout.setEditorAreaVisible(false);
  }

}
