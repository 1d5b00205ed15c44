/*
 * Switches the active editor view to hexadecimal display. First it sets the triggering tool item's
 * tooltip. Then it calls focusLost(null) on the editing support of the current display mode, "S",
 * "M" or "C", and finally calls setToHexMode for the view's secondary ID.
 */
package com.ca.filemaster.editor.handlers;

import com.ca.filemaster.editor.virtualtableviews.CharFormatMode;
import com.ca.filemaster.editor.virtualtableviews.EditorView;
import com.ca.filemaster.editor.virtualtableviews.MultiRecordFormatMode;
import com.ca.filemaster.editor.virtualtableviews.SingleRecordFormatMode;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.handlers.HandlerUtil;

public class HexFormatHandler extends AbstractHandler {

  private Logger log = Logger.getLogger(HexFormatHandler.class.getName());

  public Object execute(ExecutionEvent event) throws ExecutionException {
    log.log(Level.INFO, "hex toggle invoked");
    
    IWorkbenchWindow workbenchWindowChecked = HandlerUtil.getActiveWorkbenchWindowChecked(event);
    
    // The trigger is cast to an SWT Event before the instanceof test, so this line needs the
    // command to be run by an SWT event.
    if (((Event)event.getTrigger()).widget instanceof ToolItem) {
      ToolItem widget = (ToolItem)((Event)event.getTrigger()).widget;
      widget.setToolTipText("Hexadecimal");
    }
    
    IWorkbenchPage page = workbenchWindowChecked.getActivePage();
    
    // Nothing beyond the tooltip change happens unless the active part is an EditorView.
    if (workbenchWindowChecked.getActivePage().getActivePart() instanceof EditorView) {
      IViewSite viewSite = (IViewSite) workbenchWindowChecked.getActivePage().getActivePart()
            .getSite();
      String secondaryID = viewSite.getSecondaryId();
      EditorView view = (EditorView) page.getActivePart();
      String displayMode = view.getDisplayMode(secondaryID);
      
      // The display mode is stored per secondary ID. For "S", the single-record editing support's
      // focus-lost code runs before the hex switch.
      if (displayMode.equals("S")) {
        SingleRecordFormatMode singleRecMode = view.getSingleRecordFormatMode();
        singleRecMode.getSrfValueEditingSupport().focusLost(null);
      }
      else if (displayMode.equals("M")) {
        MultiRecordFormatMode multiRecMode = view.getMultiRecordFormatMode();
        multiRecMode.getMultiRecordDataCharEditingSupport().focusLost(null);
      }
      else if (displayMode.equals("C")) {
        CharFormatMode charMode = view.getCharMode();
        // Only character mode sets bypassFocusLost before its focusLost call; the other two modes
        // call focusLost without it.
        charMode.bypassFocusLost = true;
        charMode.getCharacterDataEditingSupport().focusLost(null);
      }
      else {
        // An unknown mode is only logged, and the switch to hex still goes ahead.
        log.log(Level.WARNING, "unknown display mode: " + displayMode);
      }

      view.setToHexMode(secondaryID);
    }
    
    return null;
  }

}
