package com.ca.symdump.handlers;

import com.ca.symdump.CICSTrace;
import com.ca.symdump.DumpTreeNode;
import com.ca.symdump.RunGetTrace;
import com.ca.symdump.views.cicstrace.CicsTraceView;
import com.ca.symdump.views.tree.DumpTreeView;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * AbstractCicsTracehandler
 * Opens the CICS Trace view for the selected trace leaf
 *
 * This is an abstract class do not instantiate
 */
public abstract class AbstractCicsTracehandler extends AbstractHandler {

	/* (non-Javadoc)
	 * @see org.eclipse.core.commands.IHandler#execute(org.eclipse.core.commands.ExecutionEvent)
	 */
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {

		IWorkbenchPart part = HandlerUtil.getActivePart(event);
		boolean done = false;
		// Make sure we have proper sort of part
		if (part instanceof DumpTreeView) {

			// A Tree View allows us to get the Abend
			ISelection isel = HandlerUtil.getCurrentSelection(event);
			// Make sure we have something to work with!
			if (isel instanceof IStructuredSelection && !isel.isEmpty()) {

				Object obj = ((IStructuredSelection) isel).getFirstElement();
				if (obj instanceof DumpTreeNode) {
					DumpTreeNode node = (DumpTreeNode) obj;

					// This is a trace and the trace leaf must be selected

					if (!node.isLeaf()) {
						// Only a leaf titled "trace" (any case, surrounding blanks ignored) opens
						// a trace; anything else gets a warning.
						return noReport(node);
					} else {
						// we must have leaf with title "trace"
						String title = node.getTitle().trim().toLowerCase();
						if (!title.equals("trace")) {
							return noReport(node);
						}
					}

					// See if this trace view already exists
					IWorkbenchPage page = part.getSite().getPage();
					// The trace view is keyed by the abend ID as secondary ID, so each abend gets
					// at most one trace view instance.
					IViewReference vr = page.findViewReference("com.ca.symdump.ui.views.cicstraceview", node.getAbend().getID());
					IViewPart viewPart = null;
					if (vr != null) {
						// Passing true restores the view if it was only a reference, so an
						// existing view is never rebuilt here.
						viewPart = vr.getView(true);
						if (viewPart instanceof CicsTraceView) {
							done = true;
							// view exists embedded in perspective
							page.activate(viewPart);
							// Activating the trace view and then the tree again brings the trace
							// forward while keeping focus on the tree.
							page.activate(part);
						} else {
							log.log(Level.FINE, "view not right class");
							// A non-trace view under this ID is treated as handled, so no second
							// view is created for the same ID.
							done = true;
						}

					}
					if (!done) {
						// We need to build a new view
						// we need to build the trace report

						CICSTrace[] traces = node.getAbend().getCICSTraceRecords();
						// Null records mean the trace was never fetched; the background job is
						// then scheduled and no view is opened in this call.
						if (traces == null) {

							RunGetTrace runner = node.getAbend().getGetTrace(node);

							// The job is given the site so it can open the view when it finishes.
							runner.setSite(part.getSite());
							runner.schedule();
						} else {
							try {
								viewPart = part.getSite().getPage().showView("com.ca.symdump.ui.views.cicstraceview",
										node.getAbend().getID(), IWorkbenchPage.VIEW_ACTIVATE);
								if (viewPart instanceof CicsTraceView) {
									CicsTraceView view = (CicsTraceView) viewPart;
									view.setContent(traces, node);
								}
							} catch (PartInitException e) {
								log.log(Level.INFO, e.getClass().getSimpleName(), e);
							}
						}
					}
				}// end if
			}// end IS work
		}// end handler type
		return null;
	}// end execute

	/**
	 * Shows a warning with no parent shell and always returns null so execute can return it
	 * directly.
	 */
	protected Object noReport(DumpTreeNode node) {
		// Unsuccessful, for some reason
		String header;
		// Get the header value
		if (node == null) {
			header = "The request to open a CICS Trace is not available";
		} else {
			header = String.format("The request to open a CICS Trace for %s is not possible", node.getTitle());
		}
		MessageDialog.openWarning(null, "Request CICS Trace", header);
		return null;
	}

	/**
	 * Opens or reuses the per-abend trace view and loads the abend's stored trace records into it.
	 */
	protected void buildView(IWorkbenchPage page, DumpTreeNode node) {
		try {

			IViewPart part = page.showView("com.ca.symdump.ui.views.cicstraceview", node.getAbend().getID(), IWorkbenchPage.VIEW_ACTIVATE);
			if (part instanceof CicsTraceView) {
				CicsTraceView view = (CicsTraceView) part;
				view.setContent(node.getAbend().getCICSTraceRecords(), node);
			}
		} catch (PartInitException e) {
			log.log(Level.INFO, e.getClass().getSimpleName(), e);
		}

	}

	protected Logger log = Logger.getLogger(this.getClass().getName());
	static final String cacopyright = "Copyright © 2016 Example Corp";
}
