/*
 * Opens a DataViewArrayDialog for a Variable when it is the only element of a structured
 * selection; any other selection does nothing. The dialog is parented on the active shell and gets
 * the variable through init before it opens.
 */
package com.ca.testingtools.handlers;

import com.ca.testingtools.core.Variable;
import com.ca.testingtools.ui.dialogs.DataViewArrayDialog;

import java.util.logging.Logger;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.handlers.HandlerUtil;

public class ShowOccursHandler extends AbstractHandler
{
    static final String cacopyright = "Copyright \u00a9 2016 Example Corp";
	Logger log = Logger.getLogger(this.getClass().getName());

    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException
    {
    	ISelection sel = HandlerUtil.getCurrentSelection(event);
    	if (!(sel instanceof IStructuredSelection))
			return null;

    	IStructuredSelection selection = (IStructuredSelection) sel;
    	// Empty and multiple selections are both ignored, so the dialog always shows exactly one
    	// variable.
    	if (selection.size() != 1)
    		return null;

    	Object object = selection.getFirstElement();
    	if (!(object instanceof Variable))
    		return null;

    	Variable variable = (Variable)object;
		DataViewArrayDialog dialog = new DataViewArrayDialog(HandlerUtil.getActiveShell(event));
		dialog.init(variable);
		dialog.open();

		return null;
    }

}
