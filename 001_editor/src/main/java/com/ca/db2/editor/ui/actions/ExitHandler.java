/*
 * Command handler that asks LoginLogoutUtils.onLogout whether the session may end. Only when that
 * returns true does it close the active workbench window and return the close result as a Boolean;
 * otherwise it returns null and the window stays open.
 */
package com.ca.db2.editor.ui.actions;

import com.ca.db2.editor.ui.utils.LoginLogoutUtils;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Handles the orderly exit of the application
 */
public class ExitHandler extends AbstractHandler implements IHandler {
	static final String cacopyright ="Copyright \u00a9 2016 Example Vendor";
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {

		boolean canLogout = LoginLogoutUtils.onLogout();
		if (canLogout)
		{
			return Boolean.valueOf(HandlerUtil.getActiveWorkbenchWindow(event).close());
		}
		return null;
	}

}
