/*
 * Logs user login and logout and works with the open views around them: login notifies the DSE
 * view, while logout lets the DW view veto, notifies the DSE view, logs out of the data source and
 * hides the change manager and properties views. It also clears a console selected by name.
 */
package com.ca.db2.editor.ui.utils;

import com.ca.db2.editor.common.Context;
import com.ca.db2.editor.service.DSEUtils;
import com.ca.db2.editor.service.DataSourceHandlerFactory;
import com.ca.db2.editor.views.DSEView;
import com.ca.db2.editor.views.DWView;
import com.ca.db2.editor.views.PropertiesView;

import org.apache.log4j.Logger;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.ui.console.ConsolePlugin;
import org.eclipse.ui.console.IConsole;
import org.eclipse.ui.console.IConsoleManager;
import org.eclipse.ui.console.MessageConsole;

public class LoginLogoutUtils {
	
	static final String cacopyright = "Copyright © 2016 Example Vendor";
	
	private static final Logger logger = Logger.getLogger(LoginLogoutUtils.class);

	public static void onLogin() {
		logger.info(Context.getInstance().getUserId() + " has logged in.");
		postLogin();
	}
	
	/**
	 * Returns false only when an open DW view refuses logout, before anything has changed; any
	 * exception is logged and still yields true, so callers cannot tell a failed logout from a
	 * completed one.
	 */
	public static boolean onLogout() {
		try {
			logger.info(Context.getInstance().getUserId() + " has logged out.");
			DWView dwView = DWUtils.getView();
			DSEView dseView = DSEUtils.getView();
			CommonUtils.getView("ChangeManagerView");
			// A view that is not open is skipped; the data-source logout and view hiding still run.
			if (dwView != null) {
				boolean canUserLogout = dwView.canLogout();
				if (!canUserLogout) {
					return false;
				}
			}
			if (dseView != null) {
				dseView.onLogout();
			}
			
			DataSourceHandlerFactory.getDataSourceHandler().logout();
			
			CommonUtils.hideView("ChangeManagerView");	
			CommonUtils.hideView(PropertiesView.ID);
		} catch (Exception e) {
			logger.error("Problem while logout:", e);
		}
		return true;
	}
	
	public static void clearConsole() {
		// Runs the loop synchronously under a busy cursor; each console whose name matches is cast
		// to MessageConsole, so a matching console of another type would throw.
		BusyIndicator.showWhile(null, new Runnable() {
		    public void run() {
				ConsolePlugin consolePlugin = ConsolePlugin.getDefault();
				IConsoleManager consoleManager = consolePlugin.getConsoleManager();
				IConsole[] consoles = consoleManager.getConsoles();
				for (int i = 0; i < consoles.length; i++) {
					String name = consoles[i].getName();
					if("".equals(name)) {
						((MessageConsole)consoles[i]).clearConsole();
					}
				}
			}
		});
	}
	
	private static void postLogin() {
		// Unlike onLogout, there is no null check here, so the DSE view must be open when onLogin
		// runs.
		DSEUtils.getView().onLogin();
		
	}
	
}
