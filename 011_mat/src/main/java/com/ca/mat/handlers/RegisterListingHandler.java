/*
 * Starts listing registration through the listing manager for the active shell's display. It
 * passes that shell, two empty strings and three nulls as the remaining arguments.
 */
package com.ca.mat.handlers;

import com.ca.mat.managers.Singletons;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.handlers.HandlerUtil;

public class RegisterListingHandler extends AbstractHandler {

	static final String cacopyright = "Copyright \u00a9 2015 Example Corp";

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		
		Shell shell = HandlerUtil.getActiveShell(event);
		
		Singletons.getListingManager(shell.getDisplay()).startListingRegistration(shell, "", "", null, null, null); //$NON-NLS-1$ //$NON-NLS-2$
		
		return null;
	}
}
