/*
 * Command handler that adds the Variables selected in the outline tree to the Watch view. Each
 * Variable is copied through cloneIt and other selected objects are skipped. All copies go to the
 * view in one call. The user is asked about missing memory access once per batch, and only when at
 * least one copy exists. The handler always returns null and never beeps.
 */
package com.ca.testingtools.protsym.handlers;

import com.ca.testingtools.common.Statement;
import com.ca.testingtools.core.IWatchData;
import com.ca.testingtools.core.Variable;
import com.ca.testingtools.protsym.ui.lister.ListerEditor;
import com.ca.testingtools.ui.views.datawatch.WatchData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Handles when a variable name is selected in outline view and wants to be
 * added to Watch view.
 * 
 *
 */
public class AddtoWatchHandler extends AbstractHandler {
	static final String cacopyright = "Copyright © 2016 Example Corp";
	protected Logger log = Logger.getLogger(this.getClass().getName());

	public Object execute(ExecutionEvent event) throws ExecutionException {
		ISelection selection = HandlerUtil.getCurrentSelection(event);
		if (!(selection instanceof TreeSelection)) {
			return null;
		}
		IEditorPart editor = HandlerUtil.getActiveEditor(event);
		if (!(editor instanceof ListerEditor)) {
			return null;
		}
		ListerEditor lister = (ListerEditor) editor;
		TreeSelection sel = (TreeSelection) selection;
		ArrayList<IWatchData> list = new ArrayList<IWatchData>(sel.size());
		for (Iterator<?> it = sel.iterator(); it.hasNext();) {
			Object obj = it.next();
			if (obj instanceof Variable) {
				Variable variable = (Variable) obj;
				try {
					Variable clone = cloneIt(variable, lister);
					if (clone != null) {
						list.add(clone);
					}
				} catch (CloneNotSupportedException e) {
					log.log(Level.SEVERE, e.getClass().getSimpleName(), e);
				}
			}
		}
		if (list.size() > 0) {
			if (lister.getMemoryManager() == null) {
				Shell shell = HandlerUtil.getActiveShell(event);
				String msg = String.format("There is no Memory access for this program\nDo you still want to add it to Watch view?");
				boolean procede = MessageDialog.openQuestion(shell,
						"Add Variable to Watch view",
						msg );
				if ( ! procede ) return null;
			}
			try {
				// The window comes from the workbench rather than from the event.
				IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
				IWorkbenchPage page = window.getActivePage();
				IViewPart viewPart = page.showView("com.ca.testingtools.ui.views.watchdataview");
				if (viewPart instanceof WatchData) {
					WatchData viewer = (WatchData) viewPart;
					viewer.addContent( list.toArray(new IWatchData[list.size()]) );
				}
				// The view is activated and raised even when it is not a WatchData.
				page.activate(viewPart);
				page.bringToTop(viewPart);
				IWorkbenchPart part = HandlerUtil.getActivePart(event);
				page.activate(part);
			} catch (PartInitException e) {
				log.log(Level.WARNING, e.getClass().getSimpleName(), e);
			}
		}
		return null;
	}
	
	/**
	 * The stop statement is the statement at the editor's current position, or 0 when there is
	 * none. The node_key copied from the editor part is the one ProtsymOpen set, so the watch
	 * entry points to the same node.
	 */
	protected Variable cloneIt( Variable variable, ListerEditor lister) throws CloneNotSupportedException {
		int stopStatement = 0;
		Statement statement = lister.getPositionStatement();
		if ( statement != null ) 
			stopStatement = statement.getStatement();
		Variable clone = variable.cloneforWatch(stopStatement, lister.getMemoryManager(), lister.getName());
		String value = lister.getPartProperty("node_key");
		clone.setAttribute( "node_key", value );
		return clone;
		
	}
}
