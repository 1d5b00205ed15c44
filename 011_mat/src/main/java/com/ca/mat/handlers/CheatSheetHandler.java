/*
 * Opens the plug-in's tutorial cheat sheet by running the workbench's standard open-cheat-sheet
 * command with its cheatSheetId parameter bound to com.ca.mat.cheatsheet.tutorial. The command is
 * looked up through the command service and executed through the handler service. If it is
 * disabled nothing happens, and any failure is logged as severe rather than thrown.
 */
package com.ca.mat.handlers;

import com.ca.mat.logging.Logging;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IParameter;
import org.eclipse.core.commands.Parameterization;
import org.eclipse.core.commands.ParameterizedCommand;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.handlers.IHandlerService;

public class CheatSheetHandler extends AbstractHandler {
	
	final static String cacopyright = "Copyright \u00a9 2015 Example Corp";
	final static String CHEAT_SHEET_COMMAND_ID = "org.eclipse.ui.cheatsheets.openCheatSheet";
			
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		IHandlerService service = PlatformUI.getWorkbench().getService(IHandlerService.class);
		ICommandService comm = PlatformUI.getWorkbench().getService(ICommandService.class);
		Command command = comm.getCommand(CHEAT_SHEET_COMMAND_ID);
		try {
			if (command.isEnabled()) {
				IParameter param  = command.getParameter("cheatSheetId");
				// The cheat sheet command takes its target as a parameter, so a
				// ParameterizedCommand is built that pairs the command's own cheatSheetId
				// parameter with the tutorial id.
				ParameterizedCommand pc = new ParameterizedCommand(command, new Parameterization[]{new Parameterization(param, "com.ca.mat.cheatsheet.tutorial")});
				service.executeCommand(pc, null);
			}
		} catch (Exception e) {
			Logger log = Logging.getLogger(PlatformUI.getWorkbench().getDisplay());
			log.log(Level.SEVERE, "Failed to execute command " + CHEAT_SHEET_COMMAND_ID, e);
			}
		return null;
	}
}
