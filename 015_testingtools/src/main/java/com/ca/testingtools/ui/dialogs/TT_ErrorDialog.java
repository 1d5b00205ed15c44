/*
 * Logs an error and shows it in an Eclipse error dialog with the plug-in's details attached. A
 * single static instance, built for the com.ca.testingtools bundle, holds four status lines giving
 * the vendor, name, id and version read from the bundle headers. Every static openError overload
 * forwards to doError, which finds the calling class from the stack and logs a SEVERE record under
 * that class's logger. It then builds a MultiStatus from the standard lines, a source-location
 * line and any extra text, and schedules a UIJob so the dialog opens on the UI thread whichever
 * thread calls it.
 */
package com.ca.testingtools.ui.dialogs;

import com.ca.testingtools.common.HexUtil;

import java.util.ArrayList;
import java.util.Dictionary;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.LogRecord;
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

public class TT_ErrorDialog {
	static final String cacopyright = "Copyright \u00A9 2016 Example Corp";
	protected static final String baseclass = TT_ErrorDialog.class.getName();
	
	/**
	 * This instance is created when the class loads, so the bundle lookup runs once.
	 */
	protected static TT_ErrorDialog instance = new TT_ErrorDialog("com.ca.testingtools");
	protected final ArrayList<Status> standardStatus = new ArrayList<Status>(4);
	protected final String provider; 
	protected final String name; 
	protected final String version;
	protected final String plugin; 

	protected TT_ErrorDialog(String plugname) {
		super();
		plugin = plugname;
		Bundle bundle = Platform.getBundle(plugin);
		String vendor, name, version;
		// When the bundle is not found, placeholder vendor and version strings are used and the id
		// also serves as the name.
		if (bundle != null) {
			@SuppressWarnings("rawtypes")
			Dictionary hdr = bundle.getHeaders();
			vendor = (String)hdr.get("Bundle-Vendor"); //$NON-NLS-1$
			name = (String)hdr.get("Bundle-Name"); //$NON-NLS-1$
			version = (String)hdr.get("Bundle-Version"); //$NON-NLS-1$
		} else {
			vendor = "Unknown vendor";
			name = plugname;
			version = "Unknown version";
		}
		provider = vendor;
		this.name = name;
		this.version = version;
		// Positional format indexes let each template pick one of the four values; for example,
		// "Plug-in ID: %3$s" takes the plug-in id.
		String[] stds = new String[] {"Plugin Vendor: %1$s",
									"Plugin Name: %2$s",
									"Plug-in ID: %3$s",
									"Version: %4$s"};
		for (String item : stds) {
			standardStatus.add(new Status(IStatus.ERROR, plugname, 
					String.format(item, vendor, name, plugname, version), null));
		}
	}

	protected void doError(final Shell parent, int statuscode, String dialogTitle, 
			final String message, 
			Throwable xcptn, 
			List<String> openErrorText) {
		// With no exception, a new Throwable supplies the current call stack so the caller can
		// still be found.
		StackTraceElement[] stk = xcptn == null ? (new Throwable()).getStackTrace()
				: xcptn.getStackTrace();
		String exceptionname = this.getClass().getName();
		String evtname = null;
		String method = null;
		int lineno = 0;
		// Find the first stack frame outside this dialog class
		for (int ix=0; ix<stk.length; ix++) {
			StackTraceElement elem = stk[ix];
			// Frames from this object's class or from TT_ErrorDialog are skipped, so the first
			// remaining frame names the code that asked for the dialog. If no frame remains,
			// evtname stays null.
			if (exceptionname.equals(elem.getClassName())
					|| baseclass.equals(elem.getClassName()))
				continue;
			evtname = elem.getClassName();
			method = elem.getMethodName();
			lineno = elem.getLineNumber();
			break;
		}
		Logger log;
		// When no outside frame was found, the record uses "Unknown Class" and the logger falls
		// back to this class's own logger.
		if (evtname == null) {
			evtname = "Unknown Class";
			log = Logger.getLogger(getClass().getName());
		} else {
			log = Logger.getLogger(evtname);
		}

		LogRecord rec = new LogRecord(Level.SEVERE, message);
		rec.setLoggerName(evtname);
		rec.setSourceClassName(evtname);
		rec.setSourceMethodName(method);
		rec.setThrown(xcptn);
		log.log(rec);

		// Only arguments 5 and 6 are used, which gives text such as "The error was detected in
		// a.b.Caller (42)".
		String shortMsg = String.format("The error was detected in %5$s (%6$d)",
				provider, name, plugin, version, evtname, lineno); 
		ArrayList<Status> statusel = new ArrayList<Status>(10);
		statusel.addAll(standardStatus);
		statusel.add(new Status(IStatus.ERROR, "com.ca.testingtools", shortMsg, null));
		if (openErrorText != null) {
			for (String item : openErrorText) {
				statusel.add(new Status(IStatus.ERROR, "com.ca.testingtools", item, null));
			}
		}
		IStatus[] status = statusel.toArray(new IStatus[statusel.size()]); 
		// The caller's statuscode becomes the MultiStatus code, and its message is
		// HexUtil.getErrorText of the exception, or null when there is none.
		final MultiStatus stats = new MultiStatus("com.ca.testingtools", 
				statuscode, 
				status, 
				xcptn == null ? null : HexUtil.getErrorText(xcptn),
				xcptn);
		final String title = dialogTitle;

		UIJob notifyWiz = new UIJob(exceptionname) {
			public IStatus runInUIThread(IProgressMonitor monitor) {
				// Ampersands are doubled so that SWT shows them as text rather than as mnemonic
				// markers.
				ErrorDialog.openError(parent,
						title, message.replace("&", "&&"), stats);
				return Status.OK_STATUS;
			}
		};
		// doError returns right after scheduling, before the dialog appears.
		notifyWiz.schedule();
	}

	public static void openError(final Shell parent, String dialogTitle, 
			final String message, 
			List<String> openErrorText) {
		instance.doError(parent, IStatus.ERROR, dialogTitle, message, null, openErrorText);
	}
	public static void openError(final Shell parent, String dialogTitle, 
			final String message) {
		instance.doError(parent, IStatus.ERROR, dialogTitle, message, null, null);
	}

	public static void openError(Shell parent, int statuscode, String dialogTitle, 
			final String message, 
			Throwable xcptn) {
		instance.doError(parent, statuscode, dialogTitle, message, xcptn, null);
	}

	public static void openError(Shell parent, String dialogTitle, 
			final String message, 
			Throwable xcptn) {
		instance.doError(parent, IStatus.ERROR, dialogTitle, message, xcptn, null);
	}

	public static void openError(Shell parent, String dialogTitle, final String message, 
			Throwable xcptn, List<String> openErrorText) {
		instance.doError(parent, IStatus.ERROR, dialogTitle, message, xcptn, openErrorText);
	}

	public static void openError(Shell parent, int statuscode, String dialogTitle, 
			final String message, 
			Throwable xcptn, List<String> openErrorText) {
		instance.doError(parent, statuscode, dialogTitle, message, xcptn, openErrorText);
	}

}
