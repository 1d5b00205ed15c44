package com.ca.mat.dialogs;

import com.ca.testingtools.common.HexUtil;

import java.util.ArrayList;
import java.util.Dictionary;
import java.util.List;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.progress.UIJob;
import org.osgi.framework.Bundle;

/**
 * Error dialog with enhanced information about the conditions under which it was reported.
 */
public class MATErrorDialog {
	/**
	 * Collects plugin identification and the caller's location into a detailed status, then shows
	 * it as an error dialog on the UI thread.
	 */
	static final String cacopyright = "Copyright \u00A9 2011 Example Corp";
	
	/**
	 * The fully qualified name of this class 
	 */
	protected static final String baseclass = MATErrorDialog.class.getName();
	
	/**
	 * The per class instance of this class
	 */
	protected static MATErrorDialog instance = new MATErrorDialog("com.ca.mat");
	
	/**
	 * Four status lines of vendor, name, id and version, built once and put at the head of every
	 * report.
	 */
	protected final ArrayList<Status> standardStatus = new ArrayList<Status>(4);
	
	/**
	 * The name of the provider of the plugin
	 */
	protected final String provider;
	
	/**
	 * The name of the plugin
	 */
	protected final String name;
	
	/**
	 * The version of the plugin
	 */
	protected final String version;

	/**
	 * The id of the plugin
	 */
	protected final String plugin;
	
	/**
	 * Constructor which identifies the information about the plugin.
	 * 
	 * @param plugin the id of the plugin
	 */
	protected MATErrorDialog(String plugin) {
		this.plugin = plugin;
		// When the bundle is not installed, placeholders are used and the plugin id stands in as
		// the name.
		Bundle bundle = Platform.getBundle(plugin);
		if (bundle != null) {
			Dictionary<?, ?> headers = bundle.getHeaders();
			this.provider = (String)headers.get("Bundle-Vendor"); 
			this.name = (String)headers.get("Bundle-Name"); 
			this.version = (String)headers.get("Bundle-Version"); 
		}
		else {
			this.provider = "Unknown vendor";
			this.name = plugin;
			this.version = "Unknown version";
		}
		// Each template picks a single argument by position, so all four values are passed to
		// every format call.
		for(String item : new String []{"Plugin Vendor: %1$s", "Plugin Name: %2$s", "Plug-in ID: %3$s", "Version: %4$s"}) {
			this.standardStatus.add(new Status(IStatus.ERROR,plugin, String.format(item, this.provider, this.name, this.plugin,this.version), null));
		}
	}
	
	/**
	 * Does the work of the dialog (creating a the status list and opening the dialog)
	 * 
	 * @param parent the shell the dialog displays on
	 * @param statuscode the status code
	 * @param dialogTitle the dialog title
	 * @param message the message in the dialog
	 * @param e optional exception
	 * @param extraText additional text for the details
	 * @param reason the status message used when no exception is given
	 */
	protected void doError(final Shell parent, int statuscode, final String dialogTitle, String message, Throwable e, List<String> extraText, String reason) {
		// With no exception, a fresh stack of the current call is used so the reporting site can
		// still be located.
		StackTraceElement[] stack = e == null ? new Throwable().getStackTrace() : e.getStackTrace();
		String classname = this.getClass().getName();
		String eventclass = null;
		int lineno = 0;
		// Frames belonging to this class, or to a subclass running it, are skipped, so the first
		// remaining frame is the caller that reported the error.
		for (int stackIx = 0; stackIx < stack.length; ++stackIx) {
			StackTraceElement stackItem = stack[stackIx];
			if (!(classname.equals(stackItem.getClassName()))
				&&
				!(baseclass.equals(stackItem.getClassName()))
				) {
				eventclass = stackItem.getClassName();
				stackItem.getMethodName();
				lineno = stackItem.getLineNumber();
				break;
			}
		}
		if (eventclass == null) {
			eventclass = "Unknown Class";
			Logger.getLogger(this.getClass().getName());
		}
		else {
			Logger.getLogger(eventclass);
		}
	
		// Only arguments 5 and 6, the class and line number, are used by this format.
		String statusText = String.format("The error was detected in %5$s (%6$d)", this.provider, this.name, this.plugin,this.version,eventclass, lineno);
		ArrayList<Status> statusList = new ArrayList<Status>(10);
		statusList.addAll(this.standardStatus);
		statusList.add(new Status(IStatus.ERROR, "com.ca.mat", statusText, null));
		if (extraText != null) {
			for (String item : extraText) {
				statusList.add(new Status(IStatus.ERROR, "com.ca.mat", item, null));
			}
		}
		IStatus[]statusItem = statusList.toArray(new IStatus[statusList.size()]);
		// The top-level message is the exception text when one is given, otherwise the caller's
		// reason, which may be null.
		final MultiStatus status = new MultiStatus("com.ca.mat", statuscode, statusItem, e == null ? reason : HexUtil.getErrorText(e), e);

		// Opening through a UIJob lets this be called from any thread; the dialog appears later,
		// so this method returns before the user has seen it.
		UIJob job = new UIJob(classname) {
			@Override public IStatus runInUIThread(IProgressMonitor monitor) {
				// Ampersands are doubled so they are not taken as mnemonic markers.
				ErrorDialog.openError(parent, dialogTitle, message.replace("&", "&&"), status);
				return Status.OK_STATUS;
			}
		};
		job.schedule();

	}

