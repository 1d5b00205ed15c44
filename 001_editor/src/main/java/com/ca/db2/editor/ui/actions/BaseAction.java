/*
 * Gives workbench actions a fixed run sequence: run is final and calls execute only when
 * checkPreConditions returns true, which it does unless a subclass overrides it. Owners call
 * updateUI to refresh enablement. registerKeyBinding activates this action as the handler for a
 * command id, then sets the accelerator and definition id.
 */
package com.ca.db2.editor.ui.actions;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.commands.ActionHandler;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;

public abstract class BaseAction extends Action
{

	static final String cacopyright = "Copyright \u00a9 2016 Example Corp";

	public BaseAction(String text)
	{
		super(text);
	}

	public BaseAction(String text, int style)
	{
		super(text, style);
	}

	public abstract void updateUI();

	@Override
	public final void run()
	{
		if (!checkPreConditions())
			return;

		execute();
	}

	protected abstract void execute();

	protected boolean checkPreConditions()
	{
		return true;
	}

	protected void registerKeyBinding(String commandId, int keycode)
	{
		IHandlerService handlerService = PlatformUI.getWorkbench().getService(IHandlerService.class);
		handlerService.activateHandler(commandId, new ActionHandler(this));
		setAccelerator(keycode);
		setActionDefinitionId(commandId);
	}
}
