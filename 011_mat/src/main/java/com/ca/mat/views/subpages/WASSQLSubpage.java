/*
 * Sets up a WAS page listing SQL strings with count and response-time figures, and opens the SQL
 * display when a row is double-clicked. setUpViewer adds six columns, orders rows on Total Resp
 * and registers the page as its own double-click listener. doubleClick then looks up the
 * display-SQL command through the workbench services and runs it only when the command is enabled.
 * The help id is an instance field that setContextHelpId can replace.
 */
package com.ca.mat.views.subpages;

import com.ca.mat.common.table.IMATTableViewer;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.commands.Command;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.swt.SWT;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.handlers.IHandlerService;

public class WASSQLSubpage extends AbstractWASSubpage implements IDoubleClickListener {
	final static String cacopyright = "Copyright \u00A9 2015 Sample Vendor";

	Logger log  = Logger.getLogger(this.getClass().getName());

	private static final String VIEWER_MEMENTO_TYPE = "pages.wassql";

	public String contextHelpId = "com.ca.mat.help.wasdummy";
	public static final String ID = "com.ca.mat.pages.wassql"; 
	public static final String DISPLAY_SQL_COMMAND = "com.ca.mat.commands.analysis.wasdisplaysql";
	
	@Override
	protected void setUpViewer(IMATTableViewer viewer) {
		// Total Resp is the only column passing false as the fifth argument; all six pass true as
		// the sixth.
		viewer.addColumn("SQL String",8,"SQL String", 1, true, true); 
		viewer.addColumn("Total Count",5,"Total Count", 2, true, true); 
		viewer.addColumn("Total Resp ",5,"Total Resp ", 3, false, true);           
		viewer.addColumn("Avg Resp Time (ms)",5,"Avg Resp Time (ms)", 3, true, true);           
		viewer.addColumn("Max Resp Time (ms)",5,"Max Resp Time (ms)", 3, true, true);           
		viewer.addColumn("Min Resp Time (ms)",5,"Min Resp Time (ms)", 3, true, true);           

		// Index 2 is Total Resp, the third column counted from zero; SWT.DOWN is descending.
		viewer.setSortColumn(2);
		viewer.setSortDirection(SWT.DOWN);

		viewer.addDoubleClickListener(this);
	}

	@Override
	public String getContextHelpId() {
		return contextHelpId;
	}

	@Override
	public void setContextHelpId(String contextHelpId) {
		this.contextHelpId = contextHelpId;
	}

	@Override
	public String getId() {
		return ID;
	}

	@Override
	protected String getViewerMementoType() {
		return VIEWER_MEMENTO_TYPE;
	}

	@Override
	public void doubleClick(DoubleClickEvent event) {
		
        // Explicitly execute the sql display command_id
        IHandlerService hs = PlatformUI.getWorkbench().getService(IHandlerService.class);
        // Both services come from the running workbench, so this handler depends on an active
        // Eclipse workbench.
        ICommandService comm = PlatformUI.getWorkbench().getService(ICommandService.class);
        Command command = comm.getCommand(DISPLAY_SQL_COMMAND);

    	try {
    		// A disabled command is skipped silently instead of letting executeCommand fail on it.
    		if (command.isEnabled()) { // is it legit to display
                hs.executeCommand(DISPLAY_SQL_COMMAND, null);
    		}
		} catch (Exception e) {
			// Any failure from the check or the execution is logged at SEVERE with the command id
			// as the message, and the double-click then has no further effect.
			log.log(Level.SEVERE,DISPLAY_SQL_COMMAND,e);
		}
       
	}
}
