package com.ca.symdump.views.report;

import com.ca.symdump.Abend;
import com.ca.symdump.DumpTreeNode;
import com.ca.symdump.MemoryDump;
import com.ca.testingtools.ui.views.datawatch.WatchData;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.TextViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Runs inside a test copy of the bundle, in the running workbench: a report view of a dump whose memory
 * manager has 16 bytes at each address, and its tool bar button as a user clicks it; hands back plain values.
 */
public class ReportCheck {

	/**
	 * Stays "" until the runnable on the UI thread has set it.
	 */
	private static String result = "";

	private static class Node extends DumpTreeNode {
		Node() {
			super("1", "CICSA1", null);
		}

		@Override
		public boolean isSymbolicNode() {
			return false;
		}
	}

	/**
	 * Called once the workbench runs, from a thread of the test: shows the report, selects the address in it
	 * and clicks Add Address to Watch View; then notes the first Watch Data row and closes the workbench.
	 */
	public static void addAddress(String report, String address) throws InterruptedException {
		IWorkbench workbench = PlatformUI.getWorkbench();
		// A one-element array, so the lambda can store the window.
		IWorkbenchWindow[] window = new IWorkbenchWindow[1];
		// Polls every 100 ms for up to 60 s. getActiveWorkbenchWindow runs through syncExec on the
		// UI thread; if no window appears, the null ends in the catch below.
		for (int wait = 0; window[0] == null && wait < 60000; wait += 100) {
			Thread.sleep(100);
			workbench.getDisplay().syncExec(() -> window[0] = workbench.getActiveWorkbenchWindow());
		}
		// asyncExec returns at once; the caller learns of the outcome from the workbench closing
		// and from result().
		workbench.getDisplay().asyncExec(() -> {
			try {
				IWorkbenchPage page = window[0].getActivePage();
				Node node = new Node();
				node.setObject(Abend.class.getName(),
						new MemoryDump(DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument().createElement("D")));
				// VIEW_ACTIVATE makes this view the active part, so the click acts on its
				// selection.
				ReportView view = (ReportView) page.showView(ReportView.ID, "1", IWorkbenchPage.VIEW_ACTIVATE);
				view.setContent(new Document(report), node);
				((TextViewer) view.getSite().getSelectionProvider()).setSelectedRange(report.indexOf(address),
						address.length());
				// Only the click and the reading of the Watch Data rows are timed, against a 2000
				// ms limit.
				long start = System.currentTimeMillis();
				find(window[0].getShell(), "Add Address to Watch View").notifyListeners(SWT.Selection, new Event());
				WatchData watch = (WatchData) page.findView(WatchData.ID);
				// A missing Watch Data view gives empty row text rather than an error.
				TreeItem[] rows = watch == null ? new TreeItem[0] : watch.getViewer().getTree().getItems();
				result = (rows.length == 0 ? "" : rows[0].getText()) + " in "
						+ (System.currentTimeMillis() - start < 2000 ? "less than 2 s" : "2 s or more");
			} catch (Exception e) {
				result = e.toString();
			}
			// The workbench closes in both outcomes, which ends its run for the test.
			workbench.close();
		});
	}

	/** The first Watch Data row and how long the click took, or what failed. */
	public static String result() {
		return result;
	}

	/**
	 * Searches depth first for the first Button with this tool tip and returns null if there is
	 * none; the click then throws, and the catch records the exception text.
	 */
	private static Button find(Control control, String toolTip) {
		if (control instanceof Button && toolTip.equals(control.getToolTipText())) {
			return (Button) control;
		}
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				Button found = find(child, toolTip);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
