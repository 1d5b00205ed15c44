/*
 * Runs in the background after an analysis reply arrives. It opens the reply's attached file,
 * reading only the first entry when the name ends in "zip"; with no attachment, it joins the
 * locally stored XML files under one synthetic root. The resulting stream goes to the parser,
 * after which the job logs completion, closes the wait dialog, optionally stores the attachment
 * locally and appends the reply's log lines to the log-message models. The cancelled flag is set
 * by a parse failure or by job cancellation and decides whether the analysis is finally shown,
 * marked parsed or marked cancelled. The attachment is registered as a temporary file at the start
 * and unregistered on both returns.
 */
package com.ca.mat.connect;

import com.ca.mat.Messages;
import com.ca.mat.XMLParser;
import com.ca.mat.common.table.MATTableModel;
import com.ca.mat.dialogs.MATErrorDialog;
import com.ca.mat.dialogs.StandbyDialog;
import com.ca.mat.logging.Logging;
import com.ca.mat.managers.AnalysisManager;
import com.ca.mat.managers.Singletons;
import com.ca.mat.rowmodels.LogRowModel;
import com.ca.testingtools.common.XMLRequest;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.jar.JarInputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.preference.IPersistentPreferenceStore;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchWindow;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class AnalysisPostprocessJob extends Job {
	String dsn;
	String profile;
	int analysisType;
	XMLRequest xml;
	Display display;
	IWorkbenchWindow window;
	Logger log;
	StandbyDialog pleaseWaitDialog;
	boolean showView;
	/**
	 * Set by a parse failure in run or by canceling; once true, run reports the analysis as
	 * cancelled instead of showing it or marking it complete.
	 */
	boolean cancelled = false;

	public AnalysisPostprocessJob(String name, String dsn, String profile, int analysisType, XMLRequest xml, IWorkbenchWindow window, boolean showView, StandbyDialog pleaseWaitDialog) {
		super(name);
		this.dsn = dsn;
		this.profile = profile;
		this.analysisType = analysisType;
		this.xml = xml;
		// The display is taken from the window here, so the window's shell must exist at
		// construction; every later singleton lookup and UI-thread call goes through this display.
		this.display = window.getShell().getDisplay();
		this.window = window;
		this.showView = showView;
		this.pleaseWaitDialog = pleaseWaitDialog;
		log = Logging.getLogger(display);
	}

	@Override
	protected IStatus run(IProgressMonitor monitor) {
		IPersistentPreferenceStore store = Singletons.getUserPreferenceManager(display).getStoreForUserId();

		InputStream is = null;
		Element command = xml.getCommand();
		// Integer.valueOf throws NumberFormatException if the hash attribute is empty or not
		// numeric; the value is only used when the attachment is stored locally.
		Integer hash = Integer.valueOf(command.getAttribute("hash"));

		String filename = null;
		File attached = xml.getAttachedFile();
		AnalysisManager analysisManager = Singletons.getAnalysisManager(display);
		if (attached != null) {
			// A new attachment replaces the local files for this data set and profile, so they are
			// deleted before the attachment is read.
			analysisManager.deleteLocalXMLFiles(dsn, profile);
			NodeList attachmentNodeList = command.getElementsByTagName("attachment");
			// Only the first attachment element is read; its filename decides whether the file is
			// treated as a zip.
			Element attachment = (Element) attachmentNodeList.item(0);
			filename = attachment.getAttribute("filename");
			// The temp file manager keeps track of the file until run unregisters it.
			Singletons.getTempFilesManager(display).registerTempFile(attached);
			try {
				if (filename.toLowerCase().endsWith("zip")) {
					JarInputStream jis = new JarInputStream(new BufferedInputStream(new FileInputStream(attached)));
					// JarInputStream reads zip format; moving to the first entry makes the stream
					// yield only that entry's bytes, so only the first file in the archive is
					// parsed.
					jis.getNextEntry();
					is = jis;
				} else {
					is = new FileInputStream(attached);
				}
			} catch (IOException e) {
				// After a failure here, is stays null and the cancelled branch below is taken.
				log.log(Level.WARNING, e.getMessage(), e);
			}

		} else {
			// Collect data from the locally stored XML files, wrapped in a common root element
			File[] listFiles = analysisManager.getLocalXMLFiles(dsn, profile);
			// With no attachment and no local files, is stays null and the job returns without
			// parsing or logging.
			if ((listFiles != null) && listFiles.length > 0) {
				ArrayList<InputStream> files = new ArrayList<InputStream>();
				// Placing the files between an opening and a closing dummy root element makes the
				// parser see one document with a single root, e.g. files A and B are read as
				// "<dummyRoot>" + A + B + "</dummyRoot>".
				files.add(new ByteArrayInputStream("<dummyRoot>".getBytes()));
				try {
					// A missing file ends the loop: files opened before it are kept, later ones
					// are skipped, and the closing root element is still added.
					for (File f : listFiles) {
						files.add(new FileInputStream(f));
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				files.add(new ByteArrayInputStream("</dummyRoot>".getBytes()));
				is = new SequenceInputStream(Collections.enumeration(files));
			}
		}

		// Reached when the attachment could not be opened or there was nothing local to read. The
		// dialog is closed and the analysis is reported as cancelled in this case.
		if (is == null) {
			closePleaseWaitDialog();
			analysisManager.analysisCancelled(dsn, analysisType);
			if (attached != null) {
				Singletons.getTempFilesManager(display).unregisterTempFile(attached);
			}
			return Status.OK_STATUS;
		}
		// MAT_STORE_LOCAL decides whether the attachment is saved locally once parsing is over.
		boolean isStoreLocal = store.getBoolean("MAT_STORE_LOCAL");

		try {
			// The parser does its work in its constructor; the instance is not kept.
			new XMLParser(dsn, is, display);
		} catch (final Exception e1) {
			log.log(Level.INFO, "Failed to parse analysis data for " + dsn, e1);
			// syncExec blocks this job until the error dialog call returns on the UI thread.
			display.syncExec(new Runnable() {

				@Override
				public void run() {
					MATErrorDialog.openError(window.getShell(), "Failed to parse analysis data", "Parsing of analysis xml file failed.", e1);
				}
			});
			// A parse failure does not end the job: logging, dialog closing, local storing and log
			// lines still follow, and only the final step reports cancellation.
			cancelled = true;
		}

		Logger log = Logging.getLogger(window.getShell().getDisplay());

		String type = "";

		// Maps the numeric analysis type to the label used in the log message and passed to
		// storeLocalXMLFile; any other value leaves the label empty.
		switch (analysisType) {
		case 1:
			type = "ALL";
			break;
		case 2:
			type = "ACTIVE";
			break;
		case 0:
			type = "NORMAL";
			break;
		case 3:
			type = "WAIT";
			break;
		}
		log.log(Level.INFO, String.format(Messages.analysisFinished, this.profile, this.dsn, type));
		closePleaseWaitDialog();
		// A fresh stream is opened on the attached file for storing, in the same way as for
		// parsing.
		if (isStoreLocal && attached != null) {
			InputStream stream;
			try {
				if (filename != null) {
					if (filename.toLowerCase().endsWith("zip")) {
						JarInputStream jis = new JarInputStream(new BufferedInputStream(new FileInputStream(attached)));
						jis.getNextEntry();
						stream = jis;
					} else {
						stream = new FileInputStream(attached);
					}
				} else {
					stream = null;
				}
			} catch (IOException e) {
				log.log(Level.WARNING, e.getMessage(), e);
				stream = null;
			}
			// storeLocalXMLFile receives a null stream when opening failed or no filename was set.
			analysisManager.storeLocalXMLFile(profile, dsn, hash, stream, type);
			try {
				if (stream != null) {
					stream.close();
				}
			} catch (IOException e) {
				// ignore
			}
		}

		// Log lines are added whether or not parsing succeeded.
		addLog(xml, dsn, analysisManager);

		// showView chooses between opening the analysis view and only signalling that parsing
		// completed.
		if (!cancelled) {
			if (showView) {
				analysisManager.showAnalysisView(window, profile, dsn);
			} else {
				analysisManager.analysisParsingCompleted(dsn, analysisType);
			}
		} else {
			analysisManager.analysisCancelled(dsn, analysisType);
		}

		if (attached != null) {
			Singletons.getTempFilesManager(display).unregisterTempFile(attached);
		}
		return Status.OK_STATUS;
	}

	/** close the Please Wait dialog if we have one */
	private void closePleaseWaitDialog() {
		// Skipped when there is no dialog or the display is disposed; besides closing, the dialog
		// is removed from the connected server's dependent dialogs in the server proxy.
		if (pleaseWaitDialog != null && !display.isDisposed()) {
			display.syncExec(new Runnable() {
				@Override
				public void run() {
					pleaseWaitDialog.close();
					ServerProxy sp = Singletons.getServerProxy(display);
					sp.removeDependentDialog(sp.getConnectedServer(), pleaseWaitDialog);
				}
			});
		}
	}

	/**
	 * Adds each log element of the reply, as text, to the "LogMessages" model of each of the four
	 * types; a type without a model sends the line to the ALL model instead, so with only the ALL
	 * model present each line is added to it four times.
	 */
	private void addLog(XMLRequest xml, String dsn, AnalysisManager analysisManager) {
		int[] types = { AnalysisManager.ANALYSIS_TYPE_ALL, AnalysisManager.ANALYSIS_TYPE_NORMAL, AnalysisManager.ANALYSIS_TYPE_ACTIVE, AnalysisManager.ANALYSIS_TYPE_WAIT };
		NodeList logs = xml.getLogs(null);

		for (int i = 0; i < logs.getLength(); i++) {
			Element log = (Element) logs.item(i);
			String logText = xml.logtoString(log);

			for (int type : types) {
				MATTableModel logModel = analysisManager.getModel(dsn, "LogMessages", type);
				if (logModel != null) {
					logModel.addRow(new LogRowModel(logModel, logText));
				} else {
					logModel = analysisManager.getModel(dsn, "LogMessages", AnalysisManager.ANALYSIS_TYPE_ALL);
					if (logModel != null) {
						logModel.addRow(new LogRowModel(logModel, logText));
					}
				}
			}
		}
	}

	@Override
	public boolean belongsTo(Object family) {
		if (family instanceof MATFamily) {
			MATFamily f = (MATFamily) family;
			// Matches a family for the same display that either covers all jobs or is an analysis
			// family for this data set; other family objects use Job's default.
			if (f.getDisplay().equals(display) && (f.getType() == MATFamily.TYPE_ALL || (f.getType() == MATFamily.TYPE_ANALYSIS && (f.getDSN() != null && f.getDSN().equals(dsn))))) {
				return true;
			}
			return false;
		} else {
			return super.belongsTo(family);
		}
	}

	@Override
	protected void canceling() {
		// The job framework calls this when cancellation is requested; the manager is told at
		// once, and a run still in progress sees the flag at its end.
		cancelled = true;
		Singletons.getAnalysisManager(display).analysisCancelled(dsn, analysisType);
	}
}
