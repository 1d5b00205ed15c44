/*
 * Copies lines in the active editor view by calling moveCopy(false) when the active part is an
 * EditorView. Any other active part makes the command do nothing. It returns null in both cases.
 */
package com.ca.filemaster.editor.handlers;

import com.ca.filemaster.editor.virtualtableviews.EditorView;

import java.util.logging.Logger;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * 
 * This class used for line copy operation.
 * 
 *
 */
public class LineCopyHandler extends AbstractHandler {
  
  static final String cacopyright = "Copyright (c) 2016 CA";
  
  Logger logger = Logger.getLogger(LineCopyHandler.class.getName());
  
  private EditorView view;
  
  
  
  public Object execute(ExecutionEvent event) throws ExecutionException {
    IWorkbenchWindow workbenchWindowChecked = HandlerUtil.getActiveWorkbenchWindowChecked(event);
    IWorkbenchPage page = workbenchWindowChecked.getActivePage();
    IWorkbenchPart activePart = page.getActivePart();
    if (activePart instanceof EditorView){
      // Keeps the view in a field, which the next execution replaces.
      view = (EditorView) page.getActivePart();
    // Passes false to moveCopy, where the flag chooses the copy behaviour this handler is for.
    view.moveCopy(false);
    return null; 
    }    
    return null;
  }
}
