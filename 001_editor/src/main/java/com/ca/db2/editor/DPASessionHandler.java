/*
 * Reacts to login and logout for the editor's views. On login it clears every console with an
 * empty name, which includes the one Activator registers, then tells the DSE view, all inside a
 * busy indicator. On logout the DW view can refuse; otherwise the DSE view is notified, the data
 * source handler logs out and two views are hidden. dpaLogout returns false only on that refusal,
 * and an exception is logged while logout is still allowed.
 */
package com.ca.db2.editor;

import com.ca.db2.editor.service.DSEUtils;
import com.ca.db2.editor.service.DataSourceHandlerFactory;
import com.ca.db2.editor.service.IDataSourceHandler;
import com.ca.db2.editor.ui.utils.CommonUtils;
import com.ca.db2.editor.ui.utils.DWUtils;
import com.ca.db2.editor.views.DSEView;
import com.ca.db2.editor.views.DWView;
import com.ca.db2.editor.views.PropertiesView;

import org.apache.log4j.Logger;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.ui.console.ConsolePlugin;
import org.eclipse.ui.console.IConsole;
import org.eclipse.ui.console.IConsoleManager;
import org.eclipse.ui.console.MessageConsole;

public class DPASessionHandler extends DPAAbstractSessionHandler
{
	static final String cacopyright = "Copyright © 2016 Example Vendor";

	private static final Logger logger = Logger
			.getLogger(DPASessionHandler.class);

	private IDataSourceHandler dataSourceHandler = DataSourceHandlerFactory
			.getDataSourceHandler();

	/*
	 * Clears the console and notifies the DSE view of the login.
	 */
	public void dpaLogin(String _userID)
	{

		// The runnable runs on the calling thread; the console is cleared before the DSE view is
		// told of the login.
		BusyIndicator.showWhile(null, new Runnable()
		{
			/*
			 * (non-Javadoc)
			 * @see java.lang.Runnable#run()
			 */
			public void run()
			{
				try
				{
					clearConsole();
					postLogin();
				}
				catch (Exception e)
				{
					logger.error("Problem while login:", e);
				}
			}
		});

	}

	/**
	 * @see com.ca.db2.editor.DPAAbstractSessionHandler#dpaLogout()
	 */
	public boolean dpaLogout()
	{
		try
		{
			DWView dwView = DWUtils.getView();
			DSEView dseView = DSEUtils.getView();

			// If neither view is open there is nothing to check, so logout is allowed.
			if (dwView == null && dseView == null)
				return true;

			// A missing DW view counts as agreement to log out.
			boolean canUserLogout = dwView == null || dwView.canLogout();

			if (!canUserLogout)
				return false;

			if (dseView != null)
				dseView.onLogout();

			// clean up the DW related artifacts
			dataSourceHandler.logout();

			CommonUtils.hideView("ChangeManagerView");
			CommonUtils.hideView(PropertiesView.ID);
		}
		catch (Exception e)
		{
			logger.error("Problem while logout:", e);
		}

		// Reached after success and after a logged exception, so only the DW view's refusal can
		// block logout.
		return true;
	}

	/**
	 * Clear the log entries
	 */
	private void clearConsole()
	{
		ConsolePlugin consolePlugin = ConsolePlugin.getDefault();
		IConsoleManager consoleManager = consolePlugin.getConsoleManager();
		IConsole[] consoles = consoleManager.getConsoles();
		for (int i = 0; i < consoles.length; i++)
		{
			if ("".equals(consoles[i].getName()))
			{
				((MessageConsole) consoles[i]).clearConsole();
			}
		}
	}

	private void postLogin()
	{

		DSEView dseView = DSEUtils.getView();
		dseView.onLogin();
	}

}
