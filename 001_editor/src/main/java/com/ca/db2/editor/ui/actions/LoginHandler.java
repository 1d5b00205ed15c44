/*
 * Login command that opens LoginDialog on the active shell and, only when the user confirms with
 * OK, runs the login steps under a busy cursor. Those steps mark the session source provider as
 * logged in and then call postLogin. postLogin copies values from a stored preference file into
 * Context: the SQLID, the pagination count and, if present, the selected subsystems, rebuilt as
 * nodes under the current LPAR.
 */
package com.ca.db2.editor.ui.actions;

import com.ca.db2.editor.DB2Preferences;
import com.ca.db2.editor.common.Context;
import com.ca.db2.editor.service.SessionSourceProvider;
import com.ca.db2.editor.ui.model.LparNode;
import com.ca.db2.editor.ui.model.SubsystemNode;
import com.ca.db2.editor.ui.widgets.LoginDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.IElementUpdater;
import org.eclipse.ui.menus.UIElement;
import org.eclipse.ui.services.ISourceProviderService;

/**
 * 
 * Shows the login dialog and, on success, marks the session as logged in
 * and loads the stored preferences into the context
 * 
 */
public class LoginHandler extends AbstractHandler implements IElementUpdater
{
	static final String cacopyright = "Copyright \u00a9 2016 Example Vendor";
	private static final Logger logger = Logger.getLogger(LoginHandler.class);
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException
	{
		// get login details from the user
		LoginDialog dialog = new LoginDialog(
			Display.getDefault().getActiveShell());

		if (dialog.open() == Window.OK)
		{
			// Login action
			BusyIndicator.showWhile(Display.getDefault(), new Runnable()
			{

				@Override
				public void run()
				{
					IWorkbenchWindow window = PlatformUI.getWorkbench()
							.getActiveWorkbenchWindow();
					ISourceProviderService service = window
							.getService(ISourceProviderService.class);
					// The provider is looked up by this exact id and cast, so it must be
					// registered under that id for setLoggedIn to reach it.
					SessionSourceProvider sessionSourceProvider = (SessionSourceProvider) (Object) service
							.getSourceProvider("com.ca.db2.editor.service.sessionState");
					// The session is flagged as logged in before preferences load, so a failure
					// inside postLogin does not undo the login.
					sessionSourceProvider.setLoggedIn(true);
					postLogin();
				}
			});
		}

		return null;
	}
	
	@Override
	public void updateElement(final UIElement element, @SuppressWarnings("rawtypes") final Map parameters)
	{
		// no op
	}
	
	private void postLogin()
	{
		try
		{
			// The relative file name is resolved against the process working directory; if the
			// file is missing, load throws and the catch below takes over.
			PreferenceStore store = new PreferenceStore("fmdb2_profile.pref");
			store.load();
			
			Context.put(Context.Keys.SQLID, store.getString("SQLID_PREF_KEY"));
			Context.getInstance().setSQLID("DSE", store.getString("SQLID_PREF_KEY"));
			// A missing key yields an empty string, and parseInt rejects "" or "abc"; the jump to
			// the catch keeps the SQLID values set above but skips the subsystem list below.
			Context.put(Context.Keys.PAGINATION_COUNT, Integer.parseInt(store.getString("SQL_PAGINATION_COUNT_PREF_KEY")));

			if (!store.getString("SELECTED_SUBSYSTEMS_PREF_KEY").isEmpty())
			{
				// Names are split on commas without trimming, so "A,B" gives nodes A and B, while
				// "A, B" gives A and " B".
				String[] subsystems = store.getString("SELECTED_SUBSYSTEMS_PREF_KEY").split(",");
				LparNode lpar = new LparNode(Context.getInstance().getLpar());
				List<SubsystemNode> subsystemNodes = new ArrayList<SubsystemNode>(subsystems.length);
				for (String subsystem : subsystems)
				{
					subsystemNodes.add(new SubsystemNode(subsystem, lpar));
				}
				Context.put(Context.Keys.SELECTED_SUBSYSTEMS, subsystemNodes);
			}
		}
		catch(Exception e)
		{
			// Any failure, from loading the file to parsing the count, falls back to the default
			// pagination count, and nothing is logged.
			Context.put(Context.Keys.PAGINATION_COUNT, DB2Preferences.DEFAULT_PAGINATION_COUNT);
		}
	}
}
