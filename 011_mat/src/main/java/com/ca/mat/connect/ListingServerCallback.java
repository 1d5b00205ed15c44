/*
 * Handles the server's reply to a request for the source listing of one CSECT in a data set.
 * processReply and abort first parse the reply XML, which fills the listing metadata for the data
 * set and CSECT. On success with an attachment and an available file state, a detached listing
 * page is opened on the UI thread at the requested statement. Any error level, missing attachment,
 * other file state or abort leads to an error dialog whose title and text depend on that file
 * state. Each entry point closes and unregisters the optional wait dialog first, and cancel and
 * abort delete the attached temporary file.
 */
package com.ca.mat.connect;

import com.ca.mat.MATException;
import com.ca.mat.XMLParser;
import com.ca.mat.common.table.MATTableModel;
import com.ca.mat.dialogs.MATErrorDialog;
import com.ca.mat.dialogs.StandbyDialog;
import com.ca.mat.managers.AnalysisManager;
import com.ca.mat.managers.Singletons;
import com.ca.mat.rowmodels.ListingMetadataRowModel;
import com.ca.testingtools.common.HexUtil;
import com.ca.mat.views.AnalysisPagePresentationFactory;
import com.ca.mat.views.IAnalysisPagePresentation;
import com.ca.mat.views.IAnalysisSubpagePresentation;
import com.ca.mat.views.subpages.ListingSubpage;
import com.ca.testingtools.common.XMLRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ListingServerCallback implements ServerCallback {
	static final String cacopyright = "Copyright \u00a9 2015 CA";
	Logger log = Logger.getLogger(this.getClass().getName());

	String csect;
	String dsn;
	StandbyDialog dialog;
	Integer statement;
	IAnalysisPagePresentation view;
	Display display;

	public ListingServerCallback(String csect, String dsn, Integer statement, IAnalysisPagePresentation view, StandbyDialog dialog, Display display) {
		this.csect = csect;
		this.dsn = dsn;
		this.statement = statement;
		this.view = view;
		this.dialog = dialog;
		this.display = display;
	}

	@Override
	public void processReply(final XMLRequest reply, MATServer server) {
		if (dialog != null) {
			dialog.close();
			Singletons.getServerProxy(display).removeDependentDialog(server, dialog);
		}

		// A nonzero level or a missing attachment counts as an error; the XML is still parsed so
		// the metadata's file state and listing data set name can choose the message.
		if (reply.getErrorLevel() != 0 || reply.getAttachedFile() == null) {
			InputStream is = reply.toInputStream();
			String filestate = null;
			String listingDSN = null;
			try {
				new XMLParser(dsn, is, display);
				ListingMetadataRowModel listingInfo = Singletons.getListingManager(display).getMetadata(dsn, csect);
				if (listingInfo != null) {
					filestate = listingInfo.getFileState();
					listingDSN = listingInfo.getListingDSN();
				}
			} catch (Exception e) {
				this.log.log(Level.INFO, e.getClass().getSimpleName(), e);
			}
			// processError shows nothing when the level is 0 or below, so a level-0 reply without
			// an attachment produces no dialog.
			processError(reply, null, csect, filestate, listingDSN);

		} else {
			// The whole success path runs on the UI thread, since it creates views, and this call
			// waits until it finishes.
			display.syncExec(new Runnable() {
				@Override
				public void run() {
					InputStream is = reply.toInputStream();
					try {
						new XMLParser(dsn, is, display);
						ListingMetadataRowModel listingInfo;

						listingInfo = Singletons.getListingManager(display).getMetadata(dsn, csect);
						// An empty file state is treated the same as "AVAILABLE".
						if (listingInfo.getFileState().isEmpty() || listingInfo.getFileState().equals("AVAILABLE")) {

							// The table model is built from the parsed metadata together with the
							// attached file.
							MATTableModel listingModel = Singletons.getListingManager(display).createModel(dsn, csect, listingInfo, reply.getAttachedFile());
							IAnalysisSubpagePresentation analysisPage = AnalysisPagePresentationFactory.showNewDetached(ListingSubpage.class, "", dsn, AnalysisManager.ANALYSIS_TYPE_ALL, view,
									"com.ca.mat.help.listing", listingModel);
							analysisPage.setPresentationName(String.format("Listing for CSECT %s", csect));
							analysisPage.overrideSubtitle(String.format("Csect: %s Language: %s From: %s %s", csect, listingInfo.getLanguage(), listingInfo.getDate(),
									listingInfo.getTime()));
							// Positions the new page on the CSECT and the statement given at
							// construction.
							ListingSubpage ls = (ListingSubpage) analysisPage.getCurrentPage();
							if (ls != null) {
								if (ls instanceof ListingSubpage) {
									ls.setCsect(csect);
									ls.setSelectedStatement(statement);
								}
							}
						} else {
							processError(reply, null, csect, listingInfo.getFileState(), listingInfo.getListingDSN());
						}
					} catch (Exception e) {
						log.log(Level.INFO, e.getClass().getSimpleName(), e);

					} finally {
						try {
							is.close();
						} catch (IOException e) {
							log.log(Level.INFO, e.getClass().getSimpleName(), e);
						}
					}
				}
			});
		}
	}

	@Override
	public void cancel(XMLRequest reply, MATServer server) {
		if (dialog != null) {
			dialog.close();
			Singletons.getServerProxy(display).removeDependentDialog(server, dialog);
		}
		deleteTempFile(reply);
	}

	@Override
	public boolean abort(XMLRequest reply, MATException e, MATServer server) {
		if (dialog != null) {
			dialog.close();
			Singletons.getServerProxy(display).removeDependentDialog(server, dialog);
		}
		// Unlike cancel, this path reads the reply without a null check, so reply must be non-null
		// here.
		InputStream is = reply.toInputStream();
		String filestate = null;
		String listingDSN = null;
		try {
			new XMLParser(dsn, is, display);
			ListingMetadataRowModel listingInfo = Singletons.getListingManager(display).getMetadata(dsn, csect);
			if (listingInfo != null) {
				filestate = listingInfo.getFileState();
				listingDSN = listingInfo.getListingDSN();
			}
		} catch (Exception ex) {
			log.log(Level.INFO, ex.getClass().getSimpleName(), ex);
		}
		// The exception received is not passed on, so the detail comes only from the reply's log
		// lines.
		processError(reply, null, csect, filestate, listingDSN);
		deleteTempFile(reply);
		return true;
	}

	private void processError(final XMLRequest reply, MATException e, final String csect, String fileState, final String listingDSN) {
		final ArrayList<String> detail = new ArrayList<String>();
		// 20 stands in for a missing reply; the dialog is shown only when the level is above 0.
		int rc = 20;
		if (reply != null) {
			rc = reply.getErrorLevel();
		}

		if (rc > 0) {
			final String title;
			final String reason;
			Exception syntheticException = null;

			// The file state picks the message: "LISTING_MIGRATED" names the archived listing data
			// set, "NOTFOUND" says the CSECT is not registered, and any other state, or none,
			// gives the generic download error with the reply's log lines as detail.
			if (fileState != null) {
				if (fileState.equals("LISTING_MIGRATED")) {
					title = "Listing migrated";
					reason = String.format("Listing dataset %s has been migrated to archive. Use ISPF to retrieve the listing dataset.", listingDSN);
				} else if (fileState.equals("NOTFOUND")) {
					title = "Listing not registered";
					reason = String.format("Listing for csect %s is not registered in CA MAT. ", csect);
				} else {
					title = "Error downloading listing";
					reason = String.format("Error requesting listing for csect %s", csect);
					if (reply != null) {
						NodeList logs = reply.getLogs(null);
						for (int i = 0; i < logs.getLength(); i++) {
							Element log = (Element) logs.item(i);
							detail.addAll(reply.logtoList(log));
						}
					}

					if (detail.isEmpty() && e != null) {
						detail.add(HexUtil.getErrorText(e));
					}
				}
			} else {
				if (reply != null) {
					NodeList logs = reply.getLogs(null);
					for (int i = 0; i < logs.getLength(); i++) {
						Element log = (Element) logs.item(i);
						detail.addAll(reply.logtoList(log));
					}
				}

				if (detail.isEmpty() && e != null) {
					detail.add(HexUtil.getErrorText(e));
				}
				title = "Error downloading listing";
				reason = String.format("Error requesting listing for csect %s", csect);
			}
			String reasontxt;
			if (reason.isEmpty()) {
				reasontxt = "An error occured on the server, see detail for explanation";
			} else {
				reasontxt = reason;
			}
			final String finalReason = reasontxt;

			// The reason is wrapped in a plain exception, so the dialog receives an exception
			// carrying the same text as its message.
			syntheticException = new Exception(reasontxt);
			final Exception finalEx = syntheticException;
			// Runs later on the UI thread; title, detail and the reason are final so the inner
			// class can capture them.
			display.asyncExec(new Runnable() {
				@Override
				public void run() {
					Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
					MATErrorDialog.openError(shell, title, finalReason, finalEx, detail);
				}
			});
		}
	}

	private void deleteTempFile(XMLRequest reply) {
		if (reply != null && reply.hasAttachedFile()) {
			reply.getAttachedFile().delete();
			Singletons.getTempFilesManager(display).unregisterTempFile(reply.getAttachedFile());
		}
	}
}
