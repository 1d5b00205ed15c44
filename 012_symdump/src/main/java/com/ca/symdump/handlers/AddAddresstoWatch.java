/*
 * Reads a block of dump memory at a hex address selected in a report and shows it in the Watch
 * Data view. It acts only when the active part is a ReportView and the selected text is hex
 * digits, spaces or underscores. That text becomes an MFAddress and goes to the abend's memory
 * manager, which returns a block whose size is the "chunksize" preference. Non-empty data is
 * tagged and added to the watch view, and anything else ends in a warning dialog.
 */
package com.ca.symdump.handlers;

import com.ca.symdump.views.report.ReportView;
import com.ca.testingtools.common.MFAddress;
import com.ca.testingtools.core.Data;
import com.ca.testingtools.core.IMemoryManager;
import com.ca.testingtools.ui.views.datawatch.WatchData;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.text.TextSelection;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.handlers.HandlerUtil;
import org.eclipse.ui.preferences.ScopedPreferenceStore;

public class AddAddresstoWatch extends AbstractHandler {

	public Object execute(ExecutionEvent event) throws ExecutionException {
		IWorkbenchPart part = HandlerUtil.getActivePart(event);
		if (part instanceof ReportView) {
			// A Selection, report object is in text
			ISelection isel = HandlerUtil.getCurrentSelection(event);
			// Make sure we have something to work with!
			if (isel instanceof TextSelection && !isel.isEmpty()) {
				TextSelection tsel = (TextSelection) HandlerUtil.getCurrentSelection(event);
				String addr = tsel.getText();
				if (addr != null) {
					// Only these characters pass, so "1A2B_3C4D" goes on, while "0x1A" fails on
					// the 'x' and gets the warning below.
					if (addr.matches("[0-9A-Fa-f _]+")) {
						ReportView view = (ReportView) part;
						// examine what was right clicked
						IMemoryManager man = view.getAbend().getMemoryManager();

						try {
							MFAddress tempaddr = new MFAddress(addr);
							Data data = man.getMemory(tempaddr, getChunk());
							if (data != null && !data.isEmpty()) {
								data.setTitle(addr);
								data.setStride(32);
								// Marks the data with the owning abend's hash code, so watch
								// entries can be tied back to that dump.
								data.setOwner(view.getAbend().hashCode());
								// Got our data from our DumpViewer, show it in the watch view

								IWorkbenchPage page = part.getSite().getPage();
								IViewPart vpart = page.showView("com.ca.testingtools.ui.views.watchdataview");
								if (vpart instanceof WatchData) {
									WatchData content = (WatchData) vpart;
									content.addContent(new Data[] { data });
								}
								page.activate(vpart);
								page.bringToTop(vpart);
							} else {
								MessageDialog.openWarning(part.getSite().getShell(), "Add data to Watch View",
										String.format("Data for %s is not available", addr));
							}
						} catch (PartInitException e) {
							// showView failures are logged as warnings; any other exception thrown
							// in this block is logged at INFO and no dialog is shown.
							log.log(Level.WARNING, "Unexpected failure", e);
						} catch (Exception e) {
							log.log(Level.INFO, e.getClass().getSimpleName(), e);
						}

					} else {
						String header = String.format("The request to view address %s is not available ", addr);
						MessageDialog.openWarning(null, "Request Address",header);
					}
				}
			}

		} // end if located to proper part
		return null;
	}

	/**
	 * Reads the chunk size from the instance-scope preferences of "com.ca.testingtools"; if the
	 * key was never set, getInt gives the store's default of 0.
	 */
	private int getChunk() {
		if (store == null) {
			store = new ScopedPreferenceStore(new InstanceScope(), "com.ca.testingtools");
		}

		return store.getInt("chunksize");
	}

	protected Logger log = Logger.getLogger(this.getClass().getName());

	static String cacopyright = "Copyright (c) 2016 Example Corp";

	/**
	 * Shared by all instances and created lazily on the first getChunk call.
	 */
	private static ScopedPreferenceStore store = null;

}
