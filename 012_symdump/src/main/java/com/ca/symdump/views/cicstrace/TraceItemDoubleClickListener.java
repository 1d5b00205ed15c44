package com.ca.symdump.views.cicstrace;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;

/**
 * Listener to double clicks on the Cics Trace rows.
 */
public class TraceItemDoubleClickListener implements IDoubleClickListener {

	static final String cacopyright = "Copyright \u00a9 2016 Sample Vendor";

	/** Source class name for logging */
	private static final String sourceClass = TraceItemDoubleClickListener.class
			.getName();

	Logger log = Logger.getLogger(sourceClass);

	/** Base level of logging for this class of listener */
	Level baseLevel = log.getLevel();

	/** Command ID for add watch */
	private static final String ADD_WATCH = "com.ca.symdump.commands.addtrace";

	/**
	 * No public construction
	 */
	TraceItemDoubleClickListener() {
	}

	/**
	 * Run the add trace command for the double clicked row.
	 *
	 * @param event
	 */
	@Override
	public void doubleClick(DoubleClickEvent event) {

		// Looks up the workbench handler service on each double click.
		IHandlerService hsr = PlatformUI.getWorkbench()
				.getService(IHandlerService.class);
		try {
			// Runs the add trace command with no event, so any handler must work from the current
			// selection rather than event data.
			hsr.executeCommand(ADD_WATCH, null);
		} catch (Exception e) {

			// A failure to run the command is logged only at FINE and otherwise ignored, so the
			// double click silently does nothing.
			log.log(Level.FINE, ADD_WATCH, e);
			return;
		}
		return;
	}
}
