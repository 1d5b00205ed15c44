/*
 * Deletes the dumps selected in the index view and refreshes the datasets they came from. A first
 * pass checks the text of every selected item for "locked" in any case and stops the whole request
 * on a match, before any confirmation. After the user confirms, each Abend that is not open is
 * deleted through deleteDump. An open dump, a reply with a non-zero error level and a thrown
 * exception each add one to a failure count. The datasets of the dumps tried are collected without
 * duplicates and passed to the index view's setContent, and a final dialog reports either success
 * or how many requests failed.
 */
package com.ca.symdump.handlers;

import com.ca.symdump.Abend;
import com.ca.symdump.views.index.IndexView;
import com.ca.testingtools.common.TTException;
import com.ca.testingtools.common.XMLRequest;
import com.ca.testingtools.core.Dataset;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Class to handle Delete Dump command.
 * 
 */
public class DeleteDumpHandler extends AbstractHandler {
    String myrc;
    static String cacopyright = "Copyright (c) 2016 Example Corp"; //$NON-NLS-1$	
    String question = null;
    Logger log = Logger.getLogger(DeleteDumpHandler.class.getName());
    Level baseLevel = log.getLevel();
    
    /**
     * Command action. Deletes the selected dumps after confirmation and
     * refreshes their datasets in the index view.
     * 
     */
    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {
        IWorkbenchPart part = HandlerUtil.getActivePart(event);
        if (part instanceof IndexView) {
            ISelection sel = HandlerUtil.getCurrentSelection(event);
            IStructuredSelection selection = (IStructuredSelection) sel;
            if (!(sel instanceof IStructuredSelection) || sel.isEmpty()) {
                MessageDialog.openInformation(null, "Delete Dump Request","Please select a Dump to delete."); //$NON-NLS-1$
                return null;
            }
            
            Object obj = ((IStructuredSelection) sel).getFirstElement();
         
            /*
            * Check every selected item for a "Locked" marker before deleting anything
            * */
			int count = 0;
			// Datasets to refresh afterwards; each appears once.
			ArrayList<Dataset> DSNList = new ArrayList<Dataset>();

			Iterator<?> objI;
			for (objI = ((IStructuredSelection) sel).iterator(); objI.hasNext();) {
				obj = objI.next();
				String lockMarker = "Locked"; //$NON-NLS-1$
				
				// Both sides are lower-cased so "LOCKED" and "Locked" both match; one locked item
				// cancels the request for the whole selection.
				if (obj.toString().toLowerCase().indexOf(lockMarker.toLowerCase()) > 0) {
					MessageDialog.openInformation(null, "Invalid request", "Dump is locked and cannot be deleted."); //$NON-NLS-1$
					return null;
				}
	
			 }
			// A fresh iterator is needed because the lock check used up the previous one.
			objI = ((IStructuredSelection) sel).iterator();
            question = String.format("Are you sure you want to delete dump(s)?"); //$NON-NLS-1$
            // Choosing No deletes nothing and shows no result dialog.
            if (!MessageDialog.openQuestion(null, "Confirm Delete", question)) { 
                return null;
            }
			while (objI.hasNext()) {
			  obj = objI.next();
          // Items that are not Abend objects are skipped and not counted as failures.
          if (obj instanceof Abend) {
              Abend dump = (Abend) obj;
              XMLRequest returnXML = null;
             
              //check if dump is open. If so, set an error message.
              if (dump.isOpen()) {
                  // An open dump counts as a failure and stays in place; its dataset is not added
                  // for refresh.
                  count++;
                  String warnmsg = String.format("The selected dump is open and was not deleted"); //$NON-NLS-1$
                  log.log(Level.WARNING, warnmsg);
              }else {
              
                  // The dataset is recorded before the delete is tried, so it is refreshed even if
                  // the delete then fails.
                  Dataset dumpDSN = dump.getDataset();
                  if(DSNList.contains(dumpDSN)) {
                  }else{
                      DSNList.add(dumpDSN);
                  }
                     
                  try {
                     
                      // The reply's error level decides the outcome; 0 means success.
                      returnXML = dump.deleteDump();
                      int returncode = returnXML.getErrorLevel();
                      /*
                       * Write the error message to the log
                       */
                      if (returncode != 0) {
                          count++;
                          log.log(Level.WARNING, returnXML.getErrorMessage());
                      } 
                  } catch (MalformedURLException e) {
                      // Exceptions are logged and raise the failure count, so such a
                      // dump is reported as failed.
                      count++;
                      log.log(Level.WARNING, e.getClass().getSimpleName(), e);
                  } catch (TTException e) {
                      count++;
                      log.log(Level.WARNING, e.getClass().getSimpleName(), e);
                  }

              }
          }
         }
          // The array is sized to the list, so toArray fills it rather than creating a new one.
          Dataset[] datasets = new Dataset[DSNList.size()];
          ((IndexView) part).setContent(DSNList.toArray(datasets),false);
        
			if(count != 0) {
			    String message = ""; //$NON-NLS-1$
			    // The total is the whole selection size, e.g. 2 failures among 5 selected items
			    // give "2 out of 5 requests failed."
			    message =  String.format("%d out of %d requests failed.  See Error Log for details.", count, selection.size()); //$NON-NLS-1$
			    MessageDialog.openInformation(null, "Delete Dump Request", message); //$NON-NLS-1$
			    return null;
			}
            // Reached only when the failure count is 0.
            MessageDialog.openInformation(null, "Delete Dump Request", "Delete request was successful"); //$NON-NLS-1$
			return null;
		}  
        return null;
	 }
}
