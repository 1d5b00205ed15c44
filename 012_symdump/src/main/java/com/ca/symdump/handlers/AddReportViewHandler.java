package com.ca.symdump.handlers;

import com.ca.symdump.BuildDocument;
import com.ca.symdump.DumpTreeNode;
import com.ca.symdump.RunGetReport;
import com.ca.symdump.views.report.ReportView;
import com.ca.symdump.views.tree.DumpTreeView;
import com.ca.testingtools.common.XMLRequest;
import com.ca.testingtools.ui.dialogs.TT_ErrorDialog;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.HandlerUtil;
import org.eclipse.ui.handlers.IHandlerService;

/**
 * A handler that will do the common work of building the report
 * 
 * Opens the Report Viewer for the selected report leaf
 * 
 */
public class AddReportViewHandler extends AbstractHandler {

	/* (non-Javadoc)
	 * @see org.eclipse.core.commands.IHandler#execute(org.eclipse.core.commands.ExecutionEvent)
	 */
	@Override
	public synchronized Object execute(final ExecutionEvent event) throws ExecutionException {

		// Make sure we have proper sort of part
		IWorkbenchPart part = HandlerUtil.getActivePart(event);
		boolean done = false;
		if (part instanceof DumpTreeView) {

			// A Tree View allows us to get the Abend
			ISelection isel = HandlerUtil.getCurrentSelection(event);
			// Make sure we have something to work with!
			if (isel instanceof IStructuredSelection && !isel.isEmpty()) {

				Object obj = ((IStructuredSelection) isel).getFirstElement();
				if (obj instanceof DumpTreeNode) {

					// This is a report and report must be selected
					DumpTreeNode node = (DumpTreeNode) obj;
					if (!node.isLeaf()) {
						// not a leaf
						return noReport(node);
					} // end if not a leaf
						// we are on a leaf but is it right type?

					String content = node.getTitle().trim().toLowerCase();
					// A leaf titled "trace" is passed to the trace command instead of being opened
					// as a report.
					if (content.equals("trace")) {
						return doTrace(event);
					}

					// See if this report view already exists
					IWorkbenchPage page = part.getSite().getPage();
					// Report views are keyed by the abend ID, so each abend shares one report view
					// across its report leaves.
					IViewReference vr = page.findViewReference("com.ca.symdump.ui.views.reportsview", node.getAbend().getID());
					IViewPart viewPart = null;
					if (vr != null) {
						viewPart = vr.getView(true);
						if (viewPart instanceof ReportView) {
							// If the view exists but this node has no report yet, done stays false
							// and the report is fetched and built below.
							if (node.hasReport()) {
								ReportView view = (ReportView) viewPart;
								view.goTop(node);
								done = true;
							}
						} else {
							// A non-report view under this ID is treated as handled, so nothing is
							// built for it.
							log.log(Level.FINE, "view not right class");
							done = true;
						}
					}
					if (!done) {
						// We need to build a new view
						// we need to build the report
						XMLRequest xml = null;
						// xml stays null when the node already has a report; buildView then skips
						// building and only reloads the content.
						if (!node.hasReport()) {
							RunGetReport mine = new RunGetReport(node);
							// The current display
							BusyIndicator.showWhile(part.getSite().getShell().getDisplay(), mine);

							xml = mine.getXml();

							// ...and examine
							int severity = xml.getErrorLevel();
							// Any nonzero level is a failure: below 8 gives a warning, 8 or more
							// an error dialog, and the node is marked failed.
							if (severity != 0) {
								// we have an error code

								// Produce a nice error dialog
								content = String.format("Request Failed for %s", node.getText());
								if (severity < 8) {
									MessageDialog.openWarning(null, content, xml.getErrorMessage());
								} else {
									TT_ErrorDialog.openError(null, content, xml.getErrorMessage());
								}
								// run the failure icon on this
								node.setFailed(true);
								((DumpTreeView) part).getViewer().refresh(node, true);
								return null;

							} // end if severity
						} // end if has report
						viewPart = buildView(page, xml, node);
					} // end if done
					// viewPart may be null here if buildView failed or the existing view was the
					// wrong class.
					page.activate(viewPart);
				}// end if instanceof
			}// end if selection
		} // end if tree
		return null;
	}// end execute

	protected Object noReport(DumpTreeNode node) {

		String header;
		// Get the header value
		if (node == null) {
			header = "The request to open a report is not available";
		} else {
			header = String.format("The request to open a report for %s is not possible", node.getTitle());
		}
		MessageDialog.openWarning(null, "Request Report", header);
		return null;
	}

	protected IViewPart buildView(IWorkbenchPage page, XMLRequest xml, DumpTreeNode node) {
		try {

			// The view is opened before the report is built, so a wrong view class returns null
			// without changing the node.
			IViewPart part = page.showView("com.ca.symdump.ui.views.reportsview", node.getAbend().getID(), IWorkbenchPage.VIEW_ACTIVATE);
			if (!(part instanceof ReportView)) {
				return null;
			}
			ReportView view = (ReportView) part;

			if (!node.hasReport()) {
				// The node does not have a report, create one
				// and add to node

				Document document = BuildDocument.buildDocument(xml);
				// The report is stored on the node and the view then shows the abend's whole
				// document, not just this report.
				node.insertReport(document, true);

			}
			view.setContent(node.getAbend().getDocument(), node);
			return part;
		} catch (PartInitException e) {
			log.log(Level.INFO, e.getClass().getSimpleName(), e);
		}
		return null;
	}

	private Object doTrace(ExecutionEvent event) {
		IHandlerService service = PlatformUI.getWorkbench().getService(IHandlerService.class);

		try {
			// Runs the trace command with no event; any failure is logged at FINE and null is
			// returned.
			return service.executeCommand(TRACEREPORT, null);
		} catch (Exception e) {
			log.log(Level.FINE, TRACEREPORT, e);
		}
		return null;
	}

	protected Logger log = Logger.getLogger(this.getClass().getName());
	static final String cacopyright = "Copyright © 2016 Example Corp";
	private static final String TRACEREPORT = "com.ca.symdump.command.showtraceview";
}