	/**
	 * The entry point to display the dialog where the status is treated as an ERROR
	 * 
	 * @param parent the dialog parent shell
	 * @param title the dialog title
	 * @param message the message in the dialog
	 * @param extraText additional lines to be shown in the details
	 * @param reason a condition failure reason 
	 */
	public static void openError(Shell parent, String title, String message, List<String> extraText, String reason) {
		openError(parent, IStatus.ERROR, title, message, null, extraText, reason);	
	}
	

	/**
	 * The entry point to display the dialog where the status is treated as an ERROR
	 * 
	 * @param parent the dialog parent shell
	 * @param title the dialog title
	 * @param message the message in the dialog
	 */
	public static void openError(Shell parent, String title, String message) {
		openError(parent, IStatus.ERROR, title, message, null, null, null);	
	}
	
	/**
	 * The entry point to display the dialog where the status is treated as an ERROR
	 * 
	 * @param parent the dialog parent shell
	 * @param title the dialog title
	 * @param message the message in the dialog
	 * @param e optional exception
	 */
	public static void openError(Shell parent, String title, String message, Throwable e) {
		openError(parent, IStatus.ERROR, title, message, e, null, null);	
	}

	/**
	 * The entry point to display the dialog where the status is treated as an ERROR
	 * 
	 * @param parent the dialog parent shell
	 * @param title the dialog title
	 * @param message the message in the dialog
	 * @param e optional exception
	 * @param extraText additional lines to be shown in the details
	 */
	public static void openError(Shell parent, String title, String message, Throwable e, List<String> extraText) {
		openError(parent, IStatus.ERROR, title, message, e, extraText, null);	
	}

	/**
	 * The entry point to display the dialog where the status is treated as specified
	 * 
	 * @param parent the dialog parent shell
	 * @param statuscode IStatus.WARNING IStatus.ERROR IStatus.INFO etc.
	 * @param title the dialog title
	 * @param message the message in the dialog
	 * @param e optional exception
	 */
	public static void openError(Shell parent, int statuscode, String title, String message, Throwable e) {
		openError(parent, statuscode, title, message, e, null, null);	
	}

	/**
	 * The entry point to display the dialog
	 * 
	 * @param parent the dialog parent shell
	 * @param statuscode IStatus.WARNING IStatus.ERROR IStatus.INFO etc.
	 * @param dialogTitle the dialog title
	 * @param message the message in the dialog
	 * @param e optional exception
	 * @param extraText additional lines to be shown in the details
	 * @param reason the status message used when no exception is given
	 */
	public static void openError(Shell parent, int statuscode, String dialogTitle, String message, Throwable e, List<String> extraText, String reason) {
		instance.doError(parent, statuscode, dialogTitle, message, e, extraText, reason);
	}
}
