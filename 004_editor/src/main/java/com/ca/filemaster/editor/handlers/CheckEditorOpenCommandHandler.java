/*
 * Checks whether an editor view exists whose secondary ID equals the editor ID of the active
 * report view. The command returns 0 when such a view reference exists and null in every other
 * case, so callers can tell the two apart by the result.
 */
package com.ca.filemaster.editor.handlers;

import com.ca.filemaster.views.report.ReportView;

import java.util.Map;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.commands.IElementUpdater;
import org.eclipse.ui.handlers.HandlerUtil;
import org.eclipse.ui.menus.UIElement;

/**
 * Returns 0 when the editor view belonging to the active report view is open.
 */
public class CheckEditorOpenCommandHandler extends AbstractHandler implements IElementUpdater {

  static final String cacopyright = "Copyright (c) 2016 CA";

public Object execute(ExecutionEvent event) throws ExecutionException {
    
    IWorkbenchWindow workbenchWindowChecked = HandlerUtil.getActiveWorkbenchWindowChecked(event);
    IWorkbenchPage page = workbenchWindowChecked.getActivePage();
   
    IWorkbenchPart activePart = page.getActivePart();
    // Any other kind of active part skips the lookup and gets null.
    if (activePart instanceof ReportView){  
      ReportView view = (ReportView) workbenchWindowChecked.getActivePage().getActivePart();
      String secondaryID = view.getEditorId();
      
      // Finds the reference by view ID and secondary ID. A reference can exist without the view
      // itself being created.
      IViewReference viewReference =
          page.findViewReference("com.ca.filemaster.editor.virtualtableviews.EditorView", secondaryID);
      if (viewReference != null){
        return 0;
      }
    }
    
    
    return null;
  }

  /**
   * Left empty, so element state such as checked or label is never updated.
   */
  public void updateElement(UIElement element, Map parameters) {
    
  }

}
