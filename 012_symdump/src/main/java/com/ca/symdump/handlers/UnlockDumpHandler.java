/*
 * Unlocks each dump selected in the Index view. execute acts only when the active part is an
 * IndexView and the selection is a non-empty structured selection. It calls unlockDump on every
 * Abend in the selection and counts a failure when the result has a nonzero error level or when
 * unlockDump throws. The distinct datasets of the processed dumps are passed back to the view
 * through setContent, and then one dialog reports either success or how many requests failed.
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
 * Handles dump unlock
 *
 */
public class UnlockDumpHandler extends AbstractHandler {
	static String cacopyright = "Copyright (c) 2016 Example Corp";
    Logger log = Logger.getLogger(UnlockDumpHandler.class.getName());
    Level baseLevel = log.getLevel();

    @SuppressWarnings({ "unused", "unchecked", "rawtypes" })
	public Object execute(ExecutionEvent event) throws ExecutionException {
    	IWorkbenchPart part = HandlerUtil.getActivePart(event);
    	if (part instanceof IndexView)
		{
			ISelection sel = HandlerUtil.getCurrentSelection(event);
			// Anything other than a non-empty structured selection stops here with a prompt, so
			// the loop below never runs on an empty selection.
			if((!(sel instanceof IStructuredSelection))||(sel.isEmpty()))
			{
				MessageDialog.openInformation(null, "Unlock Dump Request", "Please select a Dump to Unlock.");
				return null;
			}
		
			Abend dump = null;
			ArrayList<Dataset> DSNList = new ArrayList<Dataset>();
			int count = 0; // total count of errors
			for(Iterator<?> objI = ((IStructuredSelection)sel).iterator(); objI.hasNext();) 
			{
				Object obj = objI.next();
				// Items that are not Abend are skipped without notice; they add no dataset and no
				// failure.
				if(!( obj instanceof Abend)) continue;
				dump = (Abend)obj;
		
				XMLRequest returnXML = null;
				Dataset dumpDSN = dump.getDataset();
				// Several dumps from one dataset give a single entry, because contains compares
				// with equals; the list keeps the order in which datasets were first seen.
				if(!DSNList.contains(dumpDSN)) DSNList.add(dumpDSN);
				try 
				{
					returnXML = dump.unlockDump();
					// A nonzero error level counts as a failure and is logged at WARNING, while
					// the thrown exceptions below are logged at INFO.
					if(returnXML.getErrorLevel() != 0)
					{
						count++;
						this.log.log(Level.WARNING, returnXML.getErrorMessage());
					}
				}
				catch (MalformedURLException e) 
				{
					count++;
					this.log.log(Level.INFO, e.getClass().getSimpleName(),e);
				} 
				catch (TTException e) 
				{
					count++;
					this.log.log(Level.INFO, e.getClass().getSimpleName(),e);
				} 
		    }
			// The view is reloaded only after every unlock attempt has finished, and only with the
			// datasets touched by this request; the array sized to the list lets toArray fill it
			// in place.
			Dataset datasets[] = new Dataset[DSNList.size()];
			((IndexView)part).setContent(DSNList.toArray(datasets),false);
			if (count != 0)
			{
				String message = "";
				// The total is the whole selection size: with 4 items selected and 2 failing, the
				// text reads "2 out of 4 requests failed."
				message = String.format("%d out of %d requests failed.  See Error Log for details.",count,((IStructuredSelection)sel).size());
				MessageDialog.openInformation(null, "Unlock Dump Request", message);
				return null;
			}

			MessageDialog.openInformation(null, "Unlock Dump Request", "Unlock request was successful");
			
		} //if it is the Index View
    	return null;
    }

}
