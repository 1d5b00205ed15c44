/*
 * Restores a list of archived data sets one at a time by sending a restore request for each to the
 * mainframe through SendRequestToMainframe, which finishes its whole exchange before its
 * constructor returns. For each reply, the short texts of the messages are joined and compared
 * with a success marker. The outcome text for each data set goes into a shared map, and any
 * failure clears the success flag. After the loop, a task on the UI thread turns the map into
 * table rows and updates the dialog message. The constructor schedules the job itself.
 */
package com.ca.fmp.ims.operation;

import com.ca.fmp.ims.common.FileMasterServer;
import com.ca.fmp.ims.common.FileMasterSession;
import com.ca.fmp.ims.model.DatasetResponse;
import com.ca.fmp.ims.model.RestoreDataSetRequestType;
import com.ca.fmp.ims.model.generated.CatalogedDataSetType;
import com.ca.fmp.ims.model.generated.GUIResponseType;
import com.ca.testingtools.common.TTException;
import com.ca.testingtools.common.XMLDocument;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.Display;

public class RestoreDataSetJob extends Job {

	private static final String nameOfJob = "Restore Archive Dataset(s)";
	/**
	 * Data set names in request order; each name is sent as its own request.
	 */
	private ArrayList<String> archivedDatasetsThatNeedsToBeRestored = new ArrayList<String>();
	/**
	 * Holds successes as well as failures: the value is the success short text or the failure long
	 * text, keyed by data set name, so a repeated name keeps only its last outcome.
	 */
	private HashMap<String, String> errorsForEachDataset = new HashMap<String, String>();
	private FileMasterServer fileMasterServer;	
	private Logger log = Logger.getLogger(this.getClass().getName());
	
	private static final String RESTORE_SUCCESS_MESSAGE = "* Restore successful *";
	/**
	 * Starts true and is only ever set to false, so any single failed data set makes the whole job
	 * report failure.
	 */
	private boolean isJobSuccessful = true;
	private TableViewer tableViewer;
	private TitleAreaDialog titleAreaDialog;
	private String messageHaveBeenRestored = "The restore operation has been completed";
	
	/**
	 * All fields are assigned before schedule() so that run sees them; the caller never has to
	 * schedule the job.
	 */
	public RestoreDataSetJob(ArrayList<String> archivedDatasetsThatNeedsToBeRestored, FileMasterServer fileMasterServer,
			TableViewer tableViewer, TitleAreaDialog titleAreaDialog) {
		super(nameOfJob);
		this.tableViewer = tableViewer;
		this.titleAreaDialog = titleAreaDialog;
		this.archivedDatasetsThatNeedsToBeRestored = archivedDatasetsThatNeedsToBeRestored;
		this.fileMasterServer = fileMasterServer;
		setPriority(Job.SHORT);
		schedule();
	}

	/**
	 * Meaningful as a final answer only after run has returned, since run updates it while it
	 * works.
	 */
	public boolean isJobSuccessful() {
		return isJobSuccessful;
	}
	
	public HashMap<String, String> getErrorsForEachDataset() {
		return errorsForEachDataset;
	}
	
	protected IStatus run(IProgressMonitor monitor) {
		for(String dataset : archivedDatasetsThatNeedsToBeRestored) {
			// A fresh request object per data set, carrying only the data set name.
			CatalogedDataSetType restoreDataSetType = new CatalogedDataSetType();
			restoreDataSetType.setDsname(dataset);
			
			// 1. Create the request string 
			RestoreDataSetRequestType restoreDataSetRequestType = new RestoreDataSetRequestType(fileMasterServer, restoreDataSetType);
			restoreDataSetRequestType.createXml();
			
			// 2. Send the request to the Mainframe server
			try {
				final String xDataset = dataset;
				XMLDocument xmlDocument = new XMLDocument(restoreDataSetRequestType.createXml());
				HashMap<String, Object> map = new HashMap<String, Object>();
				// The constructor performs the request synchronously, so the result and the parsed
				// reply are already available on the next line.
				SendRequestToMainframe req = new SendRequestToMainframe(fileMasterServer, map, "opendb", true, xmlDocument);
				// Compared by identity; the helper sets CANCEL_STATUS for connection errors, a
				// broken pipe or a missing reply file.
				if (req.getResult() != Status.CANCEL_STATUS) {
					GUIResponseType guiResponse = req.getGuiResponseType();
					// A reply that could not be read as a GUI response adds no map entry, so this
					// data set is missing from the table.
					if (guiResponse == null) {
						log.log(Level.WARNING, "No GUI response received for dataset " + xDataset);
						isJobSuccessful = false;
						continue;
					}
					// Closes the server session opened for this request before its messages are
					// examined.
					FileMasterSession.cancelOneSession(fileMasterServer, guiResponse.getGUIsession());
				
					String shortText = "";
					String longText = "";
					
					// Each message adds one line of short text, while long text gathers every text
					// line of every message; two messages with short texts A and B give "A\nB\n".
					for (int i = 0; i < guiResponse.getMessages().getMessage().size(); i++) {		
						shortText += 
								guiResponse.getMessages().getMessage().get(i).getShortText()+"\n"; 
							
						log.log(Level.INFO, "shortText: "+shortText);
						List<String> messageText = guiResponse.getMessages().getMessage().get(i).getMessageText();
						for(int j = 0; j<messageText.size(); j++) {
							longText += messageText.get(j)+"\n";
						}
						log.log(Level.INFO, "longText: "+longText);
					}	
					// Succeeds only when the trimmed joined text equals the marker exactly, so a
					// reply with any extra message counts as a failure and its long text is
					// stored.
					if(shortText.trim().equals(RESTORE_SUCCESS_MESSAGE)) {						
						errorsForEachDataset.put(xDataset, shortText);
					} else {
						errorsForEachDataset.put(xDataset, longText);
						isJobSuccessful = false;
					}
				} else {
					log.log(Level.WARNING, "Error when sending mainframe request");
					isJobSuccessful = false;
					// Ends the loop early; the remaining data sets are not sent and the
					// table-update task below is never queued.
					return Status.CANCEL_STATUS;
				}
			} catch (TTException e) {
				log.log(Level.WARNING, "received TTEXception");
				log.log(Level.WARNING, e.getMessage());
				isJobSuccessful = false;
			}
		}
		// SWT widgets may only be touched on the display thread, so the table update is queued
		// there rather than run on the job thread.
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				ArrayList<DatasetResponse> drp = new ArrayList<DatasetResponse>();
				log.log(Level.INFO, "update table with errors");
				Iterator<Map.Entry<String, String>> it = errorsForEachDataset.entrySet().iterator();
			    while (it.hasNext()) {
			        Map.Entry<String, String> next = it.next();
			        log.log(Level.INFO, next.getKey()+":"+next.getValue());
			    	DatasetResponse d = new DatasetResponse(next.getKey(), next.getValue());
			        drp.add(d);			        
			    }
				if(tableViewer != null) {
					// The dialog may have been closed while the restores were running, and a
					// disposed table must not be given input.
					if(!tableViewer.getTable().isDisposed()) {
						tableViewer.setInput(drp);
						if(titleAreaDialog != null) {
							titleAreaDialog.setMessage(messageHaveBeenRestored);
						}
					}
				}
			}
		});
		// Returned even when some data sets failed; callers must check isJobSuccessful for the
		// overall outcome.
		return Status.OK_STATUS;
	}
}
