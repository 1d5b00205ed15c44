/*
 * Handles the find command for the active editor view by calling its find(). It is disabled while
 * any find wizard is counted as open. As a Runnable, it opens a modeless wizard dialog on the
 * display thread, then shows and focuses a view of the active page. The shell, wizard, window and
 * secondaryId fields must be set before run() is called.
 */
package com.ca.filemaster.editor.handlers;

import com.ca.filemaster.common.ModelessWizardDialog;
import com.ca.filemaster.editor.pricommands.wizards.FindPrimaryCommandWizard;
import com.ca.filemaster.editor.virtualtableviews.EditorView;

import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.commands.IElementUpdater;
import org.eclipse.ui.handlers.HandlerUtil;
import org.eclipse.ui.menus.UIElement;

public class FindCommandHandler extends AbstractHandler implements IElementUpdater, Runnable {

  static final String cacopyright = "Copyright (c) 2016 CA";
  
  Logger logger = Logger.getLogger(FindCommandHandler.class.getName());
  
  private Shell shell;
  private FindPrimaryCommandWizard wizard;
  private IWorkbenchWindow window;
  private String secondaryId;
  private EditorView view;
  
  /**
   * Disabled while a find wizard is open.
   */
  public boolean isEnabled(){
    logger.log(Level.FINE, "isEnabled being invoked");
    int count = FindPrimaryCommandWizard.getFindPrimaryCommandWizardCount();
    if (count > 0){
      return false;
    }
    return true;
  }
  
  
  public Object execute(ExecutionEvent event) throws ExecutionException {
    IWorkbenchWindow workbenchWindowChecked = HandlerUtil.getActiveWorkbenchWindowChecked(event);
    IWorkbenchPage page = workbenchWindowChecked.getActivePage();
    IWorkbenchPart activePart = page.getActivePart();
    if (activePart instanceof EditorView){
      // Keeps the view in a field, which replaces the view from any earlier execution.
      view = (EditorView) page.getActivePart();
      view.find();
      return null; 
    }    
    return null;
  }


  /**
   * Left empty, so menu or tool items bound to this command are not updated.
   */
  public void updateElement(UIElement element, Map parameters) {
    
  }

  /**
   * Runs the dialog work through asyncExec, so it happens later on the UI thread whatever thread
   * calls run().
   */
  @Override
  public void run() {
    
    Display.getDefault().asyncExec(new Runnable() {
      @Override
      public void run() {
        ModelessWizardDialog dialog = new ModelessWizardDialog(shell, wizard);
        dialog.setSecondaryId(secondaryId);
        dialog.create();
        // The dialog is modeless, so open() returns at once and the code below runs while it stays
        // open.
        dialog.open();
        try {
          // Each missing page, part, site or ID is logged and ends the work early. The dialog
          // stays open in those cases.
          IWorkbenchPage page = window.getActivePage();
          if (page == null) {
            logger.log(Level.INFO, "page is null");
            return;
          }
          IWorkbenchPart workbenchPartTwo = page.getActivePart();
          if (workbenchPartTwo == null) {
            logger.log(Level.INFO, "workbenchPart is null");
            return;
          }
          IViewSite workbenchPartSite = (IViewSite) workbenchPartTwo.getSite();
          if (workbenchPartSite == null) {
            logger.log(Level.INFO, "workbenchPartSite is null");
            return;
          }
          String viewId = workbenchPartSite.getSecondaryId();
          if (viewId == null) {
            logger.log(Level.INFO, "viewId is null");
            return;
          }
          // Passes the active part's secondary ID to showView as the view ID.
          IViewPart view = page.showView(viewId);
          if (view == null) {
            logger.log(Level.INFO, "view is null");
            return;
          }
          view.setFocus();
        } catch (PartInitException r) {
          logger.log(Level.SEVERE, r.getMessage());
        }
      }
    });    
  }
  
}
