/*
 * Holds a table subpage for WAS transaction rows. setUpViewer lays out a URL column and nine
 * numeric columns, sets the initial sort, and registers the page as the viewer's double-click
 * listener. A double-click then runs the application-classes command through the workbench, so
 * setUpViewer must run before any double-click reaches doubleClick.
 */
package com.ca.mat.views.subpages;

import com.ca.mat.common.table.IMATTableViewer;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.commands.Command;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.handlers.IHandlerService;

public class WASTransSubpage extends AbstractWASSubpage implements IDoubleClickListener {

	static final String cacopyright = "Copyright \u00a9 2015 Example Vendor";
	/**
	 * Named after the runtime class, so a subclass logs under its own name.
	 */
	Logger log = Logger.getLogger(getClass().getName());
	
	private static final String VIEWER_MEMENTO_TYPE = "pages.wastrans";
	public static final String CONTEXT_HELP_ID = "com.ca.mat.help.wastrans";
	public static final String ID = "com.ca.mat.pages.wastrans";
	private static final String APP_CLASSES_COMMAND = "com.ca.mat.commands.analysis.wasapp";
	
	
	@Override
	protected void setUpViewer(IMATTableViewer viewer) {
		// WAS Transaction Table
		viewer.addColumn("Transaction URL", 9, null, 1, true, false);
		viewer.addColumn("Active %", 5, null, 3, true, true);
		viewer.addColumn("InvWait %", 5, null, 3, true, true);
		viewer.addColumn("VolWait %", 5, null, 3, true, true);
		viewer.addColumn("Total %", 5, null, 3, true, true);
		viewer.addColumn("Total Count", 5, null, 2, true, true);
		viewer.addColumn("Total Resp", 5, null, 3, false, true);
		viewer.addColumn("Avg Resp", 5, null, 3, true, true);
		viewer.addColumn("Max Resp", 5, null, 3, true, true);
		viewer.addColumn("Min Resp", 5, null, 3, true, true);
		viewer.setSortColumn(4);
		viewer.setSortDirection(1024);
		// Without this registration, doubleClick below is never called and the command is never
		// run.
		viewer.addDoubleClickListener(this);
	}

	@Override
	public String getContextHelpId() {
		return CONTEXT_HELP_ID;
	}

	@Override
	public String getId() {
		return ID;
	}
	
	@Override
	protected String getViewerMementoType() {
		return VIEWER_MEMENTO_TYPE;
	}

	/*
	 *	Need to notify subsequent views to change their data
	 *  based on the selected element
	 *  - only view to be switched is the applications view
	*/
	@Override
	public void doubleClick(DoubleClickEvent event) {
		
		IHandlerService service = PlatformUI
				.getWorkbench().getService(IHandlerService.class);
		// Both services come from the workbench, not from the event. The clicked row is not passed
		// on, and executeCommand gets a null trigger event.
		ICommandService comm = PlatformUI.getWorkbench().getService(ICommandService.class);
		String commandString = APP_CLASSES_COMMAND;
		
		Command command = comm.getCommand(commandString);
		try {
			// A disabled command is skipped without a message. isEnabled sits inside the try, so
			// its failures are logged at SEVERE with the command id, just like execution failures.
			if(command.isEnabled()){
				service.executeCommand(commandString, null);
			}
		} catch (Exception e) {
			log.log(Level.SEVERE, commandString, e);
		}	
		
		
	}

	
}
