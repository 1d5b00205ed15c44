/*
 * Moves each selected watch item within the watch view by calling reposition with true, then
 * selects that item on its own and reveals it. It acts only when the active part is the WatchData
 * view and the selection is structured. Every selected element is cast to IWatchData.
 */
package com.ca.testingtools.handlers;

import com.ca.testingtools.core.IWatchData;
import com.ca.testingtools.ui.views.datawatch.WatchData;

import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.handlers.HandlerUtil;

public class UpWatchHandler extends AbstractHandler
{
    static final String cacopyright = "Copyright \u00a9 2016 Example Corp";

	
	private static final String sourceClass = NextWatchHandler.class.getName();

	Logger log = Logger.getLogger(sourceClass);
	Level baseLevel = log.getLevel();


    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException
    {
    	// can we get a current selection - like a menu selection?
        ISelection sel = HandlerUtil.getCurrentSelection(event);
        if (!(sel instanceof IStructuredSelection))
            return null;
        IWorkbenchPart part = HandlerUtil.getActivePart(event);
        if (part instanceof WatchData == false)
            return null;
        WatchData view = (WatchData) part;

        IStructuredSelection selection = (IStructuredSelection) sel;
        Iterator<?> it = selection.iterator();
        while (it.hasNext() )
        {
        	IWatchData item = (IWatchData)it.next();
            // reposition runs before the selection is reset, so the reveal below scrolls to the
            // item's new place.
            view.reposition(item, true);
            TreeViewer tview = view.getViewer();
            // The selection is cleared and then set to just this item. After the loop, only the
            // last selected item stays selected and in view.
            tview.setSelection(new StructuredSelection());
            tview.setSelection(new StructuredSelection(item), true);
        }
        return null;
    }
}
