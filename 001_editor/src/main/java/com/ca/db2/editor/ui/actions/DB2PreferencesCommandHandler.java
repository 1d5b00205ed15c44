/*
 * Command handler that opens the workbench preference dialog on the
 * com.ca.db2.editor.DB2Preferences page. The dialog's parent is the active workbench window's
 * shell when there is one, and null otherwise. The command result is null, and updateElement
 * leaves menu elements unchanged.
 */
package com.ca.db2.editor.ui.actions;

import java.util.Map;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.commands.IElementUpdater;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.eclipse.ui.handlers.HandlerUtil;
import org.eclipse.ui.menus.UIElement;

public class DB2PreferencesCommandHandler extends AbstractHandler implements IElementUpdater
{
	/**
	 * Id of the Preference Page to open
	 */
	final String preferencePageId = "com.ca.db2.editor.DB2Preferences";

	static final String cacopyright = "Copyright \u00a9 2016 Example Corp";
	
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException
	{
		Shell shell = null;
		IWorkbenchWindow activeWorkbenchWindow = HandlerUtil.getActiveWorkbenchWindow(event);
		if (activeWorkbenchWindow == null)
		{
			shell = null;
		}
		else
		{
			shell = activeWorkbenchWindow.getShell();
		}

		// Null displayed ids and null data leave the page list unfiltered and pass no data to the
		// page.
		PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn(shell, preferencePageId, null, null);
		dialog.open();

		return null;
	}

	@Override
	public void updateElement(UIElement element, Map parameters)
	{
	}
}
