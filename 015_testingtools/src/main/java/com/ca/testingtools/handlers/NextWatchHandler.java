/*
 * Reads the memory block that follows the selected Data item and adds it to the watch data view.
 * The new block starts at the item's address plus the chunk size preference, has that same length,
 * and is read through the item's own memory manager. It is titled with its address, given a stride
 * of 32 and the source item's owner. The watch view is shown and raised, then the part that ran
 * the command is activated again. Empty or missing memory gives a warning dialog, and exceptions
 * are logged.
 */
package com.ca.testingtools.handlers;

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
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.HandlerUtil;
import org.eclipse.ui.preferences.ScopedPreferenceStore;

public class NextWatchHandler extends AbstractHandler {

	static final String cacopyright = "Copyright © 2016 Example Corp";

	private static final String sourceClass = NextWatchHandler.class.getName();
	Logger log = Logger.getLogger(sourceClass);
	Level baseLevel = log.getLevel();
	private ScopedPreferenceStore store;

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {

		// The store is rebuilt on every run so getChunk reads the current preference. getChunk
		// depends on this line having run first.
		store = new ScopedPreferenceStore(new InstanceScope(), "com.ca.testingtools");

		ISelection sel = HandlerUtil.getCurrentSelection(event);
		if (!(sel instanceof IStructuredSelection)) {
			return null;
		}

		IWorkbenchPart part = HandlerUtil.getActivePart(event);
		if (!(part instanceof WatchData)) {
			return null;
		}

		IStructuredSelection selection = (IStructuredSelection) sel;

		Object obj = selection.getFirstElement();
		if (!(obj instanceof Data)) {
			return null;
		}

		Data data = (Data) obj;

		MFAddress mfaddress = data.getAddress();
		// Example: with chunksize 256 and a selected block at address A, the read starts at A+256
		// with length 256, which is the block directly after the selected one.
		MFAddress newAddress = mfaddress.add(getChunk());
		Data newData;
		IMemoryManager manager = data.getMemoryManager();
		try {
			newData = manager.getMemory(newAddress, getChunk());
			if (newData != null && !newData.isEmpty()) {
				newData.setTitle(newAddress.toString());
				newData.setStride(32);
				newData.setOwner(data.getOwner());

				IWorkbenchWindow watchWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
				IWorkbenchPage page = watchWindow.getActivePage();
				// showView opens the view when needed. The instanceof check guards against some
				// other part being registered under that id.
				IViewPart viewPart = page.showView("com.ca.testingtools.ui.views.watchdataview"); //$NON-NLS-1$
				if (viewPart instanceof WatchData) {
					WatchData viewer = (WatchData) viewPart;
					viewer.addContent(new Data[] { newData });

				}
				page.activate(viewPart);
				page.bringToTop(viewPart);
				// Activating the original part again leaves focus with the command's part while
				// the watch view stays on top.
				page.activate(part);

			} else {
				MessageDialog.openWarning(part.getSite().getShell(), "Next data to Watch View",
						String.format("Data at %s is not available", newAddress.toString()));
			}
		} catch (PartInitException e) {
			// A PartInitException from showView is logged at WARNING. Any other failure, such as
			// one from the memory read, is logged at INFO under its class name, and the command
			// still returns null.
			log.log(Level.WARNING, "Unexpected failure", e);
		} catch (Exception e) {
			log.log(Level.INFO, e.getClass().getSimpleName(), e);
		}

		return null;
	}

	/**
	 * Reads chunksize from the store set up in execute. A key with no stored or default value
	 * gives 0.
	 */
	private int getChunk() {
		int size = store.getInt("chunksize");

		return size;
	}
}
