/*
 * Removes the entries selected in the active WatchData view, then refreshes it. For each selected
 * element it removes that element's root rather than the element itself, so picking any nested
 * field drops the whole watched item it belongs to. It does nothing unless the selection is
 * structured and the active part is a WatchData view.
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
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.handlers.HandlerUtil;

public class DeleteWatchItemHandler extends AbstractHandler {

	static final String cacopyright = "Copyright © 2016 Example Corp";

	private static final String sourceClass = DeleteWatchItemHandler.class.getName();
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
			// Each selected element is cast to IWatchData, so the view's selection must hold only
			// that type.
			IWatchData item = (IWatchData) it.next();
			Object root = item.getRoot();
			view.removeContent((IWatchData) root);

		}

		// Refresh runs once after all the removals rather than once per item.
		view.refresh();

		return null;
	}
}
