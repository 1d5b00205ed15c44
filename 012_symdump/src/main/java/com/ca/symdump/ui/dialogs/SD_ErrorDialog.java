package com.ca.symdump.ui.dialogs;

import com.ca.testingtools.common.HexUtil;
import com.ca.testingtools.ui.dialogs.TT_ErrorDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.progress.UIJob;

/**
 * Error reporter that logs each error against the first caller outside the dialog classes, then
 * shows an ErrorDialog later on the UI thread.
 */
public
class SD_ErrorDialog extends TT_ErrorDialog {
	/**
	 * Keys of errors whose dialog is queued or open; a key is removed only once its dialog closes,
	 * so a repeat report is dropped until then. The static set is shared across threads without
	 * synchronization.
	 */
	private static final HashSet<String> duplicateCheck = new HashSet<>();
	protected static SD_ErrorDialog instance2			= new SD_ErrorDialog("com.ca.testingtools");

	protected
		SD_ErrorDialog(String plugin) {
		super(plugin);
	}

	@Override
	protected
		void doError(final Shell parent, final int statuscode, final String dialogTitle, final String message, Throwable e,
			List<String> extraText) {
		/*
		 * Ensure the same message isn't popped up multiple times.
		 */
		String key = dialogTitle + message + (e == null ? null : e.getMessage());

		if(duplicateCheck.contains(key)){
			return;
		}

		duplicateCheck.add(key);

		// With no exception, the stack of this call is walked, so the source is still the caller.
		StackTraceElement[] stack = e == null ? new Throwable().getStackTrace() : e.getStackTrace();
		String classname = getClass().getName();
		String eventclass = null;
		String method = null;
		int lineno = 0;

		for(int stackIx = 0;stackIx < stack.length;stackIx++){
			StackTraceElement stackItem = stack[stackIx];

			// Frames from this class and from the base class are skipped, so the first other frame
			// is treated as the origin.
			if(classname.equals(stackItem.getClassName()) || baseclass.equals(stackItem.getClassName())){
				/*
				 *	ignore the details in this class as it's a waste of time
				 *	ignore the details in base class as it's a waste of time
				 */
			}else{
				eventclass = stackItem.getClassName();
				method = stackItem.getMethodName();
				lineno = stackItem.getLineNumber();

				break;
			}
		}

		Logger log;

		// When every frame is skipped, the record goes to this class's logger and is labelled
		// "Unknown Class".
		if(eventclass == null){
			eventclass = "Unknown Class";
			log = Logger.getLogger(getClass().getName());
		}else{
			log = Logger.getLogger(eventclass);
		}

		LogRecord record = new LogRecord(Level.SEVERE, message);
		record.setLoggerName(eventclass);
		record.setSourceClassName(eventclass);
		record.setSourceMethodName(method);
		record.setThrown(e);
		log.log(record);
		// Only arguments 5 and 6 are used, the class and line number; the other arguments are
		// ignored by the format.
		String statusText = String.format("The error was detected in %5$s (%6$d)", provider, name, plugin, version, eventclass,
			lineno);
		ArrayList<Status> statusList = new ArrayList<>(10);
		statusList.addAll(standardStatus);
		statusList.add(new Status(IStatus.ERROR, "com.ca.testingtools", statusText, null));

		if(extraText != null){
			for(String item:extraText){
				statusList.add(new Status(IStatus.ERROR, "com.ca.testingtools", item, null));
			}
		}

		IStatus[] statusItem = statusList.toArray(new IStatus[statusList.size()]);
		final MultiStatus status = new MultiStatus("com.ca.testingtools", statuscode, statusItem,
			e == null ? null : HexUtil.getErrorText(e), e);

		UIJob job = new UIJob(classname) {
			@Override
			public
				IStatus runInUIThread(IProgressMonitor monitor) {
				// A single ampersand would be taken as a mnemonic marker, so each one is doubled
				// to show it literally.
				ErrorDialog.openError(parent, dialogTitle, message.replace("&", "&&"), status);
				duplicateCheck.remove(key);
				return Status.OK_STATUS;
			}
		};
		job.schedule();
	}

	/**
	 * Posts a dialog with the indicated message and title.
	 *
	 * @param parent
	 *            the parent shell of the dialog, or <code>null</code> if none
	 * @param title
	 *            the title to use for this dialog, or <code>null</code> to indicate that the default title should be used
	 * @param message
	 *            the message to display
	 * @param e
	 *            the exception to display and log
	 */
	public static
		void openError(final Shell parent, final String title, final String message, final Throwable e) {
		openError(parent, IStatus.ERROR, title, message, e, null);
	}

	public static
		void openError(final Shell parent, final int statuscode, final String dialogTitle, final String message, Throwable e,
			final List<String> extraText) {
		instance2.doError(parent, statuscode, dialogTitle, message, e, extraText);
	}
}
