package com.ca.symdump.handlers;

import com.ca.symdump.Abend;
import com.ca.symdump.DumpTreeNode;
import com.ca.symdump.RunGetData;
import com.ca.symdump.views.tree.DumpTreeView;
import com.ca.testingtools.core.Data;
import com.ca.testingtools.ui.views.datawatch.WatchData;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * A handler that adds the data of the selected dump tree leaf
 * to the Watch Data view
 * 
 */
public class AddDataView extends AbstractHandler {

	/**
	 * Kept as a field, so each call overwrites the node from the previous one.
	 */
	DumpTreeNode node = null;

	public Object execute(ExecutionEvent event) throws ExecutionException {

		IWorkbenchPart part = HandlerUtil.getActivePart(event);
		Data data = null;
		// Make sure we have proper sort of part
		if (part instanceof DumpTreeView) {

			// A Tree View allows us to get the Abend
			ISelection isel = HandlerUtil.getCurrentSelection(event);
			// Make sure we have something to work with!
			if (isel instanceof IStructuredSelection && !isel.isEmpty()) {

				Object obj = ((IStructuredSelection) isel).getFirstElement();
				if (obj instanceof DumpTreeNode) {
					node = (DumpTreeNode) obj;

					// A data leaf must be selected

					if (!node.isLeaf()) {
						// Data can only be shown for a leaf; any other node gets a warning.
						return noData(node);
					}
					
					data = node.getData();
					if (data == null) {
						// We haven't got this one yet, Retrieve it
						RunGetData getData = new RunGetData(node);
						// The current display
						BusyIndicator.showWhile(part.getSite().getShell().getDisplay(), getData);
						data = getData.getData();
					}
					if (data == null || data.isEmpty()) {
						MessageDialog.openWarning(part.getSite().getShell(), "Add data to Watch View",
								String.format("Data for %s is not available", node.getText()));

						// call to get the tree to refresh and then exit
						((DumpTreeView) part).getViewer().refresh(node, true);
						return null;
					}

					try {

						// Got our data from our DumpViewer
						// Do something useful

						// Tag the data with the abend it belongs to.

						if (data != null) {
							Abend abend = node.getAbend();
							if (abend != null) {
								// The owner is the abend's hash code, which marks which abend the
								// watched data belongs to.
								data.setOwner(abend.hashCode());
							}

						}
						// Uses the active workbench window, not the site of the tree part, to find
						// the page.
						IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
						IWorkbenchPage page = window.getActivePage();
						IViewPart vpart = page.showView("com.ca.testingtools.ui.views.watchdataview");
						if (vpart instanceof WatchData) {
							WatchData content = (WatchData) vpart;
							content.addContent(new Data[] { data });
						}
						page.activate(vpart);
						page.bringToTop(vpart);
					} catch (PartInitException e) {
						log.log(Level.WARNING, "Unexpected failure", e);
					}
				}
			}// end IS work
		}// end handler type
		return null;
	}// end execute

	protected Object noData(DumpTreeNode node) {
		// Unsuccessful, for some reason
		String header;
		// Get the header value
		if (node == null) {
			header = "The request to view data is not available";
		} else {
			header = String.format("The request to view data for %s is not possible", node.getTitle());
		}
		MessageDialog.openWarning(null, "Request Report", header);
		return null;
	}

	static final String cacopyright = "Copyright © 2016 Example Corp";

	private static final String sourceClass = AddDataView.class.getName();

	Logger log = Logger.getLogger(sourceClass);
	Level baseLevel = log.getLevel();
}
