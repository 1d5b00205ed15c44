/*
 * Builds the initial workbench page layout. The editor area is hidden and serves only as the
 * anchor for three folders placed left, top and bottom. These hold the navigator view, the main
 * view, and the console plus a change-manager placeholder. A properties placeholder sits to the
 * right of the top folder. The four views are made non-closeable and non-moveable.
 */
package com.ca.db2.editor.perspectives;

import com.ca.db2.editor.views.PropertiesView;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

/**
 * Defines the database specific perspective that is created
 */
public class Perspective implements IPerspectiveFactory {
	
	static final String cacopyright = "Copyright \u00A9 2016 CA";
  
	public static String ID = "com.ca.db2.editor.perspective.editor";
	  
  public Perspective() {
   
  }
  
  public void createInitialLayout(IPageLayout layout) {
	  
	  String defaultEditroId = layout.getEditorArea();

	  /** Hide editorArea */
	  layout.setEditorAreaVisible(false);
	  
	  IFolderLayout navigator = layout.createFolder("FI_LEFT", IPageLayout.LEFT, 0.2f, defaultEditroId);
	  IFolderLayout editors = layout.createFolder("FI_TOP", IPageLayout.TOP, 0.75f, defaultEditroId);
	  IFolderLayout monitor = layout.createFolder("FI_BOTTOM", IPageLayout.BOTTOM, 0.25f, defaultEditroId);
	  
	  navigator.addView("com.ca.db2.editor.views.DSEView");
	  editors.addView("com.ca.db2.editor.views.DWView");
	  
	  monitor.addView("org.eclipse.ui.console.ConsoleView");
	  monitor.addPlaceholder("ChangeManagerView");
	  // Anchored on the id "FI_TOP", so it must follow the createFolder call that defines that
	  // folder.
	  layout.addPlaceholder(PropertiesView.ID, IPageLayout.RIGHT, 0.75f, "FI_TOP");
	  
	  // These ids must match the views and placeholder added above.
	  layout.getViewLayout("ChangeManagerView").setCloseable(false);
	  layout.getViewLayout("org.eclipse.ui.console.ConsoleView").setCloseable(false);
	  layout.getViewLayout("com.ca.db2.editor.views.DWView").setCloseable(false);
	  layout.getViewLayout("com.ca.db2.editor.views.DSEView").setCloseable(false);
	  
	  layout.getViewLayout("com.ca.db2.editor.views.DWView").setMoveable(false);
	  layout.getViewLayout("com.ca.db2.editor.views.DSEView").setMoveable(false);
	  layout.getViewLayout("ChangeManagerView").setMoveable(false);
	  layout.getViewLayout("org.eclipse.ui.console.ConsoleView").setMoveable(false);

    }
  
}
