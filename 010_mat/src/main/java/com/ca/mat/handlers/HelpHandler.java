package com.ca.mat.handlers;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.PlatformUI;

/**
 * Handler of com.ca.mat.commands.help (the help button of TestingToolsDialog): shows the help of the context given
 * in com.ca.mat.commands.help.context.
 */
public class HelpHandler extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		String context = event.getParameter("com.ca.mat.commands.help.context");
		// With a missing or empty context parameter, the general help is shown instead of a
		// context.
		if (context == null || context.isEmpty()) {
			PlatformUI.getWorkbench().getHelpSystem().displayHelp();
		} else {
			PlatformUI.getWorkbench().getHelpSystem().displayHelp(context);
		}
		return null;
	}
}
