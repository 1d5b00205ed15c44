/*
 * Decides the isVariable property for a text selection in the active ListerEditor by looking up
 * the trimmed selected text in that editor's Outline. A single match that is a Variable qualifies
 * at once. Otherwise the selection's statement number must pick out exactly one Variable among the
 * matches.
 */
package com.ca.testingtools.protsym.handlers;

import com.ca.testingtools.core.TreeObject;
import com.ca.testingtools.core.Variable;
import com.ca.testingtools.protsym.Outline;
import com.ca.testingtools.protsym.ui.lister.ListerEditor;

import java.util.logging.Logger;

import org.eclipse.core.expressions.PropertyTester;
import org.eclipse.jface.text.TextSelection;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class TokenTester extends PropertyTester
{
	static final String cacopyright = "Copyright \u00A9 2016 CA";
	Logger log = Logger.getLogger(this.getClass().getName());
	public boolean test(Object receiver, String property, Object[] args, Object expectedValue )
	{
		if (!"isVariable".equals(property)) return false;
		if (!(receiver instanceof TextSelection)) return false;

		TextSelection selection = (TextSelection) receiver;
		String text = selection.getText();
		// Blank or whitespace-only selections cannot name a variable, so they fail before any
		// workbench lookup.
		if ((text == null) || (text.trim().isEmpty())) return false;

		IWorkbench wb = PlatformUI.getWorkbench();
		IWorkbenchWindow win = wb.getActiveWorkbenchWindow();
		IWorkbenchPage page = win.getActivePage(); 
		IEditorPart editor = page.getActiveEditor();

		if (!(editor instanceof ListerEditor)) return false;
		Outline outline = ((ListerEditor) editor).getOutline();
		if (outline == null) return false;
		TreeObject[] names = outline.getQualifiedObjects(text.trim());

		if ((names.length == 1) && (names[0] instanceof Variable)) return true;
		// now double check that we are in a single statement context
		int count = 0;
		int line = selection.getStartLine() + 1;
		int statement = outline.getStatementNumber(line);
		for (TreeObject obj : names)
		{
			if ((obj instanceof Variable) && (((Variable) obj).getStatementNumber() == statement)) count++;
		}

		// Zero Variables or several Variables in that statement both leave the name unresolved and
		// answer false.
		if (count == 1) 
			return true;
		else 
			return false;
	}
}
