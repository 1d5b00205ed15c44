package com.ca.fmp.ims.view.editor;

import com.ca.fmp.ims.common.FMServerTreeModel;
import com.ca.fmp.ims.model.generated.DisplayModeType;
import com.ca.fmp.ims.model.generated.EditModeType;
import com.ca.fmp.ims.model.generated.YorNType;
import com.ca.fmp.ims.view.ImsJobs;
import com.ca.fmp.ims.view.ckey.ConcatenatedKeyView;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;

/**
 * Runs inside a test copy of the bundle, in the running workbench: the editor view of a database of the
 * stand-in, and its Change Key Values wizard as a user finishes it; hands back plain values.
 */
public class LocateCheck {

	private static final StringBuilder result = new StringBuilder();

	/**
	 * Once the workbench runs (from a thread of its own: the workbench holds the calling thread), opens CUSTDB
	 * in the editor view, clicks a row and opens the key view with its Hexadecimal on, and locates twice through
	 * Change Key Values (OK) as a user does, coming back to the editor after each, then turns the editor's own
	 * Hexadecimal on and clicks a row, then turns the key view to its Single Record Format, opens CUSTDB again in a
	 * second editor and clicks a row of it; notes what is logged, a cell editor left open and a key view that left
	 * its format, then closes the workbench.
	 */
	public static void locateTwiceOnStart(int port) {
		// Only ERROR entries are kept, each as its message and its exception, which appears as
		// null when there is none.
		Platform.addLogListener((status, plugin) -> {
			if (status.getSeverity() == IStatus.ERROR) {
				result.append(status.getMessage()).append(' ').append(status.getException()).append('\n');
			}
		});
		new Thread(() -> {
			try {
				// the restore job runs once the workbench has started and lets jobs run
				while (!PlatformUI.isWorkbenchRunning() || PlatformUI.getWorkbench().getWorkbenchWindowCount() == 0
						|| Job.getJobManager().isSuspended()) {
					Thread.sleep(100);
				}
				IWorkbench workbench = PlatformUI.getWorkbench();
				Display display = workbench.getDisplay();
				// The ImsJobs requests run on this thread, outside syncExec, so the UI thread is
				// not held while they run.
				ImsJobs.addServer(port);
				ImsJobs.restore("IMS.TEST.ENVIRON");
				String uuid = ImsJobs.open("IMSDLI", "CUSTDB", "", "OPEN", "E");
				// An array of one, so the lambda below can set the view.
				EditorView[] view = new EditorView[1];
				display.syncExec(() -> {
					try {
						IWorkbenchPage page = workbench.getWorkbenchWindows()[0].getActivePage();
						view[0] = (EditorView) page.showView(EditorView.ID, uuid, IWorkbenchPage.VIEW_ACTIVATE);
						view[0].open(FMServerTreeModel.getInstance().getServer("IMSTEST"), uuid, "CUSTDB - IMSDLI",
								ImsJobs.segmentInfoList, EditModeType.E, DisplayModeType.C);
						// once the rows are shown, a row clicked, then the key view opened and its Hexadecimal turned
						// on (the editor's stays off), and back to the editor
						while (display.readAndDispatch()) {
						}
						// Row 1 is the second row.
						click(view[0].getFormatMode().tableViewer.getTable(), 1);
						press(page.showView(ConcatenatedKeyView.ID), "Hexadecimal");
						page.activate(view[0]);
					} catch (Exception e) {
						// Runnable cannot throw a checked exception; syncExec passes the failure
						// back to this thread, where the outer catch records it.
						throw new IllegalStateException(e);
					}
				});
				display.syncExec(() -> {
					for (int locate = 1; locate <= 2; locate++) {
						// OK (the wizard's default button) once the wizard is open; a wizard that a failing OK left
						// open is closed
						display.asyncExec(() -> {
							for (Shell shell : display.getShells()) {
								if (shell.getText().equals("Locate Key")) {
									try {
										shell.getDefaultButton().notifyListeners(SWT.Selection, new Event());
									} finally {
										// Disposed in finally, so a wizard that a failing OK left
										// open cannot block the next locate.
										shell.dispose();
									}
								}
							}
						});
						press(view[0], "Change Key Values...");
						// back in the editor view: the workbench gives it the focus; the selection events that brings
						// are posted, and come with the next event of the display (the timer)
						view[0].setFocus();
						display.timerExec(0, () -> {
						});
						while (display.readAndDispatch()) {
						}
						// Checked after each of the two locates, so the result names the one that
						// left the editor open.
						if (view[0].getFormatMode().tableViewer.isCellEditorActive()) {
							result.append("cell editor open after locate ").append(locate).append('\n');
						}
					}
					// the editor's own Hexadecimal turned on (the key view's hex stays on) and a row clicked: the key
					// view still gets its keys with hex lines
					view[0].setHexToggled(YorNType.Y);
					click(view[0].getFormatMode().tableViewer.getTable(), 1);
				});
				// the key view in its single-record format (its hex stays on) and the database opened again in a
				// second editor, a row of it clicked: the new editor asks for the keys in the key view's form
				String second = ImsJobs.open("IMSDLI", "CUSTDB", "", "OPEN", "E");
				display.syncExec(() -> {
					try {
						IWorkbenchPage page = view[0].getSite().getPage();
						ConcatenatedKeyView keys = (ConcatenatedKeyView) page.findView(ConcatenatedKeyView.ID);
						press(keys, "Single Record Format");
						EditorView other = (EditorView) page.showView(EditorView.ID, second, IWorkbenchPage.VIEW_ACTIVATE);
						other.open(view[0].server, second, "CUSTDB - IMSDLI", ImsJobs.segmentInfoList, EditModeType.E,
								DisplayModeType.C);
						while (display.readAndDispatch()) {
						}
						click(other.getFormatMode().tableViewer.getTable(), 1);
						// Checked only after the second editor has been opened and a row of it
						// clicked.
						if (keys.getCKeyDisplay() != DisplayModeType.S) {
							result.append("key view left its single-record format\n");
						}
					} catch (Exception e) {
						throw new IllegalStateException(e);
					}
				});
			} catch (Exception e) {
				// a step that did not come: the workbench is closed, so that the test fails instead of waiting
				result.append(e);
			}
			// Reached whether or not the steps failed, so runWorkbench always returns; asyncExec
			// because this is not the UI thread.
			PlatformUI.getWorkbench().getDisplay().asyncExec(() -> PlatformUI.getWorkbench().close());
		}).start();
	}

	/** Selects a row of a table as a click does. */
	private static void click(Table table, int row) {
		// SWT does not send a Selection event for setSelection, so one is sent by hand with the
		// row's item.
		table.setSelection(row);
		Event click = new Event();
		click.item = table.getItem(row);
		table.notifyListeners(SWT.Selection, click);
	}

	/** Runs the action of a view's toolbar button. */
	private static void press(IViewPart view, String text) {
		// Every toolbar action with that text is run; when none matches, nothing happens and
		// nothing reports it.
		for (IContributionItem item : view.getViewSite().getActionBars().getToolBarManager().getItems()) {
			if (item instanceof ActionContributionItem && ((ActionContributionItem) item).getAction().getText().equals(text)) {
				((ActionContributionItem) item).getAction().run();
			}
		}
	}

	/** What was logged as an error and the cell editors left open, or what failed. */
	public static String result() {
		// Empty when nothing was recorded.
		return result.toString();
	}
}
