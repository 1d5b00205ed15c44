/*
 * Asks the active WatchData view to reposition each selected item, passing the flag false, and
 * then keeps that item selected in the tree. It runs only for a structured selection while a
 * WatchData view is the active part.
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

public class DownWatchHandler extends AbstractHandler {

	static final String cacopyright = "Copyright © 2016 Example Corp";

	private static final String sourceClass = NextWatchHandler.class.getName();
	Logger log = Logger.getLogger(sourceClass);
	Level baseLevel = log.getLevel();

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {

		ISelection sel = HandlerUtil.getCurrentSelection(event);
		if (!(sel instanceof IStructuredSelection)) {
			return null;
		}

		IWorkbenchPart part = HandlerUtil.getActivePart(event);
		if (!(part instanceof WatchData)) {
			return null;
		}

		WatchData view = (WatchData) part;
		IStructuredSelection selection = (IStructuredSelection) sel;
		Iterator<?> it = selection.iterator();
		while (it.hasNext()) {
			IWatchData item = (IWatchData) it.next();
			view.reposition(item, false);
			TreeViewer tview = view.getViewer();
			// The selection is cleared first so the item is selected afresh at its new position.
			// Passing reveal as true scrolls the tree to it.
			tview.setSelection(new StructuredSelection());
			tview.setSelection(new StructuredSelection(item), true);

		}

		return null;
	}
}
