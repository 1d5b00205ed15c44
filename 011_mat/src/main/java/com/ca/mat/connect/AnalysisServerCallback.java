/*
 * Receives the server's outcome of an analysis request for one data set and profile. A reply is
 * passed to the analysis manager only while the server is still connected. Cancel and abort mark
 * the analysis as cancelled or failed, close the optional wait dialog and delete the reply's
 * attached temporary file. On abort, the reply's log lines or the exception text are shown in an
 * error dialog on the UI thread and written to the log. The wait dialog is registered with the
 * server proxy at construction and unregistered whenever this callback closes it.
 */
package com.ca.mat.connect;

import com.ca.mat.MATException;
import com.ca.mat.MATIgnoreStackTraceException;
import com.ca.mat.Messages;
import com.ca.mat.dialogs.MATErrorDialog;
import com.ca.mat.dialogs.StandbyDialog;
import com.ca.mat.logging.Logging;
import com.ca.mat.managers.Singletons;
import com.ca.testingtools.common.HexUtil;
import com.ca.mat.views.IAnalysisPagePresentation;
import com.ca.testingtools.common.XMLRequest;

import java.util.ArrayList;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class AnalysisServerCallback implements ServerCallback {
	static final String cacopyright = "Copyright \u00a9 2015 CA";

	String profile;
	String dsn;
	boolean isFirst;
	int analysisType;
	StandbyDialog dialog;
	IAnalysisPagePresentation view;
	Date start;
	Display display;

	public AnalysisServerCallback(String profile, String dsn, int analysisType,
			boolean isFirst, StandbyDialog dialog, Display display) {
		this.profile = profile;
		this.dsn = dsn;
		this.isFirst = isFirst;
		this.analysisType = analysisType;
		this.display = display;
		this.dialog = dialog;
		// The dialog is tied to the server connected at this moment; cancel and abort remove it
		// again using the server they receive.
		if (dialog != null) {
			ServerProxy serverProxy = Singletons.getServerProxy(display);
			serverProxy.addDependentDialog(serverProxy.getConnectedServer(),
					dialog);
		}
	}

	@Override
	public void processReply(XMLRequest reply, MATServer server) {
		// A reply from a server that is no longer connected is dropped, and the dialog is neither
		// closed nor unregistered here.
		if (Singletons.getServerProxy(display).isConnected(server)) {
			Singletons.getAnalysisManager(display).processAnalysis(dsn, reply,
					profile, analysisType, isFirst, server, dialog);
		}
	}

	@Override
	public void cancel(XMLRequest reply, MATServer server) {
		Singletons.getAnalysisManager(display).analysisCancelled(dsn, analysisType);
		if (dialog != null) {
			dialog.close();
			Singletons.getServerProxy(display).removeDependentDialog(server, dialog);
		}
		Logger log = Logging.getLogger(server.getDisplay());
		log.log(Level.FINE, String.format(Messages.analysisCancelled, this.profile, this.dsn));
		deleteTempFile(reply);
	}

	@Override
	public boolean abort(XMLRequest reply, MATException e, MATServer server) {
		Singletons.getAnalysisManager(display).analysisRequestFailed(dsn, analysisType);
		if (dialog != null) {
			dialog.close();
			Singletons.getServerProxy(display).removeDependentDialog(server, dialog);
		}
		// A cancelled login returns before processError and deleteTempFile, so no dialog is shown.
		if (e instanceof MATLoginCancelledException) {
			return true;
		}
		processError(reply, e);
		deleteTempFile(reply);
		// Returns true on every path.
		return true;
	}

	private void processError(final XMLRequest reply, MATException e) {
		final String message = String.format("Error requesting analysis for %s", dsn);
		final ArrayList<String> detail = new ArrayList<String>();

		Exception syntheticException = null;
		// The starting value of 20 makes a null reply count as an error; otherwise the reply's
		// level decides, and a level of 0 or below shows and logs nothing.
		int rc = 20;
		if (reply != null) {
			rc = reply.getErrorLevel();
		}
		if (rc > 0) {
			if (reply != null) {
				NodeList logs = reply.getLogs(null);
				for (int i = 0; i < logs.getLength(); i++) {
					Element log = (Element) logs.item(i);
					detail.addAll(reply.logtoList(log));
				}
			}
			// Server log lines, if any, become both the dialog detail and, joined by newlines, the
			// message of an exception set on the log record, e.g. lines "A" and "B" give "A\nB\n";
			// with no lines, the exception's error text is the only detail.
			if (!detail.isEmpty()) {
				StringBuilder sb = new StringBuilder();
				for (String l : detail) {
					sb.append(l).append("\n");
				}
				syntheticException = new MATIgnoreStackTraceException(sb.toString());
			} else if (e != null) {
				detail.add(HexUtil.getErrorText(e));
			}
			final String reason = (reply == null ? "" : String.format("Server error: %s", reply.getReasonCode()));
			String reasontxt;
			if (reason.isEmpty())
				reasontxt = "An error occured on the server, see detail for explanation";
			else {
				reasontxt = reason;
			}
			// Level 12 replaces the reason with the server's message followed by the reason code.
			// Reaching this line implies reply is non-null, because a null reply gives level 20.
			// The server text is passed to String.format as an argument, so a '%' in it is kept as
			// plain text.
			if (rc == 12) {
				reasontxt = String.format("%s %s", reply.getErrorMessage(), reply.getReasonCode());
			}
			final String finalReason = reasontxt;

			// asyncExec lets this callback return without waiting for the dialog.
			display.asyncExec(new Runnable() {

				@Override
				public void run() {
					Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
					MATErrorDialog.openError(shell, "Server error", message, detail, finalReason);
				}
			});
			LogRecord logRecord = new LogRecord(Level.WARNING, message + " " + reasontxt);
			// The detail lines travel as parameters of the log record, and the record carries the
			// combined message and reason.
			logRecord.setParameters(detail.toArray());
			logRecord.setThrown(syntheticException);
			Logging.getLogger(display).log(logRecord);
		}
	}

	private void deleteTempFile(XMLRequest reply) {
		if (reply != null && reply.hasAttachedFile()) {
			reply.getAttachedFile().delete();
			Singletons.getTempFilesManager(display).unregisterTempFile(reply.getAttachedFile());
		}
	}
}
