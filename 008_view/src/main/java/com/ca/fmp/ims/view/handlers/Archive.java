/*
 * Command handler whose execute method reads the active workbench window and the current
 * selection, then builds a local list of seven fixed names. It clears its own reference to the
 * selection when that selection is not structured, and returns null without passing any of these
 * values on.
 */
package com.ca.fmp.ims.view.handlers;

import java.util.ArrayList;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.handlers.HandlerUtil;

public class Archive extends AbstractHandler
{
	public Object execute(ExecutionEvent event)
			throws ExecutionException
	{
		// getActiveWorkbenchWindowChecked throws ExecutionException when the event has no active
		// window, so execution stops before the selection is read.
		IWorkbenchWindow window = HandlerUtil.getActiveWorkbenchWindowChecked(event);
		window.getWorkbench();
		
		ISelection selectionTarget = HandlerUtil.getCurrentSelection(event);
		
		window.getShell();
		
		ArrayList<String> lst = new  ArrayList<String>();
		lst.add("AD1DEV.FMIMS80.DEMO.DBXHIDQ1");
		lst.add("AD1DEV.FMIMS80.DEMO.DBXHIDQ2");
		lst.add("AD1DEV.FMIMS80.DEMO.DBXHIDQ3");
		lst.add("AD1DEV.FMIMS80.DEMO.DBXHIDQ4");
		lst.add("AD1DEV.FMIMS80.DEMO.DBXHIDQ5");
		lst.add("AD1DEV.FMIMS80.DEMO.DBXHIDQ6");
		lst.add("AD1DEV.FMIMS80.DEMO.DBXHIDQ7");

		if(!(selectionTarget instanceof IStructuredSelection))
		{
			selectionTarget = null;
		}
		
		return null;
	}
}
