/*
 * Sets the display level of each selected CICS trace line and redraws the trace view. The command
 * parameter "short", "abbrev" or "full" becomes level 2, 1 or 3, and that level is pushed to the
 * trace record of every CICSTraceLine in the selection, while other selected objects are ignored.
 * Nothing happens unless the selection is a non-empty structured selection, the active part is a
 * CicsTraceView and the parameter is present.
 */
package com.ca.symdump.handlers;

import com.ca.symdump.CICSTraceLine;
import com.ca.symdump.views.cicstrace.CicsTraceView;
import com.ca.testingtools.handlers.DeleteWatchItemHandler;

import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.handlers.HandlerUtil;

public class CICSItemLevelHandler extends AbstractHandler  {
    private static final String PARAMETER_ID = "com.ca.symdump.commands.cicsitemlevel.level"; //$NON-NLS-1$
    /**
     * Level numbers passed to setShowLevel; they are instance fields, not constants.
     */
    public int ABBREV = 1;
    public int SHORT = 2;
    public int FULL = 3;
    final static String cacopyright = "Copyright \u00A9 2016 Example Corp"; //$NON-NLS-1$

    private static final String sourceClass = DeleteWatchItemHandler.class.getName();
    Logger log = Logger.getLogger(sourceClass);
    Level baseLevel = log.getLevel();
 
    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {
        // Retrieve the current state of the radio command using its identifier
        ISelection sel = HandlerUtil.getCurrentSelection(event);
        /*
         * If there is no selection, get out
         */
        if (!(sel instanceof IStructuredSelection) || sel.isEmpty()) {
            return null;
        }
        IWorkbenchPart part = HandlerUtil.getActivePart(event);

        String currentState = event.getParameter(PARAMETER_ID);
        // Both checks come before the cast below, so the cast cannot fail and a missing parameter
        // never reaches the equals calls.
        if ((!(part instanceof CicsTraceView)) || (currentState == null)) {
            return null;
        }


        CicsTraceView view = (CicsTraceView) part;
        
        
          // ABBREV is the fallback: equals is case-sensitive, so an unknown value such as "Full"
          // leaves the level at 1.
          int type = ABBREV; 
          if (currentState.equals("short")) {  //$NON-NLS-1$
              type = SHORT;
          }else if (currentState.equals("abbrev")) {   //$NON-NLS-1$
              type = ABBREV;
          }else if (currentState.equals("full")) {   //$NON-NLS-1$
              type = FULL;
          }
        
        IStructuredSelection selection = (IStructuredSelection) sel;
        for (Iterator<?> i = selection.iterator(); i.hasNext();){
            Object obj = i.next();
            if (obj instanceof CICSTraceLine) {
                CICSTraceLine line = (CICSTraceLine) obj;
                // The level is set on the line's trace record, not on the line itself.
                line.getTraceRecord().setShowLevel(type);
            }
    }
        view =  (CicsTraceView) part;
        // One refresh after the loop, once every selected record carries its new level.
        view.refresh();
        
        return null;
        
}
}
