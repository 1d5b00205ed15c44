/*
 * Command handler that adds the variable named by the text selected in the lister editor to the
 * Watch view. The trimmed text is looked up by qualified name in the editor's outline. When that
 * lookup does not yield a single Variable, only a Variable declared in the statement holding the
 * selection's first line is kept. Exactly one match is required. Wrong selection or editor types,
 * blank text, no match, several matches and view failures all end in a beep. The memory-manager
 * question and cloneIt come from the superclass, so the watched copy carries the editor's position
 * statement, memory manager and node_key.
 */
package com.ca.testingtools.protsym.handlers;

import com.ca.testingtools.core.IWatchData;
import com.ca.testingtools.core.TreeObject;
import com.ca.testingtools.core.Variable;
import com.ca.testingtools.protsym.Outline;
import com.ca.testingtools.protsym.ui.lister.ListerEditor;
import com.ca.testingtools.ui.views.datawatch.WatchData;

import java.util.logging.Level;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.text.TextSelection;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Handles when a variable name is selected in edited text and wants to be
 * added to Watch view.
 * 
 *
 */
public class AddListingtoWatchHandler extends AddtoWatchHandler {
	static final String cacopyright = "Copyright © 2016 Example Corp";

	public Object execute(ExecutionEvent event) throws ExecutionException {
		ISelection selection = HandlerUtil.getCurrentSelection(event);
		if (!(selection instanceof TextSelection)) {
			return beep();
		}
		TextSelection selector = (TextSelection) HandlerUtil.getCurrentSelection(event);
		IEditorPart editor = HandlerUtil.getActiveEditor(event);
		if (!(editor instanceof ListerEditor)) {
			return beep();
		}
		ListerEditor lister = (ListerEditor) editor;
		String selectedText = selector.getText();
		if ( selectedText == null )
			return beep();
		selectedText = selectedText.trim();
		if ( selectedText.isEmpty() )
			return beep();
		
		Outline outline = lister.getOutline();
		TreeObject[] names = outline.getQualifiedObjects( selectedText );
		
		Variable variable = null;
		int count = 0;
		// A lone Variable match is taken without checking its statement.
		if ( names.length == 1 && names[0] instanceof Variable ) {
			variable = (Variable)names[0];
			count++;
		}else {
			// make sure that the name is the variable declared in the selected statement
			int line = selector.getStartLine();
			line++;
			int statement = outline.getStatementNumber(line);
			for (TreeObject obj : names) {
				if ( obj instanceof Variable ) {
					if ( ((Variable)obj).getStatementNumber() == statement ) {
						variable = (Variable)obj;
						count++;
					}
				}
			}
		}
		// Zero matches, or several Variables of that name in the same statement, give a beep.
		if (count != 1) {
			return beep();
		}
		if ( lister.getMemoryManager() == null ) {
			Shell shell = HandlerUtil.getActiveShell(event);
			String msg = String.format("There is no Memory access for this program\nDo you still want to add it to Watch view?");
			boolean procede = MessageDialog.openQuestion(shell,
					"Add Variable to Watch view",
					msg );
			// Answering No ends silently, without a beep.
			if ( ! procede ) return null;
		}
		try {
			variable = cloneIt( variable, lister );
			IWorkbenchWindow window = HandlerUtil.getActiveWorkbenchWindow(event);
			IWorkbenchPage page = window.getActivePage();
			IViewPart viewPart = page.showView("com.ca.testingtools.ui.views.watchdataview");
			if (viewPart instanceof WatchData) {
				WatchData viewer = (WatchData) viewPart;
				viewer.addContent(new IWatchData[] { variable });
				// The Watch view is raised, then the part that ran the command is activated again
				// so focus goes back to the editor.
				page.activate(viewPart);
				page.bringToTop(viewPart);
				IWorkbenchPart part = HandlerUtil.getActivePart(event);
				page.activate(part);

				return null;
			}
		} catch (PartInitException e) {
			log.log(Level.WARNING, e.getClass().getSimpleName(), e);
		} catch (CloneNotSupportedException e) {
			log.log(Level.WARNING, e.getClass().getSimpleName(), e);
		}
		return beep();
	}
	
	/**
	 * Display.getCurrent() is null off the UI thread; that failure is swallowed. It returns null
	 * so callers can return its result directly.
	 */
	private Object beep() {
		try {
			Display.getCurrent().beep();
		} catch (Exception e) {
			// ignore
		}
		return null;

	}
}
