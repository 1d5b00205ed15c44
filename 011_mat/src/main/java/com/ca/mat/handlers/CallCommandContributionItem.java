/*
 * A menu contribution that adds one push item, labelled with the given name, which runs the
 * command with the given id through the workbench handler service. fill creates the SWT item at
 * the requested index and wires its selection to run; run checks the command's enabled state first
 * and logs any execution failure as severe.
 */
package com.ca.mat.handlers;

import com.ca.mat.logging.Logging;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.commands.Command;
import org.eclipse.jface.action.ContributionItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.handlers.IHandlerService;

public class CallCommandContributionItem extends ContributionItem{
	private String commandId;
	private String name;
	/**
	 * Set only in fill, so updateEnablement must not run before fill has created the item.
	 */
	private MenuItem menuItem;
	
	final static String cacopyright = "Copyright \u00a9 2015 Example Corp";
	
	public CallCommandContributionItem(String commandId, String name) {
		this.commandId = commandId;
		this.name = name;
	}

	@Override
	public void fill(Menu menu, int index) {
		menuItem = new MenuItem(menu, SWT.NONE, index);
		menuItem.setText(name);
		menuItem.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				run();
		}});
		updateEnablement();
	}

	protected void run() {
		
		IHandlerService service = PlatformUI.getWorkbench().getService(IHandlerService.class);
		
		ICommandService comm = PlatformUI.getWorkbench().getService(ICommandService.class);
		Command command = comm.getCommand(commandId);
		
		try {
			// A disabled command is skipped without any message; executeCommand receives no
			// triggering event.
			if (command.isEnabled())
				service.executeCommand(commandId, null);
		} catch (Exception e) {
			Logger log = Logging.getLogger(PlatformUI.getWorkbench().getDisplay());
			log.log(Level.SEVERE, "Failed to execute command " + commandId, e);
			}
    }
	
	private void updateEnablement() {
		// Enablement is not taken from the command here: the item is always enabled, and the
		// isEnabled check in run is what keeps a disabled command from running.
		menuItem.setEnabled(true);
	}

}
